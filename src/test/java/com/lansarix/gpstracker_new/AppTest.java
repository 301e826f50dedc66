package com.lansarix.gpstracker_new;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lansarix.gpstracker_new.activities.HomeActivity;
import com.lansarix.gpstracker_new.activities.SplashActivity;
import com.lansarix.gpstracker_new.model.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import trackingserver.TrackingServer;

/**
 * Base of the app's tests: the stand-in tracking server on a free port, Global.SERVER_URL pointed
 * at it, and the user's steps (login, taps, pickers) as the screens take them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected TrackingServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so runs do not collide. url() reports where the
        // server listens.
        server = TrackingServer.start(0);
        Global.SERVER_URL = server.url();
        // Global's fields are static, so vehicles from an earlier test would otherwise carry into
        // this one.
        Global.g_vehicleNos.clear();
        // Requests run as soon as they are started; their results reach the screen when the
        // main looper next runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A spinner tells its listener of a new selection at its next layout, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The device as a user has it for the map screens: Google Maps installed, location permission
     * given or not, and a last known GPS position.
     */
    protected static void deviceWithMaps(boolean locationGranted) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        // A package name and application info are enough for the package manager to report the
        // package installed.
        shadowOf(app.getPackageManager()).installPackage(maps);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (locationGranted) {
            shadowOf(app).grantPermissions(location);
        } else {
            shadowOf(app).denyPermissions(location);
        }
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider must be enabled for a last known GPS position to be returned.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.5);
        here.setLongitude(77.1);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    protected static void idle() {
        // Runs every task queued on the main looper, including the onPostExecute of requests that
        // have already run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static SplashActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** Types the account into the login form, presses Login and opens the home screen. */
    protected static HomeActivity login(String username, String password) {
        SplashActivity splash = launch();
        ((EditText) splash.findViewById(R.id.edtUsername)).setText(username);
        ((EditText) splash.findViewById(R.id.edtPassword)).setText(password);
        // Pressing Login only records the intent. next() builds the home screen, whose onCreate
        // sends the track.php request.
        splash.findViewById(R.id.btnLogin).performClick();
        return next(splash, HomeActivity.class);
    }

    protected static HomeActivity login() {
        // The default account. LoginTest expects it to list three vehicles.
        return login("demo", "demo123");
    }

    /** Starts the activity that the given one asked for, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Robolectric records started activities without creating them. Building from the recorded
        // intent keeps its extras.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        // Lets the new screen's first request deliver its result.
        idle();
        return activity;
    }

    protected static <T extends Activity> T open(Activity home, int button, Class<T> expected) {
        home.findViewById(button).performClick();
        return next(home, expected);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Picks a date and time in the date-time picker dialog that the button opens, then OK. */
    protected static void pickDateTime(FragmentActivity activity, int button, int year, int month, int day, int hour, int minute) {
        click(activity, button);
        // The screen must show the picker under the tag "SlideDateTimePicker".
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SlideDateTimePicker");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        // month is 1 to 12 here, but DatePicker counts from 0, so March (3) is passed as 2.
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(year, month - 1, day);
        TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
        // hour is on the 24-hour scale, 0 to 23.
        time.setHour(hour);
        time.setMinute(minute);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Chooses the vehicle in the vehicle dialog that the button opens, then Set. */
    protected static void pickVehicle(Activity activity, int button, String vehicleNo) {
        click(activity, button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spinnerVehicleNo);
        // This relies on the spinner listing Global.g_vehicleNos in order. An unknown number gives
        // an index of -1.
        spinner.setSelection(Global.g_vehicleNos.indexOf(vehicleNo));
        ((Button) dialog.findViewById(R.id.btnSetVehicle)).performClick();
        idle();
    }

    /** The text of a view in one row of a list, as the list's adapter binds it. */
    protected static String cell(ListView list, int row, int id) {
        // A null convertView inflates a fresh row, so the row does not have to be on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first in child order and returns the first match, or null when there is
        // none.
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
