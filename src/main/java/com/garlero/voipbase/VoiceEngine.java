/*
 * Process-wide singleton that runs a call's audio. It sets up a VoIPEngine channel from RTP ports,
 * an address and a payload index, and tears it down again. It also handles speaker and mute, call
 * volume, DTMF key tones, ringback, the incoming ring and vibration. getInstance(Context) must run
 * once before the no-argument getInstance returns non-null. setURTPInfo stores endpoints that
 * startVoice() later uses; stopVoice tears down, restores volume and clears those endpoints.
 * voiceChannel, voiceRunning, bPlayout and curVolume are shared state, and the start and stop
 * paths lock the instance.
 */
package com.garlero.voipbase;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanvemex.UApplication;
import com.lanvemex.common.AppPrefs;
import com.lanvemex.common.LogUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class VoiceEngine {

	private static final String LOG_TAG = "VoiceEngine";
	/**
	 * Delays in milliseconds: wait 0, vibrate 300, pause 1000.
	 */
	private static final long vibratePattern[] = { 0L, 300L, 1000L };

	private static VoiceEngine voiceEngine = null;

	private static final HashMap<Character, Integer> toneMap = new HashMap<Character, Integer>();
	private ToneGenerator toneGenerator;
	private AudioManager audioManager;

	private MediaPlayer ringPlayer;
	private Vibrator vVibrator;
	private ToneGenerator ringbackPlayer;

	private int localURTPPort; //本地rtp端口号
	private String remoteURTPAddr; //远程rtp地址
	private int remoteURTPPort; //远程rtp端口号
	private int curPT; //音频编码索引值
	private boolean bPlayout;

	/**
	 * -1 means no channel exists; startGIPS sets it and stopGIPS resets it to -1.
	 */
	private int voiceChannel = -1;

	private boolean enableAGC = true;
	private boolean enableAECM = true;
	private boolean enableNS = true;

	private int curVolume;
	private boolean adjustVolume = false;

	boolean voiceRunning;

	VoIPEngine voipEngine = VoIPEngine.getInstance();
	private int sdkVer = Integer.parseInt(android.os.Build.VERSION.SDK);

	public static synchronized VoiceEngine getInstance(Context context) {
		if (voiceEngine == null) {
			voiceEngine = new VoiceEngine(context);
		}
		return voiceEngine;
	}

	public static VoiceEngine getInstance() {
		return voiceEngine;
	}
	
	/**
	 * 启动语音通道
	 */
	public synchronized boolean startVoice() {
		return startVoice(localURTPPort, remoteURTPAddr, remoteURTPPort, curPT, true);
	}

	public synchronized boolean startVoice(int localPort, String remoteAddr, int remotePort, int payloadType, boolean playout) {

		if (remoteAddr.isEmpty() || remoteAddr.equalsIgnoreCase("0.0.0.0") || remotePort == 0 || curPT == -1) {
			return false;
		}
		// A running channel is not rebuilt; only playout can be switched on later. For example, a
		// start with playout false followed by startVoice() starts playout on the same channel.
		if (voiceRunning) {
			if (!bPlayout && playout) {
				voipEngine.StartPlayout(voiceChannel);
				bPlayout = true;
			}
		} else {
			// Volume is saved and maximized before the channel is built, so restoreVolume has a
			// saved level in curVolume to return to.
			voipEngine.wakeLock(true);
			maximizeVolume();
			startGIPS(localPort, remoteAddr, remotePort, payloadType, playout);
			voiceRunning = true;
		}
		
		return true;
	}
	
	/**
	 * 停止语音通道
	 */
	public synchronized void stopVoice()
	{
		// bPlayout is cleared at once, but voiceRunning stays true until the background teardown
		// below has run.
		bPlayout = false;

		if (!voiceRunning)
		{
			return;
		}

		// The teardown runs on its own thread but holds the instance lock, so it cannot interleave
		// with the synchronized start and stop methods. restoreVolume runs before resetVoice
		// because resetVoice clears the adjustVolume flag that restoreVolume checks.
		new Thread()
		{
			public void run()
			{
				synchronized (VoiceEngine.this) {
					stopGIPS();
					voiceRunning = false;
					restoreVolume();
					resetVoice();
					voipEngine.wakeLock(false);
				}
			}
		}
		.start();
	}

	/**
	 * 释放语音通道上分配的内存
	 */
	public void destroyVoice() {
		terminateGIPS();
		voipEngine.wakeLock(false);
	}
	
	/**
	 * 重置变量值
	 */
	public void resetVoice() {
		// Clearing adjustVolume lets the next call's restoreVolume bring back the saved level.
		adjustVolume = false;
		setSpeaker(false);
		setMute(false);

		localURTPPort = 0;
		remoteURTPAddr = "";
		remoteURTPPort = 0;
		// -1 here makes startVoice refuse to start until setURTPInfo supplies a new payload index.
		curPT = -1;
	}

	public synchronized void setURTPInfo(int localURTPPort, String remoteURTPAddr, int remoteURTPPort, int curPT) {
		this.localURTPPort = localURTPPort;
		this.remoteURTPAddr = remoteURTPAddr;
		this.remoteURTPPort = remoteURTPPort;
		this.curPT = curPT;
	}

	private VoiceEngine(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		// If the ToneGenerator cannot be created, the error is logged and toneGenerator stays
		// null; playKeyTone checks for that.
		try {
			toneGenerator = new ToneGenerator(AudioManager.STREAM_RING, 8 * audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)); /* Hard coded tone volume */
		}
		catch (Exception e) {
			LogUtils.printException(e);
		} catch (Error e) {
			LogUtils.printException(e);
		}
		
		// Maps dial-pad characters to ToneGenerator DTMF tones; '#' and '*' use TONE_DTMF_P and
		// TONE_DTMF_S.
		toneMap.put(Character.valueOf('1'), Integer.valueOf(ToneGenerator.TONE_DTMF_1));
		toneMap.put(Character.valueOf('2'), Integer.valueOf(ToneGenerator.TONE_DTMF_2));
		toneMap.put(Character.valueOf('3'), Integer.valueOf(ToneGenerator.TONE_DTMF_3));
		toneMap.put(Character.valueOf('4'), Integer.valueOf(ToneGenerator.TONE_DTMF_4));
		toneMap.put(Character.valueOf('5'), Integer.valueOf(ToneGenerator.TONE_DTMF_5));
		toneMap.put(Character.valueOf('6'), Integer.valueOf(ToneGenerator.TONE_DTMF_6));
		toneMap.put(Character.valueOf('7'), Integer.valueOf(ToneGenerator.TONE_DTMF_7));
		toneMap.put(Character.valueOf('8'), Integer.valueOf(ToneGenerator.TONE_DTMF_8));
		toneMap.put(Character.valueOf('9'), Integer.valueOf(ToneGenerator.TONE_DTMF_9));
		toneMap.put(Character.valueOf('0'), Integer.valueOf(ToneGenerator.TONE_DTMF_0));
		toneMap.put(Character.valueOf('#'), Integer.valueOf(ToneGenerator.TONE_DTMF_P));
		toneMap.put(Character.valueOf('*'), Integer.valueOf(ToneGenerator.TONE_DTMF_S));
	}

	//启动VoIPEngine语音接口
	private synchronized int startGIPS(int localPort, String remoteAddr, int remotePort, int payloadType, boolean playout)
	{
		// An existing channel is torn down first, so only one channel is held at a time.
		if (voiceChannel >= 0) {
			stopGIPS();
		}
		//创建通道ID
		voiceChannel = voipEngine.CreateGIPSChannel();
		// -1 is returned only when channel creation fails. Each later step just logs a nonzero
		// result and carries on, so 0 comes back even if those steps fail.
		if (voiceChannel < 0) {
			return -1;
		}
		
		//设置回声对消开关
		if (voipEngine.SetECStatus(enableAECM) != 0) {
			LogUtils.log(LOG_TAG, "SetECStatus failed");
		}

		//设置自动增益控制开关
		if (voipEngine.SetAGCStatus(enableAGC) != 0) {
			LogUtils.log(LOG_TAG, "SetAGCStatus failed");
		}
		
		//设置噪声抑制开关
		if (voipEngine.SetNSStatus(enableNS) != 0) {
			LogUtils.log(LOG_TAG, "SetNSStatus failed");
		}
		
		//开始播放
		if ((playout) && (voipEngine.StartPlayout(voiceChannel) != 0)) {
			LogUtils.log(LOG_TAG, "StartPlayout failed");
		}

		//设置本地接收端口
		if (voipEngine.SetLocalReceiver(voiceChannel, localPort) != 0) {
			LogUtils.log(LOG_TAG, "SetLocalReceiver failed");
		}

		//设置语音通道开始监听
		if (voipEngine.StartListen(voiceChannel) != 0) {
			LogUtils.log(LOG_TAG, "StartListen failed");
		}

		//设置发送数据的目的地（IP+端口号） 
		if (voipEngine.SetSendDestination(voiceChannel, remotePort, remoteAddr) != 0) {
			LogUtils.log(LOG_TAG, "SetSendDestination failed");
		}

		//设置发送语音数据使用的编码，以PT索引号
		if (voipEngine.SetSendCodec(voiceChannel, payloadType) != 0) {
			LogUtils.log(LOG_TAG, "SetSendCodec failed");
		}

		//开始发送语音数据给对端 
		if (voipEngine.StartSend(voiceChannel) != 0) {
			LogUtils.log(LOG_TAG, "StartSend failed");
		}

		LogUtils.log(LOG_TAG, "startGIPS end");
		return 0;
	}

	/**
	 * Stops listen, playout and send, then deletes the channel and resets voiceChannel to -1.
	 * It swallows all errors.
	 */
	final synchronized void stopGIPS()
	{
		try {
			if (voiceChannel != -1) {
				if (voipEngine.StopListen(voiceChannel) != 0) {
					LogUtils.log(LOG_TAG, "StopListen failed");
				}else{
					LogUtils.log(LOG_TAG, "StopListen successfully");
				}
				
				if (voipEngine.StopPlayout(voiceChannel) != 0) {
					LogUtils.log(LOG_TAG, "StopPlayout failed");
				}else{
					LogUtils.log(LOG_TAG, "StopPlayout successfully");
				}
				
				if (voipEngine.StopSend(voiceChannel) != 0) {
					LogUtils.log(LOG_TAG, "VoIPEngine stop send failed");
				}else{
					LogUtils.log(LOG_TAG, "VoIPEngine stop send successfully");
				}
				
				if (voiceChannel >= 0) {
					if (voipEngine.DeleteGIPSChannel(voiceChannel) != 0) {
						LogUtils.log(LOG_TAG, "DeleteGIPSChannel failed");
					}else{
						LogUtils.log(LOG_TAG, "DeleteGIPSChannel successfully");
					}
					voiceChannel = -1;
				}
			}
		}
		catch (Error e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void terminateGIPS() {
		stopGIPS();

		if (voiceChannel >= 0) {
			if (voipEngine.DeleteGIPSChannel(voiceChannel) != 0) {
				LogUtils.log(LOG_TAG, "DeleteGIPSChannel failed");
			}
			// Reached only if stopGIPS did not delete the channel.
			voiceChannel = -1;
		}

		// TerminateGIPS reports success as a boolean rather than a 0 status code.
		if (!voipEngine.TerminateGIPS()) {
			LogUtils.log(LOG_TAG, "TerminateGIPS failed");
		}
	}

	final void restoreVolume() {
			// If the user changed the volume during the call, their level is kept and curVolume is
			// not reset. Otherwise the saved level is written back, and -1 marks that nothing is
			// saved.
			if (!adjustVolume) {
				if (curVolume != -1)
				{
					audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
							curVolume, 0);
				}
				curVolume = -1;
			}
	}

	public void setSpeaker(boolean speakerOn) {
		if (speakerOn) {
			// The channel gain is raised to 8.0 for speaker mode and set back to 1 for the
			// earpiece.
			voipEngine.SetVolumeRaise(voiceChannel, 8.0D);
		} else {
			voipEngine.SetVolumeRaise(voiceChannel, 1);
		}
		switch (this.sdkVer) {
		// On API levels 3 and 4 the speaker is chosen through the audio mode: 0 (MODE_NORMAL) for
		// speaker and 2 (MODE_IN_CALL) for earpiece.
		case 3:
		case 4:
			if (speakerOn) {
				audioManager.setMode(0);
			} else {
				audioManager.setMode(2);
			}
			break;
		case 5:
		case 6:
		case 7:
			// On API levels 5 to 7 with a Samsung brand string (either capitalization), the mode
			// is set before the speaker is turned on, and reset after it is turned off.
			if (android.os.Build.BRAND.equals("Samsung") || android.os.Build.BRAND.equals("samsung")) {
				if (speakerOn) {
					audioManager.setMode(2);
					audioManager.setSpeakerphoneOn(speakerOn);
				}else{
					audioManager.setSpeakerphoneOn(speakerOn);
					audioManager.setMode(0);
				}
			} else {
				audioManager.setSpeakerphoneOn(speakerOn);
			}
			break;
		default:
			audioManager.setSpeakerphoneOn(speakerOn);
		}
	}

	public void setMute(boolean isSetMute) {
		voipEngine.SetInputMute(voiceChannel, isSetMute);
	}

	public boolean adjustVolume(boolean raise) {
		// Setting this flag makes restoreVolume keep the user's level. Flag value 5 is
		// FLAG_SHOW_UI plus FLAG_PLAY_SOUND, and the step is one unit up or down. The method
		// always returns true.
		adjustVolume = true;
		if (raise)
			audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, 1, 5);
		else
			audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, -1, 5);
		return true;
	}

	private void maximizeVolume() {
		curVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
	}

	public String getToneFileName()
	{
		Context context = UApplication.getContext();
		// The asset is copied into the cache directory only once; later calls return the existing
		// path.
		String path = context.getCacheDir().getAbsolutePath() + "/ringback.wav";
		File file = new File(path);
		if (!file.exists()) {
			AssetManager assetManager = context.getAssets();
			InputStream inputStream = null;
			FileOutputStream outputStream = null;
			try {
				inputStream = assetManager.open("ringback.wav");
				file.createNewFile();
				outputStream = new FileOutputStream(file);
				outputStream.write(VoiceUtil.InputStreamToByte(inputStream));
				outputStream.close();
				// The stream is set to null after closing so the finally block does not close it
				// again.
				outputStream = null;
			} catch (IOException e) {
				// After an IOException the caller gets an empty path, and any partial file is
				// deleted.
				path = "";
				closeQuietly(outputStream);
				outputStream = null;
				file.delete();
			} finally {
				closeQuietly(outputStream);
				closeQuietly(inputStream);
			}
		}
		return path;
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				LogUtils.printException(e);
			}
		}
	}

	public void sendRingTone() {
		// If the asset copy failed, the empty path is still passed to the engine.
		String toneFileName = getToneFileName();
		if (voipEngine != null)
			voipEngine.StartPlayingFileAsMicrophone(voiceChannel, toneFileName, true);
	}
	
	public void stopSendRingTone()
	{
		if (voipEngine != null)
			voipEngine.StopPlayingFileAsMicrophone(voiceChannel);
	}
	
	public void vibrator(boolean usePattern)
	{
		// The vibrator service is looked up lazily; stopRing clears it.
		if (vVibrator == null)
			vVibrator = ((Vibrator)UApplication.getContext().getSystemService("vibrator"));
		if (usePattern)
			vVibrator.vibrate(vibratePattern, -1);
		else
			vVibrator.vibrate(50L);
	}

	/**
	 * Each of these three wrappers vibrates only when its preference is enabled.
	 */
	public void dialVibrator(boolean usePattern)
	{
		if (AppPrefs.isDialVibrateEnabled())
			vibrator(usePattern);
	}
	
	public void callOKVibrator(boolean usePattern) {
		if (AppPrefs.isCallOkVibrateEnabled())
			vibrator(usePattern);
	}

	public void newMsgVibrator(boolean usePattern) {
		if (AppPrefs.isNewMsgVibrateEnabled())
			vibrator(usePattern);
	}

	public void playKeyTone(char key) {
		if (AppPrefs.isKeyToneEnabled())
			try {
				if (toneGenerator != null) {
					// Any tone still sounding is stopped first, so fast key presses do not
					// overlap; each tone lasts 250 ms. A key missing from toneMap throws when
					// unboxed, and the exception is caught and logged.
					toneGenerator.stopTone();
					toneGenerator.startTone(((Integer) toneMap.get(Character.valueOf(key))).intValue(),250);
				}
			} catch (Exception e) {
				LogUtils.printException(e);
			} catch (Error e) {
				LogUtils.printException(e);
			}
	}

	public void ringback(boolean start)
	{
		synchronized (this)
		{
			if (start)
			{
				// A new generator is made only when none exists, so repeated start calls do not
				// stack tones. Its volume is 200 times the ear gain.
				if (ringbackPlayer == null)
				{
					ringbackPlayer = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 
						(int) (200.0F * VoiceConfig.getEarGain()));
					ringbackPlayer.startTone(ToneGenerator.TONE_SUP_RINGTONE);
				}
			}
			else if (ringbackPlayer != null) {
				ringbackPlayer.stopTone();
				ringbackPlayer.release();
				// Setting the field to null lets the next start create a new generator.
				ringbackPlayer = null;
			}
			
			return;
		}
	}

	public void startRing()
	{
		Context context = UApplication.getContext();
		int ringerMode = audioManager.getRingerMode();
		int vibrateSetting = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
		
		if (vVibrator == null) {
			vVibrator = ((Vibrator)context.getSystemService("vibrator"));
		}

		// The phone vibrates in vibrate mode, or in normal mode when the ringer vibrate setting is
		// on. Repeat index 1 loops the 300 ms vibrate and 1000 ms pause until stopRing cancels it.
		if ((ringerMode == AudioManager.RINGER_MODE_VIBRATE) || ((ringerMode == AudioManager.RINGER_MODE_NORMAL) && (vibrateSetting == AudioManager.VIBRATE_SETTING_ON))) {
			vVibrator.vibrate(vibratePattern, 1);
		}

		// Sound plays only when the ring stream volume is above 0 and the "ringtone" preference is
		// not empty. The file played is the system default ringtone URI, not the preference value.
		if ((audioManager.getStreamVolume(AudioManager.STREAM_RING) > 0)
				&& (!TextUtils.isEmpty(AppPrefs.getString("ringtone", 
						Settings.System.DEFAULT_RINGTONE_URI.toString())))) {
			ringPlayer = new MediaPlayer();
			Uri ringtoneUri = RingtoneManager.getDefaultUri(1);
			try {
				// A failed setDataSource is printed, and the method goes on to prepare, which is
				// caught the same way.
				ringPlayer.setDataSource(context, ringtoneUri);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			
			ringPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			ringPlayer.setLooping(true);
			
			try {
				ringPlayer.prepare();
				ringPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}
	}

	public void stopRing() {
		if (vVibrator != null) {
			vVibrator.cancel();
			vVibrator = null;
		}
		if (ringPlayer != null) {
			ringPlayer.stop();
			ringPlayer.release();
			ringPlayer = null;
		}
	}
	
}
