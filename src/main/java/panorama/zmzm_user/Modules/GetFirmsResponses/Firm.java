/*
 * Holds one firm that Gson reads from a list response. After parsing, the only field that can
 * change is isLike, through its setter, which sets the field and makes no request.
 */
package panorama.zmzm_user.Modules.GetFirmsResponses;

import com.google.gson.annotations.SerializedName;

/**
 * A firm in a list. ViewsResponses.Firm and FavouritedUserFirmsResponses.Firm have the same shape.
 */
public class Firm {
    private int id;
    private String name, image, location, phone;
    @SerializedName("from_you")
    private String fromYou;
    @SerializedName("is_like")
    private int isLike;
    private double lat;
    /**
     * The JSON key is long, a Java keyword, so the field is named lng and returned by getLong.
     */
    @SerializedName("long")
    private double lng;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getLocation() {
        return location;
    }

    public String getPhone() {
        return phone;
    }

    public String getFromYou() {
        return fromYou;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public double getLat() {
        return lat;
    }

    public double getLong() {
        return lng;
    }
}
