package com.altelin.hindva.walkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.altelin.hindva.walkin.main.ContactUs;
import com.altelin.hindva.walkin.main.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Calendar;

public class AppTest extends WalkinTestCase {

    @Test
    public void launcherStartsLoginWithItsViews() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the launcher entry from the manifest, so the test fails if a different activity
        // is made the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Login.class.getName(), launch.getComponent().getClassName());
        Login login = Robolectric.buildActivity(Login.class, launch).setup().get();
        for (int id : new int[]{R.id.userIdEditView, R.id.passwordEditView, R.id.submit, R.id.forgotPasswordTextView,
                R.id.signUpActivityTextView, R.id.tv_contact_us}) {
            // isShown is true only when the view and all its ancestors are visible, so a hidden
            // parent also fails the check.
            assertTrue(login.findViewById(id).isShown());
        }
    }

    @Test
    public void contactUsOpensFromLoginWithToolbarYearAndDial() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.tv_contact_us).performClick();
        ContactUs contactUs = next(login, ContactUs.class);
        assertNotNull(contactUs.getSupportActionBar());
        String copyright = ((TextView) contactUs.findViewById(R.id.tv_copyright)).getText().toString();
        assertTrue(copyright, copyright.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

        contactUs.findViewById(R.id.ll_hindva_builder_landline_number).performClick();
        Intent dial = shadowOf(contactUs).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+910000000001", dial.getDataString());

        // android.R.id.home is the item id that the toolbar's Up button reports.
        contactUs.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(contactUs.isFinishing());
    }
}
