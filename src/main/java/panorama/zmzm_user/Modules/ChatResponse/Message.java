/*
 * One chat message: body text, the sender id, and two flags, self and retry, whose setters let
 * locally built messages be marked.
 */
package panorama.zmzm_user.Modules.ChatResponse;

import com.google.gson.annotations.SerializedName;

public class Message {
    private String body;
    private boolean self;
    private boolean retry;
    /**
     * Boxed, so null when user_id is missing.
     */
    @SerializedName("user_id")
    private Integer userId;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean getSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public Integer getUserId() {
        return userId;
    }
}
