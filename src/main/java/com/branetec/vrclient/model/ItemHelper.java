/*
 * Holds one selectable list row, with static helpers that filter or count the rows whose checked
 * flag is set.
 */
package com.branetec.vrclient.model;

import java.util.ArrayList;
import java.util.List;

public class ItemHelper {
    public String url;
    public String id;
    public String title;
    public String path;
    public String format;
    public String tag;
    public String cover;
    public String remark;
    public boolean checked; // 是否选中
    public boolean hidden;

    /**
     * A null list gives null; otherwise a new list, possibly empty, of the checked items in their
     * original order. A null element throws inside the loop, which is caught, and the result is
     * then null.
     */
    public static List<ItemHelper> filterChecked(List<ItemHelper> items) {
        List<ItemHelper> array = null;
        try {
            if (items != null) {
                List<ItemHelper> checkedItems = new ArrayList<ItemHelper>();
                for (ItemHelper item : items) {
                    if (item.checked) {
                        checkedItems.add(item);
                    }
                }
                array = checkedItems;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * A null list gives 0, and a null element aborts the loop with a caught exception, which also
     * leaves 0 because the partial count is never copied out.
     */
    public static int countChecked(List<ItemHelper> items) {
        int count = 0;
        try {
            if (items != null) {
                int checkedCount = 0;
                for (ItemHelper item : items) {
                    if (item.checked) {
                        checkedCount++;
                    }
                }
                count = checkedCount;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }
}
