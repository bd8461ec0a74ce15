package recycler.coverflow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the cover-flow library, which is not served here: a RecyclerView that, whenever
 * scrolling stops, tells its listener which item sits in the middle.
 */
public class RecyclerCoverFlow extends RecyclerView {
    public CoverFlowLayoutManger.OnSelected selectedListener;

    public RecyclerCoverFlow(Context context) {
        this(context, null);
    }

    public RecyclerCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(CoverFlowLayoutManger.OnSelected listener) {
        this.selectedListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && selectedListener != null) {
            View middle = findChildViewUnder(getWidth() / 2f, getHeight() / 2f);
            if (middle != null) {
                selectedListener.onItemSelected(getChildAdapterPosition(middle));
            }
        }
    }
}
