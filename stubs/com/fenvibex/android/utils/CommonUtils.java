// Stand-in for the maker's com.fenvibex.android library, which can't be had: written from this app's calls.
package com.fenvibex.android.utils;

import android.content.Context;

public class CommonUtils {
    /**
     * The app's folder for its files, on external storage so that the camera app can write there.
     */
    public static String getBaseDirectory(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }
}
