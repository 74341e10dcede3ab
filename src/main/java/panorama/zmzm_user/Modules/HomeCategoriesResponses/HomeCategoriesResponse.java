/*
 * Response whose data is left untyped, so Gson yields generic maps, lists and primitives.
 */
package panorama.zmzm_user.Modules.HomeCategoriesResponses;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;

public class HomeCategoriesResponse extends BaseResponse<Object> {
}
