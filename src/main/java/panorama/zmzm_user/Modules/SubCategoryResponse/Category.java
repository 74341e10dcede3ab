/*
 * Holds one sub-category with id, name, image and the firm count read from firm_count, which is 0
 * when absent.
 */
package panorama.zmzm_user.Modules.SubCategoryResponse;

import com.google.gson.annotations.SerializedName;

public class Category {
    private int id;
    private String name, image;
    @SerializedName("firm_count")
    private int firmCount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getFirmCount() {
        return firmCount;
    }
}
