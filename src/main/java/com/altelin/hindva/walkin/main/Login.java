/*
 * Handles sign-in. The submit button checks the trimmed user id and password and the connection. A
 * background task then posts both to the login service. On a status of "0" it stores the returned
 * projects, user id and flags in the "projectdetails" preferences, opens WalkIn and closes this
 * screen. A forgot-password dialog runs a second background task that posts a username and shows
 * the server's message as a toast. Both tasks share one progress bar. A "username" extra, which
 * SignUp sends after registering, prefills the user id.
 */
package com.altelin.hindva.walkin.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.altelin.hindva.walkin.R;
import com.altelin.hindva.walkin.heplerclass.DetectConnection;
import com.altelin.hindva.walkin.heplerclass.ServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Login extends AppCompatActivity implements View.OnClickListener {
    private EditText userIdEditView, passwordEditView;
    private AppCompatButton signUpActivityTextView;
    private AppCompatButton submit;
    /**
     * Shown by both background tasks while a request is in flight and hidden again at the end of
     * each onPostExecute.
     */
    private ProgressBar submitProgressbar;
    private Typeface font;
    private TextView forgotPasswordTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so these calls stay ahead of
        // super.onCreate and setContentView; requesting a feature after content exists throws at
        // runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        font = Typeface.createFromAsset(getAssets(),"fonts/fontawesome-webfont.ttf");
        userIdEditView = (EditText) findViewById(R.id.userIdEditView);
        passwordEditView = (EditText) findViewById(R.id.passwordEditView);
        submitProgressbar = (ProgressBar) findViewById(R.id.submitProgressbar);
        submit = (AppCompatButton) findViewById(R.id.submit);
        signUpActivityTextView = (AppCompatButton) findViewById(R.id.signUpActivityTextView);
        AppCompatButton contactUs = (AppCompatButton) findViewById(R.id.tv_contact_us);
        // On API 21 and above the three buttons get the ripple_selector drawable; older versions
        // keep whatever background the layout gives them.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            submit.setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.ripple_selector));
            signUpActivityTextView.setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.ripple_selector));
            contactUs.setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.ripple_selector));
        }
        forgotPasswordTextView = (TextView) findViewById(R.id.forgotPasswordTextView);

        submit.setOnClickListener(this);
        contactUs.setOnClickListener(this);
        signUpActivityTextView.setOnClickListener(this);
        forgotPasswordTextView.setOnClickListener(this);
        // SignUp puts the new username here after a successful registration, so only the password
        // remains to be typed; a missing, null or empty extra leaves the field as the layout set
        // it.
        if(getIntent().hasExtra("username")){
            String uname = getIntent().getStringExtra("username");
            if(uname!=null && !(uname.isEmpty()) && !(uname.equals(""))){
                userIdEditView.setText(uname);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // All clickable views share this listener, so the view id selects the action; an id
        // matching none of the branches does nothing.
        if (v.getId() == R.id.forgotPasswordTextView) {
            showForgetPasswordDialog();
        }else if (v.getId() == R.id.submit) {
            // Both values are trimmed, so input of only spaces counts as empty and surrounding
            // spaces are never sent to the server.
            String userId = userIdEditView.getText().toString().trim();
            String password = passwordEditView.getText().toString().trim();
            // Every check runs even after one fails, so each empty field shows its error at once
            // and the no-connection toast can appear too; the request starts only if no check
            // cleared the flag.
            boolean flag = true;
            if (userId.isEmpty()) {
                userIdEditView.setError("Please enter name");
                flag = false;
            }
            if (password.isEmpty()) {
                passwordEditView.setError("Please enter password");
                flag = false;
            }
            if (!DetectConnection.checkInternetConnection(this)) {
                Toast.makeText(this, getString(R.string.headerError), Toast.LENGTH_LONG).show();
                flag = false;
            }
            if (flag) {
                // The order matters: doInBackground reads the user id from params[0] and the
                // password from params[1].
                new DoLoginAuthentication().execute(userId, password);
            }
        } else if (v.getId() == R.id.signUpActivityTextView) {
            Intent signUpIntent = new Intent(Login.this, SignUp.class);
            startActivity(signUpIntent);
        }else if (v.getId() == R.id.tv_contact_us) {
            Intent contactUsIntent = new Intent(Login.this, ContactUs.class);
            startActivity(contactUsIntent);
        }
    }

    /**
     * Builds a non-cancellable dialog around forgot_password_dialog. Search rejects blank input
     * with a toast. It answers "guest", in any letter case, with a fixed message and sends no
     * request. Any other name starts DoForgotPassword, but only when a connection exists.
     * AlertDialog buttons dismiss the dialog after their listener runs, so either button closes
     * it.
     */
    private void showForgetPasswordDialog() {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.forgot_password_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        // Looked up in the inflated dialog view, not the activity, because the field exists only
        // in the dialog layout; it is final so the button listener below can read it.
        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.forgot_passwordEditView);
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Search",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                String username = userInput.getText().toString();
                                // Only the emptiness test trims; the text is compared with "guest"
                                // and sent exactly as typed.
                                if(username!=null&&!(username.trim().equals(""))){
                                    if(username.equalsIgnoreCase("guest")){
                                        Toast.makeText(Login.this, getString(R.string.guest_forgot_password_msg)
                                                , Toast.LENGTH_LONG).show();
                                    }
                                    else{
                                        if(DetectConnection.checkInternetConnection(Login.this)){
                                            new DoForgotPassword().execute(username);
                                        }
                                        else{
                                            Toast.makeText(Login.this, getString(R.string.headerError)
                                                    , Toast.LENGTH_LONG).show();
                                        }
                                    }


                                }
                                else{
                                    Toast.makeText(Login.this, getString(R.string.usernameValidationText)
                                            , Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                .setNegativeButton("Dismiss",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }


    /**
     * Sends the credentials off the main thread and applies the JSON reply back on it. Submit
     * stays disabled from onPreExecute until onPostExecute re-enables it, so repeated taps cannot
     * start parallel logins.
     */
    private class DoLoginAuthentication extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            submitProgressbar.setVisibility(View.VISIBLE);
            submit.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... params) {
            String url = "https://www.walkin-service.example/data/login.php";
            List<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair("username", params[0]));
            nameValuePairList.add(new BasicNameValuePair("password", params[1]));

            ServiceHandler serviceHandler;
            String response = null;
            // Any failure in the request is logged and leaves response null, which onPostExecute
            // treats as an error and answers with the generic toast.
            try {
                serviceHandler = new ServiceHandler();
                response = serviceHandler.sendHttpRequest(url, nameValuePairList);
                Log.e("url", "url : " + url);
            } catch (Exception e) {
                Log.e("Submit Login", " " + e.getMessage());
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject responseObj = new JSONObject(result);
                    Log.e("login Result", "" + result);
                    // getString throws if status or message is missing, which lands in the catch
                    // below and shows the generic error toast.
                    String status = responseObj.getString("status");
                    String message = responseObj.getString("message");

                    // Status "0" is success and "3" an unverified account; any other value is
                    // reported as a mismatch and clears the password field.
                    if (status.equals("0")) {
                        // These keys and "projects" must all be present; a missing one throws
                        // before apply() runs, so nothing is stored and the screen stays open.
                        String userType = responseObj.getString("user_type");
                        String userId = responseObj.getString("user_id");
                        String smsFlag = responseObj.getString("sms_flag");
                        // Edits stay in the editor until apply() below, so values already in
                        // "projectdetails" are replaced only when every field parsed.
                        SharedPreferences sp = getSharedPreferences("projectdetails",MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("projects",responseObj.getString("projects"));
                        editor.putString("user_id",userId);
                        editor.putBoolean("already_login",true);

                        // Only a user_type of exactly "0" marks a broker user; every other value,
                        // including unexpected ones, stores false.
                        if(userType.equals("0")){
                            editor.putBoolean("is_broker_user",true);
                        }else{
                            editor.putBoolean("is_broker_user",false);
                        }
                        // Only "D" turns SMS off; any other sms_flag value, even an empty string,
                        // stores true.
                        if(smsFlag.equals("D")){
                            editor.putBoolean("sms_flag",false);
                        }else{
                            editor.putBoolean("sms_flag",true);
                        }

                        // apply() writes to disk in the background but updates the in-memory
                        // preferences at once, so WalkIn, started next, already sees the new
                        // values.
                        editor.apply();

                        Intent intent = new Intent(Login.this, WalkIn.class);
                        startActivity(intent);
                        // Removing the login screen keeps Back in WalkIn from returning here.
                        finish();

                    } else if(status.equals("3")){
                        passwordEditView.setError("Your account is not verified.");
                    }else {
                        passwordEditView.setText("");
                        passwordEditView.setError("User Id or password does not match");
                    }

                } catch (Exception e) {
                    DetectConnection.somethingWentWrongToast(Login.this);
                    Log.e("Login","onPostExecute",e);
                }
            } else {
                DetectConnection.somethingWentWrongToast(Login.this);
            }
            // Reached on every path, errors included, so the progress bar and the submit button
            // are always restored.
            submitProgressbar.setVisibility(View.GONE);
            submit.setEnabled(true);
        }
    }

    /**
     * Posts one username to the forgot-password service and shows the server's message. It shows
     * the shared progress bar but leaves the submit button enabled.
     */
    private class DoForgotPassword extends AsyncTask<String, Void, String> {
        String url = "https://www.walkin-service.example/data/forgot.php";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            submitProgressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            // params[0] is the text typed in the dialog; it is logged and then sent under the
            // "username" key.
            String emailId = params[0];
            Log.e("emailId", emailId);
            String response = null;

            List<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair("username", emailId));

            try {
                ServiceHandler serviceHandler = new ServiceHandler();
                response = serviceHandler.sendHttpRequest(url, nameValuePairList);
            } catch (Exception e) {
                Log.e("DoForgotPassword", "doInBackground",e);
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject responseObj = new JSONObject(result);
                    // getInt accepts a number or a numeric string; anything else, or a missing
                    // message, throws into the catch below. Both status branches show the server's
                    // message, so the user sees it whether or not the request succeeded.
                    int status = responseObj.getInt("status");
                    String message = responseObj.getString("message");
                    if(status == 0){
                       showResultToast(message);
                    }else{
                        showResultToast(message);
                    }

                } catch (Exception e) {
                    Log.e("DoForgotPassword", "onPostExecute",e);
                    DetectConnection.somethingWentWrongToast(Login.this);

                }
            } else {
                DetectConnection.somethingWentWrongToast(Login.this);
            }
            // Hidden on every path, including parse failures and a null response.
            submitProgressbar.setVisibility(View.GONE);

        }
    }

    /**
     * Shows the text as a long toast in this activity's context; DoForgotPassword uses it for the
     * server's message.
     */
    private void showResultToast(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
