// Stand-in for RongCloud IM 2.x io.rong.imlib.model.Message (not the maker's code): one chat message
// (who sent it to whom, its content and sent status); Parcelable so it can travel in a broadcast.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a message's conversation type, target, sender, content, sent status and send time, and
 * writes them to a Parcel in the same order that createFromParcel reads them back. Unlike
 * RongCloud's Message, it has no message id, direction or received status.
 */
public class Message implements Parcelable {

    public enum SentStatus {
        SENDING, FAILED, SENT
    }

    private Conversation.ConversationType conversationType;
    /** The other side of the conversation, seen from the device that holds the message. */
    private String targetId;
    private String senderUserId;
    private MessageContent content;
    private SentStatus sentStatus = SentStatus.SENDING;
    private long sentTime;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public MessageContent getContent() {
        return content;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    @Override
    public String toString() {
        return "Message{" + conversationType + ", targetId=" + targetId + ", sender=" + senderUserId
                + ", content=" + content + ", " + sentStatus + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(conversationType);
        dest.writeString(targetId);
        dest.writeString(senderUserId);
        dest.writeSerializable(content);
        dest.writeSerializable(sentStatus);
        dest.writeLong(sentTime);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            Message message = new Message();
            message.conversationType = (Conversation.ConversationType) in.readSerializable();
            message.targetId = in.readString();
            message.senderUserId = in.readString();
            message.content = (MessageContent) in.readSerializable();
            message.sentStatus = (SentStatus) in.readSerializable();
            message.sentTime = in.readLong();
            return message;
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
