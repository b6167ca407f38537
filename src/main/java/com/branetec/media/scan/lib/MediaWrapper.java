/*
 * Holds one scanned media item: its path, which never changes, plus time, length, type, display
 * name and date added, with setters for every field except path and length. It travels between
 * components as a Parcelable, so the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. When no display name is set, one is derived from the path.
 */
package com.branetec.media.scan.lib;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MediaWrapper implements Parcelable {
	public final static String TAG = "MediaWrapper";

	public static final int TYPE_UNKNOWN = -1;
	public static final int TYPE_VIDEO = 0;
	public static final int TYPE_AUDIO = 1;
	public static final int TYPE_DIRECTORY = 2;
	public static final int TYPE_IMAGE = 3;
	public static final int TYPE_OTHER = 4;
	public static final int TYPE_PLAYLIST = 5;

	/**
	 * Every path yields TYPE_VIDEO; the argument is not examined.
	 */
	public static int getMediaType(String path) {
		return TYPE_VIDEO;
	}

	private final String path;
	private long time = 0;
	private long length = 0;
	private long dateAdded = 0;
	
	protected String displayName;
	private int type;

	public MediaWrapper(String path, long time, long length, int type, String name, long dateAdded) {
		this.path = path;
		init(time, length, type,name,dateAdded);
	}
	
	private void init(long time, long length, int type, String name, long dateAdded)
	{
		this.time = time;
		this.length = length;
		this.type = type;
		this.displayName = name;
		this.dateAdded = dateAdded;
	}
	
	private void release()
	{
		
	}
	
	public String getPath() {
		return path;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setTime(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}
	
	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}
	
	public void setDisplayName(String name) {
		this.displayName = name;
	}

	public long getLength() {
		return length;
	}

	public int getType() {
		return type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// Falls back to the path without its extension when no name is set
	public String getDisplayName() {
		// Example: the path "/sdcard/clip.mp4" with no name gives "/sdcard/clip". A path with no
		// dot, or whose only dot is at index 0 such as ".nomedia", is returned whole.
		if (displayName != null && !TextUtils.isEmpty(displayName))
			return displayName;
		else {
			if (path == null)
				return "";
			int index = path.lastIndexOf(".");
			if (index <= 0)
				return path;
			return path.substring(0, index);
		}
	}

	public long getDateAdded() {
		return dateAdded;
	}
	
	/* Parcelable */
	public static final Parcelable.Creator<MediaWrapper> CREATOR = new MediaWrapperCreator();
	
	public MediaWrapper(Parcel in) {
		path = in.readString();
		// Arguments are evaluated left to right, so these reads follow the write order: time,
		// length, type, name, date added.
		init(in.readLong(), in.readLong(), in.readInt(), in.readString(), in.readLong());
	}

	@Override
	public void writeToParcel(Parcel out, int parcelableFlags) {
		out.writeString(path);
		out.writeLong(getTime());
		out.writeLong(getLength());
		out.writeInt(getType());
		// The derived name is written rather than the raw field, so an item without a name comes
		// back with the path-based fallback stored as its displayName.
		out.writeString(getDisplayName());
		out.writeLong(getDateAdded());
	}
}
