// Stand-in for the Alipay payment SDK behind com.bu54.pay.PayHelper (billing; plain stand-in: answers unpaid). The app
// names no Alipay class, so this small class of its own is what PayHelper calls. Every payment answers the status
// 6001 (the user cancelled) in the result string the app's handlers read; only a test may make it answer otherwise,
// through setTestResultStatus.
package com.alipay.standin;

import android.app.Activity;

public class AlipayStandIn {

    /** The status of a payment the user cancelled. */
    public static final String STATUS_CANCELLED = "6001";

    private static String testResultStatus;

    /**
     * Test hook, never called by app code: the status the next payments answer ("9000" paid, "4000" failed, "6001"
     * cancelled); null goes back to cancelled.
     */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /**
     * Pays the signed order orderInfo; blocks its thread like a payment would, so it is called off the main thread.
     * Returns "resultStatus={S};memo={M};result={}".
     */
    public static String pay(Activity activity, String orderInfo) {
        String status = testResultStatus == null ? STATUS_CANCELLED : testResultStatus;
        String memo = "9000".equals(status) ? "" : STATUS_CANCELLED.equals(status) ? "用户取消" : "支付失败";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
