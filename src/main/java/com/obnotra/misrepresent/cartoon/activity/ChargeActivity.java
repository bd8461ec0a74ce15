package com.obnotra.misrepresent.cartoon.activity;

import android.AppConfigManager;
import android.UnlockContract;
import android.UnlockPresenter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnotra.misrepresent.user.entity.UserInfo;

/**
 * The page of prices: the price of the extra "price" and the login state, through
 * UnlockPresenter.
 */
public class ChargeActivity extends AppCompatActivity implements UnlockContract.UnlockView {
    public TextView priceView;
    public TextView stateView;
    public final UnlockPresenter presenter = new UnlockPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        priceView = new TextView(this);
        stateView = new TextView(this);
        root.addView(priceView);
        root.addView(stateView);
        setContentView(root);
        presenter.attachView(this);
        presenter.loadPriceAsync(getIntent().getStringExtra("price"));
        presenter.loginUser(AppConfigManager.getInstance().getTexts().getRequst_load());
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showLoading(String text) {
        stateView.setText(text);
    }

    @Override
    public void showPrice(Double price) {
        priceView.setText(String.valueOf(price));
    }

    @Override
    public void onLoginSuccess(String text, UserInfo userInfo) {
        stateView.setText("ID：" + userInfo.getUserid());
    }

    @Override
    public void onLoginError(String text, int code, String message) {
        stateView.setText(message);
    }

    @Override
    public void showError(int code, String message) {
        stateView.setText(message);
    }
}
