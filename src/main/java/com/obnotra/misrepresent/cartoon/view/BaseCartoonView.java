/*
 * Abstract base for cartoon list views that inflate a layout chosen by the subclass into
 * themselves and share an adapter, a presenter, a type string and a page counter. Subclasses
 * supply getLayoutId() and override only the CartoonView callbacks they need, since the base gives
 * each one an empty body. openRecommendList() forwards cartoonType to the recommend screen, so a
 * subclass must set cartoonType before its "more" action can send a type.
 */
package com.obnotra.misrepresent.cartoon.view;

import android.content.Context;
import android.MvpContract;
import android.CartoonContract;
import android.ActivityRouter;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnotra.misrepresent.cartoon.activity.RecommendsBaseActivity;
import com.obnotra.misrepresent.cartoon.bean.CartoonData;
import com.obnotra.misrepresent.cartoon.bean.CartoonItem;

import java.util.List;

public abstract class BaseCartoonView<A extends BaseQuickAdapter, P extends MvpContract.MvpPresenter> extends
        LinearLayout implements CartoonContract.CartoonView {
    public A adapter;
    public P presenter;

    public String cartoonType;
    public int page = 1;

    public BaseCartoonView(Context context) {
        this(context, null);
    }

    public BaseCartoonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCartoonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutId() runs during the superclass constructor, before the subclass's field
        // initializers, so an override must return a constant that does not read instance fields.
        View.inflate(context, getLayoutId(), this);
    }

    public void openRecommendList(String title) {
        // cartoonType stays null until a subclass assigns it (CartoonsHorizontal does so in
        // setBooks), so an earlier call sends a null "type" extra.
        ActivityRouter.startActivity(RecommendsBaseActivity.class.getCanonicalName(),
                "type", cartoonType,
                "title", title);
    }

    /**
     * Calls detachView() at most once per presenter when the view leaves the window and then drops
     * the reference, so repeated detaches do nothing.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    public abstract int getLayoutId();

    /**
     * The empty bodies let a subclass ignore any callback it does not use.
     */
    @Override
    public void showIndex(CartoonData data) {

    }

    @Override
    public void showCartoons(List<CartoonItem> cartoons) {

    }

    @Override
    public void showLoading() {

    }

    public void setChanged(String msg) {

    }

    public void refresh() {

    }

    @Override
    public void showError(int errorCode, String errorMsg) {

    }

    @Override
    public void showCount(String count) {

    }
}
