// Stand-in for the maker's com.fenvibex.android library, which can't be had: written from this app's calls.
package com.fenvibex.android.manager.listeners;

import com.fenvibex.android.enums.RequestInfo;
import com.fenvibex.android.manager.ConnectionManager;

/**
 * Called on the main thread: onRequestComplete with the reply's body, onRequestFailed when no
 * reply came or its status was an error.
 */
public abstract class ConnectionListener {
    public abstract void onRequestComplete(ConnectionManager connectionManager, int requestCode, String result);

    public void onRequestFailed(ConnectionManager connectionManager, int requestCode, RequestInfo info) {
    }
}
