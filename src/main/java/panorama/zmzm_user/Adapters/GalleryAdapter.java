/*
 * Pages through a firm's Gallery images in a ViewPager, one SimpleDraweeView per page. Tapping a
 * page opens a full-screen Fresco ImageViewer over the whole gallery, starting at the tapped
 * image, with zoom and swipe-to-dismiss. Pages are views added in instantiateItem and removed in
 * destroyItem, and each view itself is its page key.
 */
package panorama.zmzm_user.Adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import panorama.zmzm_user.Modules.FirmsModule.Gallery;
import panorama.zmzm_user.R;

public class GalleryAdapter extends PagerAdapter {
    Context context;

    private LayoutInflater inflater;
    private List<Gallery> data;

    public GalleryAdapter(Context context, List<Gallery> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NotNull Object object) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @NotNull
    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position) {

        View itemView = inflater.inflate(R.layout.view_pager, container, false);
        SimpleDraweeView myImage = itemView.findViewById(R.id.image);
        myImage.setImageURI(data.get(position).getImage());
        myImage.setOnClickListener(v -> {

            // Hands the viewer a new list built from data; setFormatter maps each Gallery to its
            // image URL, and setStartPosition opens on this page, e.g. tapping page 2 shows the
            // third image first.
            new ImageViewer.Builder<>(context, new ArrayList<>(data))
                    .setFormatter(Gallery::getImage)
                    .setStartPosition(position)
                    .hideStatusBar(false)
                    .allowZooming(true)
                    .allowSwipeToDismiss(true)
                    .show();
        });
        // Inserted at index 0 of the container; the pager matches pages through isViewFromObject,
        // not through child order.
        container.addView(itemView, 0);

        return itemView;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view.equals(o);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * Returns no saved state, so restoreState has nothing of its own to restore and ignores what
     * it receives.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

}
