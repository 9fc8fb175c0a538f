package id.fenvibex.android.idola;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvibex.android.manager.ConnectionManager;

import org.junit.Test;

/**
 * The phone, for README's start command: with the courier server stand-in on a free local port,
 * starts the app from its manifest's launcher activity and prints what the screen shows. Its
 * name keeps it out of the test command.
 */
public class AppHost extends AppTestBase {
    @Test
    public void start() {
        System.out.println("Courier server stand-in: " + System.getProperty(ConnectionManager.SERVER_PROPERTY));
        Activity screen = launch();
        System.out.println("Screen " + screen.getClass().getSimpleName() + ":");
        print(screen.getWindow().getDecorView());
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView label = (TextView) view;
            if (label.getText().length() > 0) System.out.println("  " + label.getText());
            else if (label.getHint() != null) System.out.println("  [" + label.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
