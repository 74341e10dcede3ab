/*
 * Shows a list of Feature items as view_offer_details rows, each with the feature's image loaded
 * by URI into a SimpleDraweeView and its name as text.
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

import panorama.zmzm_user.Modules.FirmsModule.Feature;
import panorama.zmzm_user.R;

public class FeatureDetailsAdapter extends RecyclerView.Adapter<FeatureDetailsAdapter.ViewHolder> {

    private List<Feature> offerList;
    private Context context;

    public FeatureDetailsAdapter(List<Feature> offerList, Context context) {
        this.offerList = offerList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_offer_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The image string is passed as given, so each Feature should carry a loadable URI. Both
        // views are overwritten on every bind, so a recycled row keeps nothing from its earlier
        // item.
        holder.imageView.setImageURI(offerList.get(position).getImage());
        holder.txtName.setText(offerList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return offerList.size();
    }

    /**
     * Views are looked up once per inflated row, so binding only sets the image and the text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        SimpleDraweeView imageView;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            imageView = itemView.findViewById(R.id.Img);

        }

    }
}
