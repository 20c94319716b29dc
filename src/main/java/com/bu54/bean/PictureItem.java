package com.bu54.bean;

/**
 * A picture of the device's gallery: its file and, when the system has one, its thumbnail file.
 */
public class PictureItem {

    public String imagePath;
    public String thumbnailPath;
}
