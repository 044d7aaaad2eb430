/*
 * Runs the online EPG account screen: create, login and renewal requests go through
 * OnlineEPGRemoteDataSource, and each reply becomes view calls, toasts and saved settings. Every
 * request runs on the RxJava IO scheduler and delivers its result on the Android main thread. Each
 * request's Disposable is added to COMPOSITE_DISPOSABLE, which destroy clears. A successful create
 * chains straight into a login with the same credentials. A login whose status marks the account
 * as expired, whether in a normal reply or in a 422 error body, saves the credentials and asks the
 * view for the renewal popup. That popup leads on to renewalAccount. Credentials go to
 * OnlineEpgSharedPreference, and the password is passed through convertPwd first.
 */
package com.evmero.eyetv.factory.presenter.onlineepg;

import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.mvp.BasePresenter;
import com.evmero.eyetv.factory.data.onlineepg.OnlineEPGRemoteDataSource;
import com.evmero.eyetv.factory.data.onlineepg.response.E3BritevanServicesAuthorization;
import com.evmero.eyetv.factory.data.onlineepg.response.ResponseConvert;
import com.evmero.eyetv.service.epg.NetEpgUpdateService;
import com.evmero.eyetv.sharedprefrence.OnlineEpgSharedPreference;
import com.evmero.eyetv.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

public class OnlineEPGPresenter extends BasePresenter<OnlineEPGContract.View> implements OnlineEPGContract.Presenter {
    private static final String TAG = "OnlineEPGPresenter";
    public OnlineEPGPresenter(@NonNull OnlineEPGContract.View view) {
        super(view);
    }
    @Override
    public void start() {
    }

    @Override
    public void destroy() {
        // Releases the subscriptions that the request methods added, so that pending replies are
        // no longer delivered to the view after teardown.
        COMPOSITE_DISPOSABLE.clear();
    }
    @Override
    public void createAccount(@NonNull String email, @NonNull String pwd) {
        // Both the success callback and the error callback stop this spinner, so every outcome
        // clears it.
        getView().showLoading("Creating...");
        Disposable disposable = OnlineEPGRemoteDataSource.getInstance().createAccount(email, pwd)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
                new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        LogUtils.d("OnlineEPGPresenter--subscribe --accept: s = " + s);
                        OnlineEpgSharedPreference.getInstance().setOnlineEpgAcount(email);
                        // The saved password goes through convertPwd, while the configurator below
                        // receives the raw pwd.
                        OnlineEpgSharedPreference.getInstance().setOnlineEpgPwd(convertPwd(pwd));
                        EyeTV.getConfigurator().withOnlineEPGEmail(email);
                        EyeTV.getConfigurator().withOnlineEPGPwd(pwd);
                        // The create spinner is stopped before the login call, so that login's own
                        // "Logining..." spinner takes its place. The login then saves the
                        // credentials again and may open the renewal popup.
                        getView().stopLoading();
                        authenticationAccount(email, pwd);
                        Toast.makeText(EyeTV.getApplicationContext(),
                                "Account created success.", Toast.LENGTH_SHORT).show();
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        getView().stopLoading();
                        // Only HTTP failures carry a status code; any other Throwable gets the
                        // generic failure message.
                        if(e instanceof HttpException) {
                            int errorCode = ((HttpException)e).code();
                            // The error body is read only for logging. Codes 401 and any unlisted
                            // code share one message, so only 409 and 500 get their own text.
                            String errorBody = ((HttpException)e).response().errorBody().string();
                            if(errorCode == 401) {
                                Toast.makeText(EyeTV.getApplicationContext(),
                                        "Fail to create the account.", Toast.LENGTH_SHORT).show();
                            }else if(errorCode == 409){
                                Toast.makeText(EyeTV.getApplicationContext(),
                                        "Email already registered.", Toast.LENGTH_SHORT).show();
                            }else if(errorCode == 500) {
                                Toast.makeText(EyeTV.getApplicationContext(),
                                        "Internal Server Error.", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(EyeTV.getApplicationContext(),
                                        "Fail to create the account.", Toast.LENGTH_SHORT).show();
                            }
                            LogUtils.d("OnlineEPGPresenter" + "accept: errorCode = " + errorCode);
                            LogUtils.d("OnlineEPGPresenter" + "accept: errorBody = " + errorBody);
                        }else {
                            Toast.makeText(EyeTV.getApplicationContext(),
                                    "Fail to create the account.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        COMPOSITE_DISPOSABLE.add(disposable);

    }

    @Override
    public void authenticationAccount(@NonNull final String email, @NonNull final String pwd) {
        getView().showLoading("Logining...");
        Disposable disposable = OnlineEPGRemoteDataSource.getInstance().authenticationAccount(email, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String result) throws Exception {
                                getView().stopLoading();
                                LogUtils.d("OnlineEPGPresenter" +"result = " + result);
                                // The reply is parsed into an authorization, and its status string
                                // decides the outcome. "0" means login success and "3" leads to
                                // the renewal prompt. Any other status shows nothing beyond the
                                // log line below.
                                E3BritevanServicesAuthorization authorization = ResponseConvert.convertAuthorization(result);
                                if(authorization.getStatus().equals("0")) {
                                    OnlineEpgSharedPreference.getInstance().setOnlineEpgAcount(email);
                                    OnlineEpgSharedPreference.getInstance().setOnlineEpgPwd(convertPwd(pwd));
                                    authorization.accountStatu = 102;//可用
                                    Toast.makeText(EyeTV.getApplicationContext(),
                                            "Login success.", Toast.LENGTH_SHORT).show();
                                    // The background guide update service is started only after a
                                    // successful login.
                                    NetEpgUpdateService.startNetEpgUpdateService(EyeTV.getApplicationContext());
                                }else if(authorization.getStatus().equals("3")) {
                                    // The credentials are saved even though the account is
                                    // expired, and then the view asks the user for a renewal key.
                                    OnlineEpgSharedPreference.getInstance().setOnlineEpgAcount(email);
                                    OnlineEpgSharedPreference.getInstance().setOnlineEpgPwd(convertPwd(pwd));
                                    authorization.accountStatu = 103;//过期
                                    getView().showRenewalPopup();
                                }
                                LogUtils.d("OnlineEPGPresenter --authenticationAccount--"+"subscribe--accept: Status = " +
                                        authorization.getStatus());
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                getView().stopLoading();
                                if(e instanceof HttpException) {
                                    int errorCode = ((HttpException)e).code();
                                    String errorBody = ((HttpException)e).response().errorBody().string();
                                    LogUtils.d("OnlineEPGPresenter" + "accept: errorCode = " + errorCode);
                                    LogUtils.d("OnlineEPGPresenter" + "accept: errorBody = " + errorBody);
                                    // A 422 reply still carries a status body, and
                                    // failAuthorization reads it to tell unauthorized accounts
                                    // from expired ones.
                                    if(errorCode == 422) {
                                        failAuthorization(errorBody,email,pwd);
                                    }else if(errorCode == 500) {
                                        Toast.makeText(EyeTV.getApplicationContext(),
                                                "Internal Server Error.", Toast.LENGTH_SHORT).show();
                                    }else if(errorCode == 401) {
                                        Toast.makeText(EyeTV.getApplicationContext(),
                                                "Login/password is invalid.", Toast.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(EyeTV.getApplicationContext(),
                                                "Login failed.", Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    Toast.makeText(EyeTV.getApplicationContext(),
                                            "Login failed.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
        COMPOSITE_DISPOSABLE.add(disposable);
    }

    /**
     * Handles a 422 login reply by parsing its error body. Statuses "1" and "2" show the
     * not-authorized toast, and "3" follows the same expired-account path as a normal reply. Any
     * other status is ignored without a message.
     */
    private void failAuthorization(String errorBody, String email, String pwd) {
        E3BritevanServicesAuthorization authorization = ResponseConvert.convertAuthorization(errorBody);
        if("1".equals(authorization.getStatus())
                || ("2".equals(authorization.getStatus()))) {
            Toast.makeText(EyeTV.getApplicationContext(), "This account is not authorized to download guide data.",Toast.LENGTH_SHORT).show();
        }else if("3".equals(authorization.getStatus())) {
            OnlineEpgSharedPreference.getInstance().setOnlineEpgAcount(email);
            OnlineEpgSharedPreference.getInstance().setOnlineEpgPwd(convertPwd(pwd));
            authorization.accountStatu = 103;//过期
            getView().showRenewalPopup();
        }
    }

    @Override
    public void renewalAccount(@NonNull String key) {
        // No loading spinner is shown for renewal; the user learns the outcome only from a toast
        // or a message popup.
        Disposable disposable = OnlineEPGRemoteDataSource.getInstance().renewalAccount(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String result) throws Exception {
                                Log.d(TAG, "result = " + result);
                                // Only a code of 0 counts as an accepted key. Any other code is
                                // shown as an invalid key, even though the HTTP call itself
                                // succeeded.
                                int errorCode = ResponseConvert.convertRenewalCode(result);
                                LogUtils.d("OnlineEPGPresenter" +" --renewalAccount--"+"subscribe--accept: Status = " +
                                        errorCode);
                                if(errorCode == 0){
                                    Toast.makeText(EyeTV.getApplicationContext(),
                                            "Your account renewal success.", Toast.LENGTH_SHORT).show();
                                }else{
                                    getView().showMessagePopup("Invalid Key");
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // Every failure shows the same popup first; HTTP status and body
                                // are then logged when present.
                                getView().showMessagePopup("Renewal failed.");
                                if(e instanceof HttpException) {
                                    int errorCode = ((HttpException)e).code();
                                    String errorBody = ((HttpException)e).response().errorBody().string();
                                    LogUtils.d("OnlineEPGPresenter" + "accept: errorCode = " + errorCode);
                                    LogUtils.d("OnlineEPGPresenter" + "accept: errorBody = " + errorBody);
                                }
                            }
                        });
        COMPOSITE_DISPOSABLE.add(disposable);
    }

    /**
     * Turns five XML entities back into their characters in a fixed order; for example,
     * a&amp;b&lt;c becomes a&b<c. replaceAll takes a regex, but these patterns contain no regex
     * metacharacters, so they match literally.
     */
    public String convertPwd(String pwd) {
          return pwd.replaceAll("&apos;","\'")
                  .replaceAll("&quot;","\"")
                  .replaceAll("&amp;","&")
                  .replaceAll("&lt;","<")
                  .replaceAll("&gt;",">");
    }

}
