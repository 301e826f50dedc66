/*
 * Shows the alert history of one vehicle, picked from a spinner filled from Global.g_vehicleNos,
 * as a list that grows ten rows at a time. Picking a vehicle clears the list and calls
 * callAlertInfo for the first page. Scrolling to the bottom raises the offset nMin and calls it
 * again. Each call posts the saved credentials, the vehicle and the offset to alert.php on a
 * CommonAsyncTask, and onTaskFinish appends the returned rows to pAlerts. setAdapter then wraps
 * pAlerts in an adapter once per vehicle and only refreshes it after that, while a failed request
 * sends the user back to SplashActivity.
 */
package com.lansarix.gpstracker_new.activities.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lansarix.gpstracker_new.R;
import com.lansarix.gpstracker_new.activities.SplashActivity;
import com.lansarix.gpstracker_new.adapter.AlertAdapter;
import com.lansarix.gpstracker_new.adapter.SpinnerVehicleNoAdapter;
import com.lansarix.gpstracker_new.model.AlertInfoModel;
import com.lansarix.gpstracker_new.model.Global;
import com.lansarix.gpstracker_new.netutil.CommonAsyncTask;
import com.lansarix.gpstracker_new.netutil.WebServiceClient;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_NotificationActivity extends Activity implements View.OnClickListener{

    LinearLayout linearHome;
    TextView txtHome, txtScreenTitle;
    Spinner spinnerVehicleNo;
    ListView listContents;

    /**
     * Replaced on each call to callAlertInfo; the previous task is not cancelled here.
     */
    private CommonAsyncTask mAsyncTask = null;
    /**
     * Overwritten by each accepted reply and read only inside that reply's onTaskFinish.
     */
    private JSONArray objResArray;
    private String strRes;

    SpinnerVehicleNoAdapter vehicleNoAdapter;
    AlertAdapter alertAdapter;

    /**
     * Passed to AlertAdapter in setAdapter, and later pages are shown only through
     * notifyDataSetChanged, so rows must be added to this list rather than to a new one.
     */
    ArrayList<AlertInfoModel> pAlerts = new ArrayList<>();

    /**
     * Offset of the next page to request: 0 for the first page, then 10, 20 and so on, one step
     * each time the bottom is reached.
     */
    int nMin = 0;

    /**
     * List length at the moment the last page request fired; onScroll compares against it so that
     * staying at the bottom does not request the same offset again.
     */
    int preLast = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        linearHome = (LinearLayout) findViewById(R.id.linearHome);
        txtHome = (TextView) findViewById(R.id.txtHome);
        txtScreenTitle = (TextView) findViewById(R.id.txtScreenTitle);
        spinnerVehicleNo = (Spinner) findViewById(R.id.spinnerVehicleNo);
        listContents = (ListView) findViewById(R.id.listContents);

        linearHome.setOnClickListener(this);

        setFont();

        vehicleNoAdapter = new SpinnerVehicleNoAdapter(this, Global.g_vehicleNos);
        spinnerVehicleNo.setAdapter(vehicleNoAdapter);
        // Android also reports the spinner's initial selection here, and that is how the first
        // page gets loaded.
        spinnerVehicleNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the vehicle drops the old rows, shown no more, and restarts paging from
                // offset 0. A reply for the vehicle chosen before is dropped on arrival, so alerts
                // from two vehicles are never mixed.
                pAlerts.clear();
                if(alertAdapter != null){
                    alertAdapter.notifyDataSetChanged();
                }
                nMin = 0;
                preLast = 0;
                alertAdapter = null;
                callAlertInfo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        listContents.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // lastItem is one past the last visible row, so it equals totalItemCount only when
                // the bottom row is on screen. For example, 7 rows visible from row 3 of 10 gives
                // 3 + 7 = 10; with preLast at 0, nMin becomes 10, preLast becomes 10 and the
                // request asks for "10,10".
                final int lastItem = firstVisibleItem + visibleItemCount;
                if(lastItem == totalItemCount){
                    // An empty list gives lastItem 0, equal to preLast 0, so no request fires
                    // before the first page arrives. If a page adds no rows, totalItemCount stays
                    // the same and this check stops further requests for that vehicle.
                    if(preLast!=lastItem){
                        nMin += 10;
                        preLast = lastItem;
                        callAlertInfo();
                    }
                }
            }
        });
    }

    public void setFont(){
        Typeface ft = Typeface.createFromAsset(getAssets(), "ft.ttf");
        Typeface quicksand_regular = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
        Typeface roboto_regular = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
    }

    /**
     * The vehicle is fixed when the listener is built, but nMin is read only when onTaskExecuting
     * builds the form.
     */
    public void callAlertInfo(){
        mAsyncTask = new CommonAsyncTask(Home_NotificationActivity.this, true, new CommonAsyncTask.asyncTaskListener() {
            // Each request keeps its own vehicle and reply, so requests that overlap do not mix.
            private final String vehicle = (String)spinnerVehicleNo.getSelectedItem();
            private JSONObject objRes;

            @Override
            public Boolean onTaskExecuting() {

                try {

                    // The limit part joins the offset and the page size, so nMin 20 sends "20,10".
                    RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                    .addFormDataPart("username", Global.spGlobal.getString("username", ""))
                                    .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                                    .addFormDataPart("vehicle", vehicle)
                                    .addFormDataPart("limit", nMin + ",10")
                    .build();

                    WebServiceClient wsClient = new WebServiceClient(Home_NotificationActivity.this);
                    // Any failure here, including a reply that is not a JSON object, returns false
                    // and sends onTaskFinish to its error branch.
                    objRes = new JSONObject(wsClient.sendDataToServerNew(Global.SERVER_URL + "alert.php", requestBody));
                } catch (Exception e) {
                    return false;
                }

                return true;
            }

            @Override
            public void onTaskFinish(Boolean taskSuccessful) {

                if(taskSuccessful){
                    try {
                        // A false status, or a reply for a vehicle no longer chosen, adds nothing
                        // and shows no message. The list is left as it was.
                        if(objRes.getBoolean("status") && vehicle.equals(spinnerVehicleNo.getSelectedItem())){
                            objResArray = objRes.getJSONArray("response");

                            for(int i = 0; i < objResArray.length(); ++i){
                                JSONObject objItem = objResArray.getJSONObject(i);
                                AlertInfoModel alertInfoModel = new AlertInfoModel();
                                // Key "a" becomes the datetime and "b" the alert text. A missing
                                // key throws JSONException, and rows added before it stay in
                                // pAlerts while setAdapter is skipped.
                                alertInfoModel.datetime = objItem.getString("a");
                                alertInfoModel.alert = objItem.getString("b");

                                pAlerts.add(alertInfoModel);
                            }

                            setAdapter();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(Home_NotificationActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }else{
                    // Reached when onTaskExecuting failed: a toast, then SplashActivity with
                    // FLAG_ACTIVITY_CLEAR_TOP, which finishes the activities above it if it is
                    // already in the task.
                    Toast.makeText(Home_NotificationActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        mAsyncTask.execute();
    }

    public void setAdapter(){
        // The adapter is built once per vehicle, around the shared pAlerts list, so later pages just
        // need a refresh. It shows the vehicle name chosen when it was built.
        if(alertAdapter != null){
            alertAdapter.notifyDataSetChanged();
        }else{
            alertAdapter = new AlertAdapter(this, (String)spinnerVehicleNo.getSelectedItem(), pAlerts);
            listContents.setAdapter(alertAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == linearHome){
            // The home bar closes only this screen.
            finish();
        }
    }
}
