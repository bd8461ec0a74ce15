package android;

import rx.Subscriber;

/**
 * A Subscriber whose callbacks do nothing unless overridden.
 */
public class SimpleSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
