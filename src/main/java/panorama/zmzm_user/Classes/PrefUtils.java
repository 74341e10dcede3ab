/*
 * Static helpers with no shared state: a network check, reverse geocoding that falls back to the
 * raw coordinates, and a toggle that opens or closes a row's panel while turning its arrow icon.
 */
package panorama.zmzm_user.Classes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class PrefUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both end as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The first address line for the point, or "lat, lng" when the geocoder finds none.
     */
    public static String getAddress(Context context, double lat, double lng) {
        try {
            // Geocoder asks for at most one result and runs on the calling thread, so this call
            // can block during the lookup.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null)
                return addresses.get(0).getAddressLine(0);
        } catch (IOException ignored) {
        }
        // Reached when the lookup throws IOException or gives no usable line; lat 21.5 and lng
        // 39.2 give "21.5, 39.2".
        return lat + ", " + lng;
    }

    /**
     * Opens or closes a row's panel `lin` and turns `arrow` to `rotation` (open) or 0 (closed), as
     * FavouritedAdapter does inline. fullLay and the int are not used.
     */
    public static void setAnimate(Context context, LinearLayout lin, ImageView arrow, RelativeLayout fullLay, int unused, float rotation) {
        // GONE and INVISIBLE both count as closed, so each call flips the panel.
        boolean open = lin.getVisibility() != View.VISIBLE;
        arrow.animate().rotation(open ? rotation : 0).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The panel must be visible before the fade-in plays on it.
                if (open) lin.setVisibility(View.VISIBLE);
                YoYo.with(open ? Techniques.FadeInDown : Techniques.FadeOutUp).duration(500).repeat(0).playOn(lin);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding waits for the 500 ms rotation, which is as long as the fade-out, so the
                // fade stays visible.
                if (!open) lin.setVisibility(View.GONE);
            }
        });
    }
}
