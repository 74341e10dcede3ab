/*
 * Typed response whose data payload is a HomeData object.
 */
package panorama.zmzm_user.Modules.HomeResponse;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;

public class HomeResponse extends BaseResponse<HomeData> {
}
