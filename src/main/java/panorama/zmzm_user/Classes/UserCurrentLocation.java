/*
 * Reads the last cached location and does not ask for a new fix.
 */
package panorama.zmzm_user.Classes;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

public class UserCurrentLocation {
    private final Context context;

    public UserCurrentLocation(Context context) {
        this.context = context;
    }

    /**
     * The last known fix from GPS, else the network; a 0,0 location when there is none or no
     * permission.
     */
    public Location getCurrentLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either location permission is enough to read the cached fixes.
        if (manager != null && (granted(Manifest.permission.ACCESS_FINE_LOCATION) || granted(Manifest.permission.ACCESS_COARSE_LOCATION))) {
            // GPS is tried first; the first non-null fix wins.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) return location;
            }
        }
        // A fresh Location has latitude and longitude 0.0, so callers get the point 0,0.
        return new Location(LocationManager.GPS_PROVIDER);
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
