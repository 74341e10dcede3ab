/*
 * Process-wide state and UI helpers: login flags read by screens, the stored language, a dialog
 * that offers sign-in, and Back-key handling on a root view. back and backFinish share onBack,
 * which either pops the fragment back stack or finishes the activity.
 */
package panorama.zmzm_user.Classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import panorama.zmzm_user.Activity.LoginActivity;
import panorama.zmzm_user.R;

public class SharedClass {
    /**
     * Static, so every screen sees the same value; fragments send a Bearer token only while it is
     * true.
     */
    public static boolean isLogin;
    public static boolean chatActivityIsOpen;

    /**
     * The stored language code (prefs file = package name, key "language"), "ar" by default.
     */
    public static String getLocalization(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getString("language", "ar");
    }

    public static void setDialog(Context context) {
        // The negative button has no listener and only closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(R.string.must_login)
                .setPositiveButton(R.string.login_sign_in, (dialog, which) -> context.startActivity(new Intent(context, LoginActivity.class)))
                .setNegativeButton(R.string.close, null)
                .show();
    }

    /**
     * The Back key on a tab's root view pops the back stack (returning to home); with an empty
     * stack the key is left to the activity.
     */
    public static void back(View view, FragmentManager fragmentManager) {
        onBack(view, fragmentManager, null);
    }

    public static void backFinish(View view, Context context) {
        // The context must be an Activity, or the cast throws.
        onBack(view, null, (Activity) context);
    }

    private static void onBack(View view, FragmentManager fragmentManager, Activity activity) {
        // A key listener only gets keys while its view has focus, so the view is made focusable
        // and takes focus on each call.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK
                    || (fragmentManager != null && fragmentManager.getBackStackEntryCount() == 0))
                return false;
            // Back sends a down and an up event; both are consumed, but only the up acts, so one
            // press pops or finishes once.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (fragmentManager != null) fragmentManager.popBackStack();
                else activity.finish();
            }
            return true;
        });
    }
}
