package com.evmero.eyetv.core.mvp;

import java.lang.ref.WeakReference;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Links a presenter to its view: the constructor hands the presenter to the view (setPresenter)
 * and keeps the view weakly, so getView() is null once the view is gone.
 */
public class BasePresenter<V extends BaseContract.View> implements BaseContract.Presenter {

    /**
     * Every pending request of this presenter; destroy() disposes them.
     */
    protected final CompositeDisposable COMPOSITE_DISPOSABLE = new CompositeDisposable();
    private final WeakReference<V> mView;

    @SuppressWarnings("unchecked")
    public BasePresenter(V view) {
        this.mView = new WeakReference<>(view);
        view.setPresenter(this);
    }

    protected V getView() {
        return mView.get();
    }

    @Override
    public void start() {
    }

    /**
     * Disposes the pending requests; the view stays linked, so the presenter can be used again.
     */
    @Override
    public void destroy() {
        COMPOSITE_DISPOSABLE.clear();
    }
}
