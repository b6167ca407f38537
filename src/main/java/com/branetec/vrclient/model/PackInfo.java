/*
 * Describes a downloadable pack: its metadata, download progress, selection state and a flag bit
 * field. The class is Serializable, but the download task is transient, so it is null after
 * deserialization and must be set again. The static helpers collect or count selected packs,
 * returning null or 0 for a null list or when iteration throws. hasFlagBit2 tests the second flag
 * bit.
 */
package com.branetec.vrclient.model;

import com.download.manager.DownLoadTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PackInfo implements Serializable {

	/**
	 * The three flag constants are single bits with values 1, 2 and 4, so they can be combined
	 * with | and tested with &.
	 */
	public static final int FLAG_BIT1 = 1 << 0;
	public static final int FLAG_BIT2 = 1 << 1;
	public static final int FLAG_BIT3 = 1 << 2;
	
	/**
	 * Covers the low eight bits, which include all three flag bits.
	 */
	public static final int MASK_ALL = 255;

	/**
	 * 是否在使用状态
	 */
	public static final int STATUS_RUNNING = 1;
	/**
	 * 在缓存目录中
	 */
	public static final int STATUS_DONE = 2;
	/**
	 * 闲置状态
	 */
	public static final int STATUS_IDLE = 0;
	
	public static final String PACK_PREFIX = "pack_";
	
	public static final String SEPARATOR = "|";
	
	public String sizeText;
	public int speed;
	/**
	 * 任务进度
	 */
	public int progress;
	
	public int flags;
	
	/**
	 * 下载状态
	 */
	public int downloadState;
	
	public boolean selected;
	/**
	 * 文件数量
	 */
	public int fileCount;
	/**
	 * 下载任务信息
	 */
	public transient DownLoadTask task;
	/**
	 * 版本名
	 */
	public String version;
	/**
	 * 更新时间
	 */
	public String updateTime;
	/**
	 * 压缩包地址
	 */
	public String url;
	/**
	 * 压缩包状态
	 */
	public String status;
	/**
	 * 包路径
	 */
	public String path;
	/**
	 * 名称
	 */
	public String name;
	public String icon;
	/**
	 * 简短标题
	 */
	public String tip;
	/**
	 * 作者
	 */
	public String author;
	/**
	 * 包编号
	 */
	public String packId;
	/**
	 * 压缩包保存路径
	 */
	public String savePath;
	/**
	 * 包文件MD5
	 */
	public String md5;
	
	/**
	 * 包大小
	 */
	public String size;
	/**
	 * 包中文件信息
	 */
	public List<String> files;
	
	/**
	 * 本地路径
	 */
	public String localPath;
	/**
	 * 描述
	 */
	public String desc;
	
	public static List<PackInfo> filterSelected(List<PackInfo> items) {
        List<PackInfo> list = null;
        try {
            if (items != null) {
                List<PackInfo> selectedItems = new ArrayList<PackInfo>();
                for (PackInfo i : items) {
                    if (i.selected) {
                        selectedItems.add(i);
                    }
                }
                list = selectedItems;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
	
	public static int countSelected(List<PackInfo> items) {
        int count = 0;
        try {
            if (items != null) {
                int selectedCount = 0;
                for (PackInfo i : items) {
                    if (i.selected) {
                        ++selectedCount;
                    }
                }
                count = selectedCount;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
	
	public static boolean hasFlagBit2(int flags) {
	    // For flags 6 (bits 2 and 4) the test gives true; for flags 5 (bits 1 and 4) it gives
	    // false.
	    return (flags & FLAG_BIT2) != 0;
	}
    
}
