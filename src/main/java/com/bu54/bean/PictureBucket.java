package com.bu54.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A gallery folder ("bucket") and its pictures.
 */
public class PictureBucket {

    public String bucketName;
    public int count;
    public List<PictureItem> imageList = new ArrayList<PictureItem>();
}
