package com.obnotra.misrepresent.cartoon.adapter;

import android.ImageLoader;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnotra.misrepresent.R;
import com.obnotra.misrepresent.cartoon.bean.CartoonItem;

import java.util.List;

/**
 * A row of cartoons, cover and title; each item view is tagged with its CartoonItem.
 */
public class CartoonsHorizontalAdapter extends BaseQuickAdapter<CartoonItem> {
    public CartoonsHorizontalAdapter(List<CartoonItem> data) {
        super(R.layout.item_cartoon, data);
    }

    @Override
    protected void convert(View itemView, CartoonItem item) {
        ((TextView) itemView.findViewById(R.id.item_title)).setText(item.getTitle());
        ImageLoader.getInstance().loadImage((ImageView) itemView.findViewById(R.id.item_cover), item.getCover());
        itemView.setTag(item);
    }
}
