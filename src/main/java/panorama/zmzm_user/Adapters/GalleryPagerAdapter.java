/*
 * Shows home-screen SimpleItem entries as ViewPager pages, each with the item's image and name.
 * Each page is inflated and added to the container in instantiateItem. The returned view itself
 * serves as the page key for isViewFromObject and destroyItem. Tapping an image opens
 * OpenPictureActivity with that image's URL.
 */
package panorama.zmzm_user.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import panorama.zmzm_user.Activity.OpenPictureActivity;
import panorama.zmzm_user.Modules.HomeResponse.SimpleItem;
import panorama.zmzm_user.R;

public class GalleryPagerAdapter extends PagerAdapter {

    private List<SimpleItem> sliderList;
    Context context;

    public GalleryPagerAdapter(List<SimpleItem> sliderList, Context context) {
        this.sliderList = sliderList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return sliderList.size();
    }

    @NotNull
    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        // Inflated with attachToRoot false so the explicit addView below is the only place the
        // page is attached.
        View v = LayoutInflater.from(context).inflate(R.layout.view_home, container, false);

        SimpleDraweeView imageSL = v.findViewById(R.id.firmImage);
        TextView title = v.findViewById(R.id.firmName);
        imageSL.setImageURI(sliderList.get(position).getImage());
        title.setText(sliderList.get(position).getName());

        // destroyItem removes the view again when the pager releases its page.
        container.addView(v);

        imageSL.setOnClickListener(v1 -> {
            Intent intent = new Intent(context, OpenPictureActivity.class);
            // The URL goes under the imageURL key, using the position captured when this page was
            // created.
            intent.putExtra("imageURL", sliderList.get(position).getImage());
            context.startActivity(intent);
        });
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
        // Identity comparison works because instantiateItem returns the page view itself.
        return view == object;
    }
}
