package android;

/**
 * Base contracts. A presenter binds and releases one view, and a view receives errors as a code
 * plus a message.
 */
public interface MvpContract {
    interface MvpPresenter<V> {
        /**
         * 绑定当前V层的操作对象
         */
        void attachView(V view);

        /**
         * 解除V层绑定并释放资源
         */
        void detachView();
    }


    interface MvpErrorView {
        /**
         * 错误回调
         */
        void showError(int code, String message);
    }
}
