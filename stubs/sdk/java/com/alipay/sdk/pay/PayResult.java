// Stand-in for the Alipay demo class com.alipay.sdk.pay.PayResult (not served): parses the string
// PayTask.pay returns, resultStatus={..};memo={..};result={..}.
package com.alipay.sdk.pay;

public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Only resultStatus is kept; the demo class also parses result and memo.
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={")) {
                resultStatus = part.substring("resultStatus={".length(), part.lastIndexOf("}"));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
