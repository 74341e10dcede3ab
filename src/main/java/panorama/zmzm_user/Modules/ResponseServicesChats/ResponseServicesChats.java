/*
 * Typed response whose data payload is a ServicesChatsData page.
 */
package panorama.zmzm_user.Modules.ResponseServicesChats;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;

public class ResponseServicesChats extends BaseResponse<ServicesChatsData> {
}
