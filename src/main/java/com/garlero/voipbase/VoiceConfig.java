/*
 * Holds voice settings: default values, preference keys, a lazily created singleton that keeps a
 * Context, and static getters that read gains from AppPrefs as strings and parse them to floats.
 */
package com.garlero.voipbase;

import android.content.Context;

import com.lanvemex.common.AppPrefs;

public class VoiceConfig {
	public static boolean LOG_ENABLE = false;
	/**
	 * These start at -1, and nothing here assigns them.
	 */
	public static int docked = -1;
	public static int headset = -1;
	public static int bluetooth = -1;
	
	public static final boolean DEFAULT_IMPROVE = false; //音质增强
	public static final float DEFAULT_MICGAIN = 1.0f; //麦克风灵敏度
	public static final float DEFAULT_EARGAIN = 1.0f; //听筒音量增强
	public static final float DEFAULT_HMICGAIN = 1.0f; //免持麦克风灵敏度
	public static final float DEFAULT_HEARGAIN = 1.0f; //免持听筒音量增强
	public static final boolean DEFAULT_BLUETOOTH = false; //开启蓝牙
	
	public static final boolean DEFAULT_NODATA = false;
	public static final boolean DEFAULT_SELECTWIFI = false; //先选wifi
	public static final String DEFAULT_SIPRINGTONE = "";
	
	
	
	public static final String CONFIG_IMPROVE = "improve";
	public static final String CONFIG_BLUETOOTH = "bluetooth";
	public static final String CONFIG_MICGAIN = "micgain";
	public static final String CONFIG_EARGAIN = "eargain";
	public static final String CONFIG_HMICGAIN = "hmicgain";
	public static final String CONFIG_HEARGAIN = "heargain";
	public static final String CONFIG_SELECTWIFI = "selectwifi";
	public static final String CONFIG_NODATA = "nodata";
	public static final String CONFIG_RINGTONE = "ringtone";

	private static VoiceConfig voiceConfig = null;
	private Context context;
	
	/**
	 * Not synchronized. The first caller's context is kept and later arguments are ignored, so
	 * setContext is the way to replace it; getVoiceConfig returns null until this has run.
	 */
	public static VoiceConfig getInstance(Context context){
		if(voiceConfig == null){
			voiceConfig = new VoiceConfig(context);
		}
		return voiceConfig;
	}
	
	public static VoiceConfig getVoiceConfig(){
		return voiceConfig;
	}

	private VoiceConfig(Context context) {
		this.context = context;
	}
	
	public void setContext(Context context){
		this.context = context;
	}
	
	public Context getContext(){
		return this.context;
	}
	
	public static float getEarGain(){
		float f = DEFAULT_EARGAIN;
		try{
			// The default is passed as the string "1.0", and a stored value that fails to parse
			// falls back to 1.0.
			f = Float.valueOf(AppPrefs.getString(CONFIG_EARGAIN,
					"" + DEFAULT_EARGAIN));
		}catch(NumberFormatException e){
			
		}
		return f;
	}
	
	public static float getMicGain(){
		float f = DEFAULT_MICGAIN;
		// Unlike getEarGain, a malformed stored value throws NumberFormatException to the caller.
		f = Float.valueOf(AppPrefs.getString(CONFIG_MICGAIN,
				"" + DEFAULT_MICGAIN));
		return f;
	}
}
