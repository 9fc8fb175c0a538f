/*
 * Shows the signed-in user's deliveries and keeps an offline copy of them. onCreateView reads
 * id_user from the session, then either loads the cached deliveries when there is no connection or
 * calls getData, which posts that id to the delivery endpoint. The reply handler parses the
 * returned array, replaces the whole cache with it and refreshes the adapter that onCreateView
 * built. deliveries holds the rows last loaded or parsed, and is empty before either.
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
import id.fenvibex.android.idola.entity.PacketDelivery;
import id.fenvibex.android.idola.manager.DataOfflineManager;
import id.fenvibex.android.idola.manager.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliverFragment extends Fragment {
    final private String httpUrl = "https://api.courier-tracking.example/courier/listcouriersdr";
    TaskViewAdapter adapter;
    private List<PacketDelivery> deliveries = new ArrayList<PacketDelivery>();
    private DataOfflineManager dataManager;
    private Context ctx;
    /**
     * Raw data array of the last successful reply, kept after it is parsed.
     */
    protected JSONArray userData;
    /**
     * Read from the session's id_user entry; when the map lacks that key it is null, and getData
     * receives null.
     */
    private  String idUser;
    private SessionManager session;

    public DeliverFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_deliver, container, false);
        ListView listItem = (ListView)rootView.findViewById(R.id.list);
        ctx = getActivity();
        session = new SessionManager(ctx);
        // get user data from session
        HashMap<String, String> user = session.getUserDetails();

        idUser = user.get("id_user");
        dataManager = new DataOfflineManager(getActivity(), PacketDelivery.class);
        if(!IdolaUtils.isInternetConnected(getActivity())){
            deliveries = dataManager.getAllDeliveryList();
        }else {
            getData(httpUrl, ctx, idUser);
        }
        // The reply handler calls adapter.refresh, yet the adapter is only assigned here, after
        // getData was called, so the handler relies on the reply arriving after this method
        // returns. Deliveries take the second slot with null in the third and the number 1, the
        // same arrangement refresh uses.
        adapter = new TaskViewAdapter(ctx, deliveries, null, R.layout.item_delivery_pickup, 1);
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
     * Posts param under the key "parameter" by POST. The result is dealt with only in the
     * listener, and true is returned whatever happens to the request.
     */
    public Boolean getData(String url, Context ctx, String param){
        Logger.log("param =>"+param);
        ConnectionManager conn = new ConnectionManager(ctx);

        conn.addPostData("parameter", param);
        conn.setActionMethod(ActionMethod.POST);
        conn.setConnectionListener(new ConnectionListener() {
            @Override
            public void onRequestComplete(ConnectionManager connectionManager, int requestCode, String resultString) {
                try {

                    JSONObject jsonObj = new JSONObject(resultString);
                    String status = jsonObj.getString("message");
                    Logger.log(jsonObj.toString());
                    // Only a "message" of "success" replaces the list. Any other value shows a
                    // toast and keeps the current rows and cache, as a reply that isn't JSON or
                    // lacks a key does.
                    if(status.equals("success")) {
                        // getJSONArray throws when "data" is missing, and that happens before the
                        // cache is wiped, so such a reply leaves cache and list alone. An empty
                        // array, by contrast, clears both.
                        userData = jsonObj.getJSONArray("data");
                        Logger.log(userData.toString());
                        deliveries =  JsonUtils.parse(userData, PacketDelivery.class);

                        // save to database
                        dataManager.deleteAll();

                        // Each parsed row is saved with the flag true after the wipe, so the cache
                        // holds this reply's rows instead of adding to older ones.
                        for (PacketDelivery pd : deliveries){
                            dataManager.saveEntity(pd, true);
                        }
                        adapter.refresh(deliveries, null, 1);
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
