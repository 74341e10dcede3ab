package panorama.zmzm_user.Modules.CommonResponses;

/**
 * The envelope every answer uses: {"value": bool, "msg": text, "data": T}.
 */
public class BaseResponse<T> {
    private boolean value;
    private String msg;
    private T data;

    public boolean getValue() {
        return value;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
