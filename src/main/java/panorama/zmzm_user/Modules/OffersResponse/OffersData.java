/*
 * Holds one page of offers together with the paginate object from the same response.
 */
package panorama.zmzm_user.Modules.OffersResponse;

import java.util.List;

import panorama.zmzm_user.Modules.CommonResponses.Paginate;

public class OffersData {
    private List<Offer> offers;
    private Paginate paginate;

    public List<Offer> getOffers() {
        return offers;
    }

    public Paginate getPaginate() {
        return paginate;
    }
}
