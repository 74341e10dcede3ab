/*
 * Holds a single notification, of which only the message text is read.
 */
package panorama.zmzm_user.Modules.NotificationsResponses;

public class Notification {
    private String message;

    public String getMessage() {
        return message;
    }
}
