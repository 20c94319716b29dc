/*
 * Image helpers that work together. startPhotoZoom opens a square crop activity whose result
 * intent carries the cropped bitmap. getImageToView saves the bitmap from an intent's "data" extra
 * as a timestamped JPEG and returns it. uploadFile posts a file with a cert type and token and
 * reports the outcome to a Handler as message codes.
 */
package com.bu54.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.bu54.handler.IHttpCallback;
import com.bu54.net.HttpUtils_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 图片文件工具
 */
public class UpImageFileUtil {

    /**
     * Returns null when the intent has no extras; imgPath is joined directly to the file name, so
     * it must end with a separator, e.g. "/x/img/" gives "/x/img/yyyyMMdd_HHmmss.jpg".
     */
    public static Bitmap getImageToView(Intent data, String imgPath) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bm = extras.getParcelable("data");
            DateFormat df = new DateFormat();
            // HH is the 24-hour field, so morning and afternoon times give different names.
            CharSequence dateStr = DateFormat.format("yyyyMMdd_HHmmss",
                    Calendar.getInstance(Locale.CHINA));

            String path = imgPath;
            // Names are only unique to the second, so two saves within one second write the same
            // file.
            String filename = dateStr + ".jpg";
            File imgFileDir = new File(path);

            if (!imgFileDir.exists()) {
                imgFileDir.mkdirs();
            }

            String fileName = path + filename;
            File imgaFileName = new File(fileName);
            try {
                // A failure here is only logged; the stream below still tries to open the file.
                imgaFileName.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("ddd", "---------xiangji-------------" + fileName);

            FileOutputStream b = null;

            try {
                b = new FileOutputStream(fileName);
                // Quality 100 keeps maximum JPEG quality.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Runs in finally so the stream is closed even when compress throws.
                if (b != null) {
                    try {
                        b.flush();
                        b.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The bitmap is returned whether or not writing the file succeeded.
            return bm;
        }

        return null;
    }


    /**
     * 上传图片文件，结果通过 handler 回传
     */
    public static void uploadFile(Context context, final Handler handler,
                                  final String certType, String filePath) {

        // If either argument is empty, nothing is posted and the handler receives no message.
        if (!TextUtils.isEmpty(certType) && !TextUtils.isEmpty(filePath)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("certType", certType);
            params.put("token",
                    GlobalCache.getInstance().getToken());
            HttpUtils_2.postPic(context, "ubus/services/uploadFile", params,
                    filePath, new IHttpCallback() {

                        @Override
                        public void httpCallback(int status, String result) {

                            try {
                                // The body is parsed before the status check, so an unparseable
                                // body goes to the catch and sends 10005.
                                JSONObject jb = new JSONObject(result);
                                // Codes: 10005 for a non-200 status, a status other than
                                // "success", or any exception; 20001 carrying certType on success;
                                // 10002 carrying Error_msg when there is no status key.
                                if (status != 200) {
                                    handler.sendEmptyMessage(10005);
                                } else {
                                    if (jb.has("status")) {
                                        String upResult = jb.get("status").toString();
                                        if (upResult.equals("success")) {
                                            JSONObject object = jb
                                                    .getJSONObject("data");
                                            // getJSONObject throws rather than returning null when
                                            // "data" is missing, which ends in 10005; a data
                                            // object lacking fileId or path sends no message at
                                            // all.
                                            if (object != null) {
                                                if (object.has("fileId")
                                                        && object.has("path")) {
                                                    String path = object
                                                            .getString("path");
                                                    Log.i("fbb", "fileId:" + object.getLong("fileId"));
                                                    Log.i("fbb", "path:" + path);
                                                    Message msg = new Message();
                                                    msg.what = 20001;
                                                    msg.obj = certType;
                                                    handler.sendMessage(msg);
                                                }
                                            }

                                        } else {
                                            handler.sendEmptyMessage(10005);
                                        }
                                    }else {
                                        Message msg = new Message();
                                        msg.what = 10002;
                                        // If Error_msg is absent, get throws and the catch sends
                                        // 10005 instead.
                                        msg.obj = jb.get("Error_msg");
                                        handler.sendMessage(msg);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(10005);

                            }

                        }

                    });
        }
        
    }


    /**
     * Unlike the static helpers, this needs an instance.
     */
    public void startPhotoZoom(Activity activity, Uri uri, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        // Equal aspect values force a square crop.
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // The cropped bitmap returns in the result intent's "data" extra, which is what
        // getImageToView reads.
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // no face detection
        // The caller's onActivityResult must match request code 2 to pick up the crop.
        activity.startActivityForResult(intent, 2);
    }
}
