/*
 * Shows a list of Offer entries, each row an image loaded from the offer's image URL plus its
 * name. Rows are inflated from view_offers with the adapter's context and have no click handling.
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

import panorama.zmzm_user.Modules.OffersResponse.Offer;
import panorama.zmzm_user.R;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.ViewHolder> {

    List<Offer> offerList;
    Context context;

    public OffersAdapter(List<Offer> offerList, Context context) {
        this.offerList = offerList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_offers, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // setImageURI hands the URL string to Fresco, which loads the image into the view
        // asynchronously.
        holder.imageView.setImageURI(offerList.get(position).getImage());
        holder.txtName.setText(offerList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return offerList.size();
    }

    /**
     * Finds the image and name views once per inflated row; their ids are Img and txtName.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView imageView;
        TextView txtName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.Img);
            txtName = itemView.findViewById(R.id.txtName);
        }
    }
}
