/*
 * Shows one selected tracked vehicle on an embedded Google map, taken from
 * Global.g_selectedLiveTrackModel. The map marker is an inflated layout drawn into a bitmap. A
 * summary panel and a tap-opened detail dialog show the vehicle's status, and the device's own
 * position is marked too. Control runs from onCreate, which binds views and starts the MapView, to
 * setUpMapIfNeeded. That asks for the map only when the Maps app is installed. onMapReady stores
 * the map in mv and, once the map has loaded, calls makeMarker and then showDetail. getLocation
 * registers this activity for location updates, and onDestroy removes them. mv, pAdapterTrack and
 * marker are the state shared across these steps.
 */
package com.lansarix.gpstracker_new.activities.home;

import android.Manifest;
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
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lansarix.gpstracker_new.R;
import com.lansarix.gpstracker_new.model.Global;
import com.lansarix.gpstracker_new.model.LiveTrackModel;
import com.lansarix.gpstracker_new.netutil.CommonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveStatus_MapViewActivity extends Activity implements View.OnClickListener, LocationListener, OnMapReadyCallback {

	private JSONObject objRes;
	private JSONArray objResArray;

	LinearLayout linearHome;
	TextView txtHome, txtScreenTitle, txtAssetName, txtLocation, txtSpeed, txtLastData, txtNetwork, txtInputStatus;

	EditText edtVehicleNo;
	RadioButton radioStreet, radioSatellite, radioTraffic;
	LinearLayout linearDetail;

	/**
	 * Starts true so only the first makeMarker call fits the camera to the markers. After that it
	 * stays false, and later calls leave the camera where the user moved it.
	 */
	boolean bMoveCamera = true;

	/**
	 * Holds the last marker added in makeMarker's loop.
	 */
	Marker vehicleMarker;
	/**
	 * markerview, nameText and image_view belong to one inflated layout that makeMarker reuses.
	 * The icon and label are set on it before each bitmap snapshot.
	 */
	View markerview;
	TextView nameText;
	/**
	 * Null until onMapReady. The radio handlers check it, but makeMarker and drawMyPosition use it
	 * directly, so they must run only after the map is ready.
	 */
	GoogleMap mv;
	ImageView image_view;
	LayoutInflater inflater;
	ArrayList<LatLng> positionList;
	/**
	 * After makeMarker this holds exactly one entry, the selected vehicle. showDetail and the
	 * info-window dialog both read from it by index.
	 */
	ArrayList<LiveTrackModel> pAdapterTrack = new ArrayList<LiveTrackModel>();
	private CommonAsyncTask mAsyncTask = null;
	private String strRes;

	MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_livestatus_map_view);
		linearHome = (LinearLayout) findViewById(R.id.linearHome);
		txtHome = (TextView) findViewById(R.id.txtHome);
		txtScreenTitle = (TextView) findViewById(R.id.txtScreenTitle);
		edtVehicleNo = (EditText) findViewById(R.id.edtVehicleNo);

		radioStreet = (RadioButton) findViewById(R.id.radioStreet);
		radioSatellite = (RadioButton) findViewById(R.id.radioSatellite);
		radioTraffic = (RadioButton) findViewById(R.id.radioTraffic);

		linearDetail = (LinearLayout) findViewById(R.id.linearDetails);
		txtAssetName = (TextView) findViewById(R.id.txtAssetName);
		txtLocation = (TextView) findViewById(R.id.txtLocation);
		txtInputStatus = (TextView) findViewById(R.id.txtInputStatus);
		txtSpeed = (TextView) findViewById(R.id.txtSpeed);
		txtLastData = (TextView) findViewById(R.id.txtLastData);
		txtNetwork = (TextView) findViewById(R.id.txtNetwork);

		// Hidden until showDetail fills the panel after the map has loaded.
		linearDetail.setVisibility(View.GONE);

		radioStreet.setChecked(true);
		radioSatellite.setChecked(false);
		radioTraffic.setChecked(false);

		linearHome.setOnClickListener(this);

		// Each radio handler changes the map type only when the map exists. It always sets all
		// three buttons by hand, so exactly one stays checked.
		radioStreet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mv != null) {
					mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);

				}
				radioStreet.setChecked(true);
				radioSatellite.setChecked(false);
				radioTraffic.setChecked(false);
			}
		});

		// Uses the hybrid type, which is satellite imagery with road labels.
		radioSatellite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mv != null) {

					mv.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				}
				radioStreet.setChecked(false);
				radioSatellite.setChecked(true);
				radioTraffic.setChecked(false);
			}
		});
		// Sets the terrain map type. The button is hidden later in onCreate, so this runs only if
		// the view is shown again.
		radioTraffic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mv != null) {

					mv.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				}
				radioStreet.setChecked(false);
				radioSatellite.setChecked(false);
				radioTraffic.setChecked(true);
			}
		});

		setFont();
		radioTraffic.setVisibility(View.GONE);

		mapView = (MapView) findViewById(R.id.map);
		// MapView needs its lifecycle calls forwarded: onCreate here, onResume when the map is set
		// up, and onDestroy when the screen closes.
		mapView.onCreate(savedInstanceState);
		setUpMapIfNeeded();

	}

	public void setFont() {
		Typeface ft = Typeface.createFromAsset(getAssets(), "ft.ttf");
		Typeface quicksand_regular = Typeface.createFromAsset(getAssets(),
				"quicksand_regular.otf");
		Typeface roboto_regular = Typeface.createFromAsset(getAssets(),
				"roboto_regular.ttf");
	}

	/**
	 * Resumes the MapView and requests the map only when the Maps app is present. Otherwise it
	 * shows a dialog that cannot be cancelled, and the map is never requested. In that case mv
	 * stays null, and makeMarker and showDetail never run.
	 */
	private void setUpMapIfNeeded() {

		if (isGoogleMapsInstalled()) {
			mapView.onResume();
			mapView.getMapAsync(this);

		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			// Setting Dialog Message
			alertDialog.setMessage("Install Google Maps");
			alertDialog.setCancelable(false);

			// Setting OK Button
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				// The market: URI opens the Maps app's store listing.
				public void onClick(DialogInterface dialog, int which) {
					Intent browse = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.google.android.apps.maps"));
					startActivity(browse);
				}
			});

			// Showing Alert Message
			alertDialog.show();
		}
	}

	/**
	 * getApplicationInfo throws NameNotFoundException when the package is not installed. That
	 * exception is the "not installed" answer; flags 0 asks for no extra data.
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

	/**
	 * Rebuilds the map overlays for the selected vehicle. It clears the map, redraws the
	 * own-position marker and adds the vehicle marker with its icon and label. It fits the camera
	 * once, and installs the handlers that open the detail dialog.
	 */
	public void makeMarker() {

		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh marker layout is inflated on each call, with no parent. createDrawableFromView
		// gives it layout params before measuring.
		markerview = inflater.inflate(R.layout.activity_mapmarker, null);
		nameText = (TextView) markerview.findViewById(R.id.text_title);
		image_view = (ImageView) markerview.findViewById(R.id.bike_image);

		// Clearing first keeps repeated calls from stacking entries, so the list always holds just
		// the selected vehicle.
		pAdapterTrack.clear();
		pAdapterTrack.add(Global.g_selectedLiveTrackModel);

		// Holds copies of the coordinate strings at the same indexes as pAdapterTrack. It is final
		// so the info-window adapter below can search it.
		final ArrayList<LiveTrackModel> latlng_list = new ArrayList<LiveTrackModel>();

		positionList = new ArrayList<LatLng>();

		for (int i = 0; i < pAdapterTrack.size(); i++) {
			// Coordinates are stored as strings and parsed here. A non-numeric string throws
			// NumberFormatException and stops the whole method.
			positionList.add(new LatLng(Double.valueOf(pAdapterTrack.get(i).latitude),
					Double.valueOf(pAdapterTrack.get(i).longitude)));

			LiveTrackModel vbean = new LiveTrackModel();
			vbean.latitude = pAdapterTrack.get(i).latitude;
			vbean.longitude = pAdapterTrack.get(i).longitude;
			latlng_list.add(vbean);
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		// clear removes every marker, including the old own-position marker. That is why
		// showMyLocation runs right after it.
		if ((mv != null))
			mv.clear();

		// When a fix exists, showMyLocation calls drawMyPosition, which removes the stale marker
		// and adds a new one. On the first run getLocation may also draw one, since marker is null
		// then. showMyLocation then replaces it, so only one own-position marker stays.
		showMyLocation();

		for (int i = 0; i < positionList.size(); i++) {

			// iconName picks the drawable and label colour. For example, "bike-green.png" gives
			// the bikegreen image with green text. The sleep icons add a grey shadow and keep the
			// layout's text colour. An unmatched name leaves the layout's default image and
			// colour.
			if (pAdapterTrack.get(i).iconName.equals("car-red.png")) {
				image_view.setImageDrawable(getResources().getDrawable(
						R.drawable.carred));
				nameText.setTextColor(Color.RED);
			} else if (pAdapterTrack.get(i).iconName.equals("bike-red.png")) {
				image_view.setImageDrawable(getResources().getDrawable(
						R.drawable.bikered));

				nameText.setTextColor(Color.RED);
			} else if (pAdapterTrack.get(i).iconName.equals("bike-green.png")) {
				image_view.setImageDrawable(getResources().getDrawable(
						R.drawable.bikegreen));

				nameText.setTextColor(Color.GREEN);
			} else if (pAdapterTrack.get(i).iconName.equals("bike-grey.png")) {
				image_view.setImageDrawable(getResources().getDrawable(
						R.drawable.bikegrey));

				nameText.setTextColor(Color.DKGRAY);
			} else if (pAdapterTrack.get(i).iconName.equals("car-green.png")) {
				image_view.setImageDrawable(getResources().getDrawable(
						R.drawable.cargreen));

				nameText.setTextColor(Color.GREEN);
			} else if (pAdapterTrack.get(i).iconName.equals("car-grey.png")) {
				image_view.setImageDrawable(getResources().getDrawable(
						R.drawable.cargrey));
				nameText.setTextColor(Color.DKGRAY);
			} else if (pAdapterTrack.get(i).iconName.equals("car-sleep.png")) {
				image_view.setImageDrawable(getResources().getDrawable(
						R.drawable.carsleep));
				nameText.setShadowLayer(3.5f, -6, 6, Color.DKGRAY);
			} else if (pAdapterTrack.get(i).iconName.equals("car-yellow.png")) {
				image_view.setImageDrawable(getResources().getDrawable(
						R.drawable.caryellow));
				nameText.setTextColor(Color.YELLOW);
			} else if (pAdapterTrack.get(i).iconName.equals("bike-sleep.png")) {
				image_view.setImageDrawable(getResources().getDrawable(
						R.drawable.bikesleep));
				nameText.setShadowLayer(3.5f, -6, 6, Color.DKGRAY);
			} else if (pAdapterTrack.get(i).iconName.equals("bike-yellow.png")) {
				image_view.setImageDrawable(getResources().getDrawable(
						R.drawable.bikeyellow));
				nameText.setTextColor(Color.YELLOW);
			}

			nameText.setText(pAdapterTrack.get(i).vehicleNo);

			builder.include(positionList.get(i));
			// The bitmap is taken after the image and text are set, so the icon carries this
			// vehicle's look and number.
			vehicleMarker = mv.addMarker(new MarkerOptions().position(positionList.get(i))
					.title("")
					.icon(BitmapDescriptorFactory
							.fromBitmap(createDrawableFromView(this,
									markerview))));

		}

		// Padding is 12 pixels around the included points. This two-argument form needs the map to
		// be laid out, and makeMarker runs from onMapLoaded, so the layout is done.
		CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(),
				12);

		if (bMoveCamera) {
			mv.moveCamera(cu);
			mv.animateCamera(cu);
			bMoveCamera = false;
		}

		// Tapping a shown info window hides it, centres the camera on that marker and zooms to
		// level 13. Otherwise a toast is shown.
		mv.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker clickedMarker) {
				if (clickedMarker.isInfoWindowShown()) {
					clickedMarker.hideInfoWindow();

					CameraUpdate camera = CameraUpdateFactory.newLatLng(clickedMarker
							.getPosition());
					mv.moveCamera(camera);
					mv.animateCamera(CameraUpdateFactory.zoomTo(13));
				} else {
					Toast.makeText(LiveStatus_MapViewActivity.this,
							"marker is not showing", Toast.LENGTH_SHORT).show();
				}
			}

		});

		// The map calls getInfoWindow when it opens an info window. Here that call opens a full
		// Dialog with the vehicle's details instead. Both methods return null, so the map falls
		// back to its default info window.
		mv.setInfoWindowAdapter(new InfoWindowAdapter() {

			@Override
			public View getInfoWindow(final Marker selectedMarker) {
				final Dialog dia = new Dialog(LiveStatus_MapViewActivity.this);
				dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dia.setContentView(R.layout.dialog_map_view);
				final ImageView cancel = (ImageView) dia
						.findViewById(R.id.imgClose);

				TextView txtDialogTitle = (TextView) dia
						.findViewById(R.id.txtDialogTitle);
				TextView txtLocationValue = (TextView) dia
						.findViewById(R.id.txtLocationValue);
				TextView txtCoordinateValue = (TextView) dia
						.findViewById(R.id.txtCoordinateValue);
				TextView txtGPSSignalValue = (TextView) dia
						.findViewById(R.id.txtGPSSignalValue);
				TextView txtGSMSignalValue = (TextView) dia
						.findViewById(R.id.txtGSMSignalValue);
				TextView txtIGNitionValue = (TextView) dia
						.findViewById(R.id.txtIGNitionValue);
				TextView txtStatusValue = (TextView) dia
						.findViewById(R.id.txtStatusValue);
				TextView txtSpeedValue = (TextView) dia
						.findViewById(R.id.txtSpeedValue);
				TextView txtCarBatteryValue = (TextView) dia
						.findViewById(R.id.txtCarBatteryValue);
				TextView txtRunningSinceLabel = (TextView) dia
						.findViewById(R.id.txtRunningSinceLabel);
				TextView txtRunningSinceValue = (TextView) dia
						.findViewById(R.id.txtRunningSinceValue);

				TextView txtOdometerValue = (TextView) dia
						.findViewById(R.id.txtOdometerValue);
				TextView txtLastDataTimeValue = (TextView) dia
						.findViewById(R.id.txtLastDataTimeValue);

				// find the track entry whose coordinates match the marker by string prefix
				for (int i = 0; i < latlng_list.size(); i++) {

					int length_mlatitude;
					int length_mlongitude;

					String marker_latitude = selectedMarker.getPosition().latitude
							+ "";
					String marker_longitude = selectedMarker.getPosition().longitude
							+ "";

					// Each coordinate is cut to the shorter of the two string lengths before
					// comparing. Example: the marker latitude gives "12.9716" and the stored one
					// is "12.97160". The length used is 7, the prefix is "12.9716", and the marker
					// string contains it, so it matches. The own-position marker opens the dialog
					// only if its coordinates happen to match in the same way.
					if (marker_latitude.length() < latlng_list.get(i).latitude
							.length()) {
						length_mlatitude = marker_latitude.length();
					} else {
						length_mlatitude = latlng_list.get(i).latitude
								.length();
					}

					if (marker_longitude.length() < latlng_list.get(i).longitude
							.length()) {
						length_mlongitude = marker_longitude.length();
					} else {
						length_mlongitude = latlng_list.get(i).longitude
								.length();
					}

					String latitudePrefix = latlng_list.get(i).latitude
							.substring(0, length_mlatitude);
					String longitudePrefix = latlng_list.get(i).longitude
							.substring(0, length_mlongitude);

					if (marker_latitude.contains(latitudePrefix)
							&& (marker_longitude.contains(longitudePrefix))) {
						txtLocationValue
								.setText(pAdapterTrack.get(i).location);
						txtCoordinateValue.setText(pAdapterTrack.get(i).latitude
								+ "," + pAdapterTrack.get(i).longitude);
						// "Y" in any case shows OK for GPS. A mainPower of "ON", in any case,
						// shows CONNECTED.
						if(pAdapterTrack.get(i).gpsSignalAvilabilty.equalsIgnoreCase("Y")){
							txtGPSSignalValue.setText("OK");
						}else{
							txtGPSSignalValue.setText("No Signal");
						}
						if(pAdapterTrack.get(i).mainPower.equalsIgnoreCase("ON")){
							txtCarBatteryValue.setText("CONNECTED");
						}else{
							txtCarBatteryValue.setText("NOT CONNECTED");
						}
						// The GSM row shows satelliteNo.
						txtGSMSignalValue.setText(pAdapterTrack.get(i).satelliteNo + "");
						txtIGNitionValue.setText(pAdapterTrack.get(i).ignition);
						txtDialogTitle
								.setText(pAdapterTrack.get(i).vehicleNo);
						txtOdometerValue.setText(pAdapterTrack.get(i).km
								+ " km");
						txtLastDataTimeValue
								.setText(pAdapterTrack.get(i).datetime);

						String standingSince = pAdapterTrack.get(i).standingSince;
						// Splits on a colon into a label and a value. For example, "Stopped:2 h"
						// sets the label "Stopped:" and the value "2 h". With no colon, or more
						// than one, as in "Idle:10:30", the whole string goes to the value and the
						// label keeps its layout text.
						if (standingSince.split(":").length == 2) {
							txtRunningSinceLabel
									.setText(standingSince.split(":")[0]
											+ ":");
							txtRunningSinceValue
									.setText(standingSince.split(":")[1]);
						} else {
							txtRunningSinceValue
									.setText(pAdapterTrack.get(i).standingSince);
						}

						// A null speed leaves the field blank; "40 Km" becomes "40 Km/hour".
						if (pAdapterTrack.get(i).speed != null) {
							txtSpeedValue.setText(pAdapterTrack.get(i).speed
									.replace("Km", "Km/hour"));
						} else {
							txtSpeedValue.setText("");
						}

						txtStatusValue
								.setText(pAdapterTrack.get(i).alertStatus);

						// Shown inside the loop, once for each matching entry; with one entry that
						// is at most once.
						dia.show();
					}
				}

				// Set after the loop; the close icon belongs to the dialog, so it works whichever
				// entry filled it.
				cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dia.dismiss();
					}
				});

				return null;
			}

			@Override
			public View getInfoContents(Marker selectedMarker) {
				return null;
			}
		});
	}

	/**
	 * Renders a view into a bitmap for use as a marker icon. The context must be an Activity,
	 * because the cast fails otherwise.
	 */
	public static Bitmap createDrawableFromView(Context context, View view) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The raw pixel counts carry no MeasureSpec mode bits, so they act as UNSPECIFIED. The
		// view therefore measures to its wrap-content size, and the bitmap is created at that
		// measured size.
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	@Override
	public void onClick(View v) {

		// The home row closes this screen.
		if (v == linearHome) {
			finish();
		}
	}

	/**
	 * Location updates come at most once every 60000 ms (1000 × 60 × 1) and only after 10 metres
	 * of movement.
	 */
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10
																	// Meters
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute;

	/**
	 * Draws the own-position marker when getLocation returns a fix; with no fix nothing is drawn.
	 */
	public void showMyLocation() {
		Location loc = getLocation();
		if (loc != null) {
			LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
			drawMyPosition(latLng);
		}
	}

	/**
	 * The device's own-position marker, null until first drawn. drawMyPosition replaces it, while
	 * getLocation and onLocationChanged draw it only while it is still null.
	 */
	Marker marker = null;

	/**
	 * Removing the earlier marker keeps a single own-position marker. The null icon gives the
	 * map's default marker. Like makeMarker, this uses mv without a check.
	 */
	public void drawMyPosition(LatLng pos) {
		BitmapDescriptor bd = BitmapDescriptorFactory
				.fromResource(R.drawable.png_location_marker);
		MarkerOptions markerOptions = new MarkerOptions().position(pos)
				.title("").icon(null);
		if (marker != null) {
			marker.remove();
		}
		marker = mv.addMarker(markerOptions);
		mapView.onResume();

	}

	/**
	 * Prefers a GPS fix and falls back to the network provider only when GPS gave none. Each
	 * enabled provider it asks also registers this activity for updates. When neither provider is
	 * enabled, the loop over active fine providers changes no variable, so the method returns
	 * null.
	 */
	public Location getLocation() {
		Location locGps = null;
		Location locNetwork = null;
		Location location = null;

		try {
			LocationManager locationManager = (LocationManager) this
					.getSystemService(LOCATION_SERVICE);

			// getting GPS status
			boolean isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			boolean isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (!isGPSEnabled && !isNetworkEnabled) {
				// no network provider is enabled

				// Criteria object helps specify which location provider
				// to use. Android selects the best one matching the criteria.
				Criteria crit = new Criteria();
				crit.setAccuracy(Criteria.ACCURACY_FINE);

				// here true means only active providers are used

				for (String provider : locationManager.getProviders(crit, true)) {
					if (provider.contains("gps")) {
						// found GPS provider among the active ones
						break;
					}
				}
			} else {
				// at least one location provider is enabled

				if (isGPSEnabled) {
					if (locGps == null) {
						// On Android 6 and later, having neither location permission returns null
						// here, before any updates are registered.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
								&& checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
								&& checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
							return null;
						}
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER,
								MIN_TIME_BW_UPDATES,
								MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

						// getting GPS location
						if (locationManager != null) {

							// The last known location can be null when the provider has no cached
							// fix. In that case the network branch below is tried.
							locGps = locationManager
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							if (locGps != null) {
								LatLng latLng = new LatLng(locGps
										.getLatitude(), locGps.getLongitude());
								if (marker == null) {
									drawMyPosition(latLng);
								}
							}
						}
					}

					location = locGps;
				}

				// Runs only when GPS is off or had no cached fix; the network fix, which may be
				// null, then becomes the result.
				if (isNetworkEnabled && locGps == null) {
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							MIN_TIME_BW_UPDATES,
							MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

					// getting network location
					if (locationManager != null) {
						locNetwork = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (locNetwork != null) {
							LatLng latLng = new LatLng(
									locNetwork.getLatitude(),
									locNetwork.getLongitude());
							if (marker == null) {
								drawMyPosition(latLng);
							}
						}
					}

					location = locNetwork;
				}
			}
		} catch (Exception e) {
			// Any exception, such as a SecurityException from registering for updates, is printed.
			// The method then returns whatever location was set before it.
			e.printStackTrace();
		}

		return location;

	}

	/**
	 * Leaving the screen ends the location updates and the map that it started.
	 */
	@Override
	protected void onDestroy() {
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
		mapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Later fixes do not move the marker: it is drawn only while none exists, and replaced only by
	 * showMyLocation.
	 */
	@Override
	public void onLocationChanged(Location location) {
		LatLng latLng = new LatLng(location.getLatitude(),
				location.getLongitude());
		if (marker == null) {
			drawMyPosition(latLng);
		}
	}

	/**
	 * Empty, as LocationListener requires; provider changes need no handling here.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * Fills the summary panel from the first track entry, so makeMarker must have filled
	 * pAdapterTrack first.
	 */
	private void showDetail() {
		linearDetail.setVisibility(View.VISIBLE);

		// Always reads the first entry, because makeMarker leaves exactly one.
		int i = 0;
		txtAssetName.setText(pAdapterTrack.get(i).vehicleNo);
		txtInputStatus.setText("IGNITION " + pAdapterTrack.get(i).ignition);
		if(pAdapterTrack.get(i).speed != null) {
			txtSpeed.setText(pAdapterTrack.get(i).speed.replace("Km", "Km/hour"));
		}else{
			txtSpeed.setText("");
		}
		txtLastData.setText(pAdapterTrack.get(i).datetime);
		if(pAdapterTrack.get(i).gpsSignalAvilabilty.equalsIgnoreCase("Y")){
			txtNetwork.setText("GPS SIGNAL OK");
		}else{
			txtNetwork.setText("GPS NO SIGNAL");
		}
		// Appends the satelliteNo value to the GPS text chosen above, for example "GPS SIGNAL OK -
		// GSM SIGNAL 7".
		txtNetwork.setText(txtNetwork.getText() + " - GSM SIGNAL " + pAdapterTrack.get(i).satelliteNo );
		txtLocation.setText(pAdapterTrack.get(i).location);

	}

	@Override
	public void onMapReady(GoogleMap map) {
		// Setting mv here is what lets the radio handlers change the map type, and what lets
		// makeMarker and drawMyPosition run.
		mv = map;
		if (mv != null) {

			try {
				MapsInitializer.initialize(this);
			} catch (Exception e) {
				// An initialisation failure is only shown as a long toast; the rest of the setup
				// still runs.
				Toast.makeText(this, e.toString() + "", Toast.LENGTH_LONG)
						.show();
			}

			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& ActivityCompat
							.checkSelfPermission(this,
									Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// When permission is missing it is requested. Only the own-location layer needs
				// it; the marker and details are drawn either way.
				ActivityCompat
						.requestPermissions(
								this,
								new String[] {
										Manifest.permission.ACCESS_FINE_LOCATION,
										Manifest.permission.ACCESS_COARSE_LOCATION },
								1);

			} else {
				// The my-location layer needs a location permission, which is why it is enabled
				// only in the granted branch.
				mv.setMyLocationEnabled(true);
			}
			// Zooms to level 13 until makeMarker fits the camera to the vehicle.
			mv.animateCamera(CameraUpdateFactory.zoomTo(13));
			// The street radio button is checked in onCreate.
			mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			// Waiting for the map to load ensures it has been laid out, which the bounds camera
			// update in makeMarker needs. makeMarker runs before showDetail because showDetail
			// reads the entry makeMarker adds.
			mv.setOnMapLoadedCallback(new OnMapLoadedCallback() {

				@Override
				public void onMapLoaded() {
					makeMarker();
					showDetail();
				}
			});
		}
	}

}
