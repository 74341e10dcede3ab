/*
 * Typed response whose data payload is the views FirmsData list.
 */
package panorama.zmzm_user.Modules.ViewsResponses;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;

public class ViewsResponse extends BaseResponse<FirmsData> {
}
