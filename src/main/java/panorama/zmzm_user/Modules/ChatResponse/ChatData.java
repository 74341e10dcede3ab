/*
 * One page of chat messages plus the paging info that gives the total number of pages.
 */
package panorama.zmzm_user.Modules.ChatResponse;

import java.util.List;

import panorama.zmzm_user.Modules.CommonResponses.Paginate;

public class ChatData {
    private List<Message> messages;
    private Paginate paginate;

    public List<Message> getMessages() {
        return messages;
    }

    public Paginate getPaginate() {
        return paginate;
    }
}
