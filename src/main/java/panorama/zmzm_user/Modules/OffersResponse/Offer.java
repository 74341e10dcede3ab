/*
 * Holds an offer's name and image, the only two keys read.
 */
package panorama.zmzm_user.Modules.OffersResponse;

public class Offer {
    private String name, image;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
