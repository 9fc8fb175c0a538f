/*
 * Builds one list of delivery and pickup entries, both read as PacketProgress and sorted by city
 * name, and opens a detail screen for a tapped row. Offline, onCreateView and onResume load the
 * cached progress list; online, getData posts the user's id to both the delivery and pickup
 * endpoints. Each reply handler stores its array and, once both arrays are present, parses them,
 * merges and sorts them into progress, writes each entry to the cache and refreshes the adapter.
 * Entries without a hawb that are new to the cache raise a toast.
 */
package id.fenvibex.android.idola.fragment;

import android.content.Context;
import android.content.Intent;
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
import id.fenvibex.android.idola.activity.CompanyActivity;
import id.fenvibex.android.idola.adapter.ProgressViewAdapter;
import id.fenvibex.android.idola.common.IdolaUtils;
import id.fenvibex.android.idola.entity.PacketProgress;
import id.fenvibex.android.idola.manager.DataOfflineManager;
import id.fenvibex.android.idola.manager.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressFragment extends Fragment {
    ProgressViewAdapter adapter;
    final private String deliveryUrl = "https://api.courier-tracking.example/courier/listcouriersdr";
    final private String pickupUrl = "https://api.courier-tracking.example/courier/listcourierspr";
    /**
     * Parse results used only while a merge runs; each completed merge empties them at its end.
     */
    private List<PacketProgress> deliveries = new ArrayList<PacketProgress>();
    private List<PacketProgress> pickUp = new ArrayList<PacketProgress>();
    /**
     * The merged, sorted list given to the adapter. onResume reassigns or extends it, and the
     * reply handlers clear and refill it.
     */
    private List<PacketProgress> progress = new ArrayList<PacketProgress>();
    private DataOfflineManager dataManager;
    private Context ctx;
    /**
     * Last data arrays from each endpoint. They gate the merge and are never reset, so once the
     * first pair has arrived, each later reply merges at once with the other endpoint's last
     * stored array.
     */
    protected JSONArray deliveryData;
    protected JSONArray pickupData;
    private String idUser;
    private SessionManager session;

    public ProgressFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_progress, container, false);
        ListView listItem = (ListView) rootView.findViewById(R.id.list);
        ctx = getActivity();
        session = new SessionManager(ctx);
        // get user data from session
        HashMap<String, String> user = session.getUserDetails();

        idUser = user.get("id_user");
        dataManager = new DataOfflineManager(getActivity(), PacketProgress.class);
        if (!IdolaUtils.isInternetConnected(getActivity())) {
            progress = dataManager.getAllProgressList();
        } else {
            getData(deliveryUrl, pickupUrl, ctx, idUser);
        }
        // deliveries and pickUp start empty and every completed merge empties them, so these calls
        // add rows only if a merge stopped partway through.
        progress.addAll(deliveries);
        progress.addAll(pickUp);
        progress = sortingList(progress);
        adapter = new ProgressViewAdapter(getActivity(), progress, R.layout.item_progress, progress.size());
        listItem.setAdapter(adapter);
        listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row the adapter shows at position, which a search may have filtered.
                PacketProgress tempData = (PacketProgress) parent.getItemAtPosition(position);
                String hawb = tempData.getHawb();
                Intent in = new Intent(getActivity(), CompanyActivity.class);
                // A non-empty hawb sends the recipient and delivery-status fields. A null or empty
                // hawb, the same test that marks new entries for the toast, sends the account,
                // booking number and city instead. id_form goes out in both cases, and
                // CompanyActivity starts either way.
                if (hawb != null && !hawb.equals("")) {
                    String recvName = tempData.getNamapenerima();
                    String recvAddr = tempData.getAlamatpenerima();
                    String status = tempData.getStatusdelivery();
                    Logger.log("id_form=>" + tempData.getId());
                    in.putExtra("hawb", hawb);
                    in.putExtra("rcv_name", recvName);
                    in.putExtra("rcv_addr", recvAddr);
                    in.putExtra("status", status);
                    in.putExtra("id_form", tempData.getId());
                } else {
                    in.putExtra("namaaccount", tempData.getNamaaccount());
                    in.putExtra("numberbook", tempData.getNumberbook());
                    in.putExtra("cityname", tempData.getCityname());
                    in.putExtra("id_form", tempData.getId());
                }

                //Starting the intent
                startActivity(in);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!IdolaUtils.isInternetConnected(getActivity())) {
            progress = dataManager.getAllProgressList();
        } else {
            getData(deliveryUrl, pickupUrl, ctx, idUser);
        }
        progress.addAll(deliveries);
        progress.addAll(pickUp);
        progress = sortingList(progress);
        adapter.refresh(progress, 0);
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        System.out.println(id);
    }

    /**
     * Sends the same id to both endpoints over separate connections, each with its own listener.
     * Both requests are issued before returning, and true is returned regardless. The two
     * listeners share deliveryData, pickupData and progress, and whichever finds both arrays set
     * runs the merge.
     */
    public Boolean getData(String deliverUrl, String pickupUrl, Context ctx, String param) {
        ConnectionManager deliveryConn = new ConnectionManager(ctx);
        ConnectionManager pickupConn = new ConnectionManager(ctx);

        deliveryConn.addPostData("parameter", param);
        pickupConn.addPostData("parameter", param);
        deliveryConn.setActionMethod(ActionMethod.POST);
        pickupConn.setActionMethod(ActionMethod.POST);
        deliveryConn.setConnectionListener(new ConnectionListener() {
            @Override
            public void onRequestComplete(ConnectionManager connectionManager, int requestCode, String resultString) {
                try {

                    JSONObject jsonObj = new JSONObject(resultString);
                    String status = jsonObj.getString("message");
                    if (status.equals("success")) {
                        // getJSONArray throws when "data" is missing, so the stored array is never
                        // null after this line. The null test below therefore waits on the other
                        // endpoint.
                        deliveryData = jsonObj.getJSONArray("data");
                        Logger.log(deliveryData.toString());
                        // wait until both lists have arrived
                        if (deliveryData == null || pickupData == null)
                            return;
                        // progress is cleared and refilled in place, and sortingList returns
                        // the same list.
                        progress.clear();
                        deliveries = JsonUtils.parse(deliveryData, PacketProgress.class);
                        pickUp = JsonUtils.parse(pickupData, PacketProgress.class);
                        progress.addAll(deliveries);
                        progress.addAll(pickUp);
                        progress = sortingList(progress);
                        // Every merged entry is inserted or updated in the cache. Unlike the other
                        // fragments, no deleteAll runs first.
                        for(PacketProgress pp : progress){
                            int resStatus = dataManager.insertUpdateProgress(pp);
                            // A toast is raised only for entries without a hawb for which
                            // insertUpdateProgress returns DATA_INSERT. Entries with a hawb never
                            // notify.
                            if((pp.getHawb()==null || pp.getHawb().equals("")) && resStatus==DataOfflineManager.DATA_INSERT){
                                // With reff "PR01" the toast reads "New Pickup : PR01". One long
                                // toast is raised per new entry.
                                showNotifications(String.format("New Pickup : %s", pp.getReff()));
                            }
                        }
                        // This handler passes the merged size. With 3 deliveries and 2 pickups it
                        // passes 5, where the pickup handler passes 3.
                        adapter.refresh(progress, progress.size());
                        adapter.notifyDataSetChanged();
                        // Emptied after use, so the addAll calls in onCreateView and onResume add
                        // nothing afterwards.
                        deliveries.clear();
                        pickUp.clear();

                    } else {
                        Toast.makeText(ctx, "Request is failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ctx, "Request is failed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        pickupConn.setConnectionListener(new ConnectionListener() {
            @Override
            public void onRequestComplete(ConnectionManager connectionManager, int requestCode, String resultString) {
                try {

                    JSONObject jsonObj = new JSONObject(resultString);
                    String status = jsonObj.getString("message");
                    if (status.equals("success")) {
                        pickupData = jsonObj.getJSONArray("data");
                        Logger.log(pickupData.toString());
                        // wait until both lists have arrived
                        if (deliveryData == null || pickupData == null)
                            return;
                        progress.clear();
                        deliveries = JsonUtils.parse(deliveryData, PacketProgress.class);
                        pickUp = JsonUtils.parse(pickupData, PacketProgress.class);
                        progress.addAll(deliveries);
                        progress.addAll(pickUp);
                        progress = sortingList(progress);
                        for(PacketProgress pp : progress){
                            int resStatus = dataManager.insertUpdateProgress(pp);
                            if((pp.getHawb()==null || pp.getHawb().equals("")) && resStatus==DataOfflineManager.DATA_INSERT){
                                showNotifications(String.format("New Pickup : %s", pp.getReff()));
                            }
                        }
                        // deliveries.size() is the delivery share of the merge, read before the
                        // lists are emptied on the next lines.
                        adapter.refresh(progress, deliveries.size());
                        adapter.notifyDataSetChanged();
                        deliveries.clear();
                        pickUp.clear();

                    } else {
                        Toast.makeText(ctx, "Request is failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ctx, "Request is failed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        deliveryConn.request(deliverUrl);
        pickupConn.request(pickupUrl);
        return true;
    }


    public ProgressViewAdapter getAdapter() {
        return adapter;
    }

    /**
     * Sorts p in place by city name with String.compareTo, so the order is case-sensitive, and
     * returns the same list. A null city counts as "" and comes first: "bandung", null, "Bogor"
     * sort as null, "Bogor", "bandung", since capitals precede lower case. Collections.sort is
     * stable, so entries with equal cities keep deliveries ahead of pickups, as merged.
     */
    public List<PacketProgress> sortingList(List<PacketProgress> p) {
        Collections.sort(p, new Comparator<PacketProgress>() {
            @Override
            public int compare(PacketProgress o1, PacketProgress o2) {
                String c1 = "";
                if(o1.getCityname()!=null)
                    c1 = o1.getCityname();
                return c1.compareTo((o2.getCityname()!=null)?o2.getCityname():"");
            }
        });
        return p;
    }

    /**
     * Shows a long toast on ctx, which onCreateView set to the activity.
     */
    private void showNotifications(String message){
        Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
    }

}
