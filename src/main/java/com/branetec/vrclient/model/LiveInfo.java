/*
 * Carries the fields of one live broadcast and exposes them through the Playable interface, so it
 * can be handled like other playable entries. Most Playable methods return fixed values: no
 * progress, rank or size, state -1, not live, and always playable and enabled. setIndex and
 * setCount ignore their argument. The remaining methods map to fields. getKey and getCode return
 * roomId and flagText, which getQueryKey joins with "&". getPlayId and getStreamUrl both return
 * channelId. Two static helpers choose a title from the time flag and test whether a numeric time
 * string has run out.
 */
package com.branetec.vrclient.model;

import android.text.TextUtils;

import java.io.Serializable;

import com.branetec.vrclient.config.Logger;

/**
 * 直播信息
 *
 */
public class LiveInfo implements Playable, Serializable {
    private static final long serialVersionUID = 5870374417305126039L;
    
    public String liveTitle;
    public String shortTitle;
    public String fallbackTitle;
    public String category;
    
    /**
     * 封面图片
     */
    public String coverUrl;
    
    /**
     * 拥有者ID
     */
    public String ownerId;
    /**
     * 拥有者名称
     */
    public String ownerName;
    
    /**
     * 房间号
     */
    public String roomId;
    
    /**
     * 频道号
     */
    public String channelId;
    
    /**
     * 播放地址
     */
    public String streamUrl;
    
    /**
     * 加密标签
     */
    public String tag;
    /**
     * 播放开始时间
     */
    public String startTime;
    /**
     * 观看人数
     */
    public String viewerCount;
    
    /**
     * 时间标志
     */
    public String timeFlag;
    /**
     * 标签文本
     */
    public String flagText;
    
    /**
     * 是否已经通知了
     */
    public boolean notified;
    
    /**
     * 状态
     */
    public String status;
    
    /**
     * Returns an empty string when the info or its time flag is missing, fallbackTitle when the
     * flag is "-1", and streamUrl for any other flag value.
     */
    public static String resolveTitle(LiveInfo info) {
        try {
            if (info == null || TextUtils.isEmpty(info.timeFlag))
            {
                return "";
            }
            if ("-1".equals(info.timeFlag)) {
                return info.fallbackTitle;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info.streamUrl;
    }

    /**
     * A time counts as expired only when it parses to zero or a negative int: "0" and "-5" give
     * true, "30" gives false. An empty string returns false before parsing, and a non-numeric one
     * returns false after the parse failure is caught.
     */
    public static boolean isExpired(String time) {
        try {
            Logger.debug("ZhiBoInfo", "time="+time);
            if (TextUtils.isEmpty(time)) {
                return false;
            }
            int t = Integer.parseInt(time);
            Logger.debug("ZhiBoInfo", "t="+t);
            return t <= 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getTitle(boolean markTitle) {
        return shortTitle;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public String getSubtitle(boolean markTitle) {
        return streamUrl;
    }

    @Override
    public String getShortTitle(boolean markTitle) {
        return liveTitle;
    }

    @Override
    public String getCoverUrl(boolean markTitle) {
        return liveTitle;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public int getFlags() {
        // Bit 0 is set whenever roomId is not "1", including when it is null; bit 2 is set only
        // when flagText is "1". With roomId "7" and flagText "1" the result is 1 | 4 = 5; with
        // roomId "1" and flagText "0" it is 0.
        int flags = 0;
        
        if(!"1".equals(roomId)){
            flags |= (1 << 0);
        }
        if("1".equals(flagText)){
            flags |= (1 << 2);
        } else {
            flags &= (~(1 << 2));
        }
        return flags;
    }

    @Override
    public int getRank() {
        return 0;
    }

    @Override
    public int getState() {
        return -1;
    }

    @Override
    public boolean isFavorite() {
        return false;
    }

    @Override
    public String getDisplayName(boolean makeTitle) {
        return streamUrl;
    }

    @Override
    public boolean isSelectedAt(int index) {
        return false;
    }

    @Override
    public void setIndex(int index) {
    }

    @Override
    public String getQueryKey() {
        // String concatenation turns a null field into "null", so roomId "12" with a null flagText
        // gives "12&null".
        return roomId + "&" + flagText;
    }

    @Override
    public String getId() {
        return "0";
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public String getStreamUrl() {
        return channelId;
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public boolean isLocked(int index) {
        return false;
    }

    @Override
    public String getKey() {
        return roomId;
    }

    @Override
    public String getCode() {
        return flagText;
    }

    @Override
    public String getPlayId() {
        return channelId;
    }

    @Override
    public String getCategory() {
        return "";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void setCount(int count) {
    }

}
