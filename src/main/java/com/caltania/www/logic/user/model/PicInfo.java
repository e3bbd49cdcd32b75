/*
 * Plain holder for one stored picture: the path it was saved under and its original file name,
 * both null until set.
 */
package com.caltania.www.logic.user.model;

public class PicInfo {
    private String SavePath;
    private String OriginalName;

    public String getSavePath() {
        return SavePath;
    }

    public void setSavePath(String savePath) {
        SavePath = savePath;
    }

    public String getOriginalName() {
        return OriginalName;
    }

    public void setOriginalName(String originalName) {
        OriginalName = originalName;
    }
}
