/*
 * Envelope whose data holds an int status and a message.
 */
package panorama.zmzm_user.Modules.FavouriteResponse;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;

public class FavouriteResponse extends BaseResponse<FavData> {
}
