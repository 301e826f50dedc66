/*
 * The host's part of a run, Robolectric being the device: starts the stand-in tracking server,
 * points Global.SERVER_URL at it, opens SplashActivity from the launcher intent, types the account
 * given as -Daccount=username:password, presses Login and prints the home screen's vehicle rows.
 * Not a test: the README's run command starts it by name.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lansarix.gpstracker_new.R;
import com.lansarix.gpstracker_new.activities.HomeActivity;
import com.lansarix.gpstracker_new.activities.SplashActivity;
import com.lansarix.gpstracker_new.model.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        String[] account = System.getProperty("account", "demo:demo123").split(":", 2);
        TrackingServer server = TrackingServer.start(0);
        Global.SERVER_URL = server.url();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            ((EditText) splash.findViewById(R.id.edtUsername)).setText(account[0]);
            ((EditText) splash.findViewById(R.id.edtPassword)).setText(account.length > 1 ? account[1] : "");
            splash.findViewById(R.id.btnLogin).performClick();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                System.out.println("Login: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            ListView list = home.findViewById(R.id.listContents);
            // The request runs in the background; the screen takes its reply on the main looper.
            for (long end = System.currentTimeMillis() + 10000; list.getAdapter() == null
                    && ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (list.getAdapter() == null) {
                System.out.println("Home: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                System.out.println(((TextView) row.findViewById(R.id.txtVehicleNumber)).getText() + " | "
                        + ((TextView) row.findViewById(R.id.txtLocation)).getText() + " | "
                        + ((TextView) row.findViewById(R.id.txtKM)).getText());
            }
        } finally {
            server.stop();
        }
    }
}
