/*
 * Exercises the home screens through their real buttons and dialogs after a login: alert paging
 * per vehicle, engine start and stop commands, settings that persist into a reopened screen, and
 * complaint submission. Each test taps, then reads back toasts, dialogs, list rows or view
 * visibility, with rows bound through the adapter by AppTest.cell.
 */
package com.lansarix.gpstracker_new.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lansarix.gpstracker_new.AppTest;
import com.lansarix.gpstracker_new.R;
import com.lansarix.gpstracker_new.activities.HomeActivity;
import com.lansarix.gpstracker_new.model.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class HomeScreensTest extends AppTest {

    /**
     * Selecting the last row and running the main looper for 100 ms lets the list lay out and
     * report the scroll, after which the tests see the next page appended.
     */
    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Visibility stands for switch state here: the settings screen shows one of an ON and an OFF
     * view per option.
     */
    private static boolean shown(android.app.Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void alertsLoadTenAtATimeNewestFirstAndRestartForAnotherVehicle() {
        Home_NotificationActivity screen = open(login(), R.id.btnAlerts, Home_NotificationActivity.class);
        ListView list = screen.findViewById(R.id.listContents);
        // The first page holds ten rows, newest first: row 0 is the first vehicle's 09:50 alert.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("DL01AB1234", cell(list, 0, R.id.txtVehicleNumber));
        assertEquals("Vehicle moving at Connaught Place, New Delhi 2026-12-11 09:50:00", cell(list, 0, R.id.txtNotification));
        View first = list.getAdapter().getView(0, null, list);
        // Compares the row background with an exact ARGB value; the ColorDrawable cast also
        // requires the adapter to set a plain colour.
        assertEquals(0xfffbb690, ((ColorDrawable) first.findViewById(R.id.linearVehicleRow).getBackground()).getColor());

        scrollToEnd(list);
        // The second page adds three rows, 10 + 3 = 13, and the last, index 12, is the oldest
        // alert.
        assertEquals(13, list.getAdapter().getCount());
        assertEquals("Ignition ON at Connaught Place, New Delhi 2026-12-10 08:10:00", cell(list, 12, R.id.txtNotification));

        // Until the next vehicle's rows arrive the list shows none, and scrolling it is safe.
        List<Runnable> pending = new ArrayList<>();
        // Queuing instead of running holds the second vehicle's request, so the test sees the
        // screen between the selection change and the reply.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        ((Spinner) screen.findViewById(R.id.spinnerVehicleNo)).setSelection(1);
        // Idling lets the spinner report the new selection at layout, as AppTest enabled, which
        // starts the reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.scrollListBy(-300);
        assertEquals(0, list.getChildCount());
        // Restores immediate execution before running the queued request, so any task it starts
        // also runs at once; idle then delivers the reply.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        pending.forEach(Runnable::run);
        idle();
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("DL02CD5678", cell(list, 0, R.id.txtVehicleNumber));
        assertEquals("SOS pressed at Worli, Mumbai 2026-12-11 09:30:00", cell(list, 0, R.id.txtNotification));
        // Its second page loads at the end of its first, as the first vehicle's did.
        scrollToEnd(list);
        // This vehicle's second page has one row, so the count becomes 11 and index 10 is its
        // oldest alert.
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("Ignition ON at Fort, Mumbai 2026-12-10 10:00:00", cell(list, 10, R.id.txtNotification));
    }

    @Test
    public void startBySmsShowsTheCommandAndSimNumber() {
        Home_StartStopActivity screen = open(login(), R.id.btnStartStop, Home_StartStopActivity.class);
        click(screen, R.id.btnStart);
        // The dialog message joins the result, a phone number and the command sent with colons.
        assertEquals("Command Sent Successfully:9810000001:ENGINE START",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Command Sent by SMS !!", toast());
    }

    @Test
    public void stopGoesViaServerOrFailsWithoutSimForThePreselectedVehicle() {
        HomeActivity home = login();
        // The extra is lower case, yet the spinner selects DL02CD5678, so the screen matches the
        // vehicle ignoring case.
        Intent intent = new Intent(home, Home_StartStopActivity.class).putExtra("vehicle", "dl02cd5678");
        Home_StartStopActivity screen = Robolectric.buildActivity(Home_StartStopActivity.class, intent).setup().get();
        assertEquals("DL02CD5678", ((Spinner) screen.findViewById(R.id.spinnerVehicleNo)).getSelectedItem());
        click(screen, R.id.btnStop);
        assertEquals("Command Sent via Server !!", toast());
        // The server path shows only a toast and no alert dialog, unlike the SMS path in the
        // previous test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ((Spinner) screen.findViewById(R.id.spinnerVehicleNo)).setSelection(2);
        click(screen, R.id.btnStop);
        assertEquals("Error", toast());
    }

    @Test
    public void settingsSwitchAndMobileNumberRoundTripThroughTheServer() {
        HomeActivity home = login();
        Home_SettingsActivity screen = open(home, R.id.btnSettings, Home_SettingsActivity.class);
        assertTrue(shown(screen, R.id.swtichSMSAlertON));
        assertTrue(shown(screen, R.id.swtichVoiceAlertOFF));
        assertTrue(shown(screen, R.id.swtichAppAlertON));
        assertEquals("9811111111", ((EditText) screen.findViewById(R.id.edtNewMobileNumber)).getText().toString());

        click(screen, R.id.relativeVoiceAlert);
        assertEquals("Voice Alert ON", toast());
        // The default is false here and true at the SMS check below, so each assertion passes only
        // if the screen actually wrote the key.
        assertTrue(Global.spGlobal.getBoolean("voicealert", false));
        click(screen, R.id.relativeSMSAlerts);
        assertEquals("SMS Alert OFF", toast());
        assertFalse(Global.spGlobal.getBoolean("smsalert", true));
        type(screen, R.id.edtNewMobileNumber, "9899999999");
        click(screen, R.id.btnChangeMobileNumber);
        assertEquals("Mobile Number Changed", toast());

        // A new instance shows the changed switches and number, so they were stored rather than
        // only drawn on the first screen.
        Home_SettingsActivity again = open(home, R.id.btnSettings, Home_SettingsActivity.class);
        assertTrue(shown(again, R.id.swtichVoiceAlertON));
        assertFalse(shown(again, R.id.swtichVoiceAlertOFF));
        assertTrue(shown(again, R.id.swtichSMSAlertOFF));
        assertEquals("9899999999", ((EditText) again.findViewById(R.id.edtNewMobileNumber)).getText().toString());
    }

    @Test
    public void settingsEmptyFieldsOnlyPromptAndLaterRequestsSendTheChangedPassword() {
        HomeActivity home = login();
        Home_SettingsActivity screen = open(home, R.id.btnSettings, Home_SettingsActivity.class);
        // The field starts filled, so it is cleared to reach the empty-input prompt.
        type(screen, R.id.edtNewMobileNumber, "");
        click(screen, R.id.btnChangeMobileNumber);
        assertEquals("Input New Mobile Number", toast());
        // The new-password field starts empty, giving its prompt before anything is sent.
        click(screen, R.id.btnChangePassword);
        assertEquals("Input New Password", toast());
        type(screen, R.id.edtNewPassword, "secret9");
        click(screen, R.id.btnChangePassword);
        assertEquals("Password Changed", toast());
        // The server now takes the new password only, and the alerts are asked for with it.
        Home_NotificationActivity alerts = open(home, R.id.btnAlerts, Home_NotificationActivity.class);
        assertEquals(10, ((ListView) alerts.findViewById(R.id.listContents)).getCount());
    }

    @Test
    public void complaintShowsItsTicketAndOkClearsTheForm() {
        Home_ComplaintActivity screen = open(login(), R.id.btnComplaint, Home_ComplaintActivity.class);
        // Submitting checks the mobile number before the description, so each empty field gives
        // its own prompt.
        click(screen, R.id.btnSubmit);
        assertEquals("Input Mobile Number", toast());
        type(screen, R.id.edtMobileNumber, "9811111111");
        click(screen, R.id.btnSubmit);
        assertEquals("Input Description", toast());
        type(screen, R.id.edtProblem, "GPS shows the wrong place");
        click(screen, R.id.btnSubmit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("TKT1001", ((TextView) dialog.findViewById(R.id.txtTicketNo)).getText().toString());
        // OK closes the ticket dialog and empties both fields, ready for another complaint.
        dialog.findViewById(R.id.btnOK).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("", ((EditText) screen.findViewById(R.id.edtMobileNumber)).getText().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.edtProblem)).getText().toString());

        type(screen, R.id.edtMobileNumber, "9811111111");
        type(screen, R.id.edtProblem, "Engine does not stop");
        click(screen, R.id.btnSubmit);
        // A second complaint gets the next ticket number, TKT1002 after TKT1001.
        assertEquals("TKT1002", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTicketNo)).getText().toString());
    }
}
