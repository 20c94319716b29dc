/*
 * Gets the teacher app onto the device in steps: checkDownload reads the id of an earlier download
 * from the preferences and asks the DownloadManager for its state. A finished file is installed, a
 * running one just shows a message, and anything else fetches the apk address from the server,
 * asks the user, enqueues the download, saves its id and waits for the completion broadcast to
 * install. install starts over with a fresh address when the system has no file for the id.
 */
package com.bu54.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.view.CustomDialog;

/**
 * Gets the teacher app for a user who does not have it. checkDownload installs an apk already
 * downloaded, says so while a download runs, and otherwise asks the server for the apk's address
 * (MAIN_CHECK_DOWNLOAD; the answer's data is the address) and, once the user agrees, downloads it
 * with the system DownloadManager and opens the installer when it is done. The download id is kept
 * in the preferences.
 */
public class DownloadApkManager {

    private static final String KEY_DOWNLOAD_ID = "teacher_apk_download_id";
    private static final String APK_NAME = "bu54_teacher.apk";
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private Context context;
    private DownloadManager downloadManager;

    public DownloadApkManager(Context context) {
        this.context = context;
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void checkDownload() {
        // An id of 0 or less counts as no earlier download, so status is -1 and a new address is
        // asked for.
        long id = UtilSharedPreference.getLongValue(context, KEY_DOWNLOAD_ID);
        int status = id > 0 ? getStatus(id) : -1;
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            install(id);
            return;
        }
        if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING
                || status == DownloadManager.STATUS_PAUSED) {
            Toast.makeText(context, "正在下载，请稍候", Toast.LENGTH_SHORT).show();
            return;
        }
        // Failed downloads and ids the system has forgotten (status -1) both end here.
        requestApkUrl();
    }

    /** The status of the download, -1 when the system no longer knows it. */
    private int getStatus(long id) {
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
            // The cursor is closed in finally on every path, also when the status is returned from
            // inside the try.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    private void requestApkUrl() {
        ZJsonRequest request = ZJsonRequest.getDefault();
        HttpUtils_2.httpPost(context, HttpUtils_2.MAIN_CHECK_DOWNLOAD, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int status, Object obj) {
                // The server answers with the address as data; anything else, or an empty string,
                // counts as unavailable.
                if (obj instanceof String && !TextUtils.isEmpty((String) obj)) {
                    showDownloadDialog((String) obj);
                } else {
                    Toast.makeText(context, "暂时无法下载，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showDownloadDialog(final String apkUrl) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("下载老师端");
        builder.setMessage("您还没有安装老师端，是否现在下载？");
        // The positive slot cancels and the negative slot goes on, as elsewhere in the app.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startDownload(apkUrl);
            }
        });
        builder.create().show();
    }

    private void startDownload(String apkUrl) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setTitle("老师端");
        request.setMimeType(APK_TYPE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file goes under the app's own external files directory, in its downloads folder,
        // with a fixed name.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
        final long id = downloadManager.enqueue(request);
        // The id is saved before waiting, so a later checkDownload, even after the app restarts,
        // finds and installs or reports this download.
        UtilSharedPreference.saveLong(context, KEY_DOWNLOAD_ID, id);
        Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();

        final Context appContext = context.getApplicationContext();
        // The receiver is registered on the application context so it outlives the calling screen;
        // it ignores broadcasts for other downloads and unregisters itself on its own.
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                    return;
                }
                appContext.unregisterReceiver(this);
                // The completion broadcast also comes for failed downloads, so the status is
                // checked before installing.
                if (getStatus(id) == DownloadManager.STATUS_SUCCESSFUL) {
                    install(id);
                } else {
                    Toast.makeText(appContext, "下载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private void install(long id) {
        Uri uri = downloadManager.getUriForDownloadedFile(id);
        // When the system gives no file for the id, the saved id is set to 0 so it is not used
        // again, and a fresh address is fetched.
        if (uri == null) {
            UtilSharedPreference.saveLong(context, KEY_DOWNLOAD_ID, 0);
            requestApkUrl();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        // NEW_TASK lets the installer start from a non-activity context; the read grant lets it
        // open the download's content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
