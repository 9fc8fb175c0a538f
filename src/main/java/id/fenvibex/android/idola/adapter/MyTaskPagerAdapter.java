/*
 * Builds the three My Task pages on demand for the ViewPager, in the order Progress, Deliver,
 * Pickup.
 */
package id.fenvibex.android.idola.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import id.fenvibex.android.idola.fragment.DeliverFragment;
import id.fenvibex.android.idola.fragment.PickupFragment;
import id.fenvibex.android.idola.fragment.ProgressFragment;

/**
 * The pages of My Task, in the order TaskActivity.filterTask casts them.
 */
public class MyTaskPagerAdapter extends FragmentPagerAdapter {

    public MyTaskPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        switch (index) {
            case 0:
                return new ProgressFragment();
            case 1:
                return new DeliverFragment();
            // Any index other than 0 or 1 gives Pickup; with getCount at 3, that is only index 2.
            default:
                return new PickupFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
