/*
 * Video view contract: an OpListener that also reports its screen size and accepts dimension
 * updates.
 */
package com.pelvevik.media;

public interface IPlayerView extends OpListener {

	void setOpListener(OpListener opListener);
	
	void notifyUpdate();
	
	int getScreenW();
	
	int getScreenH();
	
	void setScreenDimension(int width, int height, int rotation);
}
