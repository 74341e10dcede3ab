/*
 * Response whose data payload is the Firm of FirmsModule, not the list Firm.
 */
package panorama.zmzm_user.Modules.ResponseSingleFirm;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;
import panorama.zmzm_user.Modules.FirmsModule.Firm;

public class ResponseSingleFirm extends BaseResponse<Firm> {
}
