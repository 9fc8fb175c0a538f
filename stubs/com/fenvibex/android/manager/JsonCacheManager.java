// Stand-in for the maker's com.fenvibex.android library, which can't be had: written from this app's calls.
package com.fenvibex.android.manager;

import android.content.Context;

import com.fenvibex.android.enums.RequestInfo;
import com.fenvibex.android.log.Logger;
import com.fenvibex.android.manager.listeners.ConnectionListener;
import com.fenvibex.android.manager.listeners.JsonCacheManagerListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads JSON from the connection's URL and keeps it in a named file; when the request fails, the
 * kept copy is handed on instead.
 */
public class JsonCacheManager {
    private final File cacheFile;
    private ConnectionManager connectionManager;
    private JsonCacheManagerListener jsonCacheManagerListener;

    public JsonCacheManager(Context context, String fileName) {
        this.cacheFile = new File(context.getFilesDir(), fileName);
    }

    public void setConnectionManager(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    public void setJsonCacheManagerListener(JsonCacheManagerListener jsonCacheManagerListener) {
        this.jsonCacheManagerListener = jsonCacheManagerListener;
    }

    public void loadJSONObject() {
        connectionManager.setConnectionListener(new ConnectionListener() {
            @Override
            public void onRequestComplete(ConnectionManager connectionManager, int requestCode, String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    Files.write(cacheFile.toPath(), result.getBytes(StandardCharsets.UTF_8));
                    hand(json);
                } catch (JSONException | IOException e) {
                    Logger.log("json cache: " + e);
                    loadCached();
                }
            }

            @Override
            public void onRequestFailed(ConnectionManager connectionManager, int requestCode, RequestInfo info) {
                loadCached();
            }
        });
        connectionManager.request(connectionManager.url);
    }

    private void loadCached() {
        if (!cacheFile.exists()) return;
        try {
            hand(new JSONObject(new String(Files.readAllBytes(cacheFile.toPath()), StandardCharsets.UTF_8)));
        } catch (JSONException | IOException e) {
            Logger.log("json cache: " + e);
        }
    }

    private void hand(JSONObject json) {
        if (jsonCacheManagerListener != null) jsonCacheManagerListener.onLoaded(json);
    }
}
