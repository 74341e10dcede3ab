/*
 * Envelope whose data is an object carrying one code string.
 */
package panorama.zmzm_user.Modules.ForgetPasswordResponse;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;

public class ForgetPasswordResponse extends BaseResponse<CodeData> {
}
