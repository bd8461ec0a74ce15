package android;

import android.content.Context;
import android.util.DisplayMetrics;

import com.obnotra.misrepresent.BookApplication;

/**
 * Screen size and dp conversion from the application's display metrics.
 */
public class ScreenUtil {
    public static volatile ScreenUtil instance;

    public static ScreenUtil getInstance() {
        synchronized (ScreenUtil.class) {
            if (instance == null) {
                instance = new ScreenUtil();
            }
            return instance;
        }
    }

    private DisplayMetrics metrics() {
        return BookApplication.getInstance().getContext().getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public int dpToPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public int dp2px(int dp) {
        return dpToPx(dp);
    }
}
