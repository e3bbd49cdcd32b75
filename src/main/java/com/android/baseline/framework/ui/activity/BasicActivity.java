package com.android.baseline.framework.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.baseline.framework.logic.BaseLogic;
import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.caltania.www.R;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.TResult;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Base screen. setContentView puts the layout under a title bar (a Toolbar), fills the
 * @ViewInject fields, wires the @OnClick methods and then calls afterSetContentView. Logics
 * registered with registLogic report to onResponse, which by default closes the progress dialog.
 */
public class BasicActivity extends AppCompatActivity implements TakePhoto.TakeResultListener {
    /** Title bar: the back area (finishes by default) and the right area. */
    protected LinearLayout llLeft;
    protected LinearLayout llRight;
    /** The right area's button (id title_right_btn), and its text button for the 4-argument setTitleBar. */
    protected TextView rightBtn;
    protected TextView rightEditBtn;
    private TextView titleText;

    private ProgressDialog progressDialog;
    private boolean defaultDialogHidden = true;
    private final List<BaseLogic> logics = new ArrayList<>();
    private TakePhoto takePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is the layout's own Toolbar, so the theme's action bar is left out.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.fw_basic_activity);
        View root = findViewById(R.id.fw_root);
        root.setFitsSystemWindows(isFitsSystemWindows());
        Toolbar toolbar = findViewById(R.id.fw_toolbar);
        getLayoutInflater().inflate(R.layout.fw_title_bar, toolbar);
        llLeft = toolbar.findViewById(R.id.fw_title_left);
        llRight = toolbar.findViewById(R.id.fw_title_right);
        titleText = toolbar.findViewById(R.id.fw_title_text);
        rightBtn = toolbar.findViewById(R.id.title_right_btn);
        rightEditBtn = toolbar.findViewById(R.id.fw_title_right_edit);
        llLeft.setOnClickListener(v -> finish());
        if (isToolBarVisible()) {
            onCreateCustomToolBar(toolbar);
        } else {
            toolbar.setVisibility(View.GONE);
        }
        ViewGroup content = findViewById(R.id.fw_content);
        getLayoutInflater().inflate(layoutResID, content);
        inject(this, content, BasicActivity.class);
        afterSetContentView();
    }

    /** Runs once the layout is in place and its views are injected. */
    protected void afterSetContentView() {
    }

    protected boolean isToolBarVisible() {
        return true;
    }

    protected boolean isFitsSystemWindows() {
        return true;
    }

    /** Lets a screen replace the title bar's content (it may remove the default views). */
    protected void onCreateCustomToolBar(Toolbar toolbar) {
    }

    protected void setTitleBar(boolean showLeft, String title, boolean showRight) {
        setTitleBar(showLeft, title, showRight, true);
    }

    /**
     * @param rightIsBtn whether the right area shows rightBtn (true) or rightEditBtn (false)
     */
    protected void setTitleBar(boolean showLeft, String title, boolean showRight, boolean rightIsBtn) {
        llLeft.setVisibility(showLeft ? View.VISIBLE : View.INVISIBLE);
        titleText.setText(title);
        llRight.setVisibility(showRight ? View.VISIBLE : View.INVISIBLE);
        rightBtn.setVisibility(rightIsBtn ? View.VISIBLE : View.GONE);
        rightEditBtn.setVisibility(rightIsBtn ? View.GONE : View.VISIBLE);
    }

    /** Shows rightBtn with this text. */
    protected void setRightText(int resId) {
        llRight.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(resId);
    }

    protected void setRightListener(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }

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

    /** Whether a result closes the progress dialog by itself (true until set otherwise). */
    protected void defaultDialogHidden(boolean hidden) {
        defaultDialogHidden = hidden;
    }

    protected boolean checkResponse(Message msg) {
        return checkResponse(msg, null, null, true);
    }

    protected boolean checkResponse(Message msg, boolean showToast) {
        return checkResponse(msg, null, null, showToast);
    }

    protected boolean checkResponse(Message msg, String successTip, String failTip) {
        return checkResponse(msg, successTip, failTip, true);
    }

    /**
     * True when the call got no reply (an error, not an InfoResult): the network error shows, as
     * checkResponse shows it. A reply, successful or not, gives false and shows nothing.
     */
    protected boolean noReply(Message msg) {
        return !(msg.obj instanceof InfoResult) && !checkResponse(msg);
    }

    /**
     * True for a successful InfoResult. With showToast, shows successTip on success if given; on
     * failure failTip if given, else the reply's desc, and for an error (a Throwable) a network
     * error.
     */
    protected boolean checkResponse(Message msg, String successTip, String failTip, boolean showToast) {
        return checkResponse(this, msg, successTip, failTip, showToast);
    }

    static boolean checkResponse(Context context, Message msg, String successTip, String failTip,
                                 boolean showToast) {
        Object obj = msg.obj;
        boolean success = obj instanceof InfoResult && ((InfoResult) obj).isSuccess();
        if (showToast && context != null) {
            String text;
            if (success) {
                text = successTip;
            } else if (obj instanceof InfoResult) {
                text = TextUtils.isEmpty(failTip) ? ((InfoResult) obj).getDesc() : failTip;
            } else {
                text = context.getString(R.string.fw_network_error);
            }
            if (!TextUtils.isEmpty(text)) {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        }
        return success;
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void showProgress(String message) {
        showProgress(message, true);
    }

    protected void showProgress(String message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (takePhoto != null) {
            takePhoto.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    @Override
    public void takeCancel() {
    }

    @Override
    protected void onDestroy() {
        for (BaseLogic logic : logics) {
            logic.detach();
        }
        hideProgress();
        super.onDestroy();
    }

    /**
     * Fills target's @ViewInject fields from root and wires its @OnClick methods, for the classes
     * from target's own up to base.
     */
    static void inject(final Object target, View root, Class<?> base) {
        for (Class<?> c = target.getClass(); c != null && c != base && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    field.setAccessible(true);
                    try {
                        field.set(target, root.findViewById(viewInject.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                View.OnClickListener listener = v -> {
                    try {
                        method.invoke(target, v);
                    } catch (InvocationTargetException e) {
                        throw BaseLogic.rethrow(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                };
                for (int id : onClick.value()) {
                    View view = root.findViewById(id);
                    if (view != null) {
                        view.setOnClickListener(listener);
                    }
                }
            }
        }
    }
}
