package android;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

import com.obnotra.misrepresent.R;

/**
 * Loading dialog that starts with outside-touch cancel off. In that state the back key only
 * notifies the cancel listener.
 */
public class LoadingDialog extends VideoDialog {
    public boolean canceledOnTouchOutside = false;
    public CancelListener cancelListener;

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading_layout);
        // The field read by onKeyDown is kept in step only through setOutsideTouchCancelable.
        setCanceledOnTouchOutside(false);
        setOutsideTouchCancelable(false);
    }

    @Override
    public void onViewReady() {

    }

    /**
     * Back-key cancelability set here is separate from the field that onKeyDown checks.
     */
    public void setBackCancelable(boolean backCancelable) {
        this.setCancelable(backCancelable);
    }

    /**
     * 外界触摸是否取消正在展示得loadingView
     */
    public void setOutsideTouchCancelable(boolean cancelable) {
        this.canceledOnTouchOutside = cancelable;
        this.setCanceledOnTouchOutside(cancelable);
    }


    public void setMessage(String message) {
        TextView view = findViewById(R.id.dialog_message);
        view.setText(AppConfigManager.getInstance().formatText(message));
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * The dialog is shown before the message is set. Text goes through formatText.
     */
    public void showWithMessage(String message) {
        super.show();
        TextView view = findViewById(R.id.dialog_message);
        view.setText(AppConfigManager.getInstance().formatText(message));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key follows the outside-touch setting, not setCancelable. When outside
            // touch cannot cancel, the listener is told and the superclass is not called.
            if (!canceledOnTouchOutside) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public interface CancelListener {
        void onCancel();
    }
}
