/*
 * Drives the login form and the home list end to end against the server AppTest starts, checking
 * toasts, shared state in Global and which activity each step starts.
 */
package com.lansarix.gpstracker_new.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.lansarix.gpstracker_new.AppTest;
import com.lansarix.gpstracker_new.R;
import com.lansarix.gpstracker_new.activities.home.LiveStatus_MapViewActivity;
import com.lansarix.gpstracker_new.model.Global;

import org.junit.Test;

import java.util.Arrays;

public class LoginTest extends AppTest {

    @Test
    public void launcherShowsLoginAndAnEmptyLoginOnlyPrompts() {
        SplashActivity splash = launch();
        splash.findViewById(R.id.btnLogin).performClick();
        assertEquals("Input Username", toast());
        // A null next activity shows that validation stopped before HomeActivity was started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void accountLogsInAndHomeListsItsVehicles() {
        HomeActivity home = login();
        // The numbers keep the reply's order, since HomeActivity appends each entry as it parses
        // it.
        assertEquals(Arrays.asList("DL01AB1234", "DL02CD5678", "DL03EF9012"), Global.g_vehicleNos);
        ListView list = home.findViewById(R.id.listContents);
        assertEquals(3, list.getAdapter().getCount());
        TextView number = list.getAdapter().getView(0, null, list).findViewById(R.id.txtVehicleNumber);
        assertEquals("DL01AB1234", number.getText().toString());
        // The typed username was committed to the preferences before the home screen opened.
        assertEquals("demo", Global.spGlobal.getString("username", ""));
    }

    @Test
    public void wrongPasswordToastsAndReturnsToLogin() {
        HomeActivity home = login("demo", "wrong");
        assertEquals("Invalid Username or Password", toast());
        assertTrue(home.isFinishing());
        // Still empty because HomeActivity clears and fills it only when status is true, and
        // AppTest cleared it before the test.
        assertTrue(Global.g_vehicleNos.isEmpty());
    }

    @Test
    public void tappingVehicleOpensItsLiveStatus() {
        HomeActivity home = login();
        ListView list = home.findViewById(R.id.listContents);
        // Position 1 indexes the second model of pLiveTrack, whose number is DL02CD5678.
        shadowOf(list).performItemClick(1);
        assertEquals("DL02CD5678", Global.g_selectedLiveTrackModel.vehicleNo);
        assertEquals(LiveStatus_MapViewActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedRequestToastsAndGoesBackToLogin() {
        // With the server stopped the request throws, the background step returns false, and
        // HomeActivity restarts SplashActivity.
        server.stop();
        HomeActivity home = login();
        assertEquals("Error Please Try Again", toast());
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
