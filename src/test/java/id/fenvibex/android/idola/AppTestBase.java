package id.fenvibex.android.idola;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenvibex.android.manager.ConnectionManager;

import com.sun.net.httpserver.HttpServer;

import courier.CourierServer;

import id.fenvibex.android.idola.common.IdolaSettings;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Runs the app as the phone would, from its launcher activity, against the courier server
 * stand-in on a free local port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected CourierServer server;
    private HttpServer pages;
    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();
    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = new CourierServer("stubs/courier/courier-data.json");
        System.setProperty(ConnectionManager.SERVER_PROPERTY, "http://127.0.0.1:" + server.start());
        restartApp();
    }

    /** Drops the settings instance, which outlives a screen, as a new start of the app does. */
    protected void restartApp() throws Exception {
        Field instance = IdolaSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
        if (pages != null) pages.stop(0);
    }

    /** Points the app at a server that answers every request with a web page, not JSON. */
    protected void serveWebPages() throws Exception {
        pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pages.createContext("/", exchange -> {
            byte[] page = "<html><body>Service Unavailable</body></html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        pages.start();
        System.setProperty(ConnectionManager.SERVER_PROPERTY, "http://127.0.0.1:" + pages.getAddress().getPort());
    }

    /** Starts the manifest's launcher activity. */
    protected Activity launch() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    protected Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            screens.put(controller.get(), controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Closes the screen, as leaving it does. */
    protected void leave(Activity activity) {
        screens.get(activity).pause().stop().destroy();
    }

    /** Turns the phone: the screen is built again from its saved state. */
    protected Activity rotate(Activity activity) {
        ActivityController<? extends Activity> controller = screens.remove(activity).recreate();
        screens.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** Opens the screen that activity started last. */
    protected Activity next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return start(intent);
    }

    /** Logs in from the app's start and opens the home screen. */
    protected Activity login(String username, String password) {
        Activity login = launch();
        type(login, R.id.loginParam1, username);
        type(login, R.id.loginParam2, password);
        click(login, R.id.buttonLogin);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    /** The view of a ViewPager page of the screen, as FragmentPagerAdapter tags it. */
    protected View page(Activity activity, int index) {
        String tag = "android:switcher:" + R.id.MyTaskPager + ":" + index;
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last. */
    protected String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as replies arrive from other threads. */
    protected void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Runs the main looper for that many milliseconds, as replies from other threads arrive. */
    protected void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() >= end);
    }

    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        NetworkInfo info = online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        if (online) shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** The rows that a list shows, each as its texts joined by "|". */
    protected List<String> rows(ListAdapter adapter, ViewGroup parent) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(texts(adapter.getView(i, null, parent)));
        }
        return rows;
    }

    protected String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                if (child.isEmpty()) continue;
                if (texts.length() > 0) texts.append('|');
                texts.append(child);
            }
        }
        return texts.toString();
    }
}
