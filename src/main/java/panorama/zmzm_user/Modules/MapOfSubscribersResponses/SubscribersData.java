/*
 * Holds the firms array of the subscribers map response as FirmSubscribers entries.
 */
package panorama.zmzm_user.Modules.MapOfSubscribersResponses;

import java.util.List;

public class SubscribersData {
    private List<FirmSubscribers> firms;

    public List<FirmSubscribers> getFirms() {
        return firms;
    }
}
