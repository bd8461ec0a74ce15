package android;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class RxSchedulerProvider {
    public static Scheduler io() {
        return Schedulers.io();
    }
}
