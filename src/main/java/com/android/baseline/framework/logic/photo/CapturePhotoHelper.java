package com.android.baseline.framework.logic.photo;

import com.jph.takephoto.app.TakePhoto;

/**
 * Starts a take (camera) or a pick (gallery) on the screen's TakePhoto; the pictures come back
 * to the screen's takeSuccess.
 */
public class CapturePhotoHelper {

    /**
     * @param fromCamera 1 takes one picture with the camera, 0 picks up to limit from the gallery
     * @param compress   ask for a compressed copy; crop: ask for a crop. The TakePhoto stand-in
     *                   does neither and hands the pictures back as taken.
     */
    public void onClick(TakePhoto takePhoto, boolean compress, int fromCamera, int limit, boolean crop) {
        if (fromCamera == 1) {
            takePhoto.onPickFromCapture();
        } else {
            takePhoto.onPickMultiple(limit);
        }
    }
}
