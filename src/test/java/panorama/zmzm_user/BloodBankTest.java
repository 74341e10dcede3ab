/*
 * Robolectric tests drive the blood bank screens through AppDriver against a server started before
 * each test: the donor list reached from a toolbar shortcut, its paging and blood-group filter,
 * and adding a donor as a guest or a signed-in user. Each test launches an activity, clicks views
 * by name, then checks the laid-out rows (read by rows() as "name|GROUP"), field errors, toasts or
 * started intents. The paging test first posts 11 donors straight to the server over HTTP so the
 * list runs past one page. The guest test walks the form's checks in their fixed order: name,
 * phone, location, then area.
 */
package panorama.zmzm_user;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import panorama.zmzm_user.Activity.AddDonorActivity;
import panorama.zmzm_user.Activity.HomeActivity;
import panorama.zmzm_user.Activity.LoginActivity;
import panorama.zmzm_user.Activity.SubCategoryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BloodBankTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // Runs before each test so the server the app talks to is up before any activity is
        // launched.
        AppDriver.startServer();
    }

    private static Intent guestHome() {
        // The extra "isLogin" set to false opens HomeActivity as a guest; the application context
        // is used because no activity exists yet.
        return new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("isLogin", false);
    }

    private RecyclerView donors() {
        // Looked up again on each call, so it follows whichever activity is current.
        return (RecyclerView) app.view("donors");
    }

    /** Each laid-out row as "name|GROUP". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Only children the RecyclerView has laid out are read, not every adapter item, so the
        // result reflects what is on screen.
        for (int i = 0; i < donors().getChildCount(); i++) {
            View row = donors().getChildAt(i);
            // Joins the donor's name and blood type with a bar, e.g. "Ahmed Nabil|A+".
            rows.add(((TextView) row.findViewById(R.id.donornameTv)).getText() + "|" + ((TextView) row.findViewById(R.id.bloodType)).getText());
        }
        return rows;
    }

    @Test
    public void toolbarShortcutOpensHomeOnTheDonorList() {
        // Category 1's sub-category screen is the starting point because its toolbar carries the
        // bloodBank shortcut.
        app.launch(SubCategoryActivity.class, new Intent().putExtra("idCategory", 1));
        app.click("bloodBank");
        assertEquals(HomeActivity.class, app.current().getClass());
        // Any count above zero passes, as other tests add donors to the same server data.
        assertTrue(donors().getAdapter().getItemCount() > 0);
    }

    @Test
    public void donorsArePagedAndFilteredByBloodGroup() throws Exception {
        // Eleven b- donors are posted so the list has more than one page of 10; checking for 200
        // stops the test here if seeding fails.
        for (int i = 0; i < 11; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.server.baseUrl()
                    + "donates?name=Pager" + i + "&phone=0109" + i + "&city_id=1&blood_type=b-&lat=30&long=31").openConnection();
            c.setRequestMethod("POST");
            assertEquals(200, c.getResponseCode());
        }
        app.launch(HomeActivity.class, guestHome());
        app.click("blood");
        assertEquals(10, donors().getAdapter().getItemCount());
        int count = 0;
        // Each pass scrolls to the last item and settles so the next page can arrive; a pass that
        // adds nothing ends the loop, e.g. 10, then 20, then 26, then 26 again stops.
        while (count != donors().getAdapter().getItemCount()) {
            count = donors().getAdapter().getItemCount();
            donors().scrollToPosition(count - 1);
            app.settle();
        }
        assertTrue(count >= 15);
        // After full paging the last laid-out row must be Ahmed Nabil's.
        assertTrue(rows().get(rows().size() - 1).startsWith("Ahmed Nabil|"));

        chooseFilter(1); // A+
        // Both named A+ donors must be present and every laid-out row must end in "|A+".
        assertTrue(rows().contains("Ahmed Nabil|A+") && rows().contains("Laila Mahmoud|A+"));
        for (String row : rows()) assertTrue(row, row.endsWith("|A+"));
        chooseFilter(0); // all
        // Item 0 drops the filter and the list goes back to a first page of 10.
        assertEquals(10, donors().getAdapter().getItemCount());
    }

    /**
     * Opens the filter dialog and clicks the list row at the given index, passing the index as
     * both position and id; settle lets the filtered reload land before rows are read.
     */
    private void chooseFilter(int item) {
        app.click("filter");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        app.settle();
    }

    @Test
    public void guestAddsADonorWithAMapPointInCheckedOrder() {
        app.launch(HomeActivity.class, guestHome());
        app.click("blood").click("addDonor");
        assertEquals(AddDonorActivity.class, app.current().getClass());
        // The nanosecond suffix makes the name unique, so the first row can be matched to this
        // donor alone.
        String name = "Donor " + System.nanoTime();
        // Each press of subscribe shows the error of the first missing field only, so the fields
        // are filled one at a time and the order is checked.
        app.click("subscribe");
        assertEquals(app.current().getString(R.string.enter_name), ((TextView) app.view("donorName")).getError());
        app.type("donorName", name).click("subscribe");
        assertEquals(app.current().getString(R.string.enter_phone), ((TextView) app.view("donorPhone")).getError());
        app.type("donorPhone", "01055555555").click("subscribe");
        assertEquals(app.current().getString(R.string.enter_location), ((TextView) app.view("donorLocation")).getError());

        app.click("donorLocation");
        // Confirming before any point is picked must show the enter_location toast.
        app.click("btnConfirmLocation");
        assertEquals(app.current().getString(R.string.enter_location), AppDriver.lastToast());
        View map = app.view("mapView");
        // Taps 40 px right of and 30 px above the map's centre so a point is set; the field must
        // then read as two decimal numbers joined by ", ".
        tap(map, map.getWidth() / 2f + 40, map.getHeight() / 2f - 30);
        app.click("btnConfirmLocation");
        String location = ((TextView) app.view("donorLocation")).getText().toString();
        assertTrue(location, location.matches("[\\d.]+, [\\d.]+"));

        app.click("subscribe");
        // With name, phone and location set but no area chosen, the choose_area toast appears.
        assertEquals(app.current().getString(R.string.choose_area), AppDriver.lastToast());
        ((Spinner) app.view("spinnerAreas")).setSelection(2); // Giza -> its cities
        app.settle();
        // Choosing an area reloads the city spinner, whose selected entry must then be Dokki.
        assertEquals("Dokki", ((Spinner) app.view("spinnerCities")).getSelectedItem().toString());
        ((Spinner) app.view("spinnerBloodTypes")).setSelection(5); // AB-
        app.settle();
        app.click("subscribe");
        assertEquals(HomeActivity.class, app.current().getClass());
        assertEquals(name + "|AB-", rows().get(0));

        // The list is opened again from home, where the new donor is still first and its address
        // shows the chosen city.
        app.click("blood");
        assertEquals(name + "|AB-", rows().get(0));
        assertEquals("Dokki", ((TextView) app.view("address")).getText().toString());
        app.view("showItems").performClick();
        app.settle();
        assertEquals(View.VISIBLE, app.view("rel").getVisibility());
        app.view("call").performClick();
        assertEquals("tel:01055555555", shadowOf(app.current()).getNextStartedActivity().getDataString());
        // Registers an activity for VIEW intents with the geo scheme, so the goToSite click has a
        // handler to resolve to.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "Maps");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addDataScheme("geo");
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.current().getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(app.current().getPackageManager()).addIntentFilterForActivity(maps, geo);
        app.view("goToSite").performClick();
        // The geo URI carries the location without the space, e.g. "30.1, 31.2" gives
        // "geo:30.1,31.2?q=30.1,31.2(name)".
        String point = location.replace(", ", ",");
        assertEquals("geo:" + point + "?q=" + point + "(" + name + ")", shadowOf(app.current()).getNextStartedActivity().getDataString());
    }

    /**
     * Sends a DOWN then an UP at the same point, 50 ms apart with the same down time, so the view
     * sees one tap.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void signedInDonorGetsTheStoredPosition() {
        app.launch(LoginActivity.class, new Intent());
        app.type("edtPhone", "0100000001").type("edtPassword", "123456").click("btnLogin");
        app.click("blood").click("addDonor");
        // A signed-in user's form opens with the stored position already in the location field, so
        // no map tap is needed.
        assertEquals("30.0444, 31.2357", ((TextView) app.view("donorLocation")).getText().toString());
        String name = "Member " + System.nanoTime();
        app.type("donorName", name).type("donorPhone", "01066666666");
        ((Spinner) app.view("spinnerAreas")).setSelection(1);
        app.settle();
        app.click("subscribe");
        assertEquals(HomeActivity.class, app.current().getClass());
        assertEquals(name + "|A+", rows().get(0));
    }
}
