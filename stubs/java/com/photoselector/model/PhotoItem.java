// Stand-in for the photo selector library (com.photoselector), which no registry serves: one picture, by its path or URL.
package com.photoselector.model;

import java.io.Serializable;

public class PhotoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String originalPath;

	public PhotoItem() {
	}

	public PhotoItem(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}
}
