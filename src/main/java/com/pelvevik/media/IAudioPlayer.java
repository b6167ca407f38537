/*
 * Base audio output over an AudioTrack. Open maps 1 or 2 channels to mono or stereo, rejects other
 * counts, and creates a streaming 16-bit PCM track with the minimum buffer size for that rate.
 * Write sends PCM straight to the track and then flushes it. The pts overload returns -1 here and
 * is overridden by AudioPlayerEx. Stop stops and releases the track, ignoring errors from either
 * step.
 */
package com.pelvevik.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.pelvevik.decoder.PlayerUtils;

public abstract class IAudioPlayer {

	protected AudioTrack mAudioTrack = null;
	protected int                 minBufSize = 0;
	
	public boolean Open(int ch, int samplerate, String name)
	{ 
		try
		{
			int channel = 0;
			if(ch == 1)
			{
				channel = AudioFormat.CHANNEL_OUT_MONO;
			}
			else if(ch == 2)
			{
				channel = AudioFormat.CHANNEL_OUT_STEREO;
			}
			else {
				PlayerUtils.log("initAudio: unsupported channel count (" + Integer.toString(ch) + ")");
				return false;
			}
		
			minBufSize = android.media.AudioTrack.getMinBufferSize(samplerate, channel, AudioFormat.ENCODING_PCM_16BIT);
    	
			mAudioTrack = new AudioTrack(
				AudioManager.STREAM_MUSIC,				
				samplerate,
				channel,
				AudioFormat.ENCODING_PCM_16BIT,
				minBufSize ,
				AudioTrack.MODE_STREAM
			);
		}
		catch(Exception ex)
		{
			PlayerUtils.log("open audio err:" + ex.toString());
			return false;
		}
			
		return true;
	}

	public void Stop()
	{
		if(mAudioTrack!=null)
		{
			try
			{
				mAudioTrack.stop();
			}
			catch(Exception ex) {}
			
			try
			{
				mAudioTrack.release();
			}
			catch(Exception ex) {}
			
			mAudioTrack = null;
		}
	}

	public int Write(byte [] data,int offset, int len)
	{
		int ret = -1;
		// Returns -1 when no track is open; otherwise returns the track's write result.
		if(mAudioTrack != null) {
			ret = mAudioTrack.write(data, offset, len);
			mAudioTrack.flush();
		}
		return ret;
	}

	public int Write(byte [] data,int len,long pts,int getpts) { return -1; }

}
