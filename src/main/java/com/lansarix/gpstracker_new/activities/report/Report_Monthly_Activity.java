/*
 * Lets the user pick a start and an end date-time, posts them with the stored username and
 * password to the server's monthly_report.php, lists the returned rows, and can export those rows
 * as a PDF table offered through a share chooser. The two picker listeners fill startTime and
 * endTime; the search button checks both are set before callHistory runs the request through
 * CommonAsyncTask. A successful reply with status true replaces pContentData, records the searched
 * range and rebinds the list. The PDF icon works only when pContentData has rows; it passes the
 * permission and folder checks, then starts creatingPDF, whose background step calls createPDF to
 * read pContentData and the searched range.
 */
package com.lansarix.gpstracker_new.activities.report;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.lansarix.gpstracker_new.R;
import com.lansarix.gpstracker_new.activities.SplashActivity;
import com.lansarix.gpstracker_new.adapter.Report_Montly_Adapter;
import com.lansarix.gpstracker_new.adapter.SpinnerVehicleNoAdapter;
import com.lansarix.gpstracker_new.model.Global;
import com.lansarix.gpstracker_new.model.Report_Monthly_Model;
import com.lansarix.gpstracker_new.netutil.CommonAsyncTask;
import com.lansarix.gpstracker_new.netutil.ProgressHUD;
import com.lansarix.gpstracker_new.netutil.WebServiceClient;
import com.lansarix.gpstracker_new.util.UiUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the home area, both time buttons, search and the PDF icon;
 * onClick tells them apart by comparing view references.
 */
public class Report_Monthly_Activity extends FragmentActivity implements View.OnClickListener {

    LinearLayout linearHome;
    TextView txtHome, txtScreenTitle;
    Button btnStartTime, btnEndTime, btnSearch;
    ListView listContents;
    ImageView imgPdfExportShare;

    /**
     * Used only for the button labels, so a picked time of day is not shown there, though the
     * request still sends it.
     */
    SimpleDateFormat mFormatter;
    SpinnerVehicleNoAdapter vehicleNoAdapter;

    /**
     * Written on the worker side in onTaskExecuting and read back in onTaskFinish; it holds the
     * last parsed reply.
     */
    private JSONObject objRes = null;
    private JSONArray objResArray;
    private String strRes;

    private CommonAsyncTask mAsyncTask = null;
    private ProgressHUD mProgressHud = null;
    /**
     * Both stay null until a picker sets them, and the search button refuses to send a request
     * while either is null.
     */
    Date startTime = null, endTime = null;
    /** The search whose rows pContentData holds, for the PDF's heading. */
    Date searchedStartTime = null, searchedEndTime = null;

    /**
     * Backs both the list adapter and the PDF table. It is cleared and refilled only when a reply
     * has status true, so a failed search leaves the previous rows in place.
     */
    ArrayList<Report_Monthly_Model> pContentData = new ArrayList<>();

    /**
     * Stores the chosen Date and shows it on its button; a cancel keeps whatever was chosen
     * before.
     */
    private SlideDateTimeListener startTimeListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            startTime = date;
            btnStartTime.setText(mFormatter.format(date));
        }

        @Override
        public void onDateTimeCancel() {

        }
    };

    private SlideDateTimeListener endTimeListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            endTime = date;
            btnEndTime.setText(mFormatter.format(date));
        }

        @Override
        public void onDateTimeCancel() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.report_monthly);

        linearHome = (LinearLayout) findViewById(R.id.linearHome);
        txtHome = (TextView) findViewById(R.id.txtHome);
        txtScreenTitle = (TextView) findViewById(R.id.txtScreenTitle);

        btnStartTime = (Button) findViewById(R.id.btnStartTime);
        btnEndTime = (Button) findViewById(R.id.btnEndTime);
        btnSearch = (Button) findViewById(R.id.btnSearch);

        listContents = (ListView) findViewById(R.id.listContents);
        imgPdfExportShare = (ImageView) findViewById(R.id.imgPdfExportShare);

        linearHome.setOnClickListener(this);

        btnStartTime.setOnClickListener(this);
        btnEndTime.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        imgPdfExportShare.setOnClickListener(this);

        // The pattern has no time fields, so the button reads for example "2024-03-05" even when
        // 09:30 was also picked.
        mFormatter = new SimpleDateFormat("yyyy-MM-dd");

        setFont();

    }

    public void setFont() {
        Typeface ft = Typeface.createFromAsset(getAssets(), "ft.ttf");
        Typeface quicksand_regular = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
        Typeface roboto_regular = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
    }

    public void callHistory() {

        // Returns false on any exception here, including a reply body that is not a JSON object;
        // true otherwise.
        mAsyncTask = new CommonAsyncTask(Report_Monthly_Activity.this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {

                try {

                    // startTime and endTime are checked before this runs.
                    // Example: a start of 5 March 2024 at 09:30 gives fromdate "2024-03-05" and
                    // fromtime "09:30:00".
                    RequestBody formBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))

                            .addFormDataPart("fromdate", new SimpleDateFormat("yyyy-MM-dd").format(startTime))
                            .addFormDataPart("fromtime", new SimpleDateFormat("HH:mm:ss").format(startTime))
                            .addFormDataPart("todate", new SimpleDateFormat("yyyy-MM-dd").format(endTime))
                            .addFormDataPart("totime", new SimpleDateFormat("HH:mm:ss").format(endTime))
                            .build();

                    WebServiceClient webServiceClient = new WebServiceClient(Report_Monthly_Activity.this);

                    String url = Global.SERVER_URL + "monthly_report.php";
                    // The raw reply string is parsed as a single JSON object with a "status" flag
                    // and a "response" array.
                    objRes = new JSONObject(webServiceClient.sendDataToServerNew(url, formBody));

                    if (objRes == null) {
                        return false;
                    }

                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            @Override
            public void onTaskFinish(Boolean success) {

                if (success) {
                    try {

                        // A missing "status" key throws JSONException and shows the parse toast.
                        // When status is false, nothing changes and no message appears.
                        if (objRes.getBoolean("status")) {

                            pContentData.clear();
                            // The range is copied here so the PDF heading matches the rows shown,
                            // even if the user picks new times later without searching again.
                            searchedStartTime = startTime;
                            searchedEndTime = endTime;

                            objResArray = objRes.getJSONArray("response");

                            // Each element maps keys a to e onto vehicle number, movement time,
                            // idling time, max speed and distance, in that order.
                            for (int i = 0; i < objResArray.length(); i++) {

                                JSONObject objItem = objResArray.getJSONObject(i);

                                Report_Monthly_Model data = new Report_Monthly_Model();

                                data.vehicleNumber = objItem.getString("a");
                                data.movementTime = objItem.getString("b");
                                data.idlingTime = objItem.getString("c");
                                data.maxSpeed = objItem.getString("d");
                                data.distance = objItem.getString("e");

                                pContentData.add(data);
                            }

                            setListAdapter();
                        }

                    } catch (JSONException e) {
                        Toast.makeText(Report_Monthly_Activity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    // On failure the user is told to retry and SplashActivity is started with
                    // FLAG_ACTIVITY_CLEAR_TOP.
                    Toast.makeText(Report_Monthly_Activity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });
        mAsyncTask.execute();
    }

    public void setListAdapter() {

        // A new adapter is built on each successful search and set on the list.
        Report_Montly_Adapter adapter = new Report_Montly_Adapter(Report_Monthly_Activity.this, pContentData);
        listContents.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

        if (v == linearHome) {
            finish();
        } else if (v == btnStartTime) {
            // The picker always opens at the current moment, not at the previously chosen time;
            // the end picker works the same way.
            new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setListener(startTimeListener)
                    .setInitialDate(new Date())
                    .setIs24HourTime(true)
                    .build()
                    .show();
        } else if (v == btnEndTime) {
            new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setListener(endTimeListener)
                    .setInitialDate(new Date())
                    .setIs24HourTime(true)
                    .build()
                    .show();
        } else if (v == btnSearch) {

            // Both the start and the end are required.
            if (startTime == null) {
                Toast.makeText(this, "Please Select Start Date/Time", Toast.LENGTH_SHORT).show();
            } else if (endTime == null) {
                Toast.makeText(this, "Please Select End Date/Time", Toast.LENGTH_SHORT).show();
            } else {
                callHistory();
            }

        } else if (v == imgPdfExportShare) {
            // pContentData gains rows only after searchedStartTime and searchedEndTime are set, so
            // a non-empty list also means the PDF heading has its dates.
            if (pContentData.size() == 0) {
                Toast.makeText(this, "There is no data", Toast.LENGTH_LONG).show();
            } else {
                requestPdfCreate();
            }

        }

    }

    private void requestPdfCreate() {

        // The task starts only when the permission helper returns true for both storage
        // permissions and UiUtil.folderCheck also returns true; otherwise this method does nothing
        // further.
        if (UiUtil.isRequestPermissionAllow(Report_Monthly_Activity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 102)) {

            if (UiUtil.folderCheck()) {
                // doInBackground ignores its arguments; this array only satisfies the execute
                // signature.
                String[] strings = {""};
                creatingPDF task = new creatingPDF();
                task.execute(strings);
            }
        }
    }

    /**
     * Builds a table cell in the default font with horizontally centred text.
     */
    private PdfPCell createCell(String content) {
        PdfPCell cell = new PdfPCell(
                new Phrase(content)
        );
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

    /**
     * Runs on the AsyncTask worker thread. It returns the absolute path of the written file, or
     * null on any exception. It reads pContentData and the range of the search that filled it.
     */
    private String createPDF() {

        String mFileName = null;

        try {

            Rectangle documentRect = new Rectangle(PageSize.A4);
            documentRect.setBackgroundColor(BaseColor.WHITE);
            Document document = new Document(documentRect);
            document.setPageSize(PageSize.A4);
            String targetPdf = "pdf_report";
            // The output file comes from UiUtil.getOutputPdfFile with the base name "pdf_report".
            File filePath = UiUtil.getOutputPdfFile(targetPdf);
            OutputStream output = new FileOutputStream(filePath);
            PdfWriter writer = PdfWriter.getInstance(document, output);
            document.open();

            // The logo asset is decoded to a Bitmap and re-encoded as PNG bytes, which
            // Image.getInstance accepts; PNG is lossless, so the quality value 100 has no effect.
            InputStream ims = getAssets().open("pdf_mark.png");
            Bitmap bmp = BitmapFactory.decodeStream(ims);
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);

            Image myImg = Image.getInstance(stream.toByteArray());
            myImg.setAlignment(Image.ALIGN_RIGHT);
            document.add(myImg);

            // The same Font object is reused; the later setSize(16) gives the date line its size.
            Font mTitleFont = new Font();
            mTitleFont.setSize(25);

            Chunk mTitleChunk = new Chunk("Monthly KM", mTitleFont);
            Paragraph mTitleParagraph = new Paragraph(mTitleChunk);
            mTitleParagraph.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(mTitleParagraph);

            // Three empty paragraphs add vertical space between the title and the date line.
            Paragraph mBlank = new Paragraph("");
            document.add(mBlank);
            document.add(mBlank);
            document.add(mBlank);

            mTitleFont.setSize(16);

            // Example: a search from 5 March 2024 09:30 to 31 March 2024 18:00 prints
            // "Date:05-03-2024 09:30:00 to 31-03-2024 18:00:00".
            Chunk mDate = new Chunk("Date:" + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(searchedStartTime) + " to " + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(searchedEndTime), mTitleFont);
            Paragraph mDateParagraph = new Paragraph(mDate);
            document.add(mDateParagraph);

            // Relative widths summing to 5.4: the first two columns get 1.2/5.4, about 22% each,
            // of the full page width, and the last three about 18.5% each.
            float[] columnWidths = new float[]{1.2f, 1.2f, 1.0f, 1.0f, 1.0f};

            PdfPTable table = new PdfPTable(columnWidths);
            table.setWidthPercentage(100);
            table.setSpacingBefore(10f);
            table.setSpacingAfter(10f);

            // The table has five columns, so these five cells form the header row and each model
            // below adds exactly one row in the same column order.
            table.addCell(createCell("VEHICLE NUMBER"));
            table.addCell(createCell("MOVEMENT TIME"));
            table.addCell(createCell("IDLING TIME"));
            table.addCell(createCell("MAX SPEED"));
            table.addCell(createCell("DISTANCE"));

            for (int i = 0; i < pContentData.size(); i++) {

                Report_Monthly_Model model = pContentData.get(i);

                table.addCell(createCell(model.vehicleNumber));
                table.addCell(createCell(model.movementTime));
                table.addCell(createCell(model.idlingTime));
                table.addCell(createCell(model.maxSpeed));
                table.addCell(createCell(model.distance));
            }

            document.add(table);

            // Closing the document finishes writing the PDF; the path is recorded only after that
            // succeeds.
            document.close();
            mFileName = filePath.getAbsolutePath();

        } catch (Exception e) {

            // Any failure, such as a missing asset or an unwritable file, makes the caller see
            // null and report that the PDF failed.
            mFileName = null;

            e.printStackTrace();
        }
        return mFileName;
    }


    /**
     * The HUD is kept in a field so hidepDialog can dismiss it later.
     */
    public void showpDialog(String message) {
        mProgressHud = ProgressHUD.show(this, message, true, false, null);
    }

    public void hidepDialog() {
        // Dismisses only a HUD that exists and is showing, so a call without a prior show is
        // harmless.
        if (mProgressHud != null && mProgressHud.isShowing()) {
            mProgressHud.dismiss();
        }
    }

    /**
     * onPreExecute shows the progress HUD on the UI thread, doInBackground builds the file, and
     * onPostExecute hides the HUD, then either reports failure or shares the file.
     */
    public class creatingPDF extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showpDialog("Creating PDF. This may take a while.");
        }

        @Override
        protected String doInBackground(String... arg0) {

            return createPDF();
        }

        @Override
        protected void onPostExecute(final String fileName) {

            super.onPostExecute(fileName);

            hidepDialog();

            if (fileName == null) {
                UiUtil.showMessage(Report_Monthly_Activity.this, "PDF Create Failed!", false);
            } else {

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                File outputFile = new File(fileName);
                Uri uri = Uri.fromFile(outputFile);
                // From API 22 (LOLLIPOP_MR1) upward the file is shared as a FileProvider content
                // Uri with the authority package name plus ".provider"; below that a plain file
                // Uri is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    uri = FileProvider.getUriForFile(Report_Monthly_Activity.this, getPackageName() + ".provider", outputFile);
                }
                sharingIntent.setType("application/pdf");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The chooser lets the user pick any app that accepts an application/pdf stream.
                startActivity(Intent.createChooser(sharingIntent, "Share Report to"));
            }
        }
    }
}
