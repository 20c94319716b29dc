// Stand-in for the UnionPay plug-in's UPPayAssistEx (billing; plain stand-in: answers unpaid): opens the stand-in
// payment screen (com.unionpay.uppay.PayActivity), which returns at once with "pay_result" = "cancel".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    /** Request code of the payment screen; its answer reaches the caller's onActivityResult. */
    public static final int REQUEST_CODE_PAY = 10;

    /**
     * Starts payScreen for the trade number tn in the given mode ("00": production); spId and sysProvider are not used.
     */
    public static void startPayByJAR(Activity activity, Class<?> payScreen, String spId, String sysProvider,
            String tn, String mode) {
        Intent intent = new Intent(activity, payScreen);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE_PAY);
    }
}
