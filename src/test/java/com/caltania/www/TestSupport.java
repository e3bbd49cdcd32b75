package com.caltania.www;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltania.www.logic.user.logic.UserLogic;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What the app's tests share: waiting for replies of the API stand-in, logging in, reading screens. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("condition not reached");
    }

    /** Lets pending replies arrive and be handled. */
    public static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Logs in through UserLogic, as the login screen does, so MyApplication holds the user. */
    public static void login(String account, String password) throws Exception {
        final boolean[] done = {false};
        // A Context, as BaseLogic takes the context for the API's base URL from its listener.
        Object listener = new android.content.ContextWrapper(RuntimeEnvironment.getApplication()) {
            @SuppressWarnings("unused")
            public void onResponse(Message msg) {
                done[0] = true;
            }
        };
        new UserLogic(listener, RuntimeEnvironment.getApplication()).userLogin(account, password);
        waitUntil(() -> done[0] && MyApplication.getsInstance().getUserInfo() != null);
    }

    /** Logs in on LoginActivity as a user does (so isLogin, IM and push are set too); returns its last toast. */
    public static String loginOnScreen(String account, String password) throws Exception {
        MyApplication.getsInstance().setUserInfo(null);
        Activity login = start(com.caltania.www.ui.user.LoginActivity.class, null);
        ((android.widget.EditText) login.findViewById(R.id.input_tel_email)).setText(account);
        ((android.widget.EditText) login.findViewById(R.id.input_password)).setText(password);
        org.robolectric.shadows.ShadowToast.reset();
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(() -> login.isFinishing() || org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return controller.get();
    }

    /** The next activity the given one started, built and shown. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            return null;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return start(cls, next);
    }

    /** Scrolls a list back and then to its end, as a user asks for the next page, and waits for the reply. */
    public static void scrollToEnd(android.support.v7.widget.RecyclerView list) throws Exception {
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        settle();
    }

    /** The item view at the adapter position of a list, laid out tall enough to hold every row. */
    public static View row(android.support.v7.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the visible text views under the root, one a line. */
    public static String visibleTexts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
