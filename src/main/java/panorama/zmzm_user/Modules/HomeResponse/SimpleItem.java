/*
 * Holds an id, name and image, shared by the slider and categories lists of HomeData.
 */
package panorama.zmzm_user.Modules.HomeResponse;

public class SimpleItem {
    private int id;
    private String name, image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
