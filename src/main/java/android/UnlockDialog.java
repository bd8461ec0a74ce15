/*
 * Runs a centered, non-cancelable dialog that unlocks a book by asking the server for its unlock
 * progress. showBookInfo stores the book id and starts a status query. From then on the unlock
 * button's text serves as the dialog's state: the loading and waiting texts block taps, the error
 * text retries the query, and any other text starts a login check and then an unlock request. Each
 * unlock request, whether it succeeds or fails, ends in a fresh status query. A status whose
 * numCode is "1" closes the dialog and calls the UnlockListener.
 */
package android;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnotra.misrepresent.R;
import com.obnotra.misrepresent.cartoon.bean.DeblockingStatus;
import com.obnotra.misrepresent.mob.bean.PostConfig;

import rx.functions.Action1;
public class UnlockDialog extends VideoDialog{
    /**
     * These three texts are read once, when the class is first initialized. The click handler
     * compares the button text against them to decide what a tap does.
     */
    public static final String loadingText = AppConfigManager.getInstance().getTexts().getRequst_load();
    public static final String waitingText = AppConfigManager.getInstance().getTexts().getRequst_wait();
    public static final String errorText = AppConfigManager.getInstance().getTexts().getRequst_error2();
    /**
     * Set by showBookInfo and sent by both queryUnlockStatus and requestUnlock, so showBookInfo
     * has to run before those requests mean anything.
     */
    public String bookId;
    public UnlockListener unlockListener;

    public UnlockDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_dec_chapter);
        setDialogGravity(Gravity.CENTER);
        AppConfigManager.getInstance().setDialogWidth(this,ScreenUtil.getInstance().dpToPx(90.0F));
        // With both off, the dialog closes only through the close button or a successful unlock.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView title = findViewById(R.id.dialog_title);
        title.setText(AppConfigManager.getInstance().getTexts().getSuper_unlock_title());
    }

    @Override
    public void onViewReady() {
        // 设置圆角
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View dialogBg = findViewById(R.id.dialog_bg);
            // The 10dp rounded outline on the background is set only on API 21 and above.
            dialogBg.setOutlineProvider(new RoundedOutlineProvider(ScreenUtil.getInstance().dpToPx(10.0F)));
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.dialog_book_unlock) {
                    // Reads the state back from the text that setButtonText last put on the
                    // button.
                    String currentText = ((TextView)findViewById(R.id.dialog_book_unlock)).getText().toString();
                    if (currentText.equals(loadingText) || currentText.equals(waitingText)) {
                        return;
                    } else if (currentText.equals(errorText)) {
                        // The error text turns the button into a retry that repeats the status
                        // query instead of requesting an unlock.
                        queryUnlockStatus();
                    } else {
                        // If login is required, the login page opens and this tap makes no unlock
                        // attempt.
                        if (LoginManager.getInstance().isLoginRequired()) {
                            LoginManager.getInstance().showLoginPage();
                        } else {
                            AdManager.getInstance().fetchPostConfig(AdConstants.AD_TYPE,AdConstants.AD_POSITION,null)
                                    .subscribe(new Action1<PostConfig>() {
                                        @Override
                                        public void call(PostConfig postConfig) {
                                            // An unlock is requested only when a post config
                                            // arrives with a non-empty ad code; otherwise the tap
                                            // has no visible effect.
                                            if (postConfig != null && !TextUtils.isEmpty(postConfig.getAd_code())) {
                                                requestUnlock("1".equals(postConfig.getIs_click()));
                                            }
                                        }
                                    });
                        }
                    }
                } else if (id == R.id.dialog_close) {
                    dismiss();
                }
            }
        };

        findViewById(R.id.dialog_close).setOnClickListener(clickListener);
        findViewById(R.id.dialog_book_unlock).setOnClickListener(clickListener);
    }

    public void setUnlockListener(UnlockListener unlockListener) {
        this.unlockListener = unlockListener;
    }

    public void showBookInfo(String bookId, String bookName, String bookCover) {
        this.bookId = bookId;
        // Starts the status query before the cover and title are filled in; its answer arrives
        // asynchronously.
        queryUnlockStatus();
        // 封面宽高比 112:153
        int coverHeight = ScreenUtil.getInstance().dpToPx(112.0F)*153/112;
        ImageView ivCover = findViewById(R.id.dialog_book_cover);
        // 设置圆角
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivCover.setOutlineProvider(new RoundedOutlineProvider(ScreenUtil.getInstance().dpToPx(4.0F)));
        }
        ivCover.getLayoutParams().height = coverHeight;
        TextView title = findViewById(R.id.dialog_book_title);
        title.setText(bookName);
        ImageLoader.getInstance().loadImage(ivCover, bookCover);
    }

    public void setButtonText(String text) {
        TextView buttonText = findViewById(R.id.dialog_book_unlock);
        // Null or empty text is ignored, so the button keeps its previous text and the dialog
        // keeps its previous state.
        if (!TextUtils.isEmpty(text)) {
            buttonText.setText(Html.fromHtml(text));
        }
    }

    /**
     * Puts the loading text on the button first, which blocks taps until the server answers.
     */
    private void queryUnlockStatus() {
        setButtonText(loadingText);
        UserManager.getInstance().queryDeblockingStatus(bookId, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                // A successful response that arrives after the dialog has closed is dropped.
                // onFailure below has no such check and still sets the error text.
                if (isShowing()) {
                    if (obj != null && (obj instanceof DeblockingStatus)) {
                        DeblockingStatus status = (DeblockingStatus) obj;
                        // A numCode of "1" means unlocked: a toast is shown, the dialog is
                        // dismissed, then onUnlockSuccess runs. Any other value shows progress
                        // instead.
                        if ("1".equals(status.getNumCode())) {
                            ToastUtils.showDefaultToast(AppConfigManager.getInstance().getTexts().getText_delock());
                            dismiss();
                            if (unlockListener != null) {
                                unlockListener.onUnlockSuccess();
                            }
                        } else {
                            showUnlockProgress(status);
                        }
                    } else {
                        // A null or unexpected result object is treated like a failure and offers
                        // a retry.
                        setButtonText(errorText);
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                setButtonText(errorText);
            }
        });
    }

    private void showUnlockProgress(DeblockingStatus status) {
        // Fills the server-provided progress template with num and then configNum, in that order.
        setButtonText(String.format(AppConfigManager.getInstance().getTexts().getSuper_unlock_submit(),status.getNum(),status.getConfigNum()));
    }

    private void requestUnlock(boolean isClick) {
        // The waiting text blocks taps while the request runs. The follow-up status query, run on
        // success or failure, then replaces it with the server's current state.
        setButtonText(waitingText);
        UserManager.getInstance().requestUnlock(bookId, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                queryUnlockStatus();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                queryUnlockStatus();
            }
        });
    }

    public interface UnlockListener {
        void onUnlockSuccess();
    }
}
