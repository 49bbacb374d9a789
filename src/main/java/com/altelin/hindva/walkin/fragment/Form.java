/*
 * Lets a user record a walk-in inquiry (name, phone, optional email, type, remark and, for
 * brokers, a builder name) and post it to a server against a project chosen from a list fetched
 * from the same server. Shared preferences named "projectdetails" are the common state: they
 * supply the user id and broker flag, and they hold the chosen project's id and title, which
 * GetProjectName fills in and the project dialog overwrites. GetProjectName runs once when the
 * view is built and again from the project menu item, and onClick validates the fields and hands
 * them to SendData in a fixed order. Both tasks check isAdded before touching views, since they
 * can finish after the fragment is gone.
 */
package com.altelin.hindva.walkin.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.altelin.hindva.walkin.R;
import com.altelin.hindva.walkin.adapter.ArrayAdapterItemProjectList;
import com.altelin.hindva.walkin.entities.ProjectList;
import com.altelin.hindva.walkin.heplerclass.DetectConnection;
import com.altelin.hindva.walkin.heplerclass.ServiceHandler;
import com.altelin.hindva.walkin.main.InquiryList;
import com.altelin.hindva.walkin.main.Login;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class Form extends Fragment implements View.OnClickListener {


    /**
     * Text inputs read on submit and cleared by SendData after a successful post; the builder-name
     * input sits in a row that is shown only for a broker on the project with id "-1".
     */
    private EditText personNameEditText,emailIdEditText,phoneNoEditText,remarkEditText,builderNameEditText;

    private ImageView viewProjectListImageView,viewInquiryImageView;


    private Button submit;

    private ProgressBar progressBar;

    private ProgressBar submitProgressbar;

    /**
     * Text of the spinner item last reported as selected; it starts empty, so submit shows "Select
     * type" until the spinner reports a selection.
     */
    private String typeValue="";
    /**
     * Holds whichever of the two list dialogs is open so its close button and item clicks can
     * cancel it; both dialog methods write this one field.
     */
    private AlertDialog listDialog;

    /**
     * Filled by GetProjectName and null until its first successful fetch, which the offline branch
     * of the project menu item checks.
     */
    private ArrayList<ProjectList> projectList;

    /**
     * Shown only when the list is fetched from the menu; GetProjectName dismisses it when
     * fromWhere is "onClick".
     */
    private ProgressDialog progressDialog;

    /**
     * Set in onPrepareOptionsMenu; disabled while a fetch started from the menu runs and enabled
     * again when the project dialog is closed or an item is picked.
     */
    private MenuItem projectListButton;




    /**
     * Read once in onCreate and sent by GetProjectName; "-1" when no user id is stored. onClick
     * reads its own copy at submit time.
     */
    private String userId;

    private Spinner typeSpinner;


    private TextView showProjectName,logoutTextView;

    private LinearLayout  llSendWelcomeMessage,builderNameLinearLayout;
    private CheckBox cbSendWelcomeMessage;

    /**
     * Read in onCreateView with true as the default; decides whether the welcome-message checkbox
     * is shown and whether the builder-name row can appear.
     */
    private boolean isBrokerUser;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the project, inquiry and logout items are added and their clicks reach
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("projectdetails", Context.MODE_PRIVATE);
        userId = sharedpreferences.getString("user_id","-1");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_form, container, false);

        personNameEditText = (EditText) view.findViewById(R.id.contactEditext);
        emailIdEditText = (EditText) view.findViewById(R.id.emailEditext);
        phoneNoEditText = (EditText) view.findViewById(R.id.phoneEditText);

        builderNameEditText = (EditText) view.findViewById(R.id.builderNameEditText);

        remarkEditText = (EditText) view.findViewById(R.id.remarkEditText);

        cbSendWelcomeMessage = (CheckBox) view.findViewById(R.id.cb_send_welcome_message);

        llSendWelcomeMessage = (LinearLayout) view.findViewById(R.id.ll_send_welcome_message);

        builderNameLinearLayout = (LinearLayout) view.findViewById(R.id.builderNameLinearLayout);




        submit = (Button) view.findViewById(R.id.submit);

        submitProgressbar = (ProgressBar) view.findViewById(R.id.submitProgressbar);


        submit.setOnClickListener(this);

        // The ripple drawable is applied only on Lollipop and later; older devices keep the
        // layout's own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            submit.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ripple_selector));

        }


        showProjectName = (TextView) view.findViewById(R.id.showProjectName);


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);


        typeSpinner = (Spinner) view.findViewById(R.id.type);

        // Keeps typeValue in step with the spinner; onNothingSelected leaves the last value in
        // place.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                typeValue = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        isBrokerUser = getActivity().getSharedPreferences("projectdetails", Context.MODE_PRIVATE).getBoolean("is_broker_user",true);

        // Only non-broker users get the welcome-message checkbox, and onClick reads it only for
        // them.
        if(!isBrokerUser)
        {
            llSendWelcomeMessage.setVisibility(View.VISIBLE);
        }
        else {
            llSendWelcomeMessage.setVisibility(View.GONE);
        }



        // Fetched with "onCreate" so the result only fills in the shown project and does not open
        // the dialog; when offline nothing is fetched here.
        if (DetectConnection.checkInternetConnection(getActivity())) {
            new GetProjectName().execute("onCreate");
        }

        return view;


    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_form, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Online, the list is always fetched again and the dialog opens from GetProjectName;
            // offline, a list from an earlier fetch is reused if there is one.
            case R.id.action_project:

                if (DetectConnection.checkInternetConnection(getActivity())) {

                    // Disabled to keep repeated taps from starting overlapping fetches;
                    // showProjectListDialog enables it again on close or pick.
                    projectListButton.setEnabled(false);

                    //progressbar show
                    progressDialog = ProgressDialog.show(getActivity(), "Please wait", "Processing", true);
                    progressDialog.setIndeterminate(false);
                    new GetProjectName().execute("onClick");
                } else if (projectList != null) {
                    showProjectListDialog();
                } else {
                    // offline, and no list was loaded since the screen was made
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
                break;

            // Reads its projects from preferences, so no fetch is started here.
            case R.id.action_inquiry:
                showProjectListForInquiryDialog();

                break;

            case R.id.action_logout:
                // Logout clears every key in "projectdetails", including user id, broker flag and
                // chosen project, then finishes this activity before opening Login.
                SharedPreferences sharedpreferences = getActivity().getSharedPreferences("projectdetails", Context.MODE_PRIVATE);

                sharedpreferences.edit().clear().commit();
                getActivity().finish();
                Intent intent = new Intent(getActivity(), Login.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
        // Every case reaches the superclass call, so the returned value comes from it rather than
        // from whether an item was handled here.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {


        // Runs before the menu is shown, so projectListButton stays null until the menu has been
        // prepared at least once.
        projectListButton = menu.findItem(R.id.action_project);

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds a dialog over projectList with a custom title bar; picking a row stores its id and
     * title as the current project. projectList must already be set, which both callers ensure.
     */
    public void showProjectListDialog() {


        ArrayAdapterItemProjectList adapter = new ArrayAdapterItemProjectList(
                getActivity(),
                R.layout.dialog,
                projectList);

        ListView listViewItems = new ListView(getActivity());
        listViewItems.setAdapter(adapter);

        LayoutInflater inflater = getLayoutInflater(getArguments());
        View dialog = inflater.inflate(R.layout.customtitle, null);
        TextView textView = (TextView) dialog.findViewById(R.id.textView);
        textView.setText(getActivity().getString(R.string.select_project));
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                projectListButton.setEnabled(true);
                listDialog.cancel();

            }
        });
        listViewItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView textViewItem = (TextView) view.findViewById(R.id.textViewItem);
                // The project id comes from the row view's tag and the name from its text.
                String projectId = textViewItem.getTag().toString();
                String projectName = textViewItem.getText().toString();
                SharedPreferences sharedpreferences = getActivity().getSharedPreferences("projectdetails", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("id", projectId);
                editor.putString("title", projectName);
                // commit writes synchronously, so a submit right after sees the new id.
                editor.commit();

                showProjectName.setText(projectName);
                // The builder-name row appears only for a broker who picks the project with id
                // "-1"; a broker picking id "12" hides it again.
                if(isBrokerUser &&projectId.equals("-1"))
                {
                    builderNameLinearLayout.setVisibility(View.VISIBLE);
                }
                else {
                    builderNameLinearLayout.setVisibility(View.GONE);
                }
                projectListButton.setEnabled(true);
                listDialog.cancel();
            }
        });
        // The shown dialog is kept in listDialog for the close and item handlers above.
        listDialog = new AlertDialog.Builder(getActivity())
                .setView(listViewItems).setCustomTitle(dialog).show();
    }


    /**
     * Same dialog shape as the project list, but rows come from JSON stored under "projects", and
     * picking one opens InquiryList for that project instead of changing the current project.
     */
    public void showProjectListForInquiryDialog() {
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("projectdetails", Context.MODE_PRIVATE);
        // Gson parses the stored JSON array into ProjectList objects, which are copied into an
        // ArrayList for the adapter.
        ArrayList<ProjectList> projectListForInquiry = new ArrayList<ProjectList>(
                Arrays.asList(new Gson().fromJson(sharedpreferences.getString("projects",""), ProjectList[].class)));

        ArrayAdapterItemProjectList adapter = new ArrayAdapterItemProjectList(
                getActivity(),
                R.layout.dialog,
                projectListForInquiry);

        ListView listViewItems = new ListView(getActivity());
        listViewItems.setAdapter(adapter);

        LayoutInflater inflater = getLayoutInflater(getArguments());
        View dialog = inflater.inflate(R.layout.customtitle, null);
        TextView textView = (TextView) dialog.findViewById(R.id.textView);
        textView.setText(getActivity().getString(R.string.project_inquiry_list));
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // projectListButton is not touched here because this dialog never disables it.
                listDialog.cancel();
            }
        });
        listViewItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView textViewItem = (TextView) view.findViewById(R.id.textViewItem);
                String projectId = textViewItem.getTag().toString();

                Intent inquiryList = new Intent(getActivity(),InquiryList.class);
                // The id travels as the "project_id" extra; the slide animation is set right after
                // startActivity.
                inquiryList.putExtra("project_id",projectId);
                startActivity(inquiryList);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                listDialog.cancel();
            }
        });
        listDialog = new AlertDialog.Builder(getActivity())
                .setView(listViewItems).setCustomTitle(dialog).show();
    }

    @Override
    public void onClick(View v) {


        if (v.getId() == R.id.submit) {

            // The keyboard is hidden first so error marks and toasts are not covered.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(), 0);

            String personName = personNameEditText.getText().toString();
            String emailId = emailIdEditText.getText().toString();
            String phoneNo = phoneNoEditText.getText().toString();

            String remark = remarkEditText.getText().toString();


            // Every check runs even after one fails, so all errors show at once; flag only records
            // whether any failed.
            Boolean flag = true;


            if (personName.isEmpty()) {

                personNameEditText.setError("Enter name");
                flag = false;
            }

            // Email is optional: it is checked only when something was typed.
            if (!emailId.isEmpty()) {

                if (!isValidEmail(emailId)) {

                    emailIdEditText.setError("Invalid email id");
                    flag = false;
                }
            }

            if (phoneNo.isEmpty()) {

                phoneNoEditText.setError("Enter phone number");
                flag = false;
            }

            // This also runs on an empty phone, so an empty field ends with "Invalid phone
            // number", replacing "Enter phone number".
            if (!isPhoneValid(phoneNo)) {

                phoneNoEditText.setError("Invalid phone number");
                flag = false;
            }

            if (typeValue.trim().isEmpty() || typeValue == null) {
                Toast.makeText(getActivity(), "Select type", Toast.LENGTH_LONG).show();
                flag = false;
            }
            // Connectivity is checked as one more validation step, so offline the other errors
            // still show as well.
            if (!DetectConnection.checkInternetConnection(getActivity())) {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                flag = false;
            }


            if (flag) {

                SharedPreferences sharedpreferences = getActivity().getSharedPreferences("projectdetails", Context.MODE_PRIVATE);


                // Written by GetProjectName or the project dialog; "" if neither has stored an id.
                String projectId = sharedpreferences.getString("id", "");
                String userId = sharedpreferences.getString("user_id","-1");


                // Brokers always send "0"; for others the checkbox gives "1" or "0".
                String isSendWelcomeMessage = "0";

                if (!isBrokerUser) {
                    if (cbSendWelcomeMessage.isChecked()) {
                        isSendWelcomeMessage = "1";
                    } else {
                        isSendWelcomeMessage = "0";
                    }

                }

                submitProgressbar.setVisibility(View.VISIBLE);
                // re-enabled in SendData.onPostExecute
                submit.setEnabled(false);

                String builderName = builderNameEditText.getText().toString().trim();

                // The order must match the indexes SendData reads: email, phone, name, user id,
                // project id, type, remark, builder name, welcome-message flag.
                new SendData().execute(emailId, phoneNo, personName, userId, projectId, typeValue, remark, builderName, isSendWelcomeMessage);
            }
        }


    }


    //validation for email
    public boolean isValidEmail(String n_email) {

        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";


        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(n_email);
        return matcher.matches();
    }


    //validation for phone
    public boolean isPhoneValid(String phoneNo) {

        // Exactly ten digits starting with 7, 8 or 9: "9876543210" passes, "6123456789" and
        // "+919876543210" fail.
        String PHONE_PATTERN = "^[789]\\d{9}$";
        Pattern pattern = Pattern.compile(PHONE_PATTERN);
        Matcher matcher = pattern.matcher(phoneNo);
        return matcher.matches();

    }


    /**
     * Posts the inquiry as form pairs and returns the response body, or null if the request
     * throws.
     */
    class SendData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = "https://www.walkin-inquiry.example/data/send_email.php";
            List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
            // Each params index maps to one form field in the order onClick passes them; changing
            // one side needs the same change on the other.
            nameValuePairList.add(new BasicNameValuePair("email", params[0]));
            nameValuePairList.add(new BasicNameValuePair("phone", params[1]));
            nameValuePairList.add(new BasicNameValuePair("name", params[2]));
            nameValuePairList.add(new BasicNameValuePair("user_id", params[3]));
            nameValuePairList.add(new BasicNameValuePair("project_id", params[4]));
            nameValuePairList.add(new BasicNameValuePair("type", params[5]));
            nameValuePairList.add(new BasicNameValuePair("remarks", params[6]));
            nameValuePairList.add(new BasicNameValuePair("builder_name", params[7]));
            nameValuePairList.add(new BasicNameValuePair("sms_flag", params[8]));
            Log.e("url", "url : " + url);
            // Stays null when the request throws, which onPostExecute reports with the error
            // toast.
            String response = null;
            try {
                response = new ServiceHandler().sendHttpRequest(url, nameValuePairList);
            } catch (Exception e) {
                Log.e("Async", "doInBackground", e);
            }

            return response;


        }


        @Override
        protected void onPostExecute(String result) {
            Log.e("resultInquiry", "" + result);
            super.onPostExecute(result);
            if (!isAdded()) {
                // the screen was closed or recreated while the inquiry was sent
                return;
            }


            // Enabled again whatever the outcome, since onClick disabled it before starting the
            // task.
            submit.setEnabled(true);
            submitProgressbar.setVisibility(View.GONE);

            // Any non-null response counts as success; the body is not parsed.
            if (result != null) {


                Toast.makeText(getActivity(), getString(R.string.sendmsg), Toast.LENGTH_LONG).show();


                // Fields are cleared only on success, so a failed attempt can be retried
                // unchanged; spinner and checkbox keep their values.
                personNameEditText.setText("");
                emailIdEditText.setText("");
                phoneNoEditText.setText("");
                remarkEditText.setText("");
                builderNameEditText.setText("");

            } else {
                Toast.makeText(getActivity(), getString(R.string.somethingwrong), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Fetches the user's projects; fromWhere records which caller started it and decides whether
     * the dialog opens afterwards.
     */
    class GetProjectName extends AsyncTask<String, String, String> {
        String fromWhere;


        @Override
        protected String doInBackground(String... params) {
            // Set in doInBackground, which finishes before onPostExecute runs, so it is ready
            // there.
            fromWhere = params[0];
            String url = "https://www.walkin-inquiry.example/data/projectdatalist.php";
            List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
            // Uses the userId field read in onCreate.
            nameValuePairList.add(new BasicNameValuePair("user_id", userId));

            String response = null;
            try {
                response = new ServiceHandler().sendHttpRequest(url, nameValuePairList);
            } catch (Exception e) {
                Log.e("Async", "doInBackground", e);
            }
            return response;


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!isAdded()) {
                // the screen was closed or recreated meanwhile; a recreated one loads its own list
                return;
            }
            String projectId;
            String title;
            if (result != null) {

                try {

                    // Parsing into a JSONArray first makes a non-array answer raise JSONException;
                    // Gson then maps the same text to ProjectList[].
                    JSONArray array = new JSONArray(result);

                    Gson gson = new Gson();
                    ProjectList[] item = gson.fromJson(array.toString(), ProjectList[].class);
                    projectList = new ArrayList<ProjectList>(
                            Arrays.asList(item));

                    SharedPreferences sharedpreferences = getActivity().getSharedPreferences("projectdetails", Context.MODE_PRIVATE);
                    // This local flag shadows the field and defaults to false when the key is
                    // unset.
                    boolean isBrokerUser = sharedpreferences.getBoolean("is_broker_user", false);

                    if (!isBrokerUser) {
                        // Non-broker users never see the last entry of the returned list; on an
                        // empty list the removal throws an IndexOutOfBoundsException, handled by
                        // the catch below.
                        projectList.remove(projectList.size() - 1);
                    }


                    String sharedProjectId = sharedpreferences.getString("id", "");
                    String sharedTitle = sharedpreferences.getString("title", "");

                    // The first project is the default; on an empty list get(0) throws and the
                    // catch below handles it.
                    projectId = projectList.get(0).getId();
                    title = projectList.get(0).getTitle();
                    Log.e("sharedTitle", title);
                    // With no stored title, the first project becomes current and is saved;
                    // otherwise the stored choice is kept and only shown.
                    if (sharedTitle.isEmpty()) {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("id", projectId);
                        editor.putString("title", title);
                        editor.commit();
                        progressBar.setVisibility(View.GONE);
                        submitProgressbar.setVisibility(View.GONE);
                        showProjectName.setVisibility(View.VISIBLE);
                        showProjectName.setText(title);
                        submit.setEnabled(true);


                    } else {
                        progressBar.setVisibility(View.GONE);
                        submitProgressbar.setVisibility(View.GONE);
                        submit.setEnabled(true);
                        showProjectName.setVisibility(View.VISIBLE);
                        showProjectName.setText(sharedTitle);
                        if(isBrokerUser&&sharedProjectId.equals("-1"))
                        {
                            builderNameLinearLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            builderNameLinearLayout.setVisibility(View.GONE);
                        }
                    }
                    // Only the menu path opens the dialog; the startup path just updates the shown
                    // project.
                    if (fromWhere.equals("onClick")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();

                        }

                        showProjectListDialog();

                    }

                } catch (JSONException | IndexOutOfBoundsException e) {
                    // an unreadable answer, or no project to show
                    e.printStackTrace();

                    if (fromWhere.equals("onClick")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();

                        }

                    }

                    Toast.makeText(getActivity(), getString(R.string.somethingwrong), Toast.LENGTH_LONG).show();
                    // After the toast the host activity is finished, the same as when no response
                    // came back.
                    getActivity().finish();
                }
            } else {

                if (fromWhere.equals("onClick")) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();

                    }


                }

                Toast.makeText(getActivity(), getString(R.string.somethingwrong), Toast.LENGTH_LONG).show();
                // A null result means the request threw in doInBackground; the activity is
                // finished here as well.
                getActivity().finish();
            }

        }

    }

}
