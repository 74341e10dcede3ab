/*
 * Shows a list of Offer items in a RecyclerView, one row per offer with its image and name. The
 * list reference is kept as given, so items added to or removed from it appear only after the
 * owner calls one of the adapter's notify methods.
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

import panorama.zmzm_user.Modules.FirmsModule.Offer;
import panorama.zmzm_user.R;

public class OffersDetailsAdapter extends RecyclerView.Adapter<OffersDetailsAdapter.ViewHolder> {

    private Context context;
    private List<Offer> offerList;

    public OffersDetailsAdapter(List<Offer> offerList, Context context) {
        this.offerList = offerList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's; attachToRoot is false
        // because RecyclerView adds the row to the list itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_offer_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The image string is handed to the Fresco view as a URI, which loads and displays it
        // asynchronously.
        holder.imageView.setImageURI(offerList.get(position).getImage());
        holder.txtName.setText(offerList.get(position).getName());

    }

    @Override
    public int getItemCount() {
        return offerList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageView;
        TextView txtName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            imageView = itemView.findViewById(R.id.Img);


        }
    }
}
