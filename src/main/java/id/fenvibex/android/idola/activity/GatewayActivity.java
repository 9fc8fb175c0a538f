/*
 * Runs the gateway screen: a two-page pager for inbound and outbound work under a pair of
 * hand-drawn tab labels, plus an expandable list of label bags fetched from the server. onCreate
 * ties the tabs and the pager together through tabTextViewSelected, picks the start page from the
 * "task" extra, then calls getGatewayList, whose reply fills jArrayLabel and the list. Scan
 * results come back through onActivityResult. Request 0 matches the barcode against jArrayLabel
 * and gives the match to the inbound page, and request 1 passes the barcode to the outbound page.
 * Both pages are found through the map that GatewayPagerAdapter keeps.
 */
package id.fenvibex.android.idola.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvibex.android.enums.ActionMethod;
import com.fenvibex.android.enums.RequestInfo;
import com.fenvibex.android.log.Logger;
import com.fenvibex.android.manager.ConnectionManager;
import com.fenvibex.android.manager.listeners.ConnectionListener;
import com.fenvibex.android.utils.JsonUtils;

import id.fenvibex.android.idola.R;
import id.fenvibex.android.idola.adapter.GatewayListAdapter;
import id.fenvibex.android.idola.entity.GatewayChildEntity;
import id.fenvibex.android.idola.fragment.gateway.InboundFragment;
import id.fenvibex.android.idola.fragment.gateway.OutboundFragment;
import id.fenvibex.android.idola.manager.DataOfflineManager;
import id.fenvibex.android.idola.manager.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GatewayActivity extends AppCompatActivity {
	private ActionBar actionBar;
	private TextView tab1;
	private TextView tab2;
	private ViewPager viewPager;
	private GatewayPagerAdapter gatewayAdapter;
	/**
	 * The raw "data" array from the last successful list reply. It is null until then and is read
	 * by onActivityResult to match scanned labels.
	 */
	private JSONArray jArrayLabel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppThemeGateway);
		setContentView(R.layout.activity_gateway_tab);
		
		// Must run before any call to tabTextViewSelected, which uses tab1 and tab2.
		customTabSetup();
		
		actionBar = getSupportActionBar();
		customNavigation(actionBar);
		
        viewPager = (ViewPager) findViewById(R.id.MyTaskPager);
        
        actionBar = getSupportActionBar();
        customNavigation(actionBar);
        actionBar.setElevation(0f);
        
        gatewayAdapter = new GatewayPagerAdapter(getSupportFragmentManager());
        
        viewPager.setAdapter(gatewayAdapter);
        
        // "task" picks the start page, 0 for inbound and 1 for outbound, and defaults to 0. The
        // tabs are set directly because the page listener is attached only afterwards, so it gets
        // no call for this first page.
        int item = getIntent().getIntExtra("task", 0);
        viewPager.setCurrentItem(item);
        tabTextViewSelected(item);
        
        // A swipe updates the tab highlight. tabTextViewSelected then sets the pager to the same
        // position it is already on.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            	tabTextViewSelected(position);
            }
        });
        
        getGatewayList();
    }
	
	@SuppressLint("NewApi")
	private void customTabSetup(){
		// The array needs at least two items, since indexes 0 and 1 label the tabs.
		String[] tabItems = getResources().getStringArray(R.array.labelGateWayTab);
		this.tab1 = (TextView) findViewById(R.id.tab_1);
		this.tab2 = (TextView) findViewById(R.id.tab_2);
		
		this.tab1.setText(tabItems[0]);
		this.tab2.setText(tabItems[1]);
		
		this.tab1.setTextColor(getResources().getColor(R.color.idola_primary_color_light_lv2));
		
		// setBackground exists from API 16; older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		    // Do something for jellybean and above versions
			this.tab1.setBackground(getResources().getDrawable(
					R.drawable.tab_background));
		} else {
			this.tab1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_background));
		}
		
		
		// A tap goes through tabTextViewSelected, which also moves the pager, so taps and swipes
		// end in the same state.
		this.tab1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabTextViewSelected(0);
			}
		});
		
		this.tab2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabTextViewSelected(1);
			}
		});
	}
	
	/**
	 * Resets both tabs to white text with no background, then highlights the tab at position and
	 * moves the pager there. A position other than 0 or 1 leaves both tabs plain but is still
	 * passed to the pager.
	 */
	private void tabTextViewSelected(int position){
		this.tab1.setTextColor(getResources().getColor(R.color.idola_white_color));
		this.tab2.setTextColor(getResources().getColor(R.color.idola_white_color));
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		    // Do something for jellybean and above versions
			this.tab1.setBackground(null);
			this.tab2.setBackground(null);
		} else {
			this.tab1.setBackgroundDrawable(null);
			this.tab2.setBackgroundDrawable(null);
		}
		switch(position){
		case 0:
			this.tab1.setTextColor(getResources().getColor(R.color.idola_primary_color_gateway));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			    // Do something for jellybean and above versions
				this.tab1.setBackground(getResources().getDrawable(
						R.drawable.tab_background));
			} else {
				this.tab1.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.tab_background));
			}
			break;
		case 1:
			this.tab2.setTextColor(getResources().getColor(R.color.idola_primary_color_gateway));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			    // Do something for jellybean and above versions
				this.tab2.setBackground(getResources().getDrawable(
						R.drawable.tab_background));
			} else {
				this.tab2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.tab_background));
			}
			break;
		}
		
		viewPager.setCurrentItem(position);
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
			// Settings uses request code 0, the same code as an inbound scan, so onActivityResult
			// tells them apart only by result code 1.
			startActivityForResult(intent, 0);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	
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
		
		Logger.log("onActivityResult! reqCode=>" + reqCode + " resCode=>" + resCode);
		if(reqCode==0) {
			if(resCode==1){
				// The fragment comes from the adapter map, which holds the fragments that the pager
				// shows, new or restored.
				InboundFragment inboundFragment = (InboundFragment) gatewayAdapter
						.getMapFragment().get("InboundFragment");
				// If the extra is absent the barcode is the empty string, which matches only an
				// entry with an empty "labelbag".
				String barcode = intent.getExtras().getString("barcode","");
				
				Logger.log("barcode=>" + barcode);
				// the label list stays null until the gateway list request has succeeded
				for(int i=0;this.jArrayLabel!=null && i<this.jArrayLabel.length();i++){
					try {
						// Entries are checked in order and the first whose "labelbag" equals the
						// barcode wins. Example: barcode "L01" and the entry {labelbag "L01", smu
						// "S1", flight "F1"} lead to updateDetail("L01", "S1", "F1"). An entry
						// that lacks "smu" or "flight" throws, is logged and is skipped.
						JSONObject jobj = this.jArrayLabel.getJSONObject(i);
						if(barcode.equals(jobj.optString("labelbag"))){
							inboundFragment.updateDetail(barcode, jobj.getString("smu"), jobj.getString("flight"));
							return;
						}
			       } catch (JSONException e) {
						e.printStackTrace();
				   }
				}
				// Reached when no entry matched or no list has loaded yet; both buttons only close
				// the alert.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		        alertDialogBuilder.setMessage("SMU Tidak Ditemukan");
		        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface arg0, int arg1) {
		            	
		            }
		        });

		        alertDialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {

		            }
		        });
		
		        // Showing Alert Message
		        AlertDialog alertDialog = alertDialogBuilder.create();
		        alertDialog.show();
			}
		}else if(reqCode==1) {
			if(resCode==1){
				// Unlike request 0, the barcode is added to the outbound page without being
				// checked against jArrayLabel.
				OutboundFragment outboundFragment = (OutboundFragment) gatewayAdapter
						.getMapFragment().get("OutboundFragment");
				String barcode = intent.getExtras().getString("barcode","");
				outboundFragment.addItemListLabel(barcode);
			}
		}
	}
	
	/**
	 * Fixed two-page adapter. Each fragment it shows, whether created here or restored after the
	 * screen is rebuilt, is recorded under its class name so onActivityResult can reach it.
	 */
	public class GatewayPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Keyed by the fragment's simple class name, "InboundFragment" or "OutboundFragment",
		 * which are the keys onActivityResult looks up.
		 */
		private Map<String,Fragment> mapFragment=new HashMap<String,Fragment>();

		public GatewayPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int index) {
			// FragmentPagerAdapter calls this only when its fragment manager holds no fragment for
			// the position. The new fragment is recorded, and instantiateItem then writes down
			// whichever fragment is actually shown.
			Fragment fragment;
			switch(index) {
			case 0:
				mapFragment.put("InboundFragment",new InboundFragment());
				fragment = mapFragment.get("InboundFragment");
				break;
			case 1:
				mapFragment.put("OutboundFragment",new OutboundFragment());
				fragment = mapFragment.get("OutboundFragment");
				break;
			default:
				fragment = null;
				break;
			}

			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The super call returns either the fragment the manager already has for this
			// position, for instance after the activity is recreated, or the one from getItem.
			// Recording it here keeps the map pointing at the shown fragment in both cases.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			mapFragment.put(fragment.getClass().getSimpleName(), fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			// The pager asks only for positions below this count, so it requests only positions 0
			// and 1 from getItem.
			return 2;
		}

		public Map<String,Fragment> getMapFragment() {
			return mapFragment;
		}

		public void setMapFragment(Map<String,Fragment> mapFragment) {
			this.mapFragment = mapFragment;
		}
	}
	
	private void getGatewayList(){

	    // The dialog can be cancelled, but nothing here links cancelling to the request, and both
	    // callbacks dismiss it.
	    final ProgressDialog pd = ProgressDialog.show(this, "", "Loading...");

	    pd.setCancelable(true);

		DataOfflineManager dom=new DataOfflineManager(this,GatewayChildEntity.class);

		
		// The saved user group goes out as "hub_form" and the username as "id".
		SessionManager session = new SessionManager(this);
		HashMap<String, String> user = session.getUserDetails();        
		String userGroup = user.get("usergroup");
		String username = user.get("user_name");
		ConnectionManager conn=new ConnectionManager(this);
		conn.addPostData("hub_form",userGroup);
		conn.addPostData("id",username);
		conn.addPostData("submit","Send");
		conn.setActionMethod(ActionMethod.POST);
		conn.printPostParam();
		conn.setConnectionListener(new ConnectionListener() {
			
			@Override
			public void onRequestFailed(ConnectionManager connectionManager,int requestCode, RequestInfo info) {
				pd.dismiss();
			}
			
			@Override
			public void onRequestComplete(ConnectionManager connectionManager,int requestCode, String resultString) {
				try {
						JSONObject jsonObj = new JSONObject(resultString);
						// Any message other than "success", or a parse error, leaves the previous
						// list as it was and tells of the failure. The dialog is dismissed either way.
						if (jsonObj.getString("message").equals("success")){
							// The array is stored before the rows are parsed and shown, so if that
							// step throws, scans match against the new array while the screen
							// keeps the old list.
							jArrayLabel=jsonObj.getJSONArray("data");
							showGatewayList(JsonUtils.parse(jArrayLabel, GatewayChildEntity.class));
							
						} else {
							Toast.makeText(GatewayActivity.this, "Request is failed", Toast.LENGTH_LONG).show();
						}			
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(GatewayActivity.this, "Request is failed", Toast.LENGTH_LONG).show();
				}
				pd.dismiss();
			}
		});
		conn.request("https://api.courier.example/courier/listcouriersmu");
	}

	/**
	 * Shows the label bags grouped by SMU, in the order they came; a tapped one opens its detail.
	 */
	private void showGatewayList(List<GatewayChildEntity> rows) {
		// The LinkedHashMap keeps groups in the order each smu first appears, and rows keep reply
		// order within a group. Example: (S1,L1), (S2,L2), (S1,L3) give S1:[L1,L3] and S2:[L2].
		Map<String, ArrayList<GatewayChildEntity>> bySmu = new LinkedHashMap<String, ArrayList<GatewayChildEntity>>();
		for (GatewayChildEntity row : rows) {
			if (!bySmu.containsKey(row.getSmu())) bySmu.put(row.getSmu(), new ArrayList<GatewayChildEntity>());
			bySmu.get(row.getSmu()).add(row);
		}
		final GatewayListAdapter listAdapter = new GatewayListAdapter(this, bySmu);
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.gateway_list);
		listView.setAdapter(listAdapter);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPos, int childPos, long id) {
				// Passes the five fields DetailSmuActivity reads; returning true marks the click
				// as handled.
				GatewayChildEntity item = (GatewayChildEntity) listAdapter.getChild(groupPos, childPos);
				Intent intent = new Intent(GatewayActivity.this, DetailSmuActivity.class);
				intent.putExtra("smu", item.getSmu());
				intent.putExtra("labelbag", item.getLabelbag());
				intent.putExtra("org", item.getOrg());
				intent.putExtra("flight", item.getFlight());
				intent.putExtra("otherflight", item.getOtherflight());
				startActivity(intent);
				return true;
			}
		});
	}
}
