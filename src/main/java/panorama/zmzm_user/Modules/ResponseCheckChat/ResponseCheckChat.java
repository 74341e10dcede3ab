/*
 * Typed response whose data payload is a CheckChatData object.
 */
package panorama.zmzm_user.Modules.ResponseCheckChat;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;

public class ResponseCheckChat extends BaseResponse<CheckChatData> {
}
