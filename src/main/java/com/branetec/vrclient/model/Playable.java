/*
 * Defines a common view of a playable entry, implemented in these files by LiveInfo and MediaItem,
 * so list code can treat either through one type. The boolean arguments on the title, subtitle,
 * display name and cover methods ask for a decorated variant, and an implementation may ignore
 * them. setIndex and setCount are the only methods that store a value.
 */
package com.branetec.vrclient.model;

public interface Playable {
    int getRank();
    int getProgress();
    int getState();
    boolean isFavorite();
    
    String getDisplayName(boolean makeTitle);
    String getTitle(boolean markTitle);
    String getShortTitle(boolean markTitle);
    String getSubtitle(boolean markTitle);
    
    String getCoverUrl(boolean markTitle);
    String getTag();
    
    int getFlags();
    
    int getWidth();
    int getHeight();
    int getDuration();
    
    String getSource();
    
    boolean isSelectedAt(int index);
    void setIndex(int index);
    String getQueryKey();
    String getId();
    
    /**
     * 是否是直播目标
     */
    boolean isLive();
    
    /**
     * 是否可以播放
     */
    boolean isPlayable();
    
    /**
     * 是否已经加密
     */
    boolean isLocked(int index);
    
    String getKey();
    String getCode();
    
    /**
     * 获取播放编号
     */
    String getPlayId();
    
    /**
     * 获取播放地址
     */
    String getStreamUrl();
    
	/**
	 * 获取视频分类
	 */
    String getCategory();
    
    /**
     * 是否可播放
     */
    boolean isEnabled();
    
    /**
     * 设置视频剧集数
     */
    void setCount(int count);
    
}
