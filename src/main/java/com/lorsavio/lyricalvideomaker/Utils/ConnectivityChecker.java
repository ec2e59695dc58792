/*
 * Reports whether there is a connected active network at the moment of the call; nothing is
 * cached.
 */
package com.lorsavio.lyricalvideomaker.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityChecker {
    private Context context;

    public ConnectivityChecker(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // A null result means no active network; a network that exists but is still connecting
        // also counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
