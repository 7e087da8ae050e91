package com.brivelia.advertisement.popupad.model;

/**
 * One popup ad. adType: 0 image, 1 movie, 2 app, 3 shop; showTime in seconds; isLeft 1 puts an
 * image ad at the bottom left. score is out of 10, appSize in MB.
 */
public class PopupAdInfo {
    public int adType;
    public int showTime;
    public int isLeft;
    public String imageUrl;
    public String iconUrl;
    public String appName;
    public String appDesc;
    public String score;
    public String appSize;
    public String downloads;
}
