package com.obnotra.misrepresent.cartoon.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnotra.misrepresent.cartoon.bean.CartoonItem;

/**
 * The covers of the home's cover flow; each item view is tagged with its CartoonItem, and a tap
 * goes to the OnCoverClickListener.
 */
public class CartoonCoverAdapter extends CartoonsHorizontalAdapter {
    public final Context context;

    public CartoonCoverAdapter(Context context) {
        super(null);
        this.context = context;
    }

    public void setOnCoverClickListener(final OnCoverClickListener listener) {
        setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                listener.onCoverClick(view, position, adapter.getItemId(position));
            }
        });
    }

    public interface OnCoverClickListener {
        void onCoverClick(View view, int position, long id);
    }
}
