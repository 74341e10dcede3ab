/*
 * MapView is a plain view, so each lifecycle callback here forwards to it, with pause and destroy
 * passed on before super. getMapAsync calls onMapReady, which installs the tap listener; the
 * listener writes picked, and confirm reads it.
 */
package panorama.zmzm_user.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import panorama.zmzm_user.Classes.PrefUtils;
import panorama.zmzm_user.R;

/**
 * Picks a point: a tap on the map marks it, confirm returns `address`, `lat` and `lng` (doubles).
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    private MapView mapView;
    /**
     * This stays null until the first tap, and each tap replaces it.
     */
    private LatLng picked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        mapView = findViewById(R.id.mapView);
        // Passing savedInstanceState lets the map restore its own state.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        findViewById(R.id.btnConfirmLocation).setOnClickListener(v -> confirm());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setOnMapClickListener(latLng -> {
            picked = latLng;
            // clear removes the previous marker, so only the latest pick is shown.
            googleMap.clear();
            googleMap.addMarker(new MarkerOptions().position(latLng));
        });
    }

    private void confirm() {
        if (picked == null) {
            // Confirming before any tap only shows a hint and keeps the screen open.
            Toast.makeText(this, getString(R.string.enter_location), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // The address string comes from PrefUtils.getAddress for the picked coordinates.
        intent.putExtra("address", PrefUtils.getAddress(this, picked.latitude, picked.longitude));
        intent.putExtra("lat", picked.latitude);
        intent.putExtra("lng", picked.longitude);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
