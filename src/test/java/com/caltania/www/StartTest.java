/*
 * Launches the app from its launcher entry against the server that ServerTest starts, and checks
 * the exception handler that the application installs. Both launches in the first test run through
 * Start.launchFromLauncher. The first goes to the guide and the second to the main screen, so the
 * choice depends on state left by the earlier launch in the same test.
 */
package com.caltania.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltania.www.ui.home.MainActivity;
import com.caltania.www.ui.user.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {

    @Test
    public void firstLaunchShowsTheGuideAndTheNextTheHomeTab() throws Exception {
        Activity first = Start.launchFromLauncher();
        assertEquals(GuideActivity.class, first.getClass());

        Activity next = Start.launchFromLauncher();
        assertEquals(MainActivity.class, next.getClass());
        // The home tab's RadioButton is the one checked when MainActivity opens after the guide.
        assertTrue(((android.widget.RadioButton) next.findViewById(R.id.rb_home_index)).isChecked());
    }

    @Test
    public void anUncaughtExceptionIsHandedOnToTheHandlerInstalledBefore() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // The recording handler is installed before onCreate so that it is the one the app's
        // handler finds and passes exceptions on to. finally restores the earlier handler so other
        // tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        try {
            // The application's start installs its handler over the one found.
            RuntimeEnvironment.getApplication().onCreate();
            RuntimeException crash = new IllegalStateException("crash");
            // An exception thrown on a separate thread reaches the default handler. join waits for
            // that thread, so handedOn is filled before the assertion.
            Thread thread = new Thread(() -> {
                throw crash;
            });
            thread.start();
            thread.join();
            assertEquals(Arrays.asList(crash), handedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
