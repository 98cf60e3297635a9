package com.calranor.sha.justdance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.ntunisdk.WelcomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the program as its user does: the launcher activity, then the main screen it opens.
 * Run alone (see the README), it prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    /** Launches WelcomActivity and, from the intent it starts, the main screen. */
    public static ActivityController<MainActivity> startMainScreen() {
        ActivityController<WelcomActivity> welcome = Robolectric.buildActivity(WelcomActivity.class).setup();
        assertEquals(true, welcome.get().isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.netease.baidu.MAIN", next.getAction());
        next.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Every text on the screen, one a line, in the order the views stand. */
    public static String screenText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                text.append(screenText(group.getChildAt(i)));
            }
        }
        return text.toString();
    }

    @Test
    public void start() {
        MainActivity main = startMainScreen().get();
        System.out.println("== the main screen shows:");
        System.out.print(screenText(main.getWindow().getDecorView()));
    }
}
