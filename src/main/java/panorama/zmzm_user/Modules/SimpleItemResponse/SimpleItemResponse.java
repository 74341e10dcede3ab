/*
 * Response whose data payload is a bare JSON array of ItemData entries.
 */
package panorama.zmzm_user.Modules.SimpleItemResponse;

import java.util.List;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;

public class SimpleItemResponse extends BaseResponse<List<ItemData>> {
}
