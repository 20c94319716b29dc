package com.bu54.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.standin.AlipayStandIn;

/**
 * Pays an order with Alipay. tn is the signed order the server made. The payment runs on its own
 * thread; its result string ("resultStatus={9000};memo={...};result={...}", 9000 meaning paid)
 * reaches the handler as a message with what == SDK_PAY_FLAG and the string as obj.
 */
public class PayHelper {

    public static final int SDK_PAY_FLAG = 1;

    public static void payByAlipay(final Activity activity, final Handler handler, final String tn) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = AlipayStandIn.pay(activity, tn);
                Message msg = handler.obtainMessage(SDK_PAY_FLAG, result);
                handler.sendMessage(msg);
            }
        }).start();
    }
}
