/*
 * Exercises the alert, daywise, monthly, engine, history and speed report screens. Each test
 * checks the toast shown for a missing input, fills the vehicle and date pickers through inherited
 * helpers, searches, reads list rows and then exports a PDF. exportedPdf resets the FileProvider
 * cache, grants storage and clicks the share icon. It then follows the chooser to the shared
 * content URI and extracts the first page's text with iText. Most tests change the pickers after
 * searching, and the PDF headers they assert show the export uses the last search's inputs rather
 * than the current picker state.
 */
package com.lansarix.gpstracker_new.activities.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.ListView;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.lansarix.gpstracker_new.AppTest;
import com.lansarix.gpstracker_new.R;
import com.lansarix.gpstracker_new.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

public class ReportsTest extends AppTest {
    /**
     * Both storage permissions: exportedPdf grants them before each export and the last test
     * denies them.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Every report screen shows its rows in a ListView with the shared listContents id.
     */
    private static ListView list(android.app.Activity activity) {
        return activity.findViewById(R.id.listContents);
    }

    /**
     * Delegates to the inherited cell overload, which reads a text view in the given row of that
     * list.
     */
    private static String cell(android.app.Activity activity, int row, int id) {
        return cell(list(activity), row, id);
    }

    /** Exports with storage allowed, and reads the first page of the PDF that is shared. */
    private static String exportedPdf(android.app.Activity activity) throws Exception {
        // Each test's device has its own storage folder, but FileProvider keeps the roots it
        // read first in a static map: start it afresh as on a new device.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // setAccessible is needed because sCache is a private field. get(null) works because the
        // field is static.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The grant is made on the application, so the screen's permission check passes and the
        // share goes ahead instead of a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        click(activity, R.id.imgPdfExportShare);
        // The export starts a chooser whose EXTRA_INTENT holds the real send intent. The file
        // reaches the app only through that intent's stream extra, a content URI under the app's
        // provider authority.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.lansarix.gpstracker_new.provider", uri.getAuthority());
        // The content resolver maps the URI back to the written file. try-with-resources closes
        // the stream after iText has parsed page 1.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return PdfTextExtractor.getTextFromPage(new PdfReader(in), 1);
        }
    }

    @Test
    public void alertReportListsAndExportsEveryDayThenKeepsOnlyTheChosenDay() throws Exception {
        Report_Alert_Activity screen = open(login(), R.id.btnReportAlert, Report_Alert_Activity.class);
        click(screen, R.id.btnSearch);
        assertEquals("Please Select Vehicle Number", toast());
        pickVehicle(screen, R.id.btnSelectVehicle, "DL01AB1234");
        click(screen, R.id.btnSearch);
        // A search with no day chosen returns every day's alerts for the vehicle, 13 rows in all.
        assertEquals(13, list(screen).getAdapter().getCount());
        assertEquals("2026-12-11 09:50:00", cell(screen, 0, R.id.txtDATETIME));
        assertEquals("Movement", cell(screen, 0, R.id.txtTYPE));
        assertEquals("9811111111", cell(screen, 0, R.id.txtNUMBER));
        click(screen, R.id.btnSelectTime);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 11 shows as month 12 in the button text checked
        // below.
        picker.updateDate(2026, 11, 10);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2026-12-10", ((TextView) screen.findViewById(R.id.btnSelectTime)).getText().toString());
        // The search had no day, so every day's alerts export, whatever is picked since.
        String text = exportedPdf(screen);
        assertTrue(text, text.contains("Date:All"));
        assertTrue(text, text.contains("Ignition ON at Connaught Place, New Delhi"));

        // Searching again applies the picked day and cuts the list to 6 rows, all on that date.
        click(screen, R.id.btnSearch);
        assertEquals(6, list(screen).getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            assertTrue(cell(screen, i, R.id.txtDATETIME).startsWith("2026-12-10 "));
        }
    }

    @Test
    public void daywiseReportSumsEachVehicleOverTheDayAndExportsItsDay() throws Exception {
        Report_Daywise_Activity screen = open(login(), R.id.btnReportDaywise, Report_Daywise_Activity.class);
        click(screen, R.id.btnSearch);
        assertEquals("Please Select Date/Time", toast());
        // pickDateTime takes a one-based month, unlike updateDate above. A time of day is picked
        // too, but the rows cover the whole day.
        pickDateTime(screen, R.id.btnSelectTime, 2026, 12, 10, 12, 0);
        click(screen, R.id.btnSearch);
        // There is one row per vehicle, three in all. Times are in hours and minutes, speed is in
        // Km/h and distance has one decimal.
        assertEquals(3, list(screen).getAdapter().getCount());
        assertEquals("DL01AB1234", cell(screen, 0, R.id.txtVEHICLENUMBER));
        assertEquals("1h 0m", cell(screen, 0, R.id.txtMOVEMENTTIME));
        assertEquals("0h 20m", cell(screen, 0, R.id.txtIDLINGTIME));
        assertEquals("72 Km/h", cell(screen, 0, R.id.txtMAXSPEED));
        assertEquals("31.2 Km", cell(screen, 0, R.id.txtDISTANCE));
        // A day picked but not searched yet leaves the PDF on the day of its rows.
        pickDateTime(screen, R.id.btnSelectTime, 2026, 12, 11, 12, 0);
        String text = exportedPdf(screen);
        assertTrue(text, text.contains("Date:10-12-2026"));
    }

    @Test
    public void monthlyReportNeedsBothEndsCoversTheRangeAndExportsIt() throws Exception {
        Report_Monthly_Activity screen = open(login(), R.id.btnReportMonthly, Report_Monthly_Activity.class);
        pickDateTime(screen, R.id.btnStartTime, 2026, 12, 10, 0, 0);
        click(screen, R.id.btnSearch);
        assertEquals("Please Select End Date/Time", toast());
        // A null next activity shows that the failed check started nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        pickDateTime(screen, R.id.btnEndTime, 2026, 12, 11, 23, 59);
        click(screen, R.id.btnSearch);
        assertEquals(3, list(screen).getAdapter().getCount());
        assertEquals("93.0 Km", cell(screen, 0, R.id.txtDISTANCE));
        assertEquals("DL03EF9012", cell(screen, 2, R.id.txtVEHICLENUMBER));
        assertEquals("11.0 Km", cell(screen, 2, R.id.txtDISTANCE));
        // The end moved after the search does not reach the PDF, whose header keeps the searched
        // range with both times.
        pickDateTime(screen, R.id.btnEndTime, 2026, 12, 12, 23, 59);
        String text = exportedPdf(screen);
        assertTrue(text, text.contains("Date:10-12-2026 00:00:00 to 11-12-2026 23:59:00"));
    }

    @Test
    public void engineReportListsIgnitionChangesInTheRangeAndExportsThem() throws Exception {
        Report_Engine_Activity screen = open(login(), R.id.btnReportEngine, Report_Engine_Activity.class);
        pickDateTime(screen, R.id.btnStartTime, 2026, 12, 10, 0, 0);
        click(screen, R.id.btnSearch);
        assertEquals("Please Select End Date/Time", toast());
        pickDateTime(screen, R.id.btnEndTime, 2026, 12, 11, 23, 59);
        click(screen, R.id.btnSearch);
        // The checks run in order, end date before vehicle, so this toast only appears once both
        // dates are set.
        assertEquals("Please Select Vehicle Number", toast());
        pickVehicle(screen, R.id.btnSelectVehicle, "DL01AB1234");
        click(screen, R.id.btnSearch);
        // The chosen vehicle has three ignition changes in the range, with row 0 ON and row 1 OFF.
        assertEquals(3, list(screen).getAdapter().getCount());
        assertEquals("2026-12-10 08:10:00", cell(screen, 0, R.id.txtDATETIME));
        assertEquals("Ignition ON", cell(screen, 0, R.id.txtSTATUS));
        assertEquals("Ignition OFF", cell(screen, 1, R.id.txtSTATUS));
        pickVehicle(screen, R.id.btnSelectVehicle, "DL02CD5678");
        // The engine PDF header gives the range as dates only, without times, and keeps the
        // vehicle that was searched.
        String text = exportedPdf(screen);
        assertTrue(text, text.contains("Vehicle Number:DL01AB1234"));
        assertTrue(text, text.contains("Date:10-12-2026 to 11-12-2026"));
    }

    @Test
    public void historyReportListsThePositionsInTheRangeAndExportsThemUnderTheirSearch() throws Exception {
        Report_History_Activity screen = open(login(), R.id.btnReportHistory, Report_History_Activity.class);
        pickVehicle(screen, R.id.btnSelectVehicle, "DL02CD5678");
        pickDateTime(screen, R.id.btnStartTime, 2026, 12, 10, 10, 0);
        pickDateTime(screen, R.id.btnEndTime, 2026, 12, 10, 10, 45);
        click(screen, R.id.btnSearch);
        assertEquals(3, list(screen).getAdapter().getCount());
        assertEquals("Worli, Mumbai", cell(screen, 2, R.id.txtLOCATION));
        assertEquals("52 Km/h", cell(screen, 2, R.id.txtSPEED));
        // The KM cell is a bare number with no unit, unlike the speed cell in the same row.
        assertEquals("5420.8", cell(screen, 2, R.id.txtKM));
        // Picks made after the search head no PDF until they are searched.
        pickVehicle(screen, R.id.btnSelectVehicle, "DL01AB1234");
        pickDateTime(screen, R.id.btnEndTime, 2026, 12, 11, 10, 45);
        String text = exportedPdf(screen);
        assertTrue(text, text.contains("Vehicle Number:DL02CD5678"));
        assertTrue(text, text.contains("Date:10-12-2026 10:00:00 to 10-12-2026 10:45:00"));
        assertTrue(text, text.contains("Worli, Mumbai"));
    }

    @Test
    public void speedReportExportsItsRowsAsASharedPdf() throws Exception {
        Report_Speed_Activity screen = open(login(), R.id.btnReportSpeed, Report_Speed_Activity.class);
        // Before any search there are no rows, so exporting only shows this toast.
        click(screen, R.id.imgPdfExportShare);
        assertEquals("There is no data", toast());
        pickDateTime(screen, R.id.btnSelectTime, 2026, 12, 10, 9, 0);
        pickVehicle(screen, R.id.btnSelectVehicle, "DL01AB1234");
        click(screen, R.id.btnSearch);
        assertEquals(2, list(screen).getAdapter().getCount());
        assertEquals("72 Km/h", cell(screen, 0, R.id.txtSPEED));

        // These picks come after the search, so the PDF still carries the first vehicle and day.
        pickDateTime(screen, R.id.btnSelectTime, 2026, 12, 11, 9, 0);
        pickVehicle(screen, R.id.btnSelectVehicle, "DL02CD5678");
        String text = exportedPdf(screen);
        assertTrue(text, text.contains("Speed Violation"));
        assertTrue(text, text.contains("Vehicle Number:DL01AB1234"));
        assertTrue(text, text.contains("Date:10-12-2026"));
        assertTrue(text, text.contains("Ring Road, Delhi"));
        assertTrue(text, text.contains("65 Km/h"));
    }

    @Test
    public void exportWithoutStoragePermissionOnlyAsksForIt() {
        HomeActivity home = login();
        Report_Daywise_Activity screen = open(home, R.id.btnReportDaywise, Report_Daywise_Activity.class);
        pickDateTime(screen, R.id.btnSelectTime, 2026, 12, 11, 8, 0);
        click(screen, R.id.btnSearch);
        // With storage denied on the application, the export's check fails and it requests
        // WRITE_EXTERNAL_STORAGE first in its array.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        click(screen, R.id.imgPdfExportShare);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The system's permission screen opens; no PDF is shared.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        // A second empty getNextStartedActivity proves no chooser followed the permission screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
