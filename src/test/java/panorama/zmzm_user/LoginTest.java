/*
 * Covers sign-in, stored sessions, guest entry and sign-out on the login screen under Robolectric,
 * against the server AppDriver.startServer starts. Session state lives in two places that the
 * tests check together: the static SharedClass.isLogin flag and the preferences file returned by
 * prefs. setUp clears the flag before each test because, being static, it outlives a test's
 * activities. A second AppDriver acts as a new app start that reads what the first one stored.
 */
package panorama.zmzm_user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import panorama.zmzm_user.Activity.HomeActivity;
import panorama.zmzm_user.Activity.LoginActivity;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        SharedClass.isLogin = false;
    }

    static SharedPreferences prefs() {
        // The private preferences file where the app keeps isLogin, userID and Token; tests read
        // it directly to see what a sign-in stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("panorama.zmzm_user", Context.MODE_PRIVATE);
    }

    static String error(AppDriver app, String id) {
        CharSequence e = ((TextView) app.view(id)).getError();
        // Turns a set error into a String so tests can compare it with the resource text, and
        // keeps null when no error is set.
        return e == null ? null : e.toString();
    }

    private void signIn(String phone, String password) {
        app.launch(LoginActivity.class, new Intent());
        app.type("edtPhone", phone).type("edtPassword", password).click("btnLogin");
    }

    @Test
    public void passwordsTravelInTheRequestBodyNotInTheAddress() {
        // Each call is built but never executed; call.request() gives the URL Retrofit would send,
        // and no password, all of which start with "pw-", may appear in it.
        UserService api = ApiUtlis.getUserService();
        for (Call<?> call : Arrays.asList(api.loginUser("0100000001", "pw-login", "t"),
                api.Register("Ann", "", "0100000009", "pw-new", "pw-new", "t", 0, 0),
                api.resetPass("1234", "0100000001", "pw-new", "pw-new"),
                api.ProfileResetPassword("en", "Bearer x", "pw-old", "pw-new", "pw-new")))
            assertFalse(call.request().url().toString(), call.request().url().toString().contains("pw-"));
    }

    @Test
    public void aDoubleTapSignsInOnceAndLeavesNoWaitingDialog() {
        app.launch(LoginActivity.class, new Intent());
        app.type("edtPhone", "0100000001").type("edtPassword", "wrong");
        // A direct performClick followed by app.click makes two quick taps; only one sign-in may
        // go out, and no waiting dialog may be left showing.
        app.view("btnLogin").performClick();
        app.click("btnLogin");
        assertEquals("Wrong phone or password", AppDriver.lastToast());
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog.isShowing());
    }

    @Test
    public void launcherShowsTheSignInForm() {
        app.launch(LoginActivity.class, new Intent());
        assertTrue(app.screenText().contains("Continue as a guest"));
        assertTrue(app.view("btnLogin").isShown());
    }

    @Test
    public void phoneAndPasswordSignInOpensHomeAndIsStored() {
        signIn("0100000001", "123456");
        assertEquals(HomeActivity.class, app.current().getClass());
        assertTrue(SharedClass.isLogin);
        assertTrue(prefs().getBoolean("isLogin", false));
        assertEquals(1, prefs().getInt("userID", 0));
        assertFalse(prefs().getString("Token", "").isEmpty());
    }

    @Test
    public void nextStartSignsInFromTheStoredToken() {
        signIn("0100000001", "123456");
        // Clearing the flag makes the next start depend only on what was stored in preferences.
        SharedClass.isLogin = false;
        AppDriver next = new AppDriver();
        next.launch(LoginActivity.class, new Intent());
        assertEquals(HomeActivity.class, next.current().getClass());
        assertTrue(SharedClass.isLogin);
        // The stored token is turned back into the signed-in user, who is passed to home as the
        // data extra.
        assertEquals(1, ((UserData) next.current().getIntent().getSerializableExtra("data")).getId());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        signIn("0100000001", "wrong");
        assertEquals(LoginActivity.class, app.current().getClass());
        assertFalse(prefs().getBoolean("isLogin", false));
        assertEquals("Wrong phone or password", AppDriver.lastToast());
    }

    @Test
    public void emptyFieldsAreFlaggedInOrder() {
        String required = RuntimeEnvironment.getApplication().getString(R.string.requirefield);
        app.launch(LoginActivity.class, new Intent());
        app.click("btnLogin");
        assertEquals(required, error(app, "edtPhone"));
        // One press flags only the first empty field; the password error appears only after the
        // phone is filled.
        assertNull(error(app, "edtPassword"));
        app.type("edtPhone", "0100000001").click("btnLogin");
        assertEquals(required, error(app, "edtPassword"));
        assertEquals(LoginActivity.class, app.current().getClass());
        // No request is sent while a field is empty, so no toast appears.
        assertNull(AppDriver.lastToast());
    }

    @Test
    public void guestOpensHomeSignedOut() {
        // The flag starts true so the test shows that guest entry clears it.
        SharedClass.isLogin = true;
        app.launch(LoginActivity.class, new Intent());
        app.click("txtGuest");
        assertEquals(HomeActivity.class, app.current().getClass());
        assertFalse(SharedClass.isLogin);
        assertEquals(View.GONE, app.view("menuLogout").getVisibility());
    }

    @Test
    public void logoutForgetsTheSignInAndEndsTheToken() {
        signIn("0100000001", "123456");
        String token = prefs().getString("Token", "");
        app.click("menuLogout");
        assertEquals(LoginActivity.class, app.current().getClass());
        assertTrue(app.view("loginForm").isShown());
        assertFalse(SharedClass.isLogin);
        assertFalse(prefs().contains("isLogin") || prefs().contains("Token"));
        // The server no longer accepts the old token: a start with it stored falls back to the form.
        prefs().edit().putBoolean("isLogin", true).putString("Token", token).commit();
        AppDriver next = new AppDriver();
        next.launch(LoginActivity.class, new Intent());
        assertEquals(LoginActivity.class, next.current().getClass());
        assertTrue(next.view("loginForm").isShown());
        // The rejected token is removed from preferences as well.
        assertFalse(prefs().contains("Token"));
    }
}
