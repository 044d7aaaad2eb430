package com.evmero.eyetv.core.mvp;

import android.support.annotation.StringRes;

import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;

/**
 * The base view and presenter interfaces that each screen's contract extends.
 */
public class BaseContract {

    public interface Presenter {
        void start();

        void destroy();
    }

    public interface View<P extends Presenter> {
        void showError(@StringRes int strRes);

        void showLoading(String message);

        void stopLoading();

        void setPresenter(P presenter);
    }

    /**
     * A view whose rows live in a MultipleRecyclerAdapter that the presenter refreshes.
     */
    public interface RecyclerView<P extends Presenter> extends View<P> {
        MultipleRecyclerAdapter getRecyclerAdapter();

        void onAdapterDataChanged();
    }
}
