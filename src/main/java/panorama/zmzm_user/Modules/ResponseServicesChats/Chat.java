/*
 * Holds one chat entry with an id, name, image and a nested services array whose entries carry
 * only a name.
 */
package panorama.zmzm_user.Modules.ResponseServicesChats;

import java.util.List;

public class Chat {
    private int id;
    private String name, image;
    private List<Service> services;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public List<Service> getServices() {
        return services;
    }
}
