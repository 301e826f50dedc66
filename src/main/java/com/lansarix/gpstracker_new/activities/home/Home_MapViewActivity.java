/*
 * Shows the live positions of tracked vehicles on a Google map and refreshes them by polling a
 * server every 15 seconds, with a text box that filters vehicles by number. onCreate wires up the
 * views and starts the map; the map's loaded callback makes the first callLiveTrack call, and each
 * good reply schedules the next one. A reply is parsed into pAllLiveTrack, filterData copies the
 * matching vehicles into pAdapterTrack, and makeMarker clears the map and draws one bitmap marker
 * per vehicle plus the device's own position. Tapping a vehicle marker opens a dialog with that
 * vehicle's details. onDestroy stops the poll loop, the location updates and the map.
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
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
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
import com.lansarix.gpstracker_new.activities.SplashActivity;
import com.lansarix.gpstracker_new.model.Global;
import com.lansarix.gpstracker_new.model.LiveTrackModel;
import com.lansarix.gpstracker_new.netutil.CommonAsyncTask;
import com.lansarix.gpstracker_new.netutil.WebServiceClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_MapViewActivity extends Activity implements View.OnClickListener, LocationListener, OnMapReadyCallback {
    LinearLayout linearHome;
    TextView txtHome;
    TextView txtScreenTitle;
    EditText edtVehicleNo;
    RadioButton radioStreet, radioSatellite, radioTraffic;
    MapView mapView;
    GoogleMap mv;
    /**
     * The handler and runnable form the poll loop: callLiveTrack posts runnable again 15 seconds
     * after each good reply, and onDestroy removes it.
     */
    Handler handler = new Handler();
    View markerview;
    LayoutInflater inflater;
    ImageView image_view;
    TextView nameText;
    Marker vehicleMarker;
    /**
     * True until the first non-empty set of markers is drawn, so the camera frames the vehicles
     * once and later redraws or filter changes keep the user's view.
     */
    boolean bMoveCamera = true;
    /**
     * Every vehicle from the latest server reply, rebuilt on each poll and used as the source for
     * filtering.
     */
    ArrayList<LiveTrackModel> pAllLiveTrack = new ArrayList<>();
    /**
     * The filtered subset that makeMarker draws; its order also gives the indexes that the marker
     * dialog reads.
     */
    ArrayList<LiveTrackModel> pAdapterTrack = new ArrayList<>();
    /**
     * Written by onTaskExecuting and read by onTaskFinish to carry the server reply between the
     * two callbacks.
     */
    private JSONObject objRes;
    private String strRes;
    private JSONArray objResArray;
    /**
     * Kept so onDestroy can cancel a request that is still running.
     */
    private CommonAsyncTask mAsyncTask = null;


    /**
     * Each run starts one poll request; the next run is scheduled only from a successful reply.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            callLiveTrack();
        }
    };
    /**
     * The marker for the device's own position, separate from the vehicle markers; drawMyPosition
     * removes it before adding a new one.
     */
    Marker marker = null;
    /**
     * Minimum movement in meters before the location provider reports a new fix.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    /**
     * 1000 * 60 * 1 = 60000 ms, so fixes are asked for at most once a minute.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1;
    /**
     * Coordinates of the filtered vehicles, in the same order as pAdapterTrack, rebuilt by each
     * makeMarker call.
     */
    ArrayList<LatLng> positionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view);
        linearHome = (LinearLayout) findViewById(R.id.linearHome);
        txtHome = (TextView) findViewById(R.id.txtHome);
        txtScreenTitle = (TextView) findViewById(R.id.txtScreenTitle);
        edtVehicleNo = (EditText) findViewById(R.id.edtVehicleNo);
        radioStreet = (RadioButton) findViewById(R.id.radioStreet);
        radioSatellite = (RadioButton) findViewById(R.id.radioSatellite);
        radioTraffic = (RadioButton) findViewById(R.id.radioTraffic);
        // Street view is the starting map type, matching the MAP_TYPE_NORMAL set in onMapReady.
        radioStreet.setChecked(true);
        radioSatellite.setChecked(false);
        radioTraffic.setChecked(false);
        linearHome.setOnClickListener(this);
        // Each map-type button sets the type and then checks itself and unchecks the other two by
        // hand; before the map is ready (mv null) only the buttons change.
        radioStreet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mv != null)
                    mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                radioStreet.setChecked(true);
                radioSatellite.setChecked(false);
                radioTraffic.setChecked(false);
            }
        });

        radioSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mv != null)
                    mv.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                radioStreet.setChecked(false);
                radioSatellite.setChecked(true);
                radioTraffic.setChecked(false);
            }
        });
        // This button selects the terrain type and is hidden right after the listeners are set, so
        // it can't be tapped.
        radioTraffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mv != null)
                    mv.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                radioStreet.setChecked(false);
                radioSatellite.setChecked(false);
                radioTraffic.setChecked(true);
            }
        });
        radioTraffic.setVisibility(View.GONE);
        setFont();

        // Only afterTextChanged does work: each edit refilters and redraws all markers with the
        // full current text.
        edtVehicleNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String szKey = edtVehicleNo.getText().toString();
                filterData(szKey);
            }
        });
        // The MapView needs the activity's saved state passed to its own onCreate before any other
        // MapView call.
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        setUpMapIfNeeded();

    }

    public void setFont() {
        Typeface ft = Typeface.createFromAsset(getAssets(), "ft.ttf");
        Typeface quicksand_regular = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
        Typeface roboto_regular = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");

    }

    /**
     * When Maps is missing, getMapAsync is never called, so onMapReady and the polling it starts
     * never run; the dialog can't be dismissed except by its OK button, which opens the store
     * page.
     */
    private void setUpMapIfNeeded() {
        // Load the map only when the Google Maps app is present, otherwise offer to install it.
        if (isGoogleMapsInstalled()) {
            mapView.onResume();

            mapView.getMapAsync(this);
        } else {
            AlertDialog alertbuild = new AlertDialog.Builder(Home_MapViewActivity.this).create();
            alertbuild.setMessage("Install Google Maps");
            alertbuild.setCancelable(false);
            alertbuild.setButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("market://details?id=com.google.android.apps.maps"));
                    startActivity(goToMarket);
                }
            });
            alertbuild.show();

        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is not installed, which
     * turns into false here.
     */
    public boolean isGoogleMapsInstalled() {
        try {
            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Rebuilds pAdapterTrack from pAllLiveTrack and redraws the map; an empty key copies every
     * vehicle, otherwise matching is case-insensitive substring on the vehicle number.
     */
    public void filterData(String szKey) {
        pAdapterTrack.clear();
        if (szKey.length() == 0) {
            pAdapterTrack.addAll(pAllLiveTrack);
        } else {
            for (int i = 0; i < pAllLiveTrack.size(); i++) {
                LiveTrackModel tempModel = pAllLiveTrack.get(i);
                // For example the key "ab" matches a vehicle number "KA01AB1234" because both
                // sides are lowercased before contains.
                if (tempModel.vehicleNo.toLowerCase().contains(szKey.toLowerCase()))
                    pAdapterTrack.add(tempModel);
            }
        }
        // Called even when the filter result is empty, so the map is still cleared of old vehicle
        // markers.
        makeMarker();
    }

    /**
     * Sends one tracking request with the stored login and, on a good reply, refreshes the vehicle
     * list and markers and schedules the next request.
     */
    public void callLiveTrack() {
        mAsyncTask = new CommonAsyncTask(Home_MapViewActivity.this, false, new CommonAsyncTask.asyncTaskListener() {

            @Override
            public Boolean onTaskExecuting() {
                try {
                    // The username and password come from the shared preferences in Global, with
                    // an empty string when missing, and are sent as multipart form fields.
                    final RequestBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                            .build();
                    WebServiceClient wsClient = new WebServiceClient(Home_MapViewActivity.this);
                    // Any failure here, whether network trouble or a reply that isn't a JSON
                    // object, is caught below and reported as false.
                    objRes = new JSONObject(wsClient.sendDataToServerNew(Global.SERVER_URL + "track.php", requestBody));
                } catch (Exception e) {
                    // A false result leads onTaskFinish to show an error and send the user to the
                    // splash screen.
                    return false;
                }

                return true;
            }
            @Override
            public void onTaskFinish(Boolean result) {
                // A reply whose "status" is false changes nothing and does not reschedule, so
                // polling stops.
                if (result) {
                    try {
                        if (objRes.getBoolean("status")) {
                            // The full list is rebuilt from the reply, and the shown set is
                            // filtered again by the text typed in the filter.
                            pAllLiveTrack.clear();
                            objResArray = objRes.getJSONArray("response");
                            for (int i = 0; i < objResArray.length(); i++) {
                                JSONObject objItem = objResArray.getJSONObject(i);
                                LiveTrackModel liveTrackModel = new LiveTrackModel();
                                // Each item maps the single-letter keys a through p onto the model
                                // fields; a missing key throws JSONException.
                                liveTrackModel.vehicleNo = objItem.getString("a");
                                liveTrackModel.latitude = objItem.getString("b");
                                liveTrackModel.longitude = objItem.getString("c");
                                // getInt on d, g and h throws JSONException for a value that isn't
                                // numeric; that ends the loop with only the items read so far in
                                // pAllLiveTrack and skips the reschedule.
                                liveTrackModel.km = objItem.getInt("d");
                                liveTrackModel.mainPower = objItem.getString("e");
                                liveTrackModel.gpsSignalAvilabilty = objItem.getString("f");
                                liveTrackModel.satelliteNo = objItem.getInt("g");
                                liveTrackModel.orientation = objItem.getInt("h");
                                liveTrackModel.location = objItem.getString("i");
                                liveTrackModel.ignition = objItem.getString("j");
                                liveTrackModel.idling = objItem.getString("k");
                                liveTrackModel.datetime = objItem.getString("l");
                                liveTrackModel.standingSince = objItem.getString("m");
                                liveTrackModel.iconName = objItem.getString("n");
                                liveTrackModel.alertStatus = objItem.getString("o");
                                liveTrackModel.speed = objItem.getString("p");
                                pAllLiveTrack.add(liveTrackModel);
                            }
                            // Refiltering with the current box text keeps the user's filter across
                            // polls, and this call also redraws the markers.
                            filterData(edtVehicleNo.getText().toString());

                            // The next poll is queued only after a reply has been fully parsed, so
                            // requests never overlap through this path.
                            handler.postDelayed(runnable, 15000);
                        }
                    } catch (JSONException e) {
                        Toast.makeText(Home_MapViewActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    // FLAG_ACTIVITY_CLEAR_TOP makes the splash screen replace any activities above
                    // it if it is already in the back stack.
                    Toast.makeText(Home_MapViewActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        mAsyncTask.execute();
    }

    /**
     * Draws the own-position marker only when getLocation returns a fix; otherwise the map keeps
     * no own-position marker.
     */
    public void showMyLocation() {
        Location location = this.getLocation();
        if (location != null) {
            drawMyPosition(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    /**
     * Replaces the own-position marker: the old one is removed before the map check, so after this
     * call only the new marker, if any, is on the map.
     */
    public void drawMyPosition(LatLng location) {
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.png_location_marker);
        MarkerOptions marker1 = new MarkerOptions().position(location).title("").icon(null);
        if (marker != null) {
            marker.remove();
        }
        // Before onMapReady there is no map to draw on; the position is drawn at a later redraw.
        if (mv == null) {
            return;
        }
        // The new marker is kept in the field so the next call, and the null checks in getLocation
        // and onLocationChanged, can find it.
        marker = mv.addMarker(marker1);
        mapView.onResume();
    }

    /**
     * Registers this activity for location updates and returns the last known fix, trying GPS
     * first and the network provider second; it returns null when no provider is enabled, when
     * permission is missing or when no fix is cached.
     */
    public Location getLocation() {
        Location location = null;
        boolean canGetLocation = false;
        try {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // In this branch location stays null, so the method returns null whether or not the
            // loop finds a fine-accuracy GPS provider.
            if (!isGPSEnabled && !isNetworkEnabled) {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                List<String> providerList = locationManager.getProviders(criteria, true);
                for (String p : providerList) {
                    if (p.contains(LocationManager.GPS_PROVIDER)) {
                        return null;
                    }
                }
            } else {
                if (isGPSEnabled && !canGetLocation) {
                    // On Android 6 and later, the GPS path is skipped only when both fine and
                    // coarse location are refused; granting either one lets it go on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return null;
                    }
                    // Registering the listener means onLocationChanged later gets fresh fixes at
                    // the interval and distance set by the two constants.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {
                            LatLng myPosition = new LatLng(location.getLatitude(), location.getLongitude());
                            if (marker == null) {
                                drawMyPosition(myPosition);
                            }

                        }
                    }
                }
                // The network provider is asked only when GPS gave no cached fix, so a GPS fix
                // always wins when both exist.
                if (isNetworkEnabled && location == null) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            LatLng myPosition = new LatLng(location.getLatitude(), location.getLongitude());
                            if (marker == null) {
                                drawMyPosition(myPosition);
                            }

                        }
                    }
                }
            }

        } catch (Exception e) {
            // A SecurityException or any other failure from the location service ends up here, and
            // the method returns whatever fix it had found so far.
            e.printStackTrace();
        }

        return location;
    }

    /**
     * Redraws the map from pAdapterTrack: it clears all markers, puts back the own position, adds
     * one marker per vehicle built from an inflated layout, frames them the first time, and sets
     * the tap handlers that open the detail dialog.
     */
    public void makeMarker() {
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        markerview = inflater.inflate(R.layout.activity_mapmarker, null);
        nameText = (TextView) markerview.findViewById(R.id.text_title);
        image_view = (ImageView) markerview.findViewById(R.id.bike_image);
        // A separate copy holding only the coordinate strings, captured by the info-window adapter
        // below for matching a tapped marker to a vehicle.
        final ArrayList<LiveTrackModel> latlng_list = new ArrayList<>();
        {
            positionList = new ArrayList<>();
            for (int i = 0; i < pAdapterTrack.size(); i++) {
                // Double.valueOf throws NumberFormatException for a coordinate that isn't numeric,
                // and nothing in this method catches it.
                positionList.add(new LatLng(Double.valueOf(pAdapterTrack.get(i).latitude), Double.valueOf(pAdapterTrack.get(i).longitude)));
                LiveTrackModel vbean = new LiveTrackModel();
                vbean.latitude = pAdapterTrack.get(i).latitude;
                vbean.longitude = pAdapterTrack.get(i).longitude;
                latlng_list.add(vbean);
            }

            LatLngBounds.Builder b = new LatLngBounds.Builder();
            // clear removes every marker, including the own-position one, which is why
            // showMyLocation runs right after.
            if (mv != null)
                mv.clear();
            CameraUpdate cu;
            // Run after the clear so the own-position marker is drawn again on top of the cleared
            // map.
            showMyLocation();
            if (positionList.size() != 0) {
                for (int j = 0; j < positionList.size(); j++) {
                    // The icon name from the server picks a drawable and a label color; a name not
                    // in this chain leaves the image and color set by the previous vehicle, or the
                    // layout's defaults for the first one.
                    if (pAdapterTrack.get(j).iconName.equals("car-red.png")) {
                        image_view.setImageDrawable(getResources().getDrawable(R.drawable.carred));
                        nameText.setTextColor(Color.RED);
                    } else if (pAdapterTrack.get(j).iconName.equals("bike-red.png")) {
                        image_view.setImageDrawable(getResources().getDrawable(R.drawable.bikered));
                        nameText.setTextColor(Color.RED);
                    } else if (pAdapterTrack.get(j).iconName.equals("bike-green.png")) {
                        image_view.setImageDrawable(getResources().getDrawable(R.drawable.bikegreen));
                        nameText.setTextColor(Color.GREEN);
                    } else if (pAdapterTrack.get(j).iconName.equals("bike-grey.png")) {
                        image_view.setImageDrawable(getResources().getDrawable(R.drawable.bikegrey));
                        nameText.setTextColor(Color.DKGRAY);
                    } else if (pAdapterTrack.get(j).iconName.equals("car-green.png")) {
                        image_view.setImageDrawable(getResources().getDrawable(R.drawable.cargreen));
                        nameText.setTextColor(Color.GREEN);
                    } else if (pAdapterTrack.get(j).iconName.equals("car-grey.png")) {
                        image_view.setImageDrawable(getResources().getDrawable(R.drawable.cargrey));
                        nameText.setTextColor(Color.DKGRAY);
                    } else if (pAdapterTrack.get(j).iconName.equals("car-sleep.png")) {
                        image_view.setImageDrawable(getResources().getDrawable(R.drawable.carsleep));
                        nameText.setTextColor(Color.DKGRAY);
                    } else if (pAdapterTrack.get(j).iconName.equals("car-yellow.png")) {
                        image_view.setImageDrawable(getResources().getDrawable(R.drawable.caryellow));
                        nameText.setTextColor(Color.YELLOW);
                    } else if (pAdapterTrack.get(j).iconName.equals("bike-sleep.png")) {
                        image_view.setImageDrawable(getResources().getDrawable(R.drawable.bikesleep));
                        nameText.setTextColor(Color.DKGRAY);
                    } else if (pAdapterTrack.get(j).iconName.equals("bike-yellow.png")) {
                        image_view.setImageDrawable(getResources().getDrawable(R.drawable.bikeyellow));
                        nameText.setTextColor(Color.YELLOW);
                    }
                    // The vehicle number is drawn as the marker's label, under the chosen color.
                    nameText.setText(pAdapterTrack.get(j).vehicleNo);

                    // Every drawn position is added to the bounds, so the first camera move shows
                    // all filtered vehicles.
                    b.include(positionList.get(j));
                    // The one inflated markerview is reused for every vehicle; this works because
                    // its bitmap is taken here, before the next loop step changes its image and
                    // text.
                    vehicleMarker = mv.addMarker(new MarkerOptions()
                            .position(positionList.get(j))
                            .title("")
                            .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, markerview))));
                }

                // The bounds are framed with 16 pixels of padding around the outermost vehicles.
                cu = CameraUpdateFactory.newLatLngBounds(b.build(), 16);
                // Because the flag is cleared here, only the first non-empty draw moves the
                // camera.
                if (bMoveCamera) {
                    mv.moveCamera(cu);
                    mv.animateCamera(cu);
                    bMoveCamera = false;
                }

                // Tapping an open info window hides it, centers the camera on that marker and
                // zooms to level 13; tapping when none is shown gives a toast.
                mv.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        if (marker.isInfoWindowShown()) {
                            marker.hideInfoWindow();
                            CameraUpdate cu = CameraUpdateFactory.newLatLng(marker.getPosition());
                            mv.moveCamera(cu);
                            mv.animateCamera(CameraUpdateFactory.zoomTo(13));

                        } else
                            Toast.makeText(Home_MapViewActivity.this, "marker is not showing", Toast.LENGTH_SHORT).show();
                    }


                });
                // Instead of a normal info window, the adapter opens a separate Dialog with the
                // tapped vehicle's details and returns null from both methods.
                mv.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                    @Override
                    public View getInfoContents(Marker marker) {
                        return null;
                    }

                    // Builds and shows the detail dialog each time the map asks for a marker's
                    // info window; returning null leaves the map to use its default window.
                    @Override
                    public View getInfoWindow(final Marker marker) {
                        // A new Dialog is created on every tap, with its own copies of the detail
                        // views.
                        final Dialog dia = new Dialog(Home_MapViewActivity.this);
                        dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dia.setContentView(R.layout.dialog_map_view);
                        ImageView cancel= (ImageView) dia.findViewById(R.id.imgClose);
                        TextView txtDialogTitle = (TextView) dia.findViewById(R.id.txtDialogTitle);
                        TextView txtLocationValue = (TextView) dia.findViewById(R.id.txtLocationValue);
                        TextView txtCoordinateValue = (TextView) dia.findViewById(R.id.txtCoordinateValue);
                        TextView txtGPSSignalValue = (TextView) dia.findViewById(R.id.txtGPSSignalValue);
                        TextView txtGSMSignalValue = (TextView) dia.findViewById(R.id.txtGSMSignalValue);
                        TextView txtIGNitionValue = (TextView) dia.findViewById(R.id.txtIGNitionValue);
                        TextView txtStatusValue = (TextView) dia.findViewById(R.id.txtStatusValue);
                        TextView txtSpeedValue = (TextView) dia.findViewById(R.id.txtSpeedValue);
                        TextView txtCarBatteryValue = (TextView) dia.findViewById(R.id.txtCarBatteryValue);
                        TextView txtRunningSinceLabel = (TextView) dia.findViewById(R.id.txtRunningSinceLabel);
                        TextView txtRunningSinceValue = (TextView) dia.findViewById(R.id.txtRunningSinceValue);
                        TextView txtOdometerValue = (TextView) dia.findViewById(R.id.txtOdometerValue);
                        TextView txtLastDataTimeValue = (TextView) dia.findViewById(R.id.txtLastDataTimeValue);
                        String latitudePrefix;
                        String longitudePrefix;
                        // Find the vehicle whose coordinates match the tapped marker's position
                        for (int j = 0; j < latlng_list.size(); j++) {

                            // The marker's coordinates come back as doubles, so they are turned
                            // into text to compare with the stored coordinate strings.
                            String markerLatitude = "" + marker.getPosition().latitude;
                            String markerLongitude = "" + marker.getPosition().longitude;
                            int latitudeLen = 0;
                            int longitudeLen = 0;
                            // Both lengths are cut to the shorter string, so the prefix taken
                            // below is never longer than either side.
                            if (markerLatitude.length() < latlng_list.get(j).latitude.length())
                                latitudeLen = markerLatitude.length();
                            else
                                latitudeLen = latlng_list.get(j).latitude.length();

                            if (markerLongitude.length() < latlng_list.get(j).longitude.length())
                                longitudeLen = markerLongitude.length();
                            else
                                longitudeLen = latlng_list.get(j).longitude.length();
                            latitudePrefix = latlng_list.get(j).latitude.substring(0, latitudeLen);
                            longitudePrefix = latlng_list.get(j).longitude.substring(0, longitudeLen);
                            // For example, a stored latitude "23.0225" (7 chars) against a marker
                            // latitude "23.02250000000001" gives latitudeLen 7 and prefix
                            // "23.0225", which the marker text contains, so that vehicle matches;
                            // the loop doesn't stop at a match, so each match fills the same views
                            // and calls show again.
                            if (markerLatitude.contains(latitudePrefix) && markerLongitude.contains(longitudePrefix)) {
                                txtLocationValue.setText(pAdapterTrack.get(j).location);
                                txtCoordinateValue.setText(pAdapterTrack.get(j).latitude + "," + pAdapterTrack.get(j).longitude);
                                // Only "Y", in any case, counts as a GPS signal; any other value
                                // shows "No Signal".
                                if (pAdapterTrack.get(j).gpsSignalAvilabilty.equalsIgnoreCase("Y")) {
                                    txtGPSSignalValue.setText("OK");
                                } else {
                                    txtGPSSignalValue.setText("No Signal");
                                }

                                if (pAdapterTrack.get(j).mainPower.equalsIgnoreCase("ON")) {
                                    txtCarBatteryValue.setText("CONNECTED");
                                } else {
                                    txtCarBatteryValue.setText("NOT CONNECTED");
                                }
                                // The satellite count from field g is what fills the GSM signal
                                // view.
                                txtGSMSignalValue.setText(pAdapterTrack.get(j).satelliteNo + "");
                                txtIGNitionValue.setText(pAdapterTrack.get(j).ignition);
                                txtDialogTitle.setText(pAdapterTrack.get(j).vehicleNo);
                                txtOdometerValue.setText(pAdapterTrack.get(j).km + " km");
                                txtLastDataTimeValue.setText(pAdapterTrack.get(j).datetime);

                                String runningSinceValue = pAdapterTrack.get(j).standingSince;
                                // A value with exactly one colon is split into label and value,
                                // for example "Running since:2h 10m" gives the label "Running
                                // since:" and the value "2h 10m"; with no colon or with two or
                                // more, the whole text goes in the value view and the label keeps
                                // its layout text.
                                if (runningSinceValue.split(":").length == 2) {
                                    txtRunningSinceLabel.setText(runningSinceValue.split(":")[0] + ":");
                                    txtRunningSinceValue.setText(runningSinceValue.split(":")[1]);

                                } else {
                                    txtRunningSinceValue.setText(pAdapterTrack.get(j).standingSince);
                                }

                                // A speed of "40 Km" becomes "40 Km/hour"; a missing speed shows
                                // an empty view.
                                if (pAdapterTrack.get(j).speed != null) {
                                    txtSpeedValue.setText(pAdapterTrack.get(j).speed.replace("Km", "Km/hour"));
                                } else {
                                    txtSpeedValue.setText("");
                                }

                                txtStatusValue.setText(pAdapterTrack.get(j).alertStatus);

                                // The dialog is shown only when some vehicle matched the tapped
                                // marker; if none matched, the dialog is built but never shown.
                                dia.show();

                            }
                        }
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dia.dismiss();
                            }
                        });
                        // Returning null from getInfoWindow as well as getInfoContents leaves the
                        // map to draw its default window.
                        return null;
                    }
                });
            }
        }
    }

    /**
     * Renders a view into a new bitmap sized to its measured size; the context must be an Activity
     * because of the cast used to read the display size.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The raw pixel counts are passed as measure specs; their mode bits are zero, so the view
        // is measured without a size limit and takes its wrap_content size.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // The bitmap uses the measured size, not the display-sized layout bounds, so the marker
        // image is only as big as its content.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    @Override
    public void onClick(View v) {
        // Only the home layout uses this listener; tapping it closes the screen.
        if (v == linearHome) {
            finish();
        }
    }

    /**
     * Leaving the screen ends the polling, the location updates and the map that it started.
     */
    @Override
    protected void onDestroy() {
        // Removing the runnable drops a poll that is waiting in its 15-second delay, so no new
        // request starts after the screen is gone.
        handler.removeCallbacks(runnable);
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
        }
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        // The MapView gets its own onDestroy call before the activity's, as it needs each
        // lifecycle call passed on by hand.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the first fix draws a marker; once the own-position marker exists, later fixes move
        // it only when makeMarker redraws the map.
        LatLng myPosition = new LatLng(location.getLatitude(), location.getLongitude());
        if (marker == null) {
            drawMyPosition(myPosition);
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Until this point mv is null, and the radio buttons and drawMyPosition skip their map
        // work.
        mv = googleMap;

        if (mv != null) {
            try {
                // The initializer runs before any BitmapDescriptorFactory use in makeMarker.
                MapsInitializer.initialize(this);
            } catch (Exception e) {
                // A failure to initialize only shows its text in a toast; setup below goes on
                // anyway.
                Toast.makeText(this, "" + e.toString(), Toast.LENGTH_LONG).show();
            }
            // A fixed zoom of 13 is set first, and the first vehicle draw later moves the camera
            // to fit the vehicles.
            mv.animateCamera(CameraUpdateFactory.zoomTo(13));
            mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mv.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // Check Permissions Now

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On Android 6 and later the my-location layer is turned on only if fine
                    // location is granted; below that it is always turned on.
                    if (ActivityCompat.checkSelfPermission(Home_MapViewActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        mv.setMyLocationEnabled(true);
                    }

                }else{
                    mv.setMyLocationEnabled(true);
                }
                    // Polling starts only once the map has loaded, so mv is set before the first
                    // reply reaches makeMarker.
                    callLiveTrack();

                }
            });

        }
    }
}
