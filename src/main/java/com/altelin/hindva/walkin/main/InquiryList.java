/*
 * Loads the inquiries of one project from a web service, shows them in a list and lets the user
 * narrow them by search text, by type and by a date range, or ask the server for an export.
 * onCreate reads the user id from preferences and the project id from the intent, then
 * FetchInquiryList posts both and, on a non-empty reply, fills the full list, copies it into the
 * working list and builds the adapter on that working list. A type choice rewrites the working
 * list from the full list, while search and date results are only shown and never stored, so
 * Dismiss and Reset can go back to the type result or to the full list. Both lists are static and
 * shared by every instance of this screen. The submit button posts the same ids to the export
 * endpoint and shows the server's message, and the reply's SMS template is kept for
 * startSmsActivity.
 */
package com.altelin.hindva.walkin.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.altelin.hindva.walkin.R;
import com.altelin.hindva.walkin.adapter.ArrayAdapterItemProjectList;
import com.altelin.hindva.walkin.adapter.InquiryAdapter;
import com.altelin.hindva.walkin.entities.Inquiry;
import com.altelin.hindva.walkin.entities.ProjectList;
import com.altelin.hindva.walkin.heplerclass.DetectConnection;
import com.altelin.hindva.walkin.heplerclass.ServiceHandler;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class InquiryList extends AppCompatActivity implements View.OnClickListener, SearchView.OnQueryTextListener, DatePickerDialog.OnDateSetListener {

    /**
     * The type dialog is kept in a field because its close icon and item listeners are created
     * before the dialog exists and need to cancel it later.
     */
    private AlertDialog listDialog;
    String projectId = null;
    String userId = null;
    InquiryAdapter mAdapter = null;
    /**
     * Holds the full list from the last non-empty fetch and stays null until such a fetch returns.
     * Reset and each type choice copy from it and never change it.
     */
    private static ArrayList<Inquiry> inquiryArrayList = null;
    /**
     * Working list that the adapter is built on. After a type choice it holds only that type.
     * Search and date filters read it but never write it, so it is the base they start from and
     * the list that Dismiss puts back.
     */
    private static final ArrayList<Inquiry> inquiryArrayListAfterFilter = new ArrayList<>();
    /**
     * These point at the fields of the date dialog shown last. filterDate reads their text again
     * when Search is pressed.
     */
    EditText startDateTextView = null;
    EditText endDateTextView = null;
    private ProgressBar mProgressBar = null;
    private Button submitButton = null;
    private RecyclerView mRecyclerView;
    /**
     * Raw sms_template text from the fetch reply, passed unchanged to SmsActivity. It stays null
     * until a reply has been parsed that far.
     */
    private String smsTemplateJsonString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_list);

        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);

        submitButton = (Button) findViewById(R.id.submitExcel);
        submitButton.setOnClickListener(this);
        // The ripple drawable is set only on API 21 and above; older versions keep the layout's
        // background.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            submitButton.setBackground(ContextCompat.getDrawable(this, R.drawable.ripple_selector));
        }

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        //get the user id
        SharedPreferences sharedPref = getSharedPreferences("projectdetails", Context.MODE_PRIVATE);
        // "-1" is sent as the user id when none has been stored.
        userId = sharedPref.getString("user_id", "-1");

        //get the project id passed with the intent
        projectId = getIntent().getStringExtra("project_id");
        // onPostExecute runs on the main thread, so it cannot run before onCreate returns. The
        // views it touches are therefore already found.
        new FetchInquiryList().execute(userId,projectId);

        // The Up arrow is enabled here and handled as android.R.id.home in onOptionsItemSelected.
        // The title is hidden.
        ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_inquiry_list, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Each keystroke in this SearchView reaches onQueryTextChange.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling, since results are
        // already shown while typing.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The list is empty until a fetch returns at least one inquiry, or when a type matched
        // nothing. The shared list outlives this screen, so it may still hold another screen's
        // inquiries while this one has no adapter yet (before its fetch returns, or after an
        // empty one). In those cases the search is skipped.
        if (mAdapter != null && inquiryArrayListAfterFilter != null && !inquiryArrayListAfterFilter.isEmpty()) {
            // With isType false, filter returns a new list and leaves the working list as it was.
            // Clearing the box shows every item again, because "" is contained in every name.
            mAdapter.animateTo(filter(inquiryArrayListAfterFilter, newText, false));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The four checks are independent and each compares against a different id. Home finishes
        // the screen with the same slide that back uses.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }

        if (item.getItemId() == R.id.action_type) {
            showTypeDialog();
        }

        if (item.getItemId() == R.id.action_date) {
            showDateDialog();
        }

        if (item.getItemId() == R.id.action_reset) {
            try {
                // Reset refills the working list from the full list, which drops the type choice,
                // and shows it. If no fetch has filled the list or built the adapter, the
                // exception ends in the toast.
                inquiryArrayListAfterFilter.clear();
                inquiryArrayListAfterFilter.addAll(inquiryArrayList);
                mAdapter.animateTo(inquiryArrayListAfterFilter);
            }
            catch (Exception e){
                Log.e("action_reset","Exception",e);
                Toast.makeText(this, "No data available", Toast.LENGTH_LONG).show();
            }

        }
        return super.onOptionsItemSelected(item);
    }


    public void showTypeDialog(){
        //Array used to display the type on the dialog box
        final String[] typeArr = getResources().getStringArray(R.array.type);
        ArrayList<ProjectList> typeList = new ArrayList<>();
        for (String typeTemp : typeArr) {
            typeList.add(new ProjectList("-1", typeTemp));
        }
        ArrayAdapterItemProjectList adapter = new ArrayAdapterItemProjectList(this,R.layout.dialog, typeList);
        ListView listViewItems = new ListView(this);
        listViewItems.setAdapter(adapter);
        // The custom title carries the select_type text and a close icon.
        View view = getLayoutInflater().inflate(R.layout.customtitle, null);
        ((TextView) view.findViewById(R.id.textView)).setText(getString(R.string.select_type));
        //close image cancels the dialog box
        ImageView close = (ImageView) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listDialog is assigned when the dialog is shown, before any of its views
                // can be clicked.
                listDialog.cancel();
            }
        });
        listViewItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
                // The type is read from the clicked row's text, so the filter matches exactly the
                // label the user saw.
                TextView textViewItem = (TextView) view.findViewById(R.id.textViewItem);
                final String type = textViewItem.getText().toString();
                try{
                    // The working list is reset to the full list first, so a new type replaces the
                    // previous one instead of narrowing it. After "A", choosing "B" shows every
                    // "B" inquiry, not an empty list. Any date result on screen is dropped as
                    // well.
                    inquiryArrayListAfterFilter.clear();
                    inquiryArrayListAfterFilter.addAll(inquiryArrayList);
                    // With isType true, filter writes its matches into the working list itself.
                    // The returned list is not needed because the adapter is then pointed at that
                    // same list.
                    filter(inquiryArrayListAfterFilter,type,true);
                    mAdapter.animateTo(inquiryArrayListAfterFilter);
                    //after setting the type, scroll to position 0
                    mRecyclerView.scrollToPosition(0);
                }
                catch (Exception e){
                    Log.e("Type Dialog","Exception",e);
                    Toast.makeText(InquiryList.this, "No data available", Toast.LENGTH_LONG).show();
                }

                // The dialog is closed whether or not the filter succeeded.
                listDialog.cancel();
            }
        });
        // show() both builds and shows the dialog. The listeners above run only after this
        // assignment, so listDialog is set by the time they use it.
        listDialog = new AlertDialog.Builder(this).setView(listViewItems).setCustomTitle(view).show();
    }

    private void showDateDialog() {
        LayoutInflater li = LayoutInflater.from(this);
        // A new view is inflated on every call, so the two date fields are replaced with this
        // dialog's fields.
        View promptsView = li.inflate(R.layout.date_dailog, null);
        startDateTextView = (EditText) promptsView.findViewById(R.id.editTextStartDate);
        endDateTextView = (EditText) promptsView.findViewById(R.id.editTextEndDate);
        // TYPE_NULL stops the soft keyboard from opening, so the fields can be filled only through
        // the pickers.
        startDateTextView.setInputType(InputType.TYPE_NULL);
        endDateTextView.setInputType(InputType.TYPE_NULL);
        startDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar now = Calendar.getInstance();
                // The picker opens at today's date. The listener set next writes the chosen date
                // into the start field.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        InquiryList.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1, and no zero padding is added,
                        // so 5 March 2024 becomes "5-3-2024". SimpleDateFormat still parses it
                        // with "dd-MM-yyyy" because it accepts one-digit numeric fields.
                        String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        startDateTextView.setText(date);
                    }
                });
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        // The end field works the same way as the start field but writes into endDateTextView.
        endDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        InquiryList.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                        String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        endDateTextView.setText(date);
                    }
                });
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setTitle("Select Date :")
                .setPositiveButton("Search", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both fields must be filled, otherwise dateValidationText is shown.
                        // AlertDialog closes after any button press, so a failed check also closes
                        // the dialog.
                        if (startDateTextView != null && endDateTextView != null &&
                                !startDateTextView.getText().toString().trim().isEmpty() && !endDateTextView.getText().toString().trim().isEmpty()
                                ) {
                            // These dates are parsed with the dateFormat resource pattern and are
                            // used only for validation. filterDate parses the fields again with
                            // its own fixed pattern.
                            Date startDate = strToDate(startDateTextView.getText().toString(), getResources().getString(R.string.dateFormat));
                            Date endDate = strToDate(endDateTextView.getText().toString(), getResources().getString(R.string.dateFormat));
                            // The search is rejected when a date is unreadable or the end is
                            // before the start, and equal dates are allowed. 10-3-2024 to
                            // 10-3-2024 passes, while 11-3-2024 to 10-3-2024 shows the toast.
                            if (endDate == null || startDate == null || (!endDate.after(startDate) && !endDate.equals(startDate))) {
                                Toast.makeText(getApplicationContext(), R.string.beforeDateValidation, Toast.LENGTH_LONG).show();
                            } else {
                                // The date result is only shown and the working list keeps the
                                // type result. A second date search therefore starts again from
                                // the type result, not from the earlier dates. A missing adapter
                                // ends in the toast.
                                try{
                                    //filter for only date and set the filtered data in another array
                                    mAdapter.animateTo(filterDate(inquiryArrayListAfterFilter));
                                }
                                catch (Exception e){
                                    Log.e("Date Dialog","Exception",e);
                                    Toast.makeText(InquiryList.this, "No data available", Toast.LENGTH_LONG).show();
                                }

                            }
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.dateValidationText, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Dismiss shows the working list again, which undoes any date result on
                        // screen. The catch covers the case where no adapter has been built yet.
                        try{
                            //animate to set the array back to after type condition
                            mAdapter.animateTo(inquiryArrayListAfterFilter);
                        }
                        catch (Exception e){
                            Log.e("Type Dialog","Exception",e);
                        }
                        dialog.cancel();
                    }
                });
        // create alert dialog

        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The export starts only when the connection check passes. Otherwise this handler starts
        // nothing.
        if(DetectConnection.checkInternetConnection(this)) {
            // It posts the same user and project ids that the fetch used.
            new SubmitExcelData().execute(userId, projectId);
        }

    }

    /**
     * The body is empty because the chosen dates reach the fields through the listeners set on
     * each picker in showDateDialog.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {

    }

    /**
     * Posts user_id and project_id. The reply must be JSON with an int "success" and a "message".
     * Any status value, including 0, opens the dialog with the reply's message.
     */
    private class SubmitExcelData extends AsyncTask<String, Void, String> {
        /**
         * Export endpoint, which receives user_id and project_id as posted form fields.
         */
        String url = "https://api.walkin-service.example/data/export_excel.php";
        private ProgressDialog pd = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A non-cancelable progress dialog blocks the screen until the reply arrives.
            // onPostExecute closes it.
            pd = new ProgressDialog(InquiryList.this);
            pd.setMessage("Please wait");
            pd.setCancelable(false);
            pd.show();
        }


        @Override
        protected String doInBackground(String... params) {
            // The params order is userId then projectId, which matches the execute call in
            // onClick.
            String userId = params[0];
            String projectId = params[1];
            //store the parameters as name,value
            List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
            nameValuePairList.add(new BasicNameValuePair("user_id", userId));
            nameValuePairList.add(new BasicNameValuePair("project_id", projectId));

            //call the sendHttpRequest class to post the data
            String response = null;
            try {
                // Any exception is logged and leaves the response null, and onPostExecute turns a
                // null response into the generic error toast.
                response = new ServiceHandler().sendHttpRequest(url, nameValuePairList);
            } catch (Exception e) {
                Log.e("SubmitExcelData", "doInBackground", e);
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is closed before parsing, so every outcome leaves the screen
            // usable.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if(result !=null) {
                try {
                    Log.e("result", result);
                    // A reply that is not JSON or that lacks "success" or "message" throws, and
                    // this ends in the generic toast.
                    JSONObject responseObj = new JSONObject(result);
                    int status = responseObj.getInt("success");
                    String message = responseObj.getString("message");


                    if (status == 0) {
                        showResultDialog(message);
                    } else if (status == 1) {
                        showResultDialog(message);
                    } else {
                        showResultDialog(message);
                    }
                } catch (Exception e) {
                    Log.e("SubmitExcelData", "onPostExecute", e);
                    DetectConnection.somethingWentWrongToast(InquiryList.this);
                }
            }
            else {
                //if result is null something may went wrong in server side
                DetectConnection.somethingWentWrongToast(InquiryList.this);
            }
        }
    }

    /**
     * Both the query and the fields are lowercased and matched as substrings. With isType set,
     * only the type is checked; otherwise the name or the builder name is. The query "shr" matches
     * builder "Shree" but not name "Anand".
     */
    private ArrayList<Inquiry> filter(@NonNull ArrayList<Inquiry> inquiries,String query,boolean isType) {
        query = query.toLowerCase();
        final ArrayList<Inquiry> filteredModelList = new ArrayList<>();
        String name, builderName,type;
        for (Inquiry inquiry : inquiries) {
            name = inquiry.getName().toLowerCase();
            builderName = inquiry.getBuilder_name().toLowerCase();
            type = inquiry.getType().toLowerCase();
            if(isType){
                //check for type pass type as query
                if (type.contains(query)) {
                    filteredModelList.add(inquiry);
                }
            }
            else{
                //Search name or builder name
                if (name.contains(query) || builderName.contains(query)) {
                    filteredModelList.add(inquiry);
                }
            }
        }
        //if filter by type then save the data in  common arraylist
        if(isType){
            inquiryArrayListAfterFilter.clear();
            inquiryArrayListAfterFilter.addAll(filteredModelList);
        }
        return filteredModelList;
    }

    /**
     * Keeps the inquiries whose date falls inside the range, both ends included. The fields use
     * "dd-MM-yyyy" and the stored date uses "yyyy-MM-dd". For the range 1-3-2024 to 31-3-2024,
     * "2024-03-31" is kept and "2024-04-01" is dropped.
     */
    private ArrayList<Inquiry> filterDate(@NonNull ArrayList<Inquiry> inquiries) {
        final ArrayList<Inquiry> filteredModelList = new ArrayList<>();
        for (Inquiry inquiry : inquiries) {
            Date startDate = strToDate(startDateTextView.getText().toString(),"dd-MM-yyyy");
            Date endDate = strToDate(endDateTextView.getText().toString(),"dd-MM-yyyy");
            Date dbDate = strToDate(inquiry.getDate(),"yyyy-MM-dd");
            // an inquiry without a readable date lies in no range
            if (dbDate != null && compareDates(startDate, endDate, dbDate)) {
                filteredModelList.add(inquiry);
            }
        }
        return filteredModelList;
    }

    /**
     * Returns null for null, blank or literal "null" text, and for a failed parse, which is
     * logged. A new formatter is made on each call in the default time zone. A date without a time
     * parses to midnight, which is what lets the equality checks match same-day dates.
     */
    private Date strToDate(String dbDateTime,String formatOfDate) {
        Date dd = null;
        if (dbDateTime != null && !dbDateTime.trim().equalsIgnoreCase("") && !dbDateTime.trim().equalsIgnoreCase("null")) {
            try {
                SimpleDateFormat df = new SimpleDateFormat(formatOfDate);
                dd = df.parse(dbDateTime);
            } catch (Exception e) {
                Log.e("convert", "Exception", e);
            }

        }
        return dd;
    }

    /**
     * after and before are strict, so each end of the range is matched by the equals checks
     * instead.
     */
    private Boolean compareDates(Date callBackStartTime, Date callBackEndTime, Date dbStartTime) {
        //true if the date lies within the range, both ends included
        return (dbStartTime.after(callBackStartTime) && dbStartTime.before(callBackEndTime)) || dbStartTime.equals(callBackStartTime) || dbStartTime.equals(callBackEndTime);
    }

    class FetchInquiryList extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //showing the progressbar
            mProgressBar.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);

        }

        @Override
        protected String doInBackground(String... params) {
            String url = "https://api.walkin-service.example/data/view_details.php";
            //store the parameters as name,value
            List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
            nameValuePairList.add(new BasicNameValuePair("user_id", params[0]));
            nameValuePairList.add(new BasicNameValuePair("project_id", params[1]));

            //call the sendHttpRequest class to post the data
            String response = null;
            try {
                response = new ServiceHandler().sendHttpRequest(url, nameValuePairList);
            } catch (Exception e) {
                Log.e("Async","doInBackground",e);
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            //hiding the progressbar
            mProgressBar.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (response != null) {
                try {
                    //parse the response into a json object
                    JSONObject jsonObj = new JSONObject(response);

                    //convert the json obj to pojo using Gson which helps to avoid mapping manually
                    Gson gson = new Gson();
                    // org.json's getString returns a nested array as its JSON text, and Gson then
                    // maps that text onto Inquiry[] by field name. A missing key throws and ends
                    // in the error toast.
                    Inquiry[] inquiryArray = gson.fromJson(jsonObj.getString("inquiry"), Inquiry[].class);
                    // The template is read after "inquiry", so it is stored even when the list is
                    // empty. It stays unset if parsing "inquiry" fails.
                    smsTemplateJsonString = jsonObj.getString("sms_template");

                    if (inquiryArray != null && inquiryArray.length > 0) {
                        // The full list is a separate ArrayList from the working list, so filters
                        // that clear the working list leave it intact.
                        inquiryArrayList = new ArrayList<Inquiry>(Arrays.asList(inquiryArray));

                        //make a copy of the inquiryArray so that When changes will be made to this list, you won't have to modify the original one.
                        //clear the inquiryArrayListAfterFilter content and then add all the content
                        inquiryArrayListAfterFilter.clear();
                        inquiryArrayListAfterFilter.addAll(inquiryArrayList);
                        // Each successful fetch builds a new adapter on the working list object
                        // itself.
                        mAdapter = new InquiryAdapter(inquiryArrayListAfterFilter, InquiryList.this);
                        mRecyclerView.setAdapter(mAdapter);
                    }
                    else{
                        // For an empty reply no adapter is built and the full list keeps its
                        // previous value.
                        Toast.makeText(InquiryList.this, "No data available", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.e("FetchInquiryList", "onPostExecute", e);
                    DetectConnection.somethingWentWrongToast(InquiryList.this);
                }
            } else {
                //if result is null something may went wrong in server side
                DetectConnection.somethingWentWrongToast(InquiryList.this);
            }
        }
    }

    /**
     * The result dialog is not cancelable and has a single Dismiss button.
     */
    private void showResultDialog(String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setTitle("H Connect")
                .setMessage(message)
                .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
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
     * The extras carry the stored template, which is null if no fetch reply has been parsed, along
     * with the given inquiry id and phone.
     */
    public void startSmsActivity(String inquiryId, String phone) {
        Intent intent = new Intent(this, SmsActivity.class);
        intent.putExtra("smsTemplateJson", smsTemplateJsonString);
        intent.putExtra("inquiry_id", inquiryId);
        intent.putExtra("phone", phone);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The same slide animation as the Up button is applied after the default back handling.
        super.onBackPressed();
        //slide animation when going back
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
