// Stand-in for Banner 1.4 (com.youth.banner.loader.ImageLoader): makes each page's ImageView and loads
// the page's image (a path or URL as given to Banner.setImages) into it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
