package com.obnotra.misrepresent.cartoon.activity;

import android.CartoonListContract;
import android.CartoonListPresenter;
import android.ToastUtils;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obnotra.misrepresent.cartoon.bean.CartoonIndex;
import com.obnotra.misrepresent.cartoon.bean.CartoonItem;
import com.obnotra.misrepresent.cartoon.view.CartoonsHorizontal;

import java.util.List;

/**
 * The recommend list of a type (extras type and title), loaded by CartoonListPresenter into a
 * CartoonsHorizontal.
 */
public class RecommendsBaseActivity extends AppCompatActivity implements CartoonListContract.CartoonListView {
    public CartoonsHorizontal cartoonsView;
    public final CartoonListPresenter presenter = new CartoonListPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cartoonsView = new CartoonsHorizontal(this);
        setContentView(cartoonsView);
        presenter.attachView(this);
        presenter.loadCartoonList();
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showCartoonList(List<CartoonItem> cartoons) {
        CartoonIndex index = new CartoonIndex();
        index.type = getIntent().getStringExtra("type");
        index.title = getIntent().getStringExtra("title");
        index.list = cartoons;
        cartoonsView.setBooks(index);
    }

    @Override
    public void showError(int code, String message) {
        ToastUtils.showDefaultToast(message);
    }
}
