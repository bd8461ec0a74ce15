/*
 * Pairs the index view, which shows loading and then the header, with a presenter that loads it.
 */
package android;

import com.obnotra.misrepresent.cartoon.bean.IndexHeader;

public interface IndexHeaderContract {
    interface IndexView extends MvpContract.MvpErrorView {
        void showLoading();

        void showIndexHeader(IndexHeader header);
    }

    interface IndexPresenterApi<V> extends MvpContract.MvpPresenter<V> {
        void loadIndexHeader();
    }
}
