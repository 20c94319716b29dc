/*
 * Turns video ids into queued download tasks. initDownloadPartner builds a VideoInfoLoader from a
 * partner id and a device uuid kept across launches. Each definition query or task request then
 * asks that loader for the video's info and reports back through an optional listener. A task is
 * queued through the inherited addVideoTask only when the requested definition has play info,
 * using its first CDN entry's decoded URL and a key built from the video id and a definition
 * label. The single instance holds the loader and deploy value that every request reads, so
 * initDownloadPartner or setInfoLoader must run first or requests fail at once.
 */
package com.baijiahulian.downloader.download;

import android.content.SharedPreferences;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.downloader.DownloaderContext;
import com.baijiahulian.downloader.source.DownloadSource;
import com.baijiahulian.player.bean.CDNInfo;
import com.baijiahulian.player.bean.VideoItem;
import com.baijiahulian.player.playerview.VideoInfoLoader;
import com.baijiahulian.player.util.UrlUtils;

import java.util.List;
import java.util.UUID;

public class VideoDownloadManager extends DownloadManager {

    /**
     * Named values for the encryption type; addDownloadVideoTask hands its videoEncrypType
     * argument to addVideoTask as given, without checking it against these.
     */
    public final static int VIDEO_NOT_ENCRYPT = 0;
    public final static int VIDEO_ENCRYPT = 1;

    public interface OnVideoInfoGetListener {
        void onVideoInfoGetSuccess();

        void onVideoInfoGetFailed(VideoNetExceptionBean exceptionBean);
    }

    public interface OnVideoDefinitionListener {
        void onVideoDefinitionSuccess(List<VideoItem.DefinitionItem> definitionItems);

        void onVideoDefinitionFailed(String message);
    }

    /**
     * Volatile so that a thread passing the unlocked check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile VideoDownloadManager mInstance = null;
    private VideoInfoLoader infoLoader;
    /**
     * Passed to every loadVideoInfo call; set by initDownloadPartner or setDeploy.
     */
    private int deploy;

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static VideoDownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (VideoDownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new VideoDownloadManager();
                }
            }
        }
        return mInstance;
    }

    public void initDownloadPartner(long partnerId, int deploy) {
        // The uuid lives in a fixed preferences file, so it is generated on the first call only
        // and reused on later launches; apply writes it asynchronously.
        SharedPreferences sharedPreferences = DownloaderContext.getContext().getApplicationContext().getSharedPreferences("baijiaCloud_video_player", 0);
        String uuid = sharedPreferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sharedPreferences.edit().putString("uuid", uuid).apply();
        }
        // Replaces any earlier loader, so calling again with another partner id redirects all
        // later requests.
        infoLoader = new VideoInfoLoader(partnerId, uuid);
        this.deploy = deploy;
    }

    public void getVideoDefinitionById(int videoId, String sessionId, final OnVideoDefinitionListener listener) {
        // The public overload always queries with room id 0.
        getVideoDefinitionById(0, videoId, sessionId, listener);
    }

    private void getVideoDefinitionById(long roomId, int videoId, String sessionId, final OnVideoDefinitionListener listener) {
        // Without initialization it fails synchronously with a message and sends no request.
        if (infoLoader == null) {
            if (listener != null) {
                listener.onVideoDefinitionFailed("sdk未初始化");
            }
            return;
        }
        // The result arrives through the callback; when listener is null the outcome is simply
        // dropped.
        infoLoader.loadVideoInfo(videoId, roomId, deploy, sessionId, new VideoInfoLoader.LoadCallback() {
            @Override
            public void onSuccess(Object object) {
                VideoItem videoItem = (VideoItem) object;
                if (listener != null) {
                    // A missing item and a missing definition list both report failure rather than
                    // passing null to the listener.
                    if (videoItem != null && videoItem.definition != null) {
                        listener.onVideoDefinitionSuccess(videoItem.definition);
                    } else {
                        listener.onVideoDefinitionFailed("无清晰度信息");
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception) {
                if (listener != null) {
                    listener.onVideoDefinitionFailed(exception.getMessage());
                }
            }
        });
    }

    public void addDownloadVideoTask(String displayName, int videoId, String sessionId,
                                     int definition, int videoEncrypType, OnVideoInfoGetListener listener) {
        // Like the definition query, the public entry always uses room id 0.
        addDownloadVideoTask(displayName, 0, videoId, sessionId, definition, videoEncrypType, listener);
    }

    private void addDownloadVideoTask(final String displayName, long roomId, final int videoId, final String sessionId,
                                      final int definition, final int videoEncrypType, final OnVideoInfoGetListener listener) {
        if (infoLoader == null) {
            if (listener != null) {
                listener.onVideoInfoGetFailed(new VideoNetExceptionBean(-999, "sdk未初始化"));
            }
            return;
        }

        infoLoader.loadVideoInfo(videoId, roomId, deploy, sessionId, new VideoInfoLoader.LoadCallback() {
            @Override
            public void onSuccess(Object object) {
                VideoItem videoItem = (VideoItem) object;
                // A null item is reported with the same code and message as an absent definition.
                if (videoItem == null) {
                    if (listener != null) {
                        listener.onVideoInfoGetFailed(new VideoNetExceptionBean(-998, "无此清晰度视频"));
                    }
                    return;
                }
                // This check must come first, because getDownloadUrl dereferences the chosen
                // definition's play info without null checks.
                if (hasThisDefinition(videoItem, definition)) {
                    DownloadSource downloadSource = new DownloadSource(getDownloadUrl(videoItem, definition));
                    addVideoTask(displayName, getVideoDownloadKey(videoId, definition), downloadSource,
                            null, videoId, definition, videoEncrypType, sessionId);
                    // Success is reported after addVideoTask returns, so it means the task was
                    // handed over, not that the download finished.
                    if (listener != null) {
                        listener.onVideoInfoGetSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onVideoInfoGetFailed(new VideoNetExceptionBean(-998, "无此清晰度视频"));
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception) {
                // The HTTP error's code and message are copied into the bean given to the
                // listener.
                VideoNetExceptionBean exceptionBean = new VideoNetExceptionBean(exception.getCode(), exception.getMessage());
                if (listener != null) {
                    listener.onVideoInfoGetFailed(exceptionBean);
                }
            }
        });
    }

    /**
     * Example: videoId 42 with definition 3 gives "42_720p". A definition outside 0–4 falls
     * through default into case 0, giving "42_low", but on the task path hasThisDefinition rejects
     * such values before a key is built.
     */
    private String getVideoDownloadKey(long videoId, int definition) {
        String key = String.valueOf(videoId) + "_";
        switch (definition) {
            default:
            case 0:
                key += "low";
                break;
            case 1:
                key += "hd";
                break;
            case 2:
                key += "superhd";
                break;
            case 3:
                key += "720p";
                break;
            case 4:
                key += "1080p";
                break;
        }
        return key;
    }

    /**
     * Maps definitions 0–4 to low, high, superHD, _720p and _1080p; a null playInfo or any other
     * definition gives false.
     */
    private boolean hasThisDefinition(VideoItem videoItem, int definition) {
        if (videoItem.playInfo == null) return false;
        switch (definition) {
            case 0:
                if (videoItem.playInfo.low == null) {
                    return false;
                }
                break;
            case 1:
                if (videoItem.playInfo.high == null) {
                    return false;
                }
                break;
            case 2:
                if (videoItem.playInfo.superHD == null) {
                    return false;
                }
                break;
            case 3:
                if (videoItem.playInfo._720p == null) {
                    return false;
                }
                break;
            case 4:
                if (videoItem.playInfo._1080p == null) {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 解析之后的下载链接地址
     */
    private String getDownloadUrl(VideoItem videoItem, int definition) {
        // Always takes the first CDN entry of the chosen definition; its enc_url is passed through
        // UrlUtils.decodeUrl to get the address that is downloaded.
        CDNInfo cdnInfo = null;
        switch (definition) {
            case 0:
                cdnInfo = videoItem.playInfo.low.cdnList[0];
                break;
            case 1:
                cdnInfo = videoItem.playInfo.high.cdnList[0];
                break;
            case 2:
                cdnInfo = videoItem.playInfo.superHD.cdnList[0];
                break;
            case 3:
                cdnInfo = videoItem.playInfo._720p.cdnList[0];
                break;
            case 4:
                cdnInfo = videoItem.playInfo._1080p.cdnList[0];
                break;
            default:
                cdnInfo = videoItem.playInfo.high.cdnList[0];
                break;
        }
        return UrlUtils.decodeUrl(cdnInfo.enc_url);
    }

    public int getDeploy() {
        return deploy;
    }

    /**
     * Read at each later request; a request already started keeps the deploy value it was given.
     */
    public void setDeploy(int deploy) {
        this.deploy = deploy;
    }

    public VideoInfoLoader getInfoLoader() {
        return infoLoader;
    }

    /**
     * Replaces the loader used by later requests, including one set without initDownloadPartner.
     */
    public void setInfoLoader(VideoInfoLoader infoLoader) {
        this.infoLoader = infoLoader;
    }
}
