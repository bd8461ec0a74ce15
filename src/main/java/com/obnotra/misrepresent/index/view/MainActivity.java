package com.obnotra.misrepresent.index.view;

import android.LoginManager;
import android.ResultCallback;
import android.UserManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obnotra.misrepresent.R;

/**
 * The home: the index header, which loads itself. It also fetches the app config, which
 * UserPresenter keeps in memory and for the next start, and logs in by this device when no user
 * is logged in.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        UserManager.getInstance().presenter.loadAppConfig(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        if (LoginManager.getInstance().isLoginRequired()) {
            LoginManager.getInstance().showLoginPage();
        }
    }
}
