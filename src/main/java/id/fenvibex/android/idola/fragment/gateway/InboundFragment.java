/*
 * Inbound form that shows a scanned label bag with editable SMU and flight fields, and posts them
 * to the inbound endpoint through a LabelBagManager. onCreateView binds the views, wires the
 * manager's listener and both buttons, and schedules the keyboard hide. updateDetail fills the
 * three fields from outside. Scanning is started on the hosting activity, so the scan result goes
 * to the activity rather than to this fragment, and has to come back through updateDetail. On
 * success the form is cleared; on failure an error dialog is shown.
 */
package id.fenvibex.android.idola.fragment.gateway;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import id.fenvibex.android.idola.R;
import id.fenvibex.android.idola.activity.ScanBarcodeActivity;
import id.fenvibex.android.idola.manager.LabelBagManager;

import org.json.JSONArray;

@SuppressLint("NewApi")
public class InboundFragment extends Fragment {

    /**
     * Read-only label whose text is what updateSMU sends as the label, so it stays empty until
     * updateDetail sets it.
     */
    private TextView labelBagView;
    private EditText smuEditText;
    private EditText flightEditText;
    private LabelBagManager labelBagManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_inbound, container, false);
        labelBagView = (TextView) rootView.findViewById(R.id.label_bag_textview);
        smuEditText = (EditText) rootView.findViewById(R.id.smu_textview);
        flightEditText = (EditText) rootView.findViewById(R.id.flight_edittext);
        // setShowSoftInputOnFocus exists only from API 21, hence the version check; on older
        // devices the SMU field can still raise the keyboard when focused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) smuEditText.setShowSoftInputOnFocus(false);

        smuEditText.clearFocus();
        flightEditText.clearFocus();
        // Built inside onCreateView, so each new view gets a fresh manager and a listener bound to
        // the current views.
        labelBagManager = new LabelBagManager(getActivity());
        labelBagManager.setLabelBagListener(new LabelBagManager.LabelBagListener() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                // A success empties all three fields so the next scan starts from a blank form;
                // the returned array is not read.
                labelBagView.setText("");
                smuEditText.setText("");
                flightEditText.setText("");
            }

            @Override
            public void onFailed() {
                // The reply can arrive after the fragment is detached, and then there is no
                // activity to build the dialog with.
                if (getActivity() != null) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setMessage("Terjadi Kesalahan Silahkan Ulangi Kembali");
                    // Both buttons only close the dialog; nothing is retried.
                    alertDialogBuilder.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            });
                    alertDialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }

            @Override
            public void onConnectionError() {

            }
        });
        Button button = (Button) rootView.findViewById(R.id.button_barcode);
        Button buttonUpdate = (Button) rootView.findViewById(R.id.button_update);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent scanIntent = new Intent(getActivity(), ScanBarcodeActivity.class);
                // Request code 0 marks an inbound scan for the activity; the outbound screen uses
                // 1.
                getActivity().startActivityForResult(scanIntent, 0);
            }
        });
        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty SMU sends nothing and shows no message, while label and flight may be
                // empty.
                if(smuEditText.getText().length()>0) {
                    labelBagManager.updateSMU(smuEditText.getText().toString(),
                            labelBagView.getText().toString(),
                            flightEditText.getText().toString());
                }
            }
        });

        // Hide the soft keyboard shortly after the view is created
        smuEditText.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The keyboard can only be hidden through the focused view's window token. With no
                // focused view, or once the screen is left or turned, there is nothing to hide.
                if (getActivity() == null) return;
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }, 50);
        return rootView;
    }

    /**
     * The fields are assigned in onCreateView, so calling this before the view exists throws a
     * NullPointerException.
     */
    public void updateDetail(String labelBag, String smu, String flightNumber){
        labelBagView.setText(labelBag);
        smuEditText.setText(smu);
        flightEditText.setText(flightNumber);
    }
}
