/*
 * Displays a read-only list of Service items, each row showing a name and an image, using the same
 * view_services layout as the selectable service list but with no click handling. The list is
 * shown as passed in, and changes to it need a notify call from its owner to appear.
 */
package panorama.zmzm_user.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import panorama.zmzm_user.Modules.FirmsModule.Service;
import panorama.zmzm_user.R;

public class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.ViewHolder> {

    Context context;
    List<Service> serviceList;

    public ServicesAdapter(Context context, List<Service> serviceList) {
        this.context = context;
        this.serviceList = serviceList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the adapter's stored context and not attached, as RecyclerView adds rows
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_services, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binding only sets text and image, so a recycled row needs nothing else reset.
        holder.name.setText(serviceList.get(position).getName());
        holder.imageView.setImageURI(serviceList.get(position).getImage());
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView imageView;
        TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.serviceImage);
            name = itemView.findViewById(R.id.serviceName);
        }
    }
}
