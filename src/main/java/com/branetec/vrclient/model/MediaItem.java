/*
 * Holds one playable media entry, such as one episode of a series, and implements Playable mostly
 * by returning its own fields. The boolean argument decides whether the title, subtitle, display
 * name, cover and short title are passed through NetVideoInfo helpers, which combine the category
 * test isOne with episode and total. With the argument false, each method returns the raw field.
 * Several Playable methods reuse fields: getWidth and getHeight return total and episode, setIndex
 * writes progress, setCount writes episode, getStreamUrl returns tag, and getPlayId returns group.
 * The static helpers filter and count checked items in a list.
 */
package com.branetec.vrclient.model;

import java.util.ArrayList;
import java.util.List;

public class MediaItem implements Playable {

	/**
	 * 排名顺序
	 */
	public int rank;

	/**
	 * 加密标签
	 */
	public String tag;
	/**
	 * 选中标记
	 */
	public boolean checked;
	/**
	 * 是否可以播放
	 */
	public boolean enabled;
	/**
	 * 第几集
	 */
	public int episode;
	/**
	 * 添加时间
	 */
	public long timestamp;

	/**
	 * 播放id
	 */
	public String playId;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 备注标题
	 */
	public String label;
	/**
	 * 封面
	 */
	public String subtitle;
	/**
	 * 分组ID
	 */
	public String group;
	/**
	 * 主标题
	 */
	public String baseTitle;
	/**
	 * 剧集数
	 */
	public int total;

	/**
	 * 分级
	 */
	public String category;
	/**
	 * 进度
	 */
	public int progress;
	/**
	 * 播放属性
	 */
	public int flags;
	public String code;
	public String key;

	/**
	 * Returns a new list of the checked items, or null for a null list or when iteration throws,
	 * such as on a null element.
	 */
	public static List<MediaItem> filterChecked(List<MediaItem> items) {
		List<MediaItem> list = null;
		try {
			if (items != null) {
				List<MediaItem> checkedItems = new ArrayList<MediaItem>();
				for (MediaItem item : items) {
					if (item.checked) {
						checkedItems.add(item);
					}
				}
				list = checkedItems;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Returns 0 for a null list or when iteration throws partway through.
	 */
	public static int countChecked(List<MediaItem> items) {
        int count = 0;
        try {
            if (items != null) {
                int checkedCount = 0;
                for (MediaItem item : items) {
                    if (item.checked) {
                        ++checkedCount;
                    }
                }
                count = checkedCount;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
	
	@Override
	public String getTitle(boolean b) {
		// The episode number is appended only when the flag is set, NetVideoInfo.isOne accepts the
		// category, and 1 <= episode <= total. For example, baseTitle "Show" with episode 3 of 10
		// gives "Show.3", while episode 11 of 10 gives just "Show".
		if (b && NetVideoInfo.isOne(category)
				&& total > 0 && episode > 0 && episode <= total) {
			return baseTitle + "." + episode;
		}
		return baseTitle;
	}

	@Override
	public void setIndex(int index) {
		this.progress = index;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public String getId() {
		return playId;
	}

	@Override
	public String getSubtitle(boolean b) {
		if (b) {
			return NetVideoInfo.insertLevelBeforeExt(NetVideoInfo.isOne(category),
					episode, total, label);
		}
		return label;
	}

	@Override
	public void setCount(int count) {
		this.episode = count;
	}

	@Override
	public int getProgress() {
		return progress;
	}

	@Override
	public String getDisplayName(boolean b) {
		if (b) {
			return NetVideoInfo.insertLevelBeforeExtCopy(NetVideoInfo.isOne(category),
					episode, total, label);
		}
		return label;
	}

	@Override
	public boolean isSelectedAt(int index) {
		return false;
	}

	@Override
	public String getCoverUrl(boolean markTitle) {
		if (markTitle) {
			return NetVideoInfo.appendLevelTag(NetVideoInfo.isOne(category),
					episode, total, subtitle);
		}
		return subtitle;
	}

	@Override
	public String getTag() {
		return null;
	}

	@Override
	public String getQueryKey() {
		// A disabled item returns an empty key. An enabled one joins key and code with "&", with a
		// null part appearing as "null".
		return isEnabled() ? (key + "&" + code) : "";
	}

	@Override
	public String getStreamUrl() {
		return tag;
	}

	@Override
	public String getPlayId() {
		return group;
	}

	@Override
	public boolean isPlayable() {
		return true;
	}

	@Override
	public boolean isLocked(int index) {
		return false;
	}

	@Override
	public String getSource() {
		return null;
	}

	@Override
	public int getWidth() {
		return total;
	}

	@Override
	public int getHeight() {
		return episode;
	}

	@Override
	public int getDuration() {
		return 0;
	}

	@Override
	public int getState() {
		return -1;
	}

	@Override
	public int getFlags() {
		return flags;
	}

	@Override
	public boolean isLive() {
		return false;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getCategory() {
		return category;
	}

	@Override
	public int getRank() {
		return rank;
	}

	@Override
	public String getShortTitle(boolean markTitle) {
		if (markTitle) {
			return NetVideoInfo.appendLevelNumber(NetVideoInfo.isOne(category),
					episode, total, subtitle);
		}
		return subtitle;
	}

	@Override
	public boolean isFavorite() {
		return false;
	}
	
	public boolean isMarked() {
        // Compares category with "1" directly, separately from the NetVideoInfo.isOne check used
        // by the title methods.
        return "1".equals(category);
    }

}
