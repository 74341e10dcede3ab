/*
 * Robolectric tests drive registration, activation, forgotten-password reset and password change
 * through AppDriver, against the backend server started before each test. Activation and reset
 * codes are never typed by hand; printedCode captures standard output while the backend, running
 * in the same JVM, prints them, and the tests pull the code out by phone number. Tests that need a
 * fresh account use a distinct phone number so they don't collide in the shared backend. Phone
 * 0100000001 is expected to be taken already. The static SharedClass.isLogin flag is reset first,
 * because it would otherwise carry a sign-in from one test into the next.
 */
package panorama.zmzm_user;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import panorama.zmzm_user.Activity.ActivationActivity;
import panorama.zmzm_user.Activity.ChangePasswordActivity;
import panorama.zmzm_user.Activity.HomeActivity;
import panorama.zmzm_user.Activity.LoginActivity;
import panorama.zmzm_user.Activity.PhoneConfirmationActivity;
import panorama.zmzm_user.Activity.RegisterActivity;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.LoginResponse.UserData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static panorama.zmzm_user.LoginTest.error;
import static panorama.zmzm_user.LoginTest.prefs;

/** Register, activate, forgotten and changed password; each test uses its own fresh account. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty activity
     * stack.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // The server starts only on the first call in the JVM; later calls reuse it and only set
        // up the image provider again.
        AppDriver.startServer();
        SharedClass.isLogin = false;
    }

    /**
     * Resolves a string resource so the assertions compare against the app's own text rather than
     * copies of it.
     */
    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Runs the steps and returns the code the backend printed on its console for the phone. */
    static String printedCode(String phone, Callable<?> steps) {
        // The original stream is kept so the finally block can restore it even when the steps
        // throw.
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // Autoflush makes each printed line reach the buffer before the console is searched.
        System.setOut(new PrintStream(console, true));
        try {
            steps.call();
        } catch (Exception e) {
            // Checked exceptions from the steps are wrapped so callers can pass plain lambdas.
            throw new IllegalStateException(e);
        } finally {
            System.setOut(out);
        }
        // For example, console output "code for 0155500002: 4821" yields group 1 = "4821". Only
        // the first match for that phone is taken.
        Matcher m = Pattern.compile("code for " + phone + ": (\\d+)").matcher(console.toString());
        // Fails the test if the backend printed no code for this phone during the steps.
        assertTrue(m.find());
        return m.group(1);
    }

    private void fill(String phone) {
        // Both password fields hold the same value so the confirmation check passes.
        app.type("edtUsername", "Ann").type("edtPhone", phone).type("edtEmail", "ann@example.com")
                .type("edtPassword", "secret1").type("edtConfirmPassword", "secret1");
    }

    /** Registers from the sign-in screen (HomeActivity is then open) and returns the activation code. */
    private String register(String phone) {
        app.launch(LoginActivity.class, new Intent());
        app.click("txtRegister");
        fill(phone);
        // Ticking the terms box and submitting happen inside the capture, so the code printed
        // during registration is caught.
        return printedCode(phone, () -> app.click("chkTerms").click("signUP"));
    }

    private void signIn(String phone, String password) {
        // Works on whatever screen is current; the click settles, so the resulting screen or toast
        // is ready for the assertions.
        app.type("edtPhone", phone).type("edtPassword", password).click("btnLogin");
    }

    @Test
    public void registerWithTheTermsDialogOpensHomeSignedIn() {
        app.launch(LoginActivity.class, new Intent());
        app.click("txtRegister").click("txtTerms");
        assertTrue(app.screenText().contains("By creating an account"));
        app.click("btnAccept");
        assertTrue(((CheckBox) app.view("chkTerms")).isChecked());
        fill("0155500001");
        app.click("signUP");
        assertEquals(HomeActivity.class, app.current().getClass());
        assertTrue(SharedClass.isLogin);
        UserData data = (UserData) app.current().getIntent().getSerializableExtra("data");
        assertTrue(prefs().getBoolean("isLogin", false));
        assertEquals(data.getToken(), prefs().getString("Token", ""));
        assertEquals(data.getId(), prefs().getInt("userID", 0));
    }

    @Test
    public void termsThatFailToLoadCloseTheirDialogAndADoubleTapRegistersOnce() {
        app.launch(RegisterActivity.class, new Intent());
        AppDriver.down = true;
        try {
            app.click("txtTerms");
        } finally {
            // Reset in finally so later requests in this test reach the backend again.
            AppDriver.down = false;
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        fill("0100000001");
        app.click("chkTerms");
        app.view("signUP").performClick();
        app.click("signUP");
        assertEquals("The phone has already been taken", AppDriver.lastToast());
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog.isShowing());
    }

    @Test
    public void registerChecksFieldsInOrderAndShowsTheServersRefusal() {
        app.launch(RegisterActivity.class, new Intent());
        app.click("signUP");
        assertEquals(s(R.string.enter_name), error(app, "edtUsername"));
        app.type("edtUsername", "Ann").click("signUP");
        assertEquals(s(R.string.enter_phone), error(app, "edtPhone"));
        app.type("edtPhone", "0100000001").type("edtEmail", "ann@").click("signUP");
        assertEquals(s(R.string.enter_email), error(app, "edtEmail"));
        app.type("edtEmail", "ann@example.com").click("signUP");
        assertEquals(s(R.string.enter_password), error(app, "edtPassword"));
        app.type("edtPassword", "secret1").type("edtConfirmPassword", "secret2").click("signUP");
        assertEquals(s(R.string.confirm_password), error(app, "edtConfirmPassword"));
        assertNull(AppDriver.lastToast());
        app.type("edtConfirmPassword", "secret1").click("signUP");
        assertEquals(s(R.string.must_agree_terms), AppDriver.lastToast());
        app.click("chkTerms").click("signUP");
        assertEquals("The phone has already been taken", AppDriver.lastToast());
        assertEquals(RegisterActivity.class, app.current().getClass());
    }

    @Test
    public void activationWithTheIssuedCodeOpensHome() {
        String code = register("0155500002");
        AppDriver next = new AppDriver();
        next.launch(LoginActivity.class, new Intent());
        assertEquals(ActivationActivity.class, next.current().getClass());
        next.click("btnEmail").click("continueBtn");
        assertEquals(s(R.string.enter_email), error(next, "edtEmail"));
        next.type("edtEmail", "ann@example.com").click("continueBtn");
        assertEquals(PhoneConfirmationActivity.class, next.current().getClass());
        next.click("btnConfirm");
        assertEquals(s(R.string.requirefield), error(next, "edtCode"));
        next.type("edtCode", "0000").click("btnConfirm");
        assertEquals("Wrong activation code", AppDriver.lastToast());
        next.type("edtCode", code).click("btnConfirm");
        assertEquals(HomeActivity.class, next.current().getClass());
        assertTrue(SharedClass.isLogin);
        AppDriver later = new AppDriver();
        later.launch(LoginActivity.class, new Intent());
        assertEquals(HomeActivity.class, later.current().getClass());
    }

    @Test
    public void forgottenPasswordSetsANewOneWithTheCode() {
        String phone = "0155500003";
        register(phone);
        app.click("menuLogout").click("txtForgetPassword");
        app.type("edtPhone", "0155599999").click("continueBtn");
        assertEquals("No account with this phone", AppDriver.lastToast());
        String code = printedCode(phone, () -> app.type("edtPhone", phone).click("continueBtn"));
        assertEquals(PhoneConfirmationActivity.class, app.current().getClass());
        app.type("edtCode", "0000").click("btnConfirm");
        assertEquals(s(R.string.confirm_wrong_code), error(app, "edtCode"));
        app.type("edtCode", code).type("edtNewPassword", "newpass1").type("edtConfirmPassword", "other1").click("btnConfirm");
        assertEquals(s(R.string.PassAndRepassMatch), error(app, "edtConfirmPassword"));
        app.type("edtConfirmPassword", "newpass1").click("btnConfirm");
        assertEquals(LoginActivity.class, app.current().getClass());
        signIn(phone, "secret1");
        assertEquals("Wrong phone or password", AppDriver.lastToast());
        signIn(phone, "newpass1"); // accepted; the fresh account is not yet activated
        assertEquals(ActivationActivity.class, app.current().getClass());
    }

    @Test
    public void changePasswordChecksThenChanges() {
        register("0155500004");
        app.click("menuChangePassword");
        app.click("save");
        assertEquals(s(R.string.requirefield), error(app, "oldPasswordEdt"));
        app.type("oldPasswordEdt", "wrong1").click("save");
        assertEquals(s(R.string.requirefield), error(app, "newPasswordEdt"));
        app.type("newPasswordEdt", "newpass1").type("confirmationNewPasswordEdt", "other1").click("save");
        assertEquals(s(R.string.PassAndRepassMatch), error(app, "confirmationNewPasswordEdt"));
        app.type("confirmationNewPasswordEdt", "newpass1").click("save");
        assertEquals("The old password is wrong", AppDriver.lastToast());
        assertEquals(ChangePasswordActivity.class, app.current().getClass());
        app.type("oldPasswordEdt", "secret1").click("save");
        assertEquals(HomeActivity.class, app.current().getClass());
        app.click("menuLogout");
        signIn("0155500004", "newpass1"); // accepted; the fresh account is not yet activated
        assertEquals(ActivationActivity.class, app.current().getClass());
    }
}
