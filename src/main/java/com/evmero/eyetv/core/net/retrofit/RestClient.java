package com.evmero.eyetv.core.net.retrofit;

import com.evmero.eyetv.core.net.RestCreator;
import com.evmero.eyetv.core.net.callback.ISuccess;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback flavour of the rest client: the request runs asynchronously and ISuccess gets the body
 * of a 2xx reply on the main thread. Failures only end the call.
 */
public final class RestClient {

    private final String URL;
    private final ISuccess SUCCESS;

    RestClient(String url, ISuccess success) {
        this.URL = url;
        this.SUCCESS = success;
    }

    public static RestClientBuilder builder() {
        return new RestClientBuilder();
    }

    public final void post() {
        RestCreator.getRestService().post(URL).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    SUCCESS.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }
}
