// Stand-in for the maker's com.fenvibex.android library, which can't be had: written from this app's calls.
package com.fenvibex.android.manager.listeners;

import org.json.JSONObject;

public interface JsonCacheManagerListener {
    void onLoaded(JSONObject jsonObject);
}
