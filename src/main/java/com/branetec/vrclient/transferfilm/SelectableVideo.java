/*
 * Wraps a LocalVideoInfo with a selected flag that list rows toggle, and offers helpers that pick
 * out or count the selected entries of a list.
 */
package com.branetec.vrclient.transferfilm;

import com.branetec.vrclient.model.LocalVideoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectableVideo implements Serializable {

    private static final long serialVersionUID = 1L;
    public LocalVideoInfo video;
    public boolean selected;

    public SelectableVideo(LocalVideoInfo video) {
        this.video = video;
        // New wrappers start unselected.
        this.selected = false;
    }

    public SelectableVideo(LocalVideoInfo video, boolean selected) {
        this.video = video;
        this.selected = selected;
    }

    /**
     * 过滤被选择列表中选择的
     */
    public static ArrayList<SelectableVideo> filterSelected(List<SelectableVideo> list) {
        // Returns null for a null list; otherwise returns a new list of the same SelectableVideo
        // objects, possibly empty. A null element throws inside the try, and null is then returned
        // instead of a partial list.
        ArrayList<SelectableVideo> result = null;
        if (list != null) {
            try {
                ArrayList<SelectableVideo> selectedItems = new ArrayList<SelectableVideo>();
                for (SelectableVideo item : list) {
                    if (item.selected) {
                        selectedItems.add(item);
                    }
                }
                result = selectedItems;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static int countSelected(List<SelectableVideo> list) {
        // Returns 0 for a null list. If an element is null, the exception is caught and 0 is
        // returned even when earlier items were counted, because count is assigned only after the
        // loop ends.
        int count = 0;
        if (list != null) {
            try {
                int selectedCount = 0;
                for (SelectableVideo item : list) {
                    if (item.selected) {
                        selectedCount++;
                    }
                }
                count = selectedCount;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;

    }

}
