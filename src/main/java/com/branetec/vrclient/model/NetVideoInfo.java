/*
 * Models one online video entry. parse and parseRecommend build it from a server JSON object.
 * Static helpers derive level-specific names and show or hide badge and text views. The Playable
 * overrides expose fields under interface names that often differ: getStreamUrl returns the
 * horizontal cover, getId returns kind, and getWidth and getHeight return maxLevel and curLevel.
 * The level-aware methods share curLevel (set by setCount), maxLevel, costStartLevel,
 * freeLevelLimit and attrs, and apply level rules only when attrs is "1".
 */
package com.branetec.vrclient.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class NetVideoInfo implements Playable {
    public static final int INVALID_LEVEL = -1;
    public static final String PREFIX_BLUEVR = "bluevr:";
    public static final String DOT = ".";
    public static final String EXT_MP4 = ".mp4";
    public static final String EXT_M3U8 = ".m3u8";

    public static final String TRUE_VALUE = "1";

    private static String TAG = "com.branetec.vrclient.c.s";

    public String id;
    /**
     * Returned by getState.
     */
    public int quality;
    public String name;
    public String tips;
    public String desc;
    public String desc2;
    public String shortName;
    public String playUrl;

    // 评分
    public String score;
    // 是不是3d影片
    public String is3d;
    // 清晰度
    public String resolution;
    /**
     * isLive reports true only when this is exactly "1".
     */
    public String hidden;

    public String be_3dm;
    public String be_szxs;
    public String selectable;

    /**
     * isFavorite is true only when this is 1.
     */
    public int playType = 0;
    public String playMode;
    public String playSetting;
    public String sourceType;
    public String fpFlag;
    public String qualityFlag;
    public String kind;

    /**
     * Returned by getRank.
     */
    public int downloadCount;

    /**
     * Written by setIndex and read back by getProgress.
     */
    public int selectState;

    public String extraS;

    public String localPath;
    public int totalSize;
    // 封面URL
    public String coverHorizontal;
    public String coverVertical;
    /**
     * Keys are level numbers. isLevelDownloaded and the cost-selection methods test only the keys,
     * never the values.
     */
    public Map<Integer, Integer> selectedLevels = new HashMap<Integer, Integer>();

    private static final String ATT_SCORE = "score";
    private static final String ATT_LEVEL = "level";
    public String levelText;
    public String scoreText;
    public String extraTag;
    /**
     * Level rules in titles, names, locking and duration apply only when this is "1".
     */
    public String attrs;
    /**
     * When attrs is "1" and this is positive, isSelectedAt is true for every level at or above it.
     */
    public int freeLevelLimit;
    /**
     * Levels below this count as free in the cost-selection methods; isLocked also needs it to be
     * positive.
     */
    public int costStartLevel;
    public List<NameValue> tags;
    /**
     * Set through setCount and used as the level in titles and derived names.
     */
    public int curLevel;
    public int maxLevel, levelCount, minLevel;
    public String defaultUrl;
    public List<LevelEntry> randomItems;
    public List<LevelEntry> subItems;
    public String attrText;
    public String extra;
    public boolean selectable2;
    public boolean recommended;
    public String uri;
    // Read only from the video detail reply: down_num, v_ld, v_pc (shown as the duration),
    // att.ud and is_barrage.
    public String downNum;
    public String vLd;
    public String m3u8Path;
    public String ud;
    public int barrage;

    /**
     * Returns null for null input, and also when anything in the try block throws, so callers get
     * either a fully read entry or nothing.
     */
    public static NetVideoInfo parse(JSONObject jsonObj) {
        NetVideoInfo info = null;
        if (jsonObj != null) {
            try {
                info = new NetVideoInfo();
                info.id = JsonUtils.getString("id", jsonObj);
                info.name = JsonUtils.getString("name", jsonObj);

                info.shortName = JsonUtils.getString("sname", jsonObj);
                info.coverHorizontal = JsonUtils.getString("h_img", jsonObj);
                info.coverVertical = JsonUtils.getString("v_img", jsonObj);
                info.score = JsonUtils.getString("v_score", jsonObj);
                info.is3d = JsonUtils.getString("v_3d", jsonObj);
                info.resolution = JsonUtils.getString("v_px", jsonObj);
                info.fpFlag = JsonUtils.getString("be_fp", jsonObj);
                info.qualityFlag = JsonUtils.getString("be_qj", jsonObj);
                info.desc = JsonUtils.getString("img_desc", jsonObj);
                info.desc2 = JsonUtils.getString("img_desc2", jsonObj);

               
                // Read as text and parsed only when it is non-empty and not "[]" or "null". Any
                // other text that is not a JSON object makes new JSONObject throw, which discards
                // the whole entry.
                String video_att = JsonUtils.optString("att", jsonObj, "");
                Logger.info(TAG, "video_att : " + video_att);     
                if(!TextUtils.isEmpty(video_att) && (video_att.compareTo("[]") != 0) && !video_att.equals("null")){
                	JSONObject attObj = new JSONObject(video_att);
                	info.scoreText = JsonUtils.optString(ATT_SCORE, attObj, "");
                	info.levelText = JsonUtils.optString(ATT_LEVEL, attObj, "");
                	Logger.info(TAG, "video_score : " + info.scoreText + 
                			" level: " + info.levelText);
                }
            } catch (Exception e) {
                e.printStackTrace();
                info = null;
            }
        }
        return info;
    }
    
    /**
     * Reads the same keys as parse, except that the id comes from v_id. Unlike parse, null input
     * yields an empty new object instead of null; a failure inside the try still yields null.
     */
    public static NetVideoInfo parseRecommend(JSONObject jsonObj) {
        NetVideoInfo info = new NetVideoInfo();
        if (jsonObj != null) {
            try {
                info = new NetVideoInfo();
                info.id = JsonUtils.getString("v_id", jsonObj);
                info.name = JsonUtils.getString("name", jsonObj);

                info.shortName = JsonUtils.getString("sname", jsonObj);
                info.coverHorizontal = JsonUtils.getString("h_img", jsonObj);
                info.coverVertical = JsonUtils.getString("v_img", jsonObj);
                info.score = JsonUtils.getString("v_score", jsonObj);
                info.is3d = JsonUtils.getString("v_3d", jsonObj);
                info.resolution = JsonUtils.getString("v_px", jsonObj);
                info.fpFlag = JsonUtils.getString("be_fp", jsonObj);
                info.qualityFlag = JsonUtils.getString("be_qj", jsonObj);
                info.desc = JsonUtils.getString("img_desc", jsonObj);
                info.desc2 = JsonUtils.getString("img_desc2", jsonObj);

               
                String video_att = JsonUtils.optString("att", jsonObj, "");
                Logger.info(TAG, "recom video_att : " + video_att);     
                if(!TextUtils.isEmpty(video_att) && (video_att.compareTo("[]") != 0) && !video_att.equals("null")){
                	JSONObject attObj = new JSONObject(video_att);
                	info.scoreText = JsonUtils.optString(ATT_SCORE, attObj, "");
                	info.levelText = JsonUtils.optString(ATT_LEVEL, attObj, "");
                	Logger.info(TAG, "recom video_score : " + info.scoreText + 
                			" level: " + info.levelText);
                }
                
            } catch (Exception e) {
                e.printStackTrace();
                info = null;
            }
        }
        return info;
    }
            
    // 在扩展名前插入等级
	public static String insertLevelBeforeExtCopy(boolean streaming, 
    		int level, int maxLevel, String vurl) {
    	// Level 1 and levels outside 1..maxLevel leave the url unchanged. For example, level 2 of
    	// 3 turns "v/a.mp4" into "v/a.2.mp4". A url with no dot makes substring(-1) throw; the
    	// exception is caught and the input comes back unchanged.
    	String result = vurl;
        try{
	    	 if (streaming && (maxLevel > 0) && (level > 1) && (level <= maxLevel)
	             && !TextUtils.isEmpty(vurl)) {
		         int pos = vurl.lastIndexOf(DOT);
		         String suffix = vurl.substring(pos);
		         String preSuffix = DOT + (level) + suffix;
		         result = vurl.replace(suffix, preSuffix);
		     }
        }catch(Exception e){
        	e.printStackTrace();
        }
        return result;
    }
    
    // 在扩展名前插入等级
    public static String insertLevelBeforeExt(boolean streaming, 
    		int level, int maxLevel, String vurl) {
    	// Same rule and example as insertLevelBeforeExtCopy; getSubtitle calls this one and
    	// getDisplayName calls the copy.
    	String result = vurl;
        try{
	    	 if (streaming && (maxLevel > 0) && (level > 1) && (level <= maxLevel)
	             && !TextUtils.isEmpty(vurl)) {
		         int pos = vurl.lastIndexOf(DOT);
		         String suffix = vurl.substring(pos);
		         String preSuffix = DOT + (level) + suffix;
		         result = vurl.replace(suffix, preSuffix);
		     }
        }catch(Exception e){
        	e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Accepts level 1 too, so level 1 of 3 turns "abc" into "abc.1"; getCoverUrl uses this.
     */
    public static String appendLevelTag(boolean streaming, 
    		int level, int maxLevel, String vurl) {
    	if (!streaming || (maxLevel <= 0) || (level <= 0) || (level > maxLevel)
    			|| TextUtils.isEmpty(vurl))
    		return vurl;
    	return vurl + DOT + level;
    }
    
    /**
     * Unlike appendLevelTag, this leaves level 1 bare: "abc" stays "abc" at level 1 and becomes
     * "abc.2" at level 2. getShortTitle and getIdWithLevel use it.
     */
    public static String appendLevelNumber(boolean streaming, 
    		int level, int maxLevel, String vurl) {
    	if (!streaming || (maxLevel <= 0) || (level <= 1) || (level > maxLevel)
    			|| TextUtils.isEmpty(vurl))
    		return vurl;
    	return vurl + DOT + level;
		
	}
    
    /**
     * Same bounds as appendLevelTag, so level 1 is appended as ".1".
     */
    public static String appendLevelSuffix(boolean streaming, 
    		int level, int maxLevel, String vurl) {
    	if (!streaming || (maxLevel <= 0) || (level <= 0) || (level > maxLevel)
    			|| TextUtils.isEmpty(vurl))
    		return vurl;
    	return vurl + DOT +  level;
    }

    /**
     * The 360 badge wins over the 3D badge when both flags are "1". A null info, or neither flag
     * set, hides the view with GONE, which frees its layout space.
     */
    public static void showBadge(ImageView logoImg, NetVideoInfo info) {
        if (info != null) {
            if ("1".equals(info.qualityFlag)) {
                logoImg.setImageResource(R.drawable.video_icon_type_360);
                logoImg.setVisibility(View.VISIBLE);
                return;
            } else if ("1".equals(info.is3d)) {
                logoImg.setImageResource(R.drawable.video_icon_type_3d);
                logoImg.setVisibility(View.VISIBLE);
                return;
            }
        }
        logoImg.setVisibility(View.GONE);
    }
    
/**
 * Gives the same result as showBadge; pos is never read.
 */
public static void showBadgeAt(ImageView logoImg, NetVideoInfo info, int pos) {
        if (info != null) {
            if ("1".equals(info.qualityFlag)) {
                logoImg.setImageResource(R.drawable.video_icon_type_360);
                logoImg.setVisibility(View.VISIBLE);
                return;
            } else if ("1".equals(info.is3d)) {
                logoImg.setImageResource(R.drawable.video_icon_type_3d);
                logoImg.setVisibility(View.VISIBLE);
                return;
            }
        }
        logoImg.setVisibility(View.GONE);
    }

    /**
     * Uses INVISIBLE rather than GONE, so an empty value keeps the view's space, and the old text
     * stays set underneath.
     */
    public static void setTextOrHide(TextView tv, String txtValue) {
        if (TextUtils.isEmpty(txtValue)) {
            tv.setVisibility(View.INVISIBLE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(txtValue);
        }
    }

    /**
     * True when index is a key of selectedLevels; the stored value is not checked.
     */
    public boolean isLevelDownloaded(int index) {
        boolean result = false;
        try {
            if (selectedLevels.size() > 0 && selectedLevels.containsKey(index)) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 所选等级是否都低于积分起始等级或已在selectedLevels中
    public boolean isAllCostSelected(Map<Integer, Integer> selected) {
        // An empty map returns false, because the loop body never runs. Example with
        // costStartLevel 3 and selectedLevels holding 4: a selection of 1, 2, 4 counts two free
        // levels and one present, then returns true. A selection of 1, 2, 5 breaks at 5 and
        // returns false. The loop stops at the first missing paid level, so the answer does not
        // depend on iteration order.
        int costCount = 0;
        int free = 0;
        Logger.info(TAG, "selectDownIsAllCost selectMap.size："
                + selected.size());
        for (Map.Entry<Integer, Integer> entry : selected.entrySet()) {
            int pos = entry.getKey().intValue();
            Logger.info(TAG, "selectDownIsAllCost 选择下载的level：" + pos);
            if (pos < costStartLevel) {
                // not cost
                Logger.info(TAG, "selectDownIsAllCost 选择下载的level不在积分范围内");
                free++;
                if (free + costCount == selected.size()) {
                    return true;
                }
                continue;
            }
            if (this.selectedLevels.containsKey(pos)) {
                costCount++;
            } else {
                break;
            }
            if ((free + costCount) == selected.size()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSubItems() {
        return (subItems != null) && subItems.size() > 0;
    }

    public boolean hasRandomItems() {
        return (randomItems != null) && randomItems.size() > 0;
    }

    public int randomItemCount() {
        if (hasRandomItems()) {
            return randomItems.size();
        }
        return 0;
    }

    public int subItemCount() {
        if (hasSubItems()) {
            return subItems.size();
        }
        return 0;
    }

    /**
     * Counts selected levels that are at or above costStartLevel and not keys of selectedLevels.
     * With costStartLevel 3, selectedLevels holding 4 and a selection of 1, 4, 5, it returns 1.
     * Any exception is swallowed and the partial count is returned.
     */
    public int getSelectdLevelcount(Map<Integer, Integer> selectMap) {
        int count = 0;
        Logger.info(TAG, "getselectDownNoCost selectMap.size："
                + selectMap.size());
        try {
            for (Map.Entry<Integer, Integer> entry : selectMap.entrySet()) {
                int fileLevel = entry.getKey();
                Logger.info(TAG, "getselectDownNoCost 选择下载的level：" + fileLevel);
                // Levels below costStartLevel fall into the empty branch and are not counted.
                if (fileLevel < costStartLevel) {}else if (!this.selectedLevels
                        .containsKey(fileLevel)) {
                    count++;
                }
            }
            Logger.info(TAG, "getselectDownNoCost count：" + count);
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * One sub-item or random item; getSource joins the id and desc of a random one.
     */
    public static class LevelEntry {
        public String id;
        public String title;
        public String desc;
        public String level;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isSelectedAt(int level) {
        // With attrs "1" and a limit of 3, levels 3 and above give true and levels 1 and 2 give
        // false.
        if (isOne(attrs) && (freeLevelLimit > 0)) {
            return (level >= freeLevelLimit) ? true : false;
        }
        return false;
    }

    @Override
    public boolean isFavorite() {
        return (playType == 1);
    }

    @Override
    public boolean isLive() {
        return TRUE_VALUE.equals(hidden) ? true : false;
    }

    @Override
    public boolean isLocked(int level) {
        // With attrs "1" and costStartLevel 5, levels 5 and above report locked; a costStartLevel
        // of zero or less leaves every level unlocked.
        return (isOne(attrs) && costStartLevel > 0 && (level >= costStartLevel)) ? true
                : false;
    }

    public static boolean isOne(String s) {
        return "1".equals(s);
    }

    @Override
    public boolean isPlayable() {
        return false;
    }

    @Override
    public void setCount(int count) {
        Logger.debug("NetVideoInfo", "setCurLevel=" + count);
        // Becomes the level that the title and name helpers append.
        curLevel = count;
    }

    public static int validLevel(int level, int maxCount) {
        // Maps any level outside 1..maxCount to 0: (4, 3) gives 0 and (2, 3) gives 2. A maxCount
        // of 0 or less always gives 0.
        return (maxCount > 0 && level > 0 && level <= maxCount) ? level : 0;
    }

    @Override
    public void setIndex(int index) {
        selectState = index;
    }

    @Override
    public int getProgress() {
        return selectState;
    }

    public static boolean isTrue(String s) {
        return TRUE_VALUE.equals(s);
    }

    public static boolean isBlueVrUrl(String url) {
        // A null url also counts as a match.
        return url == null || url.startsWith(PREFIX_BLUEVR);
    }

    @Override
    public int getFlags() {
        // Bit 1 is always set. Bit 0 is set unless fpFlag is "1", and bit 2 follows qualityFlag.
        // So fp "1" with quality "1" gives 6, fp "0" with quality "1" gives 7, fp "1" alone gives
        // 2, and neither gives 3.
        int flags; //FP: 1=是 0=不是
        if("1".equals(fpFlag)){
            flags = 2;
        }else{
            flags = 3;
        }
        
        if("1".equals(qualityFlag)){
            flags = flags | 4;
        }else{
            flags = flags & ~4;
        }
        return flags;
    }

    @Override
    public String getId() {
        return kind;
    }

    @Override
    public String getTitle(boolean withLevel) {
        // With attrs "1", curLevel 2 and maxLevel 3, name "Ep" becomes "Ep.2". Unlike
        // appendLevelNumber, level 1 is appended here as well.
        if (withLevel && isOne(attrs) && (maxLevel > 0) && (curLevel > 0) && (curLevel <= maxLevel)) {
            return (name + DOT + (curLevel));
        }
        return name;
    }

    @Override
    public String getDisplayName(boolean withLevel) {
        // Built from playUrl by the same rule as getSubtitle, so both return the same text.
        return withLevel ? insertLevelBeforeExtCopy(isOne(attrs), curLevel, maxLevel, playUrl)
                : playUrl;
    }

    @Override
    public String getSubtitle(boolean withLevel) {
        return withLevel ? insertLevelBeforeExt(isOne(attrs), curLevel, maxLevel, playUrl)
                : playUrl;
    }

    @Override
    public String getTag() {
        return shortName;
    }

    @Override
    public String getShortTitle(boolean withLevel) {
        return withLevel ? appendLevelNumber(isOne(attrs), curLevel, maxLevel, id) : id;
    }

    public String getIdWithLevel(boolean withLevel) {
        return withLevel ? appendLevelNumber(isOne(attrs), curLevel, maxLevel, id) : id;
    }

    @Override
    public String getCoverUrl(boolean withLevel) {
        return withLevel ? appendLevelTag(isOne(attrs), curLevel, maxLevel, id) : id;
    }

    @Override
    public String getQueryKey() {
        // Joins the two flags with "&", giving for example "1&0"; a null flag prints as "null".
        return fpFlag + "&" + qualityFlag;
    }
    
    @Override
    public String getKey() {
        return fpFlag;
    }
    
    @Override
    public String getCode() {
        return qualityFlag;
    }

    @Override
    public String getStreamUrl() {
        return coverHorizontal;
    }

    @Override
    public String getPlayId() {
        return coverVertical;
    }

    @Override
    public int getWidth() {
        return maxLevel;
    }

    @Override
    public int getHeight() {
        return curLevel;
    }

    @Override
    public String getCategory() {
        return attrs;
    }

    @Override
    public int getRank() {
        return downloadCount;
    }

    @Override
    public String getSource() {
        // Picks a new random entry on every call, so repeated calls can differ. The result joins
        // that entry's id and desc with a space. Without random items it returns defaultUrl, which
        // may be null.
        String s = defaultUrl;
        if (hasRandomItems()) {
            int n = randomItems.size();
            int i = new Random().nextInt(n);
            LevelEntry entry = randomItems.get(i);
            s = entry.id + " " + entry.desc;
        }
        return s;
    }

    @Override
    public int getState() {
        return quality;
    }

    public boolean hasScoreText() {
        // Treats "0" like empty, so a zero score counts as absent.
        return !TextUtils.isEmpty(scoreText) && !scoreText.equals("0");
    }
    
    public boolean hasLevelText() {
        // Same rule as hasScoreText: "0" counts as no level text.
        return !TextUtils.isEmpty(levelText) && !levelText.equals("0");
    }
    
    @Override
    public int getDuration() {
    	// Reads scoreText as a whole number only when attrs is "1". Text such as "8.5" makes
    	// parseInt throw; the exception is caught and the result is 0.
    	try{
	    	if(isOne(attrs) && !TextUtils.isEmpty(scoreText)){
	    		int duration = Integer.parseInt(scoreText);
	    		return duration;
	    	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        return 0;
    }
    
    public boolean hasRandomEntries() {
            // Same check as hasRandomItems.
            return  (randomItems != null) && (randomItems.size() > 0);
    }
}
