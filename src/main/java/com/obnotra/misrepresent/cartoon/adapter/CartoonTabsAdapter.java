package com.obnotra.misrepresent.cartoon.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnotra.misrepresent.R;
import com.obnotra.misrepresent.cartoon.bean.ClassTab;

import java.util.List;

/**
 * The category tabs; each item view is tagged with its ClassTab.
 */
public class CartoonTabsAdapter extends BaseQuickAdapter<ClassTab> {
    public CartoonTabsAdapter(List<ClassTab> data) {
        super(R.layout.item_cartoon_tab, data);
    }

    @Override
    protected void convert(View itemView, ClassTab item) {
        ((TextView) itemView.findViewById(R.id.item_title)).setText(item.getTitle());
        itemView.setTag(item);
    }
}
