/*
 * Robolectric tests of the personal settings screens against the ServerTest server: the settings
 * page (version, cache size and clearing, update check, links to help, password and sound, and
 * sign-out), the change-password form with its field checks, and the sound switches with the
 * volume bar. Dialogs are driven through ShadowDialog and the app's CommonDialog, and server
 * replies are awaited with waitUntil or settle. Results are read from toasts, view texts, the
 * server's JSON state, stored key-values and shared preferences. The sign-out part checks that
 * login data, the IM user and push are cleared, and that the app restarts on a fresh task.
 */
package com.caltania.www.ui.personal;

import static com.caltania.www.TestSupport.follow;
import static com.caltania.www.TestSupport.loginOnScreen;
import static com.caltania.www.TestSupport.settle;
import static com.caltania.www.TestSupport.start;
import static com.caltania.www.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.baseline.util.KVDBHelper;
import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.ServerTest;
import com.caltania.www.ui.home.MainActivity;
import com.caltania.www.ui.personal.settings.ChangePassWordActivity;
import com.caltania.www.ui.personal.settings.HelpActivity;
import com.caltania.www.ui.personal.settings.SoundSettingActivity;
import com.caltania.www.ui.user.AccountsTest;
import com.caltania.www.ui.view.dialog.CommonDialog;
import com.caltania.www.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import io.rong.imkit.RongIM;
import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Asserts that the latest dialog is showing, so a tap never goes to a stale, dismissed dialog.
     * It then settles so the work behind the click is done before the caller asserts.
     */
    private static void tapDialog(int id) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(id).performClick();
        settle();
    }

    @Test
    public void settingsShowVersionClearCacheCheckUpdateHelpAndSignOut() throws Exception {
        loginOnScreen("13800000001", "123456");
        assertEquals("u1", RongIM.getCurrentUserId());
        Context app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "pic.jpg"))) {
            // 3 × 1024 = 3072 bytes in the cache directory, which the settings page shows as
            // "3.00KB".
            out.write(new byte[3 * 1024]);
        }
        SettingActivity a = start(SettingActivity.class, null);
        assertEquals("当前版本1.0", text(a, R.id.setting_version));
        assertEquals("3.00KB", text(a, R.id.tv_cachesize));

        a.findViewById(R.id.clear_cache_layout).performClick();
        tapDialog(R.id.yes_btn);
        // After clearing, the size text is "0K" rather than "0.00KB".
        assertEquals("0K", text(a, R.id.tv_cachesize));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.update_layout).performClick(); // the seed's version is the installed one
        waitUntil(() -> "已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        // Raises the server's first version entry to 1.0.1, above the installed 1.0, so the next
        // check offers an update.
        server.state().getAsJsonArray("versions").get(0).getAsJsonObject().addProperty("version", "1.0.1");
        a.findViewById(R.id.update_layout).performClick();
        waitUntil(CommonDialog::isShowing);
        assertEquals("有新版本 V1.0.1，是否马上更新", ((TextView) CommonDialog.dialog.findViewById(R.id.tip_txt)).getText().toString());
        // With activity checking on, startActivity fails for an intent that no activity resolves,
        // so the resolver registered below is what lets the VIEW intent open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no stock browser here: another one opens the link
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        // The resolver matches only this exact apk URL, so the assertion below also proves the
        // dialog builds the download link from the server's data.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:18080/files/caltania.apk")), browser);
        CommonDialog.dialog.findViewById(R.id.yes_btn).performClick();
        // Checking is turned off again so that the later screen starts need no resolvers.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertEquals("http://127.0.0.1:18080/files/caltania.apk", shadowOf(a).getNextStartedActivity().getDataString());

        a.findViewById(R.id.help_layout).performClick();
        // follow returns the activity the click started; the help, password and sound entries each
        // open their own screen.
        assertEquals(HelpActivity.class, follow(a).getClass());
        a.findViewById(R.id.purchasing_card).performClick();
        assertEquals(ChangePassWordActivity.class, follow(a).getClass());
        a.findViewById(R.id.sound_setting_layout).performClick();
        assertEquals(SoundSettingActivity.class, follow(a).getClass());

        a.findViewById(R.id.sign_out_btn).performClick();
        tapDialog(R.id.alert_negative); // cancelled: still logged in
        assertNotNull(MyApplication.getsInstance().getUserInfo());
        a.findViewById(R.id.sign_out_btn).performClick();
        tapDialog(R.id.alert_positive);
        assertNull(MyApplication.getsInstance().getUserInfo());
        // The default passed is true, so reading false proves that sign-out wrote the flag and did
        // not just leave it unset.
        assertFalse(new KVDBHelper().getBoolean("isLogin", true));
        assertNull(new KVDBHelper().getString("passWord", null));
        assertNull(RongIM.getCurrentUserId());
        // Sign-out also stops push and disconnects the IM user, so push stops and no current IM
        // user id remains.
        assertTrue(JPushInterface.isPushStopped(a));
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly NEW_TASK | CLEAR_TASK, so the main screen opens with the old
        // back stack cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        Activity main = start(MainActivity.class, next);
        main.findViewById(R.id.rb_home_me).performClick(); // logged out: the tab asks for a login
        assertEquals("需登录系统才能继续操作！是否立即登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_message)).getText().toString());

        // A settings page opened while logged out shows no sign-out dialog: the latest dialog
        // stays the one from the main screen.
        SettingActivity guest = start(SettingActivity.class, null);
        Dialog last = ShadowDialog.getLatestDialog();
        guest.findViewById(R.id.sign_out_btn).performClick(); // nothing to sign out of
        assertEquals(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void changePasswordRefusesAMismatchAndTheNewOneLogsIn() throws Exception {
        loginOnScreen("13800000001", "123456");
        ChangePassWordActivity a = start(ChangePassWordActivity.class, null);
        ((EditText) a.findViewById(R.id.input_tel_email)).setText("13800000001");
        a.findViewById(R.id.get_verification_code).performClick();
        // The send button is disabled once the code is sent and the countdown starts, so the test
        // waits for that before it reads the code from the server.
        waitUntil(() -> !a.findViewById(R.id.get_verification_code).isEnabled());
        String code = AccountsTest.sentCode(server); // the code the user receives
        ((EditText) a.findViewById(R.id.input_verification_code)).setText(code);
        ((EditText) a.findViewById(R.id.input_password)).setText("654321");
        ((EditText) a.findViewById(R.id.input_again_password)).setText("654322");
        // 654321 and 654322 differ, and the toast is checked at once with no waiting, so the
        // mismatch is refused on the device before any request is sent.
        a.findViewById(R.id.register_btn).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.input_again_password)).setText("654321");
        a.findViewById(R.id.register_btn).performClick();
        // The password change goes through the server, so the test waits until the screen
        // finishes.
        waitUntil(a::isFinishing);
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());

        // loginOnScreen returns the toast text, and the old password 123456 is now refused.
        assertEquals("密码错误", loginOnScreen("13800000001", "123456"));
        loginOnScreen("13800000001", "654321");
        assertEquals("u1", MyApplication.getsInstance().getUserInfo().getUid());
    }

    @Test
    public void changePasswordChecksEachField() throws Exception {
        // No one is logged in here, so every check runs from a fresh form.
        ChangePassWordActivity a = start(ChangePassWordActivity.class, null);
        EditText account = a.findViewById(R.id.input_tel_email), code = a.findViewById(R.id.input_verification_code);
        View send = a.findViewById(R.id.get_verification_code), done = a.findViewById(R.id.register_btn);
        // The empty account is caught first, before any format check.
        send.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Seven digits is too short, and it fails the format check on the device.
        account.setText("1380000");
        send.performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // A well-formed but unknown number is refused by the server, hence the wait for the toast.
        account.setText("13700000009");
        send.performClick();
        waitUntil(() -> "该账号未注册".equals(ShadowToast.getTextOfLatestToast()));
        account.setText("13800000001");
        ((EditText) a.findViewById(R.id.input_password)).setText("654321");
        ((EditText) a.findViewById(R.id.input_again_password)).setText("654321");
        code.setText("2048"); // no code was sent: the server refuses it
        done.performClick();
        waitUntil(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // With the code cleared, the missing code is caught on the device, with no request.
        code.setText("");
        done.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        send.performClick();
        waitUntil(() -> !send.isEnabled()); // sent: the count down runs
        code.setText(AccountsTest.sentCode(server));
        ((EditText) a.findViewById(R.id.input_password)).setText("12345");
        done.performClick();
        assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());
        loginOnScreen("13800000001", "123456"); // the refused code reset nothing
        assertEquals("u1", MyApplication.getsInstance().getUserInfo().getUid());
    }

    @Test
    public void soundSwitchesAreKeptAcrossOpeningsAndTheBarSetsTheVolume() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The stream volume starts at 5, the value the bar will step down from.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        SoundSettingActivity a = start(SoundSettingActivity.class, null);
        CheckBox voice = a.findViewById(R.id.reminder_on_off), shock = a.findViewById(R.id.shock_on_off);
        // With no saved preference, both switches start checked.
        assertTrue(voice.isChecked() && shock.isChecked()); // both on at first
        voice.performClick();
        // The voice switch is saved at once as the string "false" under the "isVoiceOPen" key of
        // the "state" preferences.
        assertEquals("false", SharedPreferencesUtil.loadString(a, "state", "isVoiceOPen"));
        SeekBar bar = a.findViewById(R.id.set_voice_size);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        // Two DPAD_LEFT presses take the volume from 5 to 3, so each key step changes the music
        // stream by one unit.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, down); // the user turns it down two steps
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, down);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        a.finish();

        SoundSettingActivity b = start(SoundSettingActivity.class, null);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC)); // opening with the sound off leaves the volume
        voice = b.findViewById(R.id.reminder_on_off);
        shock = b.findViewById(R.id.shock_on_off);
        assertFalse(voice.isChecked());
        assertTrue(shock.isChecked());
        // Turning shock off and voice back on writes each key separately.
        shock.performClick();
        voice.performClick();
        assertEquals("true", SharedPreferencesUtil.loadString(b, "state", "isVoiceOPen"));
        assertEquals("false", SharedPreferencesUtil.loadString(b, "state", "isShockOPen"));
        // A third opening reads both saved values back: voice on, shock off.
        SoundSettingActivity c = start(SoundSettingActivity.class, null);
        assertTrue(((CheckBox) c.findViewById(R.id.reminder_on_off)).isChecked());
        assertFalse(((CheckBox) c.findViewById(R.id.shock_on_off)).isChecked());
    }
}
