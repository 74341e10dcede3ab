/*
 * Drives the firm details screen under Robolectric against the server that AppDriver.startServer
 * starts, checking what it shows, what it sends and which outside intents it fires. Tests either
 * open the screen directly with open, which sets SharedClass.isLogin from whether a user is given,
 * or reach it through the home list, so the screen gets the extras the home row builds. newUser
 * registers a new account per test, so favourites, ratings and chats from one test do not carry
 * into another. openNow moves the clock by replacing the JVM-wide default time zone, and tearDown
 * puts the captured zone back.
 */
package panorama.zmzm_user;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import panorama.zmzm_user.Activity.ChatActivity;
import panorama.zmzm_user.Activity.DetailsActivity;
import panorama.zmzm_user.Activity.HomeActivity;
import panorama.zmzm_user.Activity.LoginActivity;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.Remote.ApiUtlis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    /**
     * Counter appended to each registered phone number, so two registrations whose nanoTime
     * remainders match still get different numbers in most cases.
     */
    private static int accounts;
    private final AppDriver app = new AppDriver();
    /**
     * Captured when the test instance is built, before any openNow call changes the default zone,
     * so tearDown restores the real one.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // The server must be running before newUser registers or any screen loads its data.
        AppDriver.startServer();
    }

    @After
    public void tearDown() {
        // openNow changes a JVM-wide default; without restoring it, later tests in the same JVM
        // would read a shifted clock.
        TimeZone.setDefault(zone);
    }

    /** A fresh account: the stand-in keeps favourites, views and chats per user. */
    private static UserData newUser() throws Exception {
        // Example: a nanoTime remainder of 123456 with accounts at 0 gives "01771234560", and the
        // counter is incremented after it is read.
        String phone = "0177" + System.nanoTime() % 1000000 + accounts++;
        // Runs the call synchronously on the test thread; if registration fails, body() is null
        // and the test stops here with a NullPointerException.
        return ApiUtlis.getUserService().Register("Nour Ali", "", phone, "123456", "123456", "", 30.0444, 31.2357)
                .execute().body().getData();
    }

    /** Opens the firm as a list row does (firmId, data, position); a null user opens it as a guest. */
    private void open(UserData user, int firmId) {
        // The screen reads the static sign-in flag, so it must be set before launch; for a guest
        // the data extra holds null.
        SharedClass.isLogin = user != null;
        app.launch(DetailsActivity.class, new Intent().putExtra("firmId", firmId).putExtra("data", user).putExtra("position", 0));
    }

    private void openFirstMostViewedFromHome(UserData user) {
        app.launch(HomeActivity.class, new Intent().putExtra("data", user).putExtra("isLogin", true));
        ((ViewGroup) app.view("rvMostWatched")).getChildAt(0).findViewById(R.id.Img).performClick();
        // Lets the details activity start and finish loading before the test looks at it.
        app.settle();
    }

    private int rows(String id) {
        // Counts the adapter's items, not the visible children, so rows scrolled off screen still
        // count.
        return ((RecyclerView) app.view(id)).getAdapter().getItemCount();
    }

    private String nextStarted() {
        // Each call consumes the next intent the application started and returns its data URI as
        // text, so calls must follow the clicks in the same order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    private int favouriteIcon() {
        // Returns the drawable resource the button's current image was created from, so tests can
        // compare it with R.drawable ids.
        return shadowOf(((FloatingActionButton) app.view("favourite")).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firmOpenedFromTheHomeListShowsItsDetails() throws Exception {
        openFirstMostViewedFromHome(newUser());
        assertEquals(DetailsActivity.class, app.current().getClass());
        assertTrue(app.view("lin").isShown());
        String screen = app.screenText();
        // Each expected string is also the assertion message, so a failure names the text that is
        // missing.
        for (String s : new String[]{"Working hours: 09:00 - 22:00 from Saturday to Thursday",
                "Family dentistry with modern equipment and a calm waiting room.", "0222000001",
                "12 Abbas El Akkad St, Nasr City", "Distance: 9.2 km", "Dental X-ray", "20% off whitening", "Wi-Fi",
                "Painless and quick, the staff were very kind."})
            assertTrue(s, screen.contains(s));
        assertEquals(4.5f, ((RatingBar) app.view("txtRate")).getRating(), 0.01f);
        ViewPager gallery = (ViewPager) app.view("viewPagerGallery");
        assertEquals(4, gallery.getAdapter().getCount());
        // Jumps to the third picture (index 2) without animation.
        gallery.setCurrentItem(2, false);
        app.settle();
        // The child whose left edge equals the scroll offset is the page on screen; only its image
        // is clicked, so the viewer must open at the picture the user saw.
        for (int i = 0; i < gallery.getChildCount(); i++)
            if (gallery.getChildAt(i).getLeft() == gallery.getScrollX())
                gallery.getChildAt(i).findViewById(R.id.image).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // The viewer's content root holds a ViewPager as its first child, and it must start on
        // index 2, the picture that was clicked.
        assertEquals(2, ((ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getCurrentItem());
    }

    @Test
    public void signedInRatingAndCommentAreAddedAndChangeTheAverage() throws Exception {
        UserData user = newUser();
        open(user, 13);
        assertEquals(1, rows("evalutions"));
        ((RatingBar) app.view("rate")).setRating(4);
        app.type("edtRate", "Quick oil change").click("enter");
        assertEquals("Thank you for your rating", AppDriver.lastToast());
        // The new evaluation is added to the list right away, without reopening the screen.
        assertEquals(2, rows("evalutions"));
        assertEquals("", ((TextView) app.view("edtRate")).getText().toString());
        // Reopening fetches the firm again, so the comment and the new average below come from the
        // server rather than the screen's own list.
        open(user, 13);
        assertTrue(app.screenText().contains("Quick oil change"));
        assertEquals(3.8f, ((RatingBar) app.view("txtRate")).getRating(), 0.01f);
    }

    @Test
    public void aCommentThatIsNotSavedDoesNotShowWithTheNextOne() throws Exception {
        open(newUser(), 14);
        int before = rows("evalutions");
        // While AppDriver.down is set the first comment is not saved; finally clears the flag even
        // if the click throws, so the second send and later tests run normally.
        AppDriver.down = true;
        try {
            app.type("edtRate", "lost").click("enter");
        } finally {
            AppDriver.down = false;
        }
        app.type("edtRate", "kept").click("enter");
        // Exactly one row is added: the comment that failed must not be kept and sent along with
        // the next one.
        assertEquals(before + 1, rows("evalutions"));
        assertTrue(app.screenText().contains("kept"));
        assertFalse(app.screenText().contains("lost"));
    }

    @Test
    public void aWebsiteWithoutSchemeOpensAsAWebAddress() {
        open(null, 15);
        // With checkActivities(true), starting an intent that no activity resolves throws, so the
        // click passes only if the browser below accepts the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // The browser accepts only VIEW intents with an http scheme, so a website stored without a
        // scheme has to be turned into an http address to reach it.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.current().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.current().getPackageManager()).addIntentFilterForActivity(browser, web);
        app.click("WebSite");
        assertEquals("http://charcoal.example", nextStarted());
    }

    @Test
    public void favouriteFlipsTheButtonAndTheFavouritesTab() throws Exception {
        UserData user = newUser();
        openFirstMostViewedFromHome(user);
        app.click("favourite");
        assertEquals("Added to favourites", AppDriver.lastToast());
        assertEquals(R.drawable.ic_favourite, favouriteIcon());
        // Going back to home and opening the favourites tab shows the firm the server now lists as
        // a favourite.
        app.back().click("menuFavourite");
        assertTrue(app.screenText().contains("Smile Dental Clinic"));
        // Opening the firm again shows whether the favourite state is loaded anew rather than kept
        // by the earlier screen.
        openFirstMostViewedFromHome(user);
        assertEquals(R.drawable.ic_favourite, favouriteIcon());
        app.click("favourite");
        assertEquals("Removed from favourites", AppDriver.lastToast());
        assertEquals(R.drawable.ic_unfavorite, favouriteIcon());
        app.back().click("menuFavourite");
        assertEquals(0, rows("favourites"));
    }

    @Test
    public void chatOpensTheChatThatCheckChatFinds() throws Exception {
        open(newUser(), 1);
        app.click("chat");
        assertEquals(ChatActivity.class, app.current().getClass());
        Intent chat = app.current().getIntent();
        // The chat id comes from the server's check-chat answer for this new account; the channel
        // name passed to the chat screen is built from that id.
        assertTrue(chat.getIntExtra("chatID", 0) > 1);
        assertEquals("chat-" + chat.getIntExtra("chatID", 0), chat.getStringExtra("channelName"));
    }

    @Test
    public void notificationRouteLoadsTheUserFromTheToken() throws Exception {
        UserData user = newUser();
        SharedClass.isLogin = true;
        // This route carries only a token and a firm id, with no data extra, so the screen has to
        // load the user itself; the favourite succeeding below shows it did.
        app.launch(DetailsActivity.class, new Intent().putExtra("is", true).putExtra("token", user.getToken()).putExtra("firmId", 1));
        assertTrue(app.screenText().contains("Distance: 9.2 km"));
        app.click("favourite");
        assertEquals("Added to favourites", AppDriver.lastToast());
    }

    @Test
    public void shareDialMapsSocialLinksAndSnap() {
        open(null, 1);
        app.click("Share");
        // Share goes through a chooser, and the real share intent travels inside its EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Smile Dental Clinic", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://firms.example/api/deep-link?id=1", share.getStringExtra(Intent.EXTRA_TEXT));
        app.click("phoneCall");
        // Each link is checked right after its click, because nextStarted consumes one started
        // intent per call.
        assertEquals("tel:0222000001", nextStarted());
        app.click("Maps");
        assertEquals("http://maps.google.com/maps?daddr=30.0561,31.33", nextStarted());
        app.click("Insta");
        assertEquals("http://instagram.com/_u/zmzm.directory", nextStarted());
        app.click("FaceBook");
        assertEquals("fb://page/zmzm.directory", nextStarted());
        app.click("WebSite");
        assertEquals("https://zmzm.example", nextStarted());
        // Snap starts no activity; it puts the handle on the clipboard, which is read back below.
        app.click("Snap");
        ClipboardManager clipboard = (ClipboardManager) app.current().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("zmzm.directory", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void guestIsAskedToSignInForFavouriteCommentAndChat() {
        open(null, 16);
        assertEquals(View.GONE, app.view("offersll").getVisibility());
        assertEquals(View.GONE, app.view("evaluationll").getVisibility());
        assertEquals(View.VISIBLE, app.view("advantagell").getVisibility());
        AlertDialog dialog = null;
        // Each of the three actions must raise the same sign-in prompt; the previous dialog is
        // dismissed first so getLatestDialog returns the new one.
        for (String id : new String[]{"enter", "chat", "favourite"}) {
            if (dialog != null) dialog.dismiss();
            app.click(id);
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(id, dialog.isShowing());
            assertEquals("Please sign in first", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        }
        // The prompt's positive button leads to the login screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        assertEquals(LoginActivity.class, app.current().getClass());
    }

    /** Opens the firm with the device clock moved to the given weekday and hour (at :30). */
    private boolean openNow(int weekday, int hour, int firmId) {
        // Holds the current instant in UTC; its fields are then moved to the wanted weekday and
        // hour within the same US week, which starts on Sunday.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        long now = c.getTimeInMillis();
        c.set(Calendar.DAY_OF_WEEK, weekday);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 30);
        // The gap between target and now becomes the default zone's offset, so local time reads
        // the target weekday and hour at :30 while the system clock stays put. Example: now Monday
        // 10:00 UTC and target Wednesday 12:30 give an offset of two days and 2.5 hours.
        TimeZone.setDefault(new SimpleTimeZone((int) (c.getTimeInMillis() - now), "Shifted"));
        open(null, firmId);
        // The Status view is visible only when the screen counts the firm as open now.
        return app.view("Status").getVisibility() == View.VISIBLE;
    }

    @Test
    public void openNowFollowsTheHoursAndTheWorkingDays() {
        // Firm 1: 09:00-22:00, Saturday to Thursday; firm 17: 18:00-02:00 every day; firm 15:
        // 12:00-23:59, Monday to Saturday (a week that wraps past Friday).
        assertTrue(openNow(Calendar.WEDNESDAY, 12, 1));
        // Saturday is the first day of the Saturday-to-Thursday week, so it counts as open.
        assertTrue(openNow(Calendar.SATURDAY, 12, 1));
        assertFalse(openNow(Calendar.WEDNESDAY, 23, 1));
        // Friday is the only day outside the working days, so even midday is closed.
        assertFalse(openNow(Calendar.FRIDAY, 12, 1));
        assertTrue(openNow(Calendar.WEDNESDAY, 20, 17));
        // Thursday 01:30 lies inside Wednesday's 18:00-02:00 span, so hours past midnight still
        // count as open.
        assertTrue(openNow(Calendar.THURSDAY, 1, 17));
        // Midday falls between the 02:00 close and the 18:00 opening.
        assertFalse(openNow(Calendar.THURSDAY, 12, 17));
        assertTrue(openNow(Calendar.SATURDAY, 13, 15));
        assertTrue(openNow(Calendar.TUESDAY, 13, 15));
        // Sunday is the one day outside Monday to Saturday.
        assertFalse(openNow(Calendar.SUNDAY, 13, 15));
    }
}
