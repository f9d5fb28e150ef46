/*
 * Stand-in for the Alipay SDK (not the real SDK). No Alipay here: pay() answers at once and
 * never takes money. It answers unpaid (resultStatus 6001, cancelled) unless a test has called
 * setTestResultStatus; the app itself never calls that.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile String testResultStatus = null;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: later pay() calls answer with this resultStatus (e.g. "9000" paid,
     * "8000" being confirmed). null brings back the default unpaid answer.
     */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /**
     * @return `resultStatus={code};result={..};memo={..}`, as the SDK answers.
     */
    public String pay(String payInfo) {
        String status = testResultStatus;
        m answer = m.CANCELED;
        if (status != null) {
            try {
                answer = m.a(Integer.parseInt(status.trim()));
            } catch (NumberFormatException e) {
                answer = m.FAILED;
            }
        } else {
            status = String.valueOf(answer.g);
        }
        String result = "";
        if (answer == m.SUCCEEDED && payInfo != null) {
            result = payInfo + "&success=\"true\"";
        }
        return "resultStatus={" + status + "};result={" + result + "};memo={" + answer.h + "}";
    }
}
