package com.bu54.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.NewversionsRequest;
import com.bu54.net.vo.NewversionsResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.view.CustomDialog;

/**
 * Asks the server whether a newer version exists (MAIN_CHECK_UPDATE; exist "1" means yes) and,
 * when one does, offers it in a dialog that opens the app's store page. While the first-open guide
 * is showing (setIsTiyanshow) the dialog waits until tiYanHide. The listener hears mUpdateEnd once
 * the check is over: no update, a failed check, or the dialog closed.
 */
public class UpdateManager {

    public interface OnUpdateListener {
        void mUpdateEnd();
    }

    private Context context;
    private OnUpdateListener onUpdateListener;
    private boolean isTiyanshow;
    /** An update found while the guide was showing, offered on tiYanHide. */
    private boolean pendingDialog;
    private boolean ended;

    public UpdateManager(Context context) {
        this.context = context;
    }

    /** The installed version name, "" when it cannot be read. */
    public static String getLocalVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public UpdateManager setOnUpdateListener(OnUpdateListener listener) {
        this.onUpdateListener = listener;
        return this;
    }

    public void setIsTiyanshow(boolean isTiyanshow) {
        this.isTiyanshow = isTiyanshow;
    }

    /** The first-open guide is gone: an update found meanwhile is offered now. */
    public void tiYanHide() {
        isTiyanshow = false;
        if (pendingDialog) {
            pendingDialog = false;
            showUpdateDialog();
        }
    }

    /** Checks and offers an update; nothing is said when there is none. */
    public UpdateManager checkUpdate() {
        checkUpdate("", null);
        return this;
    }

    /** Checks and offers an update; toasts noUpdateMessage when there is none. */
    public void checkUpdateWithToast(String noUpdateMessage) {
        checkUpdate(noUpdateMessage, null);
    }

    /**
     * With a callback, the answer (a NewversionsResponse) goes to it and no dialog is shown;
     * without one, an update is offered and a non-empty noUpdateMessage is toasted when there is
     * none.
     */
    public void checkUpdate(final String noUpdateMessage, final BaseRequestCallback callback) {
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(new NewversionsRequest());
        HttpUtils_2.httpPost(context, HttpUtils_2.MAIN_CHECK_UPDATE, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int status, Object obj) {
                if (callback != null) {
                    callback.onSuccess(status, obj);
                    end();
                    return;
                }
                NewversionsResponse response = obj instanceof NewversionsResponse ? (NewversionsResponse) obj : null;
                if (response != null && "1".equalsIgnoreCase(response.getExist())) {
                    if (isTiyanshow) {
                        pendingDialog = true;
                    } else {
                        showUpdateDialog();
                    }
                    return;
                }
                if (!TextUtils.isEmpty(noUpdateMessage)) {
                    Toast.makeText(context, noUpdateMessage, Toast.LENGTH_SHORT).show();
                }
                end();
            }

            @Override
            public void onError(int status, String msg) {
                if (callback != null) {
                    callback.onError(status, msg);
                } else {
                    super.onError(status, msg);
                }
                end();
            }

            @Override
            public void onFinshed(int status, Object obj) {
                if (callback != null) {
                    callback.onFinshed(status, obj);
                }
            }
        });
    }

    private void showUpdateDialog() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            end();
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("发现新版本");
        builder.setMessage("有新版本可以更新，是否现在更新？");
        // The positive slot cancels and the negative slot goes on, as elsewhere in the app.
        builder.setPositiveButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openStorePage();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                end();
            }
        });
        dialog.show();
    }

    private void openStorePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    private void end() {
        if (ended) {
            return;
        }
        ended = true;
        if (onUpdateListener != null) {
            onUpdateListener.mUpdateEnd();
        }
    }
}
