/*
 * Runs ImageLoader's load methods against images served by the BackendServer or written to the
 * cache dir, and checks what ends up in image views. Each view is attached to an activity at 60 x
 * 80 px so Glide can size its requests. Results are judged by the centre pixel: shows waits until
 * it is neither GREY nor 0, and a failed load is recognised by AMBER. The blur test also compares
 * widths and counts shaded pixels along an edge to tell blurred output from plain scaling.
 */
package com.obnotra.misrepresent;

import android.AppConfigManager;
import android.BlurTransformation;
import android.ImageLoader;
import android.RoundedOutlineProvider;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.obnotra.misrepresent.index.entity.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import pl.droidsonroids.gif.GifImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics mode gives bitmaps real pixels, which the colour checks and the blur arithmetic
 * depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest extends AppTestBase {
    private static final int GREY = 0xFF90A4AE;
    private static final int AMBER = 0xFFFFC107;
    private final ImageLoader loader = ImageLoader.getInstance();

    private LinearLayout screen;

    /**
     * An image view of 60 x 80 px on a screen, so that Glide knows its size.
     */
    private <V extends ImageView> V onScreen(V view) {
        // JUnit makes a new instance per test, so each test gets one screen and all its views sit
        // side by side in the same LinearLayout.
        if (screen == null) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            screen = new LinearLayout(activity);
            activity.setContentView(screen);
        }
        screen.addView(view, new LinearLayout.LayoutParams(60, 80));
        return view;
    }

    private ImageView view() {
        return onScreen(new ImageView(RuntimeEnvironment.getApplication()));
    }

    /**
     * Reads the centre pixel of a bitmap drawable or of a GIF's first frame. Any other drawable,
     * or none, yields 0.
     */
    private static int colour(Drawable drawable) {
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap()
                : drawable instanceof GifDrawable ? ((GifDrawable) drawable).getFirstFrame() : null;
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static Callable<Boolean> shows(final ImageView view) {
        return () -> view.getDrawable() != null && colour(view.getDrawable()) != GREY && colour(view.getDrawable()) != 0;
    }

    private String url(String name) {
        return backend.baseUrl() + "img/" + name + ".png";
    }

    /**
     * A 2 x 2 GIF of one red pixel colour.
     */
    private static String gifFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.gif");
        byte[] gif = {'G', 'I', 'F', '8', '9', 'a', 2, 0, 2, 0, (byte) 0x80, 0, 0, (byte) 0xFF, 0, 0, 0, 0, 0,
                ',', 0, 0, 0, 0, 2, 0, 2, 0, 0, 2, 4, 0x04, 0x41, 0x10, 0x05, 0, ';'};
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(gif);
        }
        return file.getAbsolutePath();
    }

    /**
     * A 40 x 20 PNG, black on the left half and white on the right.
     */
    private static String edgeFile() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 20; y++) bitmap.setPixel(x, y, x < 20 ? Color.BLACK : Color.WHITE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edge.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void loadsPutTheImageInTheViewAndAFailureShowsTheErrorImage() throws Exception {
        // failed points at a path the back end is not expected to serve and passes an error
        // drawable whose centre is expected to be AMBER. empty gets an empty URL.
        ImageView plain = view(), thumbnail = view(), transformed = view(), failed = view(), empty = view();
        loader.loadImage(plain, url("a"));
        loader.loadThumbnail(thumbnail, url("b"));
        loader.loadImageWithContext(RuntimeEnvironment.getApplication(), transformed, url("c"));
        loader.loadImage(failed, backend.baseUrl() + "missing.png", R.drawable.yww_cse_jsnnz_tsv_hander);
        loader.loadRoundedImage(empty, "");
        waitFor(shows(plain));
        waitFor(shows(thumbnail));
        waitFor(shows(transformed));
        waitFor(() -> failed.getDrawable() != null && colour(failed.getDrawable()) == AMBER);
        // An empty URL leaves the view with no drawable at all, not even a placeholder.
        assertNull(empty.getDrawable());
    }

    @Test
    public void roundedImagesGetTheirOutline() throws Exception {
        ImageView rounded = view(), square = view();
        loader.loadRoundedImage(rounded, url("r"), 8);
        loader.loadRounded(null, square, url("s"), 0);
        waitFor(shows(rounded));
        // The outline provider keeps the radius of 8. With a radius of 0, no
        // RoundedOutlineProvider is set.
        assertEquals(8, ((RoundedOutlineProvider) rounded.getOutlineProvider()).radius);
        assertTrue(!(square.getOutlineProvider() instanceof RoundedOutlineProvider));
    }

    @Test
    public void gifsGoThroughTheGifChainAndOthersThroughTheBitmapTarget() throws Exception {
        String gif = gifFile();
        ImageView animated = view(), still = view();
        GifImageView gifView = onScreen(new GifImageView(RuntimeEnvironment.getApplication()));
        // loadImageWithPlaceholder sends the GIF path into a GifDrawable and the PNG into a
        // BitmapDrawable, told apart by the drawable type in each view.
        loader.loadImageWithPlaceholder(animated, gif);
        loader.loadImageWithPlaceholder(still, url("p"));
        loader.loadGif(gifView, gif);
        waitFor(() -> animated.getDrawable() instanceof GifDrawable && gifView.getDrawable() instanceof GifDrawable);
        assertEquals(Color.RED, colour(animated.getDrawable()));
        waitFor(() -> shows(still).call() && still.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void resizedImagesAndTargetsGetTheImage() throws Exception {
        ImageView resized = view();
        loader.loadResizedImage(resized, url("z"), 30, 40);
        final Object[] target = new Object[1];
        loader.loadIntoTarget(RuntimeEnvironment.getApplication(), new SimpleTarget<Object>() {
            @Override
            public void onResourceReady(Object resource, Transition<? super Object> transition) {
                target[0] = resource;
            }
        }, url("t"));
        // The 0.1 thumbnail comes first, then the image at the override size.
        waitFor(() -> shows(resized).call() && ((BitmapDrawable) resized.getDrawable()).getBitmap().getWidth() == 30);
        // The target counts only once it holds a BitmapDrawable whose centre is no longer GREY.
        waitFor(() -> target[0] instanceof BitmapDrawable && colour((Drawable) target[0]) != GREY);
    }

    @Test
    public void blurredImagesAreBlurredOnlyWithCanBlurAndAConfig() throws Exception {
        Bitmap edge = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 20; y++) edge.setPixel(x, y, x < 20 ? Color.BLACK : Color.WHITE);
        // Sampling 2 halves the 40 px width to 20, so black spans about x 0 to 9 and white x 10 to
        // 19. The ends stay pure black and white, while x 10, at the edge, is blended by the
        // radius-2 blur.
        Bitmap blurred = new BlurTransformation(2, 2).transform(RuntimeEnvironment.getApplication(),
                BitmapResource.obtain(edge, new BitmapPoolAdapter()), 40, 20).get();
        assertEquals(20, blurred.getWidth());
        assertEquals(Color.BLACK, blurred.getPixel(0, 5));
        assertEquals(Color.WHITE, blurred.getPixel(19, 5));
        int middle = Color.red(blurred.getPixel(10, 5));
        assertTrue(middle > 0 && middle < 255);

        String file = edgeFile();
        // Sets radius 8 and sampling 2 in the app config. soft asks for a blur, while sharp passes
        // false and is only scaled.
        AppConfigManager.getInstance().setAppConfig(new Gson().fromJson("{\"default_image_config\":{\"radius\":\"8\",\"sampling\":\"2\"}}", AppConfig.class));
        ImageView soft = view(), sharp = view();
        loader.loadBlurredImage(soft, file, R.drawable.ic_default_cover, true);
        loader.loadBlurredImage(sharp, file, R.drawable.ic_default_cover, false);
        waitFor(() -> soft.getDrawable() instanceof BitmapDrawable && sharp.getDrawable() instanceof BitmapDrawable
                && colour(sharp.getDrawable()) != GREY && colour(soft.getDrawable()) != GREY);
        // Scaling shades a pixel or two at the edge; the blur many more.
        assertTrue(greys(((BitmapDrawable) soft.getDrawable()).getBitmap()) > 2 * greys(((BitmapDrawable) sharp.getDrawable()).getBitmap()));

        // Radius 1 / sampling 23 and radius 12 / sampling 3 keep apart in the disk cache. The edge,
        // scaled to cover the 60 x 80 view, is 160 px wide before sampling.
        ImageView first = blurred(file, "1", "23"), second;
        // Cover scale is max(60/40, 80/20) = 4, giving 160 x 80. With integer division, 160 / 23
        // is 6 px and 160 / 3 is 53 px, so the second wait holds only if the second load did not
        // reuse the first one's cached result.
        waitFor(() -> width(first) == 160 / 23);
        second = blurred(file, "12", "3");
        waitFor(() -> width(second) == 160 / 3);
    }

    /**
     * Replaces the app config with the given radius and sampling, then starts a blurred load into
     * a fresh view.
     */
    private ImageView blurred(String file, String radius, String sampling) {
        AppConfigManager.getInstance().setAppConfig(new Gson().fromJson("{\"default_image_config\":{\"radius\":\"" + radius
                + "\",\"sampling\":\"" + sampling + "\"}}", AppConfig.class));
        ImageView view = view();
        loader.loadBlurredImage(view, file, R.drawable.ic_default_cover, true);
        return view;
    }

    /**
     * Returns 0 until a BitmapDrawable arrives, so a wait on the width keeps polling.
     */
    private static int width(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    /**
     * Counts pixels along the middle row whose red is strictly between 20 and 235, neither near
     * black nor near white. On the black-white edge image these are the shaded pixels.
     */
    private static int greys(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int red = Color.red(bitmap.getPixel(x, bitmap.getHeight() / 2));
            if (red > 20 && red < 235) count++;
        }
        return count;
    }
}
