/*
 * Response whose data payload is a plain JSON string.
 */
package panorama.zmzm_user.Modules.SimpleDataResponse;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;

public class StringResponse extends BaseResponse<String> {
}
