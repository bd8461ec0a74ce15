/*
 * Keeps the current chapter list, an unlock flag and the remaining counts for three kinds of ad in
 * rotation. Chapter lookups search a list by id or index. When nothing matches they return null,
 * index 0 or a configured text. Other methods read AppConfig through AppConfigManager for a
 * feature flag, a time window and ad quotas. Small utilities unwrap a Context to its activity,
 * check a permission and parse a query string.
 */
package android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.obnotra.misrepresent.cartoon.bean.Category;
import com.obnotra.misrepresent.cartoon.bean.Chapter;
import com.obnotra.misrepresent.index.entity.AppConfig;
import com.obnotra.misrepresent.index.entity.ConfiBackgroundAd;
import com.obnotra.misrepresent.index.entity.CoustomConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChapterHelper {

    public static volatile ChapterHelper instance;

    /**
     * Set by setChapters and read only by findChapter; the other lookups take their list as a
     * parameter.
     */
    public List<Chapter> chapters;
    public boolean unlocked;
    /**
     * These three are the remaining turns per ad kind in the current cycle. nextAdType refills all
     * of them from config once every count reaches zero.
     */
    public int fullScreenAdLeft;
    public int tableScreenAdLeft;
    public int startScreenAdLeft;
    public static final int AD_FULL_SCREEN = 1;
    public static final int AD_TABLE_SCREEN = 2;
    public static final int AD_START_SCREEN = 3;

    /**
     * Takes the class lock on every call, so only one instance is created even when several
     * threads call it first at the same time.
     */
    public static ChapterHelper getInstance() {
        synchronized (ChapterHelper.class) {
            if (instance == null) {
                instance = new ChapterHelper();
            }

            return instance;
        }
    }

    /**
     * chapterId must be non-null when the stored list is non-empty, since equals is called on it.
     * Returns the first chapter with that id.
     */
    public Chapter findChapter(String chapterId) {
        if (chapters != null && chapters.size() > 0) {
            for (Chapter chapter : chapters) {
                if (chapterId.equals(chapter.getId())) {
                    return chapter;
                }
            }
        }

        return null;
    }

    /**
     * An empty id returns null before any search.
     */
    public String getChapterName(List<Chapter> chapters, String chapterId) {
        if (TextUtils.isEmpty(chapterId)) {
            return null;
        }

        if (chapters != null && chapters.size() > 0) {
            for (Chapter chapter : chapters) {
                if (chapterId.equals(chapter.getId())) {
                    return chapter.getChapter_name();
                }
            }
        }

        return null;
    }

    /**
     * chapterIdx must be at least 0; an index at or past the list size returns null.
     */
    public String getChapterId(List<Chapter> chapters, int chapterIdx) {
        if (chapters != null && chapters.size() > chapterIdx) {
            return chapters.get(chapterIdx).getId();
        }

        return null;
    }

    /**
     * E.g. with 3 chapters, curIdx 1 returns the id at index 2 and curIdx 2 returns null.
     */
    public String getNextChapterId(List<Chapter> chapters, int curIdx) {
        if (chapters != null && chapters.size() > curIdx + 1) {
            if (chapters.size() > 0)
                return chapters.get(curIdx + 1).getId();
        }

        return null;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    /**
     * True for any is_youxun value except "0", including null or empty. False only when the config
     * is missing or the value is "0".
     */
    public boolean isYouxunEnabled() {
        AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
        return (appConfig != null) && !"0".equals(appConfig.getIs_youxun());
    }

    /**
     * Returns false only when both times are set and now lies within start to end inclusive. A
     * missing config or a blank time counts as outside.
     */
    public boolean isOutsideCustomTime() {
        CoustomConfig ccfg = AppConfigManager.getInstance().getAppConfig().getYouxun_dingzhi_config();
        if (ccfg != null
                && !TextUtils.isEmpty(ccfg.getStartime())
                && !TextUtils.isEmpty(ccfg.getEndtime())) {
            long startTime = AppConfigManager.getInstance().parseTime(ccfg.getStartime());
            long endTime = AppConfigManager.getInstance().parseTime(ccfg.getEndtime());
            long now = System.currentTimeMillis();
            if (now >= startTime && now <= endTime) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns 0 for a match at the first chapter and also for an empty id or no match, so callers
     * cannot tell these cases apart.
     */
    public int indexOfChapter(List<Chapter> chapters, String chapterId) {
        if (TextUtils.isEmpty(chapterId))
            return 0;

        if (chapters != null && chapters.size() > 0) {
            for (int idx = 0; idx < chapters.size(); idx++) {
                if (chapterId.equals(chapters.get(idx).getId())) {
                    return idx;
                }
            }
        }

        return 0;
    }

    /**
     * Each title is followed by a space, so [A, B] gives "A B ". A null or empty list returns the
     * fixed text instead.
     */
    public String joinCategoryTitles(List<Category> categories) {
        if (categories != null && categories.size() > 0) {
            StringBuilder titleBuilder = new StringBuilder();
            for (Category category : categories) {
                titleBuilder.append(category.getTitle());
                titleBuilder.append(" ");
            }

            return titleBuilder.toString();
        }

        return "连载";
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    /**
     * Returns only AppCompatActivity instances. Other ContextThemeWrapper contexts are unwrapped
     * recursively through their base context, and anything else ends in null.
     */
    public Activity getActivity(Context context) {
        if (context == null) return null;

        if (context instanceof AppCompatActivity) {
            // 找到activity就返回
            return (AppCompatActivity) context;
        } else if (context instanceof ContextThemeWrapper) {
            // 找到则还要判断是否是真正的Activity
            return getActivity(((ContextThemeWrapper) context).getBaseContext());
        }

        return null;
    }

    /**
     * Builds the configured continue prefix, a colon and the chapter name inside an orange font
     * tag. An empty id or no matching chapter returns the no-preview text.
     */
    public String getPreviewText(List<Chapter> chapters, String chapterId) {
        if (TextUtils.isEmpty(chapterId)) {
            return AppConfigManager.getInstance().getTexts().getPerview_no();
        }

        if (chapters != null && chapters.size() > 0) {
            for (Chapter chapter : chapters) {
                if (chapterId.equals(chapter.getId())) {
                    return AppConfigManager.getInstance().getTexts().getPerview_continue() + ":<font color='#FF7800'>" + chapter.getChapter_name() + "</font> ";
                }
            }
        }

        return AppConfigManager.getInstance().getTexts().getPerview_no();
    }

    public boolean checkPermission(Context context, String permission) {
        int result = ContextCompat.checkSelfPermission(context, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hands out ad kinds in a fixed priority: full-screen first, then table-screen, then
     * start-screen. When all counts are zero they are refilled from change_app_ad_config. E.g.
     * counts 2, 1, 0 give 1, 1, 2 and then a refill. Returns 0 when nothing is configured or every
     * configured count is zero.
     */
    public int nextAdType() {
        if (fullScreenAdLeft == 0 && tableScreenAdLeft == 0 && startScreenAdLeft == 0) {
            ConfiBackgroundAd configAd = AppConfigManager.getInstance().getAppConfig().getChange_app_ad_config();
            if (configAd != null) {
                fullScreenAdLeft = AppConfigManager.getInstance().toInt(configAd.getFull_screen_ad());
                tableScreenAdLeft = AppConfigManager.getInstance().toInt(configAd.getTable_screen_ad());
                startScreenAdLeft = AppConfigManager.getInstance().toInt(configAd.getStart_screen_ad());
            }
        }

        if (fullScreenAdLeft > 0) {
            --fullScreenAdLeft;
            if (fullScreenAdLeft < 0) {
                fullScreenAdLeft = 0;
            }
            return AD_FULL_SCREEN;
        }

        if (tableScreenAdLeft > 0) {
            --tableScreenAdLeft;
            if (tableScreenAdLeft < 0) {
                tableScreenAdLeft = 0;
            }
            return AD_TABLE_SCREEN;
        }

        if (startScreenAdLeft > 0) {
            --startScreenAdLeft;
            if (startScreenAdLeft < 0) {
                startScreenAdLeft = 0;
            }
            return AD_START_SCREEN;
        }

        return 0;
    }

    /**
     * Returns null for empty input. It returns an empty map when there is no text after the "?".
     * E.g. "page?id=5&tag=&x" gives {id=5, tag=""}: "x" has no "=" and is skipped.
     */
    public Map<String, String> parseQueryParams(String query) {
        if (TextUtils.isEmpty(query)) return null;

        String realQueryStr;

        if (query.contains("?")) {
            // Starting one character before the last "?" keeps exactly one "?" in the string, so
            // only what follows the last "?" is parsed. E.g. "a?b?c=1" becomes "b?c=1".
            realQueryStr = query.substring(Math.max(query.lastIndexOf("?") - 1, 0), query.length());
        } else {
            realQueryStr = query;
        }

        Map<String, String> params = new HashMap<>();
        //按照？分割字符串
        String[] args = realQueryStr.split("[?]");
        if(args.length != 2 || "".equals(args[1].trim())){
            //不包含url参数
            return params;
        }
        //拿到？后面所有的参数
        String[] kvArray = args[1].split("&");
        if(kvArray == null || kvArray.length == 0){
            return params;
        }
        for(int j = 0; j < kvArray.length; j++){
            if(kvArray[j] == null || !kvArray[j].trim().contains("=")){
                continue;
            }
            // "=v" has a blank key and is dropped. "a=b=c" splits into three parts and is dropped
            // too.
            String[] kv = kvArray[j].split("=");
            if(kv.length == 1){
                //只有key没有值
                params.put(kv[0], "");
            }else if(kv.length == 2 && !"".equals(kv[0].trim())){
                //有key有值
                params.put(kv[0], kv[1]);
            }
        }

        return params;
    }

}
