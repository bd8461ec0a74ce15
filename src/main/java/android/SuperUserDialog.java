/*
 * Shows a full-screen, non-cancelable dialog over a video, in which the user unlocks a super
 * status by watching rewarded ads. show() starts the video from the configured bgm url or the
 * bundled raw clip. setupViews() then fills the texts from the Deblocking config and picks one of
 * two root layouts by the unlocked count. A tap goes through startAdUnlock(): a login check, a
 * rewarded ad, a reward report, then startUnlockRequest(), whose success reruns updateSubmitText()
 * to refresh the count or to dismiss once the user is unlocked. The submit label doubles as the
 * flow state, and a pointing gif is laid over the decor view beside the progress layout after
 * layout passes.
 */
package android;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnotra.misrepresent.R;
import com.obnotra.misrepresent.cartoon.view.CustomAttributeTextView;
import com.obnotra.misrepresent.cartoon.view.SuperUserView;
import com.obnotra.misrepresent.index.entity.Deblocking;
import com.obnotra.misrepresent.mob.bean.PostConfig;

import pl.droidsonroids.gif.GifImageView;

import rx.functions.Action1;
public class SuperUserDialog extends VideoDialog {

    /**
     * Assigned in setupViews(), so it is null until the dialog has shown once; the callbacks and
     * dismiss() check for that.
     */
    public SuperUserView superUserView;

    @Override
    public void onViewReady() {

    }

    /**
     * Dismisses with a toast once the user is unlocked. Without a Deblocking config, the label
     * shows how many unlocks remain: required 3 and unlocked 1 format super_unlocker with 2. With
     * a config, deblocking_submit is formatted with the unlocked and required counts as given, "1"
     * and then "3". observeDialogLayout() then runs so that, in the progress layout, the gif is
     * placed again after the next layout pass.
     */
    private void updateSubmitText() {
        if (UserManager.getInstance().isSuperUnlocked()) {
            ToastUtils.showDefaultToast(AppConfigManager.getInstance().getTexts().getSuper_recive_success());
            dismiss();
            return;
        }
        Deblocking deblocking = AppConfigManager.getInstance().getAppConfig().getDeblocking();
        if (deblocking == null) {
            int needCount = AppConfigManager.getInstance().parseInt(
                    UserManager.getInstance().getRequiredCount())
                    - AppConfigManager.getInstance().parseInt(UserManager.getInstance().getUnlockedCount());
            String submitText = String.format(AppConfigManager.getInstance().getTexts().getSuper_unlocker(), needCount);
            TextView submitTextView = findViewById(R.id.super_deblocking_submit);
            submitTextView.setText(submitText);
        } else {
            String submitText = String.format(deblocking.getDeblocking_submit(), UserManager.getInstance()
                    .getUnlockedCount(), UserManager.getInstance().getRequiredCount());
            TextView submitTextView = findViewById(R.id.super_deblocking_submit);
            submitTextView.setText(submitText);
        }
        observeDialogLayout();
    }

    /**
     * Back presses and outside touches never close it, so only the close views, an unlock, or a
     * direct dismiss() call end it.
     */
    public SuperUserDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_super3);
        setupFullScreenWindow();
    }

    /**
     * Every path calls super.show() before setupViews(), so the views looked up there belong to a
     * dialog already on screen. setupViews() runs only while the dialog still shows, since the
     * first updateSubmitText() dismisses it for a user who has unlocked. setupViews() ends by
     * calling updateSubmitText() again, which replaces the raw deblocking_submit text it sets.
     */
    public void show() {
        // A non-empty bgm from the Deblocking config is played as a url. A missing config or an
        // empty bgm falls back to the clip in res/raw.
        Deblocking deblocking = AppConfigManager.getInstance().getAppConfig().getDeblocking();
        if (deblocking != null) {
            if (!TextUtils.isEmpty(deblocking.getBgm())) {
                showWithBgm(deblocking.getBgm());
            } else {
                showWithDefaultBgm();
            }
        } else {
            showWithDefaultBgm();
        }
        if (isShowing()) {
            setupViews();
        }
    }

    /**
     * Registers a one-shot global layout listener that removes itself on its first callback. When
     * the intro layout is visible it does nothing else. Otherwise, once the progress layout has
     * been laid out, it places the gif from the window position of super_handel_2, which reflects
     * the finished layout only at that point.
     */
    private void observeDialogLayout() {
        if (findViewById(R.id.root_dialog_view).getVisibility() == View
                .VISIBLE) {
            findViewById(R.id.root_dialog_view).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    findViewById(R.id.root_dialog_view).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            findViewById(R.id.root_dialog_view_2).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    findViewById(R.id.root_dialog_view_2).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    showHandle(findViewById(R.id.super_handel_2));
                }
            });
        }
    }

    /**
     * Stops at the login page when login is required. Otherwise the ad result arrives as a
     * PostConfig, and a null result or an empty is_click means no reward is reported.
     */
    private void startAdUnlock() {
        if (LoginManager.getInstance().isLoginRequired()) {
            LoginManager.getInstance().showLoginPage();
        } else {
            AdManager.getInstance().showAd(AdConstants.AD_TYPE_REWARD, AdConstants.AD_SCENE_SUPER,
                    1, null).subscribe(new Action1<PostConfig>() {
                @Override
                public void call(PostConfig postConfig) {
                    if (postConfig == null || TextUtils.isEmpty
                            (postConfig.getIs_click())) {
                        return;
                    }
                    // Switching to the progress layout and setting the loading label before the
                    // report makes submit taps ignored until the server answers.
                    findViewById(R.id.root_dialog_view_2).setVisibility(View.VISIBLE);
                    findViewById(R.id.root_dialog_view).setVisibility(View.GONE);
                    if (superUserView != null) {
                        superUserView.stopAnimation();
                    }
                    observeDialogLayout();
                    TextView submitTextView = findViewById(R.id.super_deblocking_submit);
                    submitTextView.setText(AppConfigManager.getInstance().getTexts().getLoading());
                    UserManager.getInstance().reportAdReward(null, null, AdConstants.AD_SCENE_SUPER, postConfig.getIs_click(), new ResultCallback() {
                        @Override
                        public void onFailure(int code, String message) {
                            // Code 4100 sets the loading_error label, so a later submit tap
                            // retries only the unlock request. It also opens SuperInvalidDialog,
                            // whose submit starts the whole ad flow again. Any other code shows
                            // sync_error and a toast with the code and message.
                            if (4100 == code) {
                                TextView submitTextView = findViewById(R.id.super_deblocking_submit);
                                submitTextView.setText(AppConfigManager.getInstance().getTexts().getLoading_error());
                                SuperInvalidDialog dialog = new SuperInvalidDialog
                                        (ownerActivity);
                                dialog.setTipsText(AppConfigManager.getInstance().getTexts()
                                        .getVip_free_invalid());
                                dialog.setListener(new SuperInvalidDialog.OnSubmitListener() {
                                    @Override
                                    public void onSubmit() {
                                        startAdUnlock();
                                    }
                                });
                                dialog.show();

                            } else {
                                TextView submitTextView = findViewById(R.id.super_deblocking_submit);
                                submitTextView.setText(AppConfigManager.getInstance().getTexts().getSync_error());
                                Toast.makeText(getContext(), "code:" + code + "," + "msg:" +
                                        message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        // A reported reward moves straight on to the unlock request.
                        @Override
                        public void onSuccess(Object object) {
                            //解锁
                            startUnlockRequest();
                        }
                    });
                }
            });
        }
    }

    /**
     * A delay of zero or less shows both close views at once. Otherwise they stay INVISIBLE,
     * keeping their layout space, until a runnable posted on the handler shows them; a delay of
     * 2.5 seconds posts it with 2500 ms. Runtime errors are printed and swallowed.
     */
    private void showCloseAfterDelay(double delaySeconds) {
        try {
            View closeView = findViewById(R.id.super_dialog_close);
            View closeView2 = findViewById(R.id.super_dialog_close_2);
            if (delaySeconds <= 0) {
                closeView.setVisibility(View.VISIBLE);
                closeView2.setVisibility(View.VISIBLE);
            } else {
                closeView.setVisibility(View.INVISIBLE);
                closeView2.setVisibility(View.INVISIBLE);
                try {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.super_dialog_close).setVisibility(View.VISIBLE);
                            findViewById(R.id.super_dialog_close_2).setVisibility(View.VISIBLE);
                        }
                    }, (long) (delaySeconds * 1000));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when sub_tab is empty, otherwise the comma-separated parts. String.split drops
     * trailing empty parts, so "a,b,c," yields three items, which setupViews() treats as too few.
     */
    private String[] splitSubTabs(Deblocking deblocking) {
        String[] split = null;
        try {
            if (!TextUtils.isEmpty(deblocking.getSub_tab())) {

                split = deblocking.getSub_tab().split(",");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return split;
    }

    private void setupViews() {
        // Both layouts get a spacer as tall as the status bar.
        findViewById(R.id.super_status_bar).getLayoutParams().height = ScreenUtil.getInstance().getStatusBarHeight(getContext());
        findViewById(R.id.super_status_bar2).getLayoutParams().height = ScreenUtil.getInstance().getStatusBarHeight(getContext());
        TextView appNameTextView = findViewById(R.id.tv_app_name);
        appNameTextView.setText(AppInfoManager.getInstance().getAppName());
        // One listener serves the animated view, the submit view and both close views, dispatching
        // on view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.super_set5:
                        // The label decides the action. loading_error means the reward was already
                        // reported, so only the unlock request is retried. loading means a request
                        // is in flight. Any other label starts a fresh ad.
                        TextView submitTextView = findViewById(R.id.super_deblocking_submit);
                        String string = submitTextView.getText().toString();
                        if (AppConfigManager.getInstance().getTexts().getLoading_error().equals(string)) {
                            startUnlockRequest();
                        } else if (AppConfigManager.getInstance().getTexts().getLoading().equals(string)) {
                            // 加载中，忽略点击
                        } else {
                            startAdUnlock();
                        }
                        break;
                    case R.id.el_init:
                        startAdUnlock();
                        break;
                    case R.id.super_dialog_close_2:
                        dismiss();
                        break;
                    case R.id.super_dialog_close:
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        superUserView = findViewById(R.id.el_init);
        superUserView.setOnClickListener(listener);
        findViewById(R.id.super_set5).setOnClickListener(listener);
        Deblocking deblocking = AppConfigManager.getInstance().getAppConfig().getDeblocking();
        if (deblocking != null) {
            String[] split = splitSubTabs(deblocking);
            // Fewer than four parts leave the tab labels as laid out; parts past the fourth are
            // ignored.
            if (split != null && split.length >= 4) {
                TextView tabtext1 = findViewById(R.id.super_sub_tab1_2);
                tabtext1.setText(split[0]);
                TextView tabtext2 = findViewById(R.id.super_sub_tab2_2);
                tabtext2.setText(split[1]);
                TextView tabtext3 = findViewById(R.id.super_sub_tab3_2);
                tabtext3.setText(split[2]);
                TextView tabtext4 = findViewById(R.id.super_sub_tab4_2);
                tabtext4.setText(split[3]);
            }
            TextView tips2 = findViewById(R.id.super_tips_2);
            tips2.setText(AppConfigManager.getInstance().formatText(deblocking.getTips()));
            TextView tips = findViewById(R.id.super_deblocking_tips);
            tips.setText(AppConfigManager.getInstance().formatText(deblocking.getDeblocking_tips()));
            TextView submitTextView = findViewById(R.id.super_deblocking_submit);
            submitTextView.setText(AppConfigManager.getInstance().formatText(deblocking.getDeblocking_submit
                    ()));

            ImageView head2 = findViewById(R.id.super_avatar_2);
            TextView nickname2 = findViewById(R.id.super_nickname_2);
            nickname2.setText("游客");
            TextView userid2 = findViewById(R.id.super_userid_2);
            userid2.setText("ID：" + UserManager.getInstance().getUserId());
            ImageLoader.getInstance().loadImage(head2, UserManager.getInstance().getAvatar());

            //关闭按钮
            View close = findViewById(R.id.super_dialog_close);
            View close2 = findViewById(R.id.super_dialog_close_2);
            // Close views appear only when show_close is "1", after the parsed show_close_display
            // delay when one is given. In every other case they stay invisible and get no click
            // listener.
            if ("1".equals(deblocking.getShow_close())) {
                if (!TextUtils.isEmpty(deblocking.getShow_close_display())) {
                    double delayTimer = AppConfigManager.getInstance().parseDouble(deblocking
                            .getShow_close_display());
                    showCloseAfterDelay(delayTimer);
                } else {
                    close.setVisibility(View.VISIBLE);
                    close2.setVisibility(View.VISIBLE);
                }
                close.setOnClickListener(listener);
                close2.setOnClickListener(listener);
            } else {
                close.setVisibility(View.INVISIBLE);
                close2.setVisibility(View.INVISIBLE);
            }
            CustomAttributeTextView textview = findViewById(R.id.tv_tips);
            textview.setText(deblocking.getText_attribute());
        }
        // Any unlocked count above zero opens straight on the progress layout with the animation
        // stopped, and zero shows the animated intro layout. This runs outside the null check, so
        // it applies with or without a Deblocking config.
        View view1 = findViewById(R.id.root_dialog_view);
        View view2 = findViewById(R.id.root_dialog_view_2);
        if (AppConfigManager.getInstance().parseInt(UserManager.getInstance().getUnlockedCount()) > 0) {
            view1.setVisibility(View.INVISIBLE);
            view2.setVisibility(View.VISIBLE);
            superUserView.stopAnimation();
        } else {
            superUserView.startAnimation();
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.INVISIBLE);
        }
        updateSubmitText();
    }

    /**
     * Removes any earlier gif by its id first, so repeated layout passes leave only one. The new
     * gif is 53dp wide and placed in window coordinates: x is half the screen width plus 20dp, and
     * y is the tips view's top plus 27dp. On a 1080 px wide screen, x is 540 px plus dp2px(20).
     */
    private void showHandle(View tipsView) {
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
        if (viewGroup.findViewById(R.id.super_user_handel) != null) {
            View ivHandel = viewGroup.findViewById(R.id.super_user_handel);
            viewGroup.removeView(ivHandel);
        }
        GifImageView ivHandle = new GifImageView(getContext());
        ivHandle.setAdjustViewBounds(true);
        ivHandle.setScaleType(ImageView.ScaleType.FIT_XY);
        ivHandle.setImageResource(R.drawable.yww_cse_jsnnz_tsv_hander);
        FrameLayout.LayoutParams params = new FrameLayout
                .LayoutParams(ScreenUtil.getInstance().dp2px(53), ViewGroup.LayoutParams.WRAP_CONTENT);
        ivHandle.setId(R.id.super_user_handel);
        ivHandle.setLayoutParams(params);
        viewGroup.addView(ivHandle);
        int[] xy = new int[2];
        tipsView.getLocationInWindow(xy);
        ivHandle.setX(ScreenUtil.getInstance().getScreenWidth()/2+ScreenUtil.getInstance().dp2px(20));
        ivHandle.setY(xy[1] + ScreenUtil.getInstance().dp2px(27));
    }

    /**
     * Shows the progress layout with the loading label, so submit taps are ignored while the
     * request runs. A failure sets loading_error, so the next submit tap calls this method again
     * instead of showing another ad. Success reruns updateSubmitText(), which dismisses once the
     * user is unlocked.
     */
    private void startUnlockRequest() {
        findViewById(R.id.root_dialog_view).setVisibility(View.GONE);
        findViewById(R.id.root_dialog_view_2).setVisibility(View.VISIBLE);
        if (superUserView != null) {
            superUserView.stopAnimation();
        }
        observeDialogLayout();
        TextView submitTextView = findViewById(R.id.super_deblocking_submit);
        submitTextView.setText(AppConfigManager.getInstance().getTexts().getLoading());
        UserManager.getInstance().requestUnlock(new ResultCallback() {
            @Override
            public void onFailure(int code, String message) {
                TextView submitTextView = findViewById(R.id.super_deblocking_submit);
                submitTextView.setText(AppConfigManager.getInstance().getTexts().getLoading_error());
                Toast.makeText(getContext(), "code:" + code + "," + "msg:" +
                        message, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(Object object) {
                // 加载完成，刷新text
                updateSubmitText();
            }
        });

    }

    /**
     * The gif was added straight to the decor view, so dismiss() calls this to take it out again.
     */
    private void removeHandle() {
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
        if (viewGroup.findViewById(R.id.super_user_handel) != null) {
            View ivHandel = viewGroup.findViewById(R.id.super_user_handel);
            viewGroup.removeView(ivHandel);
        }
    }

    /**
     * super.show() comes first so the dialog is showing before playback begins, and the
     * PlayerManager flag is raised until dismiss(). Playback errors are printed, not thrown. The
     * finally block runs updateSubmitText() regardless, which dismisses at once for a user who is
     * already unlocked.
     */
    private void showWithDefaultBgm() {
        super.show();
        PlayerManager.getInstance().setDialogShowing(true);
        try {
            playVideoPath(findViewById(R.id.video_player), "android.resource://" +
                    getContext().getPackageName() + "/" + R.raw.super_video);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            updateSubmitText();
        }
    }

    /**
     * Same sequence as showWithDefaultBgm(), with the given url as the video source. Calling it
     * directly skips setupViews().
     */
    public void showWithBgm(String url) {
        super.show();
        PlayerManager.getInstance().setDialogShowing(true);
        try {
            playVideoPath(findViewById(R.id.video_player), url);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            updateSubmitText();
        }
    }

    /**
     * Removes the gif and stops the animation before the base dismissal, then clears the
     * PlayerManager dialog flag that both show paths set.
     */
    @Override
    public void dismiss() {
        // 蒙层关闭
        removeHandle();
        if (superUserView != null) {
            superUserView.stopAnimation();
        }
        super.dismiss();
        PlayerManager.getInstance().setDialogShowing(false);
    }

}
