/*
 * Stand-in for the Alipay SDK's PayTask: a billing service that cannot be had here. It answers
 * every payment unpaid (resultStatus 6001, cancelled); only a test's own call to setNextResult
 * gives the next payment another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID = "resultStatus={6001};memo={cancelled};result={}";

    private static String nextResult;

    /**
     * The activity is unused here, unlike the real PayTask.
     */
    public PayTask(Activity activity) {
    }

    /** For tests: the answer of the next payment only. */
    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }

    public String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            String result = nextResult == null ? UNPAID : nextResult;
            nextResult = null;
            return result;
        }
    }
}
