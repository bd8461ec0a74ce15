package android;

import android.text.TextUtils;

import com.obnotra.misrepresent.task.data.RewardTask;

/**
 * Login is the anonymous equipment login; a user without an id has to log in first.
 */
public class LoginManager {
    public static volatile LoginManager instance;
    public RewardTask rewardTask;

    public static LoginManager getInstance() {
        synchronized (LoginManager.class) {
            if (instance == null) {
                instance = new LoginManager();
            }
            return instance;
        }
    }

    public boolean isLoginRequired() {
        return TextUtils.isEmpty(UserManager.getInstance().getUserId());
    }

    /**
     * Logs in by this device; a failure is shown as a toast.
     */
    public void showLoginPage() {
        UserManager.getInstance().presenter.loginByEquipment(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtils.showDefaultToast(message);
            }
        });
    }

    public void saveRewardTask(RewardTask rewardTask) {
        this.rewardTask = rewardTask;
    }
}
