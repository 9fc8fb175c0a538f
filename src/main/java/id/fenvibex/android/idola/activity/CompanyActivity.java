/*
 * Shows one courier job and submits its result, in one of two modes chosen from the launching
 * intent's extras: a delivery form when the "hawb" extra is non-empty, otherwise a pickup form. In
 * delivery mode it loads the receiver-status list from the server into the spinner and
 * delivStatusMap. It also lets the courier take a photo, stored under the base directory's images
 * folder, which onActivityResult rotates by EXIF and downscales. The update button sends the form
 * through updateData when online, or stores it through saveData in DataOfflineManager when
 * offline. Both paths attach the latest GPS fix and the session user, and both remove the job's
 * PacketProgress record, updateData only after the server answers success. GPS updates start in
 * onCreate, are kept current by onLocationChanged and are removed in onDestroy.
 */
package id.fenvibex.android.idola.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvibex.android.enums.ActionMethod;
import com.fenvibex.android.log.Logger;
import com.fenvibex.android.manager.ConnectionManager;
import com.fenvibex.android.manager.listeners.ConnectionListener;
import com.fenvibex.android.utils.CommonUtils;

import id.fenvibex.android.idola.R;
import id.fenvibex.android.idola.common.IdolaSettings;
import id.fenvibex.android.idola.common.IdolaUtils;
import id.fenvibex.android.idola.entity.DeliverySubmit;
import id.fenvibex.android.idola.entity.PacketProgress;
import id.fenvibex.android.idola.entity.PickupSubmit;
import id.fenvibex.android.idola.manager.DataOfflineManager;
import id.fenvibex.android.idola.manager.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CompanyActivity extends AppCompatActivity implements LocationListener{
    /**
     * Built only in pickup mode; saveData and updateData read its contact and phone fields only
     * when detailType is TYPE_PICKUP.
     */
    private PickupViewHolder pickupHolder;
    /**
     * Delivery waybill code from the intent; it is also the photo's file name, so onActivityResult
     * finds the picture through this field.
     */
    private String hawb;
    private ActionBar actionBar;
    private IdolaSettings settings;
    /**
     * Server field codes indexed by spinner position minus one, because position 0 is the "Status
     * Receiver" placeholder; getDeliveryStatus replaces this array with the server's list.
     */
    private String[] delivStatusMap = new String[]{"CHILD", "COUPLE", "EKSPED", "FAMLY", "GUARD", "HELPER", "OTHER", "SELF"};
    private int TYPE_DELIVERY = 0;
    private int TYPE_PICKUP = 1;
    /**
     * Selects the delivery or pickup branch in customNavigation, saveData and updateData; it is
     * set in onCreate before customNavigation runs.
     */
    private int detailType = TYPE_DELIVERY;
    private LocationManager locationManager;
    /**
     * Latest GPS fix; it stays null until a last known or live location arrives, and then location
     * fields are left out of the submission.
     */
    private Location location;
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle in = getIntent().getExtras();
        // An empty or missing "hawb" extra sends the activity into pickup mode below.
        hawb = in.getString("hawb", "");
        final int idForm = in.getInt("id_form");
        if (!hawb.equals("")) {
            setContentView(R.layout.activity_company);
            detailType = TYPE_DELIVERY;
            final String rcvName = in.getString("rcv_name");
            final String rcvAddr = in.getString("rcv_addr");

            TextView tvTransactionId = (TextView)findViewById(R.id.transaction_id);
            TextView tvCompanyName = (TextView)findViewById(R.id.company_name);
            TextView tvAddressStreet = (TextView)findViewById(R.id.address_street);
            TextView tvAddressCity = (TextView)findViewById(R.id.address_city);

            tvTransactionId.setText(hawb);
            tvCompanyName.setText(rcvName);
            tvAddressStreet.setText(rcvAddr);

            final Spinner mySpinner = (Spinner) findViewById(R.id.spinner1);
            // The status list loads asynchronously. Until the response arrives, the spinner
            // holds the layout's default entries, which match delivStatusMap.
            getDeliveryStatus();
            // The same folder and "<hawb>.jpg" name are rebuilt in onActivityResult, saveData and
            // updateData, so all four must stay in step.
            final String dir = CommonUtils.getBaseDirectory(this)+"/images/";
            final File imgDir = new File(dir);
            imgDir.mkdirs();

            String filename = hawb+".jpg";
            File gambar = new File(dir+filename);

            // A photo left from an earlier visit locks the camera button, so each waybill keeps at
            // most one picture.
            boolean imgExists = gambar.exists();
            Button bCamera = (Button)findViewById(R.id.button_cam);
            if(imgExists){
                bCamera.setEnabled(false);
                bCamera.setText("Photo Available");
            }
            bCamera.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    String filename = dir+hawb+".jpg";
                    File newfile = new File(filename);
                    try {
                        // Creates an empty target file for the camera to write into; if the
                        // capture is cancelled, onActivityResult deletes the file again while it
                        // is still empty.
                        newfile.createNewFile();
                        Uri outputFileUri = Uri.fromFile(newfile);
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                        // Request code 0 is the value onActivityResult tests for the camera
                        // result.
                        startActivityForResult(cameraIntent, 0);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            final EditText etReceiverName = (EditText)findViewById(R.id.et_receiver);
            Button bUpdate = (Button)findViewById(R.id.button_update);
            bUpdate.setOnClickListener(new Button.OnClickListener(){
                public void onClick(View v) {
                    boolean connectInternet = IdolaUtils.isInternetConnected(CompanyActivity.this);
                    // Spinner position 0 is the "Status Receiver" placeholder, so a real choice is
                    // 1 or more.
                    int selectItem = mySpinner.getSelectedItemPosition();
                    String recvName = etReceiverName.getText().toString();
                    // Both a status and a receiver name are required. For example, position 2 with
                    // name "Budi" passes, while position 0 or an empty name only shows the alert.
                    if(selectItem>0 && !recvName.equals("")) {
                        if(connectInternet){
                            // The original receiver name and address from the intent are sent. The
                            // typed receiver name is read again inside updateData and saveData.
                            updateData(String.valueOf(idForm), hawb, rcvName, rcvAddr, selectItem);
                        }else{
                            // Offline, the form is queued locally and the screen closes at once;
                            // no server answer is awaited.
                            saveData(String.valueOf(idForm), hawb, rcvName, rcvAddr, selectItem);
                            Toast.makeText(getBaseContext(), "Update Progress will be executed when connect Internet", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }else{
                        new AlertDialog.Builder(CompanyActivity.this)
                        .setTitle("")
                        .setMessage("Select Receiver Status & Input Receiver Name")
                        .setNeutralButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();

                    }

                }
            });
        } else {
            detailType = TYPE_PICKUP;
            setContentView(R.layout.activity_company_pickup);
            // Pickup fields come from separate extras, each defaulting to an empty string when
            // missing.
            final String shipperName = in.getString("namaaccount", "");
            final String numberBook = in.getString("numberbook", "");
            final String shipperAddr = in.getString("cityname", "");
            pickupHolder = new PickupViewHolder();
            pickupHolder.pickupNum = (EditText)findViewById(R.id.pickup_num);
            pickupHolder.pickupName = (EditText)findViewById(R.id.pickup_name);
            pickupHolder.pickupAddr = (EditText)findViewById(R.id.pickup_address);
            pickupHolder.pickupContact = (EditText)findViewById(R.id.pickup_contact);
            pickupHolder.pickupPhone = (EditText)findViewById(R.id.pickup_phone);
            pickupHolder.pickupNum.setText(numberBook);
            // Booking number, shipper name and address are shown read-only. Only contact and phone
            // are typed by the courier.
            pickupHolder.pickupNum.setEnabled(false);
            pickupHolder.pickupName.setText(shipperName);
            pickupHolder.pickupName.setEnabled(false);
            pickupHolder.pickupAddr.setText(shipperAddr);
            pickupHolder.pickupAddr.setEnabled(false);
            Button bUpdate = (Button)findViewById(R.id.button_update);
            bUpdate.setOnClickListener(new Button.OnClickListener(){
                public void onClick(View v) {
                    boolean connectInternet = IdolaUtils.isInternetConnected(CompanyActivity.this);
                    if(connectInternet){
                        // The status argument 1 is never read in pickup mode; saveData and
                        // updateData use selectStatus only for deliveries.
                        updateData(String.valueOf(idForm), numberBook, shipperName, shipperAddr, 1);
                    }else{
                        saveData(String.valueOf(idForm), numberBook, shipperName, shipperAddr, 1);
                        Toast.makeText(getBaseContext(), "Update Progress will be executed when connect Internet", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            });
        }
        actionBar = getSupportActionBar();
        // Must run after setContentView, because in delivery mode it looks up the spinner in the
        // inflated layout.
        customNavigation(actionBar);
        getSupportActionBar().setHomeButtonEnabled(true);
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // Location updates start only when GPS is already on. Otherwise the courier is offered the
        // system location settings, and location stays null until a fix is read later.
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Asks for fixes at most every 1000 ms or every 1 metre of movement, delivered to
            // onLocationChanged. The last known fix fills the gap until the first update arrives
            // and may be null.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("")
                    .setMessage("Activating GPS")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    }).show();
        }
        // onLocationChanged reads the stored fallback coordinates from these settings.
        settings = IdolaSettings.getInstance(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_item_company, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_settings:
                Intent intent = new Intent(this, IdolaSettingActivity.class);
                // Request code 0 is also the camera's code, so this result passes through the same
                // requestCode == 0 checks in onActivityResult.
                startActivityForResult(intent,0);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Styles the action bar with a flat header and an Up icon. In delivery mode it also keeps the
     * selected spinner text black.
     */
    private void customNavigation(final ActionBar actionBar){
        actionBar.setElevation(0.0f);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ico_header_checklist);
        if (this.detailType == TYPE_DELIVERY) {
            final Spinner mySpinner = (Spinner) findViewById(R.id.spinner1);
            mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner's first child is the view showing the current selection. It can
                    // be absent before the adapter lays out, hence the null check.
                    if (parent.getChildAt(0) != null){
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Queues the submission in DataOfflineManager for later sending. It mirrors the fields posted
     * by updateData, but as entity setters with string values.
     */
    private void saveData(final String idForm, final String code, final String name, final String address, final int selectStatus){
        // Refreshes the fix from GPS if one is known, and otherwise keeps whatever location
        // already holds.
        Location tempLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (tempLocation!=null){
            location = tempLocation;
        }
        SessionManager manager = new SessionManager(this);
        HashMap<String, String> user = manager.getUserDetails();
        if (this.detailType == TYPE_DELIVERY) {
            DataOfflineManager dataManager = new DataOfflineManager(this, DeliverySubmit.class);
            DeliverySubmit entity = new DeliverySubmit();
            EditText etReceiverName = (EditText)findViewById(R.id.et_receiver);
            String nameRecv = etReceiverName.getText().toString();
            entity.setHawb_form(code);
            entity.setConsigneename_form(name);
            entity.setConsigneeaddress_form(address);
            entity.setPenerima_form(nameRecv);
            // Maps the spinner position to a field code. For example, position 3 with the default
            // array gives delivStatusMap[2], "EKSPED".
            String hubField = delivStatusMap[selectStatus - 1];
            entity.setHub_form(hubField);
            Calendar cal = Calendar.getInstance();
            // The delivery date and the remark both hold today's date, such as "03/15/2024" for 15
            // March 2024.
            String dateStr = DateFormat.format("MM/dd/yyyy",
                    cal).toString();
            entity.setDelivery_form(dateStr);
            entity.setRemarks_form(dateStr);
            String dir = CommonUtils.getBaseDirectory(this)+"/images/";
            String filename = code+".jpg";
            // Stores the expected photo path whether or not the file exists.
            entity.setMyfile(dir + filename);
            if (location != null) {
                // Accuracy, longitude and latitude are stored as decimal strings by concatenating
                // with an empty string.
                entity.setAccurate(location.getAccuracy() + "");
                entity.setPoslng(location.getLongitude() + "");
                entity.setPoslat(location.getLatitude() + "");
            }
            // User identity comes from SessionManager's details map under the keys "id_user",
            // "full_name" and "user_name".
            entity.setNik_form(user.get("id_user"));
            entity.setFullname_form(user.get("full_name"));
            entity.setUsername_form(user.get("user_name"));
            entity.setId_form(idForm);
            dataManager.saveEntity(entity);
        } else {
            DataOfflineManager dataManager = new DataOfflineManager(this, PickupSubmit.class);
            PickupSubmit entity = new PickupSubmit();
            String contact = pickupHolder.pickupContact.getText().toString();
            String phoneNum  = pickupHolder.pickupPhone.getText().toString();
            entity.setBooking_form(code);
            entity.setShippername_form(name);
            entity.setShipperaddress_form(address);
            entity.setContact_form(contact);
            entity.setTelp_form(phoneNum);
            if (location != null) {
                entity.setAccurate(location.getAccuracy() + "");
                entity.setPoslng(location.getLongitude() + "");
                entity.setPoslat(location.getLatitude() + "");
            }
            entity.setNik_form(user.get("id_user"));
            entity.setFullname_form(user.get("full_name"));
            entity.setUsername_form(user.get("user_name"));
            entity.setId_form(idForm);
            dataManager.saveEntity(entity);
        }
        // After queuing, the job's in-progress record is removed in both modes, so the job no
        // longer counts as pending progress.
        DataOfflineManager dataManager = new DataOfflineManager(this, PacketProgress.class);
        dataManager.removeProgressEntity(idForm);
    }

    /**
     * Posts the form to the server. Deliveries with a stored photo go as a multipart upload,
     * everything else as a plain POST request. The job's progress record is removed and the screen
     * closed only when the reply's "message" is "success".
     */
    private void updateData(final String idForm, final String code, final String name, final String address, final int selectStatus){
        final ConnectionManager conn = new ConnectionManager(this);
        // The connection check is repeated here even though the caller already tested
        // IdolaUtils.isInternetConnected.
        if(conn.isOnline()) {
            conn.setActionMethod(ActionMethod.POST);
            String url = "https://api.courier-app.example/courier/savecouriersdr";
            String dir=null;
            File imgFile=null;
            boolean imgExists = false;
            if (this.detailType == TYPE_DELIVERY) {
                conn.addPostData("hawb_form", code);
                conn.addPostData("consigneename_form", name);
                conn.addPostData("consigneeaddress_form", address);
                EditText etReceiverName = (EditText) findViewById(R.id.et_receiver);
                String recvName = etReceiverName.getText().toString();
                conn.addPostData("penerima_form", recvName);
                String hubField = delivStatusMap[selectStatus - 1];
                conn.addPostData("hub_form", hubField);
                Calendar cal = Calendar.getInstance();
                String dateStr = DateFormat.format("MM/dd/yyyy",
                        cal).toString();
                conn.addPostData("delivery_form", dateStr);
                conn.addPostData("remarks_form", dateStr);
                dir = CommonUtils.getBaseDirectory(this) + "/images/";
                String filename = code + ".jpg";
                imgFile = new File(dir + filename);
                imgExists = imgFile.exists();

                // With a photo present, the request is marked multipart, and "myfile" is added as
                // an empty form value next to the file passed to upload.
                if (imgExists) {
                    conn.addHeaderData("Content-Type", "multipart/form-data;");
                    conn.addPostData("myfile", "");
                }
            } else {
                conn.addPostData("booking_form", code);
                conn.addPostData("shippername_form", name);
                conn.addPostData("shipperaddress_form", address);
                String contact = pickupHolder.pickupContact.getText().toString();
                String phone = pickupHolder.pickupPhone.getText().toString();
                conn.addPostData("contact_form", contact);
                conn.addPostData("telp_form", phone);
                // Pickup uses a different endpoint, replacing the delivery URL set above.
                url = "https://api.courier-app.example/courier/savecourierspr";
            }
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gpsEnabled) {
                // A fresh last known GPS fix replaces the stored one only when it exists; a null
                // result leaves location empty.
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            // The GPS prompt is only advisory; the request continues below, without location
            // fields when no fix exists.
            if (gpsEnabled == false || location == null) {
                new AlertDialog.Builder(this)
                        .setTitle("")
                        .setMessage("Activating GPS")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        }).show();
            }
            if (location != null) {
                conn.addPostData("accurate", location.getAccuracy());
                conn.addPostData("poslng", location.getLongitude());
                conn.addPostData("poslat", location.getLatitude());
            }
            SessionManager manager = new SessionManager(this);
            HashMap<String, String> user = manager.getUserDetails();
            conn.addPostData("nik_form", user.get("id_user"));
            conn.addPostData("fullname_form", user.get("full_name"));
            conn.addPostData("username_form", user.get("user_name"));
            conn.addPostData("id_form", idForm);
            // Sent on every submission in both modes, together with the form's id_form.
            conn.addPostData("submit", "1");

            conn.setConnectionListener(new ConnectionListener() {
                @Override
                public void onRequestComplete(ConnectionManager connectionManager, int requestCode, String resultString) {
                    Logger.log(resultString);
                    try {
                        JSONObject jsonObj = new JSONObject(resultString);
                        // Only "success" counts as success; any other message shows a failure
                        // toast and leaves the screen open for another try. A reply that is not
                        // JSON is only printed.
                        if(jsonObj.getString("message").equals("success")){
                            Toast.makeText(getBaseContext(), "Update Progress Status Success", Toast.LENGTH_LONG).show();
                            new DataOfflineManager(CompanyActivity.this, PacketProgress.class).removeProgressEntity(idForm);
                            finish();
                        }else{
                            Toast.makeText(getBaseContext(), "Request is failed", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Only a delivery with an existing photo is uploaded, with the file sent under the
            // "myfile" field.
            if(this.detailType == TYPE_DELIVERY && imgExists){
                conn.upload(url, "myfile", imgFile);
            }else{
                conn.request(url);
            }

        }else{
            // Shown when the connection manager reports offline, even though the caller's own
            // check found a connection.
            new AlertDialog.Builder(this)
                    .setTitle("")
                    .setMessage("No internet connection")
                    .setNeutralButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
        }
    }
    /**
     * Fetches the status list with GET and, on success, rebuilds both the spinner entries and
     * delivStatusMap from the reply's "data" array. It always returns true, and the caller ignores
     * the result.
     */
    private boolean getDeliveryStatus(){
        // Spinner element
        final Spinner mySpinner = (Spinner) findViewById(R.id.spinner1);
        final ConnectionManager statusConn = new ConnectionManager(this);
        statusConn.setActionMethod(ActionMethod.GET);
        statusConn.setConnectionListener(new ConnectionListener() {
            @Override
            public void onRequestComplete(ConnectionManager connectionManager, int requestCode, String resultString) {
                try {
                    JSONObject jsonObj = new JSONObject(resultString);
                    if(jsonObj.getString("message").equals("success")){
                        JSONArray userData = jsonObj.getJSONArray("data");
                        if(userData != null){
                            // One extra slot holds the placeholder. For example, three server
                            // items give four spinner entries and a three-entry map, keeping map
                            // index = position - 1.
                            String[] delivStatus = new String[userData.length()+1];
                            delivStatusMap = new String[userData.length()];
                            delivStatus[0] = "Status Receiver";
                            for(int i =0; i<userData.length();i++){
                                JSONObject dt = userData.getJSONObject(i);
                                String field = dt.getString("field");
                                String name = dt.getString("name");
                                // Display names and field codes are filled at matching indexes, so
                                // a spinner choice maps back to its server code.
                                delivStatus[i+1] = name;
                                delivStatusMap[i] = field;
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(CompanyActivity.this,
                                    android.R.layout.simple_spinner_item, delivStatus);



                            // Drop down layout style - list view with radio button
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            adapter.notifyDataSetChanged();
                            // attaching data adapter to spinner
                            mySpinner.setAdapter(adapter);

                        }



                    }else{
                        // On failure, the spinner keeps its earlier entries and delivStatusMap
                        // keeps its previous codes.
                        Toast.makeText(getBaseContext(), "Request is failed", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        statusConn.request("https://api.courier-app.example/courier/searchdata/deliverystatus");
        return(true);
    }
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo is resized only when the camera returns RESULT_OK and the photo file is
        // present. After that, the camera button is locked the same way onCreate locks it for an
        // existing photo.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            String dir = CommonUtils.getBaseDirectory(this)+"/images/";

            File imgDir = new File(dir);
            imgDir.mkdirs();
            String filename = hawb+".jpg";
            File imgFile = new File(dir+filename);

            boolean imgExists = imgFile.exists();
            Button bCamera = (Button)findViewById(R.id.button_cam);
            if(imgExists){
                // Decodes the full-size capture, then rotates it upright from its EXIF orientation
                // before scaling.
                Bitmap oriImg = BitmapFactory.decodeFile(dir+filename);
                Bitmap rtImg = imageOrientationValidator(oriImg, dir+filename);
                // Downscale the captured photo to 640 x 480, or 480 x 640 upright, before storing it
                boolean portrait = rtImg.getHeight() > rtImg.getWidth();
                // Taller-than-wide photos become 480 x 640, while wide and square photos become
                // 640 x 480. For example, a 3024 x 4032 capture ends up 480 x 640.
                Bitmap rsImg = Bitmap.createScaledBitmap(rtImg, portrait ? 480 : 640, portrait ? 640 : 480, true);
                try {
                    // Overwrites the captured file with the scaled JPEG at quality 100; any write
                    // error is swallowed and the button is still locked.
                    FileOutputStream os = new FileOutputStream(imgFile);
                    rsImg.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                    os.close();
                    // Frees the decoded, rotated and scaled bitmaps once the file is written.
                    oriImg.recycle();
                    rtImg.recycle();
                    rsImg.recycle();
                } catch (Exception e) {

                }
                bCamera.setEnabled(false);
                bCamera.setText("Photo Available");
            }
        } else if (requestCode == 0) {
            // A cancelled camera leaves the empty file made for it, which would pass for a photo.
            File imgFile = new File(CommonUtils.getBaseDirectory(this)+"/images/"+hawb+".jpg");
            if (imgFile.length() == 0) imgFile.delete();
        }
    }

    /**
     * Reads the JPEG's EXIF orientation and turns the bitmap by 90, 180 or 270 degrees to match.
     * Any other value, or an EXIF read error, returns the bitmap unchanged.
     */
    private Bitmap imageOrientationValidator(Bitmap bitmap, String path) {

        ExifInterface ei;
        try {
            ei = new ExifInterface(path);
            // A file without an orientation tag reads as ORIENTATION_NORMAL, so no rotation is
            // applied.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270);
                    break;


            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Returns the source unrotated if the rotated copy cannot be allocated.
     */
    private Bitmap rotateImage(Bitmap source, float angle) {

        Bitmap bitmap = source;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            // A 90 or 270 degree turn swaps the sides, so a 640 x 480 source comes back 480 x 640;
            // the true flag smooths the resampling.
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }
        return bitmap;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the GPS callbacks registered in onCreate so they no longer reach this activity
        // after it is destroyed.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // A real fix replaces the stored location. A null one instead overwrites the current
        // location's accuracy, latitude and longitude with the values saved in IdolaSettings.
        if (location!=null){
            this.location = location;
        }
        else {
            this.location.setAccuracy(settings.accurate);
            this.location.setLatitude(settings.poslat);
            this.location.setLongitude(settings.poslng);
        };
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Holds the pickup form's inputs. The first three are filled from extras and disabled, and the
     * last two are read at submit time.
     */
    private class PickupViewHolder {
        EditText pickupNum;
        EditText pickupName;
        EditText pickupAddr;
        EditText pickupContact;
        EditText pickupPhone;
    }
}
