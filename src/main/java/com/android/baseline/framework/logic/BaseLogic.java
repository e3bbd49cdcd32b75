package com.android.baseline.framework.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.caltania.www.R;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Base of the app's logics: builds the API service and hands every result to the listener's
 * onResponse(Message) on the main thread, with what = the request's id and obj = the InfoResult
 * or the Throwable. The listener is an Activity or a support Fragment (which also give the
 * Context), or any object with a public onResponse(Message).
 */
public class BaseLogic {
    /** Code of the reply the API sends for a token that a later login replaced, or an unknown one. */
    public static final String TOKEN_TIMEOUT_CODE = "-100";
    /** Message of the IllegalArgumentException that such a reply surfaces as. */
    public static final String TOKEN_TIMEOUT = "token_timeout";

    private Object listener;
    private final Context context;

    public BaseLogic(Object listener) {
        this.listener = listener;
        if (listener instanceof Context) {
            context = (Context) listener;
        } else if (listener instanceof Fragment) {
            context = ((Fragment) listener).getActivity();
        } else {
            context = null;
        }
    }

    /**
     * The Retrofit service on the base URL (R.string.base_url), with RxJava 1 calls and Gson.
     */
    public <T> T create(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.base_url))
                .addConverterFactory(new TokenCheckConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }

    /**
     * Runs the request on an IO thread and hands its reply or error to onResult on the main thread.
     */
    public void sendRequest(Observable observable, final int what) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onResult(what, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        onResult(what, o);
                    }
                });
    }

    /**
     * Hands the listener a Message (what, obj) through its onResponse, on the main thread; nothing
     * once the listener is detached.
     */
    public void onResult(final int what, final Object obj) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> onResult(what, obj));
            return;
        }
        Object target = listener;
        if (target == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        try {
            Method method = target.getClass().getMethod("onResponse", Message.class);
            method.setAccessible(true);
            method.invoke(target, msg);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The listener has no public onResponse(Message)", e);
        }
    }

    /** Stops handing results to the listener, e.g. once its screen is destroyed. */
    public void detach() {
        listener = null;
    }

    /** Throws t as it is if unchecked, else wrapped; declared to return for "throw rethrow(t)". */
    public static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        throw new RuntimeException(t);
    }

    /**
     * Gson, except that the token-expired reply fails the call with
     * IllegalArgumentException("token_timeout").
     */
    private static final class TokenCheckConverterFactory extends Converter.Factory {
        private final GsonConverterFactory gson = GsonConverterFactory.create();

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                Retrofit retrofit) {
            final Converter<ResponseBody, ?> inner = gson.responseBodyConverter(type, annotations, retrofit);
            return body -> {
                Object value = inner.convert(body);
                if (value instanceof InfoResult && TOKEN_TIMEOUT_CODE.equals(((InfoResult) value).getCode())) {
                    throw new IllegalArgumentException(TOKEN_TIMEOUT);
                }
                return value;
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            return gson.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }
    }
}
