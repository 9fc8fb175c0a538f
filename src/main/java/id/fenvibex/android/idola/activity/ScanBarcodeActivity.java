/*
 * A full-screen camera scanner that hands the first decoded code back to its caller. The camera
 * runs only between onResume and onPause. handleResult puts the text in the "barcode" extra with
 * result code 1 and closes the screen.
 */
package id.fenvibex.android.idola.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Camera scanner. A scanned code returns result code 1 with the extra "barcode", as
 * GatewayActivity and DetailSmuActivity read it.
 */
public class ScanBarcodeActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set again on every resume, before the camera starts, so each new run of
        // the camera reports back here.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        Intent data = new Intent();
        data.putExtra("barcode", result.getText());
        // The code is 1, not RESULT_OK, so callers must compare against 1.
        setResult(1, data);
        finish();
    }
}
