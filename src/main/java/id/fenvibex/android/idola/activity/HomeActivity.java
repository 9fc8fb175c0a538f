/*
 * Shows who is logged in, from the launch intent's "full_name" and "myname" extras, and makes five
 * buttons open TaskActivity or GatewayActivity with a "task" extra. It also sends offline-queued
 * forms. onCreate posts sender on a main-thread Handler. sender runs sendQueued and then posts
 * itself again after refreshInterval, so the chain keeps going until onDestroy removes it.
 * sendQueued builds one ConnectionManager per unsubmitted DeliverySubmit or PickupSubmit and fills
 * it through addSenderData. send then fires the request. Only a "success" reply runs the callback,
 * which marks that entity submitted in its DataOfflineManager.
 */
package id.fenvibex.android.idola.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fenvibex.android.enums.ActionMethod;
import com.fenvibex.android.log.Logger;
import com.fenvibex.android.manager.ConnectionManager;
import com.fenvibex.android.manager.listeners.ConnectionListener;

import id.fenvibex.android.idola.R;
import id.fenvibex.android.idola.common.IdolaSettings;
import id.fenvibex.android.idola.common.IdolaUtils;
import id.fenvibex.android.idola.entity.DeliverySubmit;
import id.fenvibex.android.idola.entity.PickupSubmit;
import id.fenvibex.android.idola.manager.DataOfflineManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened by a good login: shows who is logged in and opens the app's screens. While it runs, the
 * forms that CompanyActivity queued offline are sent at once and then every refreshInterval.
 */
public class HomeActivity extends AppCompatActivity {
    private final String deliveryUrl = "https://api.courier-app.example/courier/savecouriersdr";
    private final String pickupUrl = "https://api.courier-app.example/courier/savecourierspr";
    /**
     * Created while the activity is built on the main thread, so sender and its reposts run on the
     * main looper.
     */
    private final Handler handler = new Handler();
    /**
     * Reposts itself after each round, which makes the sends repeat.
     */
    private final Runnable sender = new Runnable() {
        @Override
        public void run() {
            sendQueued();
            // The interval is read again from IdolaSettings every round. A changed setting
            // therefore takes effect from the next repost, with no restart.
            handler.postDelayed(this, IdolaSettings.getInstance(HomeActivity.this).refreshInterval);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Bundle extras = getIntent().getExtras();
        TextView user = (TextView) findViewById(R.id.home_user);
        // A missing extra comes back null and is joined as the text "null". For example, full name
        // "Ana" and user name "kurir1" show "Ana (kurir1)".
        user.setText(extras.getString("full_name") + " (" + extras.getString("myname") + ")");
        // The task values 0, 1 and 2 line up with MyTaskPagerAdapter's pages: Progress, Deliver,
        // Pickup.
        openOnClick(R.id.home_progress, TaskActivity.class, 0);
        openOnClick(R.id.home_deliver, TaskActivity.class, 1);
        openOnClick(R.id.home_pickup, TaskActivity.class, 2);
        // For GatewayActivity, 0 is inbound and 1 is outbound.
        openOnClick(R.id.home_inbound, GatewayActivity.class, 0);
        openOnClick(R.id.home_outbound, GatewayActivity.class, 1);
        // post rather than a direct call: the first round runs once onCreate has returned to the
        // looper, with no delay.
        handler.post(sender);
    }

    @Override
    protected void onDestroy() {
        // Without this, the reposting chain would outlive the screen, keep sending and keep the
        // activity referenced.
        handler.removeCallbacks(sender);
        super.onDestroy();
    }

    private void openOnClick(int buttonId, final Class<?> screen, final int task) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, screen).putExtra("task", task));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the company screen's menu; onOptionsItemSelected acts only on action_settings.
        getMenuInflater().inflate(R.menu.menu_item_company, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, IdolaSettingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends each queued form with the fields that CompanyActivity.updateData sends, and marks it
     * submitted on a success reply; a failed one stays queued.
     */
    private void sendQueued() {
        // Offline, the whole round is skipped; nothing changes, and the next repost tries again.
        if (!IdolaUtils.isInternetConnected(this)) return;
        final DataOfflineManager deliveryManager = new DataOfflineManager(this, DeliverySubmit.class);
        for (final DeliverySubmit entity : deliveryManager.findAllNotSubmitDelivery()) {
            // Each form gets its own ConnectionManager, so its post data and its listener belong
            // to that form alone.
            ConnectionManager conn = new ConnectionManager(this);
            conn.addPostData("hawb_form", entity.getHawb_form());
            conn.addPostData("consigneename_form", entity.getConsigneename_form());
            conn.addPostData("consigneeaddress_form", entity.getConsigneeaddress_form());
            conn.addPostData("penerima_form", entity.getPenerima_form());
            conn.addPostData("hub_form", entity.getHub_form());
            conn.addPostData("delivery_form", entity.getDelivery_form());
            conn.addPostData("remarks_form", entity.getRemarks_form());
            addSenderData(conn, entity.getAccurate(), entity.getPoslng(), entity.getPoslat(),
                    entity.getNik_form(), entity.getFullname_form(), entity.getUsername_form(), entity.getId_form());
            // The photo is sent only if the stored path still names an existing file (see send);
            // otherwise the form goes without it.
            send(conn, deliveryUrl, new File(entity.getMyfile()), new Runnable() {
                @Override
                public void run() {
                    // Runs after the reply arrives. The captured entity is flagged and written
                    // back, so findAllNotSubmitDelivery leaves it out from then on.
                    entity.setSubmit(true);
                    deliveryManager.updateEntity(entity);
                }
            });
        }
        final DataOfflineManager pickupManager = new DataOfflineManager(this, PickupSubmit.class);
        for (final PickupSubmit entity : pickupManager.findAllNotSubmitPickup()) {
            ConnectionManager conn = new ConnectionManager(this);
            conn.addPostData("booking_form", entity.getBooking_form());
            conn.addPostData("shippername_form", entity.getShippername_form());
            conn.addPostData("shipperaddress_form", entity.getShipperaddress_form());
            conn.addPostData("contact_form", entity.getContact_form());
            conn.addPostData("telp_form", entity.getTelp_form());
            addSenderData(conn, entity.getAccurate(), entity.getPoslng(), entity.getPoslat(),
                    entity.getNik_form(), entity.getFullname_form(), entity.getUsername_form(), entity.getId_form());
            // Pickups have no photo, so null makes send use a plain request.
            send(conn, pickupUrl, null, new Runnable() {
                @Override
                public void run() {
                    entity.setSubmit(true);
                    pickupManager.updateEntity(entity);
                }
            });
        }
    }

    private void addSenderData(ConnectionManager conn, String accurate, String poslng, String poslat,
                               String nik, String fullname, String username, String idForm) {
        // The position was queued only when it was known.
        if (poslat != null) {
            // accurate and poslng are sent only under the same poslat test, so the three position
            // fields go together or not at all.
            conn.addPostData("accurate", accurate);
            conn.addPostData("poslng", poslng);
            conn.addPostData("poslat", poslat);
        }
        conn.addPostData("nik_form", nik);
        conn.addPostData("fullname_form", fullname);
        conn.addPostData("username_form", username);
        conn.addPostData("id_form", idForm);
        // Every queued form is sent with submit set to "1".
        conn.addPostData("submit", "1");
    }

    private void send(ConnectionManager conn, String url, File photo, final Runnable onSuccess) {
        conn.setActionMethod(ActionMethod.POST);
        conn.setConnectionListener(new ConnectionListener() {
            @Override
            public void onRequestComplete(ConnectionManager connectionManager, int requestCode, String resultString) {
                // The raw reply is logged before it is parsed, including replies that fail to
                // parse.
                Logger.log(resultString);
                try {
                    // Only a JSON reply whose "message" equals "success" marks the form. Any other
                    // message leaves it queued. A missing "message" key or a non-JSON body throws
                    // JSONException, is printed here, and also leaves it queued for the next
                    // round.
                    if (new JSONObject(resultString).getString("message").equals("success")) {
                        onSuccess.run();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // A null or missing photo falls through to a plain POST of the form fields.
        if (photo != null && photo.exists()) {
            conn.addHeaderData("Content-Type", "multipart/form-data;");
            conn.addPostData("myfile", "");
            conn.upload(url, "myfile", photo);
        } else {
            conn.request(url);
        }
    }
}
