/*
 * Fetches video playback data over HTTP: a player token, a section's play list and a video's play
 * URLs, each from one of three endpoint sets picked by endPointType. loadSectionList first obtains
 * a token through fetchPlayerToken, which reuses a cached one for the same endPointType, then
 * posts the list request synchronously. loadVideoInfo posts its own request asynchronously and
 * needs no token. Responses are parsed with a Gson that rewrites CDNInfo entries, and results
 * reach LoadCallback through notifySuccess or notifyFailure. cancel drops the requests started
 * with this loader and clears the cached token.
 */
package com.baijiahulian.player.playerview;

import android.util.Log;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.player.BJFileLog;
import com.baijiahulian.player.utils.Definitions;
import com.baijiahulian.player.utils.TaskRunner;
import com.baijiahulian.player.bean.CDNInfo;
import com.baijiahulian.player.bean.SectionListData;
import com.baijiahulian.player.bean.VideoData;
import com.baijiahulian.player.bean.VideoItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class VideoInfoLoader {

    private BJNetRequestManager requestManager;
    private Gson gson;

    public interface LoadCallback<T> {
        void onSuccess(T data);

        void onFailure(HttpException e);
    }

    /**
     * Defers onFailure into a TaskRunner.MainTask's onPostExecute, the same path notifySuccess
     * uses, so success and failure from the public loaders reach callers the same way.
     */
    private static void notifyFailure(final LoadCallback callback, final HttpException e) {
        TaskRunner.execute(new TaskRunner.MainTask() {
            @Override
            public void onPostExecute() {
                callback.onFailure(e);
            }
        });
    }

    private static <T> void notifySuccess(final LoadCallback<T> callback, final T result) {
        TaskRunner.execute(new TaskRunner.MainTask() {
            @Override
            public void onPostExecute() {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * endPointType indexes this array and the two below; only 0, 1 and 2 are valid, and any other
     * value throws ArrayIndexOutOfBoundsException when the request URL is read.
     */
    private final String[] playUrlEndpoints = new String[] {
            "https://test-api.vodplatform.example/vod/video/getPlayUrl",
            "https://beta-api.vodplatform.example/vod/video/getPlayUrl",
            "https://api.vodplatform.example/vod/video/getPlayUrl"
    };
    // 获取视频列表
    private final String[] playListEndpoints = new String[] {
            "https://test-api.vodplatform.example/vod/video/getPlayList",
            "https://beta-api.vodplatform.example/vod/video/getPlayList",
            "https://api.vodplatform.example/vod/video/getPlayList"
    };

    private final String[] tokenEndpoints = {
            "https://test-api.vodplatform.example/appapi/video/getPlayerToken",
            "https://beta-api.vodplatform.example/appapi/video/getPlayerToken",
            "https://api.vodplatform.example/appapi/video/getPlayerToken"
    };
    /**
     * Cached after the first successful token fetch and reused for the same endPointType until
     * cancel() clears it.
     */
    private String playerToken;
    /**
     * Endpoint index the cached token came from; a token is reused only when a request asks for
     * this same index.
     */
    private int playerTokenEndPointType;
    private long partnerId;
    private String uuid;

    public VideoInfoLoader(long partnerId, String uuid) {
        BJNetworkClient client = new BJNetworkClient.Builder()
                .setEnableLog(false)
                .build();
        requestManager = new BJNetRequestManager(client);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // With the adapter registered on this Gson, every CDNInfo value it meets in a response
        // goes through CdnInfoDeserializer.
        gsonBuilder.registerTypeAdapter(CDNInfo.class, new CdnInfoDeserializer());
        gson = gsonBuilder.create();
        this.partnerId = partnerId;
        this.uuid = uuid;
    }

    private static class CdnInfoDeserializer implements JsonDeserializer<CDNInfo> {

        @Override
        public CDNInfo deserialize(JsonElement json, Type typeOfT,
                                   JsonDeserializationContext context) {
            return parseCdnInfo(json, typeOfT, context);
        }

        public CDNInfo parseCdnInfo(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context) {
            // A non-object element throws from getAsJsonObject, and the loaders' catch blocks turn
            // that into an HttpException.
            JsonObject obj = json.getAsJsonObject();
            // 有加密地址时用解出的地址替换url
            if (obj.has("enc_url")) {
                // Removing url first leaves only the decoded address under that key when a
                // response carries both url and enc_url; obj is edited in place.
                if (obj.has("url")) {
                    obj.remove("url");
                }
                obj.addProperty("url", Definitions.decodeUrl(obj.get("enc_url").getAsString()));
            }
            // A plain Gson without the registered adapter does the final mapping; handing CDNInfo
            // back to a Gson that has this adapter would call deserialize again on the same
            // object.
            return new Gson().fromJson(obj, typeOfT);
        }
    }

    /**
     * 获取播放器token
     */
    void fetchPlayerToken(final int endPointType, final LoadCallback<String> callback){
        // partner_id and uuid come from the constructor, and a null uuid is sent as the text null
        // by String.valueOf.
        Map<String, String> formData = new HashMap<>();
        formData.put("partner_id", String.valueOf(partnerId));
        formData.put("uuid", String.valueOf(uuid));
        //如果有token就不要了
        if(this.playerToken != null && playerTokenEndPointType == endPointType){
            TaskRunner.execute(new TaskRunner.MainTask() {
                @Override
                public void onPostExecute() {
                }

                @Override
                public void doInBackground() {
                    // The cached token is handed over from doInBackground, not onPostExecute.
                    // loadSectionList's success handler then issues a blocking executeSync call
                    // from inside onSuccess.
                    callback.onSuccess(playerToken);
                }
            });

            return;
        }
        Map<String, String> reqHeaders = new HashMap<>();
        reqHeaders.put("User-Agent", "android/videoplayer(1.1.0)");
        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(formData);
        // Passes this loader, the same object that cancel() later gives to cancelCalls. Unlike the
        // public loaders, this callback calls onSuccess and onFailure directly instead of going
        // through notifySuccess or notifyFailure.
        requestManager.newPostCall(tokenEndpoints[endPointType], requestBody, reqHeaders).executeAsync(VideoInfoLoader.this, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(BJResponse response) {
                try {
                    if (response.isSuccessful()) {
                        //解析返回的数据
                        String responseStr = response.getResponseString();
                        JsonParser parser = new JsonParser();
                        JsonObject resJson = parser.parse(responseStr).getAsJsonObject();
                        // Parsing expects a JSON object with a numeric code. Code 0 must carry
                        // data.token and any other code must carry msg. A missing field or a
                        // non-JSON body throws and is reported through the catch below as
                        // HttpException(e).
                        int code = resJson.get("code").getAsInt();
                        //code正常
                        if(code == 0){
                            JsonObject dataJson = resJson.get("data").getAsJsonObject();
                            String token = dataJson.get("token").getAsString();
                            playerTokenEndPointType = endPointType;
                            playerToken = token;
                            callback.onSuccess(token);
                        }
                        else{
                            callback.onFailure(new HttpException(code,resJson.get("msg").getAsString()));
                        }
                    } else {
                        callback.onFailure(new HttpException(response));
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    callback.onFailure(new HttpException(e));
                }
            }
        });
    }

    public void loadSectionList(final long sectionId, final long videoId, final int endPointType, final LoadCallback<SectionListData.SectionList> callback){
            // Uses a raw LoadCallback, so the token arrives as an Object and is cast to String; a
            // token failure is forwarded to the caller through notifyFailure.
            fetchPlayerToken(endPointType, new LoadCallback() {
                @Override
                public void onSuccess(Object data) {
                    loadSectionListWithToken((String) data);
                }

                @Override
                public void onFailure(HttpException e) {
                    notifyFailure(callback, e);
                }

                public void loadSectionListWithToken(String token) {
                    try {
                        Map<String, String> formData = new HashMap<>();
                        formData.put("vid", String.valueOf(videoId));
                        formData.put("sid", String.valueOf(sectionId));
                        formData.put("token", token);
                        Map<String, String> reqHeaders = new HashMap<>();
                        reqHeaders.put("User-Agent", "android/videoplayer(1.1.0)");
                        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(formData);
                        //execute sync
                        BJResponse response = requestManager.newPostCall(playListEndpoints[endPointType], requestBody, reqHeaders).executeSync(VideoInfoLoader.this);
                        if (response.isSuccessful()) {
                            //解析返回的数据
                            SectionListData sectionContainer = gson.fromJson(response.getResponseString(), SectionListData.class);
                            // Code 0 passes sectionContainer.data to the caller, any other code
                            // becomes HttpException(code, msg), and a non-successful HTTP response
                            // becomes HttpException(response).
                            if (sectionContainer.code == 0) {
                                notifySuccess(callback, sectionContainer.data);
                            } else {
                                notifyFailure(callback, new HttpException(sectionContainer.code, sectionContainer.msg));
                            }
                        } else {
                            notifyFailure(callback, new HttpException(response));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyFailure(callback, new HttpException(e));
                    }
                }
            });
    }

    public void loadVideoInfo(final long videoId, final long sectionId, final int endPointType, final String userInfo, final LoadCallback<VideoItem> callback) {
        // t1 marks the request start so onResponse can log the round-trip time in milliseconds;
        // for example, a start at 1000 and a response at 1350 logs a cost of 350.
        final long t1 = System.currentTimeMillis();
        Map<String, String> formData = new HashMap<>();
        formData.put("vid", String.valueOf(videoId));
        formData.put("client_type", "android");
        // The token field carries userInfo rather than the player token from fetchPlayerToken, and
        // a null userInfo is sent as the text null.
        formData.put("token", String.valueOf(userInfo));
        formData.put("ver", "2");
        // sid is sent only for positive ids, so a sectionId of 0 or below requests the video
        // without a section.
        if (sectionId > 0) {
            formData.put("sid", String.valueOf(sectionId));
        }
        Map<String, String> reqHeaders = new HashMap<>();
        reqHeaders.put("User-Agent", "android/videoplayer(1.1.0)");
        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(formData);
        // Passes this loader, the same object that cancel() gives to cancelCalls.
        requestManager.newPostCall(playUrlEndpoints[endPointType], requestBody, reqHeaders).executeAsync(this, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                Log.e("onFailure", "code=" + e.getCode() + ", message=" + e.getMessage());
                BJFileLog.e(VideoInfoLoader.class,"PlayerInfoLoader", "load videoInfo onFailure code="+
                        e.getCode() + ", message="+ e.getMessage());
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(BJResponse response) {
                long cost = System.currentTimeMillis() - t1;
                Log.i("PlayerInfoLoader", "/vod/video/getPlayUrl cost time " + cost);
                BJFileLog.i(VideoInfoLoader.class, "PlayerInfoLoader", "/vod/video/getPlayUrl cost time " + cost);
                try {
                    if (response.isSuccessful()) {
                        String respStr = response.getResponseString();
                        Log.d("PlayerInfoLoader", "load videoInfo response str="+respStr);
                        BJFileLog.d(VideoInfoLoader.class, "PlayerInfoLoader", "load videoInfo response str="+respStr);
                        // Only code 0 delivers videoItem.data; other codes are logged at warn
                        // level to both Log and BJFileLog before the failure is posted.
                        VideoData videoItem = gson.fromJson(respStr, VideoData.class);
                        if (videoItem.code == 0) {
                            notifySuccess(callback, videoItem.data);
                        } else {
                            Log.w("PlayerInfoLoader", "load videoInfo resp code is="+videoItem.code);
                            BJFileLog.w(VideoInfoLoader.class, "PlayerInfoLoader", "load videoInfo resp code is="+videoItem.code);
                            notifyFailure(callback, new HttpException(videoItem.code, videoItem.msg));
                        }
                    } else {
                        notifyFailure(callback, new HttpException(response));
                    }
                }
                catch (Exception e){
                    // Exceptions from parsing or from the success or failure path go to the
                    // callback through notifyFailure, on the main thread.
                    notifyFailure(callback, new HttpException(e));
                }
            }
        });
    }

    public void cancel() {
        requestManager.cancelCalls(this);
        // Clearing the token forces the next fetchPlayerToken to go to the network.
        // playerTokenEndPointType keeps its old value, but the null token already fails the cache
        // check.
        playerToken = null;
    }
}
