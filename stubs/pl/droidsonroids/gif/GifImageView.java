package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for android-gif-drawable's GifImageView. The served library needs its Android-only
 * native library (libpl_droidsonroids_gif.so), which cannot load in this host, so this is a plain
 * ImageView: a resource or a Glide gif shows as an ImageView shows it.
 */
public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
