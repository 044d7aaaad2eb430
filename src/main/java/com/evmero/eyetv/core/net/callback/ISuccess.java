/*
 * Receives the body of a successful reply as one string.
 */
package com.evmero.eyetv.core.net.callback;

public interface ISuccess {

    void onSuccess(String response);
}
