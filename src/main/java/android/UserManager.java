package android;

import android.provider.Settings;
import android.text.TextUtils;

import com.obnotra.misrepresent.BookApplication;
import com.obnotra.misrepresent.index.entity.AppConfig;
import com.obnotra.misrepresent.user.entity.UserInfo;

import java.util.Map;
import java.util.UUID;

/**
 * The signed-in user and the device's ids. Its requests go through one UserPresenter.
 */
public class UserManager {
    public static volatile UserManager instance;
    public UserInfo userInfo;
    public String deviceId;
    public final UserPresenter presenter = new UserPresenter();

    public static UserManager getInstance() {
        synchronized (UserManager.class) {
            if (instance == null) {
                instance = new UserManager();
            }
            return instance;
        }
    }

    public void saveUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getUserId() {
        return userInfo != null ? userInfo.getUserid() : null;
    }

    public String getAvatar() {
        return userInfo != null ? userInfo.getAvatar() : null;
    }

    public String getUnlockedCount() {
        return userInfo != null && userInfo.getUnlocked_count() != null ? userInfo.getUnlocked_count() : "0";
    }

    public String getRequiredCount() {
        return userInfo != null && userInfo.getRequired_count() != null ? userInfo.getRequired_count() : "0";
    }

    public boolean isSuperUnlocked() {
        return userInfo != null && "1".equals(userInfo.getSuper_unlocked());
    }

    /**
     * The ANDROID_ID, or a random id kept in the settings where there is none.
     */
    public synchronized String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SharedPreferenceHelper.getInstance().getString("device_id", null);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(BookApplication.getInstance().getContext()
                        .getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                }
                SharedPreferenceHelper.getInstance().putString("device_id", deviceId);
            }
        }
        return deviceId;
    }

    /**
     * No advertising-id service is bundled, so there is no OAID.
     */
    public String getOaid() {
        return "";
    }

    /**
     * The key of the anonymous login: this device.
     */
    public String getEquipment() {
        return getDeviceId();
    }

    public Map<String, String> getRequestParams() {
        return CommonParamsProvider.getInstance().getCommonParams();
    }

    public String getDeblockingTips() {
        AppConfig config = AppConfigManager.getInstance().getAppConfig();
        if (config != null && config.getDeblocking() != null) {
            return config.getDeblocking().getDeblocking_tips();
        }
        return "";
    }

    public void queryDeblockingStatus(String bookId, ResultCallback callback) {
        presenter.queryDeblockingStatus(bookId, callback);
    }

    public void reportAdReward(String bookId, String chapterId, String type, String mark, ResultCallback callback) {
        presenter.reportAdUnlock(bookId, chapterId, type, mark, callback);
    }

    /**
     * After a super unlock report: loads the user again, so its counts show the unlock.
     */
    public void requestUnlock(ResultCallback callback) {
        presenter.loadUserInfo(callback);
    }

    /**
     * Reports one ad unlock of the book.
     */
    public void requestUnlock(String bookId, ResultCallback callback) {
        presenter.reportAdUnlockSimple(bookId, null, "3", "1", callback);
    }
}
