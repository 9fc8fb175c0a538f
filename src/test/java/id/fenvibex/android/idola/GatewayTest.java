/*
 * Drives the inbound and outbound gateway screens against the recording test server and checks
 * what they show and what they post. openGateway opens a screen from home and waits for its SMU
 * list, and scan fakes a camera read through the scanner activity. The result is fed back to
 * whichever activity asked for it. The tests cover label bags grouped by SMU, inbound lookup and
 * save, and outbound label collection with destination checks. They end with a late reply and
 * airport suggestions served from the stored copy once the server is stopped.
 */
package id.fenvibex.android.idola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvibex.android.manager.ConnectionManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import id.fenvibex.android.idola.activity.DetailSmuActivity;
import id.fenvibex.android.idola.activity.IdolaSettingActivity;
import id.fenvibex.android.idola.activity.ScanBarcodeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class GatewayTest extends AppTestBase {
    /**
     * Waits until exactly one SMU list request has reached the server and the grouped list has an
     * adapter, so callers can read groups at once. A caller that recreates the activity must wait
     * for a second request itself.
     */
    private Activity openGateway(Activity home, int button) {
        click(home, button);
        Activity gateway = next(home);
        await(() -> server.received("/courier/listcouriersmu").size() == 1
                && ((ExpandableListView) gateway.findViewById(R.id.gateway_list)).getExpandableListAdapter() != null);
        return gateway;
    }

    /** Opens the scanner that activity asked for and hands it a code, as the camera would. */
    private void scan(Activity from, String code) {
        // Takes the scan request from the caller's queue of started activities, so the button
        // asking for the scan must be the last thing that started one.
        Intent request = shadowOf(from).getNextStartedActivity();
        ScanBarcodeActivity scanner = (ScanBarcodeActivity) start(request);
        // handleResult is called directly with a CODE_128 result in place of a camera frame.
        scanner.handleResult(new Result(code, null, null, BarcodeFormat.CODE_128));
        // The scanner's result code and intent are handed back to the caller, and idle() runs the
        // caller's handling before its views are read.
        shadowOf(from).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle();
    }

    /**
     * The id must belong to a TextView, or the cast fails.
     */
    private String field(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void labelBagsShowBySmuAndOpenTheirDetail() {
        Activity gateway = openGateway(login("gate1", "gerbang1"), R.id.home_inbound);
        // The list request carries the logged-in user's hub, CGK for this account, as hub_form.
        assertEquals("CGK", server.received("/courier/listcouriersmu").get(0).optString("hub_form"));
        shadowOf(gateway).clickMenuItem(R.id.action_settings);
        assertEquals(IdolaSettingActivity.class.getName(),
                shadowOf(gateway).getNextStartedActivity().getComponent().getClassName());
        ExpandableListView list = (ExpandableListView) gateway.findViewById(R.id.gateway_list);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // Two SMU groups. Each header shows its SMU number and each child shows a label bag's
        // transaction id.
        assertEquals(2, groups.getGroupCount());
        assertEquals("126-11112222", texts(groups.getGroupView(0, false, null, list)));
        assertEquals("126-33334444", texts(groups.getGroupView(1, false, null, list)));
        // A header's text starts right of the group indicator.
        TypedArray style = gateway.obtainStyledAttributes(null, new int[] {android.R.attr.groupIndicator},
                android.R.attr.expandableListViewStyle, 0);
        // The indicator width must be above zero for the padding check to prove anything.
        int indicator = style.getDrawable(0).getIntrinsicWidth();
        assertTrue(indicator > 0 && groups.getGroupView(0, false, null, list).getPaddingLeft() >= indicator);
        assertEquals("CGK-GA404 GA405-LB0003", texts(groups.getChildView(1, 0, false, null, list)));
        assertEquals("CGK-GA404 GA405-LB0004", texts(groups.getChildView(1, 1, false, null, list)));

        // Expanding group 1 first gives its children rows in the flat list, so the second child
        // can be clicked by position.
        list.expandGroup(1);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 1);
        // peek leaves the intent queued so that next() can still start that detail screen.
        Intent opened = shadowOf(gateway).peekNextStartedActivity();
        assertEquals(DetailSmuActivity.class.getName(), opened.getComponent().getClassName());
        Activity detail = next(gateway);
        assertEquals("CGK-GA404 GA405-LB0004", text(detail, R.id.transaction_id));
        shadowOf(detail).clickMenuItem(R.id.action_settings);
        assertEquals(IdolaSettingActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // A scan started from the detail screen writes the code into its SMU barcode field.
        click(detail, R.id.button_cam);
        scan(detail, "126-33334444");
        assertEquals("126-33334444", text(detail, R.id.smu_barcode));
    }

    @Test
    public void inboundScanFillsTheFormAndSendsIt() throws Exception {
        // The phone turns first: the tabs come back from the saved state.
        Activity gateway = rotate(openGateway(login("gate1", "gerbang1"), R.id.home_inbound));
        await(() -> server.received("/courier/listcouriersmu").size() == 2
                && ((ExpandableListView) gateway.findViewById(R.id.gateway_list)).getExpandableListAdapter() != null);
        View inbound = page(gateway, 0);
        inbound.findViewById(R.id.button_barcode).performClick();
        // A label bag found in no loaded SMU group brings up the not-found dialog and leaves the
        // SMU field empty.
        scan(gateway, "LB9999");
        assertEquals("SMU Tidak Ditemukan", dialogMessage());
        assertEquals("", field(inbound, R.id.smu_textview));

        inbound.findViewById(R.id.button_barcode).performClick();
        // LB0003 is a child of SMU 126-33334444 in the loaded list, so the scan fills the SMU and
        // the flight GA404 from that entry.
        scan(gateway, "LB0003");
        assertEquals("LB0003", field(inbound, R.id.label_bag_textview));
        assertEquals("126-33334444", field(inbound, R.id.smu_textview));
        assertEquals("GA404", field(inbound, R.id.flight_edittext));
        inbound.findViewById(R.id.button_update).performClick();
        // The label bag field clearing marks that the save reply has come back. The request body
        // carries the form fields and the logged-in user name.
        await(() -> field(inbound, R.id.label_bag_textview).isEmpty());
        JSONObject sent = server.received("/courier/saveinbound").get(0);
        assertEquals("LB0003", sent.getString("labelbag_form"));
        assertEquals("126-33334444", sent.getString("smu_form"));
        assertEquals("GA404", sent.getString("flight_form"));
        assertEquals("gate1", sent.getString("user_form"));
        assertEquals("", field(inbound, R.id.smu_textview));

        // Update on the emptied form must send nothing, since the second recorded save is the one
        // holding the typed SMU.
        inbound.findViewById(R.id.button_update).performClick();
        ((TextView) inbound.findViewById(R.id.smu_textview)).setText("126-00000000");
        inbound.findViewById(R.id.button_update).performClick();
        await(() -> server.received("/courier/saveinbound").size() == 2
                && "Terjadi Kesalahan Silahkan Ulangi Kembali".equals(dialogMessage()));
        assertEquals("126-00000000", server.received("/courier/saveinbound").get(1).getString("smu_form"));

        // The failed dialog is kept so the wait can tell when a newer dialog replaces it. After
        // serveWebPages() the send fails again with the same error text.
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        serveWebPages();
        inbound.findViewById(R.id.button_update).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != failed);
        assertEquals("Terjadi Kesalahan Silahkan Ulangi Kembali", dialogMessage());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void outboundSendsScannedLabelsToAKnownDestination() throws Exception {
        Activity home = login("gate1", "gerbang1");
        Activity gateway = openGateway(home, R.id.home_outbound);
        View outbound = page(gateway, 1);
        AutoCompleteTextView destination = (AutoCompleteTextView) outbound.findViewById(R.id.destination_textview);
        ListView labels = (ListView) outbound.findViewById(R.id.labelbag_listview);
        // Destination suggestions need the airport list, so the test waits for that request and
        // lets the main thread run before pressing update.
        await(() -> server.received("/courier/searchdata/airport").size() == 1);
        idle();
        // With no scanned labels the send is refused by a dialog before any request.
        outbound.findViewById(R.id.button_update).performClick();
        assertEquals("Silahkan Masukkan Labelbag!", dialogMessage());

        outbound.findViewById(R.id.button_barcode).performClick();
        scan(gateway, "LB0001");
        outbound.findViewById(R.id.button_barcode).performClick();
        scan(gateway, "LB0002");
        // Scanned labels are listed in scan order.
        assertEquals("LB0001|LB0002", String.join("|", rows(labels.getAdapter(), labels)));
        // The second row must be laid out with a real height and fit inside the list's visible
        // area.
        assertTrue(labels.getChildCount() >= 2 && labels.getChildAt(1).getHeight() > 0
                && labels.getChildAt(1).getBottom() <= labels.getHeight());
        destination.setText("sura");
        // The suggestions filter as text is typed, and "sura" matches a single airport.
        await(() -> destination.getAdapter().getCount() == 1);
        assertEquals("SURABAYA (SUB)", destination.getAdapter().getItem(0));
        // Text that is not a whole suggestion is refused as a destination.
        outbound.findViewById(R.id.button_update).performClick();
        assertEquals("Silahkan Pilih Destination!", dialogMessage());

        // The full entry typed in lower case is accepted, and the code in brackets, SUB, is what
        // goes out as hub_form.
        destination.setText("surabaya (sub)");
        ((TextView) outbound.findViewById(R.id.smu_textview)).setText("126-77778888");
        ((TextView) outbound.findViewById(R.id.flight_edittext)).setText("GA410");
        // The server property is saved and restored around serveWebPages(), so only the first of
        // the two sends fails.
        String courier = System.getProperty(ConnectionManager.SERVER_PROPERTY);
        serveWebPages();
        outbound.findViewById(R.id.button_update).performClick();
        await(() -> "Terjadi Kesalahan Silahkan Ulangi Kembali".equals(dialogMessage()));
        System.setProperty(ConnectionManager.SERVER_PROPERTY, courier);
        outbound.findViewById(R.id.button_update).performClick();
        // The wait needs both the recorded request and the success dialog, whose text starts with
        // "Penambahan".
        await(() -> server.received("/courier/saveoutbound").size() == 1 && dialogMessage().startsWith("Penambahan"));
        JSONObject sent = server.received("/courier/saveoutbound").get(0);
        assertEquals("LB0001,LB0002", sent.getString("label_form"));
        assertEquals("SUB", sent.getString("hub_form"));
        assertEquals("126-77778888", sent.getString("smu_form"));
        // Confirming the success dialog clears the label list and the destination.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, labels.getAdapter().getCount());
        assertEquals("", destination.getText().toString());

        // A reply that comes once the screen is left shows nothing.
        outbound.findViewById(R.id.button_barcode).performClick();
        scan(gateway, "LB0005");
        destination.setText("surabaya (sub)");
        ((TextView) outbound.findViewById(R.id.smu_textview)).setText("126-12121212");
        // The click and the leave both run while this thread holds the server object's lock. Only
        // afterwards does runFor let time pass, and the request is still recorded with the new
        // SMU.
        synchronized (server) {
            outbound.findViewById(R.id.button_update).performClick();
            leave(gateway);
        }
        runFor(1000);
        assertEquals("126-12121212", server.received("/courier/saveoutbound").get(1).getString("smu_form"));

        // With the server out of reach, the airports come from the copy that the last load kept.
        server.stop();
        click(home, R.id.home_outbound);
        AutoCompleteTextView again = (AutoCompleteTextView) page(next(home), 1).findViewById(R.id.destination_textview);
        // The text is typed again on each poll, so a filter pass runs after the stored list is in
        // place.
        await(() -> {
            again.setText("med");
            return again.getAdapter().getCount() == 1;
        });
        assertEquals("MEDAN (KNO)", again.getAdapter().getItem(0));
    }
}
