/*
 * Builds the home screen and waits until the header has stopped loading, the first cover shows a
 * real image and login has completed. It then prints the visible texts to standard output and
 * renders the decor view into a PNG. coverColour feeds the wait and printTexts feeds the dump. The
 * class-level NATIVE graphics mode makes Robolectric draw real pixels, which both the colour check
 * and the saved image depend on.
 */
package com.obnotra.misrepresent;

import android.LoginManager;
import android.UserManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnotra.misrepresent.cartoon.view.CartoonHeader;
import com.obnotra.misrepresent.index.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: launches the app and its home against the back-end stand-in, prints the
 * texts the home shows and writes target/home.png. Run it with mvn -B test -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    /**
     * Also what coverColour returns when the cover holds no bitmap, so such a cover keeps the wait
     * going just like the real placeholder.
     */
    private static final int PLACEHOLDER_GREY = 0xFF90A4AE;

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final CartoonHeader header = activity.findViewById(R.id.home_header);
        final RecyclerView covers = header.findViewById(R.id.view_recycler_view);
        // Loaded once the first cover shows the server's image instead of the placeholder's grey.
        waitFor(() -> header.loadingView.getVisibility() == View.GONE && covers.getChildCount() > 0
                && coverColour(covers.getChildAt(0)) != PLACEHOLDER_GREY && !LoginManager.getInstance().isLoginRequired());
        System.out.println("Home of " + activity.getString(R.string.app_name) + " against " + backend.baseUrl()
                + ", logged in as user " + UserManager.getInstance().getUserId());
        printTexts(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size; createBitmap throws if the width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static int coverColour(View item) {
        Drawable drawable = ((ImageView) item.findViewById(R.id.item_cover)).getDrawable();
        // Reads only the top-left pixel. Any drawable that is not a BitmapDrawable counts as the
        // placeholder.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) : PLACEHOLDER_GREY;
    }

    private static void printTexts(View view) {
        // A TextView is printed only when it is shown and non-empty. Otherwise groups are walked
        // depth-first, so texts come out in child order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
