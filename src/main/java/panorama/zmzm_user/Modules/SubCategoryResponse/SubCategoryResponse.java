/*
 * Typed response whose data payload is a CategoriesData list.
 */
package panorama.zmzm_user.Modules.SubCategoryResponse;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;

public class SubCategoryResponse extends BaseResponse<CategoriesData> {
}
