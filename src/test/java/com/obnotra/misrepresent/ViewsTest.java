/*
 * Robolectric tests tap through the home header, the two banner views, the horizontal book row and
 * the jump-URL router, and check which activity each tap starts and which string extras it
 * carries. Each test either builds MainActivity or puts a single view on one through screen, acts
 * on the views, then reads the started intents in order through nextStarted, so every check
 * consumes the intent of the tap just before it. The inherited backend serves the data, and a test
 * edits its JSON before building a screen to pick a case; steps that need loaded data first pass a
 * waitFor condition.
 */
package com.obnotra.misrepresent;

import android.ActivityRouteTable;
import android.ActivityRouter;
import android.AppConfigManager;
import android.AppInfoManager;
import android.LoginManager;
import android.MvpContract;
import android.ScreenUtil;
import android.UserManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnotra.misrepresent.cartoon.activity.CategoryBaseActivity;
import com.obnotra.misrepresent.cartoon.activity.ChargeActivity;
import com.obnotra.misrepresent.cartoon.activity.DetailsBaseActivity;
import com.obnotra.misrepresent.cartoon.activity.RecommendsBaseActivity;
import com.obnotra.misrepresent.cartoon.bean.Banners;
import com.obnotra.misrepresent.cartoon.bean.CartoonIndex;
import com.obnotra.misrepresent.cartoon.view.BoldTextView;
import com.obnotra.misrepresent.cartoon.view.CartoonBanner;
import com.obnotra.misrepresent.cartoon.view.CartoonBxBanner;
import com.obnotra.misrepresent.cartoon.view.CartoonHeader;
import com.obnotra.misrepresent.cartoon.view.CartoonsHorizontal;
import com.obnotra.misrepresent.index.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ViewsTest extends AppTestBase {

    /**
     * Robolectric records started activities instead of launching them; getNextStartedActivity
     * removes and returns the oldest recorded intent, or null when none is left, so a second call
     * never sees the same intent again.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Checks both the target class name and one string extra of the next recorded intent; if
     * nothing was started the intent is null and the check ends in a NullPointerException rather
     * than an assertion message.
     */
    private static void assertOpened(Class<?> page, String key, String value) {
        Intent intent = nextStarted();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(key));
    }

    /**
     * setup runs the activity through create, start and resume, and setContentView then replaces
     * its layout with the view, so the view gets a window and a parent; the row test relies on
     * that parent to remove the view again.
     */
    private Activity screen(View view) {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setContentView(view);
        return activity;
    }

    @Test
    public void homeShowsTheHeaderAndOpensCoversAndTabs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final CartoonHeader header = activity.findViewById(R.id.home_header);
        final RecyclerView covers = header.findViewById(R.id.view_recycler_view);
        final RecyclerView tabs = header.findViewById(R.id.view_tab_recycler);
        // The loading view must be gone and the two lists filled with exactly 3 covers and 5 tabs,
        // counts that must match the index header the backend serves, before any child can be
        // clicked.
        waitFor(() -> header.loadingView.getVisibility() == View.GONE && covers.getChildCount() == 3 && tabs.getChildCount() == 5);
        TextView tips = header.findViewById(R.id.view_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("新用户每天可免费解锁三本漫画", tips.getText().toString());

        covers.getChildAt(0).performClick();
        Intent details = nextStarted();
        assertEquals(DetailsBaseActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("101", details.getStringExtra("id"));
        assertEquals(backend.baseUrl() + "img/cover101.png", details.getStringExtra("cover"));
        // The third cover has a jump URL, opened through the router.
        covers.getChildAt(2).performClick();
        assertOpened(DetailsBaseActivity.class, "cover", "cover103");
        // The second tab opens the category page with that tab's name as the title extra.
        tabs.getChildAt(1).performClick();
        assertOpened(CategoryBaseActivity.class, "title", "恋爱");

        // The start logged in by this device; the charge page, opened by its jump URL, shows that user.
        waitFor(() -> !LoginManager.getInstance().isLoginRequired());
        // Jump number 102 with a price parameter is routed to the charge page.
        ActivityRouter.open(ActivityRouter.JUMP_PREFIX + "?jump=102&price=1");
        // Started activities are only recorded, so the charge page is built here from the captured
        // intent so that it receives the same extras.
        final ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, nextStarted()).setup().get();
        // The state line reads "ID：" followed by the logged-in user's id only once that user is
        // loaded, so the check is polled rather than made once.
        waitFor(() -> ("ID：" + UserManager.getInstance().getUserId()).equals(charge.stateView.getText().toString()));
    }

    @Test
    public void homeWithoutAHeaderShowsTheErrorAndATapRetries() throws Exception {
        // The removed header is kept so it can be put back for the retry; until then the home gets
        // no header data and must reach its error state.
        Object header = backend.data.remove("index_header");
        // The app config that the home fetches meanwhile keeps the default texts.
        backend.data.getAsJsonObject("app_config").remove("texts");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final CartoonHeader home = activity.findViewById(R.id.home_header);
        waitFor(() -> home.loadingView.error);
        // With the texts removed from the app config, the error line falls back to the default
        // request-empty text.
        assertEquals(AppConfigManager.defaultTexts.getRequst_empty(), home.loadingView.textView.getText().toString());

        backend.data.add("index_header", new Gson().toJsonTree(header));
        // Blanking the message is the only change from the first test's header data, and the last
        // check expects it to leave the tips line hidden.
        backend.data.getAsJsonObject("index_header").addProperty("message", "");
        // A tap on the error view requests the header again, which now finds the restored data.
        home.loadingView.performClick();
        waitFor(() -> home.loadingView.getVisibility() == View.GONE);
        assertEquals(View.GONE, home.findViewById(R.id.view_tips).getVisibility());
    }

    private static List<Banners> banners(String json) {
        // The anonymous TypeToken subclass keeps the generic List<Banners> type, which a plain
        // class literal would lose to erasure.
        return new Gson().fromJson(json, new TypeToken<List<Banners>>() {}.getType());
    }

    @Test
    public void bannersSizeToThePageAndOpenTheirLinks() {
        CartoonBanner banner = new CartoonBanner(RuntimeEnvironment.getApplication());
        screen(banner);
        // Three cases: an app jump URL with a 500 x 250 size, a plain https link with no size, and
        // an item with only an id.
        banner.setNewData(banners("[{\"img_url\":\"a.png\",\"jump_url\":\"misrepresent://jump?jump=49&title=新作\",\"width\":500,\"height\":250},"
                + "{\"img_url\":\"b.png\",\"jump_url\":\"https://example.org/p\"},{\"id\":\"9\",\"img_url\":\"c.png\"}]"));
        int width = ScreenUtil.getInstance().getScreenWidth();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.banner.getLayoutParams();
        assertEquals(width, params.width);
        // The banner spans the screen and keeps the first item's 2:1 ratio; with a width of 1080
        // the height is 250 * 1080 / 500 = 540, multiplied before dividing so the integer result
        // isn't truncated early.
        assertEquals(250 * width / 500, params.height);
        assertEquals(3, banner.banner.images.size());

        // The app-scheme URL with jump 49 opens the category page and passes its title parameter
        // through as an extra.
        banner.banner.bannerListener.OnBannerClick(0);
        assertOpened(CategoryBaseActivity.class, "title", "新作");
        // A link outside the app scheme goes to the system as an ACTION_VIEW intent carrying the
        // URL as its data.
        banner.banner.bannerListener.OnBannerClick(1);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/p", view.getDataString());
        // With no jump URL, the item's id alone opens the details page.
        banner.banner.bannerListener.OnBannerClick(2);
        assertOpened(DetailsBaseActivity.class, "id", "9");

        // Null data hides the banner and leaves it with no images.
        banner.setNewData(null);
        assertEquals(View.GONE, banner.banner.getVisibility());
        assertEquals(0, banner.banner.images.size());

        CartoonBxBanner bx = new CartoonBxBanner(RuntimeEnvironment.getApplication());
        screen(bx);
        bx.setNewData(banners("[{\"img_url\":\"a.png\",\"type\":\"1\"},{\"id\":\"9\",\"img_url\":\"c.png\",\"type\":\"2\"}]"));
        // This banner's height is 300/750 of the screen width whatever sizes the items give; a
        // 1080 wide screen gives 432.
        assertEquals(300 * ScreenUtil.getInstance().getScreenWidth() / 750,
                ((LinearLayout.LayoutParams) bx.banner.getLayoutParams()).height);
        assertEquals(AppInfoManager.getInstance().getAppName(), bx.titleView.getText().toString());
        assertEquals(View.VISIBLE, bx.titleLayout.getVisibility());
        // The title bar shows on the first page and is hidden once the pager moves to the second.
        bx.banner.viewPager.setCurrentItem(1);
        assertEquals(View.GONE, bx.titleLayout.getVisibility());
        // Without a jump URL a BxBanner page opens nothing.
        bx.banner.bannerListener.OnBannerClick(1);
        assertNull(nextStarted());
    }

    @Test
    public void horizontalRowShowsItemsAndOpensThemAndMore() throws Exception {
        CartoonsHorizontal row = new CartoonsHorizontal(RuntimeEnvironment.getApplication());
        screen(row);
        // Type 5 and is_more 1 with two items: one carrying only a cover, one with an app jump URL
        // for number 46.
        row.setBooks(new Gson().fromJson("{\"type\":\"5\",\"is_more\":\"1\",\"list\":[{\"id\":\"1\",\"title\":\"甲\",\"cover\":\"c1\"},"
                + "{\"id\":\"2\",\"title\":\"乙\",\"jump_url\":\"misrepresent://jump?jump=46&id=2\"}]}", CartoonIndex.class));
        TextView name = row.findViewById(R.id.item_name);
        // The layout sets BoldTextView's styleable: the stroke width and the focus flag.
        assertEquals(1.2f, ((BoldTextView) name).strokeWidth, 0.001f);
        // A draw strokes the text with that width as well as filling it, so it shows bolder.
        name.draw(new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)));
        assertEquals(Paint.Style.FILL_AND_STROKE, name.getPaint().getStyle());
        assertEquals(1.2f, name.getPaint().getStrokeWidth(), 0.001f);
        assertEquals(false, name.isFocused());
        // The row data has no title, so the name falls back to the configured hot title.
        assertEquals(AppConfigManager.getInstance().getTexts().getHot_title(), name.getText().toString());
        TextView more = row.findViewById(R.id.item_btn_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        final RecyclerView list = row.findViewById(R.id.item_recycler_view);
        // Clicks wait until the list has laid out both items.
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        assertOpened(DetailsBaseActivity.class, "cover", "c1");
        // Jump number 46 leads to the preview page with the URL's id as extra.
        list.getChildAt(1).performClick();
        assertOpened(com.obnotra.misrepresent.cartoon.activity.PreviewBaseActivity.class, "id", "2");
        // The more button passes the row's type and the title currently shown, which here is the
        // hot title.
        more.performClick();
        Intent recommends = nextStarted();
        assertEquals(RecommendsBaseActivity.class.getName(), recommends.getComponent().getClassName());
        assertEquals("5", recommends.getStringExtra("type"));
        assertEquals(name.getText().toString(), recommends.getStringExtra("title"));

        // A title in the data replaces the fallback, and is_more 0 hides the more button.
        row.setBooks(new Gson().fromJson("{\"title\":\"连载\",\"is_more\":\"0\"}", CartoonIndex.class));
        assertEquals("连载", name.getText().toString());
        assertEquals(View.GONE, more.getVisibility());

        // Taken off the screen, the row releases its presenter once.
        final List<String> detached = new ArrayList<>();
        // A recording presenter replaces the row's own one, so the detach calls can be counted.
        row.presenter = new MvpContract.MvpPresenter() {
            @Override
            public void attachView(Object view) {
            }

            @Override
            public void detachView() {
                detached.add("row");
            }
        };
        ((ViewGroup) row.getParent()).removeView(row);
        assertEquals(Arrays.asList("row"), detached);
        // After the detach the row also drops its presenter reference.
        assertNull(row.presenter);
    }

    @Test
    public void everyJumpNumberOpensItsPageWithItsExtras() {
        // Fills the route table that maps each jump number to an activity class name.
        ActivityRouteTable.registerRoutes();
        for (Map.Entry<String, String> route : ActivityRouteTable.activityNameMap.entrySet()) {
            // For jump number 46, say, the URL is the jump prefix plus ?jump=46&id=x46, and the
            // started page must be the table's class with id x46 among its extras.
            ActivityRouter.open(ActivityRouter.JUMP_PREFIX + "?jump=" + route.getKey() + "&id=x" + route.getKey());
            Intent intent = nextStarted();
            assertEquals(route.getValue(), intent.getComponent().getClassName());
            assertEquals("x" + route.getKey(), intent.getStringExtra("id"));
            // The jump parameter itself is consumed by the router and is not passed on as an
            // extra.
            assertNull(intent.getStringExtra(ActivityRouter.JUMP_KEY));
        }
        // Both calls must return false: jump number 3, and a jump parameter on an https URL that
        // lacks the jump prefix.
        assertEquals(false, ActivityRouter.open(ActivityRouter.JUMP_PREFIX + "?jump=3"));
        assertEquals(false, ActivityRouter.open("https://example.org/?jump=45"));
    }
}
