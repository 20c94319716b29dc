/*
 * Keeps playback statistics (positions, buffer range, CDN, resolution, rate, network type) and
 * sends them as video_ events through the Hubble statistics SDK. reportEvent builds each event
 * map, and sendEvent adds video-level fields or drops the event when no session item is set. Most
 * report methods then move startPosition up to currentPosition, so the next event covers only the
 * span since then. startSession clears the state and stores the item. reportPlay schedules a
 * periodic normal report, which reportPlayError, onComplete and onDestroy cancel.
 */
package com.baijiahulian.player.playerview.statistics;

import android.content.Context;
import android.util.Log;

import com.baijiahulian.player.bean.VideoItem;
import com.bjhl.hubble.sdk.HubbleStatisticsSDK;
import com.bjhl.hubble.sdk.model.AppInfo;
import com.bjhl.hubble.sdk.model.DevicePlatform;
import com.bjhl.hubble.sdk.model.ReportMode;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class PlayerStatistics {
    /**
     * Sent under the clientype key.
     */
    private final static int clientType = 3;
    /**
     * Static, so all instances share it; it stays empty until setUuid is called.
     */
    private static String uuid = "";

    private Context mContext;
    private String productType = "BJVideoPlayer";
    private VideoItem videoItem;
    private int networkType;
    private int resolution;
    private int duration;
    private long fileSize;
    private String fileType;
    private long startPosition = 0;
    private long currentPosition = 0;
    private String cdn;
    private int videoRate;
    private int contentType = 0;
    private boolean isBuffering = false;
    private long bufferStartTime = 0;
    private long bufferBegin = 0;
    private long bufferEnd = 0;
    private String customString;
    private volatile String serverIp = "";

    /**
     * Seconds before the first periodic report; later reports follow every 120 seconds.
     */
    private int reportInterval = 120;
    /**
     * Non-null while the periodic report is scheduled; cancelReportTimer clears it so reportPlay
     * can schedule again.
     */
    private Subscription reportSubscription;

    public PlayerStatistics(Context context) {
        mContext = context;
        AppInfo appInfo = new AppInfo();
        appInfo.channel = "bjcloud";
        appInfo.version = "1.1.0";
        appInfo.devicePlatform = DevicePlatform.AndroidPhone;
        appInfo.type = productType;
        // The SDK is initialised with wifiRealTime report mode on every construction.
        HubbleStatisticsSDK.initSDK(mContext, productType, appInfo, ReportMode.wifiRealTime);
    }

    private void cancelReportTimer() {
        if (reportSubscription != null && !reportSubscription.isUnsubscribed()) {
            reportSubscription.unsubscribe();
            reportSubscription = null;
        }
    }

    /**
     * Events are discarded while videoItem is null, that is before startSession or after reset.
     * totaltime is duration times 1000, so 90 is sent as "90000".
     */
    private void sendEvent(String action, HashMap<String, String> data) {
        if (videoItem == null) {
            return;
        }
        data.put("clientype", String.valueOf(clientType));
        data.put("partner_id", String.valueOf(videoItem.videoInfo.partnerId));
        data.put("totaltime", String.valueOf(duration * 1000));
        data.put("fid", String.valueOf(videoItem.videoId));
        data.put("guid", String.valueOf(videoItem.guid));
        data.put("version", "1.1.0");
        data.put("customstr", customString);
        data.put("env", "test");
        Log.i("Habo", data.toString());
        HubbleStatisticsSDK.onEvent(mContext, productType, "2", "video_" + action, null, data);
    }

    public static void setUuid(String uuid) {
        PlayerStatistics.uuid = uuid;
    }

    public static String getUUID() {
        return uuid;
    }

    /**
     * Maps the stored network type code to the reported code. 1 and unknown codes give 0, 3 gives
     * 2, and both 2 and 4 give 3.
     */
    private int mapNetType(int type) {
        switch (type) {
            case 1:
                return 0;
            case 2:
                return 3;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Turns a rate code into a speed string, so 15 gives "1.5"; 0 and unknown codes give "1.0".
     */
    private String toSpeedupVersion(int videoRate) {
        switch (videoRate) {
            case 0:
                return "1.0";
            case 2:
                return "2.0";
            case 11:
                return "1.1";
            case 12:
                return "1.2";
            case 15:
                return "1.5";
            case 18:
                return "1.8";
            default:
                return "1.0";
        }
    }

    /**
     * Does not move startPosition; extern carries the milliseconds since the last
     * onBufferingStart.
     */
    public void reportBlock() {
        reportEvent("block", startPosition, currentPosition, cdn, networkType, resolution, videoRate);
    }

    public int getReportInterval() {
        return reportInterval;
    }

    public void reportPlayError(int progress, int timeStamp) {
        // Stops the periodic report, which only a later reportPlay schedules again.
        cancelReportTimer();
        reportEvent("playerror", startPosition, currentPosition, cdn, networkType, resolution, videoRate);
        startPosition = currentPosition;
    }

    public void reportResolutionChange(int definition, long size) {
        resolution = definition;
        // The event carries the new definition but the old file size, which is replaced after
        // sending.
        reportEvent("resolution", startPosition, currentPosition, cdn, networkType, resolution, videoRate);
        startPosition = currentPosition;
        this.fileSize = size;
    }

    public void startSession(VideoItem videoInfo, int definition, int rate, String cdnName, long size) {
        // Clears all state, including customString and serverIp, before storing the item. With a
        // null item, as for local playback, sendEvent drops every later event.
        this.reset();
        this.videoItem = videoInfo;

        this.resolution = definition;
        this.videoRate = rate;
        this.cdn = cdnName;
        this.fileSize = size;
    }

    /**
     * Positions and buffer bounds are multiplied by 1000, and duration is end minus begin: begin
     * 10 and end 25 give playbegintime 10000 and duration 15000. Resolution is sent one-based, so
     * definition 0 goes out as 1.
     */
    protected void reportEvent(String action, long beginPosition, long endPosition, String cdn, int netType,
                               int definition, int videoRate) {
        HashMap<String, String> data = new HashMap<String, String>();

        data.put("uuid", getUUID());
        data.put("type", "video_vod");
        data.put("event", action);
        data.put("playbegintime", String.valueOf(beginPosition * 1000));
        data.put("playendtime", String.valueOf(endPosition * 1000));
        data.put("duration", String.valueOf((endPosition - beginPosition) * 1000));
        data.put("cdn", cdn);
        data.put("net", String.valueOf(mapNetType(this.networkType)));

        data.put("resolution", String.valueOf(definition + 1));
        data.put("playfiletype", String.valueOf(this.fileType));
        data.put("filesize", String.valueOf(fileSize));

        data.put("bufbegintime", String.valueOf(bufferBegin * 1000));
        data.put("bufendtime", String.valueOf(bufferEnd * 1000));
        // 缓冲完成后，将当前缓冲结束时间复制给开始时间。
        bufferBegin = bufferEnd;

        data.put("contenttype", Integer.toString(contentType));

        data.put("cdnIP", serverIp);

        // extern depends on the action: the speed string for speedup, or the milliseconds since
        // onBufferingStart for block.
        if (action.equalsIgnoreCase("speedup")) {
            data.put("extern", toSpeedupVersion(videoRate));
        }
        if (action.equalsIgnoreCase("block")) {// 缓冲时间
            data.put("extern", String.valueOf(System.currentTimeMillis() - bufferStartTime));
        }

        sendEvent(action, data);
    }

    /**
     * bufbegintime, bufendtime
     *
     */
    public void updateBuffer(int progress, int duration) {
        // The parameter shadows the field. Zero starts a buffer at progress; otherwise the end is
        // begin plus duration, capped at the total from setDuration. Example: begin 30, duration
        // 20 and total 40 give an end of 40.
        if (duration == 0) {
            bufferBegin = progress;
        } else {
            bufferEnd = bufferBegin + duration;
            if (bufferEnd > this.duration) {
                bufferEnd = this.duration;
            }
        }
    }

    /**
     * playbegintime
     *
     */
    public void updatePosition(int pos) {
        // Only currentPosition moves unless startPosition is negative.
        if (startPosition < 0) {
            startPosition = pos;
        }
        currentPosition = pos;
    }

    /**
     * seek
     *
     */
    public void reportSeek(int mode) {
        // Reports the span up to the old position, then starts the next span at the new position.
        reportEvent("seek", startPosition, currentPosition, cdn, networkType, resolution, videoRate);
        startPosition = currentPosition = mode;
    }

    /**
     * playbegintime
     *
     */
    public void reportPlay(int mode) {
        // Negative positions are clamped to 0 before anything is sent.
        if (startPosition < 0) {
            startPosition = 0;
        }
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        if (isBuffering) {
            isBuffering = false;
            // A block reported here is a zero-length span at currentPosition.
            reportEvent("block", currentPosition, currentPosition, cdn, networkType, resolution, videoRate);
        }

        reportEvent("play", startPosition, currentPosition, cdn, networkType, resolution, videoRate);

        //设置定时上报
        if (reportSubscription == null) {
            // Scheduled only while no subscription is held. The first tick comes after
            // reportInterval seconds and then one every 120 seconds, each sending normal with the
            // current fields; errors are ignored.
            reportSubscription = Observable.interval(getReportInterval(), 120, TimeUnit.SECONDS)
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            reportEvent("normal", startPosition, currentPosition, cdn, networkType, resolution, videoRate);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        }

        // mode becomes the network type only after these events, so it first appears in later
        // reports.
        networkType = mode;
        startPosition = currentPosition;
    }

    public void setCustomString(String customStr) {
        this.customString = customStr;
    }

    public void setContentTypeCode(int index) {
        contentType = index;
    }

    /**
     * cdn
     *
     */
    public void reportCdnChange(String cdnName) {
        // The event carries the old CDN name; the new one is stored afterwards.
        reportEvent("changecdn", startPosition, currentPosition, cdn, networkType, resolution, videoRate);
        startPosition = currentPosition;
        cdn = cdnName;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileType(String url) {
        if (url != null) {
            // Takes the text after the last dot, so a URL ending in a.mp4 gives mp4. With no dot,
            // or a dot only at index 0, the old value is kept.
            int index = url.lastIndexOf(".");
            if (index > 0) {
                fileType = url.substring(index + 1);
            }
        }
    }

    /**
     * speedup
     *
     */
    public void reportSpeedUp(int rate) {
        videoRate = rate;
        reportEvent("speedup", startPosition, currentPosition, cdn, networkType, resolution, videoRate);
        startPosition = currentPosition;// 播放时长
    }

    /**
     * cdn
     *
     */
    public void setServerIp(String ip) {
        // Null becomes empty. The field is volatile because the ping listener writes it from a
        // background thread.
        serverIp = ip != null ? ip : "";
    }

    public void setReportInterval(int interval) {
        reportInterval = interval;
    }

    /**
     * endplay
     *
     */
    public void onComplete() {
        cancelReportTimer();
        reportEvent("endplay", startPosition, currentPosition, cdn, networkType, resolution, videoRate);
        startPosition = currentPosition;
    }

    /**
     * userexit
     *
     */
    public void onDestroy() {
        // Sends userexit, then stops the periodic report and releases the SDK.
        reportEvent("userexit", startPosition, currentPosition, cdn, networkType, resolution, videoRate);
        cancelReportTimer();
        HubbleStatisticsSDK.release();
    }

    /**
     * pause
     *
     */
    public void onPause() {
        reportEvent("pause", startPosition, currentPosition, cdn, networkType, resolution, videoRate);
        startPosition = currentPosition;
    }

    /**
     * Leaves networkType, bufferStartTime and the report subscription unchanged.
     */
    void reset() {
        videoItem = null;
        startPosition = 0;
        currentPosition = 0;
        bufferBegin = 0;
        bufferEnd = 0;
        videoRate = 0;
        resolution = 0;
        duration = 0;
        cdn = null;
        fileType = null;
        customString = "";

        isBuffering = false;
        contentType = 0;
        serverIp = "";
    }

    /**
     * 记录卡顿开始时刻，下次上报 play 时补报 block
     *
     */
    public void onBufferingStart() {
        // A second call before reportPlay moves the start time, so block measures from the latest
        // call.
        bufferStartTime = System.currentTimeMillis();
        Log.d("MediaPlayer", "ActionStatistics, onBufferingBlock");
        isBuffering = true;
    }
}
