/*
 * Lists the user's chats as rows with the other user's image, name and last message. Tapping a row
 * opens ChatActivity for that chat, passing its id, channel name and the token given to the
 * constructor. The same token serves every row. The list is read in place, so changes to it appear
 * only after the adapter is notified.
 */
package panorama.zmzm_user.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import panorama.zmzm_user.Activity.ChatActivity;
import panorama.zmzm_user.Modules.ResponseGetInbox.Chat;
import panorama.zmzm_user.R;

public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.ViewHolder> {


    List<Chat> chatList;
    Context context;
    /**
     * Passed unchanged to ChatActivity for every chat opened from this list.
     */
    String token;

    public InboxAdapter(List<Chat> chatList, Context context, String token) {
        this.chatList = chatList;
        this.context = context;
        this.token = token;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView attach the inflated row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_inbox, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.imageView.setImageURI(chatList.get(position).getUserImage());
        holder.TxtName.setText(chatList.get(position).getUserName());
        holder.TxtBody.setText(chatList.get(position).getLastMessage());

        // The whole row layout is the tap target; the extras are chatID, channelName and token,
        // read from the list at the captured position.
        holder.parent.setOnClickListener(v -> {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("chatID", chatList.get(position).getId());
            intent.putExtra("channelName", chatList.get(position).getChannelName());
            intent.putExtra("token", token);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }

    /**
     * Looks up the row's views once per inflation; the view with id lin is held as parent.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView imageView;
        TextView TxtName, TxtBody;
        LinearLayout parent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.userImage);
            TxtName = itemView.findViewById(R.id.userName);
            TxtBody = itemView.findViewById(R.id.chatLastMessage);
            parent = itemView.findViewById(R.id.lin);

        }
    }
}
