/*
 * Holds the firms array of a response; the list is null when the key is absent.
 */
package panorama.zmzm_user.Modules.GetFirmsResponses;

import java.util.List;

public class FirmsData {
    private List<Firm> firms;

    public List<Firm> getFirms() {
        return firms;
    }
}
