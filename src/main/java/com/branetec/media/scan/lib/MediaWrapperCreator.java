/*
 * Rebuilds a MediaWrapper by passing the Parcel to the wrapper's Parcel constructor, and makes
 * empty typed arrays.
 */
package com.branetec.media.scan.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of MediaWrapper: rebuilds a wrapper from the fields writeToParcel wrote.
 */
class MediaWrapperCreator implements Parcelable.Creator<MediaWrapper> {

	@Override
	public MediaWrapper createFromParcel(Parcel in) {
		return new MediaWrapper(in);
	}

	@Override
	public MediaWrapper[] newArray(int size) {
		// The array comes back with every slot null.
		return new MediaWrapper[size];
	}
}
