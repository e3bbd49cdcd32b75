/*
 * Robolectric tests of three ways a session ends: a second login of the same account sent straight
 * to the test server, an IM connection status of KICKED_OFFLINE_BY_OTHER_CLIENT, and two back
 * presses on MainActivity. The class extends ServerTest, and setUp rebuilds the IM helper before
 * each test so that no state carries over from the test before. Tests start screens through
 * TestSupport helpers, log in through AccountsTest.logIn, and read dialogs, toasts and started
 * activities back from Robolectric shadows.
 */
package com.caltania.www.ui.user;

import static com.caltania.www.TestSupport.follow;
import static com.caltania.www.TestSupport.start;
import static com.caltania.www.TestSupport.waitUntil;
import static com.caltania.www.ui.user.AccountsTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.ServerTest;
import com.caltania.www.server.ApiServer;
import com.caltania.www.ui.home.MainActivity;
import com.caltania.www.util.IMUtil;
import com.caltania.www.util.MyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        // IMUtil keeps its first instance (one application a process); the runner keeps statics between tests.
        IMUtil.mRongCloudInstance = null;
        // Init runs only after the field is cleared, so each test gets an IM instance built for
        // the current test's application rather than the one kept from the first test.
        IMUtil.init(RuntimeEnvironment.getApplication());
    }

    /** Job 8: after the same account logs in on another device, the next request asks to log in again. */
    @Test
    public void expiredSessionShowsLoginBackDialogThatOpensLogin() throws Exception {
        // This is the first device: the app's own login flow, which leaves the app holding a
        // session for this account.
        logIn("13800000001");
        // The second device is a bare HTTP login to the same API the app uses, made outside the
        // app, so the app's session is the one that goes stale.
        HttpURLConnection other = (HttpURLConnection) new URL(ApiServer.BASE + "Member/UserLogin").openConnection();
        other.setDoOutput(true);
        try (OutputStream out = other.getOutputStream()) {
            // The body is form-encoded with the same account and password that logIn used.
            out.write("account=13800000001&password=123456".getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the reply, so the second login has
        // finished before the profile screen makes its own request.
        assertEquals(200, other.getResponseCode());

        // This screen's request is the first one the app makes after the session went stale.
        Activity profile = start(PersonalDetailsActivity.class, new Intent());
        // The dialog appears only after an asynchronous reply, so the test polls. It also checks
        // for dialog_login so that some other dialog being the latest one is not mistaken for the
        // login-back dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_login).performClick();
        assertFalse(dialog.isShowing());
        // The login screen is started by the profile activity the dialog belongs to, so its shadow
        // records the start.
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 9: IM reports the account signed in elsewhere: push stops, the user is logged out and sent to login. */
    @Test
    public void kickedOfflineByOtherClientLogsOutToLogin() throws Exception {
        Activity main = logIn("13800000001");
        assertEquals("u1", RongIM.getCurrentUserId());
        // This is a control case. Losing the network must neither log the user out nor start any
        // screen.
        RongIM.changeStatus(ConnectionStatus.NETWORK_UNAVAILABLE);
        assertTrue(MyUtil.onlyCheckUserIsLogin());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Only this status ends the session. It must stop push, clear the IM user and the stored
        // user info, and leave the check reporting "not logged in".
        RongIM.changeStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
        assertNull(RongIM.getCurrentUserId());
        assertNull(MyApplication.getsInstance().getUserInfo());
        assertFalse(MyUtil.onlyCheckUserIsLogin());
        // The login screen is the activity that main started after it was kicked offline.
        Activity login = follow(main);
        assertEquals(LoginActivity.class, login.getClass());
        TextView tip = login.findViewById(R.id.kicked_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("您的账号已在其他设备登录，请重新登录", tip.getText().toString());
    }

    /**
     * Both key events are sent because Activity starts tracking the back key on ACTION_DOWN and
     * calls onBackPressed only on the matching ACTION_UP.
     */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Job 10: the first back on the main screen only warns; a second within three seconds leaves. */
    @Test
    public void backTwiceLeavesTheMainScreen() throws Exception {
        Activity main = start(MainActivity.class, new Intent());
        back(main);
        assertEquals("再按一次返回键退出我问医", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Robolectric's clock does not move by itself, so this second press falls within the
        // three-second window after the first.
        back(main);
        assertTrue(main.isFinishing());
    }
}
