package com.obnotra.misrepresent.model;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads the banner's pages through the app's ImageLoader.
 */
public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        android.ImageLoader.getInstance().loadImage(imageView, path);
    }
}
