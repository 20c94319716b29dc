// Stand-in for the UnionPay plug-in's payment screen PayActivity (billing; plain stand-in: answers unpaid): finishes at
// once with the extra "pay_result" = "cancel". Only a test may make it answer otherwise, through setTestPayResult.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    private static String testPayResult;

    /**
     * Test hook, never called by app code: the "pay_result" the next payments answer ("success", "fail" or "cancel");
     * null goes back to "cancel".
     */
    public static void setTestPayResult(String payResult) {
        testPayResult = payResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String payResult = testPayResult == null ? "cancel" : testPayResult;
        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        setResult(RESULT_OK, data);
        finish();
    }
}
