/*
 * Shows the submission-template screen with two image buttons wired through the @OnClick
 * annotation. One opens the downloadable template document in a browser, and the other opens a
 * bundled sample image full-screen.
 */
package com.caltania.www.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.android.baseline.util.IntentUtil;
import com.caltania.www.R;
import com.caltania.www.util.ImageUtil;
import com.caltania.www.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CreateDraftActivity extends BasicActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_draft);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true,"投稿模板",false);
    }

    @OnClick({R.id.iv_download,R.id.iv_draft})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Sends the template link as a VIEW intent so the browser handles the download.
            case R.id.iv_download:
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://templates.example/templates/投稿模板.doc"));
                // The intent is pinned to the stock browser package; on devices without it any
                // browser opens the link instead.
                it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                IntentUtil.startWithFallback(this, it);
                break;
            case R.id.iv_draft:
                List<String> watchPicList = new ArrayList<>();
                // The sample is a bundled mipmap resource passed by URI; if no URI comes back,
                // nothing opens.
                String path = ImageUtil.getResourcesUri(CreateDraftActivity.this,R.mipmap.dc_icon_draft);
                if(!StringUtils.isEmpty(path)){
                    watchPicList.add(path);
                    // Shows a one-image list starting at index 0.
                    BigImageActivity.actionStart(CreateDraftActivity.this, watchPicList, 0);
                }
                break;
        }
    }
}
