package com.caltania.www;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.caltania.www.server.ApiServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The start: does the host's part. Starts the API stand-in, launches the manifest's launcher
 * activity under Robolectric through MyApplication, follows the splash to the screen it opens and
 * prints what that screen shows.
 */
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Nested, so surefire does not run it as a test. */
    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            ApiServer server = ApiServer.start();
            try {
                Activity screen = launchFromLauncher();
                System.out.println("== " + screen.getClass().getSimpleName());
                System.out.println(TestSupport.visibleTexts(screen.getWindow().getDecorView()));
            } finally {
                server.stop();
            }
        }
    }

    /** Launches the MAIN/LAUNCHER activity and returns the screen the splash goes on to. */
    @SuppressWarnings("unchecked")
    public static Activity launchFromLauncher() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        Activity splash = TestSupport.start(cls, main);
        TestSupport.waitUntil(splash::isFinishing);
        return TestSupport.follow(splash);
    }
}
