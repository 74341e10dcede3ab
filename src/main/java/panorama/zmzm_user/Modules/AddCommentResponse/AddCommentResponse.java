/*
 * Envelope whose data is a single string, read through BaseResponse's getters.
 */
package panorama.zmzm_user.Modules.AddCommentResponse;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;

public class AddCommentResponse extends BaseResponse<String> {
}
