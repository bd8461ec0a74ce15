/*
 * Lists what a cartoon page's view must show: index data, item lists, a loading state and a count
 * text.
 */
package android;

import com.obnotra.misrepresent.cartoon.bean.CartoonData;
import com.obnotra.misrepresent.cartoon.bean.CartoonItem;

import java.util.List;

/**
 * The view side of the cartoon list views.
 */
public interface CartoonContract {
    interface CartoonView extends MvpContract.MvpErrorView {
        void showIndex(CartoonData data);

        void showCartoons(List<CartoonItem> cartoons);

        void showLoading();

        void showCount(String count);
    }
}
