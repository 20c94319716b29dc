package com.bu54.live.presenters.viewinface;

/**
 * 上传view
 */
public interface UploadView {
    /**
     * 上传结果回调
     * @param code 结果码
     * @param uploadPath 上传文件路径
     */
    void onUploadResult(int code, String uploadPath);
    /**
     * 上传进度
     * @param progress 进度
     */
    void onUploadProcess(int progress);
}
