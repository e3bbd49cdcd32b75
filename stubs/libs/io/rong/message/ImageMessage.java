// Stand-in for RongCloud IM 2.x io.rong.message.ImageMessage (not the maker's code): an image chat
// message, known by the uri of the image.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private String remoteUri;

    public static ImageMessage obtain(Uri remoteUri) {
        ImageMessage message = new ImageMessage();
        message.remoteUri = remoteUri == null ? null : remoteUri.toString();
        return message;
    }

    public Uri getRemoteUri() {
        return remoteUri == null ? null : Uri.parse(remoteUri);
    }

    @Override
    public String toString() {
        return "[image]";
    }
}
