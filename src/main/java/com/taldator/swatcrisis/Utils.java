/*
 * Plays PCM audio for native code on its own looper thread. The constructor starts AudioThread,
 * which publishes messageHandler once its Looper is ready; writeAudio and stopAudio then post to
 * it. Code 1 writes a buffer and calls frameCompleteNotify, and code 2 stops and releases the
 * track.
 */
package com.taldator.swatcrisis;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taldator.natives.NativeConnection;

public class Utils {
	private NativeConnection nativeConnection;
	private AudioTrack audioTrack;
	private AudioThread audioThread = null;
	/**
	 * volatile because AudioThread assigns it while other threads read it; it is null until the
	 * Looper is ready, and audio sent before then is dropped.
	 */
	public volatile AudioHandler messageHandler = null;

	public Utils( NativeConnection n) {
		nativeConnection = n;
		audioThread = new AudioThread();
		audioThread.start();
		
	}

	/**
	 * Accepts only 8 or 16 bits and 1 or 2 channels, otherwise returning 0 with no track; the
	 * buffer is the platform minimum. Returns 1 once playing, 0 on exception.
	 */
	public int initAudioTrack(int sampleRate, int channels, int bits, int samples) {
		int format = 0;
		if (bits == 16) format = AudioFormat.ENCODING_PCM_16BIT;
		else if (bits == 8) format = AudioFormat.ENCODING_PCM_8BIT;
		else return 0;
		
		int ch = 0;
		if (channels == 2) ch = AudioFormat.CHANNEL_OUT_STEREO;
		else if (channels == 1) ch = AudioFormat.CHANNEL_OUT_MONO;
		else return 0;
		
		try {
			int bufferSize = AudioTrack.getMinBufferSize(sampleRate, ch, format);
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, ch, format, bufferSize, AudioTrack.MODE_STREAM);
			audioTrack.play();
		} catch (Exception e) {
			return 0;
		}
		return 1;
	}

	/**
	 * Returns 1 even when the handler is not ready and the buffer is dropped; only a null buffer
	 * or track gives 0. arg2 carries size as a count of shorts.
	 */
	public int writeAudio( short[] buffer, int size) {
		if (buffer != null && audioTrack != null) {
			if (messageHandler != null) {
				Message msg = messageHandler.obtainMessage(1, 0, size, buffer);
				messageHandler.sendMessage(msg);
			}
		} else {
			return 0;
		}
		return 1;
	}

	public void stopAudio() {
		if (messageHandler != null) {
			// Pending writes are removed so the stop is not queued behind them.
			messageHandler.removeMessages(1);
			Message msg = messageHandler.obtainMessage(2, audioTrack);
			messageHandler.sendMessage(msg);
		}
	}

	private class AudioThread extends Thread {
		public AudioThread() {
		}

		public void run() {
			Looper.prepare();
			// Created after Looper.prepare, so it binds to this thread's Looper.
			messageHandler=new AudioHandler();
			Looper.loop();
		}
	}
	
	private class AudioHandler extends Handler {

		public AudioHandler() {
			super(Looper.myLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					short[] buffer = (short[]) msg.obj;
					audioTrack.write(buffer, 0, msg.arg2);
					msg.obj = null;
					nativeConnection.frameCompleteNotify();
				} catch (Exception e) {
				}
				break;

			case 2: // stop
				AudioTrack atrack = (AudioTrack) msg.obj;
				if (atrack != null) {
					try {
						atrack.stop();
						atrack.release();
					} catch (Exception e) {
					}
					atrack = null;
				}
				break;
			}
		}
	}
}
