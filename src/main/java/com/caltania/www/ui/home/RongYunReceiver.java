/*
 * Handles pushes from the io.rong push SDK by posting its own notification, which opens
 * NotificationOptions with the sender id as the "id" extra. onNotificationMessageArrived builds
 * that intent and wraps it in a PendingIntent. It then makes sure the "push" channel exists on
 * Android O and later, and posts the notification. Both callbacks return true, so each event is
 * reported as handled.
 */
package com.caltania.www.ui.home;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.caltania.www.R;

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

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType,
                                                PushNotificationMessage pushNotificationMessage) {

        Intent actionIntent = new Intent(context,NotificationOptions.class);//NotificationOptions为自己的activity
        //设置点击通知栏后进入的activity

        actionIntent.putExtra("id",pushNotificationMessage.getSenderId());//额外一个参数（非重要）

        // Request code 0 with FLAG_UPDATE_CURRENT makes each arrival reuse one PendingIntent and
        // replace its extras, so tapping opens the latest sender id. FLAG_IMMUTABLE stops the
        // receiver from altering the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        //创建一个意图,方便点击后跳转到对应的activity
        // Posted here, since returning true keeps the SDK from posting its own.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel that already exists under the same
        // id only refreshes its name, so repeating this on each arrival adds nothing new.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("push", "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The notification id is fixed at 0, so a new push replaces the previous one rather than
        // stacking. The title is the app name, no message text is shown, and auto-cancel removes
        // it once tapped.
        manager.notify(0, new NotificationCompat.Builder(context, "push").setSmallIcon(R.mipmap.dc_icon_home_message)
                .setContentTitle(context.getString(R.string.app_name)).setContentIntent(pendingIntent).setAutoCancel(true).build());

        return true;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        // As with arrival, true tells the SDK the click is handled here. Navigation comes from the
        // content intent set on the notification above.
        return true;
    }
}
