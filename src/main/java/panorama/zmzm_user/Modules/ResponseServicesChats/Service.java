/*
 * Holds one nested service entry, of which only the name is read.
 */
package panorama.zmzm_user.Modules.ResponseServicesChats;

public class Service {
    private String name;

    public String getName() {
        return name;
    }
}
