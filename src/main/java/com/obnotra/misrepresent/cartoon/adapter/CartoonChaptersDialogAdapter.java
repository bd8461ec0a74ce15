package com.obnotra.misrepresent.cartoon.adapter;

import android.ImageLoader;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnotra.misrepresent.R;
import com.obnotra.misrepresent.cartoon.bean.Chapter;

import java.util.List;

/**
 * The chapters of a book, each with the book's cover; each row is tagged with its Chapter.
 */
public class CartoonChaptersDialogAdapter extends BaseQuickAdapter<Chapter> {
    public String coverImage;

    public CartoonChaptersDialogAdapter(List<Chapter> data, String coverImage) {
        super(R.layout.item_chapter, data);
        this.coverImage = coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    @Override
    protected void convert(View itemView, Chapter item) {
        ((TextView) itemView.findViewById(R.id.item_title)).setText(item.getChapter_name());
        ImageLoader.getInstance().loadImage((ImageView) itemView.findViewById(R.id.item_cover), coverImage);
        itemView.setTag(item);
    }
}
