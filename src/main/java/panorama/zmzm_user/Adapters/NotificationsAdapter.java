/*
 * Shows each Notification's message text in a simple list row. Rows are inflated from
 * view_notifications with the adapter's own context and bound by position from the list passed to
 * the constructor. That list is read in place, not copied.
 */
package panorama.zmzm_user.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import panorama.zmzm_user.Modules.NotificationsResponses.Notification;
import panorama.zmzm_user.R;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

    Context context;
    List<Notification> notifications;
    String token;


    public NotificationsAdapter(Context context, List<Notification> notifications, String token) {
        this.context = context;
        this.notifications = notifications;
        this.token = token;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context held by the adapter rather than the parent's, with
        // attachToRoot false so RecyclerView attaches the row.
        View view = LayoutInflater.from(context).inflate(R.layout.view_notifications, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The message is the only field bound, so each row shows just that text.
        holder.notificationBody.setText(notifications.get(position).getMessage());

        holder.notificationLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Looks up the body text and the row layout, id layNotification, once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView notificationBody;
        LinearLayout notificationLay;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            notificationBody = itemView.findViewById(R.id.notificationBody);
            notificationLay = itemView.findViewById(R.id.layNotification);
        }
    }
}
