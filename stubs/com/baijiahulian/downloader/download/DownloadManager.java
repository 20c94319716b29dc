// Stand-in for the downloader SDK's download manager base (com.baijiahulian.downloader.download.DownloadManager): small
// working replacement. Each task downloads its source over HTTP on a worker thread into the app's files folder
// ("videos/<key>") and keeps its state; a task with the same key is not added twice.
package com.baijiahulian.downloader.download;

import com.baijiahulian.downloader.DownloaderContext;
import com.baijiahulian.downloader.source.DownloadSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    public static final int STATE_WAITING = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_ERROR = 3;

    public static class DownloadTask {
        public String displayName;
        public String key;
        public String url;
        public String targetPath;
        public int videoId;
        public int definition;
        public int encryptType;
        public String sessionId;
        public volatile int state = STATE_WAITING;
        public volatile long downloadedBytes;
        public volatile long totalBytes;
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();

    protected synchronized void addVideoTask(String displayName, String key, DownloadSource source, String targetPath,
                                             int videoId, int definition, int encryptType, String sessionId) {
        if (tasks.containsKey(key)) {
            return;
        }
        final DownloadTask task = new DownloadTask();
        task.displayName = displayName;
        task.key = key;
        task.url = source.getUrl();
        task.targetPath = targetPath != null ? targetPath
                : new File(new File(DownloaderContext.getContext().getFilesDir(), "videos"), key).getAbsolutePath();
        task.videoId = videoId;
        task.definition = definition;
        task.encryptType = encryptType;
        task.sessionId = sessionId;
        tasks.put(key, task);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    private static void download(DownloadTask task) {
        task.state = STATE_DOWNLOADING;
        HttpURLConnection connection = null;
        try {
            File target = new File(task.targetPath);
            target.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            task.totalBytes = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    task.downloadedBytes += n;
                }
            } finally {
                out.close();
                in.close();
            }
            task.state = STATE_FINISHED;
        } catch (Exception e) {
            e.printStackTrace();
            task.state = STATE_ERROR;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
