/*
 * Runs an engine report screen: the user picks a start and end date-time with slide pickers and a
 * vehicle from a dialog spinner, and a search then posts the stored credentials, the vehicle and
 * the split date and time fields as a multipart form to the server's engine report endpoint on a
 * background task. The response array is parsed into models that fill the list. Export builds an
 * A4 PDF from those rows on an AsyncTask and then opens a share chooser. The current picks live in
 * startTime, endTime and vehicleNumber, but the searched fields and pContentData change together
 * only on a successful response, so a PDF heading always matches its rows even if the picks
 * changed since.
 */
package com.lansarix.gpstracker_new.activities.report;

import android.Manifest;
import android.app.Dialog;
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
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
import com.lansarix.gpstracker_new.adapter.Report_Engine_Adapter;
import com.lansarix.gpstracker_new.adapter.SpinnerVehicleNoAdapter;
import com.lansarix.gpstracker_new.model.Global;
import com.lansarix.gpstracker_new.model.Report_Engine_Model;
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
 * One onClick handles every tap by comparing the tapped view's identity against each stored
 * widget.
 */
public class Report_Engine_Activity extends FragmentActivity implements View.OnClickListener
{
	LinearLayout linearHome;
	
	TextView txtHome;
	TextView txtScreenTitle;
	Button btnStartTime;
	Button btnEndTime;
	Button btnSelectVehicle;
	Button btnSearch;
	ListView listContents;
	ImageView imgPdfExportShare;
	
	/**
	 * Written on the background thread in onTaskExecuting and read back in onTaskFinish, so it
	 * only ever holds the latest response.
	 */
	private JSONObject objRes;
	private JSONArray objResArray;
	private String strRes;
	
	@SuppressWarnings("deprecation")
	private CommonAsyncTask mAsyncTask = null;
	private ProgressHUD mProgressHud = null;
	
	/**
	 * Stay null until a picker sets them, which is what blocks the search until both are chosen.
	 */
	Date startTime = null;
	Date endTime = null;
	String vehicleNumber = null;
	/** The search whose rows pContentData holds, for the PDF's heading. */
	String searchedVehicleNumber = null;
	Date searchedStartTime = null, searchedEndTime = null;
	/**
	 * The same list instance is handed to each adapter and is cleared and refilled in place on a
	 * successful search; export reads it directly.
	 */
	ArrayList<Report_Engine_Model> pContentData = new ArrayList<Report_Engine_Model>();
	
	/**
	 * Display only, using a 12-hour clock with an AM/PM marker, so 14:05 shows as 02:05 PM; the
	 * server receives its own 24-hour formats.
	 */
	SimpleDateFormat mFormatter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_engine_usage);
		
		linearHome = (LinearLayout)findViewById(R.id.linearHome);
		txtHome = (TextView)findViewById(R.id.txtHome);
		txtScreenTitle = (TextView)findViewById(R.id.txtScreenTitle);
		btnStartTime = (Button)findViewById(R.id.btnStartTime);
		btnEndTime = (Button)findViewById(R.id.btnEndTime);
		btnSelectVehicle = (Button)findViewById(R.id.btnSelectVehicle);
		btnSearch = (Button)findViewById(R.id.btnSearch);
		listContents = (ListView)findViewById(R.id.listContents);
		imgPdfExportShare = (ImageView)findViewById(R.id.imgPdfExportShare);
		
		linearHome.setOnClickListener(this);
		btnStartTime.setOnClickListener(this);
		btnEndTime.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnSelectVehicle.setOnClickListener(this);
		imgPdfExportShare.setOnClickListener(this);
		
		mFormatter = new SimpleDateFormat("dd/MM/yy, hh:mm aa");
		
		setFont();
	}
	
	public void setFont()
	{
		Typeface ft = Typeface.createFromAsset(getAssets(), "ft.ttf");
		Typeface quicksand_regular = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
		Typeface roboto_regular = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
	}
	
	/**
	 * Stores the chosen date and echoes it on the button; nothing checks that the end comes after
	 * the start.
	 */
	private SlideDateTimeListener startTimeListener = new SlideDateTimeListener()
	{
        @Override
        public void onDateTimeSet(Date date)
        {
            startTime = date;
            btnStartTime.setText(mFormatter.format(date));
        }

        @Override
        public void onDateTimeCancel()
        {
            // Overriding onDateTimeCancel() is optional.
        }
    };
    
    private SlideDateTimeListener endTimeListener = new SlideDateTimeListener()
	{
        @Override
        public void onDateTimeSet(Date date)
        {
            endTime = date;
            btnEndTime.setText(mFormatter.format(date));
        }

        @Override
        public void onDateTimeCancel()
        {
            // Overriding onDateTimeCancel() is optional.
        }
    };
	
	/**
	 * Needs startTime, endTime and vehicleNumber to be non-null, which the search branch of
	 * onClick checks before calling.
	 */
	public void callHistory()
	{
		mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener()
		{
            @Override
            public Boolean onTaskExecuting()
            {
                try
                {

                    // Each Date is split into a date part and a 24-hour time part, so 2:05:30 PM
                    // becomes fromtime "14:05:30". Credentials come from the global shared
                    // preferences, defaulting to empty strings.
                    RequestBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                            .addFormDataPart("vehicle", vehicleNumber)
                            .addFormDataPart("fromdate", (new SimpleDateFormat("yyyy-MM-dd").format(startTime)))
                            .addFormDataPart("fromtime", (new SimpleDateFormat("HH:mm:ss").format(startTime)))
                            .addFormDataPart("todate", (new SimpleDateFormat("yyyy-MM-dd").format(endTime)))
                            .addFormDataPart("totime", (new SimpleDateFormat("HH:mm:ss").format(endTime)))
                            .build();

                    WebServiceClient wsClient = new WebServiceClient(Report_Engine_Activity.this);
                    // Any exception here, including a network failure or a body that is not JSON,
                    // makes the task report false.
                    objRes = new JSONObject(wsClient.sendDataToServerNew(Global.SERVER_URL + "engine_report.php", requestBody));
                }
                catch(Exception e)
                {
                    return false;
                }
                return true;
            }

            @Override
            public void onTaskFinish(Boolean result)
            {
                // On failure the user is sent back to SplashActivity with CLEAR_TOP, which removes
                // the activities above it if it is already in the back stack.
                if(result)
                {
                    try
                    {
                        // When status is false nothing changes: the old rows and search snapshot
                        // stay, and no message is shown.
                        if (objRes.getBoolean("status"))
                        {
                            // The search parameters are snapshotted only at this point, so they
                            // describe exactly the rows about to be loaded.
                            pContentData.clear();
                            searchedVehicleNumber = vehicleNumber;
                            searchedStartTime = startTime;
                            searchedEndTime = endTime;
                            objResArray = objRes.getJSONArray("response");
                            for (int i = 0; i < objResArray.length(); i++)
                            {
                                JSONObject objItem = objResArray.getJSONObject(i);
                                Report_Engine_Model model = new Report_Engine_Model();

                                // Each item must carry the keys "a", "b" and "c" for date-time,
                                // location and status; a missing key throws JSONException and
                                // lands in the parse-error toast.
                                model.dateTime = objItem.getString("a");
                                model.location = objItem.getString("b");
                                model.status = objItem.getString("c");
                                pContentData.add(model);
                            }
                            // A new adapter is attached after every successful search, so the list
                            // redraws from the refilled pContentData.
                            setListAdapter();
                        }
                    }
                    catch(JSONException e)
                    {
                        Toast.makeText(Report_Engine_Activity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                else
                {
                    Toast.makeText(Report_Engine_Activity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        mAsyncTask.execute();
	}
	
	public void setListAdapter()
	{
		Report_Engine_Adapter adapter = new Report_Engine_Adapter(Report_Engine_Activity.this, pContentData);
		listContents.setAdapter(adapter);
	}
	
	SpinnerVehicleNoAdapter vehicleNoAdapter;
	
	@Override
	public void onClick(View v)
	{
		if(v == linearHome)
		{
			finish();
		}
		else if(v == btnStartTime)
		{
			// The picker opens at the current time on every tap, not at the previous pick, and
			// uses a 24-hour clock.
			new SlideDateTimePicker.Builder(getSupportFragmentManager())
            .setListener(startTimeListener)
            .setInitialDate(new Date())
            .setIs24HourTime(true)
            .build()
            .show();
		}
		else if(v == btnEndTime)
		{
			// Same setup as the start picker but routed to endTimeListener, so only endTime and
			// its button change.
			new SlideDateTimePicker.Builder(getSupportFragmentManager())
            .setListener(endTimeListener)
            .setInitialDate(new Date())
            .setIs24HourTime(true)
            .build()
            .show();
		}
		else if(v == btnSelectVehicle)
		{
			//region Vehicle Dialog
	        final Dialog dialog = new Dialog(Report_Engine_Activity.this);
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialog.setContentView(R.layout.dialog_vehicle);
	        dialog.setTitle("");
	
	        final Spinner spinnerVehicleNo;
	        spinnerVehicleNo = (Spinner)dialog.findViewById(R.id.spinnerVehicleNo);
	        // The spinner lists the vehicle numbers held in Global.g_vehicleNos.
	        vehicleNoAdapter = new SpinnerVehicleNoAdapter(Report_Engine_Activity.this, Global.g_vehicleNos);
	        spinnerVehicleNo.setAdapter(vehicleNoAdapter);
	        
	        Button btnSetVehicle = (Button)dialog.findViewById(R.id.btnSetVehicle);
	        Button btnCancelVehicle = (Button)dialog.findViewById(R.id.btnCancelVehicle);
	        
	        btnCancelVehicle.setOnClickListener(new View.OnClickListener() 
	        {
	        	@Override
	        	public void onClick(View v) 
	        	{
	        		dialog.dismiss();
	        	}
	        });
	        btnSetVehicle.setOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View v) 
	            {
	            	// The selected item is cast to String, so the spinner's items must be strings;
	            	// with nothing selected, getSelectedItem returns null and the search stays
	            	// blocked.
	            	vehicleNumber = (String)spinnerVehicleNo.getSelectedItem();
	            	
	            	btnSelectVehicle.setText(vehicleNumber);
	            	dialog.dismiss();
	            }
	        });
	        btnCancelVehicle.setOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View v) 
	            {
	            	dialog.dismiss();
	            }
	        });
	        dialog.show();
	        //endregion
		}
		else if(v == btnSearch)
		{
			// The checks run in the order start, end, vehicle, and only the first missing value is
			// reported.
			if(startTime == null)
			{
				Toast.makeText(Report_Engine_Activity.this, "Please Select Start Date/Time", Toast.LENGTH_SHORT).show();
				return;
			}
			if(endTime == null)
			{
				Toast.makeText(Report_Engine_Activity.this, "Please Select End Date/Time", Toast.LENGTH_SHORT).show();
				return;
			}
			if(vehicleNumber == null)
			{
				Toast.makeText(Report_Engine_Activity.this, "Please Select Vehicle Number", Toast.LENGTH_SHORT).show();
				return;
			}
			callHistory();
		}
		else if(v == imgPdfExportShare)
		{
			// Export is offered only once a successful search has loaded rows, which also
			// guarantees the searched fields are set for the heading.
			if(pContentData.size() == 0)
			{
				Toast.makeText(Report_Engine_Activity.this, "There is no data", Toast.LENGTH_LONG).show();
			}
			else
				requestPdfCreate();
		}
	}
	
	private void requestPdfCreate()
	{
		// Uses request code 102; when permission is not already granted or the output folder check
		// fails, this tap produces no PDF.
		boolean bIsReadAllow = UiUtil.isRequestPermissionAllow(Report_Engine_Activity.this,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
				102);
		
		if(bIsReadAllow && UiUtil.folderCheck())
		{
			String[] params = new String[1];
			params[0] = "";
			new creatingPDF().execute(params);
		}
	}
	
	/**
	 * Wraps the text in a centred cell using iText's default font.
	 */
	private PdfPCell createCell(String content)
	{
		PdfPCell cell = new PdfPCell(new Phrase(content));
		cell.setHorizontalAlignment(Element.ALIGN_CENTER); // 값의 가지런한 정리
		
		return cell;
	}
	
	/**
	 * Runs on the creatingPDF background thread and returns the file's absolute path, or null if
	 * any step throws.
	 */
	private String createPDF()
	{
		String savedFilePath;
		
		try
		{
			Rectangle document_rect = new Rectangle(PageSize.A4);
			
			BaseColor myColor = WebColors.getRGBColor("#FFFFFF");
			
			document_rect.setBackgroundColor(myColor);
			Document document = new Document(document_rect);
			
			document.setPageSize(PageSize.A4);
			
			String saveFileName = "pdf_report"; 

			// The same base name is passed on every export, and the output location is decided by
			// UiUtil.
			File myFile = UiUtil.getOutputPdfFile(saveFileName); 
			OutputStream output = new FileOutputStream(myFile);
			
			PdfWriter.getInstance(document, output);
			
			document.open();
			
			// The logo asset is decoded to a Bitmap and then re-encoded to PNG bytes, because
			// iText's Image is built here from a byte array.
			InputStream ims = this.getAssets().open("pdf_mark.png");
			Bitmap bmp = BitmapFactory.decodeStream(ims);
			ims.close();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
			Image image = Image.getInstance(stream.toByteArray());
			
			// Right-aligns the logo above the title.
			image.setAlignment(Image.RIGHT);
			
			document.add(image);
			
			Font mTitleFont = new Font();
			
			mTitleFont.setSize(25);
			
			Chunk mTitleChunk = new Chunk("Engine Report", mTitleFont);
			Paragraph mTitleParagraph = new Paragraph(mTitleChunk);
			
			mTitleParagraph.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(mTitleParagraph);
			
			// Empty paragraphs add vertical space between the title and the vehicle and date
			// lines.
			document.add(new Paragraph( "" ));
			document.add(new Paragraph( "" ));
			document.add(new Paragraph( "" ));
			
			// The same Font object is resized from 25 to 16 for the heading lines.
			mTitleFont.setSize(16);
			Chunk mVerhicleNumber = new Chunk("Vehicle Number:" + searchedVehicleNumber, mTitleFont);
			Paragraph mVehicleParagraph = new Paragraph(mVerhicleNumber);
			document.add(mVehicleParagraph);
			
			mTitleFont.setSize(16);
			// Only the dates of the searched range are printed, so times are dropped from the
			// heading.
			Chunk mDate = new Chunk("Date:" + new SimpleDateFormat("dd-MM-yyyy").format(searchedStartTime) + " to "
				+ new SimpleDateFormat("dd-MM-yyyy").format(searchedEndTime), mTitleFont);
			Paragraph mDateParagraph = new Paragraph(mDate);
			document.add(mDateParagraph);
			
			// 3개의 열을 가진 테이블 생성
			PdfPTable table = new PdfPTable(new float[] { 2f, 6f, 2f});
			table.setWidthPercentage(100); // PDF 문서의 데이터 너비
			
			table.setSpacingBefore(10f); // 테이블의 이전 스페이스
			table.setSpacingAfter(10f); // 테이블의 이후 스페이스

			// 테이블의 컬럼명 설정
			table.addCell(createCell("DATE TIME"));
			table.addCell(createCell("LOCATION"));
			table.addCell(createCell("STATUS"));
	
			// 테이블에 데이터 추가
			for(int i = 0; i < pContentData.size(); i++)
			{
				Report_Engine_Model model = pContentData.get(i);
				table.addCell(createCell(model.dateTime));
				table.addCell(createCell(model.location));
				table.addCell(createCell(model.status));
			}
			
			document.add(table);
			// Closing the document writes out the PDF, and the path is taken only after this
			// succeeds.
			document.close();
			
			savedFilePath = myFile.getAbsolutePath(); 
		}
		catch(Exception e)
		{
			e.printStackTrace();
			savedFilePath = null;
		}
		
		return savedFilePath;
	}
	
	/**
	 * onPreExecute shows the progress HUD on the UI thread, doInBackground builds the file off it,
	 * and onPostExecute hides the HUD and either reports failure or shares the file.
	 */
	public class creatingPDF extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			showpDialog("Creating PDF. This may take a while.");
		}

		@Override
		protected String doInBackground(String... params) 
		{
			return createPDF();
		}

		@Override
		protected void onPostExecute(String savedFilePath) 
		{
			super.onPostExecute(savedFilePath);
			
			hidepDialog();
			
			// A null path means createPDF caught an exception.
			if (savedFilePath == null)
				UiUtil.showMessage(Report_Engine_Activity.this, "PDF Create Failed!", false);
			else
			{
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				File outputFile = new File(savedFilePath);
				Uri pdfUri = Uri.fromFile(outputFile);
				// From API 22 up, the file is shared as a content Uri from the FileProvider whose
				// authority is the package name plus ".provider"; below that, a plain file Uri is
				// used.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
					pdfUri = FileProvider.getUriForFile(Report_Engine_Activity.this, getPackageName() + ".provider", outputFile);
				
				sharingIntent.setType("application/pdf");
				sharingIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
				// The chooser lets the user pick any app that accepts application/pdf.
				startActivity(Intent.createChooser(sharingIntent, "Share Report to"));
			}
		}
	}
	
	/**
	 * Keeps the HUD reference so hidepDialog can dismiss it.
	 */
	public void showpDialog(String message)
	{
		this.mProgressHud = ProgressHUD.show(this, message, true, false, null);
	}

	public void hidepDialog()
	{
		// Guards against a HUD that was never shown or is already gone, so it is safe to call at
		// any time.
		if(this.mProgressHud != null && this.mProgressHud.isShowing())
			this.mProgressHud.dismiss();
	}
}
