package com.altelin.hindva.walkin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.altelin.hindva.walkin.entities.ProjectList;

import com.altelin.hindva.walkin.heplerclass.ServiceHandler;
import com.altelin.hindva.walkin.main.Login;
import com.altelin.hindva.walkin.main.WalkIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.WalkinBackend;

/** Starts the backend's stand-in for each test and points the app's requests at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class WalkinTestCase {
    protected WalkinBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new WalkinBackend(0);
        System.setProperty(ServiceHandler.SERVER_PROPERTY, "http://127.0.0.1:" + backend.port());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper, to which AsyncTasks post their results, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Runs the request with no server set, through a proxy on this machine that answers nothing, and
     * returns the first line that the app sends: a CONNECT for https, the request itself for http.
     */
    protected static String firstLineSent(Runnable request) throws Exception {
        System.clearProperty(ServiceHandler.SERVER_PROPERTY);
        ProxySelector system = ProxySelector.getDefault();
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ProxySelector.setDefault(ProxySelector.of((InetSocketAddress) proxy.getLocalSocketAddress()));
            proxy.setSoTimeout(10000);
            request.run();
            try (Socket app = proxy.accept()) {
                return new BufferedReader(new InputStreamReader(app.getInputStream(), StandardCharsets.UTF_8)).readLine();
            }
        } finally {
            ProxySelector.setDefault(system);
        }
    }

    /** Types into the field, which takes the window's focus as it does for a person. */
    protected static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
        shadowOf(activity).setCurrentFocus(field);
    }

    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list of projects or types that the view, by default the latest dialog, shows. */
    protected static ListView dialogList(View... view) {
        View root = view.length == 0 ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : view[0];
        if (root instanceof ListView && ((ListView) root).getAdapter() != null) {
            return (ListView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView list = dialogList(((ViewGroup) root).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Taps the row of the latest dialog's list whose title is given. */
    protected static void pick(String title) {
        ListView list = dialogList();
        for (int i = 0; i < list.getCount(); i++) {
            if (((ProjectList) list.getItemAtPosition(i)).getTitle().equals(title)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(title + " is not listed");
    }

    /** Logs in through Login and opens the WalkIn screen that it starts. */
    protected WalkIn logIn(String username, String password) throws InterruptedException {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.userIdEditView, username);
        type(login, R.id.passwordEditView, password);
        login.findViewById(R.id.submit).performClick();
        waitFor(login::isFinishing);
        return next(login, WalkIn.class);
    }
}
