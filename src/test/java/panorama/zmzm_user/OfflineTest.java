/*
 * Checks that each screen in SCREENS reacts to connectivity broadcasts by showing its
 * no-connection dialog. network sets the shadow connectivity manager's active network, sends
 * CONNECTIVITY_ACTION and runs the main looper, so receivers handle it before the next assertion.
 * dialogOf matches a dialog by its activity and its try-again view, because screens launched
 * earlier in the loop receive the broadcast too. The first test takes each screen through offline,
 * retry while offline, retry online and cancel; the second checks that a screen in the background
 * shows no dialog and that one back in front shows exactly one.
 */
package panorama.zmzm_user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import panorama.zmzm_user.Activity.ActivationActivity;
import panorama.zmzm_user.Activity.AddDonorActivity;
import panorama.zmzm_user.Activity.AvailableServicesActivity;
import panorama.zmzm_user.Activity.ChangePasswordActivity;
import panorama.zmzm_user.Activity.ChatActivity;
import panorama.zmzm_user.Activity.DetailsActivity;
import panorama.zmzm_user.Activity.FirmsActivity;
import panorama.zmzm_user.Activity.RegisterActivity;
import panorama.zmzm_user.Activity.RequestServiceActivity;
import panorama.zmzm_user.Activity.SubCategoryActivity;
import panorama.zmzm_user.Classes.SharedClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    private static void network(boolean online) {
        Context context = RuntimeEnvironment.getApplication();
        NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the queued broadcast on the main looper so each screen has reacted before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The showing connection dialog that belongs to the activity (earlier screens get the broadcast too). */
    private static Dialog dialogOf(Activity activity) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (((ContextWrapper) d.getContext()).getBaseContext() == activity && d.isShowing() && d.findViewById(R.id.tryagain) != null) found = d;
        return found;
    }

    private static final Class<?>[] SCREENS = {ActivationActivity.class, AddDonorActivity.class, AvailableServicesActivity.class,
            ChangePasswordActivity.class, ChatActivity.class, DetailsActivity.class, FirmsActivity.class,
            RegisterActivity.class, RequestServiceActivity.class, SubCategoryActivity.class};

    /**
     * One intent carries all these extras and is used to launch every screen in SCREENS.
     */
    private static Intent extras() {
        return new Intent().putExtra("firmId", 1).putExtra("idCategory", 1).putExtra("idSubCategory", 1).putExtra("city_id", 1)
                .putExtra("sub_category_id", 1).putExtra("subCat", 1).putExtra("chatID", 1).putExtra("channelName", "chat-1");
    }

    @Test
    public void offlineBroadcastOpensTheDialogTryAgainNeedsTheNetworkCancelLeaves() throws Exception {
        AppDriver.startServer();
        SharedClass.isLogin = false;
        for (Class<?> screen : SCREENS) {
            // Each screen starts online, so no dialog may be showing right after launch.
            network(true);
            Activity activity = new AppDriver().launch(screen.asSubclass(Activity.class), extras());
            String name = screen.getSimpleName();
            assertNull(name, dialogOf(activity));
            network(false);
            Dialog dialog = dialogOf(activity);
            assertNotNull(name, dialog);
            // Retrying while still offline must keep the dialog open.
            dialog.findViewById(R.id.tryagain).performClick();
            assertTrue(name, dialog.isShowing());
            network(true);
            dialog.findViewById(R.id.tryagain).performClick();
            assertFalse(name, dialog.isShowing());
            network(false);
            // A new offline broadcast opens a new dialog, and its cancel button must finish the
            // screen.
            dialogOf(activity).findViewById(R.id.cancel).performClick();
            assertTrue(name, activity.isFinishing());
        }
    }

    /** A screen in the background opens no dialog; back in front, one offline broadcast opens one dialog. */
    @Test
    public void aStoppedScreenOpensNoDialogAndARestartedOneOpensOnlyOne() throws Exception {
        AppDriver.startServer();
        SharedClass.isLogin = false;
        for (Class<?> screen : SCREENS) {
            network(true);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen.asSubclass(Activity.class), extras()).setup();
            String name = screen.getSimpleName();
            // The screen is moved to the background before the offline broadcast, so it must not
            // react to it.
            controller.pause().stop();
            network(false);
            assertNull(name, dialogOf(controller.get()));
            network(true);
            // The screen comes back while online, so the single offline broadcast below is the
            // only one it sees in front.
            controller.restart().resume();
            network(false);
            int shown = 0;
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (((ContextWrapper) d.getContext()).getBaseContext() == controller.get() && d.isShowing() && d.findViewById(R.id.tryagain) != null)
                    shown++;
            // Exactly one dialog, so the broadcast sent while stopped must not have left a second
            // one behind.
            assertEquals(name, 1, shown);
            network(true);
            // Destroying the screen ends its lifecycle before the next screen in the loop is
            // built.
            controller.pause().stop().destroy();
        }
    }
}
