package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/*
 * Stand-in for Banner 1.4's image loader (see Banner): makes the view of one banner page and
 * shows one image in it.
 */
public abstract class ImageLoader {

    /** Shows the image at path (whatever the banner's images list holds) in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view of one page; a plain ImageView unless the app makes its own. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
