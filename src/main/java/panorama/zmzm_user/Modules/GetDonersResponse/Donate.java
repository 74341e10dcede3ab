/*
 * Donor record that Gson parses; because it is Serializable, BloodBankFragment can take it whole
 * from an Intent extra. Coordinates stay strings, and cityId and isAvailable have setters but no
 * getters.
 */
package panorama.zmzm_user.Modules.GetDonersResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Donate implements Serializable {
    private String name, phone, city, lat;
    /**
     * long is a Java keyword, hence lng with getLong and setLong.
     */
    @SerializedName("long")
    private String lng;
    @SerializedName("city_id")
    private int cityId;
    /**
     * An int flag that stays 0 when the key is absent.
     */
    @SerializedName("is_available")
    private int isAvailable;
    @SerializedName("blood_type")
    private String bloodType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLong() {
        return lng;
    }

    public void setLong(String lng) {
        this.lng = lng;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setIsAvailable(int isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }
}
