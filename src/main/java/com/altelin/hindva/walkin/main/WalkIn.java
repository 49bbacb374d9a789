/*
 * Hosts one fragment container that starts with a Form and can be switched to another fragment
 * through fragmentChange.
 */
package com.altelin.hindva.walkin.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.altelin.hindva.walkin.R;
import com.altelin.hindva.walkin.fragment.Form;

public class WalkIn extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_in);
        if (savedInstanceState == null) {
            // a recreated activity gets its Form back from the saved state
            getSupportFragmentManager().beginTransaction().add(R.id.container, new Form()).commit();
        }
        // Up and home display are all turned off, so only the title shows in the action bar.
        ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(true);
    }
    /**
     * Replaces whatever fragment is in the container without adding to the back stack, so Back
     * leaves the activity instead of returning to the previous fragment.
     */
    public void fragmentChange(Fragment fragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container,fragment).commit();
    }
}
