package id.fenvibex.android.idola.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class IdolaUtils {
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
