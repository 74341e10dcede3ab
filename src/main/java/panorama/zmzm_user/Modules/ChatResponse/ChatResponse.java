/*
 * Envelope whose data is a page of chat messages with paging info.
 */
package panorama.zmzm_user.Modules.ChatResponse;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;

public class ChatResponse extends BaseResponse<ChatData> {
}
