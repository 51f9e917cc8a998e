/*
 * Wraps a native voice engine reached through JNI, sending and receiving audio over UDP. initLib
 * loads the shared libraries, runs NativeInit and then creates and initializes the engine; it must
 * succeed before start. start creates one channel, applies echo, gain and noise settings,
 * optionally begins playout, listens on a local port, points sending at a remote host and port
 * with a codec index, and starts sending. The channel id lives in voiceChannel (-1 when there is
 * none) and is shared by the tone, mute and volume helpers, which pass it on as it stands. stop
 * tears the channel down, and terminate stops and then shuts the engine.
 */
package com.garlero.voice.gips;

import android.content.Context;
import android.util.Log;

import com.garlero.voice.VoiceConfig;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class GIPSVoice {
	private static final String TAG = "WEBRTC";
	private boolean voERunning = false;
	/**
	 * Holds the id returned by CreateChannel in start, and -1 when no channel exists; stop puts it
	 * back to -1 after deleting the channel.
	 */
	private int voiceChannel = -1;
	/**
	 * Records whether playout was started on the channel; stop uses it to choose between
	 * StopPlayout and StopPlayingFileAsMicrophone, then sets it back to true.
	 */
	private boolean isPlayout = true;

	/**
	 * Returns true only when all three libraries load, NativeInit returns true and setup returns
	 * 0; any failure is logged and gives false.
	 */
	public boolean initLib() {
		boolean result = false;
		if (VoiceConfig.LOG_ENABLE) Log.d("GIPS Voice", "Loading GIPS Voice...");

		try {
			System.loadLibrary("stlport_shared");
			System.loadLibrary("audio_preprocessing");
			System.loadLibrary("gipsvoice");

			if (VoiceConfig.LOG_ENABLE) Log.d("GIPS Voice", "Calling NativeInit()...");
			if (!NativeInit()) {
				if (VoiceConfig.LOG_ENABLE) Log.e("GIPS Voice", "Native init failed");
			} else {
				if (VoiceConfig.LOG_ENABLE) Log.d("GIPS Voice", "Native init successful");
				if (setup() < 0) {
					if (VoiceConfig.LOG_ENABLE) Log.e("GIPSVoiceEngineAPI", "can't init VoiceEngine");
				} else {
					result = true;
				}
			}
		} catch (Error e) {
			if (VoiceConfig.LOG_ENABLE) Log.e("GIPS Voice Error:", "WARNING: Could not load libvoiceengine.so");
			e.printStackTrace();
		} catch (Exception e) {
			if (VoiceConfig.LOG_ENABLE) Log.e("GIPS Voice Exception:", "WARNING: Could not load libvoiceengine.so");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Only Init's status decides the result, 0 or -1; Create is called with a null Context and its
	 * boolean result is not checked.
	 */
	private int setup() {
		Create(null);

		if (Init() != 0) {
			if (VoiceConfig.LOG_ENABLE) Log.d("WEBRTC", "VoE init failed");
			return -1;
		} else {
			return 0;
		}
	}

	/**
	 * The Context is stored in a static field of AudioDeviceAndroid, so it is shared by every
	 * instance and the last one set applies.
	 */
	public GIPSVoice(Context context) {
		AudioDeviceAndroid._context = context;
	}

	public GIPSVoice() {
	}

	/**
	 * These flags are passed to SetECStatus, SetAGCStatus and SetNSStatus in start; none of the
	 * methods here changes them.
	 */
	private boolean enableAGC = true;
	private boolean enableAECM = true;
	private boolean enableNS = true;

	private int volumeLevel = 0xFF;

	private static final int SEND_CODEC_FRAMERATE = 15;
	private static final int RECEIVE_CODEC_FRAMERATE = 15;
	private static final int INIT_BITRATE = 500;

	/**
	 * Probes upward from the given port by binding a UDP socket on the local host address, closing
	 * it and returning the first port that binds; for example, if 5000 is taken and 5001 is free,
	 * 5001 is returned. Returns -1 when no port below 65535 binds, or when the starting port is
	 * already 65535 or higher.
	 */
	public int checkPortAvailable(int port) {
		while (port < 65535) {
			DatagramSocket s = null;
			try {
				s = new DatagramSocket(port, InetAddress.getLocalHost());
				s.close();
				return port;
			} catch (IOException e) {
				port++;
			}
		}
		return -1;
	}
	
	/**
	 * Same as the five-argument start with needPlay true, so playout begins at once.
	 */
	public int start(int inPort, String host, int port, int codec) {
		return start(inPort, host, port, codec, true);
	}
	
	/**
	 * Returns -1 only when CreateChannel gives a negative id; a failure in any later native step
	 * is only logged, so 0 means a channel exists, not that every step succeeded.
	 */
	public int start(int inPort, String host, int port, int codec, boolean needPlay) {
		isPlayout = needPlay;
		voiceChannel = CreateChannel();
		if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE Create Channel:" + voiceChannel);
		if (voiceChannel < 0)  {	// error
			if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE create channel failed");
			return -1;
		} else {
			if (VoiceConfig.LOG_ENABLE) Log.e(TAG, "VoE StartVoiceEngine" + voiceChannel + "V" + inPort + "V" + host + "V" + port+"V"+codec);
			// These three settings take no channel argument, so they are applied to the engine
			// rather than to this channel.
			if (SetECStatus(enableAECM) != 0)			
				if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE set EC Status failed");
			if (SetAGCStatus(enableAGC) != 0)
				if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE set AGC Status failed");
			if (SetNSStatus(enableNS) != 0)
				if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE set NS Status failed");
			
			// With needPlay false, playout stays off until startPlayout is called.
			if (isPlayout) {
				if (StartPlayout(voiceChannel) != 0) 
					if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE start playout failed");
			}
			// Set local receiver
			if (SetLocalReceiver(voiceChannel, inPort) != 0)  
				if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE set local receiver failed");
			if (StartListen(voiceChannel) != 0)
				if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE start listen failed");
			if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE start listen end");

			if (SetSendDestination(voiceChannel, port, host) != 0) 
				if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE set send  destination failed");
			
			if (SetSendCodec(voiceChannel, codec) != 0)
				if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE set send codec failed");
			
			// Sending starts only after the destination and codec have been set on the channel.
			if (StartSend(voiceChannel) != 0) 
				if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE start send failed");
			if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE start send end");
			if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE start end");
			voERunning = true;
			return 0;
		}
	}

	/**
	 * Acts only when playout was not already on; with no channel it just sets the flag, so stop
	 * will later call StopPlayout for a channel that start creates.
	 */
	public void startPlayout() {
		if (!isPlayout) {
			isPlayout = true;
			if (voiceChannel != -1)
				if (StartPlayout(voiceChannel) != 0) 
					if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE start playout failed");
		}
	}
	
	/**
	 * Safe to call with no channel, in which case only the flags are reset. Errors, including
	 * native link errors, are caught so that isPlayout and voERunning are still reset afterwards.
	 */
	public synchronized void stop() {
		try {
			if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE StopVoiceEngine");
			if (voiceChannel != -1) {
				if (StopListen(voiceChannel) != 0) {
					if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE stop listen failed");
				} else {
					if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE stop listen success");
				}
				if (isPlayout) {
					if (StopPlayout(voiceChannel) != 0) {
						if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE stop playout failed");
					} else {
						if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE stop playout success");
					}
				} else {
					// When playout was never started, any file being fed in as microphone input is
					// stopped instead.
					StopPlayingFileAsMicrophone(voiceChannel);
				}
				if (StopSend(voiceChannel) != 0) {
					if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE stop send failed");
				} else {
					if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE stop send success!");
				}

				if (voiceChannel >= 0) {
					if (DeleteChannel(voiceChannel) != 0) {
						if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE delete channel failed!");
					} else {
						if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE delete channel success!");
					}
					voiceChannel = -1;
				}
			}

		} catch (Error e) {
			if (VoiceConfig.LOG_ENABLE) Log.e("GIPS Voice Error:", "WARNING: stop error!");
			e.printStackTrace();
		} catch (Exception e) {
			if (VoiceConfig.LOG_ENABLE) Log.e("GIPS Voice Exception:", "WARNING: stop failed!");
			e.printStackTrace();
		}
		isPlayout = true;
		voERunning = false;
	}
	
	/**
	 * stop resets voiceChannel to -1 once it has deleted the channel. Any channel still held here is
	 * deleted and reset to -1 before the engine is terminated.
	 */
	public void terminate() {
		if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "StopAll");
		stop();
		if (voiceChannel >= 0) {
			if (DeleteChannel(voiceChannel) != 0) {
				if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE delete channel failed");
			}
			voiceChannel = -1;
		}
		// Terminate is called whatever the outcome of the channel steps above, and its failure is
		// only logged.
		if (Terminate() != 0) {
			if (VoiceConfig.LOG_ENABLE) Log.d(TAG, "VoE terminate failed");
		}
	}

	/**
	 * Feeds the named file into the channel as microphone input, looping; null or empty names do
	 * nothing. voiceChannel is passed as it is, including -1.
	 */
	public void playTone(String fileName) {
		if (fileName != null && !fileName.equals("")) {
			StartPlayingFileAsMicrophone(voiceChannel, fileName, true);
		}
	}

	/**
	 * This method and the next two pass voiceChannel straight to native code and discard the
	 * status it returns.
	 */
	public void setVolumeRaise(double rate) {
		SetVolumeRaise(voiceChannel, rate);
	}

	public void stopPlayTone() {
		StopPlayingFileAsMicrophone(voiceChannel);
	}

	public void muteMic(boolean mute) {
		SetInputMute(voiceChannel, mute);
	}
	
	private void RouteAudio(boolean enableSpeaker) {
		
	}

	public void setContext(Context _context) {
		AudioDeviceAndroid._context = _context;
	}

	/**
	 * Native methods bound through JNI; the int-returning ones are treated above as 0 for success,
	 * and CreateChannel returns the new channel id or a negative value on failure.
	 */
	public native String[] GetCodecs();

	public native int NumOfCodecs();
	
	// GIPS native functions
	public native boolean Create(Context context);

	public native boolean Delete();

	public native int Init();

	public native int Terminate();

	public native int CreateChannel();

	public native int DeleteChannel(int channel);
	
	public native int SetLocalReceiver(int channel, int port);

	public native int SetSendDestination(int channel, int port, String ipaddr);
	
	public native int GetSpeakerVolume();

	public native int SetSpeakerVolume(int volume);

	public native int SetLoudspeakerStatus(boolean enable);
	
	public native int StartPlayout(int channel);

	public native int StopPlayout(int channel);

	public native int StartSend(int channel);

	public native int StopSend(int channel);

	public native int StartListen(int channel);

	public native int StopListen(int channel);

	public native boolean GetInputMute(int channel);

	public native int SetInputMute(int channel, boolean enable);

	public native int GetMicrophoneVolume();

	public native int SetMicrophoneVolume(int volume);

	public native int SetECStatus(boolean enable);

	public native int SetAGCStatus(boolean enable);

	public native int SetNSStatus(boolean enable);

	public native int SetSendCodec(int channel, int index);

	
	public native int SetVolumeRaise(int channel, double rate);

	public native int StartPlayingFileAsMicrophone(int channel, String fileName, boolean loop);

	public native int StopPlayingFileAsMicrophone(int channel);
	public native int StartPlayingFileLocally(int channel, String fileName, boolean loop);

	public native int StopPlayingFileLocally(int channel);
	/**
	 * Called only by initLib, after the libraries load and before Create.
	 */
	private native boolean NativeInit();

}
