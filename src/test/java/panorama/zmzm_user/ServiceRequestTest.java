/*
 * Drives the request-a-service flow in Robolectric against the server that AppDriver.startServer()
 * starts. Each test signs in with ChatTest.freshUser(), opens the search screen through
 * btnRequestService, and then checks the spinners, the search checks, the picking of services and
 * the firm list and chat that follow. The helpers work on the shared AppDriver and call
 * app.settle() after each change, so every assertion sees the screen after that change has taken
 * effect. Expected counts, names and ids come from the data the server returns, so they change if
 * that data changes.
 */
package panorama.zmzm_user;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import panorama.zmzm_user.Activity.AvailableServicesActivity;
import panorama.zmzm_user.Activity.ChatActivity;
import panorama.zmzm_user.Activity.HomeActivity;
import panorama.zmzm_user.Activity.RequestServiceActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTest {
    /**
     * JUnit 4 makes a new test-class instance for each test method, so each test gets its own
     * driver and starts again from setUp.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        ChatTest.signIn(app, ChatTest.freshUser());
        app.click("btnRequestService");
    }

    /**
     * The count covers every adapter entry, including position 0, which the screen starts on and
     * which search treats as nothing chosen.
     */
    private int count(String spinner) {
        return ((Spinner) app.view(spinner)).getAdapter().getCount();
    }

    /**
     * app.settle() follows so that the effects of the pick, such as the cities spinner filling
     * after a governorate is chosen, are in place before the caller checks them.
     */
    private void choose(String spinner, int position) {
        ((Spinner) app.view(spinner)).setSelection(position);
        app.settle();
    }

    /**
     * position is an adapter position. findViewHolderForAdapterPosition returns null for a row
     * that is not laid out, so only rows on screen can be tapped. id is a view id name, looked up
     * in the app package's resources.
     */
    private void tap(String list, int position, String id) {
        RecyclerView rv = (RecyclerView) app.view(list);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        row.findViewById(app.current().getResources().getIdentifier(id, "id", "panorama.zmzm_user")).performClick();
        app.settle();
    }

    /**
     * This picks a governorate and a section but no city, and the tests that use it show that
     * search still opens the services screen.
     */
    private void openServicesOfDentistsInNasrCity() {
        choose("spinnerGovernorate", 1);
        choose("spinnerMainSection", 1);
        app.click("search");
    }

    @Test
    public void requestFindsTheFirmsOfferingTheServicesAndOpensAChatLabelledWithTheTappedFirmsServices() {
        assertEquals(4, count("spinnerGovernorate"));
        assertEquals(4, count("spinnerMainSection"));
        choose("spinnerGovernorate", 1);
        // Choosing a governorate fills the cities spinner, and choosing a section fills the
        // sub-section spinner.
        assertEquals(3, count("spinnerCities"));
        choose("spinnerMainSection", 1);
        assertEquals(12, count("spinnerSubSection"));
        app.click("search");
        assertEquals(RequestServiceActivity.class, app.current().getClass());
        // This checks that the first three service names appear one after another, in screen
        // order.
        assertTrue(app.screenText().contains("Cleaning\nWhitening\nFillings"));
        tap("recyclerServices", 0, "serviceCard");
        tap("recyclerServices", 2, "serviceCard");
        assertEquals("2", ((TextView) app.view("selectedServicesNumber")).getText().toString());
        app.click("requestService");
        assertEquals(AvailableServicesActivity.class, app.current().getClass());
        String firms = app.screenText();
        // Each firm's name is followed by its services joined with commas. The other firm must not
        // be listed for this choice.
        assertTrue(firms.contains("Smile Dental Clinic\nCleaning,Whitening,Fillings,Dental X-ray\nPearl Dental Care\n"
                + "Cleaning,Fillings,Braces\nTooth Fairy Kids Dentistry"));
        assertFalse(firms.contains("City Stars Dental"));
        // Row 1 is Pearl Dental Care, so the chat header shows that firm's own service list, not
        // just the two services picked.
        tap("providersRecycler", 1, "lin");
        assertEquals(ChatActivity.class, app.current().getClass());
        assertEquals("Cleaning,Fillings,Braces", ((TextView) app.view("txtService")).getText().toString());
        assertEquals(View.VISIBLE, app.view("emptyChat").getVisibility());
    }

    @Test
    public void searchChecksCategoryThenCityAndHandsOnTheChosenIds() {
        // With nothing chosen, the category check comes first, so the toast asks for a category
        // even though no city is set either.
        app.click("search");
        assertEquals(app.current().getString(R.string.choose_category), AppDriver.lastToast());
        choose("spinnerMainSection", 1);
        app.click("search");
        assertEquals(app.current().getString(R.string.choose_c), AppDriver.lastToast());
        choose("spinnerGovernorate", 1);
        choose("spinnerCities", 1);
        app.click("search");
        Bundle extras = app.current().getIntent().getExtras();
        assertEquals(RequestServiceActivity.class, app.current().getClass());
        // The extras carry ids from the chosen entries. City position 1 carries id 2, and with no
        // sub-section picked, sub_category_id is 1.
        assertEquals(2, extras.getInt("city_id"));
        assertEquals(1, extras.getInt("sub_category_id"));
    }

    @Test
    public void tapsSelectAndDeselectWithTheCounterAndTheIdsAreJoinedInTapOrder() {
        openServicesOfDentistsInNasrCity();
        app.click("requestService");
        // Requesting with no service selected shows this toast and leaves the user on the services
        // screen.
        assertEquals(app.current().getString(R.string.please_select_service), AppDriver.lastToast());
        assertEquals(RequestServiceActivity.class, app.current().getClass());
        // The taps go to rows 0, 3 and 2, then to 0 again, which deselects it. Rows 3 and 2 remain
        // selected in tap order, so the counter reads 2 and the ids join as "4,3".
        tap("recyclerServices", 0, "serviceCard");
        tap("recyclerServices", 3, "serviceCard");
        tap("recyclerServices", 2, "serviceCard");
        tap("recyclerServices", 0, "serviceCard");
        assertEquals("2", ((TextView) app.view("selectedServicesNumber")).getText().toString());
        app.click("requestService");
        assertEquals(AvailableServicesActivity.class, app.current().getClass());
        assertEquals("4,3", app.current().getIntent().getStringExtra("services"));
        assertTrue(app.screenText().contains("Pearl Dental Care"));
        // For services 4 and 3, exactly one firm is listed.
        assertEquals(1, ((RecyclerView) app.view("providersRecycler")).getAdapter().getItemCount());
    }

    /** An area and a category are chosen, and the user goes back before their lists arrive. */
    @Test
    public void listsArrivingAfterTheScreenWasLeftAreDropped() {
        // The driver's server monitor is held while the picks and the back press run, and
        // app.settle() comes only after it is released.
        synchronized (AppDriver.server) {
            ((Spinner) app.view("spinnerGovernorate")).setSelection(1);
            ((Spinner) app.view("spinnerMainSection")).setSelection(1);
            // idle() runs the main looper's queued work, so the selection listeners fire before
            // back is pressed.
            shadowOf(Looper.getMainLooper()).idle();
            app.current().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        app.settle();
        // The test passes if the late lists cause no crash and Home stays in front with its title.
        assertEquals(HomeActivity.class, app.current().getClass());
        assertEquals("Home", ((TextView) app.view("txtTitle")).getText().toString());
    }
}
