/*
 * Shows a Google map centred on the device's location, with one marker for each subscribed firm
 * returned by the server. Tapping a marker opens a dialog about that firm, and its button opens
 * DetailsActivity. onCreateView reads a location through getCurrentLocation and asks for the map
 * asynchronously. onMapReady draws any firms already fetched, centres the camera and, when
 * location permission is granted, fetches the firms. Because the fetch and the map can finish in
 * either order, firmSubscribersList is kept and whichever finishes second draws the markers. The
 * MapView's lifecycle is forwarded by hand from onCreateView, onResume, onPause and onDestroyView.
 */
package panorama.zmzm_user.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import panorama.zmzm_user.Activity.DetailsActivity;
import panorama.zmzm_user.Activity.HomeActivity;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.Modules.MapOfSubscribersResponses.FirmSubscribers;
import panorama.zmzm_user.Modules.MapOfSubscribersResponses.MapOfSubscribersResponse;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class MapFragment extends Fragment implements OnMapReadyCallback, LocationListener {
    private UserService userService;
    private View view;
    private GoogleMap mMap;
    private MapView mMapView;
    private LocationManager mLocationManager;
    /**
     * The zoom level used for every camera move in this fragment.
     */
    private int Zoom = 15;
    /**
     * lat and lng stay 0 until a last known location or a live fix is read. The camera centres on
     * whatever they hold at the time.
     */
    private double lat;
    private double lng;
    private UserData userData;
    Unbinder unbinder;
    private TextView textMenu;
    /**
     * Firms from the last successful fetch. When it is non-empty, onResume does not fetch again.
     */
    private List<FirmSubscribers> firmSubscribersList = new ArrayList<>();
    /**
     * Used for system services, permission checks, dialogs and starting activities.
     */
    private Context context;
    /**
     * The open-GPS dialog while it is showing, so a second location request does not stack another.
     */
    private AlertDialog gpsDialog;
    /**
     * Picasso holds its targets weakly, so the firm dialog's image target is kept here.
     */
    private Target firmImageTarget;

    /** The system recreates a restored fragment through this constructor. */
    public MapFragment() {
    }

    /**
     * userData supplies the token for the firms request and is passed to DetailsActivity. textMenu
     * is recoloured while this fragment is resumed.
     */
    public MapFragment(UserData userData, TextView textMenu, Context context) {
        this.userData = userData;
        this.textMenu = textMenu;
        this.context = context;
    }

    @SuppressLint("ValidFragment")
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_map, container, false);
        // initComponents must run first because it assigns mMapView. The MapView then needs
        // onCreate before getMapAsync, which later calls onMapReady on this fragment.
        initComponents();
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume(); // needed to get the map to display immediately
        MapsInitializer.initialize(context);
        mMapView.getMapAsync(this);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    private void initComponents() {
        userService = ApiUtlis.getUserService();
        mMapView = view.findViewById(R.id.mapView);
        getCurrentLocation();
    }


    @Override
    public void onLocationChanged(Location location) {
        // Updates are removed at the first fix, so each request delivers a single location.
        mLocationManager.removeUpdates(this);
        lat = location.getLatitude();
        lng = location.getLongitude();
        // A map that is already ready was centred before this fix; onMapReady uses it otherwise.
        if (mMap != null)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), Zoom));
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Later network callbacks check mMap for null, so setting it here is what lets them draw
        // markers directly.
        mMap = googleMap;
        // Firms that arrived before the map was ready are drawn now.
        if (firmSubscribersList.size() > 0)
            addMarker(firmSubscribersList);


        // Uses lat/lng as known right now. If only updates were requested, this is still 0,0 and
        // onLocationChanged moves the camera when the fix arrives.
        LatLng latLng = new LatLng(lat, lng);
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)      // Sets the center of the map to location user
                .zoom(Zoom)                   // Sets the zoom
                .bearing(90)                // Sets the orientation of the camera to east
                .tilt(40)                   // Sets the tilt of the camera to 40 degrees
                .build();                   // Creates a CameraPosition from the builder
        // Both camera updates use the same position: bearing 90 faces east and tilt 40 angles the
        // view.
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // The immediate move cancels the animation, so it carries the bearing and tilt itself.
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        } else {

            // Only with permission are the firms fetched, the my-location layer shown and the
            // location read again.
            getSubscribers();
            mMap.setMyLocationEnabled(true);
            getCurrentLocation();
            // Returning true consumes the my-location button tap, so the map's own recentring does
            // not run and this handler's camera move, with its bearing and tilt, is used instead.
            mMap.setOnMyLocationButtonClickListener(() -> {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Without permission, the tap is consumed and nothing moves.
                    return true;
                } else {
                    mMap.setMyLocationEnabled(true);
                    getCurrentLocation();
                    // If getCurrentLocation only requested updates, these are the previous
                    // coordinates until onLocationChanged moves the camera to the fix.
                    LatLng latLng1 = new LatLng(lat, lng);
                    CameraPosition cameraPosition1 = new CameraPosition.Builder()
                            .target(latLng1)      // Sets the center of the map to location user
                            .zoom(Zoom)                   // Sets the zoom
                            .bearing(90)                // Sets the orientation of the camera to east
                            .tilt(40)                   // Sets the tilt of the camera to 40 degrees
                            .build();                   // Creates a CameraPosition from the builder
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition1));
                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition1));
                }
                return true;
            });

        }
    }

    /**
     * Draws the marker drawable into a bitmap of its intrinsic size, because the map takes marker
     * icons as bitmaps. It is called once for each marker drawn.
     */
    private BitmapDescriptor bitmapDescriptorFromVector() {
        Log.i("asddsaasddsa", getActivity() + "  " + ContextCompat.getDrawable(context,
                R.drawable.marker));
        Drawable vectorDrawable = ContextCompat.getDrawable(context,
                R.drawable.marker);

        vectorDrawable.setBounds(0, 0, Objects.requireNonNull(vectorDrawable).getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }


    /**
     * Fills lat and lng from the most accurate last known location among enabled providers. If
     * there is none, it asks GPS for updates with a 100 ms minimum interval and no minimum
     * distance, and onLocationChanged takes the first fix and stops them. It may run several
     * times: from initComponents, onMapReady and each my-location tap.
     */
    private void getCurrentLocation() {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // A disabled GPS only shows the dialog, unless it is showing already. Last known locations
        // from other enabled providers are still used below.
        if (!isGPSEnabled && (gpsDialog == null || !gpsDialog.isShowing())) {
            buildAlertMessageNoGps();
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without either location permission, lat and lng keep their previous values and no
            // updates are requested.
            return;
        } else {
            Location lastKnownLocation = getLastKnownLocation();
            if (lastKnownLocation != null) {
                lat = lastKnownLocation.getLatitude();
                lng = lastKnownLocation.getLongitude();
            } else {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 0, this);
            }
        }
    }


    /**
     * The dialog cannot be dismissed by tapping outside it. "Open" sends the user to the system
     * location settings, and "close" only cancels the dialog.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final String yes = getString(R.string.open);
        final String no = getString(R.string.close);
        final String gps = getString(R.string.please_open_gps);
        builder.setMessage(gps).setCancelable(false).setPositiveButton(yes,
                (dialog, id) ->
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))).setNegativeButton(no, (dialog,
                                                                                                                              id) -> dialog.cancel());
        gpsDialog = builder.create();
        gpsDialog.show();
    }


    /**
     * Picks the fix with the smallest accuracy radius. For example, a network fix at 30 m and a
     * GPS fix at 10 m give the GPS fix. It returns null when no enabled provider has a last known
     * location, or when permission is missing.
     */
    private Location getLastKnownLocation() {
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return bestLocation;
            }
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // Accuracy is a radius in metres, so smaller is better. The first non-null fix is
            // taken as the starting point.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    private void getSubscribers() {
        Call<MapOfSubscribersResponse> subscribers;
        // A signed-in user's token is sent. Otherwise the request is made without an authorization
        // value.
        subscribers = SharedClass.isLogin ?
                userService.GetSubscribers("bearer " + userData.getToken()) :
                userService.GetSubscribers(null);
        subscribers.enqueue(new Callback<MapOfSubscribersResponse>() {
            @Override
            public void onResponse(Call<MapOfSubscribersResponse> call,
                                   Response<MapOfSubscribersResponse> response) {
                // An answer that arrives after the fragment was removed is dropped.
                if (!isAdded())
                    return;
                if (response.isSuccessful()) {
                    if (response.body().getValue()) {
                        // The new list replaces the old one, so firms fetched twice are not listed
                        // twice.
                        firmSubscribersList.clear();
                        firmSubscribersList.addAll(response.body().getData().getFirms());
                        // Before the map is ready, onMapReady draws them.
                        if (mMap != null)
                            addMarker(firmSubscribersList);
                    } else {
                        // The server answered but refused. The existing firms and markers are left
                        // as they were.
                        Toast.makeText(context, response.body().getMsg(),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context,response.message(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MapOfSubscribersResponse> call, Throwable t) {
                if (!isAdded())
                    return;
                Toast.makeText(context, getString(R.string.checkconnection),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Clears the map first, so redrawing after a new fetch does not stack duplicate markers. Each
     * marker's snippet holds its firm's list index, which is how a tap finds the firm again.
     */
    private void addMarker(List<FirmSubscribers> firms) {
        mMap.clear();
        for (FirmSubscribers firmSubscribers : firms) {
            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(firmSubscribers.getLat(), firmSubscribers.getLong()));
            markerOptions.icon(bitmapDescriptorFromVector());
            markerOptions.snippet(String.valueOf(firms.indexOf(firmSubscribers)));
            mMap.addMarker(markerOptions);
        }
        mMap.setOnMarkerClickListener(marker -> {
            // The index stored in the snippet is parsed back to look up the firm in the same list.
            // Returning false lets the map also do its default marker-click behaviour.
            showAdsDialog(firms.get(Integer.parseInt(marker.getSnippet())));
            return false;
        });
    }


    /**
     * Builds a new dialog on every tap, filled with the firm's rating, name and intro. The image
     * arrives asynchronously through Picasso.
     */
    private void showAdsDialog(FirmSubscribers firmSubscribers) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.view_subscribers);
        ImageView firmImage = dialog.findViewById(R.id.FirmImage);
        TextView firmName = dialog.findViewById(R.id.firmName);
        RatingBar rate = dialog.findViewById(R.id.Rate);
        TextView desc = dialog.findViewById(R.id.desc);
        Button gotoFirm = dialog.findViewById(R.id.gotoFirm);
        gotoFirm.setOnClickListener(v -> {
            Intent intent = new Intent(context,
                    DetailsActivity.class);
            // DetailsActivity receives the firm's id under "firmId" and the user data under
            // "data".
            intent.putExtra("firmId", firmSubscribers.getId());
            intent.putExtra("data", userData);
            context.startActivity(intent);
        });
        rate.setRating(firmSubscribers.getRate());
        firmName.setText(firmSubscribers.getName());
        desc.setText(firmSubscribers.getIntro());
        Picasso.get().load(firmSubscribers.getImage()).into(firmImageTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Only a successful load sets the image. On failure, the ImageView keeps whatever
                // the layout gave it.
                firmImage.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
        dialog.show();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A fix still awaited is no longer wanted, and the map view goes with the fragment's view.
        mLocationManager.removeUpdates(this);
        mMapView.onDestroy();
        unbinder.unbind();
    }


    private void CheckPermision() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int fineLocationPermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            int coarseLocationPermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION);


            if (fineLocationPermission == PackageManager.PERMISSION_GRANTED &&
                    coarseLocationPermission == PackageManager.PERMISSION_GRANTED) {
                getCurrentLocation();
            } else {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.
                                permission.ACCESS_FINE_LOCATION, Manifest.permission.
                                ACCESS_COARSE_LOCATION}
                        , 0);
            }
        } else {
            getCurrentLocation();
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        textMenu.setTextColor(getResources().getColor(R.color.colorPrimary));
        HomeActivity.txtTitle.setText(getString(R.string.subscribers));
        HomeActivity.Filter.setVisibility(View.GONE);
        // The firms are fetched again only if none were kept. The MapView is then resumed along
        // with the fragment.
        SharedClass.back(view, getFragmentManager());

        if (firmSubscribersList.size() == 0)
            getSubscribers();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the menu entry's normal colour and pauses the MapView together with the
        // fragment.
        textMenu.setTextColor(getResources().getColor(R.color.colorBlack));
        mMapView.onPause();

    }
}
