/*
 * Callback that receives the tapped view and the adapter position of its row.
 */
package com.caltania.www.ui.view;

import android.view.View;

/**
 * @describe  点击item回调接口
 */

public interface OnItemCliclkListener {
    void onItemClick(View view, int position);
}
