/*
 * Manages call audio for a SIP client: the constructor picks a voice backend once, using the GIPS
 * library on SDK levels above 6 when it loads and the simple RTP path otherwise, and most public
 * methods then branch on that choice. start and stop bracket a media session guarded by bStart,
 * holding CPU and Wi-Fi locks while it runs and, in GIPS mode, raising call volume and restoring
 * it afterwards. Speaker, mute and audio-mode calls route to whichever backend is active.
 * Ringtone, ringback, key tones and vibration are handled apart from the media stream, and a
 * single instance is shared through getInstance.
 */
package com.garlero.voice;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.garlero.sip.SipClient;
import com.garlero.sip.SipConfig;
import com.garlero.voice.codec.Codecs;
import com.garlero.voice.gips.GIPSVoice;
import com.garlero.voice.simple.RTPStreamReceiver;
import com.garlero.voice.simple.SimpleVoice;
import com.garlero.voice.tools.VoiceUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class VoiceEngine {
	private static final String LOG_TAG = "VoiceEngine";
	public static final int VOICE_SIMPLE = 0;
	public static final int VOICE_GIPS = 1;
	public static final int VOICE_SPEEX = 2;
	
	/**
	 * The constructor sets this to VOICE_GIPS or VOICE_SIMPLE, and it is static, so every caller
	 * sees the backend chosen by the first instance.
	 */
	public static int voiceMode = VOICE_SIMPLE;                                 
	GIPSVoice gipsVoice = null;
	private SimpleVoice simpleVoice = null;
	/**
	 * Records whether playout was requested, so a later start with playout true during a running
	 * session turns playout on only once.
	 */
	private boolean bPlayout = true;
	/**
	 * Set when the user changes call volume during a call, so restoreVolume keeps the user's level
	 * instead of the saved one; reset and stop clear it.
	 */
	private boolean adjustVolume = false;
	/**
	 * Call volume saved by maximizeVolume; -1 means there is nothing left to restore.
	 */
	private int nCurVolume;
	/**
	 * True from the first start until stop, so repeated start calls do not restart the stream.
	 */
	private boolean bStart = false;
	private AudioManager audioManager;
	private int nSDKVer;
	private PowerManager.WakeLock pwLock;
	private WifiManager.WifiLock wwLock;
	private MediaPlayer ringPlayer;
	private Vibrator vVibrator;
	private ToneGenerator toneGenerator;
	/**
	 * Zero delay, 300 ms on, 1000 ms off; with repeat index 1 the on/off pair loops, and with -1
	 * it plays once.
	 */
	private static final long[] vibratePattern = { 0, 300, 1000 };
	private ToneGenerator ringbackPlayer;

	/**
	 * Maps dial-pad characters to DTMF tones, with '#' to the pound tone and '*' to the star tone.
	 */
	private static final HashMap toneMap = new HashMap();
	static {
		toneMap.put('1', ToneGenerator.TONE_DTMF_1);
		toneMap.put('2', ToneGenerator.TONE_DTMF_2);
		toneMap.put('3', ToneGenerator.TONE_DTMF_3);
		toneMap.put('4', ToneGenerator.TONE_DTMF_4);
		toneMap.put('5', ToneGenerator.TONE_DTMF_5);
		toneMap.put('6', ToneGenerator.TONE_DTMF_6);
		toneMap.put('7', ToneGenerator.TONE_DTMF_7);
		toneMap.put('8', ToneGenerator.TONE_DTMF_8);
		toneMap.put('9', ToneGenerator.TONE_DTMF_9);
		toneMap.put('0', ToneGenerator.TONE_DTMF_0);
		toneMap.put('#', ToneGenerator.TONE_DTMF_P);
		toneMap.put('*', ToneGenerator.TONE_DTMF_S);
	}

	/**
	 * Always returns 0. The GIPS volume raise is set first, then routing depends on the device:
	 * SDK 3 or 4 switches the audio mode only, Samsung on SDK 5 to 7 combines mode and
	 * speakerphone, and every other device toggles speakerphone alone.
	 */
	private int SetPlayoutSpeaker(boolean loudspeakerOn) {
		if (loudspeakerOn)
			gipsVoice.setVolumeRaise(8);
		else
			gipsVoice.setVolumeRaise(1);
		// Build.VERSION.SDK is a string, so it is parsed before the level checks.
		int nSdkVer = Integer.parseInt(Build.VERSION.SDK);

		if (3 == nSdkVer || 4 == nSdkVer)  
		{   
			if (loudspeakerOn)
				audioManager.setMode(AudioManager.MODE_NORMAL);
			else
				audioManager.setMode(AudioManager.MODE_IN_CALL);
		}   
		else if ((Build.BRAND.equals("Samsung") || Build.BRAND
				.equals("samsung"))
				&& (5 <= nSdkVer && nSdkVer <= 7 ))
		{
			if (loudspeakerOn)
			{
				// The order is mirrored: turning on sets the mode before the speaker, and turning
				// off disables the speaker before putting the mode back.
				audioManager.setMode(AudioManager.MODE_IN_CALL);   
				audioManager.setSpeakerphoneOn(loudspeakerOn);
			}
			else
			{
				audioManager.setSpeakerphoneOn(loudspeakerOn);    
				audioManager.setMode(AudioManager.MODE_NORMAL);

			}

		}
		else
		{
			audioManager.setSpeakerphoneOn(loudspeakerOn);
		}

		return 0;

	}

	private static VoiceEngine voiceEngine = null;

	/**
	 * Synchronized so that two threads calling first still end up sharing one instance.
	 */
	public static synchronized VoiceEngine getInstance(Context context) {
		if (voiceEngine == null)
			voiceEngine = new VoiceEngine(context);

		return voiceEngine;
	}

	/**
	 * Returns null until getInstance has created the instance.
	 */
	public static VoiceEngine getVoiceEngine() {
		return voiceEngine;
	}

	private VoiceConfig voiceConfig;
	private VoiceEngine(Context context) {
		voiceConfig = VoiceConfig.getInstance(context);

		nSDKVer = Integer.parseInt(Build.VERSION.SDK);
		// For example, SDK 8 with initLib succeeding gives VOICE_GIPS, while SDK 5 gives
		// VOICE_SIMPLE without loading the library.
		if (nSDKVer > 6) {
			if (gipsVoice == null) {
				gipsVoice = new GIPSVoice(context);
			}

			if (gipsVoice.initLib()) {
				voiceMode = VOICE_GIPS;
			} else {
				voiceMode = VOICE_SIMPLE;
			}
		} else {
			voiceMode = VOICE_SIMPLE;
		}

		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE); 
		toneGenerator = new ToneGenerator(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING) * 8);
	}

	/**
	 * Saves the current voice-call volume, then sets the stream to its maximum; flags 0 means no
	 * UI is shown and no sound is played.
	 */
	private void maximizeVolume() {		
		nCurVolume = audioManager
		.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

		audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
				audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
				0);
	}

	private void restoreVolume() {
		if (adjustVolume)
			return;

		if (nCurVolume != -1) {
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
					nCurVolume, 0);
			nCurVolume = -1;
		}
	}

	/**
	 * Returns false outside GIPS mode, so the caller handles the key itself; otherwise it moves
	 * the volume one step and shows the system volume UI.
	 */
	public boolean adjustVolume(boolean bUp) {
		if (voiceMode != VOICE_GIPS)
			return false;

		adjustVolume = true;

		if (bUp) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		} else {
			audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		}

		return true;
	}

	public void callOKVibrator(boolean videoCall) {
		if (Prefs.isCallOkVibrate())
			vibrator(videoCall? true: false);
	}

	public void destroy() {
		wakeLock(false);
		if (voiceMode == VOICE_GIPS) {
			gipsVoice.terminate();
		}
	}

	public void dialVibrator(boolean videoCall) {
		if (Prefs.isDialVibrate())
			vibrator(videoCall? true: false);
	}

	/**
	 * Copies ringback.wav from the assets into the cache directory on first use and returns its
	 * path; later calls reuse the copy.
	 */
	public String getToneFileName() {
		String fileName = "";
		Context context = voiceConfig.getContext();
		fileName = context.getCacheDir().getAbsolutePath() + "/ringback.wav";
		File f = new File(fileName);
		if (!f.exists()) {
			AssetManager assetMgr = context.getAssets();
			InputStream is = null;
			FileOutputStream ostream = null;
			try {
				is = assetMgr.open("ringback.wav");
				byte[] data = null;
				f.createNewFile();			   
				ostream = new FileOutputStream(f);
				data = VoiceUtil.InputStreamToByte(is);
				ostream.write(data);
				ostream.close();
			} catch (IOException e) {
				// On failure an empty name is returned and the partial file is deleted, so the
				// next call copies it again.
				fileName = "";
				f.delete();
			} finally {
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
				}
				try {
					if (ostream != null)
						ostream.close();
				} catch (IOException e) {
				}
			}
		}

		return fileName;
	}

	public boolean init() {
		return true;
	}

	/**
	 * Stopping the current tone first keeps rapid key presses from overlapping; each tone lasts
	 * 250 ms.
	 */
	public void playKeyTone(char key) {
		if (Prefs.isDialSound())
		{
			if (toneGenerator != null) {
				toneGenerator.stopTone();
				toneGenerator.startTone((int) toneMap.get(key), 250);
			}
		}
	}

	public void reset() {
		adjustVolume = false;
		setSpeaker(false);
		setMute(false);
	}
	
	//start/stop ringback
	public void ringback(boolean bStart) {
		// Starting creates the generator only when none exists, so repeated start calls do not
		// stack tones.
		synchronized (this) {
			if (bStart) {
				if (ringbackPlayer == null) {
					RTPStreamReceiver.enableBluetooth(Prefs.getBooleanPref("bluetooth", false));
					ringbackPlayer = new ToneGenerator(
							AudioManager.STREAM_VOICE_CALL,
							(int) (200.0F * VoiceConfig
									.getEarGain()));
					ringbackPlayer.startTone(ToneGenerator.TONE_SUP_RINGTONE);
				}
			} else {
				if (ringbackPlayer != null) {
					ringbackPlayer.stopTone();
					ringbackPlayer.release();
					ringbackPlayer = null;					
					// Bluetooth is turned off only when SipClient reports call state 0; in any
					// other state the routing set when ringback started is left as it is.
					if (SipClient.getInstance().getCallState() == 0) {
						RTPStreamReceiver.enableBluetooth(false);
					}
				}
			}
		}
	}
	
	/**
	 * In GIPS mode the ringback file is played into the call; an empty name is passed on if the
	 * copy failed.
	 */
	public void sendRingTone()
	{
		if (voiceMode == VOICE_GIPS)
		{ 
			String fileName = getToneFileName();
			if (gipsVoice != null)
				gipsVoice.playTone(fileName);
		}
	}
	
	/**
	 * Only the simple backend uses this. RTPStreamReceiver.audioMode is shared static state, so a
	 * request for the mode already set returns early.
	 */
	public void setAudioMode(boolean bOn) {
		if (voiceMode != VOICE_SIMPLE)
			return;
		
		int audioMode = AudioManager.MODE_NORMAL;
		
		if (bOn) 
			audioMode = AudioManager.MODE_IN_CALL;
		
		if (RTPStreamReceiver.audioMode == audioMode)
			return;
		
		RTPStreamReceiver.audioMode = audioMode;
		
		if (simpleVoice != null) {
			simpleVoice.setMode(bOn);
		}
	}
	
	public void setContext(Context context) {
		voiceConfig.setContext(context);
	}
	//Mute me
	public void setMute(boolean bOn) {
		if (voiceMode == VOICE_GIPS) {
			if (gipsVoice != null)
				gipsVoice.muteMic(bOn);
		} else {
			if (simpleVoice != null)
				simpleVoice.muteMedia(bOn);
		}
	}

	/**
	 * On ZTE devices the audio mode also follows the speaker: speaker on selects normal mode and
	 * speaker off selects in-call mode.
	 */
	public void setSpeaker(boolean bOn) {
		if (voiceMode == VOICE_SIMPLE) {
			if (simpleVoice != null)
				simpleVoice.setSpeaker(bOn);
			
			if (SipConfig.deviceModel.startsWith("ZTE"))
				setAudioMode(!bOn);

		} else {
			SetPlayoutSpeaker(bOn);
		}
	}

	public boolean start(int localPort, String remoteAddress, int remotePort,
			Codecs.Map map) {
		return start(localPort, remoteAddress, remotePort, map, true);
	}

	/**
	 * The wake lock is taken on every call. When a session is already running only playout can
	 * change; otherwise the chosen backend is started and bStart is set.
	 */
	public boolean start(int localPort, String remoteAddress, int remotePort,
			Codecs.Map map, boolean playout) {
		synchronized (this) {
			wakeLock(true);
			if(playout){
				Log.v(LOG_TAG,"start(playout=true)");
			}else{
				Log.v(LOG_TAG,"start(playout=false)");
			}
			
			if (bStart) {
				Log.v(LOG_TAG,"if (bStart) {...");
				if (!bPlayout && playout) {
					if (voiceMode == VOICE_GIPS) {
						Log.v(LOG_TAG, "start:startPlayout");
						if (gipsVoice != null) {					 
							gipsVoice.startPlayout();
						}
					}
					bPlayout = true;
				}
			} else {
				bPlayout = playout;
				if (voiceMode == VOICE_GIPS) {
					maximizeVolume();
					Log.v(LOG_TAG,"before gipsVoice.start");
					gipsVoice.start(localPort, remoteAddress, remotePort, map.codec.number(), playout);
					Log.v(LOG_TAG,"after gipsVoice.start");
				} else {
					Log.v(LOG_TAG,"before simpleVoice.startMedia();");
					// An existing SimpleVoice is reused; stop clears it so the next session builds
					// a new one with fresh addresses.
					if (simpleVoice == null)
						simpleVoice = new SimpleVoice(localPort, remoteAddress, remotePort, map);
					simpleVoice.startMedia();
					Log.v(LOG_TAG,"after simpleVoice.startMedia();");
				}

				if(VoiceConfig.LOG_ENABLE){
					Log.d(LOG_TAG,"start end");
				}
				
				bStart = true;
			}
		}

		// Returns true in every path.
		return true;
	}

	/**
	 * Vibrates in vibrate mode, or in normal mode when the ringer vibrate setting is on. The
	 * ringtone plays only if the ring stream volume is above zero and the ringtone preference is
	 * not empty; playback errors are printed and otherwise ignored.
	 */
	public void startRing() {
		Context context = voiceConfig.getContext();

		int ringerMode = audioManager.getRingerMode();
		int vibrate = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);

		if (vVibrator == null)
			vVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		if (ringerMode == AudioManager.RINGER_MODE_VIBRATE || ringerMode == AudioManager.RINGER_MODE_NORMAL && vibrate == AudioManager.VIBRATE_SETTING_ON)
			vVibrator.vibrate(vibratePattern, 1);

		if (audioManager.getStreamVolume(AudioManager.STREAM_RING) > 0) {
			String ringName = Prefs.getStringPref("ringtone", Settings.System.DEFAULT_RINGTONE_URI.toString());
			if (!TextUtils.isEmpty(ringName)) {
				ringPlayer = new MediaPlayer();
				Uri ringtoneuri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

				try {
					ringPlayer.setDataSource(context, ringtoneuri);
				} catch (Exception e) {
					e.printStackTrace();
				}

				ringPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				ringPlayer.setLooping(true);

				try {
					ringPlayer.prepare();
					ringPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * GIPS stop runs on its own thread so the caller is not blocked, and the volume is restored
	 * right away without waiting for it. Both flags are cleared even when no session was running.
	 */
	public void stop() {
		synchronized (this) {
			wakeLock(false);
			Logger.logInfo("VoiceEngine", "stop media\t");
			if(VoiceConfig.LOG_ENABLE){
				Log.d(LOG_TAG,"stop...");
			}
			if (bStart) {
				if(VoiceConfig.LOG_ENABLE){
					Log.d(LOG_TAG,"bStart,so stop! ");
				}
				if (voiceMode == VOICE_GIPS) {
					Logger.logInfo("VoiceEngine", "stop media,voiceMode is VOICE_GIPS\t");
					new Thread() {
						public void run() {
							gipsVoice.stop();
						}
					}.start();

					restoreVolume();

				} else {
					if (simpleVoice != null) {
						Logger.logInfo("VoiceEngine", "stop media,voiceMode is simpleVoice\t");
						simpleVoice.stopMedia();
						simpleVoice = null;
					}
				}
			}
			bStart = false;
			adjustVolume = false;
		}
	}

	/**
	 * Both are dropped after cancel and release, so the next startRing or vibrator call fetches or
	 * builds fresh ones.
	 */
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
	
	public void stopSendRingTone() {
		if (voiceMode == VOICE_GIPS)
		{
			if (gipsVoice != null)
				gipsVoice.stopPlayTone();
		}
	}

	/**
	 * A long vibration plays the pattern once; a short one lasts 50 ms.
	 */
	public void vibrator(boolean longVibrate) {
		if (vVibrator == null)
			vVibrator = (Vibrator) voiceConfig.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		
		if (longVibrate)
			vVibrator.vibrate(vibratePattern, -1);
		else vVibrator.vibrate(50);
	}

	/**
	 * The partial wake lock keeps the CPU running and the high-performance Wi-Fi lock keeps the
	 * radio up during media. Both are created together only when pwLock is null, and releasing
	 * pwLock also releases the Wi-Fi lock.
	 */
	public synchronized void wakeLock(boolean bLock) {
		if (bLock) {
			if (pwLock == null) {
				Context context = voiceConfig.getContext();
				PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				WifiManager WifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

				pwLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "lanveMex.VoiceCore");
				pwLock.acquire();
				
				wwLock = WifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "lanveMex.VoiceCore");
				// Not reference counted, so a single release frees it however many times acquire
				// ran.
				wwLock.setReferenceCounted(false);
				wwLock.acquire();
			}
		} else {
			if (pwLock != null) {
				if (pwLock.isHeld())
					pwLock.release();

				pwLock = null;
				
				if (wwLock != null) {
					if (wwLock.isHeld())
						wwLock.release();

					wwLock = null;				
				}
			}
		}
	}
}
