/*
 * Software audio output: the base class creates the AudioTrack, and Open starts playback on it,
 * returning false if no track was made; writes pass straight through to the base.
 */
package com.pelvevik.media;

public class AudioPlayer extends IAudioPlayer {

	public boolean Open(int avChannels, int samplerate, String name) {
		boolean ret = super.Open(avChannels, samplerate, name);
		
		if(ret==true)
		{
			if(mAudioTrack != null) {
				mAudioTrack.play();
			}
			else {
				ret = false;
			}
		}
		
		return ret;
	}

	public void Stop() {
		super.Stop();
	}

	public int Write(byte[] data, int offset, int len) {
		return super.Write(data, offset, len);
	}
}
