/*
 * Shows a bottom sheet with a vertical chapter list and a "more chapters" footer, and passes taps
 * on to a ChaptersDialogListener. The constructor builds the list, the footer and their click
 * handlers once. After that, updateChapters refills the adapter and setCoverImage loads an image
 * into the footer. Each tap path dismisses the sheet before it calls the listener.
 */
package android;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnotra.misrepresent.R;
import com.obnotra.misrepresent.cartoon.adapter.CartoonChaptersDialogAdapter;
import com.obnotra.misrepresent.cartoon.bean.Chapter;
import com.obnotra.misrepresent.model.AppLinerLayoutManager;

import java.util.List;

public class ChaptersDialog extends BottomSheetDialog {

    /**
     * Created in the constructor with no data; updateChapters supplies the chapters and cover
     * later.
     */
    public final CartoonChaptersDialogAdapter adapter;
    public final View footerView;
    /**
     * May be null; each click path checks it first, and with no listener a tap only closes the
     * sheet.
     */
    public ChaptersDialogListener listener;

    public ChaptersDialog(@NonNull Context context) {
        super(context, R.style.ButtomAnimationStyle);
        setContentView(R.layout.dialog_chapters);
        View openLayout = findViewById(R.id.root_layout);
        // Integer division happens before the multiply, so a 1921-pixel screen gives 1921/4 = 480,
        // then 480*3 = 1440 pixels of height.
        openLayout.getLayoutParams().height = ScreenUtil.getInstance().getScreenHeight()/4*3;
        RecyclerView recyclerView = findViewById(R.id.dialog_chapters);
        recyclerView.setLayoutManager(new AppLinerLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        adapter = new CartoonChaptersDialogAdapter(null,null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dismisses before looking at the tapped view, so the sheet closes even when the
                // tag is not a Chapter.
                dismiss();
                if (listener != null) {
                    // Only rows whose view tag is a Chapter reach onChapterClick, together with
                    // the position the adapter reported.
                    if (view.getTag() != null && view.getTag() instanceof Chapter) {
                        Chapter chapter = (Chapter) view.getTag();
                        listener.onChapterClick(chapter, position);
                    }
                }
            }
        });
        // Inflated without a parent and added as the adapter's footer before the adapter is
        // attached to the list.
        footerView = View.inflate(recyclerView.getContext(), R.layout.view_footer_more_chapter,null);
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);

        TextView btnMoreChapters = footerView.findViewById(R.id.btn_more_chapters);
        btnMoreChapters.setText(AppConfigManager.getInstance().getTexts().getUnlocker_more_chapter());
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        };
        // One handler is set on the footer root, its root_more view and the button. A tap on any
        // of them dismisses the sheet and calls onMoreClick.
        footerView.findViewById(R.id.root_more).setOnClickListener(clickListener);
        btnMoreChapters.setOnClickListener(clickListener);
        footerView.setOnClickListener(clickListener);
    }

    /**
     * The cover URL goes to the adapter first, then setNewData replaces the whole list. The footer
     * cover is not touched here; setCoverImage loads that.
     */
    public void updateChapters(List<Chapter> chapters, String coverUrl) {
        if (adapter != null) {
            adapter.setCoverImage(coverUrl);
            adapter.setNewData(chapters);
        }
    }

    public void setCoverImage(String coverUrl) {
        if (footerView != null) {
            ImageView cover = footerView.findViewById(R.id.dialog_cover);
            // The 3dp rounded outline is applied only on API 21 and above; older devices get the
            // plain image.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cover.setOutlineProvider(new RoundedOutlineProvider(ScreenUtil.getInstance().dpToPx(3.0F)));
            }
            ImageLoader.getInstance().loadImage(cover, coverUrl);
        }
    }

    public void setListener(ChaptersDialogListener listener) {
        this.listener = listener;
    }

    public interface ChaptersDialogListener {

        void onMoreClick();

        void onChapterClick(Chapter chapter, int pos);
    }
}
