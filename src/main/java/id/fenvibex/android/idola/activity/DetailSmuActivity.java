/*
 * Shows one label bag handed over in the intent extras and lets the user scan a barcode for it.
 * onCreate builds a header line from five extras. The scan button starts ScanBarcodeActivity with
 * request code 0, and onActivityResult shows the returned "barcode" extra only when that request
 * ends with result code 1. The options menu offers up navigation, which finishes, and a settings
 * screen, which is also started with request code 0.
 */
package id.fenvibex.android.idola.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import id.fenvibex.android.idola.R;

@SuppressLint("NewApi")
public class DetailSmuActivity extends AppCompatActivity {
	private ActionBar actionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTheme runs before setContentView so the layout inflates with the gateway theme.
		setTheme(R.style.AppThemeGateway);
		
		setContentView(R.layout.activity_gateway_update);
		actionBar = getSupportActionBar();
		customNavigation(actionBar);
		
		// Expects to be started with an extras bundle, as GatewayActivity's list does; a key that
		// is absent comes back as null and is joined below as the text "null".
		Bundle extras = getIntent().getExtras();
		String smu = extras.getString("smu");
		String labelBag = extras.getString("labelbag");
		String org = extras.getString("org");
		String flight = extras.getString("flight");
		String otherflight = extras.getString("otherflight");
		
		// Example: org "CGK", flight "F1", otherflight "F2" and labelbag "L01" give "CGK-F1
		// F2-L01".
		String textSmu = org + "-"+flight + " "+otherflight +"-" + labelBag;
		
		TextView tvSmu = (TextView) findViewById(R.id.transaction_id);
		tvSmu.setText(textSmu);
		
		Button bScan = (Button) findViewById(R.id.button_cam);
		bScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent scanIntent = new Intent(DetailSmuActivity.this, ScanBarcodeActivity.class);
				// Request code 0 marks this as a scan for onActivityResult.
				startActivityForResult(scanIntent, 0);
			}
		});

    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gateway, menu);
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_settings:
			Intent intent = new Intent(this, IdolaSettingActivity.class);
			startActivityForResult(intent, 0);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	
	/**
	 * Flattens the action bar and shows the gateway icon as the up arrow. From Lollipop on it also
	 * colours the status bar, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for
	 * setStatusBarColor to take effect.
	 */
	private void customNavigation(ActionBar actionBar){
		actionBar.setElevation(0f);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ico_header_gateway);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.idola_primary_color_gateway_dark));
		}
	}
	
	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent intent){
		super.onActivityResult(reqCode, resCode, intent);
		
		if(reqCode==0) {
			// Only result code 1 counts as a scan; any other code, such as a cancelled scan,
			// leaves the view as it was. If the extra is absent the barcode is the empty string.
			if(resCode==1){
				String barcode = intent.getExtras().getString("barcode","");
				TextView tvBarcode = (TextView) findViewById(R.id.smu_barcode);
				tvBarcode.setText(barcode);
				int color = getResources().getColor(R.color.idola_white_color);
				tvBarcode.setBackgroundColor(color);
				Toast.makeText(this, barcode, Toast.LENGTH_LONG).show();
			}
		}
	}
}
