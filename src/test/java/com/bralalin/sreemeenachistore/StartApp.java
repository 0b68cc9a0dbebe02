/*
 * Runs the app in Robolectric from its launcher activity and prints the visible text of each
 * screen it reaches. When the email system property is set, start() fills in and clicks the
 * sign-in form. It then shows the activity that the click started, or prints the sign-in screen
 * again if none started. Before a view tree is read, each step lets the main looper run through
 * idle().
 */
package com.bralalin.sreemeenachistore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start (see README): launches the manifest's launcher activity in Robolectric on the store's
 * data and prints what the screen shows; with -Demail=... it signs in and prints the next screen.
 * Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Robolectric does not create the manifest's content providers by itself, so Picasso's
        // provider is set up here before a screen can ask Picasso for images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = show(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);

        String email = System.getProperty("email");
        if (email != null) {
            ((TextView) screen.findViewById(R.id.signInEmail)).setText(email);
            ((TextView) screen.findViewById(R.id.signInPassword)).setText(System.getProperty("password", "start"));
            screen.findViewById(R.id.signInButton).performClick();
            idle();
            // Takes the first intent queued since the click. Null means the click started no
            // activity, so the sign-in screen is printed again.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                print(screen);
            } else {
                show(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            }
        }
    }

    private static Activity show(Class<? extends Activity> activity, Intent intent) {
        Activity screen = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        print(screen);
        return screen;
    }

    private static void print(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // A fixed size of 1080 by 4000 pixels gives every view a layout. The tall height lets
        // lists that create item views only while laying out create more rows than a phone-sized
        // screen would.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        idle();
        System.out.println("=== " + screen.getClass().getSimpleName());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // An invisible or gone view skips its whole subtree. An EditText prints as [hint: text],
        // and a field without a hint shows the word null there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println("[" + field.getHint() + ": " + field.getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void idle() {
        // Advances the main looper's clock by 200 ms and runs every task due by then, delayed
        // posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
