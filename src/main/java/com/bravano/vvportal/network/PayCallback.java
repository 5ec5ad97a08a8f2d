package com.bravano.vvportal.network;

import java.util.Map;

/**
 * The answer of a payment request: its body and response headers, or what failed.
 */
public interface PayCallback {

    /**
     * From PayRequester this is called only for an HTTP 200 answer. The body may still carry a
     * failure code.
     */
    void onSuccess(String body, Map<String, String> headers);

    void onError(Throwable e);
}
