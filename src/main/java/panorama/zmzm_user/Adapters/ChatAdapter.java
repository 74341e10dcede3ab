/*
 * Binds a list of chat Message objects to chat_row views. Each row has two slots: the right slot
 * shows messages whose getSelf() is true, and the left slot shows all others. A retry layout on
 * the message's own side appears whenever the message's retry flag is set. The adapter also holds
 * the chat id, the token and a UserService, so that sendMessage can post a body and then set or
 * clear the retry flag on the last message, redrawing only that row. The caller's list is used
 * directly, so the caller's changes show after a notify call.
 */
package panorama.zmzm_user.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import panorama.zmzm_user.Modules.ChatResponse.Message;
import panorama.zmzm_user.Modules.CommonResponses.SimpleStringResponse;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    Context context;
    List<Message> messages;
    UserService userService;
    int chatId;
    String  token;

    /**
     * messages is stored by reference, not copied. The token is passed to the service exactly as
     * given, with no prefix added.
     */
    public ChatAdapter(Context context, List<Message> messages,int chatId,String token) {
        this.context = context;
        this.messages = messages;
        this.chatId=chatId;
        this.token=token;
        userService = ApiUtlis.getUserService();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.chat_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every row has both slots. Each bind sets both visibilities, because a recycled row keeps
        // the visibility left by the message it showed before.
        if (!messages.get(position).getSelf()) {
            holder.Right.setVisibility(View.GONE);
            holder.Left.setVisibility(View.VISIBLE);
            holder.TxtLeft.setText(messages.get(position).getBody());
        } else {
            holder.Right.setVisibility(View.VISIBLE);
            holder.Left.setVisibility(View.GONE);
            holder.TxtRight.setText(messages.get(position).getBody());
        }


        // The failure layout follows the message's side. Both are hidden when retry is false,
        // which again clears any state left over from a recycled row.
        if (messages.get(position).isRetry()) {
            if (messages.get(position).getSelf()) {
                holder.rightFailure.setVisibility(View.VISIBLE);
                holder.leftFailure.setVisibility(View.GONE);
            } else {
                holder.leftFailure.setVisibility(View.VISIBLE);
                holder.rightFailure.setVisibility(View.GONE);
            }
        } else {
            holder.rightFailure.setVisibility(View.GONE);
            holder.leftFailure.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout Left, Right;
        TextView TxtRight, TxtLeft,LeftTime,RightTime;
        LinearLayout leftFailure, rightFailure;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            Left = itemView.findViewById(R.id.allLeft);
            Right = itemView.findViewById(R.id.allRight);
            TxtLeft = itemView.findViewById(R.id.txtLeft);
            TxtRight = itemView.findViewById(R.id.txtRight);
            LeftTime = itemView.findViewById(R.id.leftTime);
            RightTime = itemView.findViewById(R.id.rightTime);
            leftFailure = itemView.findViewById(R.id.retryLeftLay);
            rightFailure = itemView.findViewById(R.id.retryRightLay);
        }
    }

    /**
     * Every outcome is applied to the last item in messages. The sent body must therefore already
     * sit at the end of the list, with nothing appended while the request is in flight.
     */
    private void sendMessage(String body){
        userService.sendMessage(token,chatId,body).enqueue(new Callback<SimpleStringResponse>() {
            @Override
            public void onResponse(Call<SimpleStringResponse> call, Response<SimpleStringResponse> response) {
                // HTTP success with getValue() true clears retry and shows getData(). A false
                // value or a non-2xx status sets retry instead, so the row shows its retry layout.
                if (response.isSuccessful()){
                    if(response.body().getValue()){
                        messages.get(messages.size()-1).setRetry(false);
                        notifyItemChanged(messages.size()-1);
                        Toast.makeText(context, response.body().getData() , Toast.LENGTH_SHORT).show();
                    }else {
                        messages.get(messages.size()-1).setRetry(true);
                        notifyItemChanged(messages.size()-1);
                        Toast.makeText(context, response.body().getMsg() , Toast.LENGTH_SHORT).show();
                    }
                }else {
                    messages.get(messages.size()-1).setRetry(true);
                    notifyItemChanged(messages.size()-1);
                    Toast.makeText(context, response.message() , Toast.LENGTH_SHORT).show();
                }
            }

            // Network and parsing failures arrive here. The last row is marked for retry in the
            // same way, but the toast text comes from a string resource rather than from the
            // server.
            @Override
            public void onFailure(Call<SimpleStringResponse> call, Throwable t) {
                messages.get(messages.size()-1).setRetry(true);
                notifyItemChanged(messages.size()-1);
                Toast.makeText(context, context.getString(R.string.checkconnection) , Toast.LENGTH_SHORT).show();
            }
        });
    }

}
