// Stand-in for RongCloud IM 2.x io.rong.imlib.RongIMClient (not the maker's code): the callback and
// listener types the app implements; io.rong.imkit.RongIM keeps and calls them in process.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

    public enum ErrorCode {
        RC_CONN_USER_OR_PASSWD_ERROR, RC_NET_UNAVAILABLE, UNKNOWN
    }

    /** Result of RongIM.connect: onSuccess(userId) for a token, onError for an empty one. */
    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT, SERVER_INVALID
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    public interface OnReceiveMessageListener {
        /** left: messages still waiting after this one (always 0 here). */
        boolean onReceived(Message message, int left);
    }
}
