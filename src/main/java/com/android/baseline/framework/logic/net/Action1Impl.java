package com.android.baseline.framework.logic.net;

import com.android.baseline.framework.logic.InfoResult;

import rx.functions.Action1;

/**
 * Side step for a request (e.g. doOnNext): nextCall runs only for a successful reply.
 */
public abstract class Action1Impl<T> implements Action1<InfoResult<T>> {

    @Override
    public void call(InfoResult<T> result) {
        if (result != null && result.isSuccess()) {
            nextCall(result);
        }
    }

    public abstract void nextCall(InfoResult<T> result);
}
