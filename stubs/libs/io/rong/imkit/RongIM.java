// Stand-in for RongCloud IM 2.x io.rong.imkit.RongIM (not the maker's code). No chat service is
// reachable here, so this keeps everything in the process: connect accepts any non-empty token, the
// messages live in a static list, and the listeners the app sets are kept and called.
// Token rule (shared with the API stand-in, which issues rongToken = "rong-" + uid): connect reports
// the user id as the part after "rong-" (the whole token when it has no such prefix).
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {
    public static final String TOKEN_PREFIX = "rong-";

    public enum SentMessageErrorCode {
        UNKNOWN, NOT_IN_DISCUSSION, NOT_IN_GROUP, NOT_IN_CHATROOM, REJECTED_BY_BLACKLIST
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface OnSendMessageListener {
        /** Returns the message to send, or null to drop it. */
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    private static final RongIM instance = new RongIM();
    private static final List<Message> store = new ArrayList<>();
    private static final List<Message> pending = new ArrayList<>();
    private static final Map<String, UserInfo> userCache = new HashMap<>();
    private static String currentUserId;
    private static RongIMClient.ConnectionStatusListener statusListener;
    private static RongIMClient.OnReceiveMessageListener receiveListener;
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    private OnSendMessageListener sendListener;

    public static RongIM getInstance() {
        return instance;
    }

    /** Nothing to start in process; kept for the app's start-up call. */
    public static void init(Context context) {
    }

    /** Succeeds at once for a non-empty token; an empty or null token gets onError. */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            callback.onError(RongIMClient.ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR);
            return;
        }
        currentUserId = token.startsWith(TOKEN_PREFIX) ? token.substring(TOKEN_PREFIX.length()) : token;
        changeStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        callback.onSuccess(currentUserId);
        for (Message m : new ArrayList<>(pending)) {
            if (m.getTargetId().equals(currentUserId)) {
                pending.remove(m);
                deliver(m);
            }
        }
    }

    /** The connected user's id, or null when not connected. */
    public static String getCurrentUserId() {
        return currentUserId;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    /** The service reports a connection status (e.g. KICKED_OFFLINE_BY_OTHER_CLIENT; a test plays the service). */
    public static void changeStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (statusListener != null) {
            statusListener.onChanged(status);
        }
    }

    public void logout() {
        currentUserId = null;
        changeStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendListener = listener;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userCache.put(userInfo.getUserId(), userInfo);
    }

    /** The cached user info, else the provider's answer (cached when asked to), else null. */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = userCache.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheUserInfo) {
                userCache.put(userId, info);
            }
        }
        return info;
    }

    /**
     * Sends from the connected user: the send listener's onSend may replace or drop the message,
     * the message is stored (FAILED when not connected) and onSent is called. A message addressed
     * to the connected user is then handed to the receive listener.
     */
    public Message sendMessage(Message message) {
        if (sendListener != null) {
            message = sendListener.onSend(message);
            if (message == null) {
                return null;
            }
        }
        message.setSenderUserId(currentUserId);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(currentUserId == null ? Message.SentStatus.FAILED : Message.SentStatus.SENT);
        store.add(message);
        if (sendListener != null) {
            sendListener.onSent(message, currentUserId == null ? SentMessageErrorCode.UNKNOWN : null);
        }
        if (currentUserId != null && currentUserId.equals(message.getTargetId())) {
            deliver(message);
        }
        return message;
    }

    /**
     * What the chat service does when another user (or the back end) sends a message (its sender
     * and targetId = the receiver set): it is stored and handed to the receive listener while the
     * receiver is connected, else when the receiver next connects.
     */
    public static void receive(Message message) {
        store.add(message);
        if (message.getTargetId().equals(currentUserId)) {
            deliver(message);
        } else {
            pending.add(message);
        }
    }

    private static void deliver(Message message) {
        if (receiveListener != null) {
            receiveListener.onReceived(message, 0);
        }
    }

    /** The stored messages between the connected user and targetId, oldest first. */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        for (Message m : store) {
            if (m.getConversationType() != type || currentUserId == null) {
                continue;
            }
            boolean mine = currentUserId.equals(m.getSenderUserId()) && targetId.equals(m.getTargetId());
            boolean theirs = targetId.equals(m.getSenderUserId()) && currentUserId.equals(m.getTargetId());
            if (mine || theirs) {
                list.add(m);
            }
        }
        return list;
    }
}
