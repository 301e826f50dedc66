/*
 * Shows the account's vehicles and opens every other screen. onCreate wires the twelve buttons and
 * the list, then callLiveTrack posts the saved username and password to track.php in the
 * background; that one reply both validates the account and supplies the rows. pLiveTrack and
 * Global.g_vehicleNos are cleared and refilled together in reply order, so a row's position, its
 * model and its vehicle number share one index. A refused account finishes this screen back to the
 * login beneath it, and a failed request restarts SplashActivity.
 */
package com.lansarix.gpstracker_new.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lansarix.gpstracker_new.R;
import com.lansarix.gpstracker_new.activities.home.Home_ComplaintActivity;
import com.lansarix.gpstracker_new.activities.home.Home_MapViewActivity;
import com.lansarix.gpstracker_new.activities.home.Home_NotificationActivity;
import com.lansarix.gpstracker_new.activities.home.Home_SettingsActivity;
import com.lansarix.gpstracker_new.activities.home.Home_StartStopActivity;
import com.lansarix.gpstracker_new.activities.home.LiveStatus_MapViewActivity;
import com.lansarix.gpstracker_new.activities.report.Report_Alert_Activity;
import com.lansarix.gpstracker_new.activities.report.Report_Daywise_Activity;
import com.lansarix.gpstracker_new.activities.report.Report_Engine_Activity;
import com.lansarix.gpstracker_new.activities.report.Report_History_Activity;
import com.lansarix.gpstracker_new.activities.report.Report_Monthly_Activity;
import com.lansarix.gpstracker_new.activities.report.Report_Reoute_Replay_Activity;
import com.lansarix.gpstracker_new.activities.report.Report_Speed_Activity;
import com.lansarix.gpstracker_new.adapter.LiveStatusAdapter;
import com.lansarix.gpstracker_new.model.Global;
import com.lansarix.gpstracker_new.model.LiveTrackModel;
import com.lansarix.gpstracker_new.netutil.CommonAsyncTask;
import com.lansarix.gpstracker_new.netutil.WebServiceClient;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen: the account's vehicles from track.php, which also checks the login, and the
 * buttons that open every other screen.
 */
public class HomeActivity extends Activity implements View.OnClickListener {
    /**
     * Parallel to SCREENS: the button at index i opens the activity at index i, so both arrays
     * must keep the same length and order; for example btnSettings, index 3, opens
     * Home_SettingsActivity.
     */
    private static final int[] BUTTONS = {R.id.btnMap, R.id.btnAlerts, R.id.btnStartStop, R.id.btnSettings,
            R.id.btnComplaint, R.id.btnReportAlert, R.id.btnReportDaywise, R.id.btnReportMonthly,
            R.id.btnReportEngine, R.id.btnReportHistory, R.id.btnReportSpeed, R.id.btnReportReplay};
    private static final Class<?>[] SCREENS = {Home_MapViewActivity.class, Home_NotificationActivity.class,
            Home_StartStopActivity.class, Home_SettingsActivity.class, Home_ComplaintActivity.class,
            Report_Alert_Activity.class, Report_Daywise_Activity.class, Report_Monthly_Activity.class,
            Report_Engine_Activity.class, Report_History_Activity.class, Report_Speed_Activity.class,
            Report_Reoute_Replay_Activity.class};

    ListView listContents;
    /**
     * Rows behind the list; the adapter is built over this same list, and item clicks index it by
     * position.
     */
    ArrayList<LiveTrackModel> pLiveTrack = new ArrayList<>();
    /**
     * Written by the background step and read by onTaskFinish on the UI thread, which only reads
     * it when the background step returned true, that is after this assignment succeeded.
     */
    private JSONObject objRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
        listContents = (ListView) findViewById(R.id.listContents);
        listContents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped model reaches the live-status screen through Global rather than
                // through the Intent.
                Global.g_selectedLiveTrackModel = pLiveTrack.get(position);
                startActivity(new Intent(HomeActivity.this, LiveStatus_MapViewActivity.class));
            }
        });
        callLiveTrack();
    }

    public void callLiveTrack() {
        new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    // Credentials come from the preferences SplashActivity committed before
                    // starting this screen; a missing key gives an empty string.
                    RequestBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                            .build();
                    WebServiceClient wsClient = new WebServiceClient(HomeActivity.this);
                    // A connection failure, an HTTP error status or a reply that is not a JSON
                    // object all throw here and land in the catch, making the result false.
                    objRes = new JSONObject(wsClient.sendDataToServerNew(Global.SERVER_URL + "track.php", requestBody));
                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            @Override
            public void onTaskFinish(Boolean result) {
                if (result) {
                    try {
                        // status false is how the reply rejects the credentials; a missing status
                        // key throws JSONException instead.
                        if (objRes.getBoolean("status")) {
                            // Both lists are emptied first so a repeated call does not append
                            // duplicates, and they are refilled in step so g_vehicleNos.get(i) is
                            // the number of pLiveTrack.get(i).
                            pLiveTrack.clear();
                            Global.g_vehicleNos.clear();
                            JSONArray objResArray = objRes.getJSONArray("response");
                            for (int i = 0; i < objResArray.length(); i++) {
                                JSONObject objItem = objResArray.getJSONObject(i);
                                LiveTrackModel model = new LiveTrackModel();
                                // Each vehicle is an object keyed by single letters; d, g and h
                                // are read as ints and the rest as strings, and a missing key or
                                // non-numeric int throws JSONException, which skips setAdapter.
                                model.vehicleNo = objItem.getString("a");
                                model.latitude = objItem.getString("b");
                                model.longitude = objItem.getString("c");
                                model.km = objItem.getInt("d");
                                model.mainPower = objItem.getString("e");
                                model.gpsSignalAvilabilty = objItem.getString("f");
                                model.satelliteNo = objItem.getInt("g");
                                model.orientation = objItem.getInt("h");
                                model.location = objItem.getString("i");
                                model.ignition = objItem.getString("j");
                                model.idling = objItem.getString("k");
                                model.datetime = objItem.getString("l");
                                model.standingSince = objItem.getString("m");
                                model.iconName = objItem.getString("n");
                                model.alertStatus = objItem.getString("o");
                                model.speed = objItem.getString("p");
                                model.statusIcons = objItem.getString("q");
                                model.sos = objItem.getString("r");
                                pLiveTrack.add(model);
                                Global.g_vehicleNos.add(model.vehicleNo);
                            }
                            // The adapter is set only after the loop, so rows appear only once
                            // every entry has parsed.
                            listContents.setAdapter(new LiveStatusAdapter(HomeActivity.this, pLiveTrack));
                        } else {
                            Toast.makeText(HomeActivity.this, "Invalid Username or Password", Toast.LENGTH_SHORT).show();
                            // Finishing returns to SplashActivity, which stays below this screen
                            // with the same credentials still filled in.
                            finish();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(HomeActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(HomeActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    // CLEAR_TOP closes every activity above the SplashActivity already in the
                    // task, this one included, and with the default launch mode that
                    // SplashActivity is recreated, so the login form opens afresh.
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }).execute();
    }

    @Override
    public void onClick(View v) {
        // There is no break, but the ids are distinct so at most one screen starts; a view whose
        // id is not in BUTTONS starts nothing.
        for (int i = 0; i < BUTTONS.length; i++) {
            if (v.getId() == BUTTONS[i]) {
                startActivity(new Intent(this, SCREENS[i]));
            }
        }
    }
}
