/*
 * Extracts the resultStatus value from a raw Alipay result string, leaving it null when the input
 * is null or has no such part.
 */
package com.bravano.vvportal.pay;

/**
 * The answer of an Alipay payment: resultStatus={..};memo={..};result={..}.
 */
public class AlipayResult {

    private String resultStatus;

    public AlipayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // For example, "resultStatus={42};memo={}" gives "42". A semicolon inside the braces
            // would split the part, and a later match replaces an earlier one.
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
