/*
 * Shows the signed-in user's pickups and mirrors them in a local cache. onCreateView reads id_user
 * from the session and, with no connection, takes the cached pickups; otherwise getData posts the
 * id to the pickup endpoint. A successful reply is parsed into PacketPickup rows that replace
 * every cached pickup and are pushed into the adapter through refresh.
 */
package id.fenvibex.android.idola.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenvibex.android.enums.ActionMethod;
import com.fenvibex.android.log.Logger;
import com.fenvibex.android.manager.ConnectionManager;
import com.fenvibex.android.manager.listeners.ConnectionListener;
import com.fenvibex.android.utils.JsonUtils;

import id.fenvibex.android.idola.R;
import id.fenvibex.android.idola.adapter.TaskViewAdapter;
import id.fenvibex.android.idola.common.IdolaUtils;
import id.fenvibex.android.idola.entity.PacketPickup;
import id.fenvibex.android.idola.manager.DataOfflineManager;
import id.fenvibex.android.idola.manager.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickupFragment extends Fragment {
    TaskViewAdapter adapter;
    final private String httpUrl = "https://api.courier-tracking.example/courier/listcourierspr";
    private List<PacketPickup> pickUp = new ArrayList<PacketPickup>();
    private DataOfflineManager dataManager;
    private Context ctx;
    /**
     * Holds the data array of the most recent successful reply.
     */
    protected JSONArray userData;
    private  String idUser;
    private SessionManager session;

    public PickupFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pickup, container, false);
        ListView listItem = (ListView)rootView.findViewById(R.id.list);
        ctx = getActivity();
        session = new SessionManager(ctx);
        // get user data from session
        HashMap<String, String> user = session.getUserDetails();

        // HashMap.get yields null for a missing id_user, and that null is what getData then posts.
        idUser = user.get("id_user");
        dataManager = new DataOfflineManager(getActivity(), PacketPickup.class);
        // Offline, the cached pickups are shown and no request goes out. Online, the adapter first
        // shows whatever pickUp already holds, which is empty on first creation, until the reply
        // refreshes it.
        if(!IdolaUtils.isInternetConnected(getActivity())){
            pickUp = dataManager.getAllPickupList();
        }else {
            getData(httpUrl, ctx, idUser);
        }
        // pickUp goes in the third slot with null in the second and the number 2, matching the
        // later refresh call. The reply handler uses this adapter, so it must already be assigned
        // when the reply comes in.
        adapter = new TaskViewAdapter(ctx, null, pickUp, R.layout.item_delivery_pickup, 2);
        listItem.setAdapter(adapter);
        listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        return rootView;
    }
    public void onListItemClick(ListView l, View v, int position, long id) {
        System.out.println(id);
    }
    /**
     * Unlike the delivery fragment, this logs neither the parameter nor the full reply. It returns
     * true regardless of how the request turns out.
     */
    public Boolean getData(String url, Context ctx, String param){
        ConnectionManager conn = new ConnectionManager(ctx);

        conn.addPostData("parameter", param);
        conn.setActionMethod(ActionMethod.POST);
        conn.setConnectionListener(new ConnectionListener() {
            @Override
            public void onRequestComplete(ConnectionManager connectionManager, int requestCode, String resultString) {
                try {

                    JSONObject jsonObj = new JSONObject(resultString);
                    String status = jsonObj.getString("message");
                    // Only a "message" of "success" replaces the list. Any other value shows a
                    // toast and keeps the current rows and cache, as a reply that isn't JSON or
                    // lacks a key does.
                    if(status.equals("success")) {
                        // A reply without "data" throws here, before deleteAll, so the cache
                        // survives it. An empty array still empties both cache and list.
                        userData = jsonObj.getJSONArray("data");
                        Logger.log(userData.toString());
                        pickUp = JsonUtils.parse(userData, PacketPickup.class);

                        // save to database
                        dataManager.deleteAll();

                        // Rows are saved one by one with the flag true into the just-emptied
                        // cache.
                        for (PacketPickup pp : pickUp){
                            dataManager.saveEntity(pp, true);
                        }
                        adapter.refresh(null, pickUp, 2);
                        adapter.notifyDataSetChanged();

                    }else{
                        Toast.makeText(ctx, "Request is failed", Toast.LENGTH_SHORT).show();
                    }}catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ctx, "Request is failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
        conn.request(url);
        return true;
    }

    public TaskViewAdapter getAdapter() {
        return adapter;
    }
}
