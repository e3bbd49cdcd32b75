package com.caltania.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltania.www.server.ApiServer;
import com.caltania.www.ui.home.MainActivity;
import com.caltania.www.ui.user.GuideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstLaunchShowsTheGuideAndTheNextTheHomeTab() throws Exception {
        Activity first = Start.launchFromLauncher();
        assertEquals(GuideActivity.class, first.getClass());

        Activity next = Start.launchFromLauncher();
        assertEquals(MainActivity.class, next.getClass());
        assertTrue(((android.widget.RadioButton) next.findViewById(R.id.rb_home_index)).isChecked());
    }
}
