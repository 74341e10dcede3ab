package panorama.zmzm_user;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import panorama.zmzm_user.Activity.LoginActivity;

/**
 * The README's start command: launches the app's launcher in Robolectric against the backend
 * stand-in, then plays the steps given in -Dsteps (separated by ';'): "click:id", "type:id=text",
 * "back". After the launch and after each step it prints the screen's texts and the last toast, and
 * writes target/screen-N.png. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver.startServer();
        System.out.println("backend stand-in: " + AppDriver.server.baseUrl());
        AppDriver app = new AppDriver();
        app.launch(LoginActivity.class, new Intent());
        show(app, 0);
        String steps = System.getProperty("steps", "");
        int n = 0;
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) continue;
            String[] parts = step.trim().split(":", 2);
            if (parts[0].equals("click")) app.click(parts[1]);
            else if (parts[0].equals("type")) app.type(parts[1].split("=", 2)[0], parts[1].split("=", 2)[1]);
            else if (parts[0].equals("back")) app.back();
            System.out.println("> " + step.trim());
            show(app, ++n);
        }
    }

    private static void show(AppDriver app, int n) throws Exception {
        String png = "target/screen-" + n + ".png";
        app.screenshot(png);
        System.out.println("== " + app.current().getClass().getSimpleName() + " (" + png + ")\n" + app.screenText()
                + "\n-- last toast: " + AppDriver.lastToast());
    }
}
