/*
 * Holds one suggestion with an image, a description, a user name read from user_name, and a float
 * value.
 */
package panorama.zmzm_user.Modules.ResponseSingleFirm;

import com.google.gson.annotations.SerializedName;

public class Suggestion {
    private String image, description;
    @SerializedName("user_name")
    private String userName;
    private float value;

    /**
     * Gson uses this no-argument constructor when it builds instances from JSON.
     */
    public Suggestion() {
    }

    /**
     * Arguments come in the order image, userName, value, description, which differs from the
     * field order, so callers must match this order.
     */
    public Suggestion(String image, String userName, float value, String description) {
        this.image = image;
        this.userName = userName;
        this.value = value;
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public String getUserName() {
        return userName;
    }

    public float getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
