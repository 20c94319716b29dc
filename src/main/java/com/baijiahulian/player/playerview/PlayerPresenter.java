/*
 * Drives playback of one video, either from the network or from a local path, and forwards player
 * events to PlayerStatistics. reportPlayback, reportPlaybackWithRate or setVideoPath clear the
 * per-video state and store the new source, and loadVideoBySection creates the VideoInfoLoader
 * that network playback needs. playVideo then builds a local item, reports an error, or asks the
 * loader for the video info, which comes back through onSuccess or onFailure. Once an item is
 * loaded, currentPlayItem picks the PlayItem for the current definition and cdnIndex picks its CDN
 * URL. isPrepared decides whether a later playVideo calls start or prepareAsync.
 */
package com.baijiahulian.player.playerview;

import android.text.TextUtils;
import android.util.Log;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.player.BJFileLog;
import com.baijiahulian.player.utils.Definitions;
import com.baijiahulian.player.bean.CDNInfo;
import com.baijiahulian.player.bean.PlayItem;
import com.baijiahulian.player.bean.SectionItem;
import com.baijiahulian.player.bean.SectionListData;
import com.baijiahulian.player.bean.VideoItem;
import com.baijiahulian.player.playerview.statistics.PlayerStatistics;
import com.stealthcopter.networktools.Ping;
import com.stealthcopter.networktools.ping.PingResult;
import com.stealthcopter.networktools.ping.PingStats;

import java.net.URI;

/**
 * Acts as the loader callback itself, so onSuccess and onFailure receive the result of
 * loadVideoInfo.
 */
public class PlayerPresenter implements PlayerContact.Presenter, VideoInfoLoader.LoadCallback {
    private static final String TAG = "PlayerPresenter";

    private PlayerContact.PlaybackControl view;
    private PlayerStatistics statistics;
    private VideoInfoLoader sectionLoader;
    /**
     * Null until the video info arrives or a local item is built; getVideoTitle, getCurrentSection
     * and isPlaying return null or false while it is null.
     */
    private VideoItem videoItem;

    //default finish, means can't start
    private boolean isPrepared = false;
    //是否切换清晰度
    private boolean definitionChanging = false;
    //视频数据来源类型，真正请求section的时候使用的
    private int sourceType;
    //视频画质
    private int videoDefinition = 0;
    //cdn索引号
    private int cdnIndex = 0;
    //视频播发速率
    private int videoRate = 0;
    //视频Id
    private long videoId;
    //合作方Id，用于请求点播列表
    private long partnerId;
    //视频token
    private String videoToken = null;
    //本地播放路径
    private String localPath;
    //起播时间
    private long startTime;
    //自定义片头片尾列表
    private SectionItem[] customSectionList;

    public PlayerPresenter(PlayerContact.PlaybackControl view, PlayerStatistics statistics) {
        this.view = view;
        this.statistics = statistics;
    }

    /**
     * Clears the state of the previous video and sets the definition back to 1, not the field's
     * initial 0. customSectionList, sourceType and sectionLoader are kept.
     */
    private void resetState() {
        videoDefinition = 1;
        cdnIndex = 0;
        videoRate = 0;
        startTime = 0;

        videoId = 0;
        partnerId = 0;
        localPath = null;

        isPrepared = false;
        videoItem = null;
        videoToken = null;
    }

    @Override
    public void reset() {
        // Only sends a block event; it does not clear any presenter state.
        statistics.reportBlock();
    }

    /**
     * Resolves the current CDN URL through getVideoTitle and hands the host's address to
     * statistics, where it becomes the cdnIP field. Nothing happens for local playback or when no
     * URL resolves.
     */
    private void pingCdn() {
        if (isPlayLocalVideo()) {
            return;
        }

        final String cdnUrl = getVideoTitle();
        if (cdnUrl == null) {
            return;
        }

        // The ping runs on a new thread so the caller returns at once; any exception, such as a
        // malformed URI, is logged and dropped.
        new Thread() {
            @Override
            public void run() {
                try {
                    URI uri = new URI(cdnUrl);
                    final String host = uri.getHost();
                    if (TextUtils.isEmpty(host)) {
                        Log.w(TAG, "the host of cdn is empty");
                        BJFileLog.w(PlayerPresenter.class, TAG, "the host of cdn is empty");
                        return;
                    }
                    final Ping ping = Ping.onAddress(host);
                    // Up to three pings, 50 ms apart, each with a 3 second timeout.
                    ping.setDelayMillis(50).setTimeOutMillis(3000).setTimes(3).doPing(new Ping.PingListener() {
                        @Override
                        public void onResult(PingResult pingResult) {
                            if (!pingResult.isReachable() || pingResult.hasError() || pingResult.getAddress() == null) {
                                Log.d(TAG, pingResult.toString());
                                BJFileLog.d(PlayerPresenter.class, TAG, pingResult.toString());
                                return;
                            }

                            String ip = pingResult.getAddress().getHostAddress();
                            if (!TextUtils.isEmpty(ip)) {
                                statistics.setServerIp(ip);
                                BJFileLog.i(PlayerPresenter.class, TAG, "update cdn ip=" + ip);
                            }
                            // Stops the remaining attempts once a reachable address has been seen.
                            ping.cancel();
                        }

                        @Override
                        public void onFinished(PingStats pingStats) {
                        }
                    });
                } catch (Exception e) {
                    Log.w(TAG, "ping cdn host failed " + e.getMessage());
                    String errorDesc = e.getMessage();
                    BJFileLog.w(PlayerPresenter.class, TAG, "ping cdn host failed " + errorDesc);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Maps videoDefinition 0 to 4 onto low, high, superHD, 720p and 1080p. If that slot is null or
     * the value is out of range, it falls back to the first non-null item from low upward.
     * Example: definition 4 with no 1080p item but a low item returns low. Returns null only when
     * all five are null, and it needs videoItem to be set.
     */
    public PlayItem currentPlayItem() {
        PlayItem playItem = null;
        switch (videoDefinition) {
            case 0:
                playItem = videoItem.playInfo.low;
                break;
            case 1:
                playItem = videoItem.playInfo.high;
                break;
            case 2:
                playItem = videoItem.playInfo.superHD;
                break;
            case 3:
                playItem = videoItem.playInfo._720p;
                break;
            case 4:
                playItem = videoItem.playInfo._1080p;
                break;
            default:
                break;
        }
        if (playItem == null) {
            if (videoItem.playInfo.low != null) {
                playItem = videoItem.playInfo.low;
            } else if (videoItem.playInfo.high != null) {
                playItem = videoItem.playInfo.high;
            } else if (videoItem.playInfo.superHD != null) {
                playItem = videoItem.playInfo.superHD;
            } else if (videoItem.playInfo._720p != null) {
                playItem = videoItem.playInfo._720p;
            } else if (videoItem.playInfo._1080p != null) {
                playItem = videoItem.playInfo._1080p;
            }
        }
        return playItem;
    }

    /**
     * 标记视频为非准备状态
     */
    public void markNotPrepared() {
        this.isPrepared = false;
    }

    @Override
    public void setProgress(int progress, int timeStamp) {
        // Clears the prepared flag so the next playVideo calls prepareAsync, then sends a
        // playerror event.
        markNotPrepared();
        statistics.reportPlayError(progress, timeStamp);
    }

    @Override
    public synchronized void reportPlayback(long partnerId, long videoId, String videoToken) {
        // State is reset before the ids are stored, so nothing from the previous video survives;
        // the definition ends as 1.
        resetState();
        this.videoId = videoId;
        this.partnerId = partnerId;
        this.videoToken = videoToken;
    }

    @Override
    public synchronized void reportPlaybackWithRate(long partnerId, long videoId, String videoToken, int rate) {
        resetState();
        this.videoId = videoId;
        this.partnerId = partnerId;
        this.videoToken = videoToken;
        // The rate argument becomes the requested definition, replacing the 1 set by resetState.
        this.videoDefinition = rate;
    }

    @Override
    public void loadVideoBySection(long vid, String picToken, int code) {
        //防止数据越界
        this.sourceType = Math.max(0, Math.min(2, code));
        // sourceType is clamped to 0..2, so code 5 becomes 2 and -1 becomes 0. playVideo and
        // seekTo throw IllegalStateException until this loader exists.
        this.sectionLoader = new VideoInfoLoader(vid, picToken);
    }

    /**
     * Drops info whose videoId differs from the one stored by reportPlayback, such as a response
     * that arrives after the video was switched. The statistics session starts with the definition
     * held before the server's definition list is applied.
     */
    public synchronized void onVideoInfoReady(VideoItem videoInfo) {
        //缓存异常 或 换视频播放的过程中视频信息错乱
        if (this.videoId != videoInfo.videoId) {
            Log.w(TAG, "videoId not match");
            return;
        }

        this.videoItem = videoInfo;
        PlayItem playItem = currentPlayItem();

        // String.valueOf turns a null CDN name into the text "null".
        String cdnName = String.valueOf(playItem.cdnList[cdnIndex].cdn);
        statistics.startSession(this.videoItem, this.videoDefinition, videoRate, cdnName, playItem.size);
        // The server's interval sets the delay before the first periodic normal report.
        statistics.setReportInterval(videoInfo.reportInterval);

        //先判断下有无自定义片头片尾
        if (customSectionList != null) {
            // A list set earlier through setCustomSectionList replaces the server's sections.
            this.videoItem.sectionList = customSectionList;
        }

        //清晰度回调
        if (videoInfo.definition != null && videoInfo.definition.size() > 0) {
            // The first listed definition type becomes the current definition, mapped by
            // Definitions.toDefinition.
            videoDefinition = Definitions.toDefinition(videoInfo.definition.get(0).type);
        }

        // A null error tells the view that loading succeeded.
        view.onVideoLoaded(null);

        // 这里尝试获取下cdn的地址用于监控
        pingCdn();
    }

    public void setDefinitionChanging(boolean definitionChanging) {
        this.definitionChanging = definitionChanging;
    }

    @Override
    public void setBufferProgress(int progress, int duration) {
        // Duration 0 marks a buffer start at progress; any other value sets the buffer end, as
        // described at updateBuffer.
        statistics.updateBuffer(progress, duration);
    }

    @Override
    public void setVideoPath(String path) {
        // Because reset leaves videoId at 0, playVideo builds a local item from this path and
        // isPlayLocalVideo returns true.
        resetState();
        this.localPath = path;
    }

    @Override
    public void selectVideo(String videoId) {

    }

    @Override
    public void selectRate(int rate) {
        // The value is recorded as the current statistics playback position.
        statistics.updatePosition(rate);
    }

    @Override
    public void seekTo(long point) {
        if (sectionLoader == null) {
            throw new IllegalStateException("还未初始化合作方 ID");
        }

        // Fetches the section list around point for the current videoId and sourceType. On success
        // the loaded item's sections are replaced and the view is notified; failures are ignored,
        // and results that arrive while videoItem is null are dropped.
        sectionLoader.loadSectionList(point, videoId, sourceType, new VideoInfoLoader.LoadCallback() {

            public void onSectionList(SectionListData.SectionList data) {
                if (videoItem != null) {
                    videoItem.sectionList = data.sectionList;
                    view.onVideoLoaded(null);
                }
            }

            @Override
            public void onFailure(HttpException e) {
            }

            @Override
            public void onSuccess(Object o) {
                onSectionList((SectionListData.SectionList) o);
            }
        });
    }

    @Override
    public void selectDefinition(int definition) {
        // Stored as the statistics duration, which feeds totaltime and caps the buffer end.
        statistics.setDuration(definition);
    }

    @Override
    public void setSpeed(int speed) {
        // Marks the video prepared so the next playVideo calls start, and reports a seek that
        // moves both statistics positions to speed.
        isPrepared = true;
        statistics.reportSeek(speed);
    }

    @Override
    public void selectSection(int rate) {
        // The stored rate is also passed to the next session start.
        videoRate = rate;
        statistics.reportSpeedUp(videoRate);
    }

    @Override
    public void setPlayMode(int playMode) {
        // The value becomes the statistics network type only after the play event is sent.
        statistics.reportPlay(playMode);
    }

    @Override
    public void setSectionIndex(int contentType) {
        statistics.setContentTypeCode(contentType);
    }

    @Override
    public int getVideoDefinition() {
        return videoDefinition;
    }

    @Override
    public VideoItem getVideoItem() {
        return videoItem;
    }

    @Override
    public int getVideoRate() {
        return videoRate;
    }

    @Override
    public boolean isPlayLocalVideo() {
        // True only for a non-positive videoId together with a local path; reportPlayback clears
        // localPath through resetState.
        return videoId <= 0 && localPath != null;
    }

    @Override
    public void onDestroy() {
        // Sends userexit and releases the statistics SDK, then cancels any pending loader request.
        statistics.onDestroy();
        if (sectionLoader != null) {
            sectionLoader.cancel();
        }
    }

    @Override
    public void onFailure(HttpException e) {
        // videoItem stays null, so a later playVideo requests the info again.
        view.onVideoLoaded(e);

        Log.e(TAG, "load video info failure " + e.getMessage());
        String errorDesc = e.getMessage();
        BJFileLog.e(PlayerPresenter.class, TAG, "load video info failure " + errorDesc);
    }

    @Override
    public void onPause() {
        statistics.onPause();
    }

    @Override
    public void onSuccess(Object o) {
        // The loader result is cast to VideoItem, and the cast throws for any other type.
        onVideoInfoReady((VideoItem) o);
    }

    @Override
    public void pauseVideo() {
        view.pause();
    }

    @Override
    public void playVideo() {
        if (videoItem == null) {
            // Local path with videoId 0: builds an item from the path and starts a session with
            // CDN "unknown". videoId 0 without a path: reports error -1 to the view. Otherwise the
            // loader and token are checked, the info is requested and the view shows loading.
            if (videoId == 0 && localPath != null) {
                videoItem = createLocalVideoItem(localPath);
                view.onVideoLoaded(null);
                statistics.startSession(null, videoDefinition, videoRate, "unknown", 0);
            } else if (videoId == 0) {
                view.onVideoLoaded(new HttpException(-1, "未找到相关视频"));
            } else {
                if (sectionLoader == null) {
                    throw new IllegalStateException("还未初始化合作方 ID");
                }

                // A token made only of whitespace counts as blank, so the request is never sent
                // with it.
                if (videoToken == null || videoToken.trim().equals("")) {
                    throw new IllegalStateException("视频token不正确(当前值为null或空白字符串)");
                }

                sectionLoader.loadVideoInfo(videoId, partnerId, sourceType, videoToken, PlayerPresenter.this);
                view.onVideoLoading();
            }
        } else {
            // isPrepared is set by setSpeed and refresh, and cleared by setProgress,
            // markNotPrepared, setVideoDefinition, stopPlay and resetState.
            if (isPrepared) {
                Log.d(TAG, "is prepared will call start");
                BJFileLog.d(PlayerPresenter.class, TAG, "is prepared will call start");
                view.start();
            } else {
                Log.d(TAG, "not prepared will call prepareAsync");
                BJFileLog.d(PlayerPresenter.class, TAG, "not prepared will call prepareAsync");
                view.prepareAsync();
            }
        }
    }

    @Override
    public void setCustomSectionList(SectionItem[] list) {
        // The list is applied now if an item is loaded, and again on each later onVideoInfoReady
        // because resetState keeps it.
        this.customSectionList = list;
        if (videoItem != null) {
            videoItem.sectionList = list;
            view.onVideoLoaded(null);
        }
    }

    @Override
    public void setUserInfo(String userInfo) {
        statistics.setCustomString(userInfo);
    }

    /**
     * Builds a minimal item with one low PlayItem and one CDN entry whose url is the path.
     * currentPlayItem therefore falls back to low for any definition, and getVideoTitle returns
     * the path.
     */
    private VideoItem createLocalVideoItem(String videoPath) {
        VideoItem videoItem = new VideoItem();
        videoItem.videoId = Integer.MIN_VALUE;
        videoItem.videoInfo = new SectionItem();
        videoItem.videoInfo.videoId = videoItem.videoId;
        videoItem.videoInfo.title = videoPath;
        videoItem.playInfo = new VideoItem.PlayInfo();
        videoItem.playInfo.low = new PlayItem();
        videoItem.playInfo.low.cdnList = new CDNInfo[1];
        videoItem.playInfo.low.cdnList[0] = new CDNInfo();
        videoItem.playInfo.low.cdnList[0].url = videoPath;
        return videoItem;
    }

    @Override
    public void setVideoDefinition(int definition) {
        // Does nothing when the definition is unchanged. Otherwise it returns to the first CDN,
        // clears prepared so the next playVideo prepares again, and reports the new item's size,
        // or 0 when nothing is loaded.
        if (definition == this.videoDefinition) {
            return;
        }
        setDefinitionChanging(true);
        this.videoDefinition = definition;
        this.cdnIndex = 0;
        this.isPrepared = false;

        PlayItem item = videoItem == null ? null : currentPlayItem();
        statistics.reportResolutionChange(definition, item == null ? 0 : item.size);
    }

    @Override
    public String getVideoTitle() {
        if (videoItem == null) {
            return null;
        }
        PlayItem item = currentPlayItem();

        String url = null;
        if (item != null && item.cdnList != null) {
            CDNInfo cdnInfo = item.cdnList[cdnIndex % item.cdnList.length];
            if (cdnInfo != null) {
                statistics.setFileType(cdnInfo.url);
                url = cdnInfo.url;
            }
        }
        return url;
    }

    @Override
    public SectionItem getCurrentSection() {
        // Finds the section whose videoId matches the loaded video and returns the section after
        // it. Example: sections A, B, C with the video as B returns C. Returns null with fewer
        // than two sections, when the match is last, or when nothing matches.
        if (videoItem == null) {
            return null;
        }

        if (videoItem.sectionList == null) {
            return null;
        }

        if (videoItem.sectionList.length <= 1) {
            return null;
        }

        for (int i = 0; i < videoItem.sectionList.length; i++) {
            if (videoItem.sectionList[i].videoId != videoItem.videoId) {
                continue;
            } else if (i < videoItem.sectionList.length - 1) {
                return videoItem.sectionList[i + 1];
            } else {
                return null;
            }
        }

        return null;
    }

    @Override
    public boolean isPlaying() {
        if (videoItem == null) {
            return false;
        }
        PlayItem item = currentPlayItem();
        if (item == null) {
            return false;
        }
        if (item.cdnList == null || item.cdnList.length == 0) {
            return false;
        }

        // Moves to the next CDN of the current item and returns whether a switch was reported.
        // With a single entry the next index equals the current one, so it returns false.
        int cdn = (cdnIndex + 1) % item.cdnList.length;

        if (cdn == cdnIndex) {
            return false;
        }
        // The index is stored even when it wraps to 0, but then false is returned and nothing is
        // reported. Example with 3 entries: 1 goes to 2 and returns true, 2 goes to 0 and returns
        // false.
        cdnIndex = cdn;
        if (cdnIndex == 0) {
            return false;
        }
        statistics.reportCdnChange(item.cdnList[cdn].cdn);

        pingCdn();
        return true;
    }

    @Override
    public void refresh() {
        // Marks the video prepared so the next playVideo calls start instead of prepareAsync.
        isPrepared = true;
    }

    @Override
    public void stopPlay() {
        // Clears prepared and sends endplay, which also stops the periodic report.
        isPrepared = false;
        statistics.onComplete();
    }

    @Override
    public void resumePlayback() {
        // Records a buffering start; the block event goes out with the next play report.
        statistics.onBufferingStart();
    }
}
