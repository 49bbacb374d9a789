/*
 * Shows a contact screen whose rows each hand off to an external app: dialing a number, sending an
 * email, opening social pages, a map search, the website, the store listing or a share sheet.
 * onCreate makes this activity the click listener of every row, and onClick dispatches on the
 * clicked view id, so each id must exist both in the layout and in the switch. The email and share
 * actions build chooser intents. The share sheet merges a primary email intent with one explicit
 * text intent per installed sharing app.
 */
package com.altelin.hindva.walkin.main;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altelin.hindva.walkin.R;
import com.altelin.hindva.walkin.heplerclass.HindvaConstant;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ContactUs extends AppCompatActivity implements View.OnClickListener {

    /**
     * Clickable rows, each looked up once in onCreate and given this activity as listener.
     */
    private LinearLayout mLLHindvaBuilderLandlineNumber;
    private LinearLayout mLLHindvaBuilderMobileNumber;
    private LinearLayout mLLHindvaBuilderEmail;
    private LinearLayout mLLHindvaFacebook;
    private LinearLayout mLLHindvaInstagram;
    private LinearLayout mLLHindvaYoutube;
    private LinearLayout mLLHindvaLocation;
    private LinearLayout mLLHindvaShare;
    private LinearLayout mLLHindvaRate;
    private TextView mTvHindvaBuilderWebsite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_contact_us);
        setSupportActionBar(toolbar);
        // Enabling the up arrow makes the toolbar deliver android.R.id.home, which
        // onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mLLHindvaBuilderLandlineNumber = (LinearLayout) findViewById(R.id.ll_hindva_builder_landline_number);
        mLLHindvaBuilderLandlineNumber.setOnClickListener(this);

        mLLHindvaBuilderMobileNumber = (LinearLayout) findViewById(R.id.ll_hindva_builder_mobile_number);
        mLLHindvaBuilderMobileNumber.setOnClickListener(this);

        mLLHindvaBuilderEmail = (LinearLayout) findViewById(R.id.ll_hindva_builder_email);
        mLLHindvaBuilderEmail.setOnClickListener(this);

        mLLHindvaFacebook = (LinearLayout) findViewById(R.id.ll_hindva_facebook);
        mLLHindvaFacebook.setOnClickListener(this);

        mLLHindvaInstagram = (LinearLayout) findViewById(R.id.ll_hindva_instagram);
        mLLHindvaInstagram.setOnClickListener(this);

        mLLHindvaYoutube = (LinearLayout) findViewById(R.id.ll_hindva_youtube);
        mLLHindvaYoutube.setOnClickListener(this);

        mLLHindvaLocation = (LinearLayout) findViewById(R.id.ll_hindva_location);
        mLLHindvaLocation.setOnClickListener(this);

        mLLHindvaRate = (LinearLayout) findViewById(R.id.ll_hindva_rate);
        mLLHindvaRate.setOnClickListener(this);

        mLLHindvaShare = (LinearLayout) findViewById(R.id.ll_hindva_share);
        mLLHindvaShare.setOnClickListener(this);

        mTvHindvaBuilderWebsite = (TextView) findViewById(R.id.tv_hindva_builder_website);
        mTvHindvaBuilderWebsite.setOnClickListener(this);

        TextView mTvCopyright = (TextView) findViewById(R.id.tv_copyright);
        Calendar calendar = Calendar.getInstance();
        mTvCopyright.setText(getResources().getString(R.string.copyright_text, calendar.get(Calendar.YEAR)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled as back, and the slide animation replaces the default exit
        // transition; the superclass call still runs for every item.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id; an id not listed falls into default and the click does nothing.
        switch (view.getId()) {
            case R.id.ll_hindva_builder_landline_number:
                // ACTION_DIAL only opens the dialer with the number filled in and places no call,
                // so no call permission is needed; the dialer expects a tel: URI here.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(HindvaConstant.LANDLINE_NUMBER)));
                break;
            case R.id.ll_hindva_builder_mobile_number:
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(HindvaConstant.MOBILE_NUMBER)));
                break;
            case R.id.ll_hindva_builder_email:
                emailHindva();
                break;
            case R.id.ll_hindva_facebook:
                // Social and website links use ACTION_VIEW on the constant URL, letting the system
                // pick a browser or a matching app.
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(HindvaConstant.FACEBOOK_URL));
                startActivity(facebookIntent);
                break;
            case R.id.ll_hindva_instagram:
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(HindvaConstant.INSTAGRAM_URL));
                startActivity(instagramIntent);
                break;
            case R.id.ll_hindva_youtube:
                Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(HindvaConstant.YOUTUBE_URL));
                startActivity(youtubeIntent);
                break;
            case R.id.ll_hindva_location:
                // The place is sent as a search query inside a web maps URL, so either a maps app
                // or a browser can handle it.
                String url = "http://maps.google.co.in/maps?q=Sample Realty Office";
                Intent locationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(locationIntent);
                break;
            case R.id.ll_hindva_rate:
                // The market: scheme targets an installed store app, with this app's own package
                // name as the listing id.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it in its own task, so returning lands back here.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.ll_hindva_share:
                shareHindva();
                break;
            case R.id.tv_hindva_builder_website:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(HindvaConstant.WEBSITE_URL));
                startActivity(browserIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a send intent addressed to the constant recipient with a fixed subject and an empty
     * body, and always shows a chooser titled for email.
     */
    private void emailHindva() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The rfc822 type narrows the matching apps to those that handle email messages.
        emailIntent.setType("message/rfc822");
        String recipientList = HindvaConstant.EMAIL_TO_LINK;
        // EXTRA_EMAIL takes a String array, so the single recipient is wrapped in a one-element
        // array.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipientList});
        String subject = "H-Connect Inquiry";
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(Intent.createChooser(emailIntent, "Email Via..."));
    }

    /**
     * Opens a chooser that offers email through the primary intent and every other text-sharing
     * app through explicit labeled intents, each with text fitted to that app.
     */
    private void shareHindva() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("message/rfc822");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.invite_email_subject));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.invite_message_email) + " " +
                HindvaConstant.SHARE_APPLICATION_PLAY_STORE_URL);
        PackageManager pm = getPackageManager();
        Intent openInChooser = Intent.createChooser(shareIntent, "Share Via");
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Every activity that accepts a plain-text send is listed; each becomes either the email
        // target or one extra chooser entry.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(
                sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // A package containing android.email gets no entry of its own; the primary intent is
            // restricted to it instead, so if several match, the last one listed wins.
            if (packageName.contains("android.email")) {
                shareIntent.setPackage(packageName);
            } else {
                Intent packageIntent = new Intent();
                packageIntent.setComponent(new ComponentName(packageName,
                        ri.activityInfo.name));
                packageIntent.setAction(Intent.ACTION_SEND);
                packageIntent.setType("text/plain");
                // Matching is by substring of the package name and the first matching branch wins:
                // twitter and mms get the invite_message text, while facebook, android.gm and all
                // others get invite_message_email.
                if (packageName.contains("twitter")) {
                    packageIntent.putExtra(Intent.EXTRA_TEXT,
                            getResources().getString(R.string.invite_message) + " " + HindvaConstant.SHARE_APPLICATION_PLAY_STORE_URL);
                } else if (packageName.contains("facebook")) {
                    packageIntent.putExtra(Intent.EXTRA_TEXT,
                            getResources().getString(R.string.invite_message_email) + " " + HindvaConstant.SHARE_APPLICATION_PLAY_STORE_URL);
                } else if (packageName.contains("mms")) {
                    packageIntent.putExtra(Intent.EXTRA_TEXT,
                            getResources().getString(R.string.invite_message) + " " + HindvaConstant.SHARE_APPLICATION_PLAY_STORE_URL);
                } else if (packageName.contains("android.gm")) {
                    packageIntent.putExtra(Intent.EXTRA_TEXT,
                            getResources().getString(R.string.invite_message_email) + " " + HindvaConstant.SHARE_APPLICATION_PLAY_STORE_URL);
                    // An android.gm package also gets the subject and the rfc822 type, so its
                    // entry carries the same fields as the primary email intent.
                    packageIntent.putExtra(Intent.EXTRA_SUBJECT,
                            getResources().getString(R.string.invite_email_subject));
                    packageIntent.setType("message/rfc822");
                } else {
                    packageIntent.putExtra(Intent.EXTRA_TEXT,
                            getResources().getString(R.string.invite_message_email) + " " + HindvaConstant.SHARE_APPLICATION_PLAY_STORE_URL);
                }
                intentList.add(new LabeledIntent(packageIntent, packageName,
                        ri.loadLabel(pm), ri.icon));
            }
        }
        // For example, if the query returns four activities and one of them is an android.email
        // package, the array holds three entries.
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList
                .size()]);
        // EXTRA_INITIAL_INTENTS puts these labeled entries in front of the chooser's own targets
        // for the primary intent.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        startActivity(openInChooser);
    }
}
