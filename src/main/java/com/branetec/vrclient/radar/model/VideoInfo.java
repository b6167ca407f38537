/*
 * Describes one video post as a Serializable set of server fields and answers per-episode
 * questions about it. A post counts as a series only when downUrls holds more than one URL; that
 * test gates the episode-specific package id, URL, title and lock results, and otherwise each
 * method returns the plain post value unchanged. Pricing is read from costScore, the paid levels
 * kept as keys of costLevels, and vipStartLevel.
 */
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
	/** the post's id; episode i of a series is mid + "." + i (getEpisodeId) */
	public String mid;
	/** server keys: "percent", "fname", "mtime", "authorid", "author", "tid", "ftype", "flag", "des", "vfrom" */
	public String percent;
	public String fileName;
	public String createTime;
	public String authorId;
	public String nickName;
	public String tid;
	public String fileType;
	public String flag;
	public String description;
	public String videoFrom;
	public List<String> tags = new ArrayList<String>();
	public List<String> imageUrls = new ArrayList<String>();
	/** one url per episode; more than one makes the post a series */
	public List<String> downUrls = new ArrayList<String>();
    public String director;
    public List<String> levelNames = new ArrayList<String>();
    /** att: "be_fp", "be_qj", "ud", "cor" (the title's colour), "new_start", "score", "level", "pt" */
    public String beFp;
    public String beQj;
    public String updateTime;
    public String titleColor;
    public int newFlagLevel;
    public String score;
    public String level;
    public int payState;
    public String resolution;
    public String title;
    public String category;
    public String summary;
    public String actors;
    public String year;
    /** cost: "score_n" and "score_t"; the "score_p" levels already paid are the keys of costLevels */
    public String costScore;
    public String costType;
    public Map<Integer, Integer> costLevels = new HashMap();
    /** "vip_index" and "score_index": first episode that needs VIP / points, 0 for none */
    public int vipStartLevel;
    public int scoreStartLevel;
    /** "pt" of the access token reply and "cost_flag" of the cost reply */
    public int pt;
    public boolean isFree;
    public String name;
    public int duration;
    public int episodeCount;
    public String extra;
    public boolean selected;
    public int playCount;
    public int typeId;
    /** "zan_num" and "pl_num" */
    public String likeCount;
    public String commentCount;
    public int status;
    public String size;
    public String format;
    public String isTvPlay;
    public String playType;
    public String playMode;
    public String playSetting;
    public String sourceType;

    /**
     * Joins beFp and beQj with "&", so "a" and "b" give "a&b"; a null field becomes the text
     * "null".
     */
    public String getKeyPair()
    {
        return (new StringBuilder()).append(beFp).append("&").append(beQj).toString();
    }

    /**
     * Episode 1 and anything below it map to the bare mid, so for mid "42", i=1 gives "42" and i=3
     * gives "42.3"; unlike the methods below, this does not check hasEpisodes.
     */
    public String getEpisodeId(int i)
    {
        if(i > 1)
            return (new StringBuilder()).append(mid).append(".").append(i).toString();
        else
            return mid;
    }

    /**
     * For a single-video post the URL s is returned as given; for a series, i and episodeCount are
     * passed with s to NetVideoInfo.insertLevelBeforeExt to derive the episode's URL.
     */
    public String resolveUrl(String s, int i)
    {
        if(!hasEpisodes())
            return s;
        else
            return NetVideoInfo.insertLevelBeforeExt(true, i, episodeCount, s);
    }

    /**
     * Same gate as resolveUrl, but it tags the mid rather than a URL, through
     * NetVideoInfo.appendLevelTag.
     */
    public String getPackId(int i)
    {
        if(hasEpisodes())
        {
            Logger.debug("UserInfoFile", "getDownById cur_level: "+i);
            return NetVideoInfo.appendLevelTag(true, i, episodeCount, mid);
        } else
        {
            return mid;
        }
    }

    public boolean hasEpisodes()
    {
        return downUrls != null && downUrls.size() > 1;
    }

    /**
     * Appends ".i" only for a series when i lies in 1..episodeCount; with title "A" and
     * episodeCount 5, i=2 gives "A.2" while i=6 or i=0 gives "A".
     */
    public String getEpisodeTitle(int i)
    {
        if(hasEpisodes() && episodeCount > 0 && i > 0 && i <= episodeCount)
            return (new StringBuilder()).append(title).append(".").append(i).toString();
        else
            return title;
    }

    /**
     * A null, empty or "0" costScore means no price; any other text, even "0.0", counts as priced.
     */
    public boolean hasPrice()
    {
        return !TextUtils.isEmpty(costScore) && !costScore.equals("0");
    }

    public boolean isScorePaid(int i)
    {
        // True only when level i is a key of costLevels; the map's values are never consulted.
        return costLevels.size() > 0 && costLevels.containsKey(Integer.valueOf(i));
    }

    public boolean isVip()
    {
        return vipStartLevel > 0;
    }

    public boolean isLocked(int i)
    {
        // For a series, locks every episode from vipStartLevel on: with vipStartLevel 3, i=2 is
        // open and i=3 is locked, and a vipStartLevel of 0 locks nothing.
        return hasEpisodes() && vipStartLevel > 0 && i >= vipStartLevel;
    }

}
