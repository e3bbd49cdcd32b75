/*
 * Gives support fragments the same result, progress and toast helpers as BasicActivity, built on
 * the host activity from getActivity(). Each logic passed to registLogic sends its results to
 * onResponse, and onDestroy detaches every one of them and closes the dialog, so replies that
 * arrive after the fragment is gone reach nothing. Where getActivity() is null, toasts and the
 * progress dialog are skipped, while checkResponse still returns whether the reply succeeded.
 */
package com.android.baseline.framework.ui.activity;

import android.app.ProgressDialog;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.baseline.framework.logic.BaseLogic;
import com.android.baseline.framework.logic.InfoResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment: onCreateView returns inflate(...), which fills the target's @ViewInject fields,
 * wires its @OnClick methods and calls afterSetContentView. Results, progress and toasts work as
 * in BasicActivity.
 */
public class BasicFragment extends Fragment {
    /**
     * Created by the first showProgress that finds a live activity and reused after that;
     * hideProgress allows for it still being null.
     */
    private ProgressDialog progressDialog;
    /**
     * Read by onResponse; after defaultDialogHidden(false) the dialog stays open until the
     * subclass calls hideProgress itself.
     */
    private boolean defaultDialogHidden = true;
    /**
     * Logics to detach in onDestroy; one registered twice is detached twice, which only clears its
     * listener again.
     */
    private final List<BaseLogic> logics = new ArrayList<>();

    /**
     * Inflates the layout into container (not attached), injects target (usually this) from it
     * and calls afterSetContentView with it.
     */
    protected View inflate(LayoutInflater inflater, ViewGroup container, int layoutId, Object target) {
        // attachToRoot is false: container only supplies layout params, and the fragment manager
        // adds the returned view itself.
        View view = inflater.inflate(layoutId, container, false);
        // The walk goes from target's class up to, but not including, BasicFragment, so nothing
        // declared on BasicFragment or above is scanned.
        BasicActivity.inject(target, view, BasicFragment.class);
        // Runs after injection, so the @ViewInject fields are already set when the subclass sees
        // the view.
        afterSetContentView(view);
        return view;
    }

    protected void afterSetContentView(View view) {
    }

    /**
     * Returns the logic so a field can be assigned and registered in one expression.
     */
    protected BaseLogic registLogic(BaseLogic logic) {
        logics.add(logic);
        return logic;
    }

    /** Every registered logic's result; closes the progress dialog unless defaultDialogHidden(false). */
    public void onResponse(Message msg) {
        if (defaultDialogHidden) {
            hideProgress();
        }
    }

    protected void defaultDialogHidden(boolean hidden) {
        defaultDialogHidden = hidden;
    }

    protected boolean checkResponse(Message msg) {
        return checkResponse(msg, null, null, true);
    }

    protected boolean checkResponse(Message msg, String successTip, String failTip) {
        return checkResponse(msg, successTip, failTip, true);
    }

    /** As BasicActivity.noReply. */
    protected boolean noReply(Message msg) {
        // The && stops at any InfoResult, failed or not, so it gives false without a toast; only
        // an error reaches checkResponse, which shows the network error and returns false.
        return !(msg.obj instanceof InfoResult) && !checkResponse(msg);
    }

    /** As BasicActivity.checkResponse. */
    protected boolean checkResponse(Message msg, String successTip, String failTip, boolean showToast) {
        return BasicActivity.checkResponse(getActivity(), msg, successTip, failTip, showToast);
    }

    protected void showToast(String text) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showProgress(String message) {
        showProgress(message, true);
    }

    protected void showProgress(String message, boolean cancelable) {
        // Without a host activity, or with one that is finishing, nothing is shown and no dialog
        // is created.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            // Tied to the activity of the first call; later calls only change its message and
            // cancelable flag.
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    protected void hideProgress() {
        // isShowing skips a dialog that was never shown or is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Detaching first means a result posted during or after teardown finds a null listener in
        // BaseLogic.onResult and is dropped instead of reaching this fragment.
        for (BaseLogic logic : logics) {
            logic.detach();
        }
        hideProgress();
        super.onDestroy();
    }
}
