/*
 * Tests the route replay report. searched opens the screen, checks that the start date and then
 * the vehicle are demanded, searches one whole day for a vehicle and returns the screen. The tests
 * then read the drawn polyline, the single replay marker and the text fields. They drive playback
 * through the play/pause control on the main looper's clock and move the seek bar to jump to a
 * point.
 */
package com.lansarix.gpstracker_new.activities.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.lansarix.gpstracker_new.AppTest;
import com.lansarix.gpstracker_new.R;

import org.junit.Test;

import java.time.Duration;

public class RouteReplayTest extends AppTest {

    /**
     * endDay sets the day for both ends of the range, from 0:00 to 23:59. The toasts show that the
     * start date is checked before the vehicle.
     */
    private Report_Reoute_Replay_Activity searched(int endDay) {
        deviceWithMaps(true);
        Report_Reoute_Replay_Activity screen = open(login(), R.id.btnReportReplay, Report_Reoute_Replay_Activity.class);
        click(screen, R.id.btnSearch);
        assertEquals("Please Select Start Date/Time", toast());
        pickDateTime(screen, R.id.btnStartTime, 2026, 12, endDay, 0, 0);
        pickDateTime(screen, R.id.btnEndTime, 2026, 12, endDay, 23, 59);
        click(screen, R.id.btnSearch);
        assertEquals("Please Select Vehicle Number", toast());
        pickVehicle(screen, R.id.btnSelectVehicle, "DL01AB1234");
        click(screen, R.id.btnSearch);
        return screen;
    }

    private static LatLng replayMarker(Report_Reoute_Replay_Activity screen) {
        // Asserting a single marker first guarantees that get(0) is the replay marker.
        assertEquals(1, screen.mv.getMarkers().size());
        return screen.mv.getMarkers().get(0).getPosition();
    }

    private static String text(Report_Reoute_Replay_Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void searchDrawsTheRouteAndPutsTheMarkerOnItsFirstPoint() {
        Report_Reoute_Replay_Activity screen = searched(10);
        Polyline route = screen.mv.getPolylines().get(0);
        assertEquals(1, screen.mv.getPolylines().size());
        assertEquals(7, route.getPoints().size());
        assertEquals(Color.RED, route.getColor());
        // The expected points are built from floats because the route positions hold float
        // precision. The same coordinates written as plain doubles would not be equal.
        assertEquals(new LatLng((float) 28.6600, (float) 77.2300), route.getPoints().get(6));
        // Seven points give a seek bar maximum of 7, one more than the last index, 6.
        assertEquals(7, ((SeekBar) screen.findViewById(R.id.replaySeekBar)).getMax());
        assertEquals(new LatLng((float) 28.6139, (float) 77.2090), replayMarker(screen));
        assertEquals("2026-12-10 08:00:00", text(screen, R.id.txtDateTime));
        assertEquals("Connaught Place, New Delhi", text(screen, R.id.txtAlertInfo));
        // The camera follows the first point after fitting the route.
        assertEquals(new LatLng((float) 28.6139, (float) 77.2090), screen.mv.getCameraPosition().target);
    }

    @Test
    public void playAdvancesASecondAPointThenStopsAndRewinds() {
        Report_Reoute_Replay_Activity screen = searched(10);
        click(screen, R.id.linearPlayPause);
        assertTrue(screen.bPlaying);
        // Playback advances on looper time, so 3.5 seconds of idling moves it forward by whole
        // steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("2026-12-10 08:20:00", text(screen, R.id.txtDateTime));

        click(screen, R.id.linearPlayPause);
        // While paused, 3 more seconds leave the time unchanged, so pausing stops the pending
        // steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("2026-12-10 08:20:00", text(screen, R.id.txtDateTime));

        click(screen, R.id.linearPlayPause);
        // Ten seconds is enough to pass the last point. Playback then stops: bPlaying turns false
        // and nPosition returns to 0, while the marker stays on the last point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("2026-12-10 09:30:00", text(screen, R.id.txtDateTime));
        assertEquals(new LatLng((float) 28.6600, (float) 77.2300), replayMarker(screen));
        assertFalse(screen.bPlaying);
        assertEquals(0, screen.nPosition);
    }

    @Test
    public void seekBarMovesTheMarkerToThatPoint() {
        Report_Reoute_Replay_Activity screen = searched(10);
        ((SeekBar) screen.findViewById(R.id.replaySeekBar)).setProgress(3);
        assertEquals(new LatLng((float) 28.6450, (float) 77.2410), replayMarker(screen));
        assertEquals("Ring Road, Delhi", text(screen, R.id.txtAlertInfo));
        assertEquals(3, screen.nPosition);
    }

    @Test
    public void rangeWithoutPointsSaysSo() {
        // A day with no points only shows this toast once the search runs.
        searched(12);
        assertEquals("There is no Results", toast());
    }
}
