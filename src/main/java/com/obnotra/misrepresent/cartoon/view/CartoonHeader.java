/*
 * Index header that stacks a status-bar spacer, a cover-flow carousel of featured items, a
 * five-column grid of category tabs, a tip line and a loading/error view. The constructor wires
 * both adapters and their click routing, then creates a presenter, attaches this view and starts
 * loading. The presenter reports back through showLoading(), showError() or showIndexHeader().
 * showIndexHeader() hides the loading view, sets the tip, and hands banners to the cover flow and
 * tab types to the grid.
 */
package com.obnotra.misrepresent.cartoon.view;

import android.IndexHeaderContract;
import android.IndexHeaderPresenter;
import android.content.Context;
import android.content.Intent;
import android.ActivityRouter;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.AppConfigManager;
import android.util.AttributeSet;
import android.view.View;
import android.ScreenUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnotra.misrepresent.R;
import com.obnotra.misrepresent.cartoon.activity.CategoryBaseActivity;
import com.obnotra.misrepresent.cartoon.activity.DetailsBaseActivity;
import com.obnotra.misrepresent.cartoon.adapter.CartoonCoverAdapter;
import com.obnotra.misrepresent.cartoon.adapter.CartoonTabsAdapter;
import com.obnotra.misrepresent.cartoon.bean.CartoonItem;
import com.obnotra.misrepresent.cartoon.bean.ClassTab;
import com.obnotra.misrepresent.cartoon.bean.IndexHeader;
import com.obnotra.misrepresent.model.AppGridLayoutManager;
import com.obnotra.misrepresent.widgets.LoadingView;

import java.util.List;

import recycler.coverflow.CoverFlowLayoutManger;
import recycler.coverflow.RecyclerCoverFlow;

public class CartoonHeader extends LinearLayout implements IndexHeaderContract.IndexView {

    public RecyclerCoverFlow coverFlow;
    public IndexHeaderPresenter presenter;
    public CartoonTabsAdapter tabsAdapter;
    public LoadingView loadingView;
    public CartoonCoverAdapter coverAdapter;

    public CartoonHeader(Context context) {
        this(context, null);
    }

    public CartoonHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartoonHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_cartoon_header, this);
        // The spacer gets the status bar's height so the content below starts under the bar.
        findViewById(R.id.view_status).getLayoutParams().height = ScreenUtil.getInstance().getStatusBarHeight(getContext());
        coverFlow = findViewById(R.id.view_recycler_view);
        coverFlow.setLayoutManager(new CoverFlowLayoutManger(false, true, true, 0.5f));
        coverAdapter = new CartoonCoverAdapter(getContext());
        coverAdapter.setOnCoverClickListener(new CartoonCoverAdapter.OnCoverClickListener() {
            @Override
            public void onCoverClick(View v, int pos, long id) {
                // The item comes from the clicked view's tag rather than pos; views without a
                // CartoonItem tag are ignored.
                if (v.getTag() != null && v.getTag() instanceof CartoonItem) {
                    CartoonItem book = (CartoonItem) v.getTag();
                    // A jump URL takes precedence; otherwise the details screen opens with id and
                    // cover, and an item with neither does nothing.
                    if (!TextUtils.isEmpty(book.getJump_url())) {
                        ActivityRouter.open(book.getJump_url());
                    }else {
                        if (!TextUtils.isEmpty(book.getId())){
                            Intent intent = new Intent(getContext(), DetailsBaseActivity.class);
                            // NEW_TASK lets the start work even when getContext() is not an
                            // Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("id", book.getId());
                            intent.putExtra("cover", book.getCover());
                            getContext().startActivity(intent);
                        }
                    }
                }
            }
        });
        coverFlow.setAdapter(coverAdapter);
        coverFlow.setOnItemSelectedListener(new CoverFlowLayoutManger.OnSelected() {
            @Override
            public void onItemSelected(int pos) {

            }
        });
        RecyclerView tabRecycler = findViewById(R.id.view_tab_recycler);
        tabRecycler.setLayoutManager(new AppGridLayoutManager(getContext(), 5, LinearLayout.VERTICAL, false));
        // Starts empty; setClass() fills it once the header data arrives.
        tabsAdapter = new CartoonTabsAdapter(null);
        tabsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the tab's title goes to the category screen.
                if (view.getTag() != null && view.getTag() instanceof ClassTab) {
                    ClassTab item = (ClassTab) view.getTag();
                    Intent intent = new Intent(getContext(), CategoryBaseActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", item.getTitle());
                    getContext().startActivity(intent);
                }
            }
        });
        tabRecycler.setAdapter(tabsAdapter);
        loadingView = findViewById(R.id.status_data);
        // Retry runs the same loadIndexHeader() call as the initial load.
        loadingView.setOnRefreshListener(new LoadingView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (presenter != null) {
                    presenter.loadIndexHeader();
                }
            }
        });
        // Created last because the callbacks showIndexHeader, showError and showLoading use loadingView,
        // tabsAdapter and coverAdapter, which must already exist.
        presenter = new IndexHeaderPresenter();
        presenter.attachView(this);
        presenter.loadIndexHeader();
    }

    @Override
    public void showIndexHeader(IndexHeader header) {
        // Hides the loading view and stops its animation before showing the data.
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
            loadingView.stopLoading();
        }
        TextView hint = findViewById(R.id.view_tips);
        // The tip is hidden when the message is empty; the text is still formatted and set either
        // way.
        hint.setVisibility(!TextUtils.isEmpty(header.getMessage()) ? VISIBLE : GONE);
        hint.setText(AppConfigManager.getInstance().formatText(header.getMessage()));
        setData(header.getBanners());
        setClass(header.getType());
    }

    public void pause() {

    }

    public void resume() {

    }

    /**
     * Replaces the tab data and then centers the cover flow.
     */
    public void setClass(List<ClassTab> classes) {
        if (tabsAdapter != null) {
            tabsAdapter.setNewData(classes);
        }
        try {
            if (coverFlow != null){
                // The target index is half the tab count, e.g. 5 tabs scroll to position 2; a null
                // list throws inside the try and is only logged, after the adapter already
                // received null.
                coverFlow.smoothScrollToPosition(classes.size()/2);
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * Shows the featured items in the cover flow; a null list is passed on to the adapter.
     */
    public void setData(List<CartoonItem> banners) {
        if (coverAdapter != null) {
            coverAdapter.setNewData(banners);
        }
    }

    @Override
    public void showError(int errorCode, String errorMsg) {
        // Shows the loading view in its error state; its retry listener reloads the header.
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
            loadingView.showError(errorMsg);
        }
    }

    @Override
    public void showLoading() {
        // Only makes the loading view visible; its loading state is left unchanged here.
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
    }
}
