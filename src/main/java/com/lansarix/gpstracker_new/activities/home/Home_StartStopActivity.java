/*
 * Sends a start or stop command for the vehicle picked in a spinner and reports how the reply says
 * it went out. onCreate fills the spinner from Global.g_vehicleNos and preselects the vehicle
 * passed in the optional "vehicle" intent extra. The Start and Stop buttons call callStart and
 * callStop, which post the saved credentials, the vehicle and an action of "start" or "stop" to
 * ctrl.php on a CommonAsyncTask. Both write their reply into the objRes field and read it back in
 * onTaskFinish, where the response leads to an error toast, a dialog from sendSMS, or a via-server
 * toast. A failed request returns to SplashActivity.
 */
package com.lansarix.gpstracker_new.activities.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lansarix.gpstracker_new.R;
import com.lansarix.gpstracker_new.activities.SplashActivity;
import com.lansarix.gpstracker_new.adapter.SpinnerVehicleNoAdapter;
import com.lansarix.gpstracker_new.model.Global;
import com.lansarix.gpstracker_new.netutil.CommonAsyncTask;
import com.lansarix.gpstracker_new.netutil.WebServiceClient;


import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_StartStopActivity extends Activity implements View.OnClickListener {

    LinearLayout linearHome;
    TextView txtHome, txtScreenTitle, txtWarning, txtWarningLabel1, txtWarningLabel2;
    Spinner spinnerVehicleNo;
    Button btnStart, btnStop;

    private CommonAsyncTask mAsyncTask = null;
    /**
     * Written in onTaskExecuting and read in onTaskFinish by both the start task and the stop
     * task.
     */
    private JSONObject objRes;
    private JSONArray objResArray;
    private String strRes;

    SpinnerVehicleNoAdapter vehicleNoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_stop);

        linearHome = (LinearLayout) findViewById(R.id.linearHome);
        txtHome = (TextView) findViewById(R.id.txtHome);
        txtScreenTitle = (TextView) findViewById(R.id.txtScreenTitle);
        spinnerVehicleNo = (Spinner) findViewById(R.id.spinnerVehicleNo);
        txtWarning = (TextView) findViewById(R.id.txtWarning);
        txtWarningLabel1 = (TextView) findViewById(R.id.txtWarningLabel1);
        txtWarningLabel2 = (TextView) findViewById(R.id.txtWarningLabel2);
        btnStart = (Button) findViewById(R.id.btnStart);
        btnStop = (Button) findViewById(R.id.btnStop);

        linearHome.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnStop.setOnClickListener(this);

        vehicleNoAdapter = new SpinnerVehicleNoAdapter(this, Global.g_vehicleNos);
        spinnerVehicleNo.setAdapter(vehicleNoAdapter);

        // Without this extra, or without a matching entry, the spinner keeps its default
        // selection.
        String vehicle = getIntent().getStringExtra("vehicle");

        if(vehicle != null) {
            // Matching ignores case and stops at the first hit, so an extra of "ab12" selects an
            // entry "AB12".
            for(int i = 0; i < Global.g_vehicleNos.size(); i++) {
                if(Global.g_vehicleNos.get(i).equalsIgnoreCase(vehicle)) {
                    spinnerVehicleNo.setSelection(i);
                    break;
                }
            }
        }

        setFont();
    }

    public void setFont() {
        Typeface ft = Typeface.createFromAsset(getAssets(), "ft.ttf");
        Typeface quicksand_regular = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
        Typeface roboto_regular = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
    }

    /**
     * Posts action "start" for the vehicle the spinner shows when onTaskExecuting builds the form.
     */
    public void callStart() {
        mAsyncTask = new CommonAsyncTask(Home_StartStopActivity.this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {

                try {

                    RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                            .addFormDataPart("vehicle", (String) spinnerVehicleNo.getSelectedItem())
                            .addFormDataPart("action", "start")
                            .build();

                    WebServiceClient wsClient = new WebServiceClient(Home_StartStopActivity.this);
                    // Any exception, including a reply that is not a JSON object, makes the task
                    // report failure.
                    objRes = new JSONObject(wsClient.sendDataToServerNew(Global.SERVER_URL + "ctrl.php", requestBody));

                    if(objRes == null){
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }

                return true;
            }

            @Override
            public void onTaskFinish(Boolean taskSuccessful) {

                if (taskSuccessful) {
                    try {
                        // A false status shows no message at all.
                        if (objRes.getBoolean("status")) {
                            JSONObject objItem = objRes.getJSONObject("response");

                            // isNull is true both for a missing key and for a JSON null, so a gap
                            // in either "a" or "b" ends in the plain Error toast before "c" is
                            // read.
                            if (objItem.isNull("a") || objItem.isNull("b")) {
                                Toast.makeText(Home_StartStopActivity.this, "Error", Toast.LENGTH_LONG).show();
                            } else if (objItem.getString("c").equals("1")) {
                                // "b" goes to sim_no and "a" to message, so the dialog reads
                                // "Command Sent Successfully:" followed by b, a colon and a.
                                sendSMS(objItem.getString("b"), objItem.getString("a"));
                                Toast.makeText(Home_StartStopActivity.this, "Command Sent by SMS !!", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(Home_StartStopActivity.this, "Command Sent via Server !!", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        Toast.makeText(Home_StartStopActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    // Reached when onTaskExecuting failed: a toast, then SplashActivity with
                    // FLAG_ACTIVITY_CLEAR_TOP, which finishes the activities above it if it is
                    // already in the task.
                    Toast.makeText(Home_StartStopActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        mAsyncTask.execute();
    }

    /**
     * Same request and reply handling as callStart, differing only in the action "stop", so a
     * change to the reply handling must be made in both methods.
     */
    public void callStop() {
        mAsyncTask = new CommonAsyncTask(Home_StartStopActivity.this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {

                try {

                    RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                            .addFormDataPart("vehicle", (String) spinnerVehicleNo.getSelectedItem())
                            .addFormDataPart("action", "stop")
                            .build();

                    WebServiceClient wsClient = new WebServiceClient(Home_StartStopActivity.this);
                    objRes = new JSONObject(wsClient.sendDataToServerNew(Global.SERVER_URL + "ctrl.php", requestBody));

                    if(objRes == null){
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }

                return true;
            }

            @Override
            public void onTaskFinish(Boolean taskSuccessful) {

                if (taskSuccessful) {
                    try {
                        if (objRes.getBoolean("status")) {
                            JSONObject objItem = objRes.getJSONObject("response");

                            if (objItem.isNull("a") || objItem.isNull("b")) {
                                Toast.makeText(Home_StartStopActivity.this, "Error", Toast.LENGTH_LONG).show();
                            } else if (objItem.getString("c").equals("1")) {
                                // Same argument order as in callStart: "b" appears first in the
                                // dialog.
                                sendSMS(objItem.getString("b"), objItem.getString("a"));
                                Toast.makeText(Home_StartStopActivity.this, "Command Sent by SMS !!", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(Home_StartStopActivity.this, "Command Sent via Server !!", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        Toast.makeText(Home_StartStopActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Home_StartStopActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        mAsyncTask.execute();
    }

    /**
     * Only shows an AlertDialog with the two values joined by colons; the empty OK listener leaves
     * the dialog to close by itself. The caller's toast appears together with this dialog.
     */
    public void sendSMS(String sim_no, String message) {
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setMessage("Command Sent Successfully:" + sim_no + ":" + message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity: each button starts its own request, and the home bar
        // finishes the screen.
        if(v == btnStart){
            callStart();
        }else if(v == btnStop){
            callStop();
        }else if(v == linearHome){
            finish();
        }
    }
}
