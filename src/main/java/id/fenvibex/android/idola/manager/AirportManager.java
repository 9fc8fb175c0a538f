/*
 * Loads the airport list from the airport endpoint through a JsonCacheManager named airports.json,
 * with an IdolaConnection as its connection. The reply's "data" array is handed to the listener
 * given to findAirports.
 */
package id.fenvibex.android.idola.manager;

import android.content.Context;

import com.fenvibex.android.manager.JsonCacheManager;
import com.fenvibex.android.manager.listeners.JsonCacheManagerListener;

import id.fenvibex.android.idola.common.ApplicationConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class AirportManager {

    private Context context;
    private AirportListener airportListener;

    public AirportManager(Context context) {
        this.context = context;
    }

    /**
     * The listener passed here is the one called. The field set through setAirportListener is not
     * used by this method.
     */
    public void findAirports(final AirportListener airportListener) {
        // A new cache manager and connection are built on each call, so repeated calls start
        // repeated loads.
        JsonCacheManager jsonCache = new JsonCacheManager(context, "airports.json");
        IdolaConnection conn = new IdolaConnection(context);
        conn.setUrl(ApplicationConstants.SERVER_AIRPORT);
        jsonCache.setConnectionManager(conn);
        jsonCache.setJsonCacheManagerListener(new JsonCacheManagerListener(){

            @Override
            public void onLoaded(JSONObject jsonObject) {
                // A reply whose "message" is not "success", including one without that key, calls
                // no listener at all.
                if ("success".equals(jsonObject.optString("message"))) {
                    if (airportListener != null)
                        airportListener.onAirportLoaded(jsonObject.optJSONArray("data"));
                }
            }
        });
        jsonCache.loadJSONObject();

    }

    public AirportListener getAirportListener() {
        return airportListener;
    }

    public void setAirportListener(AirportListener airportListener) {
        this.airportListener = airportListener;
    }

    public interface AirportListener {
        public void onAirportLoaded(JSONArray jsonArray);

    }

}
