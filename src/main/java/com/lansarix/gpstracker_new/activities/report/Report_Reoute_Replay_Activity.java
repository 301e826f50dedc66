/*
 * Lets the user pick a start time, an end time and a vehicle, fetches that vehicle's recorded
 * points for the span from the server, and replays them on a map. Search checks the three
 * selections, then callHistory posts them as a form and, on success, rebuilds pContentData and
 * calls drawLine, which draws the whole route and fits the camera to it. addMarker shows one
 * point: the car icon coloured by ignition, its time and location text, and the camera centred on
 * it. The seek bar and the one-second play runnable both move through the points via the shared
 * index nPosition, so dragging during playback continues from the dragged point. The map object mv
 * is set only in onMapReady, and drawLine and addMarker use it, so results must arrive after the
 * map is ready.
 */
package com.lansarix.gpstracker_new.activities.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lansarix.gpstracker_new.R;
import com.lansarix.gpstracker_new.activities.SplashActivity;
import com.lansarix.gpstracker_new.adapter.SpinnerVehicleNoAdapter;
import com.lansarix.gpstracker_new.model.Global;
import com.lansarix.gpstracker_new.model.Report_Route_Model;
import com.lansarix.gpstracker_new.netutil.CommonAsyncTask;
import com.lansarix.gpstracker_new.netutil.WebServiceClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Report_Reoute_Replay_Activity extends FragmentActivity implements View.OnClickListener,OnMapReadyCallback {

	LinearLayout linearHome;
	TextView txtHome,txtScreenTitle;
	Button btnStartTime,btnEndTime,btnSelectVehicle,btnSearch;

	LinearLayout linearPlayPause;
	ImageView imgPlayPause;
	TextView txtAlertInfo;
	SeekBar seekbarReplay;
	TextView txtDateTime;

	/**
	 * Null until onMapReady delivers the map.
	 */
	GoogleMap mv;
	/**
	 * At most one car marker is kept; addMarker removes the old one before adding the next.
	 */
	Marker vehicleMarker;
	MapView mapView;
	LayoutInflater inflater;
	/**
	 * One inflated marker layout is reused; each addMarker updates its image and text and renders
	 * it into a fresh bitmap.
	 */
	View markerview;
	TextView nameText;
	ImageView image_view;

	ArrayList<LatLng> positionList;

	SpinnerVehicleNoAdapter vehicleNoAdapter;
	private CommonAsyncTask mAsyncTask = null;

	private JSONObject objRes;
	private String strRes;
	private JSONArray objResArray;

	Date startTime = null, endTime = null;
	String vehicleNumber = null;

		

	/**
	 * Points in the order the server sent them; cleared and refilled only when a response reports
	 * status true.
	 */
	ArrayList<Report_Route_Model> pContentData = new ArrayList<Report_Route_Model>();

	/**
	 * Index shared by playback and the seek bar; the runnable shows this point and then increments
	 * it, and a seek bar change sets it to the new progress.
	 */
	int nPosition = 0;
	boolean bPlaying = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_route_replay);

		linearHome = (LinearLayout) findViewById(R.id.linearHome);
		txtHome = (TextView) findViewById(R.id.txtHome);
		txtScreenTitle = (TextView) findViewById(R.id.txtScreenTitle);

		btnStartTime = (Button) findViewById(R.id.btnStartTime);
		btnEndTime = (Button) findViewById(R.id.btnEndTime);
		btnSelectVehicle = (Button) findViewById(R.id.btnSelectVehicle);
		btnSearch = (Button) findViewById(R.id.btnSearch);

		linearPlayPause = (LinearLayout) findViewById(R.id.linearPlayPause);
		imgPlayPause = (ImageView) findViewById(R.id.imgPlayPause);
		txtAlertInfo = (TextView) findViewById(R.id.txtAlertInfo);
		seekbarReplay = (SeekBar) findViewById(R.id.replaySeekBar);
		txtDateTime = (TextView) findViewById(R.id.txtDateTime);

		linearHome.setOnClickListener(this);
		btnStartTime.setOnClickListener(this);
		btnEndTime.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnSelectVehicle.setOnClickListener(this);
		linearPlayPause.setOnClickListener(this);

		// Used only for the button captions, in 12-hour form with an am/pm marker, for example
		// 14:05 on 3 March 2021 shows as "03.03.21, 02:05 PM".
		mFormatter = new SimpleDateFormat("dd.MM.yy, hh:mm aa");

		setFont();

		// Map
		mapView = (MapView) findViewById(R.id.map);
		// The MapView needs the activity's lifecycle calls forwarded to it; this one passes the
		// saved state.
		mapView.onCreate(savedInstanceState);
		setUpMapIfNeeded();

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		markerview = inflater.inflate(R.layout.activity_mapmarker, null);
		nameText = (TextView) markerview.findViewById(R.id.text_title);
		image_view = (ImageView) markerview.findViewById(R.id.bike_image);

		
		seekbarReplay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The bar's maximum equals the point count, so progress can reach one past the
				// last index; that value is ignored instead of reading past the list.
				if (progress < pContentData.size()) {
					nPosition = progress;
					addMarker(pContentData.get(progress));
				}
			}
		});
	}

	public void setFont() {

		Typeface ft = Typeface.createFromAsset(getAssets(), "ft.ttf");
		Typeface quicksand_regular = Typeface.createFromAsset(getAssets(),
				"quicksand_regular.otf");
		Typeface roboto_regular = Typeface.createFromAsset(getAssets(),
				"roboto_regular.ttf");
	}

	SimpleDateFormat mFormatter;

	/**
	 * The chosen date is stored for the search check and the request; cancelling leaves any
	 * earlier choice in place.
	 */
	private SlideDateTimeListener startTimeListener = new SlideDateTimeListener() {
		@Override
		public void onDateTimeSet(Date date) {
			startTime = date;
			btnStartTime.setText(mFormatter.format(date));
		}

		// Optional cancel listener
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
	 * Runs the request through CommonAsyncTask: onTaskExecuting builds and sends it and reports
	 * success as a Boolean, then onTaskFinish reads objRes, which the first step filled.
	 */
	public void callHistory() {
		mAsyncTask = new CommonAsyncTask(this, true,
				new CommonAsyncTask.asyncTaskListener() {
					@Override
					public Boolean onTaskExecuting() {
						// The stored login values are sent with the vehicle, and each time is
						// split into a date part and a 24-hour time part, for example 14:05 on 3
						// March 2021 becomes fromdate 2021-03-03 and fromtime 14:05:00.
						try {


							// Building Parameters
							RequestBody reqBody = new MultipartBody.Builder()
									.setType(MultipartBody.FORM)
									.addFormDataPart(
											"username",
											Global.spGlobal.getString(
													"username", ""))
									.addFormDataPart(
											"password",
											Global.spGlobal.getString(
													"password", ""))
									.addFormDataPart("vehicle", vehicleNumber)
									.addFormDataPart(
											"fromdate",
											new SimpleDateFormat("yyyy-MM-dd")
													.format(startTime))
									.addFormDataPart(
											"fromtime",
											new SimpleDateFormat("HH:mm:ss")
													.format(startTime))
									.addFormDataPart("todate",
											new SimpleDateFormat("yyyy-MM-dd")
													.format(endTime))
									.addFormDataPart("totime",
											new SimpleDateFormat("HH:mm:ss")
													.format(endTime)).build();

							WebServiceClient wsClient = new WebServiceClient(
									Report_Reoute_Replay_Activity.this);
							// A reply that is not valid JSON throws here and is caught below, so
							// the task reports false.
							objRes = new JSONObject(
									wsClient
											.sendDataToServerNew(
													Global.SERVER_URL
															+ "replay.php",
													reqBody));

							if (objRes == null)
								return false;
						} catch (Exception ex) {
							return false;
						}
						return true;
					}

					@Override
					public void onTaskFinish(Boolean result) {
						if (result) {
							try {
								// A reply with status false changes nothing: the old points and
								// drawing stay and no message is shown.
								if (objRes.getBoolean("status")) {

									// Cleared first so a new search replaces the earlier route
									// instead of adding to it.
									pContentData.clear();

									objResArray = objRes
											.getJSONArray("response");
									for (int i = 0; i < objResArray.length(); i++) {
										JSONObject objItem = objResArray
												.getJSONObject(i);

										Report_Route_Model item = new Report_Route_Model();
										// Each point's fields are read from the single-letter keys
										// a to k; numbers are narrowed from double to float, and a
										// missing key throws and ends the loop.
										item.latitude = (float) objItem
												.getDouble("a");
										item.longitude = (float) objItem
												.getDouble("b");
										item.orientation = (float) objItem
												.getDouble("c");
										item.speed = (float) objItem
												.getDouble("d");
										item.ignition = objItem.getString("e");
										item.alertInfo = objItem.getString("f");
										item.gpsSignal = objItem.getString("g");
										item.location = objItem.getString("h");
										item.dateTime = objItem.getString("i");
										item.mainPower = objItem.getString("j");
										item.odometer = (float) objItem
												.getDouble("k");

										pContentData.add(item);
									}

									// Called even for an empty array, in which case drawLine only
									// reports that there are no results.
									drawLine();

								}

							} catch (JSONException e) {
								// Points added before the failing item stay in pContentData,
								// though no route is drawn for them.
								Toast.makeText(
										Report_Reoute_Replay_Activity.this,
										"JSON Parse Error!", Toast.LENGTH_SHORT)
										.show();
								e.printStackTrace();
							}
						} else {
							Toast.makeText(
									Report_Reoute_Replay_Activity.this,
									"Error Please Try Again",
									Toast.LENGTH_SHORT).show();
							// Any failure in the request step, including an unparsable reply,
							// leads back to SplashActivity with the activities above it cleared.
							Intent resultIntent = new Intent(
									getApplicationContext(),
									SplashActivity.class);
							resultIntent
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(resultIntent);
						}
					}
				});
		mAsyncTask.execute();
	}

	/**
	 * Draws the full route of pContentData as one line, fits the camera to all points and shows
	 * the first point with the seek bar at the start.
	 */
	public void drawLine() {
		if (pContentData.size() == 0) {
			Toast.makeText(this, "There is no Results", Toast.LENGTH_SHORT)
					.show();
		} else {
			

			positionList = new ArrayList<>();

			for (int i = 0; i < pContentData.size(); i++) {

				positionList.add(new LatLng(pContentData.get(i).latitude,
						pContentData.get(i).longitude));
			}

			LatLngBounds.Builder builder = new LatLngBounds.Builder();

			// Clearing removes the previous route and car marker from the map before the new route
			// is drawn.
			if (mv != null) {
				mv.clear();
			}

			 PolylineOptions options = new PolylineOptions().width(5)
	                    .color(Color.RED).geodesic(true);
			// Each point both extends the camera bounds and joins the polyline, so the view covers
			// the whole drawn route.
			for (int i = 0; i < positionList.size(); i++) {
				LatLng point = positionList.get(i);
				 builder.include(point);
				options.add(point);
			}
	        mv.addPolyline(options);
	        
	        // The bounds are fitted with 21 pixels of padding; the camera is moved at once and
	        // then the same update is animated.
	        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(
                    builder.build(), 21);
            mv.moveCamera(cu);
			mv.animateCamera(cu);

			// The maximum is the point count, not the last index, so with 5 points the bar runs 0
			// to 5 and only 0 to 4 select a point.
			seekbarReplay.setMax(pContentData.size());
			seekbarReplay.setProgress(0);

			addMarker(pContentData.get(0));
		}
	}

	 /**
	  * Replaces the car marker with one at the given point, sets the time and location text, syncs
	  * the seek bar and pans the camera there.
	  */
	 public void addMarker(Report_Route_Model amodel) {
        if (vehicleMarker != null) {
            vehicleMarker.remove();
            vehicleMarker = null;
        }

        // switching icon between active and deactive
        if (amodel.ignition.equals("ON")) {
            image_view.setImageDrawable(getResources().getDrawable(R.drawable.cargreen));
        } else {
            image_view.setImageDrawable(getResources().getDrawable(R.drawable.carred));
        }
        nameText.setText("");
        // The icon is the marker layout rendered at its current state, so the image and text must
        // be set before this call.
        vehicleMarker = mv.addMarker(new MarkerOptions()
                .position(
                        new LatLng(amodel.latitude, amodel.longitude))
                .title("")
                .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, markerview))));

        txtDateTime.setText(amodel.dateTime);
        txtAlertInfo.setText(amodel.location);

        // If this changes the progress, the seek bar listener sets nPosition to it and calls
        // addMarker once more for the same point; that nested call sees no change and stops.
        seekbarReplay.setProgress(nPosition);

        LatLng coordinate = new LatLng(amodel.latitude,
                amodel.longitude);
        // Centres on the point while keeping the user's current zoom level.
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(coordinate, mv.getCameraPosition().zoom);
        mv.animateCamera(cu);
    }



	/**
	 * Lays out the view at screen size, measures it, and draws it into a bitmap of its measured
	 * size, giving a marker image as large as the layout's content.
	 */
	public static Bitmap createDrawableFromView(Context context, View view) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The raw pixel counts are passed as measure specs; their mode bits are zero, so they act
		// as unspecified and the view takes its content size.
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels,
				displayMetrics.heightPixels);
		view.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);

		return bitmap;
	}

	private void setUpMapIfNeeded() {
		// Without the maps app the map is never requested, so mv stays null.
		if (isGoogleMapsInstalled()) {
			// Calls onResume on the MapView directly from onCreate, so the map renders; of the
			// activity's later lifecycle calls only onDestroy is forwarded.
			mapView.onResume();
			mapView.getMapAsync(this);
		} else {
			// The dialog cannot be dismissed by back or outside touch; OK opens the store listing
			// for the maps app.
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage("Install Google Maps");
			alertDialog.setCancelable(false);
			alertDialog.setButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							Intent intent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id=com.google.android.apps.maps"));

							startActivity(intent);
						}
					});
			alertDialog.show();
		}
	}

	/**
	 * True exactly when the package manager finds the maps app.
	 */
	public boolean isGoogleMapsInstalled() {
		try {
			getPackageManager().getApplicationInfo(
					"com.google.android.apps.maps", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == linearHome) {
			
			finish();
		}else if(v == btnStartTime){
			// The picker starts at the current time and shows a 24-hour clock, while the button
			// caption uses the 12-hour formatter.
			new SlideDateTimePicker.Builder(getSupportFragmentManager())
			.setListener(startTimeListener)
				.setInitialDate(new Date())
				.setIs24HourTime(true)
				.build().show();
		}else if(v == btnEndTime){
			new SlideDateTimePicker.Builder(getSupportFragmentManager())
			.setListener(endTimeListener)
				.setInitialDate(new Date())
				.setIs24HourTime(true)
				.build().show();
		}else if(v == btnSelectVehicle){
			
			// A vehicle is chosen from a spinner in a dialog; only the set button stores it.
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_vehicle);
			dialog.setTitle("");

			final Spinner spinnerVehicleNo = (Spinner) dialog
					.findViewById(R.id.spinnerVehicleNo);

			vehicleNoAdapter = new SpinnerVehicleNoAdapter(this,
					Global.g_vehicleNos);
			spinnerVehicleNo.setAdapter(vehicleNoAdapter);

			Button btnSetVehicle = (Button) dialog
					.findViewById(R.id.btnSetVehicle);
			Button btnCancelVehicle = (Button) dialog
					.findViewById(R.id.btnCancelVehicle);

			btnCancelVehicle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			btnSetVehicle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The cast requires the adapter to return String items; the value becomes both
					// the request field and the button caption.
					vehicleNumber = (String) (spinnerVehicleNo
							.getSelectedItem());
					
					btnSelectVehicle.setText(vehicleNumber);
					dialog.dismiss();

				}
			});

			btnCancelVehicle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
			
		}else if(v == btnSearch){
			// Checks run in a fixed order and only the first missing value is reported.
			if(startTime == null){
				Toast.makeText(this, "Please Select Start Date/Time", Toast.LENGTH_SHORT).show();
			}else if(endTime == null){
				Toast.makeText(this, "Please Select End Date/Time", Toast.LENGTH_SHORT).show();
			}else if(vehicleNumber == null){
				Toast.makeText(this, "Please Select Vehicle Number", Toast.LENGTH_SHORT).show();
			}else{
				// A new search shows the play icon and stops playback; a tick already queued sees
				// bPlaying false and does nothing.
				imgPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.png_play));
				bPlaying = false;
				callHistory(); 
			}
			
		}else if(v == linearPlayPause){
			// Pausing only flips the flag, so the next queued tick finds it false and ends the
			// loop without posting again.
			bPlaying = !bPlaying;
			if(bPlaying){
				imgPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.png_pause));
				// A tick still pending from before a pause is dropped, so only one loop runs and
				// the replay advances once per second.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 1000);
			}else{
				imgPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.png_play));
			}
		}

	}

	/**
	 * Leaving the screen ends the playback ticks and the map.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {

		// Stored for drawLine and addMarker, which both call methods on it.
		mv = googleMap;
		if (mv != null) {

			try {
				// A failure here is shown as a long toast and setup of the map goes on.
				MapsInitializer.initialize(Report_Reoute_Replay_Activity.this);
			} catch (Exception ex) {
				Toast.makeText(Report_Reoute_Replay_Activity.this, "" + ex.toString(),
						Toast.LENGTH_LONG).show();
			}

			mv.setMyLocationEnabled(true);
			// Starts at zoom 12; addMarker later keeps whatever zoom is current.
			mv.animateCamera(CameraUpdateFactory.zoomTo(12));
			mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		}

	}

	/**
	 * Created with the activity, so ticks run on the thread that created it, which is the one that
	 * builds the activity.
	 */
	Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// advances the replay one point per second until the end is reached
			if (bPlaying) {
				// End of route: the index resets to 0 and play stops, for example with 3 points
				// the ticks show 0, 1 and 2, and the fourth tick finds nPosition 3 and resets.
				if (nPosition >= pContentData.size()) {
					nPosition = 0;
					bPlaying = false;
					imgPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.png_play));
				} else {
					if (nPosition < pContentData.size()) {
						addMarker(pContentData.get(nPosition));
						nPosition = nPosition + 1;

						
						// Each tick posts the next one only while playing, so the loop stops by
						// itself at the end or after pause.
						handler.postDelayed(this, 1 * 1000);
					}
				}
			}
		}
	};
}
