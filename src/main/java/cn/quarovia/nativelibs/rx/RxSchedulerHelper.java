/*
 * Supplies transformers a stream applies with compose, so its work runs on a background scheduler
 * and its results arrive on the Android main thread.
 */
package cn.quarovia.nativelibs.rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a stream's work off the UI thread and delivers its results on the main thread.
 */
public class RxSchedulerHelper {

    /**
     * Gives every subscription a thread of its own.
     */
    public static <T> ObservableTransformer<T, T> newThreadToMain() {
        return upstream -> upstream.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reuses threads from the io pool between subscriptions.
     */
    public static <T> ObservableTransformer<T, T> ioToMain() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
