/*
 * Typed response whose data payload is an InboxData list of chats.
 */
package panorama.zmzm_user.Modules.ResponseGetInbox;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;

public class ResponseGetInbox extends BaseResponse<InboxData> {
}
