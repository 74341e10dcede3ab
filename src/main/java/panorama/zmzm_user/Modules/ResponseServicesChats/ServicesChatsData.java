/*
 * Holds one page of chats with their services, along with the paginate object of that page.
 */
package panorama.zmzm_user.Modules.ResponseServicesChats;

import java.util.List;

import panorama.zmzm_user.Modules.CommonResponses.Paginate;

public class ServicesChatsData {
    private List<Chat> chats;
    private Paginate paginate;

    public List<Chat> getChats() {
        return chats;
    }

    public Paginate getPaginate() {
        return paginate;
    }
}
