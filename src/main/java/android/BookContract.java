/*
 * Declares the book page's error-reporting view and a presenter whose calls cover user info,
 * equipment login, app config, reward tasks and ad unlocks, each answering through a
 * ResultCallback.
 */
package android;

public interface BookContract {
    interface BookView extends MvpContract.MvpErrorView {
    }

    interface BookPresenter<V> extends MvpContract.MvpPresenter<V> {
        void loadUserInfo(ResultCallback callback);

        void reportAdUnlock(String bookId, String chapterId, String type, String mark, ResultCallback callback);

        void loginByEquipment(ResultCallback callback);

        void queryDeblockingStatus(String bookId, ResultCallback callback);

        void reportAdUnlockSimple(String bookId, String chapterId, String type, String mark, ResultCallback callback);

        void loadAppConfig(ResultCallback callback);

        void loadRewardTasks(String num, ResultCallback callback);

        void checkDeblockingStatus(String bookId, ResultCallback callback);
    }
}
