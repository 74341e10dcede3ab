/*
 * Response whose data payload is a bare JSON array of Datum entries.
 */
package panorama.zmzm_user.Modules.ResponseServices;

import java.util.List;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;

public class ResponseServices extends BaseResponse<List<Datum>> {
}
