/*
 * Holds the home payload: slider and categories lists plus two groups of firms.
 */
package panorama.zmzm_user.Modules.HomeResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import panorama.zmzm_user.Modules.GetFirmsResponses.FirmsData;

public class HomeData {
    private List<SimpleItem> slider, categories;
    @SerializedName("most_viewed")
    private FirmsData mostViewed;
    @SerializedName("most_rated")
    private FirmsData mostRated;

    public List<SimpleItem> getSlider() {
        return slider;
    }

    public List<SimpleItem> getCategories() {
        return categories;
    }

    public FirmsData getMostViewed() {
        return mostViewed;
    }

    public FirmsData getMostRated() {
        return mostRated;
    }
}
