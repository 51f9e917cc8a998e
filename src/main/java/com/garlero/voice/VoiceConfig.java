/*
 * Holds audio preference keys and their defaults, static docked, headset and bluetooth flags, and
 * a singleton that keeps a Context. The two gain getters read a Prefs string whose key depends on
 * SipConfig.secondSlot and thirdSlot, and parse it as a float. Only getEarGain falls back to 1.0
 * when the parse fails.
 */
package com.garlero.voice;

import android.content.Context;

import com.garlero.sip.SipConfig;
import com.lanvemex.common.Prefs;

public class VoiceConfig {
	/**
	 * Start at -1; nothing in this class changes them.
	 */
	public static int docked = -1;
	public static int headset = -1;
	public static int bluetooth = -1;

	public static final boolean DEFAULT_BLUETOOTH = false;
	public static final boolean DEFAULT_IMPROVE = false;
	public static final String DEFAULT_SIPRINGTONE = "";
	/**
	 * Unlike the surrounding defaults this is not final, so it can be changed at runtime.
	 */
	public static boolean LOG_ENABLE=false;
	public static final boolean DEFAULT_NODATA = false;
	public static final boolean DEFAULT_SELECTWIFI = false;

	public static final float DEFAULT_EARGAIN = 1.0F;
	public static final float DEFAULT_MICGAIN = 1.0F;
	public static final float DEFAULT_HEARGAIN = 1.0F;
	public static final float DEFAULT_HMICGAIN = 1.0F;

	public static final String CONFIG_NODATA = "nodata";
	public static final String CONFIG_BLUETOOTH = "bluetooth";
	public static final String CONFIG_IMPROVE = "improve";
	public static final String CONFIG_RINGTONE = "ringtone";
	public static final String CONFIG_EARGAIN = "eargain";
	public static final String CONFIG_MICGAIN = "micgain";
	public static final String CONFIG_HEARGAIN = "heargain";
	public static final String CONFIG_HMICGAIN = "hmicgain";
	public static final String CONFIG_SELECTWIFI = "selectwifi";
	private Context context;
	private static VoiceConfig voiceConfig = null;

	private VoiceConfig(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Uses the heargain key when SipConfig.secondSlot > 0; an unparsable value falls back to 1.0.
	 */
	public static float getEarGain() {
		float gain = DEFAULT_EARGAIN;
		String ear = Prefs.getStringPref(
				SipConfig.secondSlot > 0 ? CONFIG_HEARGAIN : CONFIG_EARGAIN,
				String.valueOf(DEFAULT_EARGAIN));
		try {
			gain = Float.valueOf(ear);
		} catch (NumberFormatException e) {
		}
		return gain;
	}

	/**
	 * Only the first context passed is kept; later ones are ignored unless setContext replaces it.
	 */
	public static VoiceConfig getInstance(Context context) {
		if (voiceConfig == null) {
			voiceConfig = new VoiceConfig(context);
		}
		return voiceConfig;
	}

	/**
	 * Both keys fall back to the string form of DEFAULT_HMICGAIN, which is 1.0. For example,
	 * secondSlot 0 with thirdSlot 1 selects hmicgain.
	 */
	public static float getMicGain() {
		// micgain is used only when secondSlot and thirdSlot are both ≤ 0. An unparsable value throws
		// NumberFormatException.
		String mic = Prefs
				.getStringPref(
						SipConfig.secondSlot <= 0 && SipConfig.thirdSlot <= 0 ? CONFIG_MICGAIN
								: CONFIG_HMICGAIN, String.valueOf(DEFAULT_HMICGAIN));
		return Float.valueOf(mic);
	}

	/**
	 * Returns null until getInstance has run.
	 */
	public static VoiceConfig getVoiceConfig() {
		return voiceConfig;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
