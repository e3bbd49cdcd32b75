// Stand-in for RongCloud IM 2.x io.rong.push.notification.PushNotificationMessage (not the maker's
// code): the data of a chat push notification, here only who sent it.
package io.rong.push.notification;

public class PushNotificationMessage {
    private final String senderId;

    public PushNotificationMessage(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderId() {
        return senderId;
    }
}
