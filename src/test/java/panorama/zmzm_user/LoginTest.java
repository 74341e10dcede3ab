package panorama.zmzm_user;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import panorama.zmzm_user.Activity.HomeActivity;
import panorama.zmzm_user.Activity.LoginActivity;
import panorama.zmzm_user.Classes.SharedClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
    }

    @Test
    public void launcherShowsTheSignInForm() {
        app.launch(LoginActivity.class, new Intent());
        assertTrue(app.screenText().contains("Continue as a guest"));
        assertTrue(app.view("btnLogin").isShown());
    }

    @Test
    public void phoneAndPasswordSignInOpensHomeAndIsStored() {
        app.launch(LoginActivity.class, new Intent());
        app.type("edtPhone", "0100000001").type("edtPassword", "123456").click("btnLogin");
        assertEquals(HomeActivity.class, app.current().getClass());
        assertTrue(SharedClass.isLogin);
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences("panorama.zmzm_user", Context.MODE_PRIVATE).getBoolean("isLogin", false));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        app.launch(LoginActivity.class, new Intent());
        app.type("edtPhone", "0100000001").type("edtPassword", "wrong").click("btnLogin");
        assertEquals(LoginActivity.class, app.current().getClass());
        assertFalse(RuntimeEnvironment.getApplication()
                .getSharedPreferences("panorama.zmzm_user", Context.MODE_PRIVATE).getBoolean("isLogin", false));
        assertEquals("Wrong phone or password", AppDriver.lastToast());
    }
}
