package android;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.android.player.VideoView;
import com.obnotra.misrepresent.R;

/**
 * Base dialog that holds its owner activity, a main-thread handler created with the content view,
 * and at most one looping, muted video view.
 */
public abstract class VideoDialog extends AppCompatDialog {
    public Activity ownerActivity;

    public Handler handler;
    public VideoView videoView;

    public VideoDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Only an Activity context is kept. Otherwise ownerActivity stays null, and show() never
        // displays the dialog.
        if (context instanceof Activity) {
            this.ownerActivity = (Activity) context;
        }
    }

    public VideoDialog(Context context) {
        this(context, R.style.CenterDialogAnimationStyle);
    }

    /**
     * Fills the screen with a transparent background and lays out under the system bars. The
     * return value is MATCH_PARENT (-1), not a pixel width.
     */
    public int setupFullScreenWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawable(new ColorDrawable(0));

        layoutParams.gravity = Gravity.CENTER;

        // On API 28 and above, content may extend into the display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //兼容刘海屏
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // Set Window Flags
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        return layoutParams.width;
    }

    public void setDialogGravity(int gravity) {
        setDialogGravityAndMargin(gravity, 0);
    }

    /**
     * The width is the display width minus width_margin in pixels, e.g. 1080 - 60 = 1020. The
     * height wraps the content.
     */
    public void setDialogGravityAndMargin(int gravity, int width_margin) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = wm.getDefaultDisplay().getWidth() - width_margin;
        layoutParams.gravity = gravity;
    }

    /**
     * With no owner activity this reports finishing, which matches how show() treats that case.
     */
    public boolean isActivityFinishing() {
        if (ownerActivity != null) {
            return ownerActivity.isFinishing();
        }
        return true;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The handler and onViewReady come after super.setContentView, so subclasses can find
        // views there. showCloseButtonAfterDelay relies on this handler.
        super.setContentView(layoutResID);
        handler = new Handler(Looper.getMainLooper());
        onViewReady();
    }

    @Override
    public void show() {
        // Skipped when the activity is missing or finishing. Window errors during show are caught
        // and only printed. A handler dropped by dismiss is made anew.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (ownerActivity != null && !ownerActivity.isFinishing()) {
            try {
                super.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void onVideoAssetAttached(ViewGroup showContainer, AssetFileDescriptor videoAsset) {

    }

    public void onVideoPathAttached(ViewGroup showContainer, String videoPath) {

    }

    @Override
    public void dismiss() {
        // The video view is released and recycled before the window goes. Pending callbacks are
        // then dropped so a delayed close button cannot appear after dismiss.
        if (videoView != null) {
            videoView.release();
            AppConfigManager.getInstance().recycleVideoView(videoView);
            videoView = null;
        }
        super.dismiss();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * A null container is ignored. Each call creates a new view, and dismiss releases only the
     * last one assigned.
     */
    public void playVideoAsset(ViewGroup showContainer, AssetFileDescriptor videoAsset) {
        if (showContainer == null) {
            return;
        }
        videoView = new VideoView(showContainer.getContext());
        videoView.setZoomModel(1);
        videoView.setLoop(true);
        videoView.setSoundMute(true);

        showContainer.addView(videoView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setDataSource(videoAsset);
        videoView.startPlayback();
    }

    public void playVideoPath(ViewGroup showContainer, String videoPath) {
        if (showContainer == null) {
            return;
        }
        videoView = new VideoView(showContainer.getContext());
        videoView.setZoomModel(1);
        videoView.setLoop(true);
        videoView.setSoundMute(true);
        showContainer.addView(videoView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setDataSource(videoPath);
        videoView.startPlayback();
    }

    /**
     * delay is in seconds, so 1.5 posts after 1500 ms. Zero or negative shows the close button at
     * once, and the delayed task shows it only while the dialog is still showing.
     */
    public void showCloseButtonAfterDelay(double delay) {
        try {
            if (delay <= 0) {
                findViewById(R.id.dialog_close).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.dialog_close).setVisibility(View.GONE);
                try {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isShowing()) {
                                findViewById(R.id.dialog_close).setVisibility(View.VISIBLE);
                            }
                        }
                    }, (long) (delay * 1000));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from setContentView once the layout is set and the handler exists.
     */
    public abstract void onViewReady();
}
