/*
 * Before an order is paid, fetches the user's E-learning cards from the server and chooses the
 * next screen. If the cards' summed hours reach totalFee, a dialog asks whether to use them.
 * Confirming opens card selection with the fetched list, and declining opens the ordinary
 * pay-channel screen. If the hours fall short or the result is not a list, the pay-channel screen
 * opens directly. A progress dialog covers the request and is cancelled in onFinshed.
 */
package com.bu54.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;

import com.bu54.activity.OrderPaySelectPayChannel;
import com.bu54.activity.SelectEXueCardActivity;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.PayOrderEcard;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class ECardManager {

    /**
     * Adds getXyhours over every card, and a null or empty list gives 0. For example, cards of 3
     * and 5 hours give 8.
     */
    private static int sumEcardHours(ArrayList<PayOrderEcard> cards) {
        int ecardHours = 0;
        if (cards != null && cards.size() > 0) {
            for (int i = 0; i < cards.size(); i++) {
                ecardHours += cards.get(i).getXyhours();
            }
        }
        return ecardHours;
    }

    private static void startPayChannelActivity(Context context, String orderNumber) {
        Intent intent = new Intent(context, OrderPaySelectPayChannel.class);
        // Both launchers put the order number under the key "tadeNum", so renaming the key means
        // changing it in both places.
        intent.putExtra("tadeNum", orderNumber);
        context.startActivity(intent);
    }

    private static void startSelectEcardActivity(Context context, String orderNumber, ArrayList<PayOrderEcard> cards) {
        Intent intent = new Intent(context, SelectEXueCardActivity.class);
        intent.putExtra("tadeNum", orderNumber);
        // The list goes in as a Serializable extra, so PayOrderEcard objects must be serializable
        // for the launch to succeed.
        intent.putExtra("payOrderEcards", cards);
        context.startActivity(intent);
    }

    private static void showEcardUseDialog(final Context context, final ArrayList<PayOrderEcard> cards, final String orderNumber, int ecardHours) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setShowXX(false);
        builder.setGravity(Gravity.CENTER);
        // The prompt shows the summed hours, and its two buttons lead to the two screens the flow
        // can end on.
        builder.setMessage("发现您有" + ecardHours + "小时E学卡可用，\n是否使用E学卡进行支付？");
        builder.setPositiveButton("立即使用", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startSelectEcardActivity(context, orderNumber, cards);
                dialog.cancel();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("暂不使用", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startPayChannelActivity(context, orderNumber);
                dialog.cancel();
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    public static void getECardList(final Context context, final String orderNumber, final int totalFee) {
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(orderNumber);
        // Each call keeps its own dialog, so onFinshed cancels the one it showed.
        final BuProcessDialog processDialog = BuProcessDialog.showDialog(context);
        HttpUtils_2.httpPost(context, "api/user/getClient/user/ecard/List", zJsonRequest, new BaseRequestCallback() {
            @Override
            public void onSuccess(int reqType, Object result) {
                // A null or non-list result falls through to the pay-channel screen. A list is
                // cast to ArrayList because the card screen takes an ArrayList extra.
                if (result != null && (result instanceof List<?>)) {
                    ArrayList<PayOrderEcard> cards = (ArrayList<PayOrderEcard>) result;
                    int ecardHours = sumEcardHours(cards);
                    // Hours are compared directly with totalFee. With 8 hours, a totalFee of 8
                    // shows the dialog and a totalFee of 10 skips it.
                    if (ecardHours >= totalFee) {
                        showEcardUseDialog(context, cards, orderNumber, ecardHours);
                        // Returning here keeps the pay-channel screen from also opening behind the
                        // dialog.
                        return;
                    }
                }
                startPayChannelActivity(context, orderNumber);
            }

            @Override
            public void onError(int reqType, String result) {
                // On error only the base handling runs and no screen is opened, so the user stays
                // on the current page.
                super.onError(reqType, result);
            }

            @Override
            public void onFinshed(int reqType, Object result) {
                super.onFinshed(reqType, result);
                if (processDialog != null) {
                    processDialog.cancel();
                }
            }
        });
    }


}
