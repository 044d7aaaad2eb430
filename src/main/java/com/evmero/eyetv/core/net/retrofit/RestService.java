/*
 * POST to a per-call URL, with the reply read as a String.
 */
package com.evmero.eyetv.core.net.retrofit;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RestService {

    @POST
    Call<String> post(@Url String url);
}
