/*
 * A dialog anchored to the bottom that cannot be cancelled. It shows configurable tips and a
 * submit button. Submit dismisses the dialog and then notifies the OnSubmitListener; close only
 * dismisses.
 */
package android;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obnotra.misrepresent.R;

public class DeblockingTipsDialog extends VideoDialog {

    public OnSubmitListener listener;

    public DeblockingTipsDialog(Context context) {
        // Uses the bottom animation style. Back presses and outside touches do not dismiss it, so
        // users leave through the two buttons.
        super(context, R.style.ButtomAnimationStyle);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_deblocking_tips);
        setDialogGravity(Gravity.BOTTOM);
    }

    /**
     * Sets the tips from the user's deblocking tips through formatText, and the button label from
     * the configured submit text without formatting.
     */
    @Override
    public void onViewReady() {
        ((TextView)findViewById(R.id.tv_tips)).setText(AppConfigManager.getInstance().formatText(UserManager.getInstance().getDeblockingTips()));
        ((TextView)findViewById(R.id.dialog_submit)).setText(AppConfigManager.getInstance().getTexts().getSuper_deblocking_submit());

        findViewById(R.id.dialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then calls the listener. With no listener set, submit behaves
                // like close.
                dismiss();
                if (listener != null)
                    listener.onSubmit();
            }
        });

        findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Both setters pass their text through formatText, as onViewReady does for the tips.
     */
    public void setSubmitText(String text) {
        ((TextView)findViewById(R.id.dialog_submit)).setText(AppConfigManager.getInstance().formatText(text));
    }

    public void setTipsText(String text) {
        ((TextView)findViewById(R.id.tv_tips)).setText(AppConfigManager.getInstance().formatText(text));
    }

    public interface OnSubmitListener {

        public void onSubmit();

    }
}
