/*
 * Two null-tolerant helpers: one asks ConnectivityManager whether the active network is connected,
 * the other closes an HttpURLConnection.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;

/**
 * Network state and connection helpers (also known as NetworkUtils).
 */
public class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // With no active network this is null, which counts as not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void disconnect(HttpURLConnection connection) {
        // A null connection is ignored, so this can run in a finally block before a connection was
        // ever assigned.
        if (connection != null) {
            connection.disconnect();
        }
    }
}
