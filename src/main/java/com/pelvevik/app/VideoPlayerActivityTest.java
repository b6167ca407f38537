/*
 * Minimal test player that plays one URL in a VideoView with a MediaController and buffering
 * indicator, scaled to the layout. The data string of an ACTION_VIEW intent is read and
 * URL-decoded. videoUrl is then set to a fixed address, so that address is always the one played.
 * The view is suspended in onPause, resumed in onResume and stopped after finish.
 */
package com.pelvevik.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelvevik.lgplayer.R;
import com.pelvevik.media.widget.MediaController;
import com.pelvevik.media.widget.VideoView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class VideoPlayerActivityTest extends Activity {
    private View bufferingIndicator;
    // video url
    private String videoUrl;
    private MediaController mediaController;
    private VideoView videoView;

    @Override
    public void finish() {
        super.finish();
        videoView.stop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_test);
        Intent intent = getIntent();
        String intentAction = intent.getAction();
        // Only ACTION_VIEW intents are read; a missing or empty action leaves videoUrl unset until
        // below.
        if (!TextUtils.isEmpty(intentAction)) {
            if (intentAction.equals(Intent.ACTION_VIEW)) {
                videoUrl = intent.getDataString();
                try {
                    // UTF-8 is always supported, so the catch is not expected to run.
                    videoUrl = URLDecoder.decode(videoUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        videoUrl = "http://downloads.example/down.php?url=http://media.example/vr/va/50403.mp4";

        bufferingIndicator = findViewById(R.id.buffering_indicator);

        // The controller and indicator are attached before the URL is set and playback starts.
        mediaController = new MediaController(this);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(mediaController);
        videoView.setBufferingIndicator(bufferingIndicator);
        videoView.setPlayUrl(videoUrl);
        videoView.requestFocus();
        videoView.start();
        videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE);
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.suspend();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.resume();
    }
}
