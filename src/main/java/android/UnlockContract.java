package android;

import com.obnotra.misrepresent.user.entity.UserInfo;

public interface UnlockContract {
    interface UnlockView extends MvpContract.MvpErrorView {
        void showLoading(String text);

        void showPrice(Double price);

        void onLoginSuccess(String text, UserInfo userInfo);

        void onLoginError(String text, int code, String message);
    }

    interface UnlockPresenterContract<V> extends MvpContract.MvpPresenter<V> {
        void loadPriceAsync(String price);

        void loginUser(String showText);
    }
}
