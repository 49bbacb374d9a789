/*
 * Collects registration details and checks them on the main thread. When every check passes, it
 * posts them with a fixed device value of "ANDROID" to the sign-up service in a background task.
 * The integer status in the JSON reply picks the outcome. A status of 0 shows a success toast and
 * replaces the task with Login, prefilled with the new username. 1 clears the fields and shows the
 * message on the first name, while 2 and 3 show it on the email or username field. The reply is
 * stored in the status and message fields, which onPostExecute reads right after parsing.
 */
package com.altelin.hindva.walkin.main;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.altelin.hindva.walkin.R;
import com.altelin.hindva.walkin.heplerclass.DetectConnection;
import com.altelin.hindva.walkin.heplerclass.ServiceHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUp extends AppCompatActivity implements View.OnClickListener {
    private EditText firstNameEditText,lastNameEditText,userNameEditText,phoneEditText,emailEditext,
    passwordEditText,confirmPwdEditText;
    private Button submitSignUp;
    private ProgressBar signUpProgressBar;
    /**
     * Both are set from the latest sign-up reply; status is cleared to null before each parse, so
     * a reply without a readable integer status leaves it null.
     */
    private String message;
    private Integer status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_up);
        firstNameEditText = (EditText) findViewById(R.id.firstnameEditext);
        lastNameEditText = (EditText) findViewById(R.id.lastnameEditext);
        userNameEditText = (EditText) findViewById(R.id.usernameEditext);
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        emailEditext = (EditText) findViewById(R.id.emailEditext);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        confirmPwdEditText = (EditText) findViewById(R.id.confirmpasswordEditText);
        submitSignUp = (Button) findViewById(R.id.signUpSubmit);
        submitSignUp.setOnClickListener(this);
        // On API 21 and above the submit button gets the ripple_selector drawable; older versions
        // keep the layout's background.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            submitSignUp.setBackground(ContextCompat.getDrawable(this,R.drawable.ripple_selector));
        }
        signUpProgressBar = (ProgressBar) findViewById(R.id.signUpProgressbar);

        // getSupportActionBar returns null when the theme has no action bar, so these calls need a
        // theme that provides one; the home button they enable is handled in
        // onOptionsItemSelected.
        ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.signUpSubmit:
                // Hides the keyboard before validating so field errors and toasts are visible; the
                // window token comes from whichever view currently holds focus.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService( Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),0);
                // Unlike the password checks below, these values are not trimmed; a name of only
                // spaces passes isEmpty and is sent as typed.
                String userFirstName = firstNameEditText.getText().toString();
                String userLastName = lastNameEditText.getText().toString();
                String userUserName = userNameEditText.getText().toString();
                String userPhoneNo = phoneEditText.getText().toString();
                String userEmailId = emailEditext.getText().toString();
                String userPassword = passwordEditText.getText().toString();
                String deviceAndroid = "ANDROID";
                // Each check marks its own field and clears the flag; none stops the others, so
                // all errors appear in one pass.
                Boolean flag = true;
                if(userFirstName.isEmpty()){
                    firstNameEditText.setError("Enter firstname");
                    flag = false;
                }
                if(userLastName.isEmpty()){
                    lastNameEditText.setError("Enter lastname");
                    flag = false;
                }
                if(userUserName.isEmpty()){
                    userNameEditText.setError("Enter username");
                    flag = false;
                }

                // An empty email fails the pattern, so this also catches a missing address. The
                // next block re-tests only non-empty input; when it fails, its "Invalid email id"
                // replaces this error, since setError keeps the last message.
                if(!(isValidEmail(userEmailId))){
                    emailEditext.setError("Emter your email id");
                    flag = false;
                }

                if(!userEmailId.isEmpty()) {
                    if (!isValidEmail(userEmailId)) {
                        emailEditext.setError("Invalid email id");
                        flag = false;
                    }
                }

                // The phone must be exactly ten digits starting with 7, 8 or 9. For example,
                // 9876543210 passes, while 6876543210 and 987654321 fail.
                if(!(isPhoneValid(userPhoneNo))){
                    phoneEditText.setError("Invalid phone number");
                    flag = false;
                }


                if (userPassword.isEmpty()) {
                    passwordEditText.setError("Enter password");
                    flag = false;
                }

                // This chain reports at most one problem: a blank password, else a blank
                // confirmation, else a mismatch. The comparison uses trimmed text, so "abc " and
                // "abc" count as equal, though the password read above is sent untrimmed.
                if (passwordEditText.getText().toString().trim().equals("")) {
                    flag = false;
                    passwordEditText.setError("Enter Password");
                } else if (confirmPwdEditText.getText().toString().trim().equals("")) {
                    flag = false;
                    confirmPwdEditText.setError("Enter Password");
                } else if (!confirmPwdEditText.getText().toString().trim()
                            .equals(passwordEditText.getText().toString().trim())) {
                        confirmPwdEditText
                                .setError("Passwords do not match");
                        flag = false;
                }

                // Counted like the field checks, so a missing connection alone blocks the request
                // while the other errors still show.
                if (!DetectConnection.checkInternetConnection(this)) {
                    Toast.makeText(this,"No Internet Connection",Toast.LENGTH_LONG).show();
                    flag = false;
                }
                if(flag){
                    // The bar is shown and the button disabled here rather than in onPreExecute;
                    // onPostExecute reverses both before reading the reply.
                    signUpProgressBar.setVisibility(View.VISIBLE);
                    submitSignUp.setEnabled(false);
                    // The argument order must match the indexes in doInBackground: email 0,
                    // username 1, first name 2, last name 3, phone 4, password 5, device 6.
                    new SendSignUpData().execute(userEmailId,userUserName,userFirstName,userLastName,userPhoneNo,
                            userPassword,deviceAndroid);
                }else{
                    signUpProgressBar.setVisibility(View.GONE);
                }
                break;
        }

    }

    public boolean isValidEmail(String email){
        String EMAIL_PATTERN =
                "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
    /**
     * Only bare digits pass, so a leading + or any spaces or dashes make the number invalid.
     */
    public boolean isPhoneValid(String phoneNo){

        String PHONE_PATTERN =
                "^[789]\\d{9}$";
        Pattern pattern = Pattern.compile(PHONE_PATTERN);
        Matcher matcher = pattern.matcher(phoneNo);

        return matcher.matches();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Calling overridePendingTransition right after finish gives this screen's exit its slide
        // animations; the item still goes on to the superclass.
        if(item.getItemId()==android.R.id.home){
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Keeps the username from params[1] so onPostExecute can pass it to Login. The field is
     * written on the background thread and read only after doInBackground returns.
     */
    class SendSignUpData extends AsyncTask<String,String,String>
    {
        ServiceHandler serviceHandler;
        String userNameString = "";
        @Override
        protected String doInBackground(String... params) {
            userNameString = params[1];
            List<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair("email", params[0]));
            nameValuePairList.add(new BasicNameValuePair("username", params[1]));
            nameValuePairList.add(new BasicNameValuePair("firstname",params[2]));
            nameValuePairList.add(new BasicNameValuePair("lastname",params[3]));
            nameValuePairList.add(new BasicNameValuePair("phone",params[4]));
            nameValuePairList.add(new BasicNameValuePair("password",params[5]));
            nameValuePairList.add(new BasicNameValuePair("device",params[6]));
            String url = "https://www.walkin-service.example/data/signup.php";
            Log.e("URL:", ""+url);
            String response = null;
            // Any failure is logged and leaves response null, which onPostExecute answers with the
            // generic error toast.
            try {
                serviceHandler = new ServiceHandler();
                response = serviceHandler.sendHttpRequest(url,nameValuePairList);
            } catch (Exception e) {
                Log.e("Async","doInBackground",e);

            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Restored before any branch, so the button and the bar recover on failures as well as
            // just before the success path finishes the screen.
            signUpProgressBar.setVisibility(View.GONE);
            submitSignUp.setEnabled(true);
            Log.e("SignUpResponse", ""+response);
            if(response!=null){
                // Reset because getInt or getString can throw before assigning; without this, a
                // status from an earlier reply could drive the branches below.
                status = null;
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    status = jsonObj.getInt("status");
                    message = jsonObj.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // unparsable response: no status to act on
                if(status==null){
                    Toast.makeText(SignUp.this,getString(R.string.somethingwrong),Toast.LENGTH_LONG).show();
                }else if(status==0){
                    Toast.makeText(SignUp.this,getString(R.string.signUpSuccess),Toast.LENGTH_LONG).show();
                    firstNameEditText.setText("");
                    lastNameEditText.setText("");
                    userNameEditText.setText("");
                    phoneEditText.setText("");
                    emailEditext.setText("");
                    passwordEditText.setText("");
                    // NEW_TASK with CLEAR_TASK drops every activity in the task, so Login becomes
                    // the only screen and Back cannot return to sign-up.
                    Intent intent = new Intent(SignUp.this,Login.class);
                    intent.putExtra("username",userNameString);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }else if(status==1){
                    // Status 1 clears the entered fields and shows the server's message on the
                    // first-name field.
                    firstNameEditText.setText("");
                    firstNameEditText.setError(message);
                    lastNameEditText.setText("");
                    userNameEditText.setText("");
                    phoneEditText.setText("");
                    emailEditext.setText("");
                    passwordEditText.setText("");
                }
                else if(status==2){

                    // Status 2 keeps the input and marks the email field so it can be corrected;
                    // status 3 does the same for the username, and any other status shows nothing.
                    emailEditext.setError(message);
                }
                else if(status==3 ){

                    userNameEditText.setError(message);
                }
            }
            else{
                // A null response means the request threw in doInBackground, so only the generic
                // error toast is shown and the fields are kept.
                Toast.makeText(SignUp.this,getString(R.string.somethingwrong),Toast.LENGTH_LONG).show();
            }
        }
    }
}
