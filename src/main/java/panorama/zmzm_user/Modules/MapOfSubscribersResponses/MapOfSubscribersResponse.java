/*
 * Typed response whose data payload is a SubscribersData list of firms.
 */
package panorama.zmzm_user.Modules.MapOfSubscribersResponses;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;

public class MapOfSubscribersResponse extends BaseResponse<SubscribersData> {
}
