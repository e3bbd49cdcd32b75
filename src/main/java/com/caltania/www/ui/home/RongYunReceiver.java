package com.caltania.www.ui.home;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.caltania.www.im.ui.activity.NotificationOptions;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 融云 自定义推送接受类
 *
 */
public class RongYunReceiver extends PushMessageReceiver {

    private static final String EXTRA_ACTION_KEY = "extra_action_key";

    /**
     * Returning true tells the push SDK that this receiver handles the arrival itself, so the SDK
     * does not post its default notification.
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType,
                                                PushNotificationMessage pushNotificationMessage) {

        Intent actionIntent = new Intent(context,NotificationOptions.class);//NotificationOptions为自己的activity
        //设置点击通知栏后进入的activity

        actionIntent.putExtra("id",pushNotificationMessage.getSenderId());//额外一个参数（非重要）

        PendingIntent.getActivity(context, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        //创建一个意图,方便点击后跳转到对应的activity

        return true;
    }

    /**
     * Returning true consumes the tap, so the SDK's default click handling does not run and
     * nothing is opened from here.
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        return true;
    }
}
