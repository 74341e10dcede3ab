/*
 * Typed response whose data payload is the signed-in user's UserData.
 */
package panorama.zmzm_user.Modules.LoginResponse;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;

public class LoginResponse extends BaseResponse<UserData> {
}
