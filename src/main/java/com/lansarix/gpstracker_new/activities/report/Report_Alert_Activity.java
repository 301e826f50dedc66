/*
 * Lets the user pick a vehicle and, optionally, one day, then posts the stored credentials and the
 * vehicle to the server's alert report endpoint and shows the returned alerts in a list. The
 * vehicle and day are held in fields set by dialogs; callHistory reads them, and on a successful
 * response it replaces pContentData and copies the picks into the searched fields. The PDF export
 * reads that list and those copies in a background task, writes an A4 table and offers the file
 * through a share chooser. Search needs a vehicle first, and export needs a non-empty list.
 */
package com.lansarix.gpstracker_new.activities.report;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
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
import com.lansarix.gpstracker_new.adapter.Report_Alert_Adapter;
import com.lansarix.gpstracker_new.adapter.SpinnerVehicleNoAdapter;
import com.lansarix.gpstracker_new.model.Global;
import com.lansarix.gpstracker_new.model.Report_Alert_Model;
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
import java.util.Calendar;
import java.util.Date;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Report_Alert_Activity extends FragmentActivity implements OnClickListener {
	
	LinearLayout linearHome;
	TextView txtHome, txtScreenTitle;
	Button btnSearch, btnSelectVehicle, btnSelectTime;
	ImageView imgPdfExportShare;
	SpinnerVehicleNoAdapter vehicleNoAdapter;
	
	ListView listContents;
	
	SimpleDateFormat mFormatter;
	
	private CommonAsyncTask mAsyncTask = null;
	private ProgressHUD mProgressHud = null;
	
	/**
	 * Written by onTaskExecuting and read by onTaskFinish, so the parsed response passes between
	 * the two callbacks through this field.
	 */
	private JSONObject objRes;
    private JSONArray objResArray;
    private String strRes;
	
	/**
	 * Null means no day filter, so every returned row is listed; it is set only by the date picker
	 * and is never reset to null.
	 */
	Date startTime = null;
	Date endTime = null;
	/**
	 * Null until a vehicle is set in the dialog, and the search button refuses to run while it is
	 * null.
	 */
	String vehicleNumber = null;
	/** The search whose rows pContentData holds, for the PDF's heading. */
	String searchedVehicleNumber = null;
	Date searchedStartTime = null;
	
	Calendar myCalendar = Calendar.getInstance();
	
	/**
	 * Rows currently listed; it is cleared and refilled only when a response has status true, and
	 * the PDF export reads it.
	 */
	ArrayList<Report_Alert_Model> pContentData = new ArrayList<Report_Alert_Model>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_alert);
		
		linearHome = (LinearLayout) findViewById(R.id.linearHome);
		txtHome = (TextView) findViewById(R.id.txtHome);
		txtScreenTitle = (TextView) findViewById(R.id.txtScreenTitle);
		
		btnSelectTime = (Button) findViewById(R.id.btnSelectTime);
		btnSelectVehicle = (Button) findViewById(R.id.btnSelectVehicle);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		listContents = (ListView) findViewById(R.id.listContents);
		imgPdfExportShare = (ImageView) findViewById(R.id.imgPdfExportShare);
		
		linearHome.setOnClickListener(this);
		btnSelectTime.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnSelectVehicle.setOnClickListener(this);
		imgPdfExportShare.setOnClickListener(this);
		// Formats only the day shown on the time button; the time of day is dropped.
		mFormatter = new SimpleDateFormat("yyyy-MM-dd");
		
		setFont();
	}
	
	public void setFont() {
		Typeface typeFace=Typeface.createFromAsset(getAssets(),"ft.ttf");		
	    typeFace=Typeface.createFromAsset(getAssets(),"quicksand_regular.otf");		
	    typeFace=Typeface.createFromAsset(getAssets(),"roboto_regular.ttf");	
	}
	/**
	 * Takes a full date and time, stores it as the day filter and shows only its date part on the
	 * button.
	 */
	private SlideDateTimeListener startTimeListener = new SlideDateTimeListener() {
	    @Override
	    public void onDateTimeSet(Date date){
	        startTime = date;
	        btnSelectTime.setText(mFormatter.format(date));
	    }

	    @Override
	    public void onDateTimeCancel(){
	        // Overriding onDateTimeCancel() is optional.
	    }
	};
    
	DatePickerDialog.OnDateSetListener datePickerListener  = new DatePickerDialog.OnDateSetListener() {
	    public void onDateSet(DatePicker view, int year, int month, int day) {
	    	// This Date constructor counts years from 1900 and takes a zero-based month, which is
	    	// what DatePicker passes, so the result is local midnight of the picked day.
	    	Date dt = new Date(year - 1900, month, day);
	        startTime = dt;
	        btnSelectTime.setText(mFormatter.format(dt));
	    }
	};
	
	/**
	 * Sends the report request through CommonAsyncTask: onTaskExecuting builds and sends the form
	 * and parses the reply, and onTaskFinish turns the parsed reply into list rows or an error.
	 */
	public void callHistory() {
		
		mAsyncTask = new CommonAsyncTask(this, true,
				new CommonAsyncTask.asyncTaskListener() {
                    @Override
                    public Boolean onTaskExecuting() {
                        try {
                        	
                     	   
                     	  // Credentials come from Global.spGlobal, defaulting to empty strings,
                     	  // and vehicleNumber is non-null here because the search click checks it.
                     	  RequestBody formBody = new MultipartBody.Builder()
                                  .setType(MultipartBody.FORM)
                                  .addFormDataPart("username", Global.spGlobal.getString("username", ""))
      	                  		  .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                                  .addFormDataPart("vehicle", vehicleNumber)
                                  .build();
                        	 
                            WebServiceClient wsClient = new WebServiceClient(
                                    Report_Alert_Activity.this);
                            
                            // Any failure, whether network, server text that is not JSON, or
                            // anything else, lands in the catch and returns false.
                            objRes = new JSONObject(
                            		wsClient.sendDataToServerNew(Global.SERVER_URL + "alert_report.php", formBody));
                            	if(objRes == null) {
                            		return false;
                            	}
                        } catch (Exception ex) {
                            return false;
                        }
                        return true;
                    }
                    
                    @Override
                    public void onTaskFinish(Boolean result) {
                        // On false the user is told to retry and sent to SplashActivity with
                        // CLEAR_TOP, which closes the activities above it if it is already in the
                        // stack.
                        if (result) {
                        	try {
                        		// When status is false nothing changes: the old rows and the old
                        		// searched values stay, and the list is not rebuilt.
                        		if(objRes.getBoolean("status")) {
                        			pContentData.clear();
                        			// Copies the picks that produced these rows, so the PDF
                        			// heading still matches the list if the user changes the
                        			// vehicle or day afterwards.
                        			searchedVehicleNumber = vehicleNumber;
                        			searchedStartTime = startTime;
                        			objResArray = objRes.getJSONArray("response");
                        			for(int i = 0; i < objResArray.length(); i++) {
                        				JSONObject objItem = objResArray.getJSONObject(i);
                        				Report_Alert_Model pContentItem = new Report_Alert_Model();
                        				// Keys a to d map to the four columns. A missing key
                        				// throws JSONException, which skips setListAdapter and
                        				// shows the parse toast, even though the list was already
                        				// cleared.
                        				pContentItem.dateTime = objItem.getString("a");
                        				pContentItem.type = objItem.getString("b");
                        				pContentItem.number = objItem.getString("c");
                        				pContentItem.alertMessage = objItem.getString("d");                        				
                        				
                        				if(startTime == null) {
                        					pContentData.add(pContentItem);
                        				}else {
                        					// The day filter compares strings, which matches time
                        					// order only if dateTime is a zero-padded "yyyy-MM-dd
                        					// HH:mm:ss". For a picked day D the bounds are "D
                        					// 00:00:00" and "D 23:59:59": "D 14:05:00" falls
                        					// between them and is kept, while any time on the next
                        					// day compares greater than dateTo and is dropped.
                        					SimpleDateFormat mFormatterNew = new SimpleDateFormat("yyyy-MM-dd");
        		                        	String dateFrom = mFormatterNew.format(startTime) + " 00:00:00";
        		                        	String dateTo = mFormatterNew.format(startTime) + " 23:59:59";
        		                        	
        		                        	if(pContentItem.dateTime.compareTo(dateFrom) < 0 || pContentItem.dateTime.compareTo(dateTo) > 0) {
        		                        		// not contain
        		                        	}else {
        		                        	// this is contain
        		                        		pContentData.add(pContentItem);
        		                        	}
                        					
                        				}
                        				
                        				
                        			}
                        			
                        			// Builds a fresh adapter over pContentData after each
                        			// successful search.
                        			setListAdapter();
                        		}
                        	}catch (JSONException e) {
		 						Toast.makeText(Report_Alert_Activity.this,"JSON Parse Error!", Toast.LENGTH_SHORT).show();
		 						e.printStackTrace();
		 					}
                        }else {
                        	Toast.makeText(Report_Alert_Activity.this, "Error Please Try Again",
							Toast.LENGTH_SHORT).show();
                        	Intent i = new Intent(getApplicationContext(), SplashActivity.class);
							// Closing all the Activities
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);                        	
                        }
                    }
                });
		mAsyncTask.execute();
	}
	
	public void setListAdapter() {
		Report_Alert_Adapter pContentAdapter = new Report_Alert_Adapter(this, pContentData);
    	listContents.setAdapter(pContentAdapter);
	}
	@Override
	public void onClick(View v) {
		// Each tap is dispatched by identity against the views registered in onCreate.
		if(v == linearHome) {
			finish();
		}else if(v == btnSelectTime) {
			
			
			// myCalendar is captured when the activity is created and never changed, so the picker
			// always opens on that day, not on the previously picked one.
			DatePickerDialog datePicker = new DatePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, datePickerListener, myCalendar
					.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
					myCalendar.get(Calendar.DAY_OF_MONTH));
			
			datePicker.show();
		}else if(v == btnSelectVehicle) {
			final Dialog dialog = new Dialog(this);
			
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_vehicle);
			dialog.setTitle("");
			
			final Spinner spinnerVehicleNo = (Spinner) dialog.findViewById(R.id.spinnerVehicleNo);
			// The spinner lists Global.g_vehicleNos, and the selected item is later cast to
			// String.
			vehicleNoAdapter = new SpinnerVehicleNoAdapter(this, Global.g_vehicleNos);
			spinnerVehicleNo.setAdapter(vehicleNoAdapter);
			
			Button btnSetVehicle = (Button) dialog.findViewById(R.id.btnSetVehicle);
			Button btnCancelVehicle = (Button) dialog.findViewById(R.id.btnCancelVehicle);
			
			btnCancelVehicle.setOnClickListener(new OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     dialog.dismiss();
                 }
            });
             
            btnSetVehicle.setOnClickListener(new OnClickListener() {
            	 @Override
                 public void onClick(View view) {
            		 // vehicleNumber changes only on Set; Cancel keeps the earlier choice.
            		 vehicleNumber = (String) spinnerVehicleNo.getSelectedItem();
            		 btnSelectVehicle.setText(vehicleNumber);
                     dialog.dismiss();
                 }
            });
             
             btnCancelVehicle.setOnClickListener(new OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     dialog.dismiss();
                 }
             });
             
             dialog.show();
		}else if(v == btnSearch) {
			// The day is optional and the vehicle is required.
			if(vehicleNumber == null) {
				Toast.makeText(this, "Please Select Vehicle Number", Toast.LENGTH_SHORT).show();
			}else {
				callHistory();
			}
		}else if(v == imgPdfExportShare) {
			// Export works only on rows from a successful search; a search that returned no rows
			// for the chosen day also counts as no data.
			if(pContentData.size() == 0) {
				Toast.makeText(this, "There is no data", Toast.LENGTH_LONG).show();
			}else {
				requestPdfCreate();
			}
		}
	}
	
	private void requestPdfCreate() {		

        // If UiUtil reports the storage permissions as not yet allowed, export stops here, with
        // request code 102, and nothing in this method resumes it.
        if(!UiUtil.isRequestPermissionAllow(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE},102)) return;
        if(!UiUtil.folderCheck()) return;
        // The argument array is only a placeholder, since doInBackground never reads it.
        String[] strings = {""};
        new creatingPDF().execute(strings);
    }
	
	/**
	 * Every table cell, header and data alike, is built here with centered text and the default
	 * font.
	 */
	private PdfPCell createCell(String text){
        PdfPCell cell = new PdfPCell(  new Phrase( text));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }
	
	/**
	 * Returns the absolute path of the written PDF, or null if any step throws; the same file name
	 * is passed to UiUtil each time.
	 */
	private String createPDF() {
        try {
            Rectangle pageSize = new Rectangle(PageSize.A4);
            BaseColor myColor=WebColors.getRGBColor("#FFFFFF");
            pageSize.setBackgroundColor(myColor);

            Document document = new Document(pageSize);
            document.setPageSize(PageSize.A4);

            String fileName = "pdf_report";
            File myFile = UiUtil.getOutputPdfFile(fileName);

            OutputStream output = new FileOutputStream(myFile);
            PdfWriter writer = PdfWriter.getInstance(document, output);

            document.open();
            //add logo
            InputStream ims = getAssets().open("pdf_mark.png");
            Bitmap bmp = BitmapFactory.decodeStream(ims);
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100 , stream);
            Image image = Image.getInstance(stream.toByteArray());
            image.setAlignment(Image.RIGHT);
            document.add(image);
            //title
            Font mTitleFont = new Font();
            mTitleFont.setSize(25f);
            Chunk mTitleChunk = new Chunk("Alert Report", mTitleFont);
            Paragraph mTitleParagraph = new Paragraph(mTitleChunk);
            mTitleParagraph.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(mTitleParagraph);
            //add space
            document.add(new Paragraph(""));
            document.add(new Paragraph(""));
            document.add(new Paragraph(""));


            //vehicle number
            mTitleFont.setSize(16f);
            // The Font object is reused: its size was set to 25 for the title and is now changed
            // to 16 for the detail lines.
            Chunk m_VerhicleNumber = new Chunk("Vehicle Number:" + searchedVehicleNumber, mTitleFont);
            Paragraph m_VehicleParagraph = new Paragraph(m_VerhicleNumber);
            document.add(m_VehicleParagraph);
            //Date
            
            mTitleFont.setSize(16f);
            // searchedStartTime is null when the search had no date; the list then holds every day's
            // alerts.
            Chunk m_Date = new Chunk("Date:" + (searchedStartTime == null ? "All" : (new SimpleDateFormat("dd-MM-yyyy")).format(searchedStartTime)), mTitleFont);
        	Paragraph m_DateParagraph = new Paragraph(m_Date);
            document.add(m_DateParagraph);

            //table
            //set the details data
            PdfPTable table = new PdfPTable(new float[]{ 1, 1, 1, 5 });
            table.setWidthPercentage(100f);
            table.setSpacingBefore(10f);
            table.setSpacingAfter(10f);

            // The header row comes first; each model then adds exactly four cells, so each model
            // fills one row of the four-column table.
            table.addCell(createCell("DATE TIME"));
            table.addCell(createCell("TYPE"));
            table.addCell(createCell("NUMBER"));
            table.addCell(createCell("ALERT MESSAGE"));

            for(int i=0; i<pContentData.size();i++) {
            	Report_Alert_Model pContentItem = pContentData.get(i);
            	table.addCell(createCell(pContentItem.dateTime));
            	table.addCell(createCell(pContentItem.type));
            	table.addCell(createCell(pContentItem.number));
            	table.addCell(createCell(pContentItem.alertMessage));
            }

            //add table
            document.add(table);

            // Closing the document finishes writing the PDF to the file before its path is
            // returned.
            document.close();
            return myFile.getAbsolutePath();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
	
	/**
	 * Shows the progress HUD, builds the PDF in doInBackground and shares the result in
	 * onPostExecute, which runs on the main thread.
	 */
	public class creatingPDF  extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showpDialog("Creating PDF. This may take a while.");
        }

        /**
         * Runs off the main thread; it reads pContentData and the search that filled it as they are
         * when the task runs.
         */
        protected String doInBackground(String... dir) {
            return createPDF();
        }

        @Override
        protected void onPostExecute(String filepath) {
            super.onPostExecute(filepath);
            hidepDialog();
            // Null means createPDF caught an exception, so there is no file to share.
            if(filepath==null){
                UiUtil.showMessage(Report_Alert_Activity.this,"PDF Create Failed!",false);
            }else {
                        // Share the generated PDF
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        File pdffile = new File(filepath);

                        Uri pdfUri = Uri.fromFile(pdffile);

                        // From API 22 upward a FileProvider content Uri replaces the file Uri; its
                        // authority, package name plus ".provider", must match a FileProvider
                        // declared for the app.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            pdfUri = FileProvider.getUriForFile(Report_Alert_Activity.this, getPackageName() + ".provider", pdffile);
                        }

                        sharingIntent.setType("application/pdf");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
                        startActivity(Intent.createChooser(sharingIntent, "Share Report to"));
            }
        }
    }

    public void showpDialog(String message) {
        // Keeps the HUD so hidepDialog can dismiss the same instance.
        mProgressHud = ProgressHUD.show(this, message, true, false, null);
    }
    public void hidepDialog() {
        // Guards against a hide before any show and against dismissing a HUD that is already
        // closed.
        if (mProgressHud != null && mProgressHud.isShowing()) {
            mProgressHud.dismiss();
        }
    }
	
	
	
}
