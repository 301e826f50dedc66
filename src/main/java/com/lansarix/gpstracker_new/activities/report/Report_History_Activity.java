/*
 * Lets the user pick a vehicle and a start and end date/time, sends them with the stored username
 * and password as a multipart form to the history report endpoint, and shows the returned rows in
 * a list. The home area, the two time pickers, the vehicle and search buttons and the export icon
 * all report to onClick, which fills startTime, endTime and vehicleNumber and calls callHistory
 * only once all three are set. A successful reply replaces pContentData and records the search it
 * came from in the searched* fields, so later picks do not change the PDF heading. The export icon
 * then builds an A4 PDF of those rows on a background task and offers it through a share chooser.
 */
package com.lansarix.gpstracker_new.activities.report;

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
import android.view.View.OnClickListener;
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
import com.lansarix.gpstracker_new.adapter.Report_History_Adapter;
import com.lansarix.gpstracker_new.adapter.SpinnerVehicleNoAdapter;
import com.lansarix.gpstracker_new.model.Global;
import com.lansarix.gpstracker_new.model.Report_History_Model;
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
 * Acts as the single click listener for every interactive view wired in onCreate.
 */
public class Report_History_Activity extends FragmentActivity implements OnClickListener {

	LinearLayout linearHome;
	TextView txtHome;
	TextView txtScreenTitle;
	Button btnStartTime;
	Button btnEndTime;
	Button btnSearch;
	Button btnSelectVehicle;
	
	ListView listContents;
	ImageView imgPdfExportShare;
	
	SimpleDateFormat mFormatter;
	SpinnerVehicleNoAdapter vehicleNoAdapter = null;
	/**
	 * Written by onTaskExecuting in callHistory and read in onTaskFinish; each search replaces it.
	 */
	private JSONObject objRes;
	private JSONArray objResArray;
	
	private CommonAsyncTask mAsyncTask = null;
	private ProgressHUD mProgressHud = null;
	/**
	 * Null until the user chooses; set by the picker listeners and the vehicle dialog, and the
	 * search button checks all three.
	 */
	Date startTime = null;
	Date endTime = null;
	String vehicleNumber = null;
	/** The search whose rows pContentData holds, for the PDF's heading. */
	String searchedVehicleNumber = null;
	/**
	 * Copied from startTime and endTime only when a search succeeds, which is also the only place
	 * rows are added, so export never formats these while they are null.
	 */
	Date searchedStartTime = null, searchedEndTime = null;
	
	private String strRes;
	
	/**
	 * Rows of the last successful search, shown by setListAdapter and written out by createPDF;
	 * when empty, the export icon only shows a toast.
	 */
	ArrayList<Report_History_Model> pContentData = new ArrayList<Report_History_Model>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_history);
		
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
		
		// Display pattern for the picker buttons only, with a 12-hour clock and marker, so a 14:05
		// pick shows its time as 02:05 PM; the request and the PDF use their own patterns.
		mFormatter = new SimpleDateFormat("dd/MM/yy, hh:mm aa");
		
		setFont();
	}
	
	public void setFont(){
		Typeface ft = Typeface.createFromAsset(getAssets(), "ft.ttf");
		Typeface quicksand_regular = Typeface.createFromAsset(getAssets(),"quicksand_regular.otf");
		Typeface roboto_regular = Typeface.createFromAsset(getAssets(),"roboto_regular.ttf");
	}
	
	
	/**
	 * Runs one request through CommonAsyncTask: onTaskExecuting builds and sends the form and
	 * returns a Boolean, which onTaskFinish receives. The caller must have set startTime, endTime
	 * and vehicleNumber, since they are formatted and added here without checks.
	 */
	public void callHistory()
	{
		mAsyncTask = new CommonAsyncTask(this, true,
                new CommonAsyncTask.asyncTaskListener() {
					


					@Override
					public Boolean onTaskExecuting() {
						try {
							// The range is split into separate date and time fields in 24-hour
							// form, so a start at 2:05 PM is sent with fromtime 14:05:00; the
							// credentials come from Global.spGlobal with an empty default.
							RequestBody formBody = new MultipartBody.Builder()
									.setType(MultipartBody.FORM)
									.addFormDataPart("username", Global.spGlobal.getString("username", ""))
									.addFormDataPart("password", Global.spGlobal.getString("password", ""))
									.addFormDataPart("vehicle", vehicleNumber)
									.addFormDataPart("fromdate", new SimpleDateFormat("yyyy-MM-dd").format(startTime))
									.addFormDataPart("fromtime", new SimpleDateFormat("HH:mm:ss").format(startTime))
									.addFormDataPart("todate", new SimpleDateFormat("yyyy-MM-dd").format(endTime))
									.addFormDataPart("totime", new SimpleDateFormat("HH:mm:ss").format(endTime))
									.build();
							WebServiceClient client = new WebServiceClient(Report_History_Activity.this);
							// A reply that is not a JSON object makes the constructor throw, and
							// the catch turns that into false, the same result as a failed send.
							objRes = new JSONObject(client.sendDataToServerNew(Global.SERVER_URL + "history_report.php", formBody));
							if (objRes == null) {
								return false;
							}
							return true;
						} catch (Exception e) {
							return false;
						}
					}

					@Override
					public void onTaskFinish(Boolean result) {
						// On false, an error toast shows and SplashActivity is started with
						// FLAG_ACTIVITY_CLEAR_TOP, which removes activities above it if it is
						// already in the task.
						if(result){
							try {
								// With status false nothing changes, so the previous rows, list
								// and searched* fields stay. Each response item keeps its columns
								// under keys a to f, read in order into dateTime, locationName,
								// speed, engine, km and gps.
								if(objRes.getBoolean("status")){
									// If any item lacks a key, getString throws partway through
									// the loop, leaving pContentData partly refilled and showing
									// the parse toast without a new adapter being set.
									pContentData.clear();
									searchedVehicleNumber = vehicleNumber;
									searchedStartTime = startTime;
									searchedEndTime = endTime;
									objResArray = objRes.getJSONArray("response");									
									for(int i = 0 ; i < objResArray.length() ; i++)
									{
										JSONObject objItem = objResArray.getJSONObject(i);
										Report_History_Model model = new Report_History_Model();
										model.dateTime = objItem.getString("a");
										model.locationName = objItem.getString("b");
										model.speed = objItem.getString("c");
										model.engine = objItem.getString("d");
										model.km = objItem.getString("e");
										model.gps = objItem.getString("f");
										pContentData.add(model);
									}
									// A fresh adapter is built over pContentData after each
									// successful search.
									setListAdapter();
								}
								
							} catch (JSONException e) {
								Toast.makeText(Report_History_Activity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
						else
						{
							Toast.makeText(Report_History_Activity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
						
					}
                });
		mAsyncTask.execute();
	}
	
	public void setListAdapter(){
		Report_History_Adapter adapter = new Report_History_Adapter(Report_History_Activity.this,pContentData);
		listContents.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		// Compares the clicked view by reference with the fields set in onCreate; any other view
		// does nothing.
		if(v == linearHome){
			finish();
		}
		else if(v == btnStartTime)
		{
			// Both pickers open at the current moment rather than at the earlier choice and use a
			// 24-hour clock; the chosen Date reaches startTimeListener or endTimeListener.
			new SlideDateTimePicker.Builder(getSupportFragmentManager())
			.setListener(startTimeListener)
			.setInitialDate(new Date())
				.setIs24HourTime(true)
				.build()
				.show();
		}
		else if(v == btnEndTime)
		{
			new SlideDateTimePicker.Builder(getSupportFragmentManager())
			.setListener(endTimeListener)
			.setInitialDate(new Date())
			.setIs24HourTime(true)
			.build()
			.show();
		}
		else if(v == btnSelectVehicle)
		{
			// The dialog's spinner lists Global.g_vehicleNos; its choice becomes vehicleNumber
			// only when the set button is pressed, and cancel leaves the earlier choice unchanged.
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_vehicle);
			dialog.setTitle("");
			final Spinner spinnerVehicleNo = (Spinner) dialog.findViewById(R.id.spinnerVehicleNo);	
			vehicleNoAdapter = new SpinnerVehicleNoAdapter(Report_History_Activity.this, Global.g_vehicleNos);
			spinnerVehicleNo.setAdapter(vehicleNoAdapter);
			
			
			Button btnSetVehicle = (Button) dialog.findViewById(R.id.btnSetVehicle);
			Button btnCancelVehicle = (Button) dialog.findViewById(R.id.btnCancelVehicle);
			
			btnCancelVehicle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
		
			btnSetVehicle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The cast requires the spinner items to be Strings; the button text then
					// echoes the choice.
					vehicleNumber = (String) spinnerVehicleNo.getSelectedItem();
					
					btnSelectVehicle.setText(vehicleNumber);
					dialog.dismiss();
				}
			});
			
			btnCancelVehicle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		else if(v == btnSearch)
		{
			// Checked in the order start, end, vehicle, so only the first missing choice is
			// reported.
			if(startTime == null)
			{
				Toast.makeText(this, "Please Select Start Date/Time", Toast.LENGTH_SHORT).show();
			}
			else if(endTime == null)
			{
				Toast.makeText(this, "Please Select End Date/Time", Toast.LENGTH_SHORT).show();
			}
			else if(vehicleNumber == null)
			{
				Toast.makeText(this, "Please Select Vehicle Number", Toast.LENGTH_SHORT).show();
			}
			else
			{
				callHistory();
			}
			
		}
		else if(v == imgPdfExportShare){
			// Export needs rows from a successful search; with none, no permission or file work
			// starts.
			if(pContentData.size() == 0){
				Toast.makeText(this, "There is no data", Toast.LENGTH_LONG).show();
				return;
			}
			requestPdfCreate();
		}
	}
	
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
	
	
	/**
	 * Returns without a PDF when either UiUtil check returns false; nothing here retries, so
	 * another tap on the export icon is needed afterwards.
	 */
	private void requestPdfCreate(){
		
		if(!UiUtil.isRequestPermissionAllow(this,
				new String[]{
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
						android.Manifest.permission.READ_EXTERNAL_STORAGE
				},
				102
		))
			return;
		
		if(!UiUtil.folderCheck())
			return;
		
		// The single empty string only fills execute's varargs; doInBackground ignores its params.
		String arr[] = {""};
		new creatingPDF().execute(arr);
	}
	
	/**
	 * Runs createPDF on the AsyncTask worker thread between a progress HUD shown in onPreExecute
	 * and hidden in onPostExecute; a null result means failure, and any other value is the path to
	 * share.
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
			if(s == null)
			{
				UiUtil.showMessage(Report_History_Activity.this, "PDF Create Failed!", false);
			}
			else
			{
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				File f = new File(s);
				// The file Uri is kept only below LOLLIPOP_MR1; from that level up, a content Uri
				// comes from the FileProvider registered under the package name plus ".provider".
				Uri pdfUri = Uri.fromFile(f);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
					pdfUri = FileProvider.getUriForFile(
							Report_History_Activity.this,
							Report_History_Activity.this.getPackageName()+".provider",
							f
					);
				}
				i.setType("application/pdf");
				i.putExtra(android.content.Intent.EXTRA_STREAM, pdfUri);
				startActivity(Intent.createChooser(i, "Share Report to"));
			}

		}

	}
	
	/**
	 * Every cell, header or data, is centred and uses the Phrase's default font.
	 */
	private PdfPCell createCell(String txt)
	{
		PdfPCell cell = new PdfPCell(new Phrase(txt));
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		return cell;
	}
	
	/**
	 * Returns the absolute path of the written file, or null if any step throws. The document must
	 * be opened before content is added and closed before the path is returned, since closing
	 * writes the remaining content to the file.
	 */
	private String createPDF() {
		try {
			Rectangle documentRect = new Rectangle(PageSize.A4);
			BaseColor myColor = WebColors.getRGBColor("#FFFFFF");
			documentRect.setBackgroundColor(myColor);
			Document document = new Document(documentRect);
			document.setPageSize(PageSize.A4);
			String saveFileName = "pdf_report";
			File myFile = UiUtil.getOutputPdfFile(saveFileName);
			OutputStream output = new FileOutputStream(myFile);
			
			PdfWriter writer = PdfWriter.getInstance(document, output);
			
			document.open();

			// Image Logo
			InputStream ims = getAssets().open("pdf_mark.png");
			// The asset is decoded to a Bitmap and re-encoded as PNG at quality 100 so iText gets
			// bytes it can build an Image from; if decodeStream returns null, the compress call
			// throws into the catch.
			Bitmap bmp = BitmapFactory.decodeStream(ims);
			ims.close();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
			Image image = Image.getInstance(stream.toByteArray());
			image.setAlignment(Element.ALIGN_RIGHT);

			
			document.add(image);

			Font mTitleFont = new Font();
			mTitleFont.setSize(25);
			
			Chunk mTitleChunk = new Chunk("History Report", mTitleFont);
			Paragraph mTitleParagraph = new Paragraph(mTitleChunk);
			mTitleParagraph.setAlignment(Element.ALIGN_CENTER);
			document.add(mTitleParagraph);
			document.add(new Paragraph(""));
			
			
			document.add(new Paragraph(""));
			document.add(new Paragraph(""));

			// The same Font object is resized from 25 to 16 for the vehicle and date lines.
			mTitleFont.setSize(16);
			Chunk mVerhicleNumber = new Chunk("Vehicle Number:"+searchedVehicleNumber, mTitleFont);
			Paragraph mVehicleParagraph = new Paragraph(mVerhicleNumber);
			document.add(mVehicleParagraph);

			mTitleFont.setSize(16);
			// Uses the searched range rather than the current picker values, in 24-hour form, so a
			// 2:05 PM start prints its time as 14:05:00.
			Chunk mDate = new Chunk("Date:"+new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(searchedStartTime)+" to "+new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(searchedEndTime), mTitleFont);
			Paragraph mDateParagraph = new Paragraph(mDate);
			document.add(mDateParagraph);
			
			// Relative widths sum to ten, so LOCATION takes half the full page width and each
			// other column a tenth. The six header cells fill the first row, and each model adds
			// exactly six cells so the rows stay aligned.
			PdfPTable table = new PdfPTable(new float[]{1f,5f,1f,1f,1f,1f});
			table.setWidthPercentage(100f);
			table.setSpacingBefore(10f);
			table.setSpacingAfter(10f);
			table.addCell(createCell("DATE TIME"));
			table.addCell(createCell("LOCATION"));
			table.addCell(createCell("SPEED"));
			table.addCell(createCell("ENGINE"));
			table.addCell(createCell("KM"));
			table.addCell(createCell("GPS"));
			
			for(int i = 0; i < pContentData.size() ; i++)
			{
				Report_History_Model model = pContentData.get(i);
				table.addCell(createCell(model.dateTime));
				table.addCell(createCell(model.locationName));
				table.addCell(createCell(model.speed));
				table.addCell(createCell(model.engine));
				table.addCell(createCell(model.km));
				table.addCell(createCell(model.gps));
				
			}
			document.add(table);
				
			document.close();
			return myFile.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public void showpDialog(String text) {
		// The reference is kept so hidepDialog can dismiss it; another call replaces the
		// reference.
		mProgressHud = ProgressHUD.show(this, text, true, false, null);
	}

	public void hidepDialog() {
		// Dismisses only when a HUD exists and is still showing, so a repeat call does nothing.
		if ((mProgressHud != null) && mProgressHud.isShowing())
			mProgressHud.dismiss();
	}
	
}
