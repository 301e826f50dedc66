/*
 * Checks four list adapters directly, without an activity. Each test builds model objects by
 * setting public fields, wraps them in an adapter and inflates rows through getView with a
 * ListView as parent. The rows are checked for text, for the image resource ids that Robolectric's
 * drawable shadow records, and for visibility and text colour. Two tests also use the tap callback
 * that the document and expense adapters take in their constructors.
 */
package com.lansarix.gpstracker_new.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansarix.gpstracker_new.R;
import com.lansarix.gpstracker_new.model.BalanceInfoModel;
import com.lansarix.gpstracker_new.model.LiveStatusDocumentModel;
import com.lansarix.gpstracker_new.model.LiveStatusExpenseModel;
import com.lansarix.gpstracker_new.model.Report_Trip_Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnusedScreenAdaptersTest {
    /**
     * One ListView serves every row in a test. row sets the adapter on it first, so getView gets a
     * parent of the right type.
     */
    private final ListView list = new ListView(RuntimeEnvironment.getApplication());

    private View row(BaseAdapter adapter, int position) {
        list.setAdapter(adapter);
        // Passing null as convertView forces a fresh inflation, so no row reuses an earlier view.
        return adapter.getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int imageOf(View row) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so rows compare
        // against R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.imgIMAGE)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void balanceRowsShowNullAsZeroAndTheLastEntryAsTotal() {
        BalanceInfoModel vehicle = new BalanceInfoModel();
        vehicle.vehicleNo = "DL01AB1234";
        vehicle.rentPlan = "Monthly";
        // The debit is the text null, which a vehicle row shows as 0.
        vehicle.debit = "null";
        vehicle.credit = "500";
        BalanceInfoModel total = new BalanceInfoModel();
        total.vehicleNo = "ignored";
        total.debit = "null";
        total.credit = "500";
        BalanceAdapter adapter = new BalanceAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(vehicle, total)));
        View first = row(adapter, 0);
        assertEquals("DL01AB1234", text(first, R.id.txtVehicleNumber));
        assertEquals("0", text(first, R.id.txtUsage));
        assertEquals("500", text(first, R.id.txtPaid));
        // The last entry is drawn as the total row: its vehicle number is blank, its rent plan
        // reads Total and its debit keeps the raw text null.
        View last = row(adapter, 1);
        assertEquals("", text(last, R.id.txtVehicleNumber));
        assertEquals("Total", text(last, R.id.txtRentPlan));
        assertEquals("null", text(last, R.id.txtUsage));
    }

    @Test
    public void documentRowsShowTheirDatesAndPhotoStateAndReportTaps() {
        LiveStatusDocumentModel withPhoto = new LiveStatusDocumentModel();
        withPhoto.docname = "Insurance";
        withPhoto.issuedate = "2026-01-01";
        withPhoto.expirydate = "2026-12-31";
        withPhoto.image = "http://server.example/mobapp/uploads/photo/777.png";
        LiveStatusDocumentModel placeholder = new LiveStatusDocumentModel();
        placeholder.docname = "Permit";
        // Only the first record's image gives image_yes. This upper-case path and the bare file
        // name below both give image_no.
        placeholder.image = "HTTP://SERVER.EXAMPLE/MOBAPP/UPLOADS/PHOTO/12312.PNG";
        LiveStatusDocumentModel shortUrl = new LiveStatusDocumentModel();
        shortUrl.image = "x.png";
        // A one-element array holds the tapped position because the lambda can only capture
        // effectively final locals.
        final int[] tapped = {-1};
        LiveStatusDocumentAdapter adapter = new LiveStatusDocumentAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(withPhoto, placeholder, shortUrl)), pos -> tapped[0] = pos);
        View first = row(adapter, 0);
        assertEquals("2026-01-01", text(first, R.id.txtDATETIME));
        assertEquals("Insurance", text(first, R.id.txtDETAIL));
        assertEquals("2026-12-31", text(first, R.id.txtAMOUNT));
        assertEquals(R.drawable.image_yes, imageOf(first));
        assertEquals(R.drawable.image_no, imageOf(row(adapter, 1)));
        View third = row(adapter, 2);
        assertEquals(R.drawable.image_no, imageOf(third));
        // Clicking the image reports the row's position, here 2, to the callback.
        third.findViewById(R.id.imgIMAGE).performClick();
        assertEquals(2, tapped[0]);
    }

    @Test
    public void expenseTotalRowHasNoImage() {
        LiveStatusExpenseModel bill = new LiveStatusExpenseModel();
        bill.billdate = "2026-12-10";
        bill.detail = "Fuel";
        bill.amount = "1500";
        bill.image = "http://server.example/mobapp/uploads/photo/9.png";
        LiveStatusExpenseModel total = new LiveStatusExpenseModel();
        total.amount = "1500";
        // bTotal marks the summary row: its detail reads TOTAL AMOUNT, its amount is kept, and its
        // image is GONE.
        total.bTotal = true;
        LiveStatusExpenseAdapter adapter = new LiveStatusExpenseAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(bill, total)), pos -> { });
        View first = row(adapter, 0);
        assertEquals("Fuel", text(first, R.id.txtDETAIL));
        assertEquals(R.drawable.image_yes, imageOf(first));
        View last = row(adapter, 1);
        assertEquals("TOTAL AMOUNT", text(last, R.id.txtDETAIL));
        assertEquals("1500", text(last, R.id.txtAMOUNT));
        assertEquals(View.GONE, last.findViewById(R.id.imgIMAGE).getVisibility());
    }

    @Test
    public void tripRowsReadStartInGreenAndEndInRed() {
        Report_Trip_Model start = new Report_Trip_Model();
        start.bStartTrip = true;
        start.location = "Connaught Place";
        start.km = "12";
        // An untouched model has bStartTrip false, so its row reads End in red.
        Report_Trip_Model end = new Report_Trip_Model();
        Report_Trip_Adapter adapter = new Report_Trip_Adapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(start, end)));
        TextView first = row(adapter, 0).findViewById(R.id.txtTRIP);
        assertEquals("Start", first.getText().toString());
        // The start colour is a dark green parsed from hex and compared as an int with the text
        // view's current colour.
        assertEquals(Color.parseColor("#006400"), first.getCurrentTextColor());
        assertEquals("Connaught Place", text(row(adapter, 0), R.id.txtLOCATION));
        TextView second = row(adapter, 1).findViewById(R.id.txtTRIP);
        assertEquals("End", second.getText().toString());
        assertEquals(Color.RED, second.getCurrentTextColor());
    }
}
