/*
 * Gson model of one firm's full record: descriptive texts, social accounts, opening days and
 * times, rating, liked flag, coordinates and nested lists. Fields whose JSON keys differ from the
 * field names are renamed with @SerializedName. isLiked alone has a setter, so it is the only
 * value that can change after parsing.
 */
package panorama.zmzm_user.Modules.FirmsModule;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The firm details screen's model (ResponseSingleFirm.getData()).
 */
public class Firm {
    /**
     * distance arrives as text from the server, and nothing here computes it.
     */
    private String name, image, intro, location, phone, distance, snap, instagram, facebook, website;
    @SerializedName("from_day")
    private String fromDay;
    @SerializedName("to_day")
    private String toDay;
    @SerializedName("from_time")
    private String fromTime;
    @SerializedName("to_time")
    private String toTime;
    private float rate;
    /**
     * Sent as an int, not a boolean; 0 when the key is absent.
     */
    @SerializedName("is_liked")
    private int isLiked;
    private double lat;
    /**
     * long is a Java keyword, so the field is lng and the getter is getLong.
     */
    @SerializedName("long")
    private double lng;
    /**
     * Each list stays null when its key is missing from the JSON.
     */
    private List<Gallery> gallery;
    private List<Service> services;
    private List<Offer> offers;
    private List<Feature> features;
    /**
     * An object that wraps the array, not the array itself.
     */
    private Suggestions suggestions;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getIntro() {
        return intro;
    }

    public String getLocation() {
        return location;
    }

    public String getPhone() {
        return phone;
    }

    public String getDistance() {
        return distance;
    }

    public String getSnap() {
        return snap;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getWebsite() {
        return website;
    }

    public String getFromDay() {
        return fromDay;
    }

    public String getToDay() {
        return toDay;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public float getRate() {
        return rate;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public double getLat() {
        return lat;
    }

    public double getLong() {
        return lng;
    }

    public List<Gallery> getGallery() {
        return gallery;
    }

    public List<Service> getServices() {
        return services;
    }

    public List<Offer> getOffers() {
        return offers;
    }

    public List<Feature> getFeatures() {
        return features;
    }

    public Suggestions getSuggestions() {
        return suggestions;
    }
}
