/*
 * Fetches the logged-in user's registration orders, posts all their ids back to an update
 * endpoint, and broadcasts each order whose flag is not "1" as a dialog intent. requestDialog
 * builds a request with role "1" and the account's user id, and posts it only while the static
 * isLoading flag is clear. The callback clears that flag on success or error. It then joins the
 * order ids for the update call and sends one broadcast per kept order through the context given
 * at construction.
 */
package com.bu54.util;

import android.content.Context;
import android.content.Intent;

import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.CourseCardRegisTrationOrderForTeacherVO;
import com.bu54.net.zjson.ZJsonRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowDialogUtil {

    private Context context;

    public ShowDialogUtil(Context context) {
        this.context = context;
    }

    public void requestDialog() {
        if (GlobalCache.getInstance().getAccount() != null) {
            CourseCardRegisTrationOrderForTeacherVO vo = new CourseCardRegisTrationOrderForTeacherVO();
            vo.setRole("1");
            vo.setUserId(GlobalCache.getInstance().getAccount().getUserId()
                    + "");
            ZJsonRequest request = ZJsonRequest.getDefault();
            request.setData(vo);
            if (!isLoading) {
                isLoading = true;
                HttpUtils_2.httpPost(context,
                        "/api/registrationOrder/getInfoByUserId", request,
                        DialogInfoCallBack);
            }


        }
    }


    /**
     * Static, so it is shared by every instance; a requestDialog call made while any instance's
     * request is in flight is dropped.
     */
    private static boolean isLoading = false;
    private List<CourseCardRegisTrationOrderForTeacherVO> newList;

    public BaseRequestCallback DialogInfoCallBack = new BaseRequestCallback() {

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(int statusCode, Object obj) {
            isLoading = false;
            // The flag is already cleared here, so a null list ends the call without an update
            // request or broadcasts.
            List<CourseCardRegisTrationOrderForTeacherVO> list = (List<CourseCardRegisTrationOrderForTeacherVO>) obj;
            if (list == null)
                return;

            //获取订单号
            StringBuffer buffer = new StringBuffer();
            //弹框集合
            newList = new ArrayList<CourseCardRegisTrationOrderForTeacherVO>();

            // Example: orders A (flag "1") and B (flag null) give buffer "A,B," and newList [B];
            // every id goes to the update, only unflagged ones are shown.
            for (int i = 0; i < list.size(); i++) {

                buffer.append(list.get(i).getOrderid()).append(",");
                if (!"1".equals(list.get(i).getFlag())) {
                    newList.add(list.get(i));
                }


            }
            //修改isContact
            if (GlobalCache.getInstance().getAccount() != null) {
                ZJsonRequest request = ZJsonRequest.getDefault();
                CourseCardRegisTrationOrderForTeacherVO vo = new CourseCardRegisTrationOrderForTeacherVO();
                vo.setRole("1");
                // 去掉末尾的逗号
                if (buffer.length() > 0) {
                    // Turns "A,B," into "A,B"; an empty list leaves the buffer empty, and an empty
                    // id string is still posted.
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                vo.setOrderid("" + buffer);
                request.setData(vo);
                HttpUtils_2.httpPost(context,
                        "/api/update/yuyue/iscontact", request,
                        new BaseRequestCallback() {
                            @Override
                            public void onSuccess(int statusCode, Object obj) {


                            }
                        });
            }
            // Broadcasts go out right after the update is posted, without waiting for its reply.
            for (int i = 0; i < newList.size(); i++) {
                Intent intent = new Intent("neal.pushtest.action.Dialog");
                // The cast requires the VO to implement Serializable, otherwise a
                // ClassCastException is thrown here.
                intent.putExtra("data", (Serializable) newList.get(i));
                context.sendBroadcast(intent);
            }

        }

        @Override
        public void onError(int statusCode, String strMsg) {
            isLoading = false;
        }
    };

}
