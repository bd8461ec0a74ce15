/*
 * Exercises the app's network-backed presenters and managers against the backend field inherited
 * from AppTestBase. Most cases first check a success path and then, after breakTransport, the
 * failure code. Callback-style calls get a fresh Recorder and are read back through await, which
 * waits on that recorder's done check. Activity-based cases build screens with Robolectric and
 * wait on view or adapter state instead. Where a case uses breakTransport, it comes after the
 * success checks, because it stops the backend for the rest of that case.
 */
package com.obnotra.misrepresent;

import android.AdConfigManager;
import android.ApiPaths;
import android.AppConfigManager;
import android.AppConfigStore;
import android.CartoonListContract;
import android.CartoonListPresenter;
import android.DomainHelper;
import android.LoginManager;
import android.SharedPreferenceHelper;
import android.UserManager;
import android.UserPresenter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.net.api.bean.ResultList;
import com.obnotra.misrepresent.cartoon.activity.ChargeActivity;
import com.obnotra.misrepresent.cartoon.activity.RecommendsBaseActivity;
import com.obnotra.misrepresent.cartoon.bean.CartoonItem;
import com.obnotra.misrepresent.cartoon.bean.DeblockingStatus;
import com.obnotra.misrepresent.index.view.MainActivity;
import com.obnotra.misrepresent.user.entity.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NetworkTest extends AppTestBase {
    private final UserPresenter presenter = new UserPresenter();

    /**
     * Returns the same recorder once waitFor sees done(), so a test can read a field straight off
     * the call, as in await(failed).code.
     */
    private Recorder await(Recorder recorder) throws Exception {
        waitFor(recorder::done);
        return recorder;
    }

    /**
     * Login is started with showLoginPage and only counts as finished once isLoginRequired turns
     * false, so callers can rely on a user id afterwards.
     */
    private void logIn() throws Exception {
        LoginManager.getInstance().showLoginPage();
        waitFor(() -> !LoginManager.getInstance().isLoginRequired());
    }

    /**
     * Points the app at a port where nothing listens.
     */
    private void breakTransport() {
        // The backend is stopped and SERVER_URL_KEY is rewritten to loopback port 1, so failure
        // cases see a transport error (code -1 in the tests below) rather than a server reply.
        backend.stop();
        SharedPreferenceHelper.getInstance().putString(ApiPaths.SERVER_URL_KEY, "http://127.0.0.1:1/app/");
    }

    @Test
    public void equipmentLoginAndUserInfo() throws Exception {
        // A fresh app starts logged out; logging in then creates exactly one user record on the
        // backend.
        assertTrue(LoginManager.getInstance().isLoginRequired());
        logIn();
        String userId = UserManager.getInstance().getUserId();
        assertEquals(1, backend.users.size());
        Recorder info = new Recorder();
        presenter.loadUserInfo(info);
        await(info);
        assertEquals(userId, ((UserInfo) info.success).getUserid());
        assertEquals("3", UserManager.getInstance().getRequiredCount());

        // Overwriting the cached user id makes the next info request name a user the backend does
        // not know. It answers with its own code 1001 and message, not a transport error.
        UserManager.getInstance().userInfo.userid = "999";
        Recorder unknown = new Recorder();
        presenter.loadUserInfo(unknown);
        assertEquals(1001, (int) await(unknown).code);
        assertEquals("no such user", unknown.message);

        // With the transport gone, equipment login reports code -1 and a fixed failure text in
        // place of any server message.
        breakTransport();
        Recorder failed = new Recorder();
        presenter.loginByEquipment(failed);
        assertEquals(-1, (int) await(failed).code);
        assertEquals("失败：请求失败", failed.message);
    }

    @Test
    public void homeLoadsTheAppConfigAndAFailureMarksTheDomain() throws Exception {
        // Starting MainActivity triggers the config load. The in-memory texts and the copy
        // AppConfigStore reads back from disk are each waited on rather than assumed.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "今日热门".equals(AppConfigManager.getInstance().getTexts().getHot_title()));
        assertEquals(2, AdConfigManager.getInstance().getPostConfigs().getAd_reward().size());
        waitFor(() -> "今日热门".equals(AppConfigStore.getInstance().loadConfig(RuntimeEnvironment.getApplication())
                .getTexts().getHot_title()));
        // A successful load leaves api.example out of failedDomains; the failed request after
        // breakTransport adds it.
        assertFalse(DomainHelper.getInstance().failedDomains.contains("api.example"));

        breakTransport();
        Recorder failed = new Recorder();
        presenter.loadAppConfig(failed);
        assertEquals(-1, (int) await(failed).code);
        assertTrue(DomainHelper.getInstance().failedDomains.contains("api.example"));
    }

    @Test
    public void rewardTasks() throws Exception {
        Recorder tasks = new Recorder();
        // Loading tasks for "1" delivers a one-item list to the callback and also stores a task on
        // LoginManager, which the next assertion reads.
        presenter.loadRewardTasks("1", tasks);
        assertEquals(1, ((ResultList<?>) await(tasks).success).getList().size());
        assertEquals("看一次视频", LoginManager.getInstance().rewardTask.getTitle());

        breakTransport();
        Recorder failed = new Recorder();
        presenter.loadRewardTasks("1", failed);
        assertEquals(-1, (int) await(failed).code);
    }

    @Test
    public void unlockReportsAndDeblockingStatus() throws Exception {
        // Before login the status query fails with 1001, the same code an unknown user gets.
        Recorder anonymous = new Recorder();
        UserManager.getInstance().queryDeblockingStatus("101", anonymous);
        assertEquals(1001, (int) await(anonymous).code);

        logIn();
        Recorder status = new Recorder();
        UserManager.getInstance().queryDeblockingStatus("101", status);
        DeblockingStatus first = (DeblockingStatus) await(status).success;
        // A new user starts at numCode "0" with configNum "2". The two unlocks below match that
        // configNum, each returning "3", after which checkDeblockingStatus reports numCode "1".
        assertEquals("0", first.getNumCode());
        assertEquals("2", first.getConfigNum());
        for (int i = 0; i < 2; i++) {
            Recorder unlock = new Recorder();
            UserManager.getInstance().requestUnlock("101", unlock);
            assertEquals("3", await(unlock).success);
        }
        Recorder check = new Recorder();
        presenter.checkDeblockingStatus("101", check);
        assertEquals("1", ((DeblockingStatus) await(check).success).getNumCode());

        Recorder reward = new Recorder();
        // reportAdReward hands back the type it was given, "super" here. The one-argument
        // requestUnlock that follows refreshes the unlocked count, which then reads "1".
        UserManager.getInstance().reportAdReward(null, null, "super", "1", reward);
        assertEquals("super", await(reward).success);
        Recorder refresh = new Recorder();
        UserManager.getInstance().requestUnlock(refresh);
        await(refresh);
        assertEquals("1", UserManager.getInstance().getUnlockedCount());

        // Both the reward report and the two-argument unlock surface a dead transport as code -1.
        breakTransport();
        Recorder failed = new Recorder();
        UserManager.getInstance().reportAdReward(null, null, "super", "1", failed);
        assertEquals(-1, (int) await(failed).code);
        Recorder failedSimple = new Recorder();
        UserManager.getInstance().requestUnlock("101", failedSimple);
        assertEquals(-1, (int) await(failedSimple).code);
    }

    @Test
    public void cartoonListReachesTheRecommendsPageAndAnEmptyListIsAnError() throws Exception {
        // The extras drive the page: the title lands in item_name, the type in
        // cartoonsView.cartoonType, and the list fills with the backend's three items.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendsBaseActivity.class)
                .putExtra("type", "7").putExtra("title", "猜你喜欢");
        final RecommendsBaseActivity activity = Robolectric.buildActivity(RecommendsBaseActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.item_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("猜你喜欢", ((TextView) activity.findViewById(R.id.item_name)).getText().toString());
        assertEquals("7", activity.cartoonsView.cartoonType);

        // Replacing the backend's cartoons entry with an empty array makes the next load end in
        // showError with code -2 and the configured requst_empty text.
        backend.data.add("cartoons", new JsonArray());
        // Slot 0 holds the code and slot 1 the message from showError; the wait below ends once
        // slot 0 is set.
        final Object[] error = new Object[2];
        CartoonListPresenter listPresenter = new CartoonListPresenter();
        CartoonListContract.CartoonListView errors = new CartoonListContract.CartoonListView() {
            @Override
            public void showLoading() {
            }

            @Override
            public void showCartoonList(List<CartoonItem> cartoons) {
            }

            @Override
            public void showError(int code, String message) {
                error[0] = code;
                error[1] = message;
            }
        };
        // A view detached while its request is pending leaves the presenter free for the next one.
        listPresenter.attachView(errors);
        listPresenter.loadCartoonList();
        listPresenter.detachView();
        listPresenter.attachView(errors);
        listPresenter.loadCartoonList();
        waitFor(() -> error[0] != null);
        assertEquals(-2, error[0]);
        assertEquals(AppConfigManager.getInstance().getTexts().getRequst_empty(), error[1]);
    }

    @Test
    public void chargePageShowsThePriceAndTheLoginStateAndDropsACallWhileLoading() throws Exception {
        logIn();
        // The price extra "1.0005" is expected on screen as "1.001", three decimal places.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class).putExtra("price", "1.0005");
        final ChargeActivity activity = Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
        waitFor(() -> "1.001".equals(activity.priceView.getText().toString())
                && ("ID：" + UserManager.getInstance().getUserId()).equals(activity.stateView.getText().toString()));
        // The second loginUser arrives while the first is still loading and is dropped. The state
        // view keeps "first" until the user id text replaces it.
        activity.presenter.loginUser("first");
        activity.presenter.loginUser("second");
        assertEquals("first", activity.stateView.getText().toString());
        waitFor(() -> activity.stateView.getText().toString().startsWith("ID："));
    }
}
