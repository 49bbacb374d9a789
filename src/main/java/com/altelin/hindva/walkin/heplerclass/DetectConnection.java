/*
 * Reports whether the device has a network that is active, available and connected, by asking the
 * connectivity service. It also shows a short toast built from a string resource for generic
 * failures.
 */
package com.altelin.hindva.walkin.heplerclass;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.altelin.hindva.walkin.R;

public class DetectConnection {

    public static boolean checkInternetConnection(Context context) {
        if (context != null) {
            ConnectivityManager conManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conManager.getActiveNetworkInfo() != null && conManager.getActiveNetworkInfo().isAvailable()
                    && conManager.getActiveNetworkInfo().isConnected()) {
                return true;
            } else {
                return false;
            }
        }
        // With a null context no check is made and the result is true, so such callers are treated
        // as online.
        return true;
    }

    public static void somethingWentWrongToast(Context context) {
        Toast.makeText(context, context.getString(R.string.somethingwrong), Toast.LENGTH_SHORT).show();
    }
}
