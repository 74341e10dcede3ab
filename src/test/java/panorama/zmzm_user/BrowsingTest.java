/*
 * Robolectric tests over HomeActivity, its tabs and the screens reached from it (sub-categories,
 * firm lists, details, pictures), run against a server started before each test. A test starts as
 * a guest through home(null) or as an account made by newUser or signIn with the same UserService
 * the app uses, and often seeds data first by calling that service directly (likes, firm views,
 * chat messages). Row helpers find a row by adapter position and a child view by its resource id
 * name, then click and call settle so answers can land. Failures are made by setting
 * AppDriver.down around a step and resetting it in finally; refuseAPageThenScrollLess is shared
 * with ChatTest.
 */
package panorama.zmzm_user;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import panorama.zmzm_user.Activity.DetailsActivity;
import panorama.zmzm_user.Activity.FirmsActivity;
import panorama.zmzm_user.Activity.HomeActivity;
import panorama.zmzm_user.Activity.OpenPictureActivity;
import panorama.zmzm_user.Activity.SubCategoryActivity;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.RetrofitClient;
import panorama.zmzm_user.Remote.UserService;

import java.time.Duration;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, categories, firm lists, likes and HomeActivity's tabs, played against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    /**
     * Static, so it keeps counting across the class's test instances and each new phone number
     * differs even within the same clock reading.
     */
    private static int accounts;
    private final AppDriver app = new AppDriver();
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp, after the server is started.
     */
    private UserService api;

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        api = ApiUtlis.getUserService();
    }

    private UserData signIn(String phone) throws Exception {
        // Every account here uses password "123456"; a refused login gives no body and fails with
        // a NullPointerException here.
        return api.loginUser(phone, "123456", "t").execute().body().getData();
    }

    /** A fresh account, so tests that change favourites, views or notifications share nothing. */
    private UserData newUser() throws Exception {
        // String concatenation appends the clock remainder and then the counter, e.g. a remainder
        // of 123456 on the third account gives "01551234563".
        String phone = "0155" + System.nanoTime() % 1000000 + (++accounts);
        return api.Register("Browser", "", phone, "123456", "123456", "t", 0, 0).execute().body().getData();
    }

    private void home(UserData user) {
        // The static flag is set along with the extras so both agree at launch; a null user means
        // a guest.
        SharedClass.isLogin = user != null;
        app.launch(HomeActivity.class, new Intent().putExtra("data", user).putExtra("isLogin", user != null));
    }

    private RecyclerView list(String id) {
        return (RecyclerView) app.view(id);
    }

    private int count(String listId) {
        return list(listId).getAdapter().getItemCount();
    }

    private View row(String listId, int position, String id) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so callers only ask
        // for visible positions; the child id is resolved from its name with getIdentifier.
        return list(listId).findViewHolderForAdapterPosition(position).itemView
                .findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName()));
    }

    private String name(String listId, int position) {
        return ((TextView) row(listId, position, "firmName")).getText().toString();
    }

    private void tap(String listId, int position, String id) {
        row(listId, position, id).performClick();
        app.settle();
    }

    private void open(String listId, int position) {
        list(listId).findViewHolderForAdapterPosition(position).itemView.performClick();
        app.settle();
    }

    private void scrollToEnd(String listId) {
        // 100000 px reaches the end of any list here; settle lets the next page's answer arrive.
        list(listId).scrollBy(0, 100000);
        app.settle();
    }

    /** A page is refused (HTTP 503), then a shorter scroll at the end: a further scroll must still page. */
    static void refuseAPageThenScrollLess(AppDriver app, String listId) {
        RecyclerView list = (RecyclerView) app.view(listId);
        AppDriver.down = true;
        try {
            list.scrollBy(0, 100000);
            app.settle();
        } finally {
            AppDriver.down = false;
        }
        list.scrollBy(0, -10);
        app.settle();
    }

    /** Opens a tab and goes home before the tab's answer arrives; the answer comes after. */
    private void leaveBeforeTheAnswer(String tab) {
        FragmentManager tabs = ((HomeActivity) app.current()).getSupportFragmentManager();
        app.view(tab).performClick();
        tabs.executePendingTransactions();
        app.view("menuHome").performClick();
        tabs.executePendingTransactions();
        app.settle();
        assertEquals(tab, "Home", title());
    }

    private String title() {
        return ((TextView) app.view("txtTitle")).getText().toString();
    }

    private boolean highlighted(String menuId) {
        // An entry counts as highlighted when its text colour equals colorPrimary.
        return ((TextView) app.view(menuId)).getCurrentTextColor() == ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @Test
    public void homeShowsSliderCategoriesAndTwoFirmsEach_aSlideOpensItsPicture() {
        home(null);
        // The slider caption and all three category names must be in the screen text, and each
        // home firm list holds two firms.
        String screen = app.screenText();
        assertTrue(screen.contains("Free check-up week at Smile Dental"));
        assertTrue(screen.contains("Medical") && screen.contains("Cars") && screen.contains("Food"));
        assertEquals(2, count("rvMostWatched"));
        assertEquals(2, count("rvTopRated"));
        app.click("firmImage");
        assertEquals(OpenPictureActivity.class, app.current().getClass());
        assertTrue(app.current().getIntent().getStringExtra("imageURL").endsWith("/images/slide-dental.png"));
        // a slide the pager lets go of leaves it, so swiping back and forth adds no copies
        ViewPager slider = (ViewPager) app.back().view("viewpager");
        // Jumps to slide 2 and back without smooth scrolling; the pager then keeps two children,
        // the current slide and its neighbour, so dropped slides were removed.
        slider.setCurrentItem(2, false);
        slider.setCurrentItem(0, false);
        assertEquals(2, slider.getChildCount());
    }

    @Test
    public void showAllOpensFirmsInTheMatchingMode() {
        home(null);
        // The first name in each home list is kept, so each show-all screen can be checked to
        // start with the same firm.
        String topRated = name("rvTopRated", 0), mostViewed = name("rvMostWatched", 0);
        app.click("txtShowAllTopRated");
        assertEquals(FirmsActivity.class, app.current().getClass());
        assertEquals("Top rated", ((TextView) app.view("title")).getText().toString());
        assertEquals(topRated, name("firmsRecycler", 0));
        app.back().click("txtShowAllMostWatched");
        assertEquals("Most viewed", ((TextView) app.view("title")).getText().toString());
        assertEquals(mostViewed, name("firmsRecycler", 0));
    }

    /** Category 1 has 12 sub-categories and its first, Dentists, 12 firms: both lists page at 10. */
    @Test
    public void categoryOpensPagedSubCategoriesThenPagedFirms() {
        home(null);
        open("rvCategories", 0);
        assertEquals(SubCategoryActivity.class, app.current().getClass());
        assertEquals(10, count("subcategory"));
        // The first sub-category's row shows its firm count, 12.
        assertEquals("12", ((TextView) row("subcategory", 0, "firmCount")).getText().toString());
        scrollToEnd("subcategory");
        assertEquals(12, count("subcategory"));
        // Scrolls back up so row 0 is laid out before open() asks for its holder.
        list("subcategory").scrollToPosition(0);
        app.settle();
        open("subcategory", 0);
        assertEquals(FirmsActivity.class, app.current().getClass());
        assertEquals(10, count("firmsRecycler"));
        scrollToEnd("firmsRecycler");
        assertEquals(12, count("firmsRecycler"));
    }

    /** A page that fails, and a scroll back up at the end of the list, leave paging working. */
    @Test
    public void pagingResumesAfterAFailedPageAndAScrollBackAtTheEnd() {
        home(null);
        open("rvCategories", 0);
        // For each list a refused page leaves 10 rows; scrolling up 1 px and down again at the end
        // must request the page anew and reach 12; opening row 0 of the sub-category list leads to
        // the firm list used in the next pass.
        for (String id : new String[]{"subcategory", "firmsRecycler"}) {
            AppDriver.down = true;
            try {
                scrollToEnd(id);
            } finally {
                AppDriver.down = false;
            }
            assertEquals(id, 10, count(id));
            list(id).scrollBy(0, -1);
            app.settle();
            list(id).scrollBy(0, 1);
            app.settle();
            assertEquals(id, 12, count(id));
            list(id).scrollToPosition(0);
            app.settle();
            open(id, 0);
        }
    }

    @Test
    public void aSignedInUsersLocationIsSentFromSubCategories() throws Exception {
        UserData user = newUser();
        // The device is placed at 30.0561, 31.33 with fine location granted, and the first firm
        // must then show a distance of "0.0 km".
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.0561);
        here.setLongitude(31.33);
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        home(user);
        open("rvCategories", 0);
        open("subcategory", 0);
        assertEquals("Smile Dental Clinic", name("firmsRecycler", 0));
        assertEquals("0.0 km", ((TextView) row("firmsRecycler", 0, "firmFrom")).getText().toString());
    }

    @Test
    public void aGuestIsAskedToSignInToLikeOrOpenPrivateTabs_mostWatchedPages() {
        home(null);
        app.click("txtShowAllMostWatched");
        // A guest liking from a firm list gets a sign-in dialog, as do the private tabs, each of
        // which leaves the title on Home; in the Most viewed tab the same like gives a toast
        // instead.
        tap("firmsRecycler", 0, "addToFavourite");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(app.screenText().contains("Please sign in first"));
        ShadowDialog.getLatestDialog().dismiss();
        app.back();
        for (String menu : new String[]{"menuFavourite", "menuNotifications", "menuInbox"}) {
            app.click(menu);
            assertTrue(menu, app.screenText().contains("Please sign in first"));
            ShadowDialog.getLatestDialog().dismiss();
            assertEquals("Home", title());
        }
        app.click("menuMost");
        tap("mostWatched", 0, "addToFavourite");
        assertEquals("Please sign in first", AppDriver.lastToast());
        assertEquals(10, count("mostWatched"));
        refuseAPageThenScrollLess(app, "mostWatched");
        scrollToEnd("mostWatched");
        // The tab pages from 10 to 17 rows even after a refused page and a shorter scroll.
        assertEquals(17, count("mostWatched"));
    }

    @Test
    public void likeAndUnlikeFromFirmsAndTheMostWatchedTab_favouritesListsTheLiked() throws Exception {
        UserData user = newUser();
        // Opening firm 10 once with the user's token leaves this user's Most viewed tab with
        // exactly one row.
        api.GetSingleFirm(10, "Bearer " + user.getToken()).execute();
        home(user);
        app.click("txtShowAllMostWatched");
        String liked = name("firmsRecycler", 1);
        tap("firmsRecycler", 1, "addToFavourite");
        assertEquals("Added to favourites", AppDriver.lastToast());
        app.back().click("menuMost");
        assertEquals(1, count("mostWatched"));
        tap("mostWatched", 0, "addToFavourite");
        assertEquals("Added to favourites", AppDriver.lastToast());
        // A second tap on the same row's like button undoes the first.
        tap("mostWatched", 0, "addToFavourite");
        assertEquals("Removed from favourites", AppDriver.lastToast());
        app.click("menuFavourite");
        assertEquals(1, count("favourites"));
        // The favourites tab ends with one row, the firm liked from the firm list, since the like
        // in the tab was undone.
        assertEquals(liked, name("favourites", 0));
    }

    @Test
    public void aFavouriteOpensItsDetails_unlikingRemovesTheRow() throws Exception {
        UserData user = newUser();
        // Firm 3 is liked through the API before launch, so its row is the only favourite.
        api.FAVOURITE_RESPONSE_CALL("en", "Bearer " + user.getToken(), 3).execute();
        home(user);
        app.click("menuFavourite");
        assertEquals("Favourites", title());
        assertEquals("Heliopolis Dental Center", name("favourites", 0));
        tap("favourites", 0, "Img");
        assertEquals(DetailsActivity.class, app.current().getClass());
        assertTrue(app.screenText().contains("20 Baghdad St, Heliopolis"));
        app.back();
        // Unliking in the favourites tab removes the row at once.
        tap("favourites", 0, "addToFavourite");
        assertEquals(0, count("favourites"));
        assertEquals("Removed from favourites", AppDriver.lastToast());
    }

    @Test
    public void favouritesPageOnAfterARefusedPageAndAShorterScroll() throws Exception {
        UserData user = newUser();
        // Eleven likes make the favourites list need a second page of one row.
        for (int firm = 1; firm <= 11; firm++) api.FAVOURITE_RESPONSE_CALL("en", "Bearer " + user.getToken(), firm).execute();
        home(user);
        app.click("menuFavourite");
        assertEquals(10, count("favourites"));
        refuseAPageThenScrollLess(app, "favourites");
        scrollToEnd("favourites");
        assertEquals(11, count("favourites"));
    }

    @Test
    public void rowActionsExpandOpenTheMapOrTheStoreAndDial() {
        home(null);
        app.click("txtShowAllTopRated");
        row("firmsRecycler", 0, "showItems").performClick();
        // Advances the main looper a full second, so delayed work posted by the click has run
        // before rel's visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, row("firmsRecycler", 0, "rel").getVisibility());
        row("firmsRecycler", 0, "makeCall").performClick();
        Intent dial = shadowOf(app.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + ((TextView) row("firmsRecycler", 0, "firmPhone")).getText(), dial.getDataString());
        // Before any geo handler exists, goToSite opens the store page for the maps package; after
        // one is registered it sends a geo URI ending in the firm's name in brackets.
        row("firmsRecycler", 0, "goToSite").performClick();
        assertEquals("market://details?id=com.google.android.apps.maps", shadowOf(app.current()).getNextStartedActivity().getDataString());
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "Maps");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(maps, geo);
        row("firmsRecycler", 0, "goToSite").performClick();
        String uri = shadowOf(app.current()).getNextStartedActivity().getDataString();
        assertTrue(uri, uri.startsWith("geo:") && uri.endsWith("(" + name("firmsRecycler", 0) + ")"));
    }

    @Test
    public void offersTabListsTheOffers() {
        home(null);
        app.click("menuOffers");
        // The offers tab must list four offers.
        assertEquals(4, count("offers"));
        assertTrue(app.screenText().contains("20% off whitening"));
    }

    /** 11 answers make 11 notifications: the tab shows 10, newest first, and the 11th on scrolling (also after a refused page). */
    @Test
    public void aFirmsAnswerInTheUsersChatBecomesANotification_theTabPages() throws Exception {
        // The account with phone 0100000002 answers in the new user's chat with firm 1, eleven
        // times, so the newest notification reads "Answer 11".
        UserData user = newUser(), owner = signIn("0100000002");
        // checkChat opens the user's chat with firm 1 and returns its id.
        int chat = api.checkChat("en", "Bearer " + user.getToken(), 1).execute().body().getData().getChatId();
        for (int i = 1; i <= 11; i++) api.sendMessage("Bearer " + owner.getToken(), chat, "Answer " + i).execute();
        home(user);
        app.click("menuNotifications");
        assertEquals("Notifications", title());
        assertEquals(10, count("notifications"));
        assertEquals("Smile Dental Clinic: Answer 11", ((TextView) row("notifications", 0, "notificationBody")).getText().toString());
        refuseAPageThenScrollLess(app, "notifications");
        scrollToEnd("notifications");
        assertEquals(11, count("notifications"));
    }

    /** Back on a tab returns home, whose slider and categories are not appended again; Back on home leaves. */
    @Test
    public void eachMenuEntryShowsItsTabTitledAndHighlighted() throws Exception {
        home(signIn("0100000001"));
        assertTrue(highlighted("menuHome"));
        // Each pair is a menu entry and the title its tab must show.
        String[][] tabs = {{"menuMost", "Most viewed"}, {"menuFavourite", "Favourites"}, {"menuOffers", "Offers"},
                {"menuNotifications", "Notifications"}, {"menuInbox", "Chat"}, {"menuMap", "Subscribers"},
                {"menuContact", "Contact us"}, {"menuRequest", "Request a service"}};
        for (String[] tab : tabs) {
            app.click(tab[0]);
            assertEquals(tab[1], title());
            // The request entry is exempt from the highlight check.
            assertTrue(tab[0], highlighted(tab[0]) || tab[0].equals("menuRequest"));
            assertFalse(highlighted("menuHome"));
            app.back();
            assertEquals("Home", title());
            assertTrue(highlighted("menuHome"));
            // After each return home the category list and slider still hold three items, so
            // nothing was appended again.
            assertEquals(3, count("rvCategories"));
            assertEquals(3, ((ViewPager) app.view("viewpager")).getAdapter().getCount());
        }
        // Back pressed on home must finish the activity.
        app.back();
        assertTrue(app.current().isFinishing());
    }

    @Test
    public void theBloodBankShortcutOpensHomeOnTheBloodBank() {
        home(null);
        // The shortcut is clicked from the top-rated FirmsActivity.
        app.click("txtShowAllTopRated").click("bloodBank");
        assertEquals(HomeActivity.class, app.current().getClass());
        assertEquals("Blood bank", title());
    }

    /** With the server held, the user leaves home before its answer; the late answer must not crash the tab. */
    @Test
    public void aTabOpenedBeforeTheHomeDataArrivesStays() {
        SharedClass.isLogin = false;
        HomeActivity activity;
        // The activity is built and its Offers tab opened while this thread holds
        // AppDriver.server's lock; the lock is released before the wait below.
        synchronized (AppDriver.server) {
            activity = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
            activity.findViewById(R.id.menuOffers).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The dispatcher comes from the OkHttpClient behind the Retrofit client for Base_Url; the
        // loop yields until no call is running, then idling runs the answers posted to the main
        // thread.
        Dispatcher calls = ((OkHttpClient) RetrofitClient.getClient(ApiUtlis.Base_Url).callFactory()).dispatcher();
        while (calls.runningCallsCount() > 0) Thread.yield();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Offers", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
    }

    /** Answers, served or refused, that arrive after their tab was left are dropped. */
    @Test
    public void answersArrivingAfterTheirTabWasLeftAreDropped() throws Exception {
        home(signIn("0100000001"));
        // Every tab is left once while answers are served and once while they are refused; finally
        // resets the flag for later tests.
        String[] tabs = {"menuMost", "menuFavourite", "menuOffers", "menuNotifications", "menuInbox", "menuRequest"};
        for (String tab : tabs) leaveBeforeTheAnswer(tab);
        AppDriver.down = true;
        try {
            for (String tab : tabs) leaveBeforeTheAnswer(tab);
        } finally {
            AppDriver.down = false;
        }
    }

    /** Recreated on a tab (e.g. turned), the hub restores its fragments and starts again from home. */
    @Test
    public void aHubRecreatedOnATabStartsAgainFromHome() {
        SharedClass.isLogin = false;
        // The hub is recreated while on the Offers tab, and after that the title must read Home.
        ActivityController<HomeActivity> hub = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        hub.get().findViewById(R.id.menuOffers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        hub.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", ((TextView) hub.get().findViewById(R.id.txtTitle)).getText().toString());
        hub.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hub.get().isFinishing());
        // Waits for calls still running and idles the main looper, so their answers land before
        // the test ends.
        Dispatcher calls = ((OkHttpClient) RetrofitClient.getClient(ApiUtlis.Base_Url).callFactory()).dispatcher();
        while (calls.runningCallsCount() > 0) Thread.yield();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
