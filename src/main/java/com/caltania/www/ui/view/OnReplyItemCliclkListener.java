/*
 * Callback that receives a tapped view plus a reply id, a patient name and a question status.
 */
package com.caltania.www.ui.view;

import android.view.View;

/**
 * @describe  点击item回调数据接口
 */

public interface OnReplyItemCliclkListener {
    void onItemClick(View view, String replyId, String patientName, String questionStatus);
}
