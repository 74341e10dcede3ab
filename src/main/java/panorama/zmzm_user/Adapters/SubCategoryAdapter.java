/*
 * Lists subcategories, each row with a name, image and firm count, and opens FirmsActivity for the
 * tapped one. Binding fills the row's views and then hands the subcategory id to the holder, which
 * installs a click listener capturing that id along with the shared user data. The label text is
 * looked up from mContext on every bind.
 */
package panorama.zmzm_user.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.Locale;

import panorama.zmzm_user.Activity.FirmsActivity;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.Modules.SubCategoryResponse.Category;
import panorama.zmzm_user.R;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ViewHolder> {

    private List<Category> subcategoryList;
    private Context mContext;
    private UserData userData;

    public SubCategoryAdapter(List<Category> subcategoryList, Context mContext, UserData userData) {
        this.subcategoryList = subcategoryList;
        this.mContext = mContext;
        this.userData = userData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the parent's context for inflation; mContext is kept for string lookups and for
        // starting activities.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(subcategoryList.get(position).getName());
        // Locale.US keeps ASCII digits whatever the device language, so a count of 12 always
        // prints as "12".
        holder.count.setText(String.format(Locale.US, "%d", subcategoryList.get(position).getFirmCount()));
        holder.image.setImageURI(subcategoryList.get(position).getImage());
        // The listener is replaced on each bind, so a reused row opens the subcategory it now
        // shows rather than an earlier one.
        holder.bind(subcategoryList.get(position).getId());


        holder.text.setText(mContext.getString(R.string.Firm));
    }


    @Override
    public int getItemCount() {
        return subcategoryList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView image;
        private TextView name;
        private TextView text;
        private TextView count;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.categoryImage);
            name = itemView.findViewById(R.id.catName);
            text = itemView.findViewById(R.id.text);
            count = itemView.findViewById(R.id.firmCount);
        }

        public void bind(int id) {
            // The id is captured by value at bind time; extras are sent under the keys
            // idSubCategory and userdata, which the receiving screen must use to read them.
            itemView.setOnClickListener(view -> {
                Intent intent = new Intent(mContext, FirmsActivity.class);
                intent.putExtra("idSubCategory", id);
                intent.putExtra("userdata", userData);
                mContext.startActivity(intent);
            });
        }
    }
}
