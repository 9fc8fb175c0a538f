/*
 * Posts label bag forms to the server. updateSMU sends one inbound label with its SMU and flight.
 * saveSMU sends a comma-joined list of labels with SMU, flight and destination for outbound. Each
 * call reads the logged-in user from SessionManager, builds a POST ConnectionManager and parses
 * the reply in the same way. The single listener field receives the outcome and is read when the
 * reply arrives, not when the request starts; with no listener set, the reply is only logged.
 */
package id.fenvibex.android.idola.manager;

import android.content.Context;

import com.fenvibex.android.enums.ActionMethod;
import com.fenvibex.android.log.Logger;
import com.fenvibex.android.manager.ConnectionManager;
import com.fenvibex.android.manager.listeners.ConnectionListener;

import id.fenvibex.android.idola.common.ApplicationConstants;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelBagManager {
    private Context context;
    /**
     * Shared by both requests, so a reply from either call goes to whichever listener is set when
     * it arrives.
     */
    private LabelBagListener labelBagListener;

    public LabelBagManager(Context context) {
        this.context = context;
    }

    public void updateSMU(String smu, String label, String flight) {
        SessionManager session = new SessionManager(context);
        // Supplies user_name and usergroup for the form; a missing key yields null from the map,
        // and that null is what gets passed on.
        Map<String, String> user = session.getUserDetails();
        ConnectionManager conn = new ConnectionManager(context);
        conn.setActionMethod(ActionMethod.POST);
        // The label is sent twice, in labelbag_form and again in remarks_form.
        conn.addPostData("labelbag_form", label);
        conn.addPostData("smu_form", smu);
        conn.addPostData("flight_form", flight);
        conn.addPostData("remarks_form", label);
        conn.addPostData("user_form", user.get("user_name"));
        conn.addPostData("group_form", user.get("usergroup"));
        conn.addPostData("submit", "1");
        conn.setConnectionListener(new ConnectionListener() {
            @Override
            public void onRequestComplete(ConnectionManager connectionManager,
                                          int requestCode, String resultString) {
                Logger.log("resultString=>" + resultString);
                try {
                    JSONObject json = new JSONObject(resultString);
                    // A reply that is not JSON, or that has no "message", throws. The catch below
                    // then calls onFailed.
                    if (labelBagListener != null && "success".equals(json.getString("message"))) {
                        // A missing "data" does not throw; onSuccess receives null instead.
                        labelBagListener.onSuccess(json.optJSONArray("data"));
                    } else if (labelBagListener != null) {
                        labelBagListener.onFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (labelBagListener != null) labelBagListener.onFailed();
                }
            }
        });
        // Logs the parameters before the request goes out.
        conn.printPostParam();
        conn.request(ApplicationConstants.SERVER_SMU_INBOUND);
    }

    public void saveSMU(String smu, String dest, String flight, List<String> labels) {
        SessionManager session = new SessionManager(context);
        Map<String, String> user = session.getUserDetails();
        ConnectionManager conn = new ConnectionManager(context);
        conn.setActionMethod(ActionMethod.POST);
        // Join labels into a comma-separated list
        String labelForm = "";
        for (String label :
                labels) {
            if ("".equals(labelForm)) labelForm += label;
            else labelForm += "," + label;
        }
        conn.addPostData("label_form", labelForm);
        conn.addPostData("smu_form", smu);
        conn.addPostData("flight_form", flight);
        // Outbound sends an empty remark, whereas updateSMU repeats the label there.
        conn.addPostData("remarks_form", "");
        conn.addPostData("fullname_form", user.get("user_name"));
        conn.addPostData("origin_form", user.get("usergroup"));
        // dest is the airport field that OutboundFragment resolved through getFieldByName, not the
        // typed name.
        conn.addPostData("hub_form", dest);
        conn.addPostData("submit", "1");
        conn.setConnectionListener(new ConnectionListener() {
            @Override
            public void onRequestComplete(ConnectionManager connectionManager,
                                          int requestCode, String resultString) {
                Logger.log("resultString=>" + resultString);
                try {
                    JSONObject json = new JSONObject(resultString);
                    // Same reply handling as updateSMU: a "success" message passes the "data"
                    // array, and anything else, or an unparseable reply, calls onFailed.
                    if (labelBagListener != null && "success".equals(json.getString("message"))) {
                        labelBagListener.onSuccess(json.optJSONArray("data"));
                    } else if (labelBagListener != null) {
                        labelBagListener.onFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (labelBagListener != null) labelBagListener.onFailed();
                }
            }
        });
        conn.printPostParam();
        conn.request(ApplicationConstants.SERVER_SMU_OUTBOUND);
    }

    /**
     * Outcome callbacks for both request methods. Each reply triggers at most one of onSuccess or
     * onFailed, and none when no listener is set.
     */
    public interface LabelBagListener {
        public void onSuccess(JSONArray jArr);

        public void onFailed();

        public void onConnectionError();
    }

    public LabelBagListener getLabelBagListener() {
        return labelBagListener;
    }

    public void setLabelBagListener(LabelBagListener labelBagListener) {
        this.labelBagListener = labelBagListener;
    }
}
