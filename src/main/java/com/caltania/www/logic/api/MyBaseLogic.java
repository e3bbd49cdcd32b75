/*
 * Base for request logic classes: the constructor obtains the DclyApi service through the
 * inherited create, and sendRequest subscribes to an Observable from it. The work runs on the IO
 * scheduler and results arrive on the main thread. Each emitted value or error is handed to the
 * inherited onResult, tagged with the caller's request code. A token timeout is the exception: it
 * shows a dialog leading to the login screen instead.
 */
package com.caltania.www.logic.api;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.android.baseline.framework.logic.BaseLogic;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.android.baseline.util.IntentUtil;
import com.caltania.www.R;
import com.caltania.www.ui.user.LoginActivity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyBaseLogic extends BaseLogic {
    protected Context context;
    protected DclyApi knxApi;

    public MyBaseLogic(Object listener, Context context) {
        super(listener);
        this.context = context;
        knxApi = this.create(DclyApi.class);
    }

    @Override
    public void sendRequest(final Observable observable, final int what) {
        // Observing on the main thread lets onNext and onError touch views, including building the
        // dialog, without switching threads.
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // An expired token sends the user back to the login screen
                    if (e instanceof IllegalArgumentException && TOKEN_TIMEOUT.equals(e.getMessage()) ){
                        // In this branch onResult is never called, so the listener gets no
                        // callback for this request code; the dialog is built on the stored
                        // context.
                        final CustomDialog dialog = new CustomDialog(context);
                        dialog.setContentView(R.layout.login_back_dialog);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.create().show();

                        Button loginBack = (Button)dialog.findViewById(R.id.dialog_login);
                        loginBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                IntentUtil.startSingleTaskActivity(context, LoginActivity.class);
                            }
                        });

                    }else {
                        onResult(what, e);
                    }

                }

                @Override
                public void onNext(Object o) {
                    onResult(what, o);
                }
            });
    }

}
