/*
 * Drives AdConfigManager, AdManager and AdReporter against the BackendServer started by
 * AppTestBase. One placement JSON, CONFIGS, has probabilities chosen so that each pick is
 * predictable. The tests check which placement is picked or offered as an alternate, and that the
 * cached reward pick survives a new config until resetCache. They also check that a null config
 * falls back to the one saved by AppConfigStore, and which reports reach the back end with which
 * fields. Tests that play an ad or send a UV report first log in and wait until login is no longer
 * required.
 */
package com.obnotra.misrepresent;

import android.AdConfigManager;
import android.AdConstants;
import android.AdLoader;
import android.AdManager;
import android.AdReporter;
import android.AppConfigStore;
import android.LoginManager;
import android.UserManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obnotra.misrepresent.index.entity.AppConfig;
import com.obnotra.misrepresent.mob.bean.PostConfig;
import com.obnotra.misrepresent.mob.bean.PostConfigs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AdsTest extends AppTestBase {

    private static PostConfigs configs(String json) {
        return new Gson().fromJson(json, PostConfigs.class);
    }

    /**
     * reward_a has prob 0 and reward_b prob 1, so reward_b is the reward pick and reward_a is left
     * as its alternate. Both full entries have prob 0. insert_a's prob "x" is not a number, and
     * insert_home is the only insert entry with a show_index.
     */
    private static final String CONFIGS = "{\"ad_reward\":[{\"ad_source\":\"anythink\",\"ad_type\":\"4\",\"ad_code\":\"reward_a\",\"prob\":\"0\",\"delayed_second\":\"3\"},"
            + "{\"ad_source\":\"anythink\",\"ad_type\":\"4\",\"ad_code\":\"reward_b\",\"prob\":\"1\",\"delayed_second\":\"5\"}],"
            + "\"ad_full\":[{\"ad_code\":\"full_a\",\"prob\":\"0\"},{\"ad_code\":\"full_b\",\"prob\":\"0\"}],"
            + "\"ad_insert\":[{\"ad_source\":\"anythink\",\"ad_code\":\"insert_a\",\"prob\":\"x\"},"
            + "{\"ad_source\":\"home_insert\",\"ad_type\":\"3\",\"ad_code\":\"insert_home\",\"show_index\":\"1\",\"prob\":\"0.5\",\"delayed_second\":\"2\"}]}";

    @Test
    public void pickRules() {
        AdConfigManager manager = AdConfigManager.getInstance();
        manager.setPostConfigs(configs(CONFIGS));
        assertEquals("reward_b", manager.getRewardConfig().getAd_code());
        // Probabilities that sum below the draw give an empty config.
        assertNull(manager.getFullConfig().getAd_code());
        // An unparseable probability counts as 1.
        assertEquals("insert_a", manager.getInsertConfig().getAd_code());
        // pickInsertConfig(true) returns insert_home even though insert_a comes first. The entry
        // it returns has no delayed_second, although the JSON gives "2".
        PostConfig home = manager.pickInsertConfig(true);
        assertEquals("insert_home", home.getAd_code());
        assertNull(home.getDelayed_second());

        // Asked for an alternate to reward_b, the manager returns the other reward entry with its
        // delay of "3" intact. For the full kind with an empty code it returns null.
        PostConfig alternate = manager.findAlternateConfig(AdConstants.AD_TYPE_REWARD, "reward_b");
        assertEquals("reward_a", alternate.getAd_code());
        assertEquals("3", alternate.getDelayed_second());
        assertNull(manager.findAlternateConfig(AdConstants.AD_TYPE_FULL, ""));

        PostConfig cached = manager.getCachedRewardConfig();
        // Renaming reward_b to reward_c in a new config leaves the cached pick as it was. Only
        // after resetCache does the next call pick from the new list.
        manager.setPostConfigs(configs(CONFIGS.replace("reward_b", "reward_c")));
        assertSame(cached, manager.getCachedRewardConfig());
        manager.resetCache();
        assertEquals("reward_c", manager.getCachedRewardConfig().getAd_code());
    }

    @Test
    public void preloadAndReloadFromTheStoredConfig() throws Exception {
        AdConfigManager manager = AdConfigManager.getInstance();
        manager.setPostConfigs(configs(CONFIGS));
        // Preloading puts the picked code, reward_b, into AdLoader's ads map. Waiting for
        // isAdReady lets that load finish before the test shows that resetCache empties the map.
        manager.preloadRewardAd();
        waitFor(() -> AdLoader.getInstance().ads.containsKey("reward_b") && AdLoader.getInstance().ads.get("reward_b").isAdReady());
        manager.resetCache();
        assertTrue(AdLoader.getInstance().ads.isEmpty());

        // The stored config wraps the placements under ad_code_config, with reward_b renamed
        // reward_s so a read from the file can be told apart from the in-memory config.
        AppConfig stored = new Gson().fromJson("{\"ad_code_config\":" + CONFIGS.replace("reward_b", "reward_s") + "}", AppConfig.class);
        AppConfigStore.getInstance().saveConfig(RuntimeEnvironment.getApplication(), stored);
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "json/app_config.json");
        // The test waits until the saved file has content before setPostConfigs(null) makes the
        // manager fall back to it. Index 1 of ad_reward is then the former reward_b entry, read
        // back as reward_s.
        waitFor(() -> file.length() > 0);
        manager.setPostConfigs(null);
        assertEquals("reward_s", manager.getPostConfigs().getAd_reward().get(1).getAd_code());
    }

    @Test
    public void rewardAdEndsWithIsClickAndReportsShowAndClose() throws Exception {
        LoginManager.getInstance().showLoginPage();
        waitFor(() -> !LoginManager.getInstance().isLoginRequired());
        AdConfigManager.getInstance().setPostConfigs(configs(CONFIGS));
        final List<PostConfig> shown = new ArrayList<>();
        // A reward ad at the super scene emits the placement it showed. The test waits for that
        // one emission and for two back-end events, the show and the close report.
        AdManager.getInstance().showAd(AdConstants.AD_TYPE_REWARD, AdConstants.AD_SCENE_SUPER, 1, null)
                .subscribe(shown::add);
        waitFor(() -> shown.size() == 1 && backend.events.size() == 2);
        assertEquals("0", shown.get(0).getIs_click());
        assertEquals("reward_b", shown.get(0).getAd_code());

        JsonObject show = backend.events.get(0);
        assertEquals("1", show.get("ad_status").getAsString());
        assertEquals("3", backend.events.get(1).get("ad_status").getAsString());
        assertEquals("reward_b", show.get("ad_code").getAsString());
        assertEquals(AdConstants.AD_SCENE_SUPER, show.get("ad_position").getAsString());
        assertEquals("4", show.get("ad_type").getAsString());
        assertEquals("anythink", show.get("ad_source").getAsString());
        assertEquals("0", show.get("error_code").getAsString());
        // site_id, soft_id, userid and app_version are not in CONFIGS, so the reporter fills them
        // from outside the placement.
        assertEquals("1001", show.get("site_id").getAsString());
        assertEquals("2001", show.get("soft_id").getAsString());
        assertEquals(UserManager.getInstance().getUserId(), show.get("userid").getAsString());
        assertEquals("51500", show.get("app_version").getAsString());
    }

    @Test
    public void reportsWithoutLoadIdOrUserAreDropped() throws Exception {
        AdReporter reporter = AdReporter.getInstance();
        // A show report with an empty code and a UV report before login are both dropped. Only the
        // failure report, which has a code, arrives, so exactly one event is expected, with status
        // "2" and its message in event.
        reporter.reportShow("anythink", "unlock", "4", "");
        reporter.reportFailed("anythink", "unlock", "4", "reward_a", "4001", "no fill");
        reporter.reportUv("home");
        waitFor(() -> backend.events.size() == 1);
        assertEquals("2", backend.events.get(0).get("ad_status").getAsString());
        assertEquals("no fill", backend.events.get(0).get("event").getAsString());

        LoginManager.getInstance().showLoginPage();
        waitFor(() -> !LoginManager.getInstance().isLoginRequired());
        // After login the same UV report goes through as form data. Its data field holds JSON with
        // the type, and soft_id is sent as its own field.
        reporter.reportUv("home");
        waitFor(() -> backend.uvReports.size() == 1);
        assertTrue(backend.uvReports.get(0).get("data").contains("\"type\":\"home\""));
        assertEquals("2001", backend.uvReports.get(0).get("soft_id"));
    }
}
