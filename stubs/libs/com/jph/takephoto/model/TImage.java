// Stand-in for the TakePhoto library's com.jph.takephoto.model.TImage (not the maker's code):
// a taken picture's file; the stand-in does not compress, so both paths are that file.
package com.jph.takephoto.model;

public class TImage {
    private final String path;

    public TImage(String path) {
        this.path = path;
    }

    public String getOriginalPath() {
        return path;
    }

    public String getCompressPath() {
        return path;
    }
}
