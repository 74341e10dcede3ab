/*
 * Typed response whose data payload is a NotificationsData page.
 */
package panorama.zmzm_user.Modules.NotificationsResponses;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;

public class NotificationsResponse extends BaseResponse<NotificationsData> {
}
