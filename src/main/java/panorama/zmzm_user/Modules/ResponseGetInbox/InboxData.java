/*
 * Holds the chats array of the inbox response as Chat entries.
 */
package panorama.zmzm_user.Modules.ResponseGetInbox;

import java.util.List;

public class InboxData {
    private List<Chat> chats;

    public List<Chat> getChats() {
        return chats;
    }
}
