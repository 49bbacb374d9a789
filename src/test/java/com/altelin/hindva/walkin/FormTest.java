/*
 * Drives the WalkIn inquiry form under Robolectric against the test backend. It covers loading and
 * choosing projects, submitting an inquiry with its welcome SMS, validation, offline and recreated
 * screens, the inquiry menu and logout. Most tests wait until the project name is shown, because
 * the form fills only after the project list comes back. The backend's lists of inquiries, outbox
 * messages and projects record which requests arrived. The backend starts with three inquiries, so
 * a fourth is the one the form sent.
 */
package com.altelin.hindva.walkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.altelin.hindva.walkin.entities.ProjectList;
import com.altelin.hindva.walkin.main.InquiryList;
import com.altelin.hindva.walkin.main.Login;
import com.altelin.hindva.walkin.main.WalkIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FormTest extends WalkinTestCase {

    private WalkIn openForm(String username, String password) throws InterruptedException {
        WalkIn walkIn = logIn(username, password);
        waitFor(() -> walkIn.findViewById(R.id.showProjectName).isShown());
        return walkIn;
    }

    private static void menu(WalkIn walkIn, int id) {
        // Goes through onMenuItemSelected with the options-panel feature, the same path a real
        // menu tap takes before it reaches onOptionsItemSelected.
        walkIn.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
    }

    private static String shown(WalkIn walkIn) {
        return ((TextView) walkIn.findViewById(R.id.showProjectName)).getText().toString();
    }

    private static List<String> listed() {
        // Reads the rows of the open project dialog, whose items are ProjectList objects, and
        // returns their titles in order.
        ListView list = dialogList();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((ProjectList) list.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void userSeesFirstProjectWithoutOthersAndChoosesAnother() throws Exception {
        WalkIn walkIn = openForm("hconnect", "hconnect123");
        assertEquals("Sunrise Heights", shown(walkIn));
        // The project on screen is also saved in the projectdetails preferences under id and
        // title.
        SharedPreferences sp = walkIn.getSharedPreferences("projectdetails", Context.MODE_PRIVATE);
        assertEquals("Sunrise Heights", sp.getString("title", null));
        // The welcome-message row is shown for this user; the next test shows it is hidden for the
        // broker.
        assertTrue(walkIn.findViewById(R.id.ll_send_welcome_message).isShown());

        menu(walkIn, R.id.action_project);
        waitFor(() -> dialogList() != null);
        assertEquals(List.of("Sunrise Heights", "Green Valley"), listed());
        pick("Green Valley");
        assertEquals("Green Valley", shown(walkIn));
        assertEquals("2", sp.getString("id", null));
        assertEquals("Green Valley", sp.getString("title", null));
        // The builder name row stays hidden for any project other than Others.
        assertFalse(walkIn.findViewById(R.id.builderNameLinearLayout).isShown());
    }

    @Test
    public void brokerOnOthersGetsTheBuilderNameField() throws Exception {
        WalkIn walkIn = openForm("broker", "broker123");
        assertFalse(walkIn.findViewById(R.id.ll_send_welcome_message).isShown());
        menu(walkIn, R.id.action_project);
        waitFor(() -> dialogList() != null);
        // Only the broker's list has the extra Others entry.
        assertEquals(List.of("Sunrise Heights", "Green Valley", "Others"), listed());
        pick("Others");
        assertTrue(walkIn.findViewById(R.id.builderNameLinearLayout).isShown());
    }

    @Test
    public void filledFormReachesTheBackendWithTheWelcomeSmsAndClears() throws Exception {
        WalkIn walkIn = openForm("hconnect", "hconnect123");
        type(walkIn, R.id.contactEditext, "Pooja Nair");
        type(walkIn, R.id.phoneEditText, "9988776655");
        type(walkIn, R.id.remarkEditText, "Two parking slots");
        ((Spinner) walkIn.findViewById(R.id.type)).setSelection(1);
        walkIn.findViewById(R.id.cb_send_welcome_message).performClick();
        // Runs the work queued by the checkbox click before the form is submitted.
        shadowOf(Looper.getMainLooper()).idle();
        walkIn.findViewById(R.id.submit).performClick();
        waitFor(() -> walkIn.getString(R.string.sendmsg).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(4, backend.inquiries.size());
        Map<String, String> sent = backend.inquiries.get(3);
        assertEquals("Pooja Nair", sent.get("name"));
        assertEquals("9988776655", sent.get("phone"));
        // An empty email field is sent as an empty string rather than left out.
        assertEquals("", sent.get("email"));
        // Spinner position 1 arrives as the type Shop.
        assertEquals("Shop", sent.get("type"));
        assertEquals("Two parking slots", sent.get("remarks"));
        // project_id and user_id come from the first project and from the user id that was stored
        // at login.
        assertEquals("1", sent.get("project_id"));
        assertEquals("2", sent.get("user_id"));
        // The date is sent as today in yyyy-MM-dd form, the format that the inquiry list reads
        // back.
        assertEquals(LocalDate.now().toString(), sent.get("date"));
        assertEquals("9988776655", backend.outbox.get(0).get("phone"));
        // A successful send clears the form's fields.
        assertEquals("", ((EditText) walkIn.findViewById(R.id.contactEditext)).getText().toString());
        assertEquals("", ((EditText) walkIn.findViewById(R.id.phoneEditText)).getText().toString());

        type(walkIn, R.id.contactEditext, "Pooja Nair");
        type(walkIn, R.id.phoneEditText, "9988776655");
        // The first line the app sends is a proxy CONNECT to port 443, which shows that the form
        // posts over HTTPS. The request goes no further, so the form shows its failure toast.
        assertEquals("CONNECT www.walkin-inquiry.example:443 HTTP/1.1", firstLineSent(walkIn.findViewById(R.id.submit)::performClick));
        waitFor(() -> walkIn.getString(R.string.somethingwrong).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noProjectForTheUserIsToldAndClosesTheScreen() throws Exception {
        // With no projects the form can't load, so it shows a toast and finishes.
        backend.projects.clear();
        WalkIn walkIn = logIn("hconnect", "hconnect123");
        waitFor(walkIn::isFinishing);
        assertEquals(walkIn.getString(R.string.somethingwrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void projectMenuOfflineWithNothingLoadedSaysSo() throws Exception {
        logIn("hconnect", "hconnect123");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the active network before the next WalkIn is built, so that screen starts offline
        // with no project list loaded.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WalkIn walkIn = Robolectric.buildActivity(WalkIn.class).setup().get();
        menu(walkIn, R.id.action_project);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreatedScreenKeepsOneFormAndTheOldFormsAnswerIsDropped() throws Exception {
        logIn("hconnect", "hconnect123");
        List<Runnable> requests = new ArrayList<>();
        // Queues the work of every AsyncTask instead of running it, so the requests of both the
        // first and the recreated instance finish only after the recreate.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        WalkIn walkIn = Robolectric.buildActivity(WalkIn.class).setup().recreate().get();
        requests.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // One fragment with the first project shown means the answer that reached the destroyed
        // instance added no second form.
        assertEquals(1, walkIn.getSupportFragmentManager().getFragments().size());
        assertEquals("Sunrise Heights", shown(walkIn));
    }

    @Test
    public void badPhoneOrEmailIsMarkedAndNothingIsSent() throws Exception {
        WalkIn walkIn = openForm("hconnect", "hconnect123");
        type(walkIn, R.id.contactEditext, "Pooja Nair");
        type(walkIn, R.id.emailEditext, "pooja@");
        type(walkIn, R.id.phoneEditText, "6988776655");
        walkIn.findViewById(R.id.submit).performClick();
        // Both bad fields get their own error in a single pass, while the valid name gets none and
        // submit stays enabled.
        assertEquals("Invalid phone number", ((EditText) walkIn.findViewById(R.id.phoneEditText)).getError().toString());
        assertEquals("Invalid email id", ((EditText) walkIn.findViewById(R.id.emailEditext)).getError().toString());
        assertNull(((EditText) walkIn.findViewById(R.id.contactEditext)).getError());
        assertTrue(walkIn.findViewById(R.id.submit).isEnabled());
        // Idling lets any pending send run, and the count staying at the seeded three shows that
        // nothing went out.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, backend.inquiries.size());
    }

    @Test
    public void inquiryMenuOpensTheChosenProjectsList() throws Exception {
        WalkIn walkIn = openForm("hconnect", "hconnect123");
        menu(walkIn, R.id.action_inquiry);
        pick("Green Valley");
        InquiryList list = next(walkIn, InquiryList.class);
        // The picked project's id reaches InquiryList as the project_id extra.
        assertEquals("2", list.getIntent().getStringExtra("project_id"));
    }

    @Test
    public void logoutClearsTheStoredDetailsAndOpensLogin() throws Exception {
        WalkIn walkIn = openForm("hconnect", "hconnect123");
        menu(walkIn, R.id.action_logout);
        // Logout empties the projectdetails preferences and finishes the form, then Login starts.
        assertTrue(walkIn.getSharedPreferences("projectdetails", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(walkIn.isFinishing());
        next(walkIn, Login.class);
    }
}
