/*
 * Robolectric tests for the inbox and ChatActivity: inbox paging, history paging, sending, live
 * arrival of the firm's answers and the retry mark on a failed send. Static helpers make an
 * activated account, open its chat with a firm through checkChat and have firm 1's owner answer
 * through the API, so each test seeds its own data before the screen opens. The chat screen is
 * opened directly with the chat id, channel and token as extras, while signIn writes a stored
 * sign-in and goes through LoginActivity. Failures are made with AppDriver.down or by pointing the
 * "zmzm.api" system property at a port nobody listens on.
 */
package panorama.zmzm_user;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;

import panorama.zmzm_user.Activity.ChatActivity;
import panorama.zmzm_user.Activity.LoginActivity;
import panorama.zmzm_user.Modules.ChatResponse.Message;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.Modules.ResponseCheckChat.CheckChatData;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
    }

    static UserService api() {
        return ApiUtlis.getUserService();
    }

    /** A new account of its own, so that chats made here touch no other test's data. */
    /** A new account, activated with the code the backend printed. */
    static UserData freshUser() throws IOException {
        // The remainder keeps up to eight digits and drops leading zeros, e.g. a remainder of
        // 12345678 gives "01712345678" but 5 gives "0175".
        String phone = "017" + System.nanoTime() % 100000000;
        // A one-element array lets the lambda hand the user out, since a captured local must be
        // effectively final.
        UserData[] user = new UserData[1];
        // Registration runs inside printedCode, which returns the code used to activate; Activate
        // must answer true.
        String code = AccountTest.printedCode(phone, () ->
                user[0] = api().Register("Chat Tester", "", phone, "123456", "123456", "t", 0, 0).execute().body().getData());
        assertTrue(api().Activate("Bearer " + user[0].getToken(), code).execute().body().getValue());
        return user[0];
    }

    static CheckChatData chatWith(UserData user, int firmId) throws IOException {
        return api().checkChat("en", "Bearer " + user.getToken(), firmId).execute().body().getData();
    }

    /** The owner of firm 1 answers in one of that firm's chats. */
    static void ownerSays(int chatId, String body) throws IOException {
        // The owner signs in again on every call; no token is kept between calls.
        String token = api().loginUser("0100000002", "123456", "t").execute().body().getData().getToken();
        assertTrue(api().sendMessage("Bearer " + token, chatId, body).execute().body().getValue());
    }

    /** A stored sign-in, then the app's own start: LoginActivity -> HomeActivity. */
    static void signIn(AppDriver app, UserData user) {
        // isLogin, Token and userID are written to the "panorama.zmzm_user" preferences before
        // LoginActivity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("panorama.zmzm_user", Context.MODE_PRIVATE).edit()
                .putBoolean("isLogin", true).putString("Token", user.getToken()).putInt("userID", user.getId()).apply();
        app.launch(LoginActivity.class, new Intent());
    }

    private void openChat(UserData user, int chatId, String channel) {
        // Only the user id is stored; the chat id, channel name and token travel as extras.
        RuntimeEnvironment.getApplication().getSharedPreferences("panorama.zmzm_user", Context.MODE_PRIVATE).edit()
                .putInt("userID", user.getId()).apply();
        app.launch(ChatActivity.class, new Intent().putExtra("chatID", chatId).putExtra("channelName", channel)
                .putExtra("token", user.getToken()));
    }

    private RecyclerView list(String id) {
        return (RecyclerView) app.view(id);
    }

    private void waitFor(String text) {
        // Settles up to 100 times until the text shows, then asserts so a miss fails.
        for (int i = 0; i < 100 && !app.screenText().contains(text); i++) app.settle();
        assertTrue(app.screenText().contains(text));
    }

    private void send(String text) {
        app.type("txtMsg", text).click("btnSend");
    }

    @Test
    public void inboxListsTheChatsPagedAndARowOpensTheChat() throws Exception {
        UserData user = freshUser();
        ownerSays(chatWith(user, 1).getChatId(), "Welcome to Smile");
        // With firm 1's chat plus firms 2 to 11 the user has 11 chats, so the inbox needs a second
        // page.
        for (int firm = 2; firm <= 11; firm++) chatWith(user, firm);
        signIn(app, user);
        app.click("menuInbox");
        assertTrue(app.screenText().contains("Smile Dental Clinic\nWelcome to Smile"));
        assertEquals(10, list("chats").getAdapter().getItemCount());
        BrowsingTest.refuseAPageThenScrollLess(app, "chats");
        list("chats").scrollBy(0, 5000);
        app.settle();
        assertEquals(11, list("chats").getAdapter().getItemCount());
        list("chats").scrollToPosition(0);
        app.settle();
        // Clicks the first laid-out "lin" view, which after scrolling to the top is the Smile
        // Dental chat.
        app.click("lin");
        assertEquals(ChatActivity.class, app.current().getClass());
        assertTrue(app.screenText().contains("Welcome to Smile"));
    }

    @Test
    public void historyShowsTheNewestPageAndLoadsOlderPagesAtTheTop() throws Exception {
        UserData user = freshUser();
        CheckChatData chat = chatWith(user, 1);
        // Twelve owner messages make the history longer than one page, so only the newest page,
        // ending in m12, loads first.
        for (int i = 1; i <= 12; i++) ownerSays(chat.getChatId(), "m" + i);
        openChat(user, chat.getChatId(), chat.getChannelName());
        assertTrue(app.screenText().contains("m12"));
        assertEquals(View.GONE, app.view("emptyChat").getVisibility());
        list("chatMsgs").scrollToPosition(0);
        app.settle();
        assertEquals(12, list("chatMsgs").getAdapter().getItemCount());
        list("chatMsgs").scrollToPosition(0);
        app.settle();
        // After the older page loads, the oldest messages must show in order at the top.
        assertTrue(app.screenText().contains("m1\nm2\nm3"));
    }

    @Test
    public void sentMessagesShowAtOnceAndTheFirmsAnswersArriveLiveOnce() throws Exception {
        UserData user = freshUser();
        CheckChatData chat = chatWith(user, 1);
        openChat(user, chat.getChatId(), chat.getChannelName());
        assertEquals(View.VISIBLE, app.view("emptyChat").getVisibility());
        ownerSays(chat.getChatId(), "live one");
        waitFor("live one");
        assertEquals(View.GONE, app.view("emptyChat").getVisibility());
        send("my question");
        assertTrue(app.screenText().contains("my question"));
        // Page 1 of the history as the server returns it starts with the message just sent.
        Message sent = api().getChatMessages("en", "Bearer " + user.getToken(), chat.getChatId(), 1).execute()
                .body().getData().getMessages().get(0);
        assertEquals("my question", sent.getBody());
        ownerSays(chat.getChatId(), "live two");
        waitFor("live two");
        // the user's own message came back on the channel too, between the two answers
        assertEquals(3, list("chatMsgs").getAdapter().getItemCount());
    }

    @Test
    public void aSendRefusedOrNotReceivedIsMarkedForRetryAndResentInTheSameBubble() throws Exception {
        UserData user = freshUser();
        // Chat 1 on channel "chat-1" is not this user's, so opening and sending both give "Chat
        // not found".
        openChat(user, 1, "chat-1");
        assertEquals("Chat not found", AppDriver.lastToast());
        send("not mine");
        assertEquals("Chat not found", AppDriver.lastToast());
        assertRetryMark(1);
        send("not mine");
        // Resending the same text keeps a single marked bubble.
        assertRetryMark(1);

        CheckChatData chat = chatWith(user, 1);
        int closed;
        // Port 0 makes the ServerSocket take a free port, which is closed on leaving the block, so
        // connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        String api = System.getProperty("zmzm.api");
        // The API address is pointed at the closed port only while the chat opens and sends;
        // finally restores the old value.
        System.setProperty("zmzm.api", "http://127.0.0.1:" + closed + "/api/");
        try {
            openChat(user, chat.getChatId(), chat.getChannelName());
            send("offline");
            assertEquals(app.current().getString(R.string.checkconnection), AppDriver.lastToast());
            assertRetryMark(1);
        } finally {
            System.setProperty("zmzm.api", api);
        }
    }

    @Test
    public void afterAFailedSendTheNextMessageTakesThatBubbleAndLaterOnesGetTheirOwn() throws Exception {
        UserData user = freshUser();
        CheckChatData chat = chatWith(user, 1);
        openChat(user, chat.getChatId(), chat.getChannelName());
        // The send happens while the server refuses, leaving one bubble with a retry mark.
        AppDriver.down = true;
        try {
            send("lost");
        } finally {
            AppDriver.down = false;
        }
        assertRetryMark(1);
        send("second");
        send("third");
        RecyclerView rv = list("chatMsgs");
        // "second" takes the failed bubble and "third" gets a new one, giving two rows; the first
        // row no longer shows a retry mark.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(app.screenText().contains("second\nthird"));
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.retryRightLay).getVisibility());
    }

    @Test
    public void anOlderHistoryPageThatFailsIsAskedForAgain() throws Exception {
        UserData user = freshUser();
        CheckChatData chat = chatWith(user, 1);
        for (int i = 1; i <= 12; i++) ownerSays(chat.getChatId(), "m" + i);
        openChat(user, chat.getChatId(), chat.getChannelName());
        // The older page is refused while the list is at the top, so it keeps the first 10
        // messages.
        AppDriver.down = true;
        try {
            list("chatMsgs").scrollToPosition(0);
            app.settle();
        } finally {
            AppDriver.down = false;
        }
        assertEquals(10, list("chatMsgs").getAdapter().getItemCount());
        // Moving down and back to the top must ask for the older page again, reaching 12.
        list("chatMsgs").scrollToPosition(9);
        app.settle();
        list("chatMsgs").scrollToPosition(0);
        app.settle();
        assertEquals(12, list("chatMsgs").getAdapter().getItemCount());
    }

    @Test
    public void liveMessagesStillArriveAfterTheScreenWasPausedAndResumed() throws Exception {
        UserData user = freshUser();
        CheckChatData chat = chatWith(user, 1);
        openChat(user, chat.getChatId(), chat.getChannelName());
        app.pauseAndResume();
        // the firm answers until the screen shows it, as the connection takes a moment to come back
        for (int i = 0; i < 20 && !app.screenText().contains("after resume"); i++) {
            // Each pass can add another copy of the answer; only that the text appears is
            // asserted.
            ownerSays(chat.getChatId(), "after resume");
            app.settle();
        }
        assertTrue(app.screenText().contains("after resume"));
    }

    /**
     * Checks the row count and that the last row, at count - 1, shows its retry mark.
     */
    private void assertRetryMark(int count) {
        RecyclerView rv = list("chatMsgs");
        assertEquals(count, rv.getAdapter().getItemCount());
        View row = rv.findViewHolderForAdapterPosition(count - 1).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.retryRightLay).getVisibility());
    }
}
