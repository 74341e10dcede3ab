/*
 * Holds one inbox conversation: its id, a user name and image, the last message text and the
 * channel name. The snake_case JSON keys are mapped onto the fields by SerializedName.
 */
package panorama.zmzm_user.Modules.ResponseGetInbox;

import com.google.gson.annotations.SerializedName;

public class Chat {
    private int id;
    @SerializedName("user_image")
    private String userImage;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("last_message")
    private String lastMessage;
    @SerializedName("channel_name")
    private String channelName;

    public int getId() {
        return id;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserName() {
        return userName;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getChannelName() {
        return channelName;
    }
}
