/*
 * Wraps Glide image requests behind a lazily created shared instance, offering many overloads that
 * fill in defaults and end in a few worker methods: loadRounded, loadGlideImage,
 * loadTransformedImage, loadResized, loadImageWithOptions, loadGif, loadIntoTarget,
 * loadBlurredImage and loadThumbnail. Each worker builds a RequestOptions with a cache strategy, a
 * placeholder and usually an error drawable. It then picks the request Context, most of them
 * falling back to the view's own when the given one is null, and starts the load into a view or a
 * Target. Several workers send strings ending in ".gif" or ".GIF" through Glide's GIF decoder and
 * everything else through the default path. Failures thrown while a request is started are
 * printed, not rethrown to the caller.
 */
package android;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import android.graphics.drawable.Drawable;
import com.obnotra.misrepresent.R;
import com.obnotra.misrepresent.index.entity.ConfigimageBlur;

import pl.droidsonroids.gif.GifImageView;

/**
 * 图片加载器工具类
 */
public class ImageLoader {
    /**
     * Holds the single instance built by getInstance; it stays null until the first call.
     */
    public static volatile ImageLoader instance;

    public static ImageLoader getInstance() {
        // The class lock is taken on every call, so the null check and the construction happen
        // together and this method never builds a second instance.
        synchronized (ImageLoader.class) {
            if (instance == null) {
                instance = new ImageLoader();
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
        // Passes a null Context, so loadRounded uses the view's own context, with radius 5 and
        // ic_default_cover as the error drawable.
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
        loadRounded(context, contentIv, imageUrl, 5, R.drawable.ic_default_cover);
    }

    public void loadRounded(Context context, ImageView contentIv, String imageUrl, int radius) {
        loadRounded(context, contentIv, imageUrl, radius, R.drawable.ic_default_cover);
    }

    public void loadRounded(Context context, ImageView contentIv,
                            String imageUrl, int radius, int errorID) {
        // Returns without starting a request when there is no view or no view context, so the view
        // keeps whatever it already shows.
        if (contentIv == null || contentIv.getContext() == null) {
            return;
        }
        // A null or empty URL also returns early, before any placeholder is set.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // DiskCacheStrategy.ALL keeps both the source data and the decoded result on disk;
        // disallowHardwareConfig keeps bitmaps in ordinary memory so that software code can read
        // and draw them.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .disallowHardwareConfig()
                .placeholder(R.drawable.ic_default_cover)
                .error(errorID);

        // The radius is not part of the Glide request; it is only used to install a
        // RoundedOutlineProvider on the view. A radius of 0 or less skips this, and so does any
        // API level below 21, where setOutlineProvider does not exist.
        if (radius > 0) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                contentIv.setOutlineProvider(new RoundedOutlineProvider(radius));
            }
        }
        try {
            // An explicit Context is used when given; null falls back to the view's context, which
            // was checked above.
            Glide.with(context == null ? contentIv.getContext() : context)
                    .load(imageUrl)
                    .apply(requestOptions)
                    .into(contentIv);

        } catch (RuntimeException e) {
            // Both catch branches only print the stack trace, so the caller sees a normal return.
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
        try {
            // Nothing is checked before this point, so a null contentIv fails inside the try and
            // is printed by a catch below. fitCenter scales the image to fit inside the view.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).disallowHardwareConfig().fitCenter().placeholder(R.drawable.ic_default_cover).error(errorID);
            // Only these exact suffixes count: "a.gif" and "a.GIF" take the GIF branch, while
            // "a.Gif", "a.gif?x=1" and any non-String value, such as a Uri or a resource id, go to
            // the bitmap branch.
            if (value instanceof String && (((String) value).endsWith(".GIF") || ((String) value).endsWith(".gif"))) {
                // Because the listener returns false, Glide still delivers the result to the
                // into(contentIv) target after the listener has set it.
                Glide.with(context == null ? contentIv.getContext() : context)
                        .asGif()
                        .load((String) value)
                        .apply(requestOptions)
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            // onLoadFailed does nothing and returns false. onResourceReady puts any non-null resource on
                            // the view itself and also returns false.
                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (resource != null) {
                                    contentIv.setImageDrawable(resource);
                                }
                                return false;
                            }
                        }).into(contentIv);
            } else {
                // asBitmap decodes even an animated source as a single still bitmap.
                Glide.with(context == null ? contentIv.getContext() : context)
                        .asBitmap()
                        .load(value)
                        .apply(requestOptions)
                        .into(new BitmapImageViewTarget(contentIv) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);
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
        // ic_default_cover serves as both the placeholder and the error drawable.
        loadGlideImage(null, contentIv, value, R.drawable.ic_default_cover);
    }
    public void loadImageWithPlaceholder(ImageView contentIv, Object value,int errorID) {
        loadGlideImage(null, contentIv, value, errorID);
    }
    public void loadThumbnail(ImageView contentIv, Object value) {
        if (contentIv == null)
            return;
        // Caching is off at both levels: DiskCacheStrategy.NONE writes nothing to disk and
        // skipMemoryCache(true) bypasses the memory cache, so each call decodes from the source
        // again.
        RequestOptions options = new RequestOptions();

        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        options.disallowHardwareConfig();
        options.skipMemoryCache(true);
        try {
            RequestBuilder<Drawable> request = Glide.with(contentIv.getContext()).load(value).apply(options);

            request.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE));
            // thumbnail(0.1f) first shows a copy at a tenth of the target size; for a 400×300 view
            // that is about 40×30 pixels, replaced when the full image arrives.
            request.thumbnail(0.1f).into(contentIv);
        } catch (Throwable throwable) {
            // Throwable is caught, so Errors as well as exceptions are printed and not rethrown.
            throwable.printStackTrace();
        }

    }

    /**
     * 加载图片
     */
    public void loadImageWithContext(Context context, ImageView contentIv,
                                     Object value) {
        // Uses ic_default_cover as the error drawable, with the view's context when context is
        // null.
        loadTransformedImage(context, contentIv, value, R.drawable.ic_default_cover);
    }

    public void loadTransformedImage(Context context, ImageView contentIv,
                                     Object value, int errorID) {
        // value itself is not checked, so a null value is passed through to load(value).
        if (contentIv == null || contentIv.getContext() == null) {
            return;
        }
        // CenterCrop scales the image to fill the view and trims what overflows. NONE writes
        // nothing to disk, while the memory cache still applies.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .disallowHardwareConfig()
                .transform(new CenterCrop())
                .placeholder(R.drawable.ic_default_cover)
                .error(errorID);

        try {
            Glide.with(context == null ? contentIv.getContext() : context)
                    .load(value)
                    .apply(requestOptions)
                    .thumbnail(0.1f)
                    .into(contentIv);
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
        // Passes 0 as the placeholder, which is then given to both placeholder and error.
        loadGif(gifImageView, url, 0);
    }

    public void loadGif(GifImageView gifImageView, String url, int placeholder) {
        // Like loadRounded, this skips the request for a missing view, a missing view context or
        // an empty URL.
        if (gifImageView == null || gifImageView.getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            // Uses the same two-suffix rule as elsewhere; any other URL goes through the second
            // chain, which adds diskCacheStrategy(DiskCacheStrategy.ALL).
            if (url.endsWith(".gif") || url.endsWith(".GIF")) {
                // Unlike most loaders here, neither branch calls disallowHardwareConfig.
                Glide.with(gifImageView.getContext())
                        .asGif()
                        .load(url)
                        .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                        .into(gifImageView);
            } else {
                Glide.with(gifImageView.getContext())
                        .load(url)
                        .apply(new RequestOptions().placeholder(placeholder).error(placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(gifImageView);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This chain adds defaults step by step: errorID and then placeholderID become
     * ic_default_cover, and the final overload always passes skipDiskCache true to
     * loadImageWithOptions.
     */
    public void load(Context context, ImageView contentIv, Object value) {
        load(context, contentIv, value, R.drawable.ic_default_cover);
    }

    public void load(Context context, ImageView contentIv, Object value, int errorID) {
        load(context, contentIv, value, R.drawable.ic_default_cover, errorID);
    }

    public void load(Context context, ImageView contentIv, Object value, int placeholderID, int errorID) {
        loadImageWithOptions(context, contentIv, value, placeholderID, errorID, true);
    }


    /**
     * 加载指定尺寸的图片
     */
    public void loadResized(Context context, ImageView contentIv, Object value, int resizeWidth, int resizeHeight, int placeholderID) {
        // Both the view and the value must be non-null; the view's context is not checked here.
        if (contentIv == null || value == null) {
            return;
        }
        // The placeholderID argument is passed to error(...), while placeholder(...) always receives
        // ic_default_cover.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL).disallowHardwareConfig().override(resizeWidth, resizeHeight).placeholder(R.drawable.ic_default_cover).error(placeholderID);

        // override makes Glide decode at resizeWidth×resizeHeight instead of the view's measured
        // size; for example, with 200×200 the 0.1 thumbnail is about 20×20.
        try {
            if (value instanceof String && (((String) value).endsWith(".gif") || ((String) value).endsWith(".GIF"))) {
                Glide.with(context == null ? contentIv.getContext() : context)
                        .asGif()
                        .load((String) value)
                        .apply(requestOptions)
                        .thumbnail(0.1f)
                        .into(contentIv);
            } else {
                Glide.with(context == null ? contentIv.getContext() : context)
                        .load(value)
                        .apply(requestOptions)
                        .thumbnail(0.1f)
                        .into(contentIv);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadImageWithOptions(Context context, ImageView contentIv, Object value, int placeholderID, int errorID, boolean skipDiskCache) {
        // The base options skip the memory cache and disk cache, and placeholderID and errorID
        // come straight from the caller.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        options.disallowHardwareConfig();
        options.skipMemoryCache(true);
        options.placeholder(placeholderID);
        options.error(errorID);

        try {
            // No null check on contentIv comes first, so a null view fails inside the try and is
            // printed by the Throwable catch.
            RequestBuilder<Drawable> request = Glide.with(context == null ? contentIv.getContext() : context).load(value).apply(options);
            request.thumbnail(0.1f);
            // true selects DiskCacheStrategy.NONE and false selects DiskCacheStrategy.ALL. Every load(...) overload passes true; only
            // loadImage(ImageView, Object, boolean) can pass false.
            if (skipDiskCache) {
                request.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE));
            } else {
                request.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));

            }
            // The request starts only here, after the cache strategy has been chosen.
            request.into(contentIv);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * @param value 路径
     */
    public void loadIntoTarget(Context context, Target imageTarget, Object value) {
        // A null target or value skips the request. Unlike the view loaders, context goes to
        // Glide.with as given, with no fallback, and no error drawable is set.
        if (imageTarget == null || value == null) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL).disallowHardwareConfig().placeholder(R.drawable.ic_default_cover);
        try {
            if (value instanceof String && (((String) value).endsWith(".gif") || ((String) value).endsWith(".GIF"))) {
                Glide.with(context)
                        .asGif()
                        .load((String) value)
                        .apply(requestOptions)
                        .thumbnail(0.1f)
                        .into(imageTarget);
            } else {
                Glide.with(context)
                        .load(value)
                        .apply(requestOptions)
                        .thumbnail(0.1f)
                        .into(imageTarget);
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
        // Uses ic_default_cover for placeholder and error; the load chain then passes
        // skipDiskCache true.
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
        // Passes a null Context and ic_default_cover, which loadResized gives to error(...).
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
        RequestOptions options;
        try {
            // No null check precedes this, so a null contentIv fails inside the try and is printed
            // by the catch. centerCrop and the fixed placeholder apply whether or not blur is
            // added.
            options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .disallowHardwareConfig()
                    .centerCrop()
                    .placeholder(R.drawable.ic_default_cover)
                    .error(errorID);
            // The blur config is read from AppConfigManager on every call; when it is null, the
            // image loads without blur.
            ConfigimageBlur blurConfig = AppConfigManager.getInstance().getAppConfig().getDefault_image_config();
            // The transformation is added only when canBlur is true and a default image config
            // exists. Radius and sampling both go through AppConfigManager.scaleValue first.
            if (canBlur && blurConfig != null) {
                options.transform(new BlurTransformation(AppConfigManager.getInstance().scaleValue(blurConfig.getRadius()), AppConfigManager.getInstance().scaleValue(blurConfig.getSampling())));
            }

            // Both branches start the same request; canBlur affects the result only through the
            // transform that may have been added above.
            if (canBlur) {
                Glide.with(contentIv.getContext())
                        .load(value)
                        .apply(options)
                        .thumbnail(0.1f)
                        .into(contentIv);
            } else {
                Glide.with(contentIv.getContext())
                        .load(value)
                        .apply(options)
                        .thumbnail(0.1f)
                        .into(contentIv);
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
        // Passes 0 for both placeholder and error, so no drawable resource is given for either;
        // only the disk-cache choice comes from the caller.
        loadImageWithOptions(null, contentIv, value, 0, 0, skipDiskCache);
    }

}
