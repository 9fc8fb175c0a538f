/*
 * Drives the update form that a tap on a Progress row opens, from login through to what the test's
 * courier server receives. openRow logs in, opens Progress, waits for its five rows and taps one,
 * and can first cut off both the server and the network. The tests cover several cases: a delivery
 * sent with a photo turned upright and a GPS position; a pickup with contact and phone, checking
 * that the location listener lives only as long as the form; a form queued while offline; and a
 * pickup sent without position after GPS is found off. MediaScanner answers the media-store call
 * that the camera's file Uri leads to.
 */
package id.fenvibex.android.idola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import id.fenvibex.android.idola.activity.IdolaSettingActivity;
import id.fenvibex.android.idola.entity.DeliverySubmit;
import id.fenvibex.android.idola.entity.PacketProgress;
import id.fenvibex.android.idola.entity.PickupSubmit;
import id.fenvibex.android.idola.manager.DataOfflineManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CompanyTest extends AppTestBase {
    /**
     * Paths on the test server, used to look up what each save request carried.
     */
    private static final String SAVE_DELIVERY = "/courier/savecouriersdr";
    private static final String SAVE_PICKUP = "/courier/savecourierspr";

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private Activity openRow(int row) {
        return openRow(row, true);
    }

    /**
     * Opens the update of a Progress row: 0 is delivery HWB1002, 1 pickup BK-2001. Unless
     * reachable, the server stops and the phone goes offline before the tap.
     */
    private Activity openRow(int row, boolean reachable) {
        // Logs in through the launcher screen each time, so every test starts from a fresh
        // session.
        Activity home = login("kurir1", "rahasia1");
        click(home, R.id.home_progress);
        Activity task = next(home);
        ListView list = (ListView) page(task, 0).findViewById(R.id.list);
        // The server's progress list has five rows, so the tap waits until all have loaded.
        await(() -> list.getAdapter().getCount() == 5);
        // Server and network are cut only after the list has loaded, so the form opens from loaded
        // data but cannot reach the server.
        if (!reachable) {
            server.stop();
            setOnline(false);
        }
        list.performItemClick(null, row, row);
        return next(task);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deliveryIsSentWithPhotoAndPosition() throws Exception {
        Location fix = new Location("gps");
        fix.setLatitude(-6.9);
        fix.setLongitude(107.6);
        fix.setAccuracy(8f);
        // A known last fix gives the form a position to send: latitude -6.9, longitude 107.6,
        // accuracy 8.
        shadowOf(locationManager()).setLastKnownLocation("gps", fix);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        Activity company = openRow(0);
        Spinner spinner = (Spinner) company.findViewById(R.id.spinner1);
        // The receiver-status choices arrive from the server, so the test waits for all nine;
        // index 8 is "Yang Bersangkutan".
        await(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 9);
        assertEquals("Yang Bersangkutan", spinner.getAdapter().getItem(8));

        // An update with no receiver status or name only shows this prompt.
        click(company, R.id.button_update);
        assertEquals("Select Receiver Status & Input Receiver Name", dialogMessage());

        click(company, R.id.button_cam);
        Intent camera = shadowOf(company).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent carries the file path where the app expects the photo; the test writes
        // to that same path.
        String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // A cancelled camera leaves no file that would pass for a photo.
        shadowOf(company).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertFalse(new File(path).exists());
        click(company, R.id.button_cam);
        camera = shadowOf(company).getNextStartedActivity();
        // Written before the OK result, as a camera app would, so the app finds a real portrait
        // JPEG tagged as turned.
        writePortraitPhoto(path);
        shadowOf(company).receiveResult(camera, Activity.RESULT_OK, null);
        Button cameraButton = (Button) company.findViewById(R.id.button_cam);
        assertEquals("Photo Available", cameraButton.getText().toString());
        assertFalse(cameraButton.isEnabled());
        Bitmap kept = BitmapFactory.decodeFile(path);
        // The 480×640 portrait came back as 640×480 after the EXIF turn was applied.
        assertEquals(640, kept.getWidth());
        assertEquals(480, kept.getHeight());
        // Turned upright: the photo's top (red) now stands on the right.
        assertTrue(Color.red(kept.getPixel(600, 400)) > 200 && Color.blue(kept.getPixel(600, 400)) < 60);
        assertTrue(Color.blue(kept.getPixel(40, 80)) > 200 && Color.red(kept.getPixel(40, 80)) < 60);

        // Index 8 with a typed receiver name makes the form complete; the server then sees hub
        // "SELF".
        spinner.setSelection(8);
        type(company, R.id.et_receiver, "Dedi");
        click(company, R.id.button_update);
        // The screen finishes only after a success reply, so isFinishing marks the end of the
        // send.
        await(company::isFinishing);
        assertTrue(ShadowToast.showedToast("Update Progress Status Success"));
        JSONObject sent = server.received(SAVE_DELIVERY).get(0);
        assertEquals("HWB1002", sent.getString("hawb_form"));
        assertEquals("Dedi", sent.getString("penerima_form"));
        assertEquals("SELF", sent.getString("hub_form"));
        assertEquals("102", sent.getString("id_form"));
        // The position from the last known fix is sent as it was, to within 1e-9.
        assertEquals(-6.9, sent.getDouble("poslat"), 1e-9);
        assertEquals(107.6, sent.getDouble("poslng"), 1e-9);
        // nik_form comes from the logged-in courier's data, not from the form.
        assertEquals("7", sent.getString("nik_form"));
        // The upload arrives as a file part with a non-zero size, showing the photo itself was
        // sent and not just its path.
        assertTrue(sent.getJSONObject("myfile").getInt("size") > 0);

        Activity home = login("kurir1", "rahasia1");
        click(home, R.id.home_deliver);
        Activity task = next(home);
        ListView deliveries = (ListView) page(task, 1).findViewById(R.id.list);
        // Waits until the delivery list has been fetched again and shows its two rows.
        await(() -> server.received("/courier/listcouriersdr").size() >= 4 && deliveries.getAdapter().getCount() == 2);

        // Offline, Progress lists the store, which no longer holds the delivered item.
        setOnline(false);
        click(home, R.id.home_progress);
        ListView progress = (ListView) page(next(home), 0).findViewById(R.id.list);
        // Four of the five rows remain; the next line checks that id 102, the row just updated, is
        // gone.
        assertEquals(4, progress.getAdapter().getCount());
        for (int i = 0; i < 4; i++) assertTrue(((PacketProgress) progress.getAdapter().getItem(i)).getId() != 102);
    }

    /**
     * The phone's media scanner, which Android asks about a file:// photo Uri of an app that targets
     * an old SDK: it answers with the Uri of the file that the app gave.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void writePortraitPhoto(String path) throws Exception {
        // A 480×640 portrait, all blue to begin with.
        Bitmap photo = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.BLUE);
        // Only the top half (rows 0 to 319) is painted red, which shows which way the photo was
        // turned.
        canvas.clipRect(0, 0, 480, 320);
        canvas.drawColor(Color.RED);
        // The stream is closed before the EXIF edit, so ExifInterface works on the finished JPEG.
        try (FileOutputStream out = new FileOutputStream(path)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(path);
        // ROTATE_90 turns the top edge to the right, which is where the red half should land after
        // the app turns the image upright.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
    }

    @Test
    public void pickupSendsContactAndPhone() throws Exception {
        Activity company = openRow(1);
        assertEquals("BK-2001", text(company, R.id.pickup_num));
        // The form's menu opens the settings screen.
        shadowOf(company).clickMenuItem(R.id.action_settings);
        assertEquals(IdolaSettingActivity.class.getName(),
                shadowOf(company).getNextStartedActivity().getComponent().getClassName());
        // Exactly one location listener is registered while the form is open.
        assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners().size());
        type(company, R.id.pickup_contact, "Pak Joko");
        type(company, R.id.pickup_phone, "0812345678");
        click(company, R.id.button_update);
        await(company::isFinishing);
        JSONObject sent = server.received(SAVE_PICKUP).get(0);
        // The pickup row's id is 201; contact and phone go as typed.
        assertEquals("201", sent.getString("id_form"));
        assertEquals("BK-2001", sent.getString("booking_form"));
        assertEquals("Pak Joko", sent.getString("contact_form"));
        assertEquals("0812345678", sent.getString("telp_form"));
        leave(company);
        // Leaving the form unregisters its listener, so none remain.
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void offlineFormsAreQueued() {
        // Opens delivery row 0 with the server stopped and the phone offline.
        Activity delivery = openRow(0, false);
        Spinner spinner = (Spinner) delivery.findViewById(R.id.spinner1);
        assertEquals(9, spinner.getAdapter().getCount());
        spinner.setSelection(8);
        type(delivery, R.id.et_receiver, "Pak Satpam");
        click(delivery, R.id.button_update);
        // Offline, the form only promises a later send and then closes.
        assertEquals("Update Progress will be executed when connect Internet", ShadowToast.getTextOfLatestToast());
        assertTrue(delivery.isFinishing());

        // The form now waits in the offline queue, which HomeActivity's sender reads.
        List<DeliverySubmit> queued = new DataOfflineManager(context, DeliverySubmit.class).findAllNotSubmitDelivery();
        assertEquals(1, queued.size());
        assertEquals("102", queued.get(0).getId_form());
        assertEquals("SELF", queued.get(0).getHub_form());
        assertEquals("Pak Satpam", queued.get(0).getPenerima_form());
        // The photo path is stored under the HWB number even though no photo was taken.
        assertTrue(queued.get(0).getMyfile().endsWith("/images/HWB1002.jpg"));
        List<PacketProgress> progress = new DataOfflineManager(context, PacketProgress.class).getAllProgressList();
        // The stored progress list already drops the queued item, matching the online case.
        assertEquals(4, progress.size());
        for (PacketProgress row : progress) assertTrue(row.getId() != 102);
        // The server never saw a delivery save.
        assertEquals(0, server.received(SAVE_DELIVERY).size());
    }

    @Test
    public void gpsOffOffersSettingsAndSendsWithoutPosition() throws Exception {
        // GPS is off before the form opens, so the form asks to turn it on.
        shadowOf(locationManager()).setProviderEnabled("gps", false);
        Activity company = openRow(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Activating GPS", dialogMessage());
        // The positive button opens the system location settings.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(company).getNextStartedActivity().getAction());
        click(company, R.id.button_update);
        await(company::isFinishing);
        JSONObject sent = server.received(SAVE_PICKUP).get(0);
        assertEquals("201", sent.getString("id_form"));
        // With no position, the pickup is sent without the position fields.
        assertFalse(sent.has("poslat"));
    }
}
