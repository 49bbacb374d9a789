/*
 * Exercises Login and SignUp under Robolectric against the test backend. It covers a good login
 * storing the user's details, the wrong-password and unverified errors, both requests going over
 * HTTPS, forgot password for a real user and for Guest, and signing up followed by the refusal of
 * a taken username. The helpers build a fresh Login for each attempt, so state from one submit
 * doesn't carry into the next.
 */
package com.altelin.hindva.walkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.altelin.hindva.walkin.main.Login;
import com.altelin.hindva.walkin.main.SignUp;
import com.altelin.hindva.walkin.main.WalkIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends WalkinTestCase {

    private Login submit(String username, String password) throws InterruptedException {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.userIdEditView, username);
        type(login, R.id.passwordEditView, password);
        login.findViewById(R.id.submit).performClick();
        // The submit button is enabled again once the answer has been handled, so this wait covers
        // the whole request.
        waitFor(() -> login.findViewById(R.id.submit).isEnabled());
        return login;
    }

    @Test
    public void seededUserReachesWalkInWithStoredDetails() throws Exception {
        WalkIn walkIn = logIn("hconnect", "hconnect123");
        SharedPreferences sp = walkIn.getSharedPreferences("projectdetails", Context.MODE_PRIVATE);
        // Login stores the user id, the logged-in flag, the broker flag, the SMS flag and the
        // project list in the projectdetails preferences.
        assertEquals("2", sp.getString("user_id", null));
        assertTrue(sp.getBoolean("already_login", false));
        assertFalse(sp.getBoolean("is_broker_user", true));
        assertTrue(sp.getBoolean("sms_flag", false));
        assertTrue(sp.getString("projects", "").contains("Sunrise Heights"));
    }

    @Test
    public void wrongPasswordOrUnverifiedAccountMarksThePasswordField() throws Exception {
        Login login = submit("broker", "wrong");
        EditText password = login.findViewById(R.id.passwordEditView);
        assertEquals("User Id or password does not match", password.getError().toString());
        // A mismatch clears the password field as well as marking it with an error.
        assertEquals("", password.getText().toString());

        login = submit("pending", "pending123");
        // An unverified account gets its own message and stays on Login.
        assertEquals("Your account is not verified.", ((EditText) login.findViewById(R.id.passwordEditView)).getError().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginAndSignUpAreSentOnlyOverHttps() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.userIdEditView, "broker");
        type(login, R.id.passwordEditView, "broker123");
        String connect = "CONNECT www.walkin-service.example:443 HTTP/1.1";
        // A proxy CONNECT to port 443 as the first line shows that the login posts over HTTPS. The
        // request stops there, and its failure toast is awaited before the next step.
        assertEquals(connect, firstLineSent(login.findViewById(R.id.submit)::performClick));
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        // Sign-up is checked the same way. Counting toasts keeps the second wait from passing on
        // the first toast.
        assertEquals(connect, firstLineSent(() -> signUp("asha@example.com", "asha")));
        waitFor(() -> ShadowToast.shownToastCount() == 2);
    }

    private AlertDialog forgot(Login login, String username) {
        login.findViewById(R.id.forgotPasswordTextView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.forgot_passwordEditView)).setText(username);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's work. An answer from the server still has to be waited for, but
        // a local answer doesn't.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void forgotPasswordToastsTheServersMessageAndAnswersGuestLocally() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        forgot(login, "broker");
        // The server's reply text is shown in the toast as it came.
        waitFor(() -> "A password reset link was sent to ravi@example.com".equals(ShadowToast.getTextOfLatestToast()));

        forgot(login, "Guest");
        // Guest is answered on the device, so the toast is already there after idling, with no
        // wait.
        assertEquals(login.getString(R.string.guest_forgot_password_msg), ShadowToast.getTextOfLatestToast());
    }

    private SignUp signUp(String email, String username) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.signUpActivityTextView).performClick();
        // SignUp is reached through Login's link, and each call builds a new Login.
        SignUp signUp = next(login, SignUp.class);
        type(signUp, R.id.firstnameEditext, "Asha");
        type(signUp, R.id.lastnameEditext, "Iyer");
        type(signUp, R.id.usernameEditext, username);
        type(signUp, R.id.phoneEditText, "9123456780");
        type(signUp, R.id.emailEditext, email);
        type(signUp, R.id.passwordEditText, "secret");
        type(signUp, R.id.confirmpasswordEditText, "secret");
        signUp.findViewById(R.id.signUpSubmit).performClick();
        return signUp;
    }

    @Test
    public void signUpReturnsToLoginWithTheUsernameAndRefusesItTwice() throws Exception {
        SignUp signUp = signUp("asha@example.com", "asha");
        waitFor(signUp::isFinishing);
        Login login = next(signUp, Login.class);
        // After sign-up, Login opens again with the new username already filled in.
        assertEquals("asha", ((EditText) login.findViewById(R.id.userIdEditView)).getText().toString());

        // The username is the same and the email is different, so only the username can cause the
        // clash.
        SignUp again = signUp("asha.iyer@example.com", "asha");
        EditText username = again.findViewById(R.id.usernameEditext);
        waitFor(() -> username.getError() != null);
        assertEquals("This username is taken", username.getError().toString());
        // A taken username puts an error on the field and keeps SignUp open.
        assertFalse(again.isFinishing());
    }
}
