/*
 * Wraps a download task so it can sit in a list that supports selection, and records the task's
 * downloaded size when the wrapper is built. The static helpers work on lists of these wrappers.
 * toItems wraps each task as unselected, filterSelected returns a new list of the selected ones,
 * and countSelected counts them. Each helper returns null (or 0) for a null list, and also when
 * the loop throws, for example on a null element.
 */
package com.branetec.vrclient.model;

import com.download.manager.DownLoadTask;

import java.util.ArrayList;
import java.util.List;

public class DownloadItem {

    public DownLoadTask task;
    public long downloaded;
    public boolean selected;
    
    public DownloadItem(DownLoadTask task, boolean selected) {
        super();
        this.task = task;
        this.selected = selected;
        // downloaded is a snapshot of task.downedSize taken at construction and is not refreshed
        // here; a null task gives 0.
        downloaded = task != null ? task.downedSize : 0;
    }
    
    public DownloadItem(DownLoadTask task) {
        super();
        this.task = task;
        this.selected = false;
        downloaded = task != null ? task.downedSize : 0;
    }
    
    public static List<DownloadItem> filterSelected(List<DownloadItem> items) {
        List<DownloadItem> list = null;
        try {
            if (items != null) {
                List<DownloadItem> selectedItems = new ArrayList<DownloadItem>();
                for (DownloadItem i : items) {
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
    
    public static int countSelected(List<DownloadItem> items) {
        int count = 0;
        try {
            if (items != null) {
                int selectedCount = 0;
                for (DownloadItem i : items) {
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
    
    public static List<DownloadItem> toItems(List<DownLoadTask> tasks) {
        List<DownloadItem> items = null;
        try {
            if (tasks != null) {
                List<DownloadItem> converted = new ArrayList<DownloadItem>();
                for (DownLoadTask task : tasks) {
                    // A null task in the input still produces a wrapper, with downloaded set to 0.
                    converted.add(new DownloadItem(task));
                }
                items = converted;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
}
