/*
 * Models one group of filter or sort options parsed from a JSON array of key/val objects, with two
 * selection lists. The current list is edited through addCurrent, removeCurrent and clearCurrent,
 * and commitSelection then copies it into the selected list that getSelectedKeys and isSelected
 * read. hasSelectionChanged compares the two lists, so a caller can tell whether the edits differ
 * from the last commit.
 */
package com.branetec.vrclient.model;

import java.util.ArrayList;
import java.util.List;

import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类筛选的组
 *
 */
public class FilterGroup {
    public final static String FILTER_TYPE = "filter";
    public final static String SORT_TYPE = "sort";
    private static final String TAG = "u";

    /**
     * 当前选择
     */
    private List<FilterOption> selected;

    /**
     * 最近一次选择
     */
    private List<FilterOption> current;
    /**
     * 是否是排序
     */
    public boolean sortEnabled;

    public String typeKey;

    /**
     * 所有的选项
     */
    public List<FilterOption> options;    // 所有的选项

    /**
     * Both lists start empty, so until a commit getSelectedKeys falls back to the first option's
     * key.
     */
    public FilterGroup(boolean isSort, List<FilterOption> options, String typeKey) {
        this.sortEnabled = isSort;
        this.options = options;

        this.typeKey = typeKey;
        selected = new ArrayList<>();
        current = new ArrayList<>();
    }

    /**
     * 从Json数组生成FilterGroup对象
     */
    public static FilterGroup fromJsonArray(JSONArray jsonArray, boolean isSort, String typeKey) {
        // Each array element becomes one option keyed by "key" and labelled by "val"; a null or
        // empty array yields null instead of a group, which isEmpty also treats as empty.
        List<FilterOption> options = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                FilterOption option = new FilterOption();
                option.key = JsonUtils.getString("key", jsonObject);
                option.value = JsonUtils.getString("val", jsonObject);
                Logger.debug(TAG, "initSandVideoType：" + option.value + " ,typeKey=" + typeKey);
                options.add(option);
            }
            if (options.size() > 0) {
                Logger.info(TAG, "typeKey: "+typeKey);
                return new FilterGroup(isSort, options, typeKey);
            }
        }
        return null;
    }

    public static void saveAllSelections(List<FilterGroup> list) {

        // The loop condition makes a null list a no-op; each group is committed in turn.
        for (int i = 0; list != null && i < list.size(); i++) {
            saveSelection(list.get(i));
        }
    }

    public static boolean isEmpty(FilterGroup g) {

        return g == null || g.options == null || g.options.isEmpty();
    }

    public static void saveSelection(FilterGroup group) {
        group.commitSelection();

    }

    /**
     * Returns null when options is null or the position is at or past its end, as getKey and
     * getOption also do.
     */
    public String getValue(int selectPosition) {
        if (options != null && selectPosition < options.size()) {
            return options.get(selectPosition).value;
        }
        return null;
    }

    public void clearCurrent() {
        current.clear();
    }

    public void addCurrent(FilterOption option) {
        current.add(option);
    }

    /**
     * 返回关键字，多个用|分隔
     */
    public String getSelectedKeys() {
        // Joins committed keys with "|" in selection order, e.g. keys "a" and "b" give "a|b"; with
        // nothing committed it returns getKey(0), which is null when there are no options.
        String value = "";
        if (selected != null && selected.size() > 0) {
            for (int i = 0; i < selected.size(); i++) {
                FilterOption option = selected.get(i);
                if (i == 0) {
                    value = option.key;
                } else {
                    value += "|" + option.key;
                }
            }
        } else {
            value = getKey(0);
        }
        return value;
    }

    public String getKey(int selectPosition) {
        if (options != null && selectPosition < options.size()) {
            return options.get(selectPosition).key;
        }
        return null;
    }

    public void removeCurrent(FilterOption option) {
        // FilterOption does not override equals, so this removes the first entry that is the same
        // object, not one with an equal key.
        current.remove(option);
    }

    public FilterOption getOption(int position) {
        if (options != null && position < options.size()) {
            return options.get(position);
        }
        return null;
    }

    public boolean getSortEnabled() {
        return sortEnabled;
    }

    public boolean isSelected(FilterOption option) {
        // Membership is by object identity, as FilterOption keeps Object's equals; isCurrent works
        // the same way.
        if (selected.contains(option)) {
            return true;
        }
        return false;
    }

    public void commitSelection() {
        Logger.debug(TAG, "saveSelectType: curShowType.size()=" + current.size() + " ,selectType.size()=" + selected.size()
                + " ,isSort=" + sortEnabled + " , typeKey=" + typeKey);

        // Clearing first makes selected an exact copy of current rather than an accumulation.
        selected.clear();
        selected.addAll(current);
    }

    public boolean isCurrent(FilterOption option) {
        if (current.contains(option)) {
            return true;
        }
        return false;
    }

    /**
     * 和最近一次的选择不一样?
     */
    public boolean hasSelectionChanged() {
        Logger.debug(TAG, "selectChanged: curShowType.size()=" + current.size() + " ,selectType.size()=" + selected.size()
                + " ,isSort=" + sortEnabled + " , typeKey=" + typeKey);

        // Compares by key and by position, so the same keys in another order count as a change:
        // current [x, y] against selected [y, x] returns true at index 0.
        if (current.size() != selected.size()) {
            return true;
        }
        for (int i = 0; i < current.size(); i++) {
            FilterOption firstOpt = current.get(i);
            FilterOption secondOpt = selected.get(i);
            if (!firstOpt.key.equals(secondOpt.key)) {
                return true;
            }
        }

        return false;
    }

    /*************************Option**************************************/
    public static class FilterOption {

        public String key;      // 关键字
        public String value;    // 文字
    }
}
