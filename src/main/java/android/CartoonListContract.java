/*
 * Pairs a list view that shows loading or cartoon items with a presenter whose loadCartoonList
 * feeds it.
 */
package android;

import com.obnotra.misrepresent.cartoon.bean.CartoonItem;

import java.util.List;

public interface CartoonListContract {
    interface CartoonListView extends MvpContract.MvpErrorView {
        void showLoading();

        void showCartoonList(List<CartoonItem> cartoons);
    }

    interface CartoonListPresenterApi<V> extends MvpContract.MvpPresenter<V> {
        void loadCartoonList();
    }
}
