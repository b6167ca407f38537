package com.branetec.vrclient.radar.model;

import android.text.TextUtils;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.model.NetVideoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoInfo implements Serializable{

    public static final String SEPARATOR_PIPE = "|";
	public static final String SEPARATOR_COMMA = ",";
	private static final long serialVersionUID = 1L;
	public String episodeId;
	public String area;
	public List<String> tags = new ArrayList<String>();
    public List<String> episodes = new ArrayList<String>();
    public String director;
    public List<String> levelNames = new ArrayList<String>();
    public String subtitle;
    public String resolution;
    public String score;
    public String keyValue;
    public String levelKey;
    public String title;
    public String category;
    public String summary;
    public String actors;
    public String year;
    public String price;
    public int lockedFromLevel;
    public String imageUrl;
    public String keyName;
    public String name;
    public int duration;
    public int maxLevel;
    public String extra;
    public boolean selected;
    public int playCount;
    public String updateTime;
    public Map<Integer, Integer> levelMap = new HashMap();
    public int typeId;
    public int likeCount;
    public String source;
    public int status;
    public int commentCount;
    public String language;
    public String size;
    public String format;

    public String getKeyPair()
    {
        return (new StringBuilder()).append(keyName).append("&").append(keyValue).toString();
    }

    public String getEpisodeId(int i)
    {
        if(i > 1)
            return (new StringBuilder()).append(episodeId).append(".").append(i).toString();
        else
            return episodeId;
    }

    public String resolveUrl(String s, int i)
    {
        if(!hasEpisodes())
            return s;
        else
            return NetVideoInfo.insertLevelBeforeExt(true, i, maxLevel, s);
    }

    public String getDownloadUrl(int i)
    {
        if(hasEpisodes())
        {
            Logger.debug("UserInfoFile", "getDownById cur_level: "+i);
            return NetVideoInfo.appendLevelTag(true, i, maxLevel, episodeId);
        } else
        {
            return episodeId;
        }
    }

    public boolean hasEpisodes()
    {
        return episodes != null && episodes.size() > 1;
    }

    public String getLevelKey(int i)
    {
        if(hasEpisodes() && maxLevel > 0 && i > 0 && i <= maxLevel)
            return (new StringBuilder()).append(levelKey).append(".").append(i).toString();
        else
            return levelKey;
    }

    public boolean hasPrice()
    {
        return !TextUtils.isEmpty(price) && !price.equals("0");
    }

    public boolean hasLevel(int i)
    {
        return levelMap.size() > 0 && levelMap.containsKey(Integer.valueOf(i));
    }

    public boolean isLocked(int i)
    {
        return hasEpisodes() && lockedFromLevel > 0 && i >= lockedFromLevel;
    }

}
