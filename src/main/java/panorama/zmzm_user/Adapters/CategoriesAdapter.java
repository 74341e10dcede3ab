/*
 * Shows home categories as image-and-name tiles; tapping one opens SubCategoryActivity for that
 * category. Each row's click listener is set at bind time with the category id, and the user data
 * given to the constructor travels with it.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import panorama.zmzm_user.Activity.SubCategoryActivity;
import panorama.zmzm_user.Modules.HomeResponse.SimpleItem;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.R;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {
    private List<SimpleItem> categoryList;
    Context context;
    private UserData userData;

    public CategoriesAdapter(List<SimpleItem> categoryList, Context context, UserData userData) {
        this.categoryList = categoryList;
        this.context = context;
        this.userData = userData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_home_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoriesAdapter.ViewHolder holder, int position) {
        holder.imgCategory.setImageURI(categoryList.get(position).getImage());
        holder.categoryName.setText(categoryList.get(position).getName());
        // Rebinding a recycled holder replaces its old listener, so a tap always uses the id of
        // the item now shown.
        holder.bind(categoryList.get(position).getId());
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.Img)
        SimpleDraweeView imgCategory;
        @BindView(R.id.firmName)
        TextView categoryName;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * The extra keys idCategory and userdata match the ones SubCategoryActivity.getData reads.
         */
        public void bind(int categoryId) {
            itemView.setOnClickListener(view -> {
                Intent intent = new Intent(context, SubCategoryActivity.class);
                intent.putExtra("idCategory", categoryId);
                intent.putExtra("userdata", userData);
                context.startActivity(intent);
            });
        }


    }

}
