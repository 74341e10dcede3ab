/*
 * Holds the single code string carried in the envelope's data.
 */
package panorama.zmzm_user.Modules.ForgetPasswordResponse;

public class CodeData {
    private String code;

    public String getCode() {
        return code;
    }
}
