/*
 * Holds one page of notifications, read from the singular key notification, with its paginate
 * object.
 */
package panorama.zmzm_user.Modules.NotificationsResponses;

import java.util.List;

import panorama.zmzm_user.Modules.CommonResponses.Paginate;

public class NotificationsData {
    private List<Notification> notification;
    private Paginate paginate;

    public List<Notification> getNotification() {
        return notification;
    }

    public Paginate getPaginate() {
        return paginate;
    }
}
