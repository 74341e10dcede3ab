/*
 * Data of FavouriteResponse: an int status and a message separate from the envelope's msg.
 */
package panorama.zmzm_user.Modules.FavouriteResponse;

public class FavData {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
