/*
 * Checks the settings screen's refresh interval and the timed sending of forms queued while
 * offline. Refused values keep the screen open and the stored interval unchanged. An accepted
 * value survives a restart. Forms saved offline are then sent once when the new interval comes
 * round and not again on the tick after.
 */
package id.fenvibex.android.idola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import id.fenvibex.android.idola.activity.IdolaSettingActivity;
import id.fenvibex.android.idola.common.IdolaSettings;
import id.fenvibex.android.idola.entity.DeliverySubmit;
import id.fenvibex.android.idola.entity.PickupSubmit;
import id.fenvibex.android.idola.manager.DataOfflineManager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {
    /**
     * Endpoints that receive queued delivery and pickup forms.
     */
    private static final String SAVE_DELIVERY = "/courier/savecouriersdr";
    private static final String SAVE_PICKUP = "/courier/savecourierspr";

    @Test
    public void wrongIntervalIsRefused() {
        Activity home = login("kurir1", "rahasia1");
        shadowOf(home).clickMenuItem(R.id.action_settings);
        Activity settings = next(home);
        // The interval is shown in minutes but stored in milliseconds: the default of 5 is 300000
        // ms.
        assertEquals("5", text(settings, R.id.setting_interval));
        // Zero is refused: the screen stays open.
        type(settings, R.id.setting_interval, "0");
        click(settings, R.id.button_update);
        assertFalse(settings.isFinishing());
        // Text that is not a number shows a format toast and also keeps the screen open.
        type(settings, R.id.setting_interval, "lima");
        click(settings, R.id.button_update);
        assertEquals("Wrong number format", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        assertEquals(5 * 60 * 1000, IdolaSettings.getInstance(context).refreshInterval);
    }

    @Test
    public void queuedFormsAreSentOnceEveryChangedInterval() throws Exception {
        Activity settings = start(new Intent(context, IdolaSettingActivity.class));
        // A valid value closes the screen, and after the restart it reads back as 2 × 60 × 1000 =
        // 120000 ms.
        type(settings, R.id.setting_interval, "2");
        click(settings, R.id.button_update);
        assertTrue(settings.isFinishing());
        restartApp();
        assertEquals(2 * 60 * 1000, IdolaSettings.getInstance(context).refreshInterval);

        Activity home = login("kurir1", "rahasia1");
        click(home, R.id.home_progress);
        Activity task = next(home);
        ListView list = (ListView) page(task, 0).findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 5);
        list.performItemClick(null, 0, 0);
        Activity delivery = next(task);
        Spinner spinner = (Spinner) delivery.findViewById(R.id.spinner1);
        await(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 9);
        // Going offline only after the nine spinner options load makes both forms queue locally,
        // yet both screens still finish.
        setOnline(false);
        spinner.setSelection(8);
        type(delivery, R.id.et_receiver, "Dedi");
        click(delivery, R.id.button_update);
        list.performItemClick(null, 1, 1);
        Activity pickup = next(task);
        type(pickup, R.id.pickup_contact, "Pak Joko");
        click(pickup, R.id.button_update);
        assertTrue(delivery.isFinishing() && pickup.isFinishing());

        setOnline(true);
        // 110 s of main looper time is short of the 120 s interval, so nothing may be sent yet;
        // the sleep gives other threads time to act.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(110));
        Thread.sleep(300);
        idle();
        assertEquals(0, server.received(SAVE_DELIVERY).size() + server.received(SAVE_PICKUP).size());
        // Ten more seconds reach the interval, and the wait holds until both queues are empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> new DataOfflineManager(context, DeliverySubmit.class).findAllNotSubmitDelivery().isEmpty()
                && new DataOfflineManager(context, PickupSubmit.class).findAllNotSubmitPickup().isEmpty());
        // Two more minutes bring the next tick, which must find nothing left to send, so each
        // endpoint still has exactly one request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        Thread.sleep(300);
        idle();
        assertEquals(1, server.received(SAVE_DELIVERY).size());
        assertEquals(1, server.received(SAVE_PICKUP).size());
        JSONObject sentDelivery = server.received(SAVE_DELIVERY).get(0);
        // The queued delivery keeps the id and receiver of the row it came from, and the hub
        // chosen on the spinner.
        assertEquals("102", sentDelivery.getString("id_form"));
        assertEquals("Dedi", sentDelivery.getString("penerima_form"));
        assertEquals("SELF", sentDelivery.getString("hub_form"));
        assertEquals("Pak Joko", server.received(SAVE_PICKUP).get(0).getString("contact_form"));
    }
}
