/*
 * Inflates the media player layout, creates a NativePlayer, and hands the surface lifecycle of the
 * video view to a VideoSurfaceCallback that receives this activity.
 */
package com.pelvevik.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;

import com.pelvevik.lgplayer.R;
import com.pelvevik.utils.NativePlayer;

public class MediaPlayerActivity extends Activity
{
	NativePlayer	player = null;

	SurfaceView		videoView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mediaplayer_activity);
		
		player = new NativePlayer();

		videoView = (SurfaceView)findViewById(R.id.video_view);
		videoView.getHolder().addCallback(new VideoSurfaceCallback(this));
		
	}
	

	
}
