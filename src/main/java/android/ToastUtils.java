package android;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obnotra.misrepresent.BookApplication;
import com.obnotra.misrepresent.R;

/**
 * Keeps one Toast and its text view for the whole process, built on the application context, so
 * every call reuses them.
 */
public class ToastUtils {
    public static Toast toast;
    public static TextView toastTextView;

    /**
     * 顶部展示Toast
     */
    public static void showTopToast(CharSequence text) {
        showToast(text, Gravity.TOP);
    }

    /**
     * 中间展示Toast
     */
    public static void showCenterToast(CharSequence text) {
        showToast(text, Gravity.CENTER);
    }

    /**
     * 默认方式 底部展示Toast
     */
    public static void showDefaultToast(CharSequence text) {
        showToast(text, Gravity.BOTTOM);
    }

    /**
     * 底部展示Toast
     */
    public static void showBottomToast(CharSequence text) {
        showToast(text, Gravity.BOTTOM);
    }

    /**
     * 封装Toast弹窗样式
     */
    public static void showToast(CharSequence text, int gravity) {
        // The view is inflated only on the first call. Later calls change only the gravity and the
        // text.
        if (toastTextView == null) {
            toast = new Toast(BookApplication.getInstance().getContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            View view = View.inflate(BookApplication.getInstance().getContext(), R.layout.toast_layout, null);
            toastTextView = view.findViewById(R.id.tv_text);
            toast.setView(view);
        }
        // The same 88dp vertical offset applies to every gravity, including center.
        toast.setGravity(gravity, 0, ScreenUtil.getInstance().dpToPx(88.0F));

        // Null or empty text shows the literal word "null" instead of a blank toast.
        if (!TextUtils.isEmpty(text)) {
            toastTextView.setText(text);
        } else {
            toastTextView.setText("null");
        }

        toast.show();
    }
}
