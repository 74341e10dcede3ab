/*
 * Typed response whose data payload is a FirmsData list of firms.
 */
package panorama.zmzm_user.Modules.GetFirmsResponses;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;

public class GetFirmsResponse extends BaseResponse<FirmsData> {
}
