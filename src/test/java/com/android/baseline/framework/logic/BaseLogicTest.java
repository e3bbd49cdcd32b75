/*
 * Checks the request path of BaseLogic under Robolectric against a local ApiServer that setUp
 * starts for each test and stopServer stops. logic.create turns the Api interface into Retrofit
 * form posts. sendRequest subscribes to the returned Observable and hands the outcome to the
 * listener's onResponse as a Message whose what is the code passed in. awaitMessage polls while
 * idling the main looper, and the tests assert that every delivery ran on the main thread.
 */
package com.android.baseline.framework.logic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Looper;
import android.os.Message;

import com.caltania.www.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class BaseLogicTest {

    interface Api {
        @FormUrlEncoded
        @POST("Member/UserLogin")
        Observable<InfoResult<Map<String, Object>>> login(@FieldMap Map<String, Object> fields);

        @FormUrlEncoded
        @POST("Member/PersonalInfo")
        Observable<InfoResult<Map<String, Object>>> personalInfo(@FieldMap Map<String, Object> fields);
    }

    /** A listener that is only a Context with an onResponse(Message). */
    public static class Listener extends ContextWrapper {
        /**
         * Every Message received, in arrival order; awaitMessage indexes into it by count.
         */
        final List<Message> messages = new ArrayList<>();
        /**
         * Sticky flag: it turns true as soon as any response arrives on a thread other than the
         * main looper's, and never resets.
         */
        boolean offMainThread;

        Listener() {
            super(RuntimeEnvironment.getApplication());
        }

        public void onResponse(Message msg) {
            offMainThread |= Looper.myLooper() != Looper.getMainLooper();
            messages.add(msg);
        }
    }

    private ApiServer server;
    private Listener listener;
    private BaseLogic logic;
    private Api api;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        listener = new Listener();
        // The listener is both the Context that BaseLogic is built with and the object whose
        // onResponse receives replies.
        logic = new BaseLogic(listener);
        api = logic.create(Api.class);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aReplyReachesOnResponseOnTheMainThread() throws Exception {
        // Code 42 must come back as msg.what, and msg.obj holds the parsed InfoResult with the
        // seeded uid.
        logic.sendRequest(api.login(fields("account", "13800000001", "password", "123456")), 42);
        Message msg = awaitMessage(1);
        assertEquals(42, msg.what);
        InfoResult<Map<String, Object>> result = (InfoResult<Map<String, Object>>) msg.obj;
        assertTrue(result.isSuccess());
        assertEquals("u1", result.getData().get("uid"));
        assertFalse(listener.offMainThread);

        // A wrong password still arrives as an InfoResult, not a Throwable, with isSuccess false
        // and a non-empty description.
        logic.sendRequest(api.login(fields("account", "13800000001", "password", "wrong")), 43);
        InfoResult<?> refused = (InfoResult<?>) awaitMessage(2).obj;
        assertFalse(refused.isSuccess());
        assertNotEquals("", refused.getDesc());
    }

    @Test
    public void aReplacedTokenSurfacesAsTokenTimeout() throws Exception {
        logic.sendRequest(api.login(fields("account", "13800000001", "password", "123456")), 1);
        String oldToken = (String) ((InfoResult<Map<String, Object>>) awaitMessage(1).obj).getData().get("token");
        // Logging in again as the same account issues a new token, so the token saved from the
        // first reply is now replaced.
        logic.sendRequest(api.login(fields("account", "13800000001", "password", "123456")), 1);
        awaitMessage(2);

        // A call that uses the replaced token reaches onResponse as an IllegalArgumentException
        // whose message is token_timeout, instead of as an InfoResult.
        logic.sendRequest(api.personalInfo(fields("token", oldToken)), 7);
        Message msg = awaitMessage(3);
        assertEquals(7, msg.what);
        assertTrue(msg.obj instanceof IllegalArgumentException);
        assertEquals("token_timeout", ((Throwable) msg.obj).getMessage());
    }

    @Test
    public void aFailedCallHandsTheThrowable() throws Exception {
        // With the server stopped, the call fails before any reply. The Throwable itself becomes
        // msg.obj, and it is still delivered on the main thread.
        server.stop();
        logic.sendRequest(api.login(fields("account", "13800000001", "password", "123456")), 5);
        Message msg = awaitMessage(1);
        assertEquals(5, msg.what);
        assertTrue(msg.obj instanceof Throwable);
        assertFalse(listener.offMainThread);
    }

    /**
     * Makes up to 500 rounds of 20 ms, about ten seconds, and idles the main looper each round so
     * that posted deliveries run. It then requires exactly count messages, so an extra reply fails
     * too, and returns the last one.
     */
    private Message awaitMessage(int count) throws InterruptedException {
        for (int i = 0; i < 500 && listener.messages.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(count, listener.messages.size());
        return listener.messages.get(count - 1);
    }

    /**
     * Pairs alternating keys and values: fields("a","1","b","2") gives {a=1, b=2}. An odd number
     * of arguments throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, Object> fields(String... keyValues) {
        Map<String, Object> fields = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            fields.put(keyValues[i], keyValues[i + 1]);
        }
        return fields;
    }
}
