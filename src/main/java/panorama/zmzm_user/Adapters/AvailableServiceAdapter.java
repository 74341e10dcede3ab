/*
 * Lists chat partners in the inbox layout with their image, name and a comma-joined list of their
 * services, and opens a chat when a row is tapped. A tap by a logged-in user calls checkChat with
 * the partner's id and the stored token while a waiting dialog blocks the screen. A positive
 * answer starts ChatActivity with the chat id, channel name, token and the tapped row's services.
 * Users who are not logged in get the dialog from SharedClass instead.
 */
package panorama.zmzm_user.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import panorama.zmzm_user.Activity.ChatActivity;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.ResponseCheckChat.ResponseCheckChat;
import panorama.zmzm_user.Modules.ResponseServicesChats.Chat;
import panorama.zmzm_user.Modules.ResponseServicesChats.Service;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AvailableServiceAdapter extends RecyclerView.Adapter<AvailableServiceAdapter.ViewHolder> {
    private List<Chat> chatList;
    Context context;
    private UserService userService;
    /**
     * servicesName is one field shared by all rows. Every bind rebuilds it, and a tap sets it back to
     * the tapped row's services, which are passed to ChatActivity.
     */
    private String token, servicesName = "";
    /**
     * Replaced by each ShowWaiting call; the checkChat callbacks dismiss whichever dialog was
     * stored last.
     */
    private Dialog progressDialog;

    /**
     * Leaves token unset. The three-argument form also keeps the token that is sent with checkChat
     * and passed to ChatActivity.
     */
    public AvailableServiceAdapter(List<Chat> chatList, Context context) {
        this.chatList = chatList;
        this.context = context;
        userService = ApiUtlis.getUserService();
    }

    public AvailableServiceAdapter(List<Chat> chatList, Context context, String token) {
        this.chatList = chatList;
        this.context = context;
        this.token = token;
        userService = ApiUtlis.getUserService();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_inbox, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.imageView.setImageURI(chatList.get(position).getImage());
        holder.TxtName.setText(chatList.get(position).getName());
        // Reset for each row, then joined without spaces: services named A, B and C give "A,B,C",
        // and a partner with no services shows an empty line.
        servicesName = "";
        for (Service service : chatList.get(position).getServices()) {
            if (servicesName.equals("")) {
                servicesName = service.getName();
            } else {
                servicesName += "," + service.getName();
            }
        }
        holder.TxtBody.setText(servicesName);

        holder.parent.setOnClickListener(view -> {
            if (SharedClass.isLogin) {
                // By now the field may hold the services of a row bound later, so the tapped row's
                // text is copied back before the request reads it.
                servicesName = holder.TxtBody.getText().toString();
                callCheckChat(chatList.get(position).getId());
            } else {
                SharedClass.setDialog(context);
            }
        });
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout parent;
        SimpleDraweeView imageView;
        TextView TxtName, TxtBody;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.userImage);
            TxtName = itemView.findViewById(R.id.userName);
            TxtBody = itemView.findViewById(R.id.chatLastMessage);
            parent = itemView.findViewById(R.id.lin);
        }
    }

    /**
     * Every outcome dismisses the waiting dialog shown first. A reply with value false shows the
     * server's message, an HTTP error shows its status message, and a failed call shows a
     * connection message.
     */
    private void callCheckChat(int firmId) {
        ShowWaiting();
        Call<ResponseCheckChat> call = userService.checkChat(SharedClass.getLocalization(context), "Bearer " + token, firmId);
        Log.i("checkChat", "firmId:\t" + firmId);
        call.enqueue(new Callback<ResponseCheckChat>() {
            @Override
            public void onResponse(Call<ResponseCheckChat> call, Response<ResponseCheckChat> response) {
                if (response.isSuccessful()) {
                    if (response.body().getValue()) {
                        progressDialog.dismiss();
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("chatID", response.body().getData().getChatId());
                        intent.putExtra("channelName", response.body().getData().getChannelName());
                        intent.putExtra("token", token);
                        intent.putExtra("is", true);
                        intent.putExtra("service", servicesName);
                        context.startActivity(intent);
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseCheckChat> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(context, context.getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Not cancelable, so the screen stays blocked until a checkChat callback dismisses it.
     */
    private void ShowWaiting() {
        progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.view_waiting);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
