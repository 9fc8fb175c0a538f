/*
 * Subclass of ConnectionManager that adds no behaviour and passes the context straight to its
 * constructor.
 */
package id.fenvibex.android.idola.manager;

import android.content.Context;

import com.fenvibex.android.manager.ConnectionManager;

public class IdolaConnection extends ConnectionManager {
    public IdolaConnection(Context activity) {
        super(activity);
    }
}
