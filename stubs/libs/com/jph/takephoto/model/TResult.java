// Stand-in for the TakePhoto library's com.jph.takephoto.model.TResult (not the maker's code):
// the pictures one take or pick brought.
package com.jph.takephoto.model;

import java.util.ArrayList;

public class TResult {
    private final ArrayList<TImage> images;

    public TResult(ArrayList<TImage> images) {
        this.images = images;
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
