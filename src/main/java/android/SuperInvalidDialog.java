/*
 * A centred dialog that cannot be cancelled. It shows the configured vip_invalid tips, a title and
 * a submit label. Submit dismisses the dialog and then notifies the OnSubmitListener; close only
 * dismisses.
 */
package android;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obnotra.misrepresent.R;

public class SuperInvalidDialog extends VideoDialog {

    public OnSubmitListener listener;

    public SuperInvalidDialog(Context context) {
        // Uses the default style and is centred with 120 passed as the margin. Back presses and
        // outside touches do not dismiss it.
        super(context);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_super_invali);
        setDialogGravityAndMargin(Gravity.CENTER, 120);
    }

    @Override
    public void onViewReady() {
        ((TextView)findViewById(R.id.tv_tips)).setText(AppConfigManager.getInstance().formatText(AppConfigManager.getInstance().getTexts().getVip_invalid()));
        ((TextView)findViewById(R.id.dialog_title)).setText(AppConfigManager.getInstance().formatText(AppConfigManager.getInstance().getTexts().getSuper_tips_title()));
        ((TextView)findViewById(R.id.dialog_submit)).setText(AppConfigManager.getInstance().formatText(AppConfigManager.getInstance().getTexts().getSuper_tips_submit()));

        findViewById(R.id.dialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying. A null listener makes submit act like close.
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
     * Both setters pass their text through formatText, the same as the texts set in onViewReady.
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
