/*
 * Stores the logged-in user's name, full name, id and group in the "idola_session" preferences,
 * and reads them back as a map. createLoginSession overwrites all four values at once.
 * getUserDetails returns whatever is stored under those keys.
 */
package id.fenvibex.android.idola.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the logged-in user in the app's preferences.
 */
public class SessionManager {
    private static final String PREFS_NAME = "idola_session";
    private static final String KEY_USERNAME = "user_name";
    private static final String KEY_FULLNAME = "full_name";
    /**
     * The map that getUserDetails returns uses these keys too, so callers look up "user_name",
     * "full_name", "id_user" and "usergroup".
     */
    private static final String KEY_ID = "id_user";
    private static final String KEY_USERGROUP = "usergroup";

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * All four values go in one edit; commit writes them synchronously before this returns.
     */
    public void createLoginSession(String username, String fullname, String id, String usergroup) {
        pref.edit()
                .putString(KEY_USERNAME, username)
                .putString(KEY_FULLNAME, fullname)
                .putString(KEY_ID, id)
                .putString(KEY_USERGROUP, usergroup)
                .commit();
    }

    /**
     * Always returns four entries; a value that was never stored comes back null.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_USERNAME, pref.getString(KEY_USERNAME, null));
        user.put(KEY_FULLNAME, pref.getString(KEY_FULLNAME, null));
        user.put(KEY_ID, pref.getString(KEY_ID, null));
        user.put(KEY_USERGROUP, pref.getString(KEY_USERGROUP, null));
        return user;
    }
}
