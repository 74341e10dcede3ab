/*
 * Typed response whose data payload is a DonatesData page, built on the shared BaseResponse
 * envelope.
 */
package panorama.zmzm_user.Modules.GetDonersResponse;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;

public class GetAllDoners extends BaseResponse<DonatesData> {
}
