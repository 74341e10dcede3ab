/*
 * Shows one chat conversation: it loads the history page by page from the user service, sends
 * typed messages, and adds messages pushed in real time over a Pusher channel. onCreate reads the
 * intent extras, which also subscribe the channel, then builds the adapter over the shared
 * messageList and requests page 1. Scrolling near the top requests the next page, which is
 * reversed and inserted at the front. Each send adds a bubble at the end, and the send callback
 * flags that last item for retry when it fails. The channel connects in onResume and disconnects
 * in onPause and onDestroy, and a connectivity receiver registered from onStart to onStop opens a
 * blocking dialog when the network drops.
 */
package panorama.zmzm_user.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import panorama.zmzm_user.Adapters.ChatAdapter;
import panorama.zmzm_user.Classes.PrefUtils;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.ChatResponse.ChatResponse;
import panorama.zmzm_user.Modules.ChatResponse.Message;
import panorama.zmzm_user.Modules.CommonResponses.SimpleStringResponse;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatActivity extends AppCompatActivity {

    @BindView(R.id.chatMsgs)
    RecyclerView chatMsgs;
    @BindView(R.id.txtMsg)
    EditText txtMsg;
    @BindView(R.id.btnSend)
    ImageView btnSend;
    private UserService userService;
    private String tokenUser;
    private LinearLayoutManager layoutManager;
    /**
     * ChatAdapter is given this same list instance, so every change here is followed by an adapter
     * notify call to keep the rows in step. History pages are put at the front, and sent or pushed
     * messages go at the end.
     */
    private List<Message> messageList = new ArrayList<>();
    private ChatAdapter chatAdapter;
    /**
     * page is the history page to request next and starts at 1. numOfPages starts at 0 (no older
     * page until one has loaded) and is overwritten by every successful page response.
     */
    private Integer userId, chatId, page = 1, numOfPages = 0;
    private Dialog progressDialog;
    private Toolbar toolbar;
    /**
     * mLoading is true while a scroll-triggered page request is in flight. retry is true after a
     * failed send, so the next send reuses the last item instead of adding a new one.
     */
    private boolean mLoading = false, retry = false;
    private String channelName;
    private Pusher pusher;
    /**
     * Latest state reported by the receiver; the try-again button does nothing until it is true.
     */
    private boolean connection;
    /** The connection dialog last opened; a broadcast opens no second one while it shows. */
    private Dialog networkDialog;
    @BindView(R.id.emptyChat)
    LinearLayout emptyChat;
    @BindView(R.id.progressOldMessages)
    ProgressBar progressOldMessages;
    @BindView(R.id.txtService)
    TextView txtService;
    @BindView(R.id.laySend)
    LinearLayout laySend;

    /**
     * Runs on every connectivity broadcast and refreshes connection. It opens the dialog only when
     * offline and no dialog from an earlier broadcast is still showing.
     */
    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            connection = PrefUtils.isConnected(context);
            if (!connection && (networkDialog == null || !networkDialog.isShowing())) {
                openNetworkDialog();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so network changes are only noticed while
        // the activity is visible.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStateReceiver, intentFilter);
    }

    private void openNetworkDialog() {
        // The dialog is also stored in networkDialog so the receiver can tell whether it is still
        // on screen.
        final Dialog dialog = networkDialog = new Dialog(this);
        dialog.setContentView(R.layout.connection_dialog);
        final Button tryagain = dialog.findViewById(R.id.tryagain);
        final Button cancel = dialog.findViewById(R.id.cancel);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        // While connection is false the tap is ignored and the dialog stays. Once connected, it
        // reloads only if nothing has been loaded yet, so shown messages are not fetched again.
        tryagain.setOnClickListener(v -> {
            if (connection) {
                dialog.dismiss();
                if (messageList == null || messageList.size() == 0) {
                    getChatMessages(chatId);
                }
            }
        });
        // Cancel leaves the chat screen altogether.
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        // getData must run first, because init gives chatId and tokenUser to the adapter and the
        // first request uses them; getData also subscribes the channel that onResume connects.
        getData();
        init();
        setToolbar();
        getChatMessages(chatId);
        recyclerViewScroll();
    }

    private void getData() {
        Bundle extras = getIntent().getExtras();
        SharedPreferences sharedPreferences = getSharedPreferences(getApplication().getPackageName(), Context.MODE_PRIVATE);
        // With an empty bundle no field is set and no channel is subscribed.
        if (!extras.isEmpty()) {
            tokenUser = extras.getString("token");
            // getInt with no default gives 0 when the key is absent.
            chatId = extras.getInt("chatID");
            channelName = extras.getString("channelName");
            userId = extras.getInt("userID", -1);

            // fall back to the stored user id when none was passed
            if (userId == -1)
                userId = sharedPreferences.getInt("userID", -1);
            // The "is" flag decides whether the "service" text is shown above the chat.
            if (extras.getBoolean("is", false)) {
                txtService.setVisibility(View.VISIBLE);
                txtService.setText(extras.getString("service"));
            } else
                txtService.setVisibility(View.GONE);

            initPusher();
        }
    }

    private void init() {
        userService = ApiUtlis.getUserService();
        layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the list anchored to the bottom, so the last item shows
        // first and older pages grow upward.
        layoutManager.setStackFromEnd(true);
        chatAdapter = new ChatAdapter(this, messageList, chatId, "Bearer " + tokenUser);
        chatMsgs.setAdapter(chatAdapter);
        chatMsgs.setLayoutManager(layoutManager);
        // mirror the send icon for right-to-left layout
        if (SharedClass.getLocalization(this).equals("ar"))
            btnSend.setScaleX(-1);
    }

    private void recyclerViewScroll() {
        chatMsgs.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // load the next page of older messages when the top is reached
                if (!mLoading && (layoutManager.findFirstVisibleItemPosition()) <= 1 && numOfPages > page) {
                    // Set before the request so later scroll events do not ask for the same page
                    // again. It is cleared when the page comes back; a page that fails is taken
                    // back, so the next scroll asks for it again.
                    mLoading = true;
                    page++;
                    progressOldMessages.setVisibility(View.VISIBLE);
                    getChatMessages(chatId);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void getChatMessages(int chatId) {
        // Only page 1 blocks the screen with the waiting dialog; older pages show the small
        // progress bar instead.
        if (page == 1)
            ShowWaiting();
        userService.getChatMessages(SharedClass.getLocalization(this), "Bearer " + tokenUser, chatId, page).enqueue(new Callback<ChatResponse>() {
            @Override
            public void onResponse(Call<ChatResponse> call, Response<ChatResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getValue()) {
                        // Page 1 replaces the list, so a reload from the try-again button does not
                        // duplicate messages.
                        if (page == 1)
                            messageList.clear();
                        numOfPages = response.body().getData().getPaginate().getTotalPages();
                        mLoading = false;

                        // The page is reversed and then inserted as one block at index 0. The list
                        // therefore reads in the reverse of the response order, with this page
                        // above everything already loaded.
                        Collections.reverse(response.body().getData().getMessages());

                        messageList.addAll(0, response.body().getData().getMessages());
                        // Only a page 1 with no messages can leave the list empty; the marker is
                        // hidden again when a message is sent or pushed.
                        if (messageList.size() == 0)
                            emptyChat.setVisibility(View.VISIBLE);

                        // For n new messages this reports rows 0 to n-1. On older pages the former
                        // first row, now at index n, is rebound too. For example, a page of 20
                        // inserts rows 0 to 19 and refreshes row 20.
                        chatAdapter.notifyItemRangeInserted(0, response.body().getData().getMessages().size());
                        if (page > 1)
                            chatAdapter.notifyItemChanged(response.body().getData().getMessages().size());
                    } else {
                        oldPageFailed();
                        Toast.makeText(ChatActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    oldPageFailed();
                    Toast.makeText(ChatActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

                // Both loading indicators are cleared whatever the outcome.
                progressDialog.dismiss();
                progressOldMessages.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ChatResponse> call, Throwable t) {
                oldPageFailed();
                progressDialog.dismiss();
                progressOldMessages.setVisibility(View.GONE);
                Toast.makeText(ChatActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An older page that did not load is taken back, so scrolling to the top asks for it again.
     */
    private void oldPageFailed() {
        if (mLoading) {
            mLoading = false;
            page--;
        }
    }

    @OnClick(R.id.btnSend)
    public void onClick() {
        // An empty field is ignored; text of only spaces is still sent.
        if (!txtMsg.getText().toString().isEmpty()) {
            emptyChat.setVisibility(View.GONE);
            sendMessage(txtMsg.getText().toString());
        }
    }

    private void sendMessage(String message) {
        // After a failed send, retry is set and no new bubble is added. The last item stands for
        // the message being sent again and shows its text.
        if (!retry) {
            Message newMessage = new Message();
            newMessage.setBody(message);
            newMessage.setSelf(true);

            messageList.add(newMessage);
            chatMsgs.smoothScrollToPosition(messageList.size() - 1);
            chatAdapter.notifyDataSetChanged();
        } else
            messageList.get(messageList.size() - 1).setBody(message);
        // The field is cleared at once, before the server answers. The text stays in the bubble so
        // it can be sent again.
        txtMsg.setText("");
        userService.sendMessage("Bearer " + tokenUser, chatId, message).enqueue(new Callback<SimpleStringResponse>() {
            @Override
            public void onResponse(Call<SimpleStringResponse> call, Response<SimpleStringResponse> response) {
                if (response.isSuccessful()) {
                    // A false value marks the current last item for retry and sets retry for the
                    // next send. A true value clears both, so the next message gets its own bubble.
                    if (!response.body().getValue()) {
                        retry = true;
                        messageList.get(messageList.size() - 1).setRetry(true);
                        chatAdapter.notifyItemChanged(messageList.size() - 1);
                        Toast.makeText(ChatActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        retry = false;
                        messageList.get(messageList.size() - 1).setRetry(false);
                        chatAdapter.notifyItemChanged(messageList.size() - 1);
                    }
                } else {
                    // An HTTP error and a network failure are handled like a false value: the last
                    // item is flagged and retry is set.
                    retry = true;
                    messageList.get(messageList.size() - 1).setRetry(true);
                    chatAdapter.notifyItemChanged(messageList.size() - 1);
                    Toast.makeText(ChatActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SimpleStringResponse> call, Throwable t) {
                retry = true;
                messageList.get(messageList.size() - 1).setRetry(true);
                chatAdapter.notifyItemChanged(messageList.size() - 1);
                Toast.makeText(ChatActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initPusher() {
        PusherOptions options = new PusherOptions();
        options.setCluster("eu");
        // The realtime setting zmzm.realtime ("host:port") points the client at that server, unencrypted.
        String realtime = System.getProperty("zmzm.realtime");
        if (realtime != null) {
            options.setHost(realtime.split(":")[0]).setWsPort(Integer.parseInt(realtime.split(":")[1])).setEncrypted(false);
        }
        pusher = new Pusher("YOUR_PUSHER_KEY", options);

        // Subscribing before connect means events start arriving as soon as the connection opens.
        Channel channel = pusher.subscribe(channelName);
        // Events arrive on the Pusher client's own thread. runOnUiThread moves the list and
        // adapter changes onto the main thread.
        channel.bind("MessageCreated", (channelName, eventName, data) -> runOnUiThread(() -> {
            Type type = new TypeToken<Message>() {
            }.getType();
            Message message = new Gson().fromJson(data, type);
            Log.d("EVENTMSG", data);
            // own messages are already shown locally
            if (!message.getUserId().equals(userId)) {
                emptyChat.setVisibility(View.GONE);
                messageList.add(message);
                chatAdapter.notifyDataSetChanged();
                chatMsgs.smoothScrollToPosition(messageList.size() - 1);
            }
        }));
        pusher.connect();
    }

    /**
     * Makes a new non-cancellable dialog on each call and stores it in progressDialog, which the
     * page callbacks dismiss.
     */
    private void ShowWaiting() {
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.view_progress);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        LayoutInflater layoutInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and added to the toolbar as its title bar. Its back arrow closes
        // the activity.
        View v = layoutInflater.inflate(R.layout.main_bar, null);
        ImageView back = v.findViewById(R.id.back);
        TextView title = v.findViewById(R.id.title);
        title.setText(getString(R.string.chat));
        toolbar.addView(v);
        back.setOnClickListener(v1 -> finish());
    }

    @Override
    protected void onPause() {
        super.onPause();
        pusher.disconnect();
        // The shared flag is set true in onResume and false in onPause and onDestroy.
        SharedClass.chatActivityIsOpen = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause disconnects; connecting again does nothing while already connected.
        pusher.connect();
        SharedClass.chatActivityIsOpen = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        unregisterReceiver(networkStateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pusher.disconnect();
        SharedClass.chatActivityIsOpen = false;
    }
}
