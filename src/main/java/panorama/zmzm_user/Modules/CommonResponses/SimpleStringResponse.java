/*
 * Envelope whose data is a plain string, such as a confirmation text.
 */
package panorama.zmzm_user.Modules.CommonResponses;

public class SimpleStringResponse extends BaseResponse<String> {
}
