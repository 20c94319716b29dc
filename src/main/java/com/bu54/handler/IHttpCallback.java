package com.bu54.handler;

/**
 * Callback of the raw HTTP helpers (HttpUtils_2.postAndParse2/3, postPic, PostTask,
 * MultipartPostTask). status is the HTTP status (200 on success) or one of the helper's own codes
 * (5555 for an image verification request, HTTP_REQUEST_ERROR on failure); result is the response
 * body, or null when there is none. It may be called on a worker thread.
 */
public interface IHttpCallback {

    void httpCallback(int status, String result);
}
