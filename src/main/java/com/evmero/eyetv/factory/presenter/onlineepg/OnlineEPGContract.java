/*
 * Declares the online EPG screen's pair of types: the presenter creates, logs in and renews an
 * account from user input, and the view shows a renewal prompt or a message popup.
 */
package com.evmero.eyetv.factory.presenter.onlineepg;

import android.support.annotation.NonNull;

import com.evmero.eyetv.core.mvp.BaseContract;

public class OnlineEPGContract {

    public interface View extends BaseContract.View<Presenter> {

        void showRenewalPopup();

        void showMessagePopup(@NonNull String text);
    }

    public interface Presenter extends BaseContract.Presenter {

        void createAccount(@NonNull String email, @NonNull String pwd);

        void authenticationAccount(@NonNull String email, @NonNull String pwd);

        void renewalAccount(@NonNull String key);
    }
}
