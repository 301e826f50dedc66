/*
 * Login form that pre-fills the last saved username and password, checks that both are non-empty,
 * commits them to the shared preferences and starts HomeActivity, which does the actual server
 * check. It does not finish itself, so it stays in the back stack for HomeActivity to return to.
 */
package com.lansarix.gpstracker_new.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lansarix.gpstracker_new.R;
import com.lansarix.gpstracker_new.model.Global;

/**
 * The launcher: the login form. The account is kept in the "user_info" preferences, which every
 * request reads its username and password from, and the home screen checks it with the server.
 */
public class SplashActivity extends Activity implements View.OnClickListener {
    EditText edtUsername, edtPassword;
    Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Global.spGlobal and edGlobal are set here on every launch, before any screen that reads
        // the credentials can start.
        Global.spGlobal = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        Global.edGlobal = Global.spGlobal.edit();

        edtUsername = (EditText) findViewById(R.id.edtUsername);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);

        edtUsername.setText(Global.spGlobal.getString("username", ""));
        edtPassword.setText(Global.spGlobal.getString("password", ""));
    }

    @Override
    public void onClick(View v) {
        if (v == btnLogin) {
            // The username is checked first, so with both fields empty only "Input Username" shows
            // and nothing starts.
            if (edtUsername.getText().length() == 0) {
                Toast.makeText(this, "Input Username", Toast.LENGTH_SHORT).show();
            } else if (edtPassword.getText().length() == 0) {
                Toast.makeText(this, "Input Password", Toast.LENGTH_SHORT).show();
            } else {
                Global.edGlobal.putString("username", edtUsername.getText().toString());
                Global.edGlobal.putString("password", edtPassword.getText().toString());
                // commit writes synchronously, so the values are stored before HomeActivity reads
                // them in the background.
                Global.edGlobal.commit();
                startActivity(new Intent(this, HomeActivity.class));
            }
        }
    }
}
