/*
 * Collects a complaint (vehicle picked from a spinner filled with Global.g_vehicleNos, a contact
 * number and a problem text) and posts it with the stored username and password to complaint.php.
 * Submit runs onClick's checks and then callComplaint, which builds the form and sends it on a
 * CommonAsyncTask. The response is kept in objRes so onTaskFinish can read it. onTaskFinish then
 * shows showDialog, a toast, or, when the request itself failed, returns to SplashActivity.
 */
package com.lansarix.gpstracker_new.activities.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class Home_ComplaintActivity extends Activity implements View.OnClickListener {

    LinearLayout linearHome;
    TextView txtHome, txtScreenTitle, txtMobileNumber, txtDescription;
    Spinner spinnerVehicleNo;
    EditText edtMobileNumber, edtProblem;
    Button btnSubmit;

    SpinnerVehicleNoAdapter vehicleNoAdapter;

    /**
     * Written by onTaskExecuting and read afterwards by onTaskFinish; it holds only the latest
     * response and is overwritten on each submit.
     */
    private JSONObject objRes;
    private String strRes;
    private JSONArray objResArray;

    /**
     * Replaced by a new task on every accepted submit; the previous task is not cancelled here.
     */
    private CommonAsyncTask mAsyncTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_complaint);

        linearHome = (LinearLayout) findViewById(R.id.linearHome);
        txtHome = (TextView) findViewById(R.id.txtHome);
        txtScreenTitle = (TextView) findViewById(R.id.txtScreenTitle);
        spinnerVehicleNo = (Spinner) findViewById(R.id.spinnerVehicleNo);
        txtMobileNumber = (TextView) findViewById(R.id.txtMobileNumber);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
        edtProblem = (EditText) findViewById(R.id.edtProblem);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(this);
        // Both views share this activity's onClick, which tells them apart by reference.
        linearHome.setOnClickListener(this);

        // The list is read once at creation, so the spinner shows Global.g_vehicleNos as it stands
        // at that moment.
        vehicleNoAdapter = new SpinnerVehicleNoAdapter(this, Global.g_vehicleNos);
        spinnerVehicleNo.setAdapter(vehicleNoAdapter);

        setFont();
    }

    public void setFont() {
        Typeface ft = Typeface.createFromAsset(getAssets(), "ft.ttf");
        Typeface quicksand_regular = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
        Typeface roboto_regular = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
    }

    public void callComplaint() {
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {

            @Override
            public Boolean onTaskExecuting() {
                try {
                    // Credentials come from Global.spGlobal, falling back to "" when a key is
                    // absent. The selected vehicle is cast to String, so a non-String item throws
                    // inside this try and the task reports false.
                    RequestBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                            .addFormDataPart("vehicle", (String) (spinnerVehicleNo.getSelectedItem()))
                            .addFormDataPart("contactno", edtMobileNumber.getText().toString())
                            .addFormDataPart("problem", edtProblem.getText().toString())
                            .build();

                    WebServiceClient wsClient = new WebServiceClient(Home_ComplaintActivity.this);
                    // Any exception here, such as a network error or a body that is not a JSON
                    // object, ends in false, which takes the SplashActivity branch in
                    // onTaskFinish.
                    objRes = new JSONObject(wsClient.sendDataToServerNew(Global.SERVER_URL + "complaint.php", requestBody));

                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            @Override
            public void onTaskFinish(Boolean result) {
                if (result) {
                    try {
                        // A true "status" leads to the dialog with the text of "a" inside
                        // "response". A missing key throws JSONException and gives the parse-error
                        // toast instead.
                        if (objRes.getBoolean("status")) {

                            JSONObject objItem = objRes.getJSONObject("response");
                            showDialog(objItem.getString("a"));

                        } else {

                            Toast.makeText(Home_ComplaintActivity.this, "Complaint Error", Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        Toast.makeText(Home_ComplaintActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Home_ComplaintActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();

                    // CLEAR_TOP reuses an existing SplashActivity in the task and removes the
                    // activities above it, including this one; without an existing instance a new
                    // one is started.
                    Intent intent = new Intent(getApplicationContext(),
                            SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        mAsyncTask.execute();
    }

    public void showDialog(String msg) {
        final Dialog dialog = new Dialog(this);
        // The value passed in is written into the view with id txtTicketNo.
        dialog.setContentView(R.layout.dialog_compliant);
        dialog.setTitle("Alert");

        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);

        TextView txtTicketNo = (TextView) dialog.findViewById(R.id.txtTicketNo);
        txtTicketNo.setText(msg);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only OK clears the two text fields, ready for another complaint; the spinner
                // selection is kept.
                edtMobileNumber.setText("");
                edtProblem.setText("");
            }
        });
        // Touches outside the dialog cannot dismiss it. The back key can still cancel it, which
        // leaves the fields filled.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if(v == linearHome)
        {
            finish();
        }else if(v == btnSubmit){
            // The checks run in the order mobile number, description, vehicle, and only the first
            // failure is toasted. An empty vehicle list gives a null selection and is caught by
            // the third check.
            if(edtMobileNumber.getText().length() == 0){
                Toast.makeText(Home_ComplaintActivity.this, "Input Mobile Number", Toast.LENGTH_SHORT).show();
            }else if(edtProblem.getText().length() == 0){
                Toast.makeText(Home_ComplaintActivity.this, "Input Description", Toast.LENGTH_SHORT).show();
            }else if(spinnerVehicleNo.getSelectedItem() == null){
                Toast.makeText(Home_ComplaintActivity.this, "Please Select Vehicle Number", Toast.LENGTH_SHORT).show();
            }else{
                callComplaint();
            }
        }
    }
}
