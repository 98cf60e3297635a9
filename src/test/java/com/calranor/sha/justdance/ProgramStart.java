/*
 * Robolectric helpers, shared by the community tests, that bring the app up the way a user would.
 * The order is startServer, then startMainScreen, then waiting for the login; finish undoes both
 * the screen and the server. waitFor drives the main looper while background work runs, and
 * screenText flattens a view tree into its texts for printing.
 */
package com.calranor.sha.justdance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.eplay.EPlayManager;
import com.netease.eplay.LoginManager;
import com.netease.ntunisdk.WelcomActivity;

import eplayserver.CommunityServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Starts the program as its user does: the community server replacement on a free loopback port
 * (the setting eplay.server.port points the app at it), the launcher activity, then the main
 * screen it opens. Run alone (see the README), it prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    /** Starts the community server on a free port and points the app's setting at it. */
    public static void startServer() {
        // Stops any server left over from an earlier test before starting, so only one runs.
        CommunityServer.stop();
        int[] ports;
        try {
            // Port 0 asks for any free port; the first port returned is the one the app is pointed
            // at.
            ports = CommunityServer.start(0);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // Set before the activities are built, so the app finds them when it connects.
        System.setProperty("eplay.server.host", "localhost");
        System.setProperty("eplay.server.port", String.valueOf(ports[0]));
    }

    /** Launches WelcomActivity and, from the intent it starts, the main screen. */
    public static ActivityController<MainActivity> startMainScreen() {
        ActivityController<WelcomActivity> welcome = Robolectric.buildActivity(WelcomActivity.class).setup();
        // The launcher finishes itself once it has started the next screen.
        assertEquals(true, welcome.get().isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.netease.baidu.MAIN", next.getAction());
        // The intent names only an action; giving it the class lets Robolectric build MainActivity
        // from it.
        next.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup runs create, start and resume and makes the activity visible.
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** The whole start: server, launcher, main screen, and the community login finished. */
    public static ActivityController<MainActivity> startLoggedIn() {
        startServer();
        ActivityController<MainActivity> main = startMainScreen();
        assertTrue(EPlayManager.getInstance().isInitialized());
        // The login finishes on other threads, so the looper must be driven until the state
        // reaches 2.
        waitFor(() -> LoginManager.getInstance().getState() == 2);
        return main;
    }

    /** Closes the main screen (which destroys the community SDK) and stops the server. */
    public static void finish(ActivityController<MainActivity> main) {
        // Runs the activity through the rest of its lifecycle before stopping the server it was
        // talking to.
        main.pause().stop().destroy();
        CommunityServer.stop();
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every due main-looper message first, so callbacks posted by background threads
            // arrive before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test after about 10 seconds instead of hanging.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                // Gives background threads time between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Every text on the screen, one a line, in the order the views stand. */
    public static String screenText(View view) {
        if (view instanceof TextView) {
            // Checked first, so a TextView's own text is taken; buttons count too, because they
            // are TextViews.
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Walks depth first in child order, so texts come out in the order the views stand in
            // the tree.
            for (int i = 0; i < group.getChildCount(); i++) {
                text.append(screenText(group.getChildAt(i)));
            }
        }
        return text.toString();
    }

    @Test
    public void start() {
        ActivityController<MainActivity> main = startLoggedIn();
        System.out.println("== the main screen shows:");
        // The decor view is the window's root, so this covers everything on screen.
        System.out.print(screenText(main.get().getWindow().getDecorView()));
        System.out.println("== the community user: " + EPlayManager.getInstance().getUserInfo());
        finish(main);
    }
}
