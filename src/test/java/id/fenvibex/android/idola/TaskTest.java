/*
 * Checks the task screen's three tabs: progress, which merges deliveries and pickups, then deliver
 * and pickup. openTask opens a tab from a home button, and list, shown and cities read a tab's
 * list through its adapter. The tests cover ordering, lazy loading of the third tab, lists served
 * from storage when offline, search filtering, row taps and tab selection kept in step with the
 * pager. Pickup toasts are checked after the screen is left.
 */
package id.fenvibex.android.idola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import id.fenvibex.android.idola.activity.CompanyActivity;
import id.fenvibex.android.idola.activity.TaskActivity;
import id.fenvibex.android.idola.entity.PacketProgress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TaskTest extends AppTestBase {
    /**
     * The button decides the tab the task screen opens on.
     */
    private TaskActivity openTask(Activity home, int button) {
        click(home, button);
        return (TaskActivity) next(home);
    }

    /**
     * Page 0 holds progress, 1 deliver and 2 pickup.
     */
    private ListView list(TaskActivity task, int page) {
        return (ListView) page(task, page).findViewById(R.id.list);
    }

    private List<String> shown(TaskActivity task, int page) {
        ListView list = list(task, page);
        return rows(list.getAdapter(), list);
    }

    /**
     * The items are cast to PacketProgress, so this only fits the progress tab.
     */
    private List<String> cities(ListView list) {
        List<String> cities = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            cities.add(((PacketProgress) list.getAdapter().getItem(i)).getCityname());
        }
        return cities;
    }

    @Test
    public void progressMergesDeliveriesAndPickupsByCity() {
        TaskActivity task = openTask(login("kurir1", "rahasia1"), R.id.home_progress);
        await(() -> list(task, 0).getAdapter().getCount() == 5);
        // Five merged rows ordered by city. A delivery row shows receiver and address; a pickup
        // row shows account, company and city.
        assertEquals(Arrays.asList("BANDUNG", "JAKARTA", "MEDAN", "SURABAYA", "YOGYAKARTA"), cities(list(task, 0)));
        assertEquals("Dedi Kurniawan|Jl. Dago No. 88", shown(task, 0).get(0));
        assertEquals("ACC-620 - PT Kopi Nusantara|JAKARTA", shown(task, 0).get(1));
    }

    @Test
    public void newPickupsAreToldEvenOnceTheScreenIsLeft() {
        Activity home = login("kurir1", "rahasia1");
        click(home, R.id.home_progress);
        // The screen is left while this thread holds the server object's lock, and pickup toasts
        // must still appear afterwards.
        synchronized (server) {
            leave(next(home));
        }
        // Only the first toast needs waiting for; the second is already shown by then.
        await(() -> ShadowToast.showedToast("New Pickup : RF-2001"));
        assertTrue(ShadowToast.showedToast("New Pickup : RF-2002"));
    }

    @Test
    public void deliverAndPickupTabsListTheirs() {
        TaskActivity task = openTask(login("kurir1", "rahasia1"), R.id.home_deliver);
        await(() -> shown(task, 1).size() == 3);
        assertEquals(Arrays.asList("Rina Wulandari|Jl. Darmo Permai III No. 12", "Dedi Kurniawan|Jl. Dago No. 88",
                "Siti Nurhaliza|Jl. Gatot Subroto No. 45"), shown(task, 1));
        click(task, R.id.tab_3);
        // The pickup tab's fragment is made only once shown, under the tag FragmentPagerAdapter
        // gives position 2: "android:switcher:" plus pager id plus ":2".
        await(() -> task.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.MyTaskPager + ":2") != null
                && shown(task, 2).size() == 2);
        assertEquals(Arrays.asList("ACC-620 - PT Kopi Nusantara|JAKARTA", "ACC-731 - Batik Larasati|YOGYAKARTA"),
                shown(task, 2));
    }

    @Test
    public void offlineEachTabListsWhatItsLastLoadStored() {
        Activity home = login("kurir1", "rahasia1");
        TaskActivity online = openTask(home, R.id.home_pickup);
        await(() -> shown(online, 1).size() == 3 && shown(online, 2).size() == 2);
        // Showing tab 1 makes sure the progress list has loaded too, so all three tabs have stored
        // data before going offline.
        click(online, R.id.tab_1);
        await(() -> list(online, 0).getAdapter().getCount() == 5);

        setOnline(false);
        // The request count taken now must not grow. Offline, every tab reads its stored list
        // right away, without a wait.
        int requests = server.received("/courier/listcouriersdr").size();
        TaskActivity offline = openTask(home, R.id.home_progress);
        assertEquals(Arrays.asList("BANDUNG", "JAKARTA", "MEDAN", "SURABAYA", "YOGYAKARTA"), cities(list(offline, 0)));
        assertEquals(3, shown(offline, 1).size());
        click(offline, R.id.tab_3);
        assertEquals(2, shown(offline, 2).size());
        assertEquals(requests, server.received("/courier/listcouriersdr").size());
    }

    @Test
    public void searchNarrowsTheVisibleList() {
        TaskActivity task = openTask(login("kurir1", "rahasia1"), R.id.home_deliver);
        await(() -> shown(task, 1).size() == 3);
        // One SearchView serves the screen; it is found in the window's view tree.
        SearchView search = find(task.getWindow().getDecorView(), SearchView.class);
        // "DAGO" matches an address written in mixed case, and "yogya" a city in capitals, so
        // matching ignores case.
        search.setQuery("DAGO", false);
        await(() -> shown(task, 1).size() == 1);
        assertEquals("Dedi Kurniawan|Jl. Dago No. 88", shown(task, 1).get(0));
        // An empty query brings back all three rows.
        search.setQuery("", false);
        await(() -> shown(task, 1).size() == 3);

        // The same search filters the progress tab once it is shown.
        click(task, R.id.tab_1);
        await(() -> list(task, 0).getAdapter().getCount() == 5);
        search.setQuery("yogya", false);
        await(() -> list(task, 0).getAdapter().getCount() == 1);
    }

    @Test
    public void tappingAProgressRowOpensItsUpdate() {
        TaskActivity task = openTask(login("kurir1", "rahasia1"), R.id.home_progress);
        await(() -> list(task, 0).getAdapter().getCount() == 5);
        ListView list = list(task, 0);
        // Row 0 is a delivery: it opens the update screen with its hawb, receiver and an int
        // id_form of 102.
        list.performItemClick(null, 0, 0);
        Intent delivery = shadowOf(task).getNextStartedActivity();
        assertEquals(CompanyActivity.class.getName(), delivery.getComponent().getClassName());
        assertEquals("HWB1002", delivery.getStringExtra("hawb"));
        assertEquals("Dedi Kurniawan", delivery.getStringExtra("rcv_name"));
        assertEquals(102, delivery.getExtras().getInt("id_form"));
        // Row 1 is a pickup: it carries no hawb, but a booking number and id 201.
        list.performItemClick(null, 1, 1);
        Intent pickup = shadowOf(task).getNextStartedActivity();
        assertEquals(null, pickup.getStringExtra("hawb"));
        assertEquals("BK-2001", pickup.getStringExtra("numberbook"));
        assertEquals(201, pickup.getExtras().getInt("id_form"));
        // With a search on, a row opens the item that it shows.
        find(task.getWindow().getDecorView(), SearchView.class).setQuery("yogya", false);
        await(() -> list.getAdapter().getCount() == 1);
        // Position 0 of the filtered list must give the filtered item, BK-2002, not the first
        // unfiltered row.
        list.performItemClick(null, 0, 0);
        assertEquals("BK-2002", shadowOf(task).getNextStartedActivity().getStringExtra("numberbook"));
    }

    @Test
    public void tabTapsAndSwipesStayInStep() {
        TaskActivity task = openTask(login("kurir1", "rahasia1"), R.id.home_progress);
        ViewPager pager = (ViewPager) task.findViewById(R.id.MyTaskPager);
        // A tab tap moves the pager and colours that tab; moving the pager moves the colour to the
        // matching tab and off the old one.
        int selected = context.getResources().getColor(R.color.idola_primary_color_light_lv2);
        click(task, R.id.tab_2);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selected, ((TextView) task.findViewById(R.id.tab_2)).getCurrentTextColor());
        pager.setCurrentItem(2);
        idle();
        assertEquals(selected, ((TextView) task.findViewById(R.id.tab_3)).getCurrentTextColor());
        assertTrue(selected != ((TextView) task.findViewById(R.id.tab_2)).getCurrentTextColor());
    }

    /**
     * Depth-first, parent before children, returning the first view of the type, or null if none
     * is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
