/*
 * Reports the device's current kind of connection as an int constant, through one shared instance
 * that createInstance builds and instance() returns.
 */
package com.lormeren.connectreachability;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Which kind of connection the device has, from Android's connectivity service.
 */
public class ConnectReachability {

    public static final int NOT_CONNECTED = 0;
    public static final int CELLULAR = 1;
    public static final int WIFI = 2;

    /**
     * Null until createInstance runs; each later call replaces it.
     */
    private static ConnectReachability instance;

    private final Context context;

    private ConnectReachability(Context context) {
        // Stores the application context, so the static instance holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ConnectReachability createInstance(Context context) {
        instance = new ConnectReachability(context);
        return instance;
    }

    public static synchronized ConnectReachability instance() {
        return instance;
    }

    /**
     * WIFI (2), CELLULAR (1) for any other connected network, or NOT_CONNECTED (0).
     */
    public int getConnectionType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return NOT_CONNECTED;
        }
        // A connected network of any type other than Wi-Fi, such as Ethernet, is reported as
        // CELLULAR.
        return network.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : CELLULAR;
    }
}
