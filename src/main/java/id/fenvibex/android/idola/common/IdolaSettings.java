/*
 * Holds the send interval and the last saved position and accuracy in one shared instance.
 * getInstance reads them from the "idola_settings" preferences once. save writes the instance's
 * current fields back. Field changes made without save are lost when the instance is rebuilt.
 */
package id.fenvibex.android.idola.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one settings instance, kept in its preferences by save.
 */
public class IdolaSettings {
    private static final String PREFS_NAME = "idola_settings";
    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static IdolaSettings instance;

    /**
     * Milliseconds between two sendings of what was queued offline.
     */
    public int refreshInterval = 5 * 60 * 1000;
    /**
     * Zero until loaded or set; these fields start at 0.
     */
    public float accurate;
    public double poslat;
    public double poslng;

    private IdolaSettings(SharedPreferences prefs) {
        // Field initialisers run before this body, so each default is the field's initial value;
        // for example, refreshInterval falls back to 300000 ms.
        refreshInterval = prefs.getInt("refreshInterval", refreshInterval);
        accurate = prefs.getFloat("accurate", accurate);
        // SharedPreferences has no double type, so the doubles are stored as their long bits,
        // which brings back the exact same value.
        poslat = Double.longBitsToDouble(prefs.getLong("poslat", Double.doubleToLongBits(poslat)));
        poslng = Double.longBitsToDouble(prefs.getLong("poslng", Double.doubleToLongBits(poslng)));
    }

    /**
     * Synchronized, so two threads cannot build two instances. Only the first caller's context is
     * used to load.
     */
    public static synchronized IdolaSettings getInstance(Context context) {
        if (instance == null) {
            instance = new IdolaSettings(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
        }
        return instance;
    }

    /**
     * Builds the instance first if needed. commit writes synchronously, so the values are stored
     * by the time save returns.
     */
    public static void save(Context context) {
        IdolaSettings settings = getInstance(context);
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt("refreshInterval", settings.refreshInterval)
                .putFloat("accurate", settings.accurate)
                .putLong("poslat", Double.doubleToLongBits(settings.poslat))
                .putLong("poslng", Double.doubleToLongBits(settings.poslng))
                .commit();
    }
}
