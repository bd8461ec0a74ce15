/*
 * A single section with a title, a "more" button and a horizontally scrolling list of cartoon
 * items, bound from one CartoonIndex by setBooks(). The layout id is supplied through
 * getLayoutId() to the base constructor, which inflates it before setBooks() looks up any child. A
 * tapped item opens its jump URL, or otherwise the details screen. "More" opens the recommend list
 * with the shown title and the section's cartoonType.
 */
package com.obnotra.misrepresent.cartoon.view;

import android.content.Context;
import android.content.Intent;
import android.MvpContract;
import android.ActivityRouter;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.AppConfigManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnotra.misrepresent.R;
import com.obnotra.misrepresent.cartoon.activity.DetailsBaseActivity;
import com.obnotra.misrepresent.cartoon.adapter.CartoonsHorizontalAdapter;
import com.obnotra.misrepresent.cartoon.bean.CartoonIndex;
import com.obnotra.misrepresent.cartoon.bean.CartoonItem;
import com.obnotra.misrepresent.model.AppLinerLayoutManager;

public class CartoonsHorizontal extends BaseCartoonView<CartoonsHorizontalAdapter, MvpContract.MvpPresenter> {

    public CartoonsHorizontal(Context context) {
        this(context, null);
    }

    public CartoonsHorizontal(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartoonsHorizontal(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_cartoon_column_hor;
    }

    /**
     * A null item returns early and leaves the previous content shown. Each call builds a new
     * layout manager and a local adapter; the inherited adapter field is not assigned.
     */
    public void setBooks(CartoonIndex item) {
        if (item == null) {
            return;
        }
        // Stored for openRecommendList(), which the "more" button calls.
        this.cartoonType = item.getType();
        TextView moreBtn = findViewById(R.id.item_btn_more);
        moreBtn.setText(AppConfigManager.getInstance().getTexts().getLocker_more2());
        TextView nameView = findViewById(R.id.item_name);
        // An empty title falls back to getHot_title(); otherwise the title goes through
        // AppConfigManager.getInstance().formatText().
        nameView.setText(TextUtils.isEmpty(item.getTitle()) ? AppConfigManager.getInstance().getTexts().getHot_title() : AppConfigManager.getInstance().formatText(item.getTitle()));
        RecyclerView recyclerView = findViewById(R.id.item_recycler_view);
        recyclerView.setLayoutManager(new AppLinerLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
        CartoonsHorizontalAdapter adapter = new CartoonsHorizontalAdapter(item.getList());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getTag() != null && view.getTag() instanceof CartoonItem) {
                    CartoonItem book = (CartoonItem) view.getTag();
                    // A jump URL wins and the return skips the details screen.
                    if (!TextUtils.isEmpty(book.getJump_url())){
                        ActivityRouter.open(book.getJump_url());
                        return;
                    }
                    // The details screen receives id and cover, the same extras CartoonHeader
                    // sends.
                    Intent intent = new Intent(getContext(), DetailsBaseActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", book.getId());
                    intent.putExtra("cover", book.getCover());
                    getContext().startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        moreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is read from the view at tap time, so the recommend screen gets the
                // formatted or fallback text that is on screen.
                TextView tv = findViewById(R.id.item_name);
                String title = tv.getText().toString();
                openRecommendList(title);
            }
        });
        // The button shows only when is_more equals "1"; null or any other value hides it.
        moreBtn.setVisibility("1".equals(item.getIs_more()) ? VISIBLE : GONE);
    }


}
