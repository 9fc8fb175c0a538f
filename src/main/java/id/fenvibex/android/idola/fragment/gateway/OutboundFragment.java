/*
 * Outbound form that collects several scanned label bags, a destination airport chosen by name, an
 * SMU and a flight, and posts them to the outbound endpoint. onCreateView binds the views, creates
 * the adapters and managers, starts the airport load that fills the destination suggestions, and
 * wires the scan and update buttons. Scanned labels arrive from outside through addItemListLabel
 * into the list adapter, and saveSMU later sends that adapter's contents. A success asks whether
 * to clear the form. A failure or a failed validation shows a dialog.
 */
package id.fenvibex.android.idola.fragment.gateway;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvibex.android.log.Logger;

import id.fenvibex.android.idola.R;
import id.fenvibex.android.idola.activity.ScanBarcodeActivity;
import id.fenvibex.android.idola.adapter.AirportAdapter;
import id.fenvibex.android.idola.adapter.LabelbagAdapter;
import id.fenvibex.android.idola.manager.AirportManager;
import id.fenvibex.android.idola.manager.LabelBagManager;

import org.json.JSONArray;

public class OutboundFragment extends Fragment {

    /**
     * Holds the scanned labels shown in the list; its source list is both the empty-check before
     * sending and the payload of saveSMU.
     */
    private LabelbagAdapter labelbagAdapter;
    /**
     * Filled asynchronously by findAirports; until that load finishes, no suggestions appear and
     * getFieldByName has nothing to match.
     */
    private AirportAdapter airportAdapter;
    private AirportManager airportManager;
    private LabelBagManager labelBagManager;


    private AutoCompleteTextView destinationAutoTextView;
    private EditText smuEditText;
    private EditText flightEditText;
    private ListView labelbagListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_outbound, container, false);
        Button button = (Button) rootView.findViewById(R.id.button_barcode);
        Button buttonUpdate = (Button) rootView.findViewById(R.id.button_update);
        destinationAutoTextView = (AutoCompleteTextView) rootView.findViewById(R.id.destination_textview);
        smuEditText = (EditText) rootView.findViewById(R.id.smu_textview);
        flightEditText = (EditText) rootView.findViewById(R.id.flight_edittext);
        labelbagListView = (ListView) rootView.findViewById(R.id.labelbag_listview);
        labelbagAdapter = new LabelbagAdapter(getActivity());
        airportAdapter = new AirportAdapter(getActivity());
        airportManager = new AirportManager(getActivity());
        labelBagManager = new LabelBagManager(getActivity());
        // A threshold of 1 starts suggesting after the first typed character.
        destinationAutoTextView.setThreshold(1);
        destinationAutoTextView.setAdapter(airportAdapter);

        labelbagListView.setAdapter(labelbagAdapter);

        labelBagManager.setLabelBagListener(new LabelBagManager.LabelBagListener() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                // After a successful save, the user decides whether to clear the form. "No" keeps
                // every entry as it is. As in onFailed, no dialog is shown once detached.
                if (getActivity() == null) return;
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setMessage("Penambahan Ourbound Berhasil, \n Apakah Anda ingin Menghapus Form?");
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        destinationAutoTextView.setText("");
                        smuEditText.setText("");
                        flightEditText.setText("");
                        // Clearing the adapter also empties the label list, so a cleared form
                        // fails the empty-labels check until new scans arrive.
                        labelbagAdapter.clearItem();
                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }

            @Override
            public void onFailed() {
                if (getActivity() != null) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setMessage("Terjadi Kesalahan Silahkan Ulangi Kembali");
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

        // The listener is passed straight to findAirports, and setAirportListener is not used
        // here. Only a reply with "message" equal to "success" reaches this callback.
        airportManager.findAirports(new AirportManager.AirportListener() {
            @Override
            public void onAirportLoaded(JSONArray jArr) {
                Logger.log(jArr.toString());
                // refresh receives the reply's "data" array, which is null when the reply lacks
                // that key.
                airportAdapter.refresh(jArr);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent scanIntent = new Intent(getActivity(), ScanBarcodeActivity.class);
                // Request code 1 lets the activity tell an outbound scan from an inbound one,
                // which uses 0.
                getActivity().startActivityForResult(scanIntent, 1);
            }
        });
        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed text is mapped back to an airport field. A null result means the text
                // matched no loaded airport, for example a partial name that was never picked from
                // the suggestions.
                String code = airportAdapter.getFieldByName(destinationAutoTextView.getText().toString());
                Logger.log("code=>" + code);
                // The checks run in order: labels first, then destination, then SMU. With labels
                // and a destination but an empty SMU, nothing is sent and no alert is shown.
                if(labelbagAdapter.getSource().isEmpty()){
                    showAlert("Perhatian", "Silahkan Masukkan Labelbag!");
                }else if(code == null){
                    showAlert("Perhatian", "Silahkan Pilih Destination!");
                }else if(smuEditText.getText().length()>0) {
                    labelBagManager.saveSMU(smuEditText.getText().toString(),
                            code,
                            flightEditText.getText().toString(),
                            labelbagAdapter.getSource());
                }
            }
        });
        return rootView;
    }

    /**
     * Appends one scanned label; it works only after onCreateView has created the adapter.
     */
    public void addItemListLabel(String label){
        labelbagAdapter.addItem(label);
    }

    /**
     * Shared dialog for validation messages; both buttons only dismiss it.
     */
    private void showAlert(String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
        alertDialogBuilder.setNegativeButton("cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0,int arg1) {
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
