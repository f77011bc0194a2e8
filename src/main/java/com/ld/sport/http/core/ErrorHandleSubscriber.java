package com.ld.sport.http.core;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer base of the loader calls: errors go to the RxErrorHandler, which toasts them unless
 * showErrorToast is false.
 */
public abstract class ErrorHandleSubscriber<T> implements Observer<T> {
    private final RxErrorHandler handler;
    private final boolean showErrorToast;

    public ErrorHandleSubscriber(RxErrorHandler handler) {
        this(handler, true);
    }

    public ErrorHandleSubscriber(RxErrorHandler handler, boolean showErrorToast) {
        this.handler = handler;
        this.showErrorToast = showErrorToast;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable t) {
        if (handler != null) {
            handler.handleError(t, showErrorToast);
        }
    }
}
