/*
 * A plain holder with no logic; flags such as isShow and isFull are kept as strings, so readers
 * compare text, while adType alone is an int.
 */
package com.branetec.vrclient.model;

/**
 * An ad: the splash ad, or one placed in a comment list or the radar feed.
 */
public class AdInfo {

    public String id;
    public String name;
    public String imageUrl;
    /** 0 video, 1 game, 3 web link, 4 download ("stype") */
    public int adType;
    /** the server's "type", e.g. "heji" for a video collection */
    public String category;
    public String linkUrl;
    public String clickEvent;
    public String playOver;
    public String playOverClickUrl;
    public String playOverImageUrl;
    public String isShow;
    public String isFull;
}
