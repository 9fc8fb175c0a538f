/*
 * Asks a new ConnectionManager whether the device is online; HomeActivity uses it to skip a send
 * round.
 */
package id.fenvibex.android.idola.common;

import android.content.Context;

import com.fenvibex.android.manager.ConnectionManager;

public class IdolaUtils {
    public static boolean isInternetConnected(Context context) {
        return new ConnectionManager(context).isOnline();
    }
}
