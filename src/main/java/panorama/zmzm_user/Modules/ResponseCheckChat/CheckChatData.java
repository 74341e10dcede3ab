/*
 * Holds the chat id and channel name read from chat_id and channel_name; the id is 0 when its key
 * is absent.
 */
package panorama.zmzm_user.Modules.ResponseCheckChat;

import com.google.gson.annotations.SerializedName;

public class CheckChatData {
    @SerializedName("chat_id")
    private int chatId;
    @SerializedName("channel_name")
    private String channelName;

    public int getChatId() {
        return chatId;
    }

    public String getChannelName() {
        return channelName;
    }
}
