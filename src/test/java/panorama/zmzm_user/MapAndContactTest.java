/*
 * Covers the home screen's map and contact tabs under Robolectric; setUp starts the server and
 * opens home as a guest before each test. gps grants both location permissions and turns the GPS
 * provider on or off in the shadow location manager, and the map tests use it before opening the
 * map tab. The GoogleMap's camera, markers and click listener are read through private fields by
 * reflection, which lets a test click a marker or watch the camera follow a location fix. The
 * contact test checks links and the form's per-field required errors.
 */
package panorama.zmzm_user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.List;

import panorama.zmzm_user.Activity.DetailsActivity;
import panorama.zmzm_user.Activity.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapAndContactTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        app.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("isLogin", false));
    }

    private static ShadowLocationManager gps(boolean enabled) {
        // Permissions are granted first so the map can ask for location without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager shadow = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        return shadow;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the exact runtime class, not its superclasses, so the
        // field must be declared on that class.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void subscribedFirmsBecomeMarkersThatOpenTheFirm() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.05);
        here.setLongitude(31.3);
        // The last known location is set before the tab opens, so the camera can start at it.
        gps(true).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        app.click("menuMap");
        GoogleMap map = (GoogleMap) field(app.view("mapView"), "map");
        assertEquals(30.05, map.getCameraPosition().target.latitude, 1e-9);
        List<Marker> markers = (List<Marker>) field(map, "markers");
        // Each subscribed firm the server returns becomes one marker.
        assertEquals(5, markers.size());
        Marker smile = null;
        // Exact comparison picks the marker at firm 1's latitude.
        for (Marker m : markers) if (m.getPosition().latitude == 30.0561) smile = m;
        ((GoogleMap.OnMarkerClickListener) field(map, "markerClickListener")).onMarkerClick(smile);
        app.settle();
        assertEquals("Smile Dental Clinic", ((TextView) app.view("firmName")).getText().toString());
        assertTrue(((TextView) app.view("desc")).getText().length() > 0);
        // The card's button opens the details screen for the firm on the card.
        app.click("gotoFirm");
        assertEquals(DetailsActivity.class, app.current().getClass());
        assertEquals(1, app.current().getIntent().getIntExtra("firmId", 0));
    }

    /** With no last known location a map left at once stops listening, and an open map follows the first fix. */
    @Test
    public void aMapLeftBeforeAFixStopsListening_anOpenMapFollowsTheFirstFix() throws Exception {
        ShadowLocationManager gps = gps(true);
        // Leaving the map right away, before any fix, must remove the location listener the map
        // registered.
        app.click("menuMap").click("menuHome");
        assertEquals(0, gps.getLocationUpdateListeners().size());
        app.click("menuMap");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.05);
        here.setLongitude(31.3);
        gps.simulateLocation(here);
        // The fix is delivered through the main looper, so it is idled before the camera is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30.05, ((GoogleMap) field(app.view("mapView"), "map")).getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void withoutGpsTheOpenGpsDialogShows() {
        gps(false);
        app.click("menuMap");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(app.screenText().contains(app.current().getString(R.string.please_open_gps)));
        // The dialog's positive button must open the system location settings.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app.current()).getNextStartedActivity().getAction());
    }

    @Test
    public void contactShowsDetailsOpensLinksAndSendsAMessage() {
        app.click("menuContact");
        String screen = app.screenText();
        assertTrue(screen, screen.contains("0223456789") && screen.contains("support@zmzm.example") && screen.contains("https://zmzm.example"));
        app.view("facebook").performClick();
        assertEquals("https://www.facebook.com/zmzm.directory", shadowOf(app.current()).getNextStartedActivity().getDataString());

        // With only the name filled, phone and message are flagged, the name is not, and nothing
        // is sent, so no toast appears.
        app.type("userName", "Mona").click("btnSend");
        assertNull(((TextView) app.view("userName")).getError());
        assertEquals(app.current().getString(R.string.requirefield), ((TextView) app.view("phone")).getError());
        assertEquals(app.current().getString(R.string.requirefield), ((TextView) app.view("msgText")).getError());
        assertNull(AppDriver.lastToast());
        app.type("phone", "0107").type("msgText", "Please add more clinics").click("btnSend");
        assertEquals("Your message has been sent", AppDriver.lastToast());
        // The message field is cleared after a successful send.
        assertEquals("", ((TextView) app.view("msgText")).getText().toString());
    }
}
