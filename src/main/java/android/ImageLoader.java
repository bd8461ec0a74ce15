package android;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.obnotra.misrepresent.R;
import com.obnotra.misrepresent.index.entity.ConfigimageBlur;

import pl.droidsonroids.gif.GifImageView;

/**
 * 图片加载器工具类
 */
public class ImageLoader {
    /**
     * Single shared instance, created lazily by getInstance().
     */
    public static volatile ImageLoader instance;

    /**
     * The lock is taken on every call. The first call creates the instance, and every later call
     * returns that same object.
     */
    public static ImageLoader getInstance() {
        synchronized (ImageLoader.class) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
            return instance;
        }
    }

    /**
     * 加载默认圆角的图片
     *
     * @param contentIv
     * @param imageUrl
     */
    public void loadRoundedImage(ImageView contentIv, String imageUrl) {
        // Goes through the three-argument loadRounded, so it gets radius 5 and ic_default_cover.
        loadRounded(null, contentIv, imageUrl);
    }

    /**
     * 加载圆角图片
     *
     * @param imageUrl
     * @param imageView
     * @param radius
     */
    public void loadRoundedImage(ImageView imageView,
                                 String imageUrl, int radius) {
        loadRounded(null, imageView, imageUrl, radius, R.drawable.ic_default_cover);
    }

    /**
     * 加载自己设置的默认图片
     *
     * @param contentIv
     * @param imageUrl
     * @param radius
     * @param errorID
     */
    public void loadRoundedImage(ImageView contentIv, String imageUrl,
                                 int radius, int errorID) {
        loadRounded(null, contentIv, imageUrl, radius, errorID);
    }

    public void loadRounded(Context context, ImageView contentIv, String imageUrl) {
        // Uses a default radius of 5 with ic_default_cover as the error image.
        loadRounded(context, contentIv, imageUrl, 5, R.drawable.ic_default_cover);
    }

    public void loadRounded(Context context, ImageView contentIv, String imageUrl, int radius) {
        loadRounded(context, contentIv, imageUrl, radius, R.drawable.ic_default_cover);
    }

    public void loadRounded(Context context, ImageView contentIv,
                            String imageUrl, int radius, int errorID) {
        if (contentIv == null || contentIv.getContext() == null) {
            return;
        }
        // TextUtils.isEmpty is true for both null and "", so either returns early and the view
        // keeps whatever it showed before.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        e9 requestOptions = new e9()
                .r(q2.c)
                .s()
                .w0(R.drawable.ic_default_cover)
                .x(errorID);

        // The outline is only set for a positive radius on API 21 and later. With a radius of 0 or
        // below, or on older versions, any outline provider already on the view is left as it was.
        if (radius > 0) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                contentIv.setOutlineProvider(new RoundedOutlineProvider(radius));
            }
        }
        // Failures are printed and swallowed, so the caller gets no signal that the load did not
        // start.
        try {
            // A null context falls back to the view's own context.
            Glide.with(context == null ? contentIv.getContext() : context)
                    .q(imageUrl)
                    .a(requestOptions)
                    .i1(contentIv);

        } catch (RuntimeException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * 加载带有默认图片的图片
     *
     * @param contentIv
     * @param value
     * @param errorID
     */
    public void loadGlideImage(Context context, ImageView contentIv,
                               Object value, int errorID) {
        // contentIv is not null-checked. With a null view and a null context, the exception from
        // getContext() is caught and printed, and nothing loads.
        try {
            e9 requestOptions = new e9()
                    .r(q2.c).s().B().w0(R.drawable.ic_default_cover).x(errorID);
            // Only String values are checked for a GIF suffix, and only ".gif" or ".GIF" match. A
            // mixed-case suffix such as ".Gif", or any non-String value, takes the else branch.
            if (value instanceof String && (((String) value).endsWith(".GIF") || ((String) value).endsWith(".gif"))) {
                Glide.with(context == null ? contentIv.getContext() : context)
                        .x()
                        .q((String) value)
                        .a(requestOptions)
                        .k1(new d9<i7>() {
                            @Override
                            public boolean c(@Nullable GlideException e, Object model, w9<i7> target, boolean isFirstResource) {
                                return false;
                            }

                            // c does nothing and returns false. d puts any non-null resource on
                            // the view itself and also returns false.
                            @Override
                            public boolean d(i7 resource, Object model, w9<i7> target, DataSource dataSource, boolean isFirstResource) {
                                if (resource != null) {
                                    contentIv.setImageDrawable(resource);
                                }
                                return false;
                            }
                        }).i1(contentIv);
            } else {
                Glide.with(context == null ? contentIv.getContext() : context)
                        .u()
                        .k(value)
                        .a(requestOptions)
                        .f1(new j9(contentIv) {
                            @Override
                            public void u(Bitmap resource) {
                                super.u(resource);
                            }
                        });
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载带有默认图片的图片
     *
     * @param contentIv
     * @param value
     */
    public void loadImageWithPlaceholder(ImageView contentIv, Object value) {
        loadGlideImage(null, contentIv, value, R.drawable.ic_default_cover);
    }
    public void loadImageWithPlaceholder(ImageView contentIv, Object value,int errorID) {
        loadGlideImage(null, contentIv, value, errorID);
    }
    public void loadThumbnail(ImageView contentIv, Object value) {
        // Only the view is null-checked; value is passed on as is.
        if (contentIv == null)
            return;
        x8 options = e9.U0();

        options.r(q2.a);
        options.s();
        options.G0(true);
        try {
            v0 thumbnail = Glide.with(contentIv.getContext()).k(value).a(options);

            thumbnail.r(q2.a);
            thumbnail.A1(0.1f).i1(contentIv);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * 加载图片
     */
    public void loadImageWithContext(Context context, ImageView contentIv,
                                     Object value) {
        loadTransformedImage(context, contentIv, value, R.drawable.ic_default_cover);
    }

    public void loadTransformedImage(Context context, ImageView contentIv,
                                     Object value, int errorID) {
        // value itself is not checked, so a null value is passed through to k(value).
        if (contentIv == null || contentIv.getContext() == null) {
            return;
        }
        e9 requestOptions = new e9()
                .r(q2.a)
                .s()
                .J0(new f6())
                .w0(R.drawable.ic_default_cover)
                .x(errorID);

        try {
            Glide.with(context == null ? contentIv.getContext() : context)
                    .k(value)
                    .a(requestOptions)
                    .A1(0.1f)
                    .i1(contentIv);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片
     *
     * @param contentIv
     * @param value
     */
    public void loadTransformedImage(ImageView contentIv, Object value) {
        loadTransformedImage(null, contentIv, value, R.drawable.ic_default_cover);
    }

    /**
     * 加载图片
     *
     * @param contentIv
     * @param value
     */
    public void loadTransformedImage(ImageView contentIv, Object value, int errorID) {
        loadTransformedImage(null, contentIv, value, errorID);
    }

    public void loadGif(GifImageView gifImageView, String url) {
        // Passes 0 as the placeholder, which is then given to both w0 and x.
        loadGif(gifImageView, url, 0);
    }

    public void loadGif(GifImageView gifImageView, String url, int placeholder) {
        if (gifImageView == null || gifImageView.getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            // Uses the same two-suffix rule as elsewhere; any other URL goes through the second
            // chain, which adds r(q2.c).
            if (url.endsWith(".gif") || url.endsWith(".GIF")) {
                Glide.with(gifImageView.getContext())
                        .x()
                        .q(url)
                        .w0(placeholder)
                        .x(placeholder)
                        .i1(gifImageView);
            } else {
                Glide.with(gifImageView.getContext())
                        .q(url)
                        .w0(placeholder)
                        .x(placeholder)
                        .r(q2.c)
                        .i1(gifImageView);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void load(Context context, ImageView contentIv, Object value) {
        load(context, contentIv, value, R.drawable.ic_default_cover);
    }

    public void load(Context context, ImageView contentIv, Object value, int errorID) {
        // The placeholder is fixed to ic_default_cover, so errorID is the only image the caller
        // picks.
        load(context, contentIv, value, R.drawable.ic_default_cover, errorID);
    }

    public void load(Context context, ImageView contentIv, Object value, int placeholderID, int errorID) {
        loadImageWithOptions(context, contentIv, value, placeholderID, errorID, true);
    }


    /**
     * 加载指定尺寸的图片
     */
    public void loadResized(Context context, ImageView contentIv, Object value, int resizeWidth, int resizeHeight, int placeholderID) {
        // Unlike loadTransformedImage, a null value returns early here without touching the view.
        if (contentIv == null || value == null) {
            return;
        }
        // The placeholderID argument is passed to x(...), while w0(...) always receives
        // ic_default_cover.
        e9 requestOptions = new e9()
                .r(q2.c).s().v0(resizeWidth, resizeHeight).w0(R.drawable.ic_default_cover).x(placeholderID);

        try {
            if (value instanceof String && (((String) value).endsWith(".gif") || ((String) value).endsWith(".GIF"))) {
                Glide.with(context == null ? contentIv.getContext() : context)
                        .x()
                        .q((String) value)
                        .a(requestOptions)
                        .A1(0.1f)
                        .i1(contentIv);
            } else {
                Glide.with(context == null ? contentIv.getContext() : context)
                        .k(value)
                        .a(requestOptions)
                        .A1(0.1f)
                        .i1(contentIv);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadImageWithOptions(Context context, ImageView contentIv, Object value, int placeholderID, int errorID, boolean skipDiskCache) {
        x8 options = e9.U0();
        options.r(q2.a);
        options.s();
        options.G0(true);
        options.w0(placeholderID);
        options.x(errorID);

        try {
            // contentIv is not null-checked here, so a null view with a null context throws on
            // getContext() and lands in the Throwable catch. That catch also swallows Errors, and
            // the caller is never told that nothing loaded.
            v0 thumbnail = Glide.with(context == null ? contentIv.getContext() : context).k(value).a(options);
            thumbnail.A1(0.1f);
            // true selects q2.a and false selects q2.c. Every load(...) overload passes true; only
            // loadImage(ImageView, Object, boolean) can pass false.
            if (skipDiskCache) {
                thumbnail.r(q2.a);
            } else {
                thumbnail.r(q2.c);

            }
            thumbnail.i1(contentIv);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * @param value 路径
     */
    public void loadIntoTarget(Context context, q9 imageTarget, Object value) {
        // The context is used as given, with no fallback, because there is no view to take one
        // from.
        if (imageTarget == null || value == null) {
            return;
        }

        e9 requestOptions = new e9()
                .r(q2.c).s().w0(R.drawable.ic_default_cover);
        try {
            if (value instanceof String && (((String) value).endsWith(".gif") || ((String) value).endsWith(".GIF"))) {
                Glide.with(context)
                        .x()
                        .q((String) value)
                        .a(requestOptions)
                        .A1(0.1f)
                        .f1(imageTarget);
            } else {
                Glide.with(context)
                        .k(value)
                        .a(requestOptions)
                        .A1(0.1f)
                        .f1(imageTarget);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载图片
     *
     * @param contentIv
     * @param value
     */
    public void loadImage(ImageView contentIv, Object value) {
        load(null, contentIv, value, R.drawable.ic_default_cover);
    }

    /**
     * 加载图片
     *
     * @param contentIv
     * @param value
     */
    public void loadImage(ImageView contentIv, Object value, int errorID) {
        load(null, contentIv, value, errorID);
    }

    /**
     * 加载指定尺寸的图片
     *
     * @param contentIv
     * @param value
     * @param resizeWidth
     * @param resizeHeight
     */
    public void loadResizedImage(ImageView contentIv, Object value, int resizeWidth, int resizeHeight) {
        loadResized(null, contentIv, value, resizeWidth, resizeHeight, R.drawable.ic_default_cover);
    }

    /**
     * 加载指定尺寸的图片
     *
     * @param contentIv
     * @param value
     * @param resizeWidth
     * @param resizeHeight
     * @param placeholderID
     */
    public void loadResizedImage(ImageView contentIv, Object value, int resizeWidth, int resizeHeight, int placeholderID) {
        loadResized(null, contentIv, value, resizeWidth, resizeHeight, placeholderID);
    }

    /**
     * 加载图片,canBlur 为 true 且有模糊配置时进行模糊处理
     *
     * @param contentIv
     * @param errorID
     * @param canBlur
     */
    public void loadBlurredImage(ImageView contentIv, Object value, int errorID, boolean canBlur) {
        x8 options;
        // contentIv is not null-checked. A null view, or any exception while reading the blur
        // config, ends in the catch below, and nothing is loaded.
        try {
            options = new e9()
                    .r(q2.c)
                    .s()
                    .i()
                    .w0(R.drawable.ic_default_cover)
                    .x(errorID);
            ConfigimageBlur blurConfig = ConfigManager.getInstance().getConfig().getDefault_image_config();
            // The transformation is added only when canBlur is true and a default image config
            // exists. Radius and sampling both go through ConfigManager.scaleValue first.
            if (canBlur && blurConfig != null) {
                options.J0(new BlurTransformation(ConfigManager.getInstance().scaleValue(blurConfig.getRadius()), ConfigManager.getInstance().scaleValue(blurConfig.getSampling())));
            }

            // Both branches build the same request, so canBlur changes the result only through the
            // transformation added above.
            if (canBlur) {
                Glide.with(contentIv.getContext())
                        .k(value)
                        .a(options)
                        .A1(0.1f)
                        .i1(contentIv);
            } else {
                Glide.with(contentIv.getContext())
                        .k(value)
                        .a(options)
                        .A1(0.1f)
                        .i1(contentIv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 加载图片
     *
     * @param contentIv
     * @param value
     */
    public void loadImage(ImageView contentIv, Object value, boolean skipDiskCache) {
        // Passes 0 for both the placeholder and error ids instead of ic_default_cover.
        loadImageWithOptions(null, contentIv, value, 0, 0, skipDiskCache);
    }

}
