// Stand-in for RongCloud IM 2.x io.rong.message.VoiceMessage (not the maker's code): a voice chat
// message, known by the uri of the recording and its length in seconds.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
    private String uri;
    private int duration;

    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage message = new VoiceMessage();
        message.uri = uri.toString();
        message.duration = duration;
        return message;
    }

    public Uri getUri() {
        return Uri.parse(uri);
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "[voice]";
    }
}
