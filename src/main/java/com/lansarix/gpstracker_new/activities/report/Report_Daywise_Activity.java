/*
 * Lets the user pick a day, fetches a per-vehicle summary for that whole day from the server,
 * shows it in a list, and can export the same rows as a shareable A4 PDF. Picking a date in the
 * slide picker sets startTime. The search button then runs callHistory, whose finish callback
 * refills pContentData and rebinds the list adapter. The PDF icon works only once pContentData has
 * rows: requestPdfCreate checks storage permissions and the output folder, then creatingPDF builds
 * the file off the main thread from pContentData and searchedStartTime and opens a share chooser.
 * A failed request sends the user back to SplashActivity.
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
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.lansarix.gpstracker_new.R;
import com.lansarix.gpstracker_new.activities.SplashActivity;
import com.lansarix.gpstracker_new.adapter.Report_Daywise_Adapter;
import com.lansarix.gpstracker_new.adapter.SpinnerVehicleNoAdapter;
import com.lansarix.gpstracker_new.model.Global;
import com.lansarix.gpstracker_new.model.Report_Daywise_Model;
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

/* Daywise report: loads the vehicle summary for a chosen day and exports it as a PDF */
public class Report_Daywise_Activity extends FragmentActivity implements View.OnClickListener {
    LinearLayout linearHome;
    TextView txtHome;
    TextView txtScreenTitle;
    Button btnSelectTime;
    Button btnSearch;
    ListView listContents;
    ImageView imgPdfExportShare;

    SpinnerVehicleNoAdapter vehicleNoAdapter;

    SimpleDateFormat mFormatter;//formats the picked date for the button
    private CommonAsyncTask mAsyncTask = null;
    private JSONObject objRes;
    private ProgressHUD mProgressHud = null;
    private JSONArray objResArray;
    private String strRes;

    /**
     * Set only by the picker listener and null until a date is picked, which the search button
     * checks before calling callHistory; only its day part is sent to the server.
     */
    Date startTime = null;
    Date endTime = null;
    String vehicleNumber = null;
    /** The search whose rows pContentData holds, for the PDF's heading. */
    Date searchedStartTime = null;

    /**
     * Rows of the last successful search, read by both the list adapter and createPDF; whether it
     * is empty decides if PDF export is allowed.
     */
    ArrayList<Report_Daywise_Model> pContentData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_daywise);
        linearHome = (LinearLayout)findViewById(R.id.linearHome);
        txtHome = (TextView)findViewById(R.id.txtHome);
        txtScreenTitle = (TextView) findViewById(R.id.txtScreenTitle);
        btnSelectTime = (Button) findViewById(R.id.btnSelectTime);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        listContents = (ListView) findViewById(R.id.listContents);

        imgPdfExportShare = (ImageView)findViewById(R.id.imgPdfExportShare);

        linearHome.setOnClickListener(this);
        btnSelectTime.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        imgPdfExportShare.setOnClickListener(this);

        // Year-month-day with no time part, the same form as the date sent to the server.
        mFormatter = new SimpleDateFormat("yyyy-MM-dd");
        setFont();
    }

    public void setFont() {
        Typeface ft = Typeface.createFromAsset(getAssets(), "ft.ttf");
        Typeface quicksand_regular = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
        Typeface roboto_regular = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
    }


    /**
     * Stores the full picked date-time, though later code uses only its day; cancelling leaves
     * startTime and the button text as they were.
     */
    private SlideDateTimeListener startTimeListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            startTime = date;
            btnSelectTime.setText( mFormatter.format(date) );
        }

        @Override
        public void onDateTimeCancel() {

        }
    };

    /**
     * Posts the stored credentials and a window covering the whole of startTime's day, 00:00:00 to
     * 23:59:59 on the same date, to daywise_report.php. onTaskExecuting returns false on any
     * exception, including a reply that is not a JSON object, and onTaskFinish acts on that
     * result.
     */
    public void callHistory() {
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
//Making Http Post Request

                    RequestBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username",Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password",Global.spGlobal.getString("password", ""))
                            .addFormDataPart("fromdate",new SimpleDateFormat("yyyy-MM-dd").format(startTime))
                            .addFormDataPart("fromtime",  "00:00:00")
                            .addFormDataPart("todate",new SimpleDateFormat("yyyy-MM-dd").format(startTime))
                            .addFormDataPart("totime","23:59:59")
                            .build();

                    WebServiceClient wsClient = new WebServiceClient(Report_Daywise_Activity.this);

                    // The JSONObject constructor throws on a malformed or non-object reply, and
                    // the catch below turns that into a false result.
                    objRes = new JSONObject(wsClient.sendDataToServerNew(Global.SERVER_URL + "daywise_report.php", requestBody));
                    if ( objRes == null)
                        return false;

                }catch(Exception e){
                    return false;
                }
                return true;
            }

            @Override
            public void onTaskFinish(Boolean result) {
                // A false result means the request or parsing failed; the else branch shows a
                // toast and starts SplashActivity with CLEAR_TOP, which drops any activities
                // stacked above an existing SplashActivity.
                if ( result ) {
                    try {
                        // When status is false, nothing is cleared, so the list, pContentData and
                        // searchedStartTime all keep the previous search.
                        if ( objRes.getBoolean("status") ) {
                            pContentData.clear();
                            // Recorded here and not at pick time, so a date that is picked but not
                            // yet searched does not relabel the PDF of the rows currently held.
                            searchedStartTime = startTime;
                            objResArray = objRes.getJSONArray("response");
                            // Each item maps keys a to e onto vehicle number, movement time,
                            // idling time, max speed and distance, in that order. A missing key
                            // throws JSONException, which shows the toast, skips setListAdapter,
                            // and leaves the rows parsed so far in pContentData.
                            for ( int i = 0; i < objResArray.length() ; i++) {
                                JSONObject objItem = objResArray.getJSONObject(i);
                                Report_Daywise_Model model = new Report_Daywise_Model();
                                model.vehicleNumber = objItem.getString("a");
                                model.movementTime = objItem.getString("b");
                                model.idlingTime = objItem.getString("c");
                                model.maxSpeed = objItem.getString("d");
                                model.distance = objItem.getString("e");

                                pContentData.add(model);
                            }
                            setListAdapter();
                        }
                    } catch( JSONException e ) {
                        Toast.makeText(Report_Daywise_Activity.this,"JSON Parse Error!",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(Report_Daywise_Activity.this,"Error Please Try Again", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), SplashActivity. class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            }
        });
        mAsyncTask.execute();

    }

    /**
     * Builds a new adapter on each successful search instead of notifying the old one.
     */
    public void setListAdapter() {
        Report_Daywise_Adapter adapter = new Report_Daywise_Adapter(this ,pContentData);
        listContents.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by identity against the four views registered in onCreate.
        if ( v == linearHome ) {
            finish();
        } else if ( v == btnSelectTime) {
            // The picker opens at the current moment each time, not at the date chosen before.
            new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setListener(startTimeListener)
                    .setInitialDate(new Date())
                    .setIs24HourTime(true)
                    .build()
                    .show();
        } else if ( v == btnSearch) {
            if ( startTime == null) {
                Toast.makeText(Report_Daywise_Activity.this,"Please Select Date/Time",Toast.LENGTH_SHORT).show();
            } else {
                callHistory();
            }

        } else if (v == imgPdfExportShare) {
            // Export needs at least one row, and this also ensures searchedStartTime is set,
            // because it is assigned before any row is added.
            if (pContentData.size() == 0) {
                Toast.makeText(this, "There is no data", Toast.LENGTH_LONG).show();
            } else {
                requestPdfCreate();
            }
        }
    }


    private void requestPdfCreate() {
        // The export task starts only when UiUtil reports both storage permissions allowed and the
        // output folder available; request code 102 tags the permission request.
        if (UiUtil.isRequestPermissionAllow(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                102)) {
            if (UiUtil.folderCheck()) {
                // doInBackground ignores its parameters, so this array only satisfies execute.
                String[] params = {""};
                new creatingPDF().execute(params);
            }
        }
    }

    /**
     * Every table cell, header and data alike, is centred and uses the default Phrase font.
     */
    private PdfPCell createCell(String content) {
        PdfPCell cell = new PdfPCell(new Phrase(content));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

    /**
     * Writes the report to the file UiUtil.getOutputPdfFile gives for pdf_report and returns its
     * absolute path, or null if any step throws; onPostExecute reports null as a failure. The
     * steps follow the order iText needs: attach the writer, open the document, add content, then
     * close.
     */
    private String createPDF() {
        String filePath = null;
        try {
            Rectangle documentRect = new Rectangle(PageSize.A4);
            BaseColor myColor = WebColors.getRGBColor("#FFFFFF");
            documentRect.setBackgroundColor(myColor);
            Document document= new Document(documentRect);

            document.setPageSize(PageSize.A4);

            String saveFileName = "pdf_report";

            File myFile = UiUtil.getOutputPdfFile(saveFileName);
            OutputStream output = new FileOutputStream(myFile);
            PdfWriter.getInstance(document, output);
            document.open();

            // The bundled logo is decoded to a Bitmap and re-encoded as PNG bytes, because iText's
            // Image is built from bytes rather than an Android Bitmap; it is placed right-aligned
            // above the title.
            InputStream ims = getAssets().open("pdf_mark.png");
            Bitmap bmp = BitmapFactory.decodeStream(ims);
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image image = Image.getInstance(stream.toByteArray());
            image.setAlignment(Image.RIGHT);
            document.add(image);

            Font mTitleFont = new Font();
            mTitleFont.setSize(25);
            Chunk mTitleChunk = new Chunk("Daywise Report", mTitleFont);
            Paragraph mTitleParagraph = new Paragraph(mTitleChunk);
            mTitleParagraph.setAlignment(Element.ALIGN_CENTER);
            document.add(mTitleParagraph);


            // Three paragraphs with no text, used as spacing between the title and the date line.
            document.add(new Paragraph(""));
            document.add(new Paragraph(""));
            document.add(new Paragraph(""));

            // The title font object is reused at size 16 for the date line.
            mTitleFont.setSize(16);
            // Uses searchedStartTime, the day the table rows belong to, printed day-first unlike
            // the year-first form on the button.
            Chunk mDate = new Chunk("Date:" + new SimpleDateFormat("dd-MM-yyyy").format(searchedStartTime), mTitleFont);
            Paragraph mDateParagraph = new Paragraph(mDate);
            document.add(mDateParagraph);


            // Five relative column widths totalling 5.4 parts: vehicle number and movement time
            // take 1.2 each, about 22% of the table width, and the other three take 1 each, about
            // 18.5%.
            PdfPTable table = new PdfPTable(new float[]{1.2f, 1.2f, 1f,1f,1f});
            table.setWidthPercentage(100);
            table.setSpacingBefore(10f);
            table.setSpacingAfter(10f);

            // PdfPTable fills cells row by row, so these five headers form the first row and each
            // model below adds exactly five cells, keeping the columns aligned.
            table.addCell(createCell("VEHICLE NUMBER"));
            table.addCell(createCell("MOVEMENT TIME"));
            table.addCell(createCell("IDLING TIME"));
            table.addCell(createCell("MAX SPEED"));
            table.addCell(createCell("DISTANCE"));

            for (int i = 0; i < pContentData.size(); i++) {
                Report_Daywise_Model model = pContentData.get(i);
                table.addCell(createCell(model.vehicleNumber));
                table.addCell(createCell(model.movementTime));
                table.addCell(createCell(model.idlingTime));
                table.addCell(createCell(model.maxSpeed));
                table.addCell(createCell(model.distance));
            }
            document.add(table);

            document.close();
            // Set only after close returns, so an exception at any earlier step leaves filePath
            // null.
            filePath = myFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filePath;
    }




    /**
     * Shows the progress HUD, runs createPDF on AsyncTask's worker thread, then hides the HUD and
     * either reports failure or shares the file.
     */
    public class creatingPDF extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showpDialog("Creating PDF. This may take a while.");
        }

        @Override
        protected String doInBackground(String... params) {
            return createPDF();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hidepDialog();
            if (s == null) {
                UiUtil.showMessage(Report_Daywise_Activity.this, "PDF Create Failed!", false);
            } else {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                File outputFile = new File(s);
                Uri uri = Uri.fromFile(outputFile);
                // From API 22 (Android 5.1) upward, the file is shared through a FileProvider
                // content URI whose authority is the package name plus .provider, which has to
                // match a provider declared in the manifest; older versions get a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                    uri = FileProvider.getUriForFile(Report_Daywise_Activity.this, getPackageName() + ".provider", outputFile);
                sharingIntent.setType("application/pdf");
                sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(sharingIntent, "Share Report to"));
            }
        }
    }

    /**
     * Each call creates a new HUD and overwrites mProgressHud, so hidepDialog dismisses only the
     * most recent one.
     */
    public void showpDialog(String msg) {
        mProgressHud = ProgressHUD.show(Report_Daywise_Activity.this, msg, true, false, null);
    }

    /**
     * Does nothing when no HUD has been shown or the current one is no longer showing.
     */
    public void hidepDialog() {
        if (mProgressHud != null && mProgressHud.isShowing()) {
            mProgressHud.dismiss();
        }
    }

}
