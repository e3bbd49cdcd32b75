// Stand-in for the TakePhoto library's com.jph.takephoto.app.TakePhoto (not the maker's code):
// only what CapturePhotoHelper and BasicActivity call.
package com.jph.takephoto.app;

import android.content.Intent;

import com.jph.takephoto.model.TResult;

/**
 * Takes a picture with the camera or picks pictures from the gallery; the screen hands its
 * onActivityResult here and hears the outcome through its TakeResultListener.
 */
public interface TakePhoto {

    void onPickFromCapture();

    /** Picks up to limit pictures (one when limit is 1). */
    void onPickMultiple(int limit);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
