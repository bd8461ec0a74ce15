/*
 * Opens the app's dialogs on a MainActivity after a real login against the BackendServer. The
 * tests check each dialog's texts, the ad flow behind its buttons and what it reports or unlocks.
 * Each test that shows ads calls logInAndOpenAScreen first: it logs in, loads the app config and
 * registers media info for the dialog video so ShadowMediaPlayer can play it. waitFor idles the
 * main looper until a condition holds, and idleFor advances the looper clock for delayed steps
 * such as close buttons appearing. The back end records events, users and book unlocks, and the
 * tests count these.
 */
package com.obnotra.misrepresent;

import android.AdConstants;
import android.AdLoader;
import android.ApiPaths;
import android.AppConfigManager;
import android.ChaptersDialog;
import android.DeblockingTipsDialog;
import android.LoadingDialog;
import android.LoginManager;
import android.SharedPreferenceHelper;
import android.SuperInvalidDialog;
import android.SuperUserDialog;
import android.UnlockDialog;
import android.UserManager;
import android.UserPresenter;
import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obnotra.misrepresent.cartoon.bean.Chapter;
import com.obnotra.misrepresent.cartoon.view.SuperUserView;
import com.obnotra.misrepresent.index.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialogsTest extends AppTestBase {

    /**
     * Waits for both the login and the app config load before building the activity. That way
     * texts read from AppConfigManager, such as the loading-error text checked later, are in
     * place.
     */
    private Activity logInAndOpenAScreen() throws Exception {
        LoginManager.getInstance().showLoginPage();
        Recorder config = new Recorder();
        new UserPresenter().loadAppConfig(config);
        waitFor(() -> !LoginManager.getInstance().isLoginRequired() && config.done());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Uri video = Uri.parse("android.resource://" + activity.getPackageName() + "/2131558400");
        // MediaInfo(1000, 0) tells ShadowMediaPlayer this URI has a 1000 ms clip with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return activity;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper clock by the given time and runs every task that falls due.
     * waitFor, by contrast, only runs what is due now while polling real time.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void superUserDialogUnlocksByRewardAds() throws Exception {
        Activity activity = logInAndOpenAScreen();
        final SuperUserDialog dialog = new SuperUserDialog(activity);
        dialog.show();
        // After 100 ms the dialog shows its texts and the video plays, but the first screen's
        // close view is still invisible. After 2000 ms more, the second screen's close view is
        // visible.
        idleFor(100);
        assertTrue(dialog.isShowing());
        assertEquals("看视频即可解锁本站全部漫画", text(dialog, R.id.super_tips_2));
        assertEquals("每看完一次视频，离解锁更近一步", text(dialog, R.id.super_deblocking_tips));
        assertEquals("限时福利", text(dialog, R.id.tv_tips));
        assertEquals("ID：" + UserManager.getInstance().getUserId(), text(dialog, R.id.super_userid_2));
        assertEquals("高清画质", text(dialog, R.id.super_sub_tab4_2));
        // A new user starts with 0 of the 3 watches counted.
        assertEquals("已看0次，共需3次", text(dialog, R.id.super_deblocking_submit));
        MediaPlayer player = dialog.videoView.player;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // A user who has not unlocked yet sees the animated unlock button.
        assertTrue(((SuperUserView) dialog.findViewById(R.id.el_init)).animator != null);
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.super_dialog_close).getVisibility());
        idleFor(2000);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.super_dialog_close_2).getVisibility());

        // A tap plays a reward ad. When it ends, the counter moves to 1 of 3, the second screen
        // root_dialog_view_2 shows, the back end gets the show and close reports, and a
        // super_user_handel view is added to the decor.
        dialog.findViewById(R.id.el_init).performClick();
        waitFor(() -> "已看1次，共需3次".equals(text(dialog, R.id.super_deblocking_submit)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.root_dialog_view_2).getVisibility());
        waitFor(() -> backend.events.size() == 2);
        final ViewGroup decor = (ViewGroup) dialog.getWindow().getDecorView();
        waitFor(() -> decor.findViewById(R.id.super_user_handel) != null);

        // Closing from the second screen dismisses the dialog and removes the view added to the
        // decor. It also releases the player, which ShadowMediaPlayer then reports as END.
        dialog.findViewById(R.id.super_dialog_close_2).performClick();
        assertFalse(dialog.isShowing());
        assertNull(decor.findViewById(R.id.super_user_handel));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // Shown again, the close views come back after the delay, and the first screen's one closes.
        dialog.show();
        idleFor(2000);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.super_dialog_close).getVisibility());
        dialog.findViewById(R.id.super_dialog_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void invalidSuperUnlockOffersAnotherAdAndAnUnlockedUserIsToldSo() throws Exception {
        Activity activity = logInAndOpenAScreen();
        final SuperUserDialog dialog = new SuperUserDialog(activity);
        dialog.show();
        // With super_unlocked already "1" on the back end, the unlock that follows the ad ends in
        // SuperInvalidDialog, and the dialog's counter shows the loading-error text.
        backend.users.get(UserManager.getInstance().getUserId()).addProperty("super_unlocked", "1");
        dialog.findViewById(R.id.el_init).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuperInvalidDialog);
        SuperInvalidDialog invalid = (SuperInvalidDialog) ShadowDialog.getLatestDialog();
        assertEquals("本次解锁已失效，请再看一次", text(invalid, R.id.tv_tips));
        assertEquals(AppConfigManager.getInstance().getTexts().getLoading_error(), text(dialog, R.id.super_deblocking_submit));
        // Submitting the invalid dialog closes it and plays another ad, seen as two more reports.
        int reports = backend.events.size();
        invalid.findViewById(R.id.dialog_submit).performClick();
        assertFalse(invalid.isShowing());
        waitFor(() -> backend.events.size() == reports + 2);
        dialog.dismiss();

        // A user already marked unlocked locally gets no dialog: show leaves it hidden and a toast
        // is shown instead.
        UserManager.getInstance().userInfo.super_unlocked = "1";
        SuperUserDialog unlocked = new SuperUserDialog(activity);
        unlocked.show();
        assertFalse(unlocked.isShowing());
        assertEquals("已解锁全部漫画", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void unlockDialogUnlocksABookStepByStep() throws Exception {
        Activity activity = logInAndOpenAScreen();
        final UnlockDialog dialog = new UnlockDialog(activity);
        final List<String> unlocked = new ArrayList<>();
        dialog.setUnlockListener(() -> unlocked.add("101"));
        dialog.show();
        // Until book 101's unlock state arrives, the button shows UnlockDialog.loadingText; after
        // that it shows the 0/2 counter.
        dialog.showBookInfo("101", "星海旅人", backend.baseUrl() + "img/cover101.png");
        assertEquals("星海旅人", text(dialog, R.id.dialog_book_title));
        assertEquals(UnlockDialog.loadingText, text(dialog, R.id.dialog_book_unlock));
        waitFor(() -> "看视频解锁 0/2".equals(text(dialog, R.id.dialog_book_unlock)));

        // A tap plays a reward ad; its show and close reports carry the unlock position.
        dialog.findViewById(R.id.dialog_book_unlock).performClick();
        waitFor(() -> "看视频解锁 1/2".equals(text(dialog, R.id.dialog_book_unlock)) && backend.events.size() == 2);
        for (JsonObject event : backend.events) assertEquals(AdConstants.AD_POSITION, event.get("ad_position").getAsString());
        // The second watch reaches 2 of 2, so the book unlocks: the dialog closes, the listener is
        // called once with 101, and a toast confirms.
        dialog.findViewById(R.id.dialog_book_unlock).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals(Arrays.asList("101"), unlocked);
        assertEquals("本书已解锁", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_text)).getText().toString());

        // Points the server URL at a port where the book-info request for 102 fails, so the button
        // shows UnlockDialog.errorText.
        SharedPreferenceHelper.getInstance().putString(ApiPaths.SERVER_URL_KEY, "http://127.0.0.1:1/app/");
        final UnlockDialog failing = new UnlockDialog(activity);
        failing.show();
        failing.showBookInfo("102", "山城物语", null);
        waitFor(() -> UnlockDialog.errorText.equals(text(failing, R.id.dialog_book_unlock)));
        SharedPreferenceHelper.getInstance().putString(ApiPaths.SERVER_URL_KEY, backend.baseUrl());
        // With the URL restored, a tap on the button in its error state reloads the book info
        // instead of playing an ad, and the counter shows 0/3.
        failing.findViewById(R.id.dialog_book_unlock).performClick();
        waitFor(() -> "看视频解锁 0/3".equals(text(failing, R.id.dialog_book_unlock)));

        // A user who has to log in first is logged in by the tap, and nothing is unlocked.
        UserManager.getInstance().userInfo = null;
        failing.findViewById(R.id.dialog_book_unlock).performClick();
        waitFor(() -> !LoginManager.getInstance().isLoginRequired());
        assertEquals("看视频解锁 0/3", text(failing, R.id.dialog_book_unlock));
        assertEquals(1, backend.users.size());
    }

    @Test
    public void unlockDialogCountsNothingWhenTheAdAndItsAlternateFail() throws Exception {
        Activity activity = logInAndOpenAScreen();
        for (String code : new String[]{"reward_a", "reward_b"}) {
            // Both reward codes get ads whose load fails at once with code 4001 and "no fill", so
            // the picked ad and its alternate both fail.
            AdLoader.getInstance().ads.put(code, new ATRewardVideoAd(activity, code) {
                @Override
                public void load() {
                    listener.onFailed("", 4001, "no fill");
                }
            });
        }
        final UnlockDialog dialog = new UnlockDialog(activity);
        dialog.show();
        dialog.showBookInfo("101", "星海旅人", null);
        waitFor(() -> "看视频解锁 0/2".equals(text(dialog, R.id.dialog_book_unlock)));
        dialog.findViewById(R.id.dialog_book_unlock).performClick();
        // With both loads failing, the two events are their reports. After 100 ms more the counter
        // is still 0/2 and no book unlock has reached the back end.
        waitFor(() -> backend.events.size() == 2);
        idleFor(100);
        assertEquals("看视频解锁 0/2", text(dialog, R.id.dialog_book_unlock));
        assertTrue(backend.bookUnlocks.isEmpty());
    }

    @Test
    public void chaptersDialogPassesTheTappedChapterOrMore() throws Exception {
        Activity activity = logInAndOpenAScreen();
        ChaptersDialog dialog = new ChaptersDialog(activity);
        final List<String> taps = new ArrayList<>();
        dialog.setListener(new ChaptersDialog.ChaptersDialogListener() {
            @Override
            public void onMoreClick() {
                taps.add("more");
            }

            @Override
            public void onChapterClick(Chapter chapter, int pos) {
                taps.add(chapter.getChapter_name() + "@" + pos);
            }
        });
        List<Chapter> chapters = Arrays.asList(new Gson().fromJson("{\"id\":\"a\",\"chapter_name\":\"第一话\"}", Chapter.class),
                new Gson().fromJson("{\"id\":\"b\",\"chapter_name\":\"第二话\"}", Chapter.class));
        dialog.updateChapters(chapters, backend.baseUrl() + "img/cover101.png");
        dialog.setCoverImage(backend.baseUrl() + "img/cover101.png");
        dialog.show();
        final RecyclerView list = dialog.findViewById(R.id.dialog_chapters);
        // The list holds two chapters plus the footer, so it has three children. Tapping child 1
        // reports the second chapter at position 1 and dismisses the dialog; the footer tap
        // reports "more".
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("查看更多章节", ((TextView) dialog.footerView.findViewById(R.id.btn_more_chapters)).getText().toString());
        list.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.footerView.performClick();
        assertEquals(Arrays.asList("第二话@1", "more"), taps);
    }

    @Test
    public void smallDialogsShowTheirTextsAndOnlySubmitTellsTheListener() throws Exception {
        // These dialogs need no login or config load, so a plain Activity is enough.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog loading = new LoadingDialog(activity);
        final List<String> calls = new ArrayList<>();
        loading.setCancelListener(() -> calls.add("cancel"));
        loading.showWithMessage("请稍候");
        assertEquals("请稍候", text(loading, R.id.dialog_message));
        // Back leaves the loading dialog showing, yet its cancel listener is called, as the final
        // list confirms.
        loading.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(loading.isShowing());

        DeblockingTipsDialog tips = new DeblockingTipsDialog(activity);
        tips.setListener(() -> calls.add("tips"));
        tips.show();
        assertEquals(AppConfigManager.getInstance().getTexts().getSuper_deblocking_submit(), text(tips, R.id.dialog_submit));
        // Closing the tips dialog calls no listener; only its submit adds "tips".
        tips.findViewById(R.id.dialog_close).performClick();
        assertFalse(tips.isShowing());
        tips.show();
        tips.findViewById(R.id.dialog_submit).performClick();

        SuperInvalidDialog invalid = new SuperInvalidDialog(activity);
        invalid.setListener(() -> calls.add("invalid"));
        invalid.show();
        assertEquals(AppConfigManager.getInstance().getTexts().getVip_invalid(), text(invalid, R.id.tv_tips));
        assertEquals(AppConfigManager.getInstance().getTexts().getSuper_tips_title(), text(invalid, R.id.dialog_title));
        invalid.findViewById(R.id.dialog_submit).performClick();
        assertEquals(Arrays.asList("cancel", "tips", "invalid"), calls);

        // The delayed close button appears after the delay, and not once the dialog is gone.
        DeblockingTipsDialog delayed = new DeblockingTipsDialog(activity);
        delayed.show();
        // The delay is in seconds, so 1.5 means 1500 ms of looper time. When the dialog is
        // dismissed before then, the close view stays gone.
        delayed.showCloseButtonAfterDelay(1.5);
        assertEquals(View.GONE, delayed.findViewById(R.id.dialog_close).getVisibility());
        idleFor(1500);
        assertEquals(View.VISIBLE, delayed.findViewById(R.id.dialog_close).getVisibility());
        SuperInvalidDialog gone = new SuperInvalidDialog(activity);
        gone.show();
        gone.showCloseButtonAfterDelay(1.5);
        gone.dismiss();
        idleFor(1500);
        assertEquals(View.GONE, gone.findViewById(R.id.dialog_close).getVisibility());
    }
}
