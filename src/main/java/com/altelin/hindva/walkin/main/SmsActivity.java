/*
 * Shows SMS templates passed in as a JSON array in the launching intent, lets the user filter them
 * by title from the action-bar search, and sends an edited template for an inquiry. Search text
 * flows through onQueryTextChange and filter into the adapter. showAlert opens an editing dialog
 * whose Send button starts SendInquirySms, which posts the inquiry id, phone and message, then
 * closes the activity on success. The dialog and its progress bar are held in fields so the
 * background task can reach them, so showAlert must run before the task starts.
 */
package com.altelin.hindva.walkin.main;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.altelin.hindva.walkin.R;
import com.altelin.hindva.walkin.adapter.SmsAdapter;
import com.altelin.hindva.walkin.entities.SmsTemplate;
import com.altelin.hindva.walkin.heplerclass.ServiceHandler;
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private RecyclerView mRecyclerView;
    /**
     * Static, so it outlives this activity instance; filter overwrites it with each search result
     * and onCreate resets it to the full list.
     */
    private static  final ArrayList<SmsTemplate> smsTemplatesArrayAfterFilter = new ArrayList<SmsTemplate>();
    /**
     * Full unfiltered list from the intent; it stays null when the intent carried no templates,
     * and in that case mAdapter also stays null.
     */
    private static ArrayList<SmsTemplate> smsTemplateArrayList = null;
    SmsAdapter mAdapter=null;
    AlertDialog dialog;
    private ProgressBar submitProgressbar;
    private String inquiryId,phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_sms_template);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        if(getIntent()!=null){
            String jsonString=getIntent().getStringExtra("smsTemplateJson");
            inquiryId = getIntent().getStringExtra("inquiry_id");
            phone = getIntent().getStringExtra("phone");
            Gson gson=new Gson();
            // Gson returns null for a missing extra, so a null or empty array leaves the screen
            // without an adapter.
            SmsTemplate[] smsTemplates_array=gson.fromJson(jsonString,SmsTemplate[].class);
            if(smsTemplates_array!=null && smsTemplates_array.length>0){
                smsTemplateArrayList = new ArrayList<SmsTemplate>(Arrays.asList(smsTemplates_array));

                // Clearing before adding keeps results left by an earlier instance out of the
                // static list.
                smsTemplatesArrayAfterFilter.clear();
                smsTemplatesArrayAfterFilter.addAll(smsTemplateArrayList);

                mAdapter = new SmsAdapter(this, smsTemplateArrayList);
                mRecyclerView.setAdapter(mAdapter);
            }
        }

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle("SMS Templates");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sms_list, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        // This activity is the listener, so each keystroke reaches onQueryTextChange.
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getResources().getString(R.string.action_search_sms));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()== android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (mAdapter == null) {
            // no templates were passed in, so there is nothing to search
            return true;
        }
        // Filtering always starts from the full list rather than the previous result, so deleting
        // characters widens the match again; scrolling to 0 keeps the first match visible.
        final List<SmsTemplate> filteredModelList = filter(smsTemplateArrayList, newText);
        mAdapter.animateTo(filteredModelList);
        mRecyclerView.scrollToPosition(0);
        return true;
    }
    /**
     * Case-insensitive substring match on titles: the query "Hel" becomes "hel" and keeps a title
     * "Hello Visit". An empty query keeps every template because every string contains "". The
     * result is also copied into smsTemplatesArrayAfterFilter.
     */
    private ArrayList<SmsTemplate> filter(ArrayList<SmsTemplate> templates, String query) {
        final String lowerCaseQuery = query.toLowerCase();
        final ArrayList<SmsTemplate> filteredModelList = new ArrayList<>();
        for (SmsTemplate template : templates) {
            final String title = template.getTitle().toLowerCase();
            if (title.contains(lowerCaseQuery)) {
                filteredModelList.add(template);
            }

        }
        smsTemplatesArrayAfterFilter.clear();
        smsTemplatesArrayAfterFilter.addAll(filteredModelList);
        return filteredModelList;
    }

    /**
     * The dialog is stored in the dialog field and its progress bar in submitProgressbar, and
     * SendInquirySms reads both later.
     */
    public void showAlert(String description,final String templateId){

        AlertDialog.Builder alert= new AlertDialog.Builder(SmsActivity.this);

        View dialogView = getLayoutInflater().inflate(R.layout.send_sms_dialog, null);
        alert.setView(dialogView);
        final MaterialEditText materialEditText=(MaterialEditText)dialogView.findViewById(R.id.et_sms_description);
        materialEditText.setText(description);
        submitProgressbar = (ProgressBar) dialogView.findViewById(R.id.pb_send_sms_dialog);

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });

        // Replaced after show() so the dialog stays open until sending finishes
        alert.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        dialog=alert.create();

        // Outside touches cannot close it, so the dialog only goes away through Cancel or a
        // successful send.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.primaryColor));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Blank or whitespace-only text is ignored without any message. Disabling the
                // button blocks a second send while the first is running, and onPostExecute turns
                // it back on.
                if(!materialEditText.getText().toString().trim().equals("")){
                    view.setEnabled(false);
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    // Arguments are positional: doInBackground reads them as inquiry id, phone and
                    // trimmed message, in that order.
                    new SendInquirySms().execute(inquiryId,phone,materialEditText.getText().toString().trim());
                }
            }
        });
    }

    /**
     * The request runs off the UI thread and the dialog updates run back on it; the task reaches
     * the dialog only through the activity's fields.
     */
    class SendInquirySms extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            submitProgressbar.setVisibility(View.VISIBLE);
            // Cancel is locked while the request is pending so the dialog cannot be closed
            // mid-send.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);

        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
            nameValuePairList.add(new BasicNameValuePair("inquiry_id", args[0]));
            nameValuePairList.add(new BasicNameValuePair("phone", args[1]));
            nameValuePairList.add(new BasicNameValuePair("message", args[2]));
            String url= "https://www.example-estate.example/data/sms_template.php";
            String response=null;
            // Any failure is logged and leaves response null, which onPostExecute reports as the
            // generic error.
            try {
                ServiceHandler serviceHandler=new ServiceHandler();
                response=serviceHandler.sendHttpRequest(url,nameValuePairList);
            }catch (Exception e){
                Log.e("Async","doInBackground",e);
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            submitProgressbar.setVisibility(View.GONE);
            // Both buttons are re-enabled first so the user can retry or cancel whatever the
            // outcome.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
            if(response!=null) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String status=responseObj.getString("status");
                    String message=responseObj.getString("message");
                    // Status "0" dismisses the dialog, confirms the send and finishes the
                    // activity. Status "1" keeps the dialog open and shows the server's message.
                    // Any other status only restores the buttons. A missing status or message key
                    // throws JSONException and shows the generic error.
                    if(status.equals("0")){
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                        Toast.makeText(SmsActivity.this,"SMS has been sent successfully.",Toast.LENGTH_LONG).show();
                        SmsActivity.this.finish();
                    }else if(status.equals("1")){
                        submitProgressbar.setVisibility(View.GONE);
                        Toast.makeText(SmsActivity.this,message, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SmsActivity.this,getString(R.string.somethingwrong), Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(SmsActivity.this,getString(R.string.somethingwrong), Toast.LENGTH_LONG).show();
            }
        }
    }

}
