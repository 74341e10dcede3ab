/*
 * Holds the user record returned on sign-in. It is Serializable, so a whole instance can travel as
 * an Intent extra, and only lat and lng can be changed after parsing.
 */
package panorama.zmzm_user.Modules.LoginResponse;

import java.io.Serializable;

public class UserData implements Serializable {
    private int id, activated;
    private String name, email, phone, image, token;
    /**
     * With no SerializedName, Gson reads these from the keys lat and lng, unlike the firm classes
     * that map the key long.
     */
    private double lat, lng;

    public int getId() {
        return id;
    }

    public int getActivated() {
        return activated;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getImage() {
        return image;
    }

    public String getToken() {
        return token;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
