/*
 * Edits the refresh interval, shown in minutes and held in milliseconds on the shared
 * IdolaSettings instance. onCreate fills the field from that value, and the update button parses
 * the text, writes it back in milliseconds, saves and closes the screen. Up navigation closes
 * without saving.
 */
package id.fenvibex.android.idola.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import id.fenvibex.android.idola.R;
import id.fenvibex.android.idola.common.IdolaSettings;

@SuppressLint("NewApi")
public class IdolaSettingActivity extends AppCompatActivity {
	private ActionBar actionBar;
	private IdolaSettings settings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting);
		
		actionBar = getSupportActionBar();
        customNavigation(actionBar);
		getSupportActionBar().setHomeButtonEnabled(true);
		this.settings = IdolaSettings.getInstance(this);
		final EditText etInterval = (EditText) findViewById(R.id.setting_interval);
		Button bUpdate = (Button) findViewById(R.id.button_update);
		
		// Integer division drops any part of a minute: 90000 ms shows as 1.
		etInterval.setText(String.valueOf(this.settings.refreshInterval/(60*1000)));
		
		bUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String txtInterval = etInterval.getText().toString();
				
				try{
					int interval = Integer.parseInt(txtInterval);
					
					// Zero, negative or too large (past int milliseconds) input is ignored with no
					// message, and the screen stays open.
					if(interval>0 && interval<=Integer.MAX_VALUE/(60*1000)) {
						// Example: 5 is stored as 300000. The largest value accepted is 35791,
						// because Integer.MAX_VALUE/60000 is 35791 and 35792 minutes would not fit
						// in an int.
						settings.refreshInterval = interval*60*1000;
						// The field is set on the shared instance before save is called.
						IdolaSettings.save(IdolaSettingActivity.this);
						finish();
					}
				}catch (NumberFormatException e) {
					// Empty text, non-digits and numbers outside the int range all end here.
					Toast.makeText(IdolaSettingActivity.this, "Wrong number format", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	private void customNavigation(ActionBar actionBar){
		actionBar.setElevation(0f);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ico_header_checklist);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_item_company, menu);
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		boolean result;
		switch (itemId) {
		case android.R.id.home:
			this.finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		
		return result;
	}
}
