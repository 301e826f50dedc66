/*
 * Shows and edits per-vehicle account settings: three alert toggles (SMS, voice, app), the account
 * mobile number and the password. Choosing a vehicle in the spinner loads its settings from
 * setting-info.php. Tapping a toggle row or a change button posts one action to setting.php. Each
 * request is a multipart form carrying the stored username and password plus the selected vehicle,
 * run through a CommonAsyncTask: its onTaskExecuting builds and sends the form, and its
 * onTaskFinish updates the screen, preferences and toasts. A toggle's state lives only in which of
 * its ON or OFF views is visible, and the single objRes field carries each parsed reply from the
 * sending half to the finishing half.
 */
package com.lansarix.gpstracker_new.activities.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

/**
 * Handles its own clicks: onCreate registers this activity on the three alert rows, both change
 * buttons and the home row, and onClick tells them apart by comparing view references.
 */
public class Home_SettingsActivity extends Activity implements View.OnClickListener {
    LinearLayout linearHome;
    TextView txtHome;
    TextView txtScreenTitle;
    Spinner spinnerVehicleNo;
    TextView txtAlerts;
    TextView txtSMSAlertLabel;
    TextView txtVoiceAlertLabel;
    TextView txtAppAlertLabel;
    TextView txtChangeMobileNumber;
    EditText edtNewMobileNumber;
    Button btnChangeMobileNumber;
    TextView txtChangePassword;
    EditText edtNewPassword;
    Button btnChangePassword;
    /**
     * Each alert has a tappable RelativeLayout plus an ON and an OFF view. Every update in this
     * class sets one view of the pair VISIBLE and the other GONE, and that visibility is the only
     * record of the toggle's current state on this screen.
     */
    RelativeLayout relativeSMSAlerts;
    LinearLayout swtichSMSAlerON;
    LinearLayout swtichSMSAlertOFF;
    RelativeLayout relativeVoiceAlerts;
    LinearLayout swtichVoiceAlertON;
    LinearLayout swtichVoiceAlertOFF;
    RelativeLayout relativeAppAlerts;
    LinearLayout swtichAppAlertON;
    LinearLayout swtichAppAlertOFF;

    /**
     * Built from Global.g_vehicleNos. The selected entry is cast to String and sent as the vehicle
     * field of every request, so all settings shown and changed here apply to that one vehicle.
     */
    SpinnerVehicleNoAdapter vehicleNoAdapter;
    /**
     * Holds only the most recently started task; each call method replaces it with a fresh
     * instance before executing.
     */
    private CommonAsyncTask mAsyncTask = null;
    private String strRes;
    /**
     * Shared by every task below. onTaskExecuting stores the parsed server reply here and the
     * matching onTaskFinish reads it back, and each new request replaces whatever an earlier one
     * left.
     */
    private JSONObject objRes;
    private JSONArray objResArray;


    /**
     * Binds views by id, wires click handling, then fills the spinner. The item-selected listener
     * is attached after setAdapter, and a Spinner reports its initial selection once laid out, so
     * the first vehicle's settings load when the screen appears as long as the list has at least
     * one entry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        linearHome = (LinearLayout)findViewById(R.id.linearHome);
        txtHome = (TextView)findViewById(R.id.txtHome);
        txtScreenTitle = (TextView)findViewById(R.id.txtScreenTitle);
        spinnerVehicleNo = (Spinner)findViewById(R.id.spinnerVehicleNo);
        txtAlerts = (TextView)findViewById(R.id.txtAlerts);
        txtSMSAlertLabel = (TextView)findViewById(R.id.txtSMSAlertLabel);
        txtVoiceAlertLabel = (TextView)findViewById(R.id.txtVoiceAlertLabel);
        txtAppAlertLabel = (TextView)findViewById(R.id.txtAppAlertLabel);
        txtChangePassword = (TextView)findViewById(R.id.txtChangePassword);
        edtNewPassword = (EditText)findViewById(R.id.edtNewPassword);
        btnChangePassword = (Button)findViewById(R.id.btnChangePassword);
        txtChangeMobileNumber = (TextView)findViewById(R.id.txtChangeMobileNumber);
        edtNewMobileNumber = (EditText)findViewById(R.id.edtNewMobileNumber);
        btnChangeMobileNumber = (Button)findViewById(R.id.btnChangeMobileNumber);

        relativeSMSAlerts = (RelativeLayout)findViewById(R.id.relativeSMSAlerts);

        relativeVoiceAlerts = (RelativeLayout)findViewById(R.id.relativeVoiceAlert);

        relativeAppAlerts = (RelativeLayout)findViewById(R.id.relativeAppAlert);

        swtichSMSAlerON = (LinearLayout)findViewById(R.id.swtichSMSAlertON);
        swtichSMSAlertOFF = (LinearLayout)findViewById(R.id.swtichSMSAlertOFF);
        swtichVoiceAlertON = (LinearLayout)findViewById(R.id.swtichVoiceAlertON);
        swtichVoiceAlertOFF = (LinearLayout)findViewById(R.id.swtichVoiceAlertOFF);
        swtichAppAlertON = (LinearLayout)findViewById(R.id.swtichAppAlertON);
        swtichAppAlertOFF = (LinearLayout)findViewById(R.id.swtichAppAlertOFF);

        // The ON/OFF views get no listener of their own. Taps on them reach the enclosing row
        // layouts, which onClick handles.
        btnChangeMobileNumber.setOnClickListener(this);
        btnChangePassword.setOnClickListener(this);
        relativeSMSAlerts.setOnClickListener(this);
        relativeAppAlerts.setOnClickListener(this);
        relativeVoiceAlerts.setOnClickListener(this);
        linearHome.setOnClickListener(this);


        vehicleNoAdapter = new SpinnerVehicleNoAdapter(this, Global.g_vehicleNos);
        spinnerVehicleNo.setAdapter(vehicleNoAdapter);
        setFont();

        // Each change of selection reloads settings, so the switches and the mobile number field
        // always refer to the vehicle now shown.
        spinnerVehicleNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                callGetSettings();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }


    /**
     * Called once from onCreate after the adapter is set. Typeface.createFromAsset throws if a
     * named asset file is absent, which would abort onCreate.
     */
    public  void setFont(){
        // Typefaces are loaded but not applied to any view
        Typeface ft = Typeface.createFromAsset(this.getAssets(), "ft.ttf");

        Typeface myFont = Typeface.createFromAsset(this.getAssets(), "quicksand_regular.otf");

        myFont = Typeface.createFromAsset(this.getAssets(), "roboto_regular.ttf");

    }

    /**
     * Loads the three alert flags and the stored mobile number for the vehicle currently selected
     * in the spinner. Unlike the other calls, the form has no action or value field, only the
     * credentials and the vehicle.
     */
    public void callGetSettings() {
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                // Any exception here makes the task report false. That includes a network failure,
                // a reply that is not a JSON object, and a selected item that is not a String.
                try {
                    //send data to server
                    // Credentials come from shared preferences and default to an empty string when
                    // no value is saved.

                    RequestBody formBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username",Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                            .addFormDataPart("vehicle", (String)spinnerVehicleNo.getSelectedItem())
                            .build();

                    WebServiceClient wsClient = new WebServiceClient(Home_SettingsActivity.this);
                    // The text returned by sendDataToServerNew goes straight into the JSONObject
                    // constructor, so a reply that is a JSON array, HTML or plain text throws and
                    // ends in false.
                    objRes = new JSONObject(wsClient.sendDataToServerNew(Global.SERVER_URL + "setting-info.php",formBody));

                    if(objRes == null){
                        return false;
                    }
                }catch (Exception e){
                    return false;
                }
                return true;
            }

            @Override
            public void onTaskFinish(Boolean result) {
                // Expects a reply shaped like {"response":{"a":1,"b":0,"c":"text","d":1}}. That
                // example shows SMS ON, voice OFF and app ON, and puts "text" into the mobile
                // number field.
                if(result == true){
                    try{
                        JSONObject objItem = objRes.getJSONObject("response");
                        // Only the value 1 turns a switch ON; any other integer, such as 0 or 2,
                        // shows OFF. getInt also accepts a numeric string such as "1".
                        int a = objItem.getInt("a");
                        if(a == 1){ // SMS ON
                            swtichSMSAlerON.setVisibility(View.VISIBLE);
                            swtichSMSAlertOFF.setVisibility(View.GONE);
                        }else{ // SMS OFF
                            swtichSMSAlerON.setVisibility(View.GONE);
                            swtichSMSAlertOFF.setVisibility(View.VISIBLE);
                        }

                        // Keys are read in the order a, b, d, c, and a missing or non-numeric key
                        // throws at that point. For example, a reply without d still updates the
                        // SMS and voice switches, leaves the app switch as it was, skips the
                        // mobile number and shows the parse-error toast.
                        int b = objItem.getInt("b");
                        if(b == 1){ // Voice ON
                            swtichVoiceAlertON.setVisibility(View.VISIBLE);
                            swtichVoiceAlertOFF.setVisibility(View.GONE);
                        }else{ // Voice OFF
                            swtichVoiceAlertON.setVisibility(View.GONE);
                            swtichVoiceAlertOFF.setVisibility(View.VISIBLE);
                        }

                        int d = objItem.getInt("d");
                        if(d == 1){ // APP ON
                            swtichAppAlertON.setVisibility(View.VISIBLE);
                            swtichAppAlertOFF.setVisibility(View.GONE);
                        }else{ // APP OFF
                            swtichAppAlertON.setVisibility(View.GONE);
                            swtichAppAlertOFF.setVisibility(View.VISIBLE);
                        }

                        // Replaces anything the user had typed in the new-number field with the
                        // value the server holds for this vehicle.
                        edtNewMobileNumber.setText(objItem.getString("c"));
                    } catch (JSONException e) {
                        Toast.makeText(Home_SettingsActivity.this, "JSON Parse Error!",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }else{
                    // The activity does not finish itself here. FLAG_ACTIVITY_CLEAR_TOP removes
                    // every activity above an existing SplashActivity in the task, this one
                    // included, or a new splash is started on top if none is there.
                    Toast.makeText(Home_SettingsActivity.this, "Error Please Try Again",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        // A new task object is built on every call, so each tap or selection sends its own
        // request.
        mAsyncTask.execute();
    }

    /**
     * Posts action voicealert with value ON or OFF to setting.php. After a reply that parsed as
     * JSON, it mirrors the chosen state into the voicealert preference.
     */
    public void callVoiceAlert() {
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    //send data to server
                    // The switch was already flipped in onClick, so the visible ON view here means
                    // the user just asked for ON.
                    String valueVoice = "OFF";
                    if(swtichVoiceAlertON.getVisibility() == View.VISIBLE) {
                        valueVoice = "ON";
                    }else{
                        valueVoice = "OFF";
                    }


                    RequestBody formBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username",Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                            .addFormDataPart("vehicle", (String)spinnerVehicleNo.getSelectedItem())
                            .addFormDataPart("action", "voicealert")
                            .addFormDataPart("value", valueVoice)
                            .build();

                    WebServiceClient wsClient = new WebServiceClient(Home_SettingsActivity.this);
                    objRes = new JSONObject(wsClient.sendDataToServerNew(Global.SERVER_URL + "setting.php",formBody));

                    if(objRes == null){
                        return false;
                    }
                }catch (Exception e){
                    return false;
                }
                return true;
            }

            @Override
            public void onTaskFinish(Boolean result) {
                // Reaching this branch only means the reply parsed as a JSON object. No status
                // field is checked before the chosen state is saved.
                if(result == true){
                    try{
                        // The preference follows the switch views, not the reply content. Because
                        // commit runs right after, later reads of voicealert see the new value.
                        if(swtichVoiceAlertON.getVisibility() == View.VISIBLE) {
                            Global.edGlobal.putBoolean("voicealert", true);
                        }else {
                            Global.edGlobal.putBoolean("voicealert", false);
                        }
                        Global.edGlobal.commit();
                        // setting.php answers with a message under response, shown as received. A
                        // reply without a response key lands in the JSONException branch after the
                        // preference has already been committed.
                        Toast.makeText(Home_SettingsActivity.this, objRes.getString("response"),Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        Toast.makeText(Home_SettingsActivity.this, "JSON Parse Error!",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(Home_SettingsActivity.this, "Error Please Try Again",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        mAsyncTask.execute();
    }

    /**
     * Same flow as callVoiceAlert but with action smsalert, reading the SMS switch pair and saving
     * the smsalert preference.
     */
    public void callSMSAlert() {
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    //send data to server
                    String valueSMS = "OFF";
                    // Trace: a tap on an SMS row that showed OFF makes the ON view visible in
                    // onClick before this runs, so the form carries value ON.
                    if(swtichSMSAlerON.getVisibility() == View.VISIBLE) {
                        valueSMS = "ON";
                    }else{
                        valueSMS = "OFF";
                    }

                    RequestBody formBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username",Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                            .addFormDataPart("vehicle", (String)spinnerVehicleNo.getSelectedItem())
                            .addFormDataPart("action", "smsalert")
                            .addFormDataPart("value", valueSMS)
                            .build();

                    WebServiceClient wsClient = new WebServiceClient(Home_SettingsActivity.this);
                    objRes = new JSONObject(wsClient.sendDataToServerNew(Global.SERVER_URL + "setting.php",formBody));

                    if(objRes == null){
                        return false;
                    }
                }catch (Exception e){
                    return false;
                }
                return true;
            }

            @Override
            public void onTaskFinish(Boolean result) {
                if(result == true){
                    try{
                        // As with voice, smsalert is saved from the switch after any parsed reply,
                        // whatever message the server returned.
                        if(swtichSMSAlerON.getVisibility() == View.VISIBLE) {
                            Global.edGlobal.putBoolean("smsalert", true);
                        }else {
                            Global.edGlobal.putBoolean("smsalert", false);
                        }
                        Global.edGlobal.commit();
                        Toast.makeText(Home_SettingsActivity.this, objRes.getString("response"),Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        Toast.makeText(Home_SettingsActivity.this, "JSON Parse Error!",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(Home_SettingsActivity.this, "Error Please Try Again",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        mAsyncTask.execute();
    }

    /**
     * Same request shape with action appalert. The appalert preference is written from the app
     * switch pair after any reply that parses.
     */
    public void callAppAlert() {
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    //send data to server
                    String valueApp = "OFF";
                    // onClick flips this pair before calling, so the visible view is the state the
                    // user just selected.
                    if(swtichAppAlertON.getVisibility() == View.VISIBLE) {
                        valueApp = "ON";
                    }else{
                        valueApp = "OFF";
                    }

                    RequestBody formBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username",Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                            .addFormDataPart("vehicle", (String)spinnerVehicleNo.getSelectedItem())
                            .addFormDataPart("action", "appalert")
                            .addFormDataPart("value", valueApp)
                            .build();

                    WebServiceClient wsClient = new WebServiceClient(Home_SettingsActivity.this);
                    objRes = new JSONObject(wsClient.sendDataToServerNew(Global.SERVER_URL + "setting.php",formBody));

                    if(objRes == null){
                        return false;
                    }
                }catch (Exception e){
                    return false;
                }
                return true;
            }

            @Override
            public void onTaskFinish(Boolean result) {
                if(result == true){
                    try{
                        // Saved before the response message is read, so a reply lacking that key
                        // still leaves the new appalert value committed.
                        if(swtichAppAlertON.getVisibility() == View.VISIBLE) {
                            Global.edGlobal.putBoolean("appalert", true);
                        }else {
                            Global.edGlobal.putBoolean("appalert", false);
                        }
                        Global.edGlobal.commit();
                        Toast.makeText(Home_SettingsActivity.this, objRes.getString("response"),Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        Toast.makeText(Home_SettingsActivity.this, "JSON Parse Error!",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(Home_SettingsActivity.this, "Error Please Try Again",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        mAsyncTask.execute();
    }

    /**
     * Sends the field's text as the new number under action changemobile. onClick calls this only
     * when the field is non-empty. Nothing is stored locally; the server's response message is
     * only shown in a toast.
     */
    public void callChangeMobileNumber() {
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    //send data to server

                    RequestBody formBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username",Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                            .addFormDataPart("vehicle", (String)spinnerVehicleNo.getSelectedItem())
                            .addFormDataPart("action", "changemobile")
                            .addFormDataPart("value", edtNewMobileNumber.getText().toString())
                            .build();

                    WebServiceClient wsClient = new WebServiceClient(Home_SettingsActivity.this);
                    objRes = new JSONObject(wsClient.sendDataToServerNew(Global.SERVER_URL + "setting.php",formBody));

                    if(objRes == null){
                        return false;
                    }
                }catch (Exception e){
                    return false;
                }
                return true;
            }

            @Override
            public void onTaskFinish(Boolean result) {
                // Unlike the alert calls, success here changes no local state, so a failed change
                // leaves the screen and preferences as they were.
                if(result == true){
                    try{
                        Toast.makeText(Home_SettingsActivity.this, objRes.getString("response"),Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        Toast.makeText(Home_SettingsActivity.this, "JSON Parse Error!",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(Home_SettingsActivity.this, "Error Please Try Again",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        mAsyncTask.execute();
    }

    /**
     * Authenticates with the currently stored password and sends the new one as value under action
     * changepassword. The two differ until onTaskFinish stores the new one.
     */
    public void callChangePassword() {
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    //send data to server


                    RequestBody formBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username",Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                            .addFormDataPart("vehicle", (String)spinnerVehicleNo.getSelectedItem())
                            .addFormDataPart("action", "changepassword")
                            .addFormDataPart("value", edtNewPassword.getText().toString())
                            .build();

                    WebServiceClient wsClient = new WebServiceClient(Home_SettingsActivity.this);
                    objRes = new JSONObject(wsClient.sendDataToServerNew(Global.SERVER_URL + "setting.php",formBody));

                    if(objRes == null){
                        return false;
                    }
                }catch (Exception e){
                    return false;
                }
                return true;
            }

            @Override
            public void onTaskFinish(Boolean result) {
                // A parsed reply only proves the server answered. The stored credential changes
                // further down only when status is true.
                if(result == true){
                    try{
                        // Once the server has taken the new password, it is stored, so that later
                        // requests send it.
                        if (objRes.getBoolean("status")) {
                            // status must be a boolean or the text "true" or "false". If it is
                            // absent, getBoolean throws, the new password is not saved, and the
                            // parse-error toast replaces the server message.
                            Global.edGlobal.putString("password", edtNewPassword.getText().toString());
                            Global.edGlobal.commit();
                        }
                        Toast.makeText(Home_SettingsActivity.this, objRes.getString("response"),Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        Toast.makeText(Home_SettingsActivity.this, "JSON Parse Error!",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(Home_SettingsActivity.this, "Error Please Try Again",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        mAsyncTask.execute();
    }


    @Override
    public void onClick(View view) {
        if(view ==  relativeSMSAlerts){
            if(swtichSMSAlerON.getVisibility() == View.VISIBLE){
                swtichSMSAlerON.setVisibility(View.GONE);
                swtichSMSAlertOFF.setVisibility(View.VISIBLE);
            }else{
                swtichSMSAlerON.setVisibility(View.VISIBLE);
                swtichSMSAlertOFF.setVisibility(View.GONE);
            }
            callSMSAlert();
        }else if(view == relativeVoiceAlerts){
            if(swtichVoiceAlertON.getVisibility() == View.VISIBLE){
                swtichVoiceAlertON.setVisibility(View.GONE);
                swtichVoiceAlertOFF.setVisibility(View.VISIBLE);
            }else{
                swtichVoiceAlertON.setVisibility(View.VISIBLE);
                swtichVoiceAlertOFF.setVisibility(View.GONE);
            }
            callVoiceAlert();
        }else if(view == relativeAppAlerts){
            if(swtichAppAlertON.getVisibility() == View.VISIBLE){
                swtichAppAlertON.setVisibility(View.GONE);
                swtichAppAlertOFF.setVisibility(View.VISIBLE);
            }else{
                swtichAppAlertON.setVisibility(View.VISIBLE);
                swtichAppAlertOFF.setVisibility(View.GONE);
            }
            callAppAlert();
        }else if(view == btnChangeMobileNumber){
            // Only an empty field is rejected. A single space has length 1, passes, and is sent as
            // is.
            if(edtNewMobileNumber.getText().length() == 0){
                Toast.makeText(Home_SettingsActivity.this, "Input New Mobile Number",Toast.LENGTH_SHORT).show();
            }else {
                callChangeMobileNumber();
            }
        }else if(view == btnChangePassword){
            // The same length check as for the mobile number guards the password, so no request is
            // made with an empty value.
            if(edtNewPassword.getText().length() == 0){
                Toast.makeText(Home_SettingsActivity.this, "Input New Password",Toast.LENGTH_SHORT).show();
            }else{
                callChangePassword();
            }
        } else if(view == linearHome) {
            // Closes the settings screen and returns to whichever activity lies below it in the
            // back stack.
            finish();
        }
    }
}
