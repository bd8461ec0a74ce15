package android;

import com.obnotra.misrepresent.cartoon.activity.CategoryBaseActivity;
import com.obnotra.misrepresent.cartoon.activity.ChargeActivity;
import com.obnotra.misrepresent.cartoon.activity.ChargeListBaseActivity;
import com.obnotra.misrepresent.cartoon.activity.DetailsBaseActivity;
import com.obnotra.misrepresent.cartoon.activity.PreviewBaseActivity;
import com.obnotra.misrepresent.cartoon.activity.RecommendsBaseActivity;
import com.obnotra.misrepresent.game.WebBaseActivity;
import com.obnotra.misrepresent.index.view.MainActivity;
import com.obnotra.misrepresent.mob.RewardBaseActivity;

import java.util.HashMap;

/**
 * 跳转编号与Activity类名的对应表
 */

public class ActivityRouteTable {
    /**
     * 首页
     */
    public static final String mainActivityName = MainActivity.class.getName();

    /**
     * 通用跳转页面    HTML网页
     */
    public static final String webActivityName = WebBaseActivity.class.getName();

    /**
     * 激励页
     */
    public static final String rewardActivityName = RewardBaseActivity.class.getName();

    /**
     * 漫画详情页
     */
    public static final String detailsActivityName = DetailsBaseActivity.class.getName();

    /**
     * 漫画浏览页
     */
    public static final String previewActivityName = PreviewBaseActivity.class.getName();

    /**
     * 漫画推荐页
     */
    public static final String recommendsActivityName = RecommendsBaseActivity.class.getName();

    /**
     * 漫画分类页
     */
    public static final String categoryActivityName = CategoryBaseActivity.class.getName();

    /**
     * 充值列表页
     */
    public static final String chargeListActivityName = ChargeListBaseActivity.class.getName();

    /**
     * 充值页
     */
    public static final String chargeActivityName = ChargeActivity.class.getName();


    /**
     * Keys are jump numbers written as strings, and values are fully qualified activity class
     * names. The numbers have gaps, and an unlisted number has no entry.
     */
    public static HashMap<String, String> activityNameMap = new HashMap<>();

    static {
        // Filled once in the static block when the class loads, so the table is complete before
        // registerRoutes can run.
        activityNameMap.put("1", mainActivityName);
        activityNameMap.put("2", webActivityName);
        activityNameMap.put("7", rewardActivityName);
        activityNameMap.put("45", detailsActivityName);
        activityNameMap.put("46", previewActivityName);
        activityNameMap.put("48", recommendsActivityName);
        activityNameMap.put("49", categoryActivityName);
        activityNameMap.put("50", chargeListActivityName);
        activityNameMap.put("102", chargeActivityName);
    }

    /**
     * Passes the whole number-to-class table to ActivityRouter. Add a new page to the static block
     * above before this is called.
     */
    public static void registerRoutes() {
        ActivityRouter.registerActivities(activityNameMap);
    }
}
