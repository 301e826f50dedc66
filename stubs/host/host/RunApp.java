/*
 * The host's part of a run, Robolectric being the device: with the stand-in tracking server
 * started and Global.SERVER_URL pointed at it (as AppTest does), opens SplashActivity from the
 * launcher intent, types the account given as -Daccount=username:password, presses Login and
 * prints the home screen's vehicle rows. Not a test: the README's run command starts it by name.
 */
package host;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lansarix.gpstracker_new.AppTest;
import com.lansarix.gpstracker_new.R;
import com.lansarix.gpstracker_new.activities.HomeActivity;

import org.junit.Test;

public class RunApp extends AppTest {

    @Test
    public void run() {
        String[] account = (System.getProperty("account", "demo:demo123") + ":").split(":", 3);
        HomeActivity home = login(account[0], account[1]);
        ListView list = home.findViewById(R.id.listContents);
        if (list.getAdapter() == null) {
            System.out.println("Home: " + toast());
            return;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(((TextView) row.findViewById(R.id.txtVehicleNumber)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.txtLocation)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.txtKM)).getText());
        }
    }
}
