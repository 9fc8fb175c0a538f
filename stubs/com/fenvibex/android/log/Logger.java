// Stand-in for the maker's com.fenvibex.android library, which can't be had: written from this app's calls.
package com.fenvibex.android.log;

import android.util.Log;

public class Logger {
    public static void log(String message) {
        Log.d("fenvibex", String.valueOf(message));
    }
}
