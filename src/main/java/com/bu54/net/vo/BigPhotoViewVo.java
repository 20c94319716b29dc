/*
 * Holds one image for the large-photo viewer; both constructors set the title and the description
 * to empty strings.
 */
package com.bu54.net.vo;

/**
 * 大图浏览
 */
public class BigPhotoViewVo {
    public String Url;//必须的图片路径
    public String Title;//非必须的标题
    public String Desc;//非必须的描述

    public BigPhotoViewVo(TeachCertificationVO teacher) {
        // Takes the certification's getAnnex_new() value as the image address.
        this.Url = teacher.getAnnex_new();
        this.Title = "";
        this.Desc = "";
    }

    public BigPhotoViewVo(String url) {
        this.Url = url;
        this.Title = "";
        this.Desc = "";
    }

    //输出自己的json格式
    public String toString() {
        return "{\"image\"=\"" + Url + "\",\"title\"=\"" + Title + "\",\"desc\"=\"" + Desc + "\"}";
    }
}
