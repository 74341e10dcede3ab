/*
 * Holds one firm from the subscribers map response, with its position, intro text and a float
 * rate.
 */
package panorama.zmzm_user.Modules.MapOfSubscribersResponses;

import com.google.gson.annotations.SerializedName;

public class FirmSubscribers {
    private int id;
    private String name, intro, image;
    private float rate;
    private double lat;
    /**
     * The key long is a Java keyword, so the field is named lng and returned by getLong.
     */
    @SerializedName("long")
    private double lng;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getImage() {
        return image;
    }

    public float getRate() {
        return rate;
    }

    public double getLat() {
        return lat;
    }

    public double getLong() {
        return lng;
    }
}
