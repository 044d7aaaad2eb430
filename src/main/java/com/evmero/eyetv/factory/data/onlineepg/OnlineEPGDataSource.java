/*
 * Declares the online EPG operations (account creation, authentication, renewal, and provider,
 * channel lineup and per-source EPG fetches), each returning the server response as an Observable
 * of String.
 */
package com.evmero.eyetv.factory.data.onlineepg;

import io.reactivex.Observable;

public interface OnlineEPGDataSource {

    Observable<String> createAccount(String email, String pwd);

    Observable<String> authenticationAccount(String account, String pwd);

    Observable<String> renewalAccount(String renewalKey);

    Observable<String> fetchProviders();

    Observable<String> fetchChannelLineups(String providerId);

    Observable<String> fetchNetEPG(String providerId, String sourceId, String fromTime, long duration);
}
