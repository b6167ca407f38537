/*
 * Decodes AAC with a MediaCodec and plays the resulting PCM through the base class's AudioTrack.
 * Open creates the track, builds a format that carries the AAC config as csd-0, starts the
 * decoder, and then starts a renderer thread that drains decoded buffers into the track. Write
 * packs incoming frames into the current codec input buffer and queues the buffer when it runs out
 * of room or passes 500 bytes. Stop tears down the renderer, then the decoder, and finally the
 * track.
 */
package com.pelvevik.media;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.pelvevik.decoder.PlayerUtils;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class AudioPlayerEx extends IAudioPlayer {
	
	private MediaCodec 	adecoder = null;

	private ByteBuffer[] 	inputABuffers=null;

	private ByteBuffer[] 	outputBuffers=null;

	private MediaCodec.BufferInfo info;


	private boolean 	quitAudioRenderer = false;

	private Thread 		audioRendererThread = null;

	private MediaFormat 	audioFormat;

	
	private FileOutputStream mFileStream = null;
	
	public AudioPlayerEx()
	{
		super();
		
		PlayerUtils.log("AudioPlayerEx By HardWare!!!");
	}

	@SuppressLint("NewApi")
	final void audioRenderBuiltin(){
		ByteBuffer[] outputBuffers = null;
		MediaCodec.BufferInfo info;
		byte[] ostream;

		final int MAX_TIME = 1000;

		info = new MediaCodec.BufferInfo();
		outputBuffers = adecoder.getOutputBuffers();
		PlayerUtils.log("audioRenderer started.");

		while (!Thread.interrupted() && quitAudioRenderer==false) {         // Runs until interrupted or asked to quit.
			final int res = adecoder.dequeueOutputBuffer(info, MAX_TIME);
			switch (res) {
			case MediaCodec.INFO_TRY_AGAIN_LATER:
				break;

			case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
				mAudioTrack.setPlaybackRate(adecoder.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE));
				PlayerUtils.log("audioRenderer: format changed - " + adecoder.getOutputFormat());
				break;

			case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
				PlayerUtils.log("audioRenderer: output buffers changed.");
				outputBuffers = adecoder.getOutputBuffers();
				break;

			default:
				if (info.size > 0) {
					ostream = new byte[info.size];                          // Non-empty packet..

					outputBuffers[res].get(ostream);
					outputBuffers[res].clear();

					if (ostream.length > 0) {
						mAudioTrack.write(ostream, 0, ostream.length);
					}
				}
				adecoder.releaseOutputBuffer(res, false);
				break;
			}
		}
		// One more dequeue after the loop returns at most one pending buffer to the codec.
		int res = adecoder.dequeueOutputBuffer(info, MAX_TIME);        // Flushing...
		if (res >= 0)
			adecoder.releaseOutputBuffer(res, false);
	}
	
	private MediaFormat
	makeAACCodecSpecificData(int profile, int samplerate, int channel) {
	        MediaFormat format = new MediaFormat();
	         format.setString(MediaFormat.KEY_MIME,"audio/mp4a-latm");
	         format.setInteger(MediaFormat.KEY_SAMPLE_RATE, samplerate);
	         format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channel);
	      
		int kSamplingFreq = -1;
		int samplingFreq[] = { 96000, 88200, 64000, 48000, 44100, 32000,
		    24000, 22050, 16000, 12000, 11025, 8000 };
		for (int i = 0; i < samplingFreq.length; i++) {
			if (samplingFreq[i] == samplerate) {
				Log.d("TAG", "kSamplingFreq " + samplingFreq[i] + " i : " + i);
				kSamplingFreq = i;
			}
		}
	
		if (kSamplingFreq != -1) {
			ByteBuffer bb = ByteBuffer.allocate(2);
			bb.put((byte) ((profile << 3) | (kSamplingFreq >> 1)));
			bb.position(1);
			bb.put((byte) ((0x80 & (kSamplingFreq << 7)) | (channel << 3)));
			bb.flip();
			format.setByteBuffer("csd-0", bb);
	
			for (int k = 0; k < bb.capacity(); ++k) {
				Log.e("TAG", "csd : " + bb.array()[k]);
			}
	
		} else {
			return null;
		}
		return format;
	}
	
	/**
	 * Any running renderer is stopped first, so only one thread drains the decoder; returns false
	 * when no decoder exists.
	 */
	private boolean startAudioRenderer() {
		if (adecoder != null) {
			stopAudioRenderer();
			quitAudioRenderer = false;
			audioRendererThread = new Thread(new AudioRenderRunnable(this));
			audioRendererThread.start();
			return true;
		} else {
			return false;
		}
	}
	
	private void stopAudioRenderer() {
		quitAudioRenderer = true;
		audioRendererThread = PlayerUtils.stopThread(audioRendererThread);
	}

	@SuppressLint("NewApi")
	public boolean Open(int ch, int samplerate, String name) {
		
		try
		{
			
			if (super.Open(ch, samplerate, name) == true) {
				// The profile is fixed to AAC LC, and a null format makes Open return false.
				audioFormat = makeAACCodecSpecificData(MediaCodecInfo.CodecProfileLevel.AACObjectLC, samplerate, ch);

				if (audioFormat == null) {
					PlayerUtils.log("create audio mediaformat failed.");
					return false;
				} else {
					PlayerUtils.log("create audio mediaformat success [" + name + "@" + Integer.toString(samplerate)
							+ "hz," + Integer.toString(ch) + "ch]");
				}

				info = new MediaCodec.BufferInfo();

				mAudioTrack.play();
				adecoder = MediaCodec.createDecoderByType(audioFormat.
						getString(MediaFormat.KEY_MIME));
				if (adecoder == null) {
					Stop();
					return false;
				} else {
					adecoder.configure(
							audioFormat,
							null,
							null, 0);
					adecoder.start();
					inputABuffers = adecoder.getInputBuffers();
					// A fresh decoder starts with no input buffer held.
					currAInbufIdx = -1;
					currAPts = -1;
					if(startAudioRenderer()) return  true;
				}
			}
		}
		catch(Exception ex)
		{
			PlayerUtils.log("open audio err:" + ex.toString());
			return false;
		}
		
		return false;
	}
	
	public void Stop() {
		stopAudioDecoder();
		super.Stop();
	}
	
	
	
	/**
	 * Index of the codec input buffer being filled, or -1 when none is held; currAPts is the pts
	 * of the first frame packed into it.
	 */
	private int 	currAInbufIdx	= -1;
	private long	currAPts		= -1;
	private final int MAX_TIME = 1000;
	
	@SuppressLint("NewApi")
	public int Write(byte [] data,int len,long pts,int getpts)
	{	
		if (adecoder == null) return -1;
		
		int ret = -1;

		try {
			if (currAInbufIdx == -1) {
				int decbufidx = adecoder.dequeueInputBuffer(MAX_TIME);
				if (decbufidx < 0)
					return -1;

				currAInbufIdx = decbufidx;
				currAPts = pts;

				inputABuffers[currAInbufIdx].clear();
			}

			int start_pos = inputABuffers[currAInbufIdx].position();

			if (inputABuffers[currAInbufIdx].remaining() < len || start_pos > 500) {
				adecoder.queueInputBuffer(currAInbufIdx, 0, inputABuffers[currAInbufIdx].position(),
						currAPts, 0);

				int decbufidx = adecoder.dequeueInputBuffer(MAX_TIME);
				if (decbufidx >= 0) {
					currAInbufIdx = decbufidx;
					currAPts = pts;

					inputABuffers[currAInbufIdx].clear();

					inputABuffers[currAInbufIdx].put(data, 0, len);

					ret = 0;
				} else {
					// No buffer is held now, so the next call dequeues again; this frame is not
					// stored.
					currAInbufIdx = -1;
					currAPts = -1;

					ret = -1;
				}

			} else {
				inputABuffers[currAInbufIdx].put(data, 0, len);
				ret = 0;
			}

		} catch (Exception e) {
			PlayerUtils.log("decodeaudio" + e.toString());
			e.printStackTrace();
		}
		return ret;
	}
	
	@SuppressLint("NewApi")
	public void stopAudioDecoder() {

		try {
			if (adecoder == null)
				return;

			// The renderer is stopped before the codec, so no thread is dequeueing from a stopped
			// decoder.
			stopAudioRenderer();

			adecoder.stop();
			adecoder.release();
			adecoder = null;
		} catch (Exception ex) {
		}

		PlayerUtils.log("audio decoder stopped.");
	}
}
