/*
 * Drives the fleet map and live-status screens under Robolectric and checks the markers, the
 * vehicle filter, the map type, the marker dialogs, the polling schedule and the location
 * listeners those screens set up. Each test prepares the device with deviceWithMaps. The last test
 * turns that flag off and runs without the location permission. A test then opens a screen through
 * the inherited open helper or builds the started intent by hand, and inspects the screen's mv map
 * field. The private helpers find a marker by exact coordinates, check whether a marker icon has
 * any drawn pixel, read dialog text, and open or leave a screen while counting its location
 * listeners.
 */
package com.lansarix.gpstracker_new.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lansarix.gpstracker_new.AppTest;
import com.lansarix.gpstracker_new.R;
import com.lansarix.gpstracker_new.activities.HomeActivity;
import com.lansarix.gpstracker_new.model.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class MapScreensTest extends AppTest {

    /**
     * The lookup uses LatLng.equals, so the coordinates must match the marker's stored position
     * exactly. A literal such as 77.2090 still matches a position printed as 77.209, because both
     * are the same double. A missing marker throws an AssertionError instead of returning null, so
     * the test fails at the lookup itself.
     */
    private static Marker markerAt(GoogleMap map, double latitude, double longitude) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition().equals(new LatLng(latitude, longitude))) {
                return marker;
            }
        }
        throw new AssertionError("no marker at " + latitude + "," + longitude);
    }

    /** Whether the marker's icon, the marker view drawn into a bitmap, has any visible pixel. */
    private static boolean drawn(Marker marker) {
        // A freshly created bitmap of the same size and config has only zero pixels, so sameAs is
        // true only when nothing was drawn into the icon. A marker whose getIcon returns null
        // would throw a NullPointerException here, so call this only on markers that have a custom
        // icon.
        Bitmap icon = marker.getIcon().bitmap;
        return !icon.sameAs(Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), icon.getConfig()));
    }

    /**
     * The cast means the id must name a TextView inside the dialog's layout, otherwise a
     * ClassCastException is thrown.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fleetMapDrawsEveryVehicleFiltersAndSwitchesMapType() {
        deviceWithMaps(true);
        Home_MapViewActivity screen = open(login(), R.id.btnMap, Home_MapViewActivity.class);
        // Three vehicles with their icons, and the own position as the default pin.
        assertEquals(4, screen.mv.getMarkers().size());
        // The own position keeps the map's default icon, so getIcon is null for it. The vehicle at
        // 28.6139,77.2090 has a rendered bitmap, and NATIVE graphics mode makes that drawing
        // produce real pixels for drawn to see.
        assertNull(markerAt(screen.mv, 28.5, 77.1).getIcon());
        assertTrue(drawn(markerAt(screen.mv, 28.6139, 77.2090)));
        assertTrue(screen.mv.isMyLocationEnabled());

        ((EditText) screen.findViewById(R.id.edtVehicleNo)).setText("ef9");
        // The filter applies as soon as the text changes, with no idle needed. It leaves one
        // vehicle plus the own position, which gives a count of 2. markerAt then confirms that the
        // vehicle kept is the matching one.
        assertEquals(2, screen.mv.getMarkers().size());
        markerAt(screen.mv, 12.9900, 77.6100);
        // The 15 s refresh keeps the filter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(2, screen.mv.getMarkers().size());
        markerAt(screen.mv, 12.9900, 77.6100);
        ((EditText) screen.findViewById(R.id.edtVehicleNo)).setText("");
        // Clearing the text restores all three vehicles and the own position.
        assertEquals(4, screen.mv.getMarkers().size());

        // The satellite radio selects the hybrid map type, not MAP_TYPE_SATELLITE, and the street
        // radio returns the map to normal.
        screen.findViewById(R.id.radioSatellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, screen.mv.getMapType());
        screen.findViewById(R.id.radioStreet).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, screen.mv.getMapType());
    }

    @Test
    public void tappedMarkerOpensItsVehicleDialogEvenWhenItsLongitudePrintsShorter() {
        deviceWithMaps(true);
        Home_MapViewActivity screen = open(login(), R.id.btnMap, Home_MapViewActivity.class);
        // Stored as "77.2090", printed by the marker as 77.209.
        Marker marker = markerAt(screen.mv, 28.6139, 77.2090);
        // Showing the info window is what opens the screen's vehicle dialog, and ShadowDialog
        // returns it as the latest dialog. The coordinate text keeps its four decimals because it
        // comes from the stored record, not from the marker's double.
        marker.showInfoWindow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("DL01AB1234", text(dialog, R.id.txtDialogTitle));
        assertEquals("28.6139,77.2090", text(dialog, R.id.txtCoordinateValue));
        assertEquals("Connaught Place, New Delhi", text(dialog, R.id.txtLocationValue));
        assertEquals("OK", text(dialog, R.id.txtGPSSignalValue));
        assertEquals("CONNECTED", text(dialog, R.id.txtCarBatteryValue));
        assertEquals("10", text(dialog, R.id.txtGSMSignalValue));
        assertEquals("Running since:", text(dialog, R.id.txtRunningSinceLabel));
        assertEquals("1h 40m", text(dialog, R.id.txtRunningSinceValue));
        assertEquals("35 Km/hour", text(dialog, R.id.txtSpeedValue));
        assertEquals("1293 km", text(dialog, R.id.txtOdometerValue));
        assertEquals("2026-12-11 09:50:00", text(dialog, R.id.txtLastDataTimeValue));
        // The close image dismisses only the dialog; the map screen stays open.
        dialog.findViewById(R.id.imgClose).performClick();
        assertFalse(dialog.isShowing());

        // Clicking the info window centres the camera on that marker at zoom 13, compared here
        // with zero tolerance.
        marker.clickInfoWindow();
        assertEquals(new LatLng(28.6139, 77.2090), screen.mv.getCameraPosition().target);
        assertEquals(13f, screen.mv.getCameraPosition().zoom, 0f);
    }

    @Test
    public void vehicleWithoutGpsShowsNoSignalAndBatteryState() {
        deviceWithMaps(true);
        Home_MapViewActivity screen = open(login(), R.id.btnMap, Home_MapViewActivity.class);
        // A vehicle without GPS shows No Signal, and its duration is labelled Stopped since rather
        // than Running since.
        markerAt(screen.mv, 12.9900, 77.6100).showInfoWindow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("DL03EF9012", text(dialog, R.id.txtDialogTitle));
        assertEquals("No Signal", text(dialog, R.id.txtGPSSignalValue));
        assertEquals("Stopped since:", text(dialog, R.id.txtRunningSinceLabel));
    }

    @Test
    public void fleetMapPollsAgainOnlyAfterAGoodReply() {
        deviceWithMaps(true);
        Home_MapViewActivity screen = open(login(), R.id.btnMap, Home_MapViewActivity.class);
        // The next scheduled task time minus the current uptime is the delay of the first poll,
        // which must be exactly 15 seconds after the screen opens.
        assertEquals(Duration.ofSeconds(15), shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()
                .minus(Duration.ofMillis(android.os.SystemClock.uptimeMillis())));
        // The next reply refuses the account: nothing more is scheduled.
        Global.edGlobal.putString("password", "changed").commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // A next scheduled task time of Duration.ZERO means the main looper has nothing pending,
        // so the refused reply posted no further poll. The four markers from the last good reply
        // stay on the map.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertEquals(4, screen.mv.getMarkers().size());
    }

    @Test
    public void fleetMapFilterTypedBeforeTheMapIsReadyHoldsOnceItLoads() {
        deviceWithMaps(true);
        HomeActivity home = login();
        home.findViewById(R.id.btnMap).performClick();
        // Building the activity from the intent the home screen started, and running only create,
        // lets the test type before the map callback has assigned mv, which is still null at that
        // point.
        ActivityController<Home_MapViewActivity> controller = Robolectric.buildActivity(Home_MapViewActivity.class,
                shadowOf(home).getNextStartedActivity()).create();
        Home_MapViewActivity screen = controller.get();
        assertNull(screen.mv);
        ((EditText) screen.findViewById(R.id.edtVehicleNo)).setText("ef9");
        // Starting, resuming and idling let the map finish loading. The filter typed earlier must
        // then apply to the first markers drawn.
        controller.start().resume().visible();
        idle();
        assertEquals(2, screen.mv.getMarkers().size());
        markerAt(screen.mv, 12.9900, 77.6100);
    }

    @Test
    public void mapScreensLeftStopPollingAndLocationUpdates() {
        deviceWithMaps(true);
        HomeActivity home = login();
        LocationManager locationManager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        home.findViewById(R.id.btnMap).performClick();
        // Leaving the fleet map must remove its location listener and leave no poll pending on the
        // main looper.
        leave(opened(home, Home_MapViewActivity.class));
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        // Tapping a row of the home list opens live status for that vehicle, and leaving it must
        // remove its listener in the same way.
        shadowOf((ListView) home.findViewById(R.id.listContents)).performItemClick(1);
        leave(opened(home, LiveStatus_MapViewActivity.class));
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    /** Opens the screen that the home screen asked for, its own position registered for updates. */
    private static <T extends Activity> ActivityController<T> opened(HomeActivity home, Class<T> type) {
        // setup runs create, start and resume in one call. idle then lets the map's ready work
        // register the listener, and exactly one listener must exist.
        ActivityController<T> controller = Robolectric.buildActivity(type, shadowOf(home).getNextStartedActivity()).setup();
        idle();
        LocationManager locationManager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
        return controller;
    }

    /** Leaves the screen by its Home bar, and the system closes it. */
    private static void leave(ActivityController<?> controller) {
        // The Home bar is clicked first, as a user would press it. The lifecycle calls then play
        // the system closing the activity, and idle runs anything posted during teardown.
        controller.get().findViewById(R.id.linearHome).performClick();
        controller.pause().stop().destroy();
        idle();
    }

    @Test
    public void liveStatusShowsTheChosenVehicleAndItsDetails() {
        deviceWithMaps(true);
        HomeActivity home = login();
        // Row 1 of the home list is the second vehicle. Its screen shows that vehicle's marker
        // plus the own position, which makes 2 markers.
        shadowOf((ListView) home.findViewById(R.id.listContents)).performItemClick(1);
        LiveStatus_MapViewActivity screen = next(home, LiveStatus_MapViewActivity.class);
        assertEquals(2, screen.mv.getMarkers().size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearDetails).getVisibility());
        assertEquals("DL02CD5678", ((TextView) screen.findViewById(R.id.txtAssetName)).getText().toString());
        assertEquals("IGNITION ON", ((TextView) screen.findViewById(R.id.txtInputStatus)).getText().toString());
        assertEquals("0 Km/hour", ((TextView) screen.findViewById(R.id.txtSpeed)).getText().toString());
        assertEquals("GPS SIGNAL OK - GSM SIGNAL 6", ((TextView) screen.findViewById(R.id.txtNetwork)).getText().toString());
        assertEquals("Worli, Mumbai", ((TextView) screen.findViewById(R.id.txtLocation)).getText().toString());

        // The marker dialog here shows the same fields as on the fleet map. This vehicle's battery
        // reads NOT CONNECTED and its duration label reads Idle since.
        markerAt(screen.mv, 19.1200, 72.8500).showInfoWindow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("DL02CD5678", text(dialog, R.id.txtDialogTitle));
        assertEquals("NOT CONNECTED", text(dialog, R.id.txtCarBatteryValue));
        assertEquals("Idle since:", text(dialog, R.id.txtRunningSinceLabel));
    }

    @Test
    public void liveStatusWithoutLocationPermissionAsksForItAndStillShowsTheVehicle() {
        // With the flag off, the screen asks for fine location and keeps the my-location layer
        // disabled.
        deviceWithMaps(false);
        HomeActivity home = login();
        shadowOf((ListView) home.findViewById(R.id.listContents)).performItemClick(0);
        LiveStatus_MapViewActivity screen = next(home, LiveStatus_MapViewActivity.class);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(screen.mv.isMyLocationEnabled());
        // The vehicle alone: no own position without the permission.
        assertEquals(1, screen.mv.getMarkers().size());
        markerAt(screen.mv, 28.6139, 77.2090);
        // The details panel and the asset name still fill from the vehicle record without any own
        // position.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearDetails).getVisibility());
        assertEquals("DL01AB1234", ((TextView) screen.findViewById(R.id.txtAssetName)).getText().toString());
    }
}
