/*
 * Covers the login screen and the home screen it leads to, all against the recording test server.
 * A good login stores the session and home routes each button to the right screen and tab. Bad
 * input, a refused password, no network and no reply each end in a message, with no request sent
 * or no session stored.
 */
package id.fenvibex.android.idola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import id.fenvibex.android.idola.activity.GatewayActivity;
import id.fenvibex.android.idola.activity.HomeActivity;
import id.fenvibex.android.idola.activity.IdolaSettingActivity;
import id.fenvibex.android.idola.activity.TaskActivity;
import id.fenvibex.android.idola.manager.SessionManager;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
    /**
     * Login endpoint path, used to count the requests that reached the server.
     */
    private static final String LOGIN = "/courier/logincourier";

    @Test
    public void goodLoginSavesSessionAndHomeOpensEachScreen() {
        // A good login leaves the user's fields in the session, and the home header shows the full
        // name followed by the user name in brackets.
        Activity home = login("kurir1", "rahasia1");
        assertTrue(home instanceof HomeActivity);
        Map<String, String> user = new SessionManager(context).getUserDetails();
        assertEquals("kurir1", user.get("user_name"));
        assertEquals("Budi Santoso", user.get("full_name"));
        assertEquals("7", user.get("id_user"));
        assertEquals("COURIER", user.get("usergroup"));
        assertEquals("Budi Santoso (kurir1)", text(home, R.id.home_user));

        // The three arrays are read together by index: button i must open screens[i] with the
        // "task" extra tabs[i]. Progress, deliver and pickup open tabs 0 to 2 of the task screen;
        // inbound and outbound open tabs 0 and 1 of the gateway.
        int[] buttons = {R.id.home_progress, R.id.home_deliver, R.id.home_pickup, R.id.home_inbound, R.id.home_outbound};
        Class<?>[] screens = {TaskActivity.class, TaskActivity.class, TaskActivity.class, GatewayActivity.class, GatewayActivity.class};
        int[] tabs = {0, 1, 2, 0, 1};
        for (int i = 0; i < buttons.length; i++) {
            click(home, buttons[i]);
            // getNextStartedActivity removes each intent it returns, so every pass checks only
            // what its own click opened.
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // The default of -1 would show up if the extra were missing.
            assertEquals(tabs[i], opened.getIntExtra("task", -1));
        }
        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertEquals(IdolaSettingActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefused() {
        Activity login = launch();
        type(login, R.id.loginParam1, "kurir1");
        type(login, R.id.loginParam2, "salah");
        click(login, R.id.buttonLogin);
        await(() -> server.received(LOGIN).size() == 1 && ShadowAlertDialog.getLatestAlertDialog() != null
                && "Invalid Username or Password".equals(dialogMessage()));
        // A refused login opens no next screen and stores no user name.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertEquals(null, new SessionManager(context).getUserDetails().get("user_name"));
    }

    @Test
    public void invalidInputSendsNothing() {
        Activity login = launch();
        // With only the password filled, the empty user name is reported first.
        type(login, R.id.loginParam2, "rahasia1");
        click(login, R.id.buttonLogin);
        assertTrue(ShadowToast.showedToast("Username is empty"));
        type(login, R.id.loginParam1, "kurir1");
        // "rahasia12345" is 12 characters, over the limit of 10, so it is refused locally.
        type(login, R.id.loginParam2, "rahasia12345");
        click(login, R.id.buttonLogin);
        assertEquals("Password length is between 0 and 10 alphanumeric characters", ShadowToast.getTextOfLatestToast());
        // Neither invalid attempt reaches the server.
        assertEquals(0, server.received(LOGIN).size());
    }

    @Test
    public void offlineShowsOnlyNoInternet() {
        // Both fields are empty, yet exactly one toast appears, the network one, so the network
        // check comes before input checks.
        setOnline(false);
        Activity login = launch();
        click(login, R.id.buttonLogin);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.received(LOGIN).size());
    }

    @Test
    public void noReplyShowsConnectionProblem() {
        // The stopped server gives no reply, which ends in the connection problem dialog.
        server.stop();
        Activity login = launch();
        type(login, R.id.loginParam1, "kurir1");
        type(login, R.id.loginParam2, "rahasia1");
        click(login, R.id.buttonLogin);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Connection Problem, Please Try Again.".equals(dialogMessage()));
    }

    @Test
    public void helpNumberIsDialled() {
        Activity login = launch();
        // The help text shows the number from resources, and tapping it starts a call intent whose
        // data is that number as a tel: URI.
        assertEquals(context.getString(R.string.help_number), text(login, R.id.help2));
        click(login, R.id.help2);
        Intent call = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + context.getString(R.string.help_number), call.getDataString());
    }
}
