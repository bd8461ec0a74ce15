package recycler.coverflow;

import android.support.v7.widget.LinearLayoutManager;

/**
 * Stand-in for the cover-flow library, which is not served here: lays the items out in a row. The
 * flat, grey and alpha looks and the interval are kept but not drawn.
 */
public class CoverFlowLayoutManger extends LinearLayoutManager {
    public final boolean flat;
    public final boolean greyItem;
    public final boolean alphaItem;
    public final float interval;

    public CoverFlowLayoutManger(boolean flat, boolean greyItem, boolean alphaItem, float interval) {
        super(null, HORIZONTAL, false);
        this.flat = flat;
        this.greyItem = greyItem;
        this.alphaItem = alphaItem;
        this.interval = interval;
    }

    /**
     * Told the position of the item that comes to rest in the middle.
     */
    public interface OnSelected {
        void onItemSelected(int position);
    }
}
