/*
 * Holds one page of donates together with the paginate object read from the same response.
 */
package panorama.zmzm_user.Modules.GetDonersResponse;

import java.util.List;

import panorama.zmzm_user.Modules.CommonResponses.Paginate;

public class DonatesData {
    private List<Donate> donates;
    private Paginate paginate;

    public List<Donate> getDonates() {
        return donates;
    }

    public Paginate getPaginate() {
        return paginate;
    }
}
