/*
 * Envelope whose data holds a list of firms under the key firms.
 */
package panorama.zmzm_user.Modules.FavouritedUserFirmsResponses;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;

public class FavouritedUserFirmsResponse extends BaseResponse<FirmsData> {
}
