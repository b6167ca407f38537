/*
 * Keeps the current playlist of Playable items, with a loaded flag and a multi-select mode.
 * setItems replaces the contents and marks the list loaded. Index lookups return null until the
 * list is loaded and the index is in range.
 */
package com.branetec.vrclient.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于管理视频播放列表
 */
public class VideoListManager {
	private static final String TAG = "com.branetec.vrclient.c.t";
	private boolean loaded = false;
	private boolean multiSelect = false;
	private List<Playable> items = new ArrayList<Playable>();

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public VideoListManager() {
		loaded = false;
	}

	/**
	 * Casts each element to Playable, so an element of another type throws partway, after the
	 * earlier ones were already added.
	 */
	private void addItems(List<?> items) {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				this.items.add((Playable) items.get(i));
			}
		}
		return;
	}

	public void clear() {
		if (this.items != null) {
			this.items.clear();
		}
		return;
	}

	public Playable getItem(int index) {
		if (isValidIndex(index))
			return items.get(index);
		return null;
	}

	/**
	 * Clears before adding, so the new list replaces the old one rather than being appended.
	 */
	public void setItems(List<?> items, boolean multiSelect) {
		this.multiSelect = multiSelect;
		clear();
		addItems(items);
		loaded = true;
		return;
	}

	/**
	 * Also false before the first setItems or reset, since loaded starts false.
	 */
	public boolean isValidIndex(int index) {
		return items != null && !items.isEmpty() && loaded && index >= 0
				&& index < items.size();
	}

	/**
	 * Casts without a type check, so the item at index must be a LocalVideoInfo.
	 */
	public LocalVideoInfo getLocalVideo(int index) {
		if (isValidIndex(index)) {
			return (LocalVideoInfo) items.get(index);
		} else
			return null;
	}

	/**
	 * Leaves the list empty but loaded, so isValidIndex stays false until items are set again.
	 */
	public void reset() {
		loaded = true;
		multiSelect = false;
		clear();
	}
}
