/*
 * Typed response whose data payload is an OffersData page.
 */
package panorama.zmzm_user.Modules.OffersResponse;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;

public class OffersResponse extends BaseResponse<OffersData> {
}
