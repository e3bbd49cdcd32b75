/*
 * Collects feedback text and pictures and sends them. The grid shows the list shown, which
 * refreshPics rebuilds from pics after every add or delete. Tapping the add tile asks for camera
 * permission, and then pickPictures offers the camera or the gallery. takeSuccess stores the
 * compressed paths of the chosen pictures. Submitting needs non-empty trimmed text, and the screen
 * closes only when onResponse sees PushFeedback succeed.
 */
package com.caltania.www.ui.personal;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.android.baseline.framework.logic.photo.CapturePhotoHelper;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.R;
import com.caltania.www.logic.personal.logic.PersonalLogic;
import com.caltania.www.ui.home.BigImageActivity;
import com.caltania.www.ui.personal.adapter.BoxCredentialsAdapter;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 意见反馈: the text with up to MAX_PICS pictures goes out through PersonalLogic.PushFeedback;
 * a successful send returns RESULT_OK (SuggestionBoxActivity then reloads its list).
 */
public class PushSuggestActivity extends BasicActivity implements OnItemCliclkListener {
    /**
     * Caps both the number the picker is asked for and what takeSuccess keeps; once four are
     * chosen the add tile is no longer offered.
     */
    private static final int MAX_PICS = 4;

    @ViewInject(R.id.suggest_content)
    private EditText contentEdit;
    @ViewInject(R.id.suggest_pics)
    private GridView picGrid;
    @ViewInject(R.id.suggest_submit)
    private Button submitBtn;

    private PersonalLogic logic;
    /** Chosen local pictures. */
    private List<String> pics = new ArrayList<>();
    /** What the grid shows: the pictures, then the "Head" add tile while there is room. */
    private List<String> shown = new ArrayList<>();
    private BoxCredentialsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_suggest);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "意见反馈", false);
        logic = (PersonalLogic) registLogic(new PersonalLogic(this, this));
        // Given the shown list, which refreshPics clears and refills before each notify.
        adapter = new BoxCredentialsAdapter(this, shown, this, false);
        picGrid.setAdapter(adapter);
        // Run before any picture is chosen, so the grid starts with only the add tile.
        refreshPics();
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入您的意见");
                    return;
                }
                showProgress(getString(R.string.loading_text));
                // A copy of pics is sent, so deleting or adding pictures afterwards does not alter
                // the list handed to the request.
                logic.PushFeedback(content, new ArrayList<>(pics));
            }
        });
    }

    /**
     * With 3 pictures, shown holds those 3 paths plus "Head", which is 4 cells; with 4 pictures it
     * holds only the 4 paths and no tile.
     */
    private void refreshPics() {
        shown.clear();
        shown.addAll(pics);
        if (pics.size() < MAX_PICS) {
            shown.add("Head");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.select_pic:
                // The tile is always last, so every picture cell's position equals its index in
                // pics; that is why the position goes straight to BigImageActivity and to
                // pics.remove.
                if ("Head".equals(shown.get(position))) {
                    RxPermissions.getInstance(this)
                            .request(Manifest.permission.CAMERA)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        pickPictures();
                                    } else {
                                        showToast("获取权限失败");
                                    }
                                }
                            });
                } else {
                    BigImageActivity.actionStart(this, new ArrayList<>(pics), position);
                }
                break;
            case R.id.delect_pic:
                pics.remove(position);
                refreshPics();
                break;
        }
    }

    private void pickPictures() {
        new AlertDialog.Builder(this)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    // The limit passed to the helper is MAX_PICS minus the pictures already
                    // chosen: with 1 chosen, at most 3 more may be picked.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which 0 takes one picture with the camera, 1 picks from the gallery.
                        new CapturePhotoHelper().onClick(getTakePhoto(), true, which == 0 ? 1 : 0,
                                MAX_PICS - pics.size(), false);
                    }
                }).show();
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The loop stops at MAX_PICS however many images the result holds, so pics never grows
        // past four.
        for (TImage image : result.getImages()) {
            if (pics.size() >= MAX_PICS) {
                break;
            }
            pics.add(image.getCompressPath());
        }
        refreshPics();
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.PushFeedback:
                // The progress shown at submit is hidden on every reply; on failure the screen
                // stays open with its text and pictures for another try.
                hideProgress();
                if (checkResponse(msg)) {
                    showToast("提交成功，感谢您的反馈");
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
