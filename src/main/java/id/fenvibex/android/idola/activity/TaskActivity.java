/*
 * Shows three task lists (progress, delivery and pickup) as pages of a ViewPager under a row of
 * three custom tab TextViews, and filters the visible page's list from a search field in the
 * action bar. onCreate builds the tabs and sets the pager's adapter. It then opens the page given
 * by the int extra "task" (0 when absent) and keeps the tab styling in step with page changes. Tab
 * clicks and page swipes both go through tabTextViewSelected, which restyles the tabs and moves
 * the pager, so the marked tab and the shown page stay matched. Each search keystroke or submit
 * reaches filterTask, which finds the current page's fragment by its pager tag and hands the query
 * to that fragment's adapter filter.
 */
package id.fenvibex.android.idola.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import id.fenvibex.android.idola.R;
import id.fenvibex.android.idola.adapter.MyTaskPagerAdapter;
import id.fenvibex.android.idola.adapter.ProgressViewAdapter;
import id.fenvibex.android.idola.adapter.TaskViewAdapter;
import id.fenvibex.android.idola.fragment.DeliverFragment;
import id.fenvibex.android.idola.fragment.PickupFragment;
import id.fenvibex.android.idola.fragment.ProgressFragment;

@SuppressLint("NewApi")
public class TaskActivity extends AppCompatActivity {
	private ViewPager viewPager;
	private ActionBar actionBar;
	private MyTaskPagerAdapter myTaskAdapter;
	private TextView tab1, tab2, tab3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);
		// customTabSetup must run before tabTextViewSelected, because it assigns the tab1 to tab3
		// fields that method styles. tabTextViewSelected also reads viewPager, so the first
		// selection can only happen once the pager is set below.
		customTabSetup();
		viewPager = (ViewPager) findViewById(R.id.MyTaskPager);
		actionBar = getSupportActionBar();
		customNavigation(actionBar);
		actionBar.setElevation(0);

		myTaskAdapter = new MyTaskPagerAdapter(this.getSupportFragmentManager());

		viewPager.setAdapter(myTaskAdapter);

		// Page index from the starting intent, which is 0 (progress) when the extra is missing.
		// The tabs are styled directly here because the page change listener is added only
		// afterwards and would not see this first move.
		int item = getIntent().getIntExtra("task", 0);
		viewPager.setCurrentItem(item);
		tabTextViewSelected(item);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				tabTextViewSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_task_activity, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		// Both submit and every text change run the filter, so the list narrows as the user types.
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setVisibility(View.VISIBLE);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				filterTask(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				filterTask(newText);
				return true;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	private void filterTask(String query) {
		// An empty query is passed on instead of null; ProgressViewAdapter's filter calls length()
		// on it, and an empty query there restores the full list.
		if (query == null)
			query = "";
		FragmentManager mFragmentManager = getSupportFragmentManager();
		int selectedPage = viewPager.getCurrentItem();
		// Fragments are not kept as fields but looked up through the pager tag, built from the
		// pager's view id and the page index; page 1, for example, gives
		// android:switcher:<MyTaskPager id>:1.
		Fragment fragment = mFragmentManager.findFragmentByTag(getFragmentName(R.id.MyTaskPager, selectedPage));
		// Page order is fixed here: 0 is progress, 1 is delivery and 2 is pickup. The casts rely
		// on the pager adapter placing fragments in that order. The null checks skip filtering
		// while a fragment has no adapter yet.
		switch (selectedPage) {
		case 0:
			ProgressFragment fProgress = (ProgressFragment) fragment;
			ProgressViewAdapter progressAdapter = fProgress.getAdapter();
			if (progressAdapter != null)
				progressAdapter.getFilter().filter(query);
			break;
		case 1:
			DeliverFragment fDelivery = (DeliverFragment) fragment;
			TaskViewAdapter deliveryAdapter = fDelivery.getAdapter();
			if (deliveryAdapter != null)
				deliveryAdapter.getFilter().filter(query);
			break;
		case 2:
			PickupFragment fPickup = (PickupFragment) fragment;
			TaskViewAdapter pickupAdapter = fPickup.getAdapter();
			if (pickupAdapter != null)
				pickupAdapter.getFilter().filter(query);
			break;
		}
	}

	// Tag under which FragmentPagerAdapter stores the fragment of a page
	private String getFragmentName(int viewId, int index) {
		return "android:switcher:" + viewId + ":" + index;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		// Settings is consumed with no further action, while the home (up) button closes the
		// activity.
		case R.id.action_settings:
			return true;
		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	private void customTabSetup() {
		// The labelMyTask array supplies the three tab labels in page order, so it needs at least
		// three entries. Tab 1 starts highlighted to match page 0, and onCreate then restyles the
		// tabs for the requested page.
		String[] tabItems = this.getResources().getStringArray(R.array.labelMyTask);
		tab1 = (TextView) findViewById(R.id.tab_1);
		tab2 = (TextView) findViewById(R.id.tab_2);
		tab3 = (TextView) findViewById(R.id.tab_3);

		tab1.setText(tabItems[0]);
		tab2.setText(tabItems[1]);
		tab3.setText(tabItems[2]);
		tab1.setTextColor(getResources().getColor(R.color.idola_primary_color_light_lv2));
		// setBackground is only available from Jelly Bean on, so older versions use
		// setBackgroundDrawable instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			tab1.setBackground(getResources().getDrawable(R.drawable.tab_background));

		} else {
			tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_background));
		}

		// Clicks go through tabTextViewSelected, which also moves the pager to the matching page.
		tab1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabTextViewSelected(0);
			}
		});
		tab2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabTextViewSelected(1);
			}
		});
		tab3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabTextViewSelected(2);
			}
		});
	}

	/**
	 * All three tabs are first reset to white text with no background, and only the tab for
	 * position then gets the highlight. So for 0 to 2 exactly one tab is marked, and for any other
	 * value none is.
	 */
	private void tabTextViewSelected(int position) {
		tab1.setTextColor(getResources().getColor(R.color.idola_white_color));
		tab2.setTextColor(getResources().getColor(R.color.idola_white_color));
		tab3.setTextColor(getResources().getColor(R.color.idola_white_color));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			tab1.setBackground(null);
			tab2.setBackground(null);
			tab3.setBackground(null);
		} else {
			tab1.setBackgroundDrawable(null);
			tab2.setBackgroundDrawable(null);
			tab3.setBackgroundDrawable(null);
		}
		switch (position) {
		case 0:
			tab1.setTextColor(getResources().getColor(R.color.idola_primary_color_light_lv2));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				tab1.setBackground(getResources().getDrawable(R.drawable.tab_background));
			} else {
				tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_background));
			}
			break;
		case 1:
			tab2.setTextColor(getResources().getColor(R.color.idola_primary_color_light_lv2));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				tab2.setBackground(getResources().getDrawable(R.drawable.tab_background));
			} else {
				tab2.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_background));
			}
			break;
		case 2:
			tab3.setTextColor(getResources().getColor(R.color.idola_primary_color_light_lv2));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				tab3.setBackground(getResources().getDrawable(R.drawable.tab_background));
			} else {
				tab3.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_background));
			}
			break;
		}
		// When called from onPageSelected, the pager already shows this page, so the call moves
		// nothing.
		viewPager.setCurrentItem(position);
	}

	/**
	 * Gives a flat action bar with an up button drawn by ico_header_checklist; its click arrives
	 * in onOptionsItemSelected as android.R.id.home.
	 */
	private void customNavigation(ActionBar actionBar) {
		actionBar.setElevation(0);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ico_header_checklist);
	}
}
