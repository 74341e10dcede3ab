/*
 * One image with its id; Gson uses the empty constructor, and the other builds entries in code.
 */
package panorama.zmzm_user.Modules.FirmsModule;

public class Gallery {
    private int id;
    private String image;

    public Gallery() {
    }

    public Gallery(int id, String image) {
        this.id = id;
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
