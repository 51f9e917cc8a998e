/*
 * Static helpers for sending call audio over Bluetooth SCO. init lazily fetches the default
 * adapter and the audio service through VoiceConfig's context, and those two static fields are
 * shared by every call. isAvailable checks bonded devices for audio capability, isSupported asks
 * AudioManager whether SCO works outside a call, and enable starts or stops SCO. enable relies on
 * init or isSupported having run first.
 */
package com.garlero.voice.simple;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioManager;

import com.garlero.voice.VoiceConfig;

import java.util.Set;

public class Bluetooth {
	/**
	 * Set only in init, so enable throws NullPointerException if it is called before init has set
	 * it.
	 */
	static AudioManager am;
	static BluetoothAdapter ba;

	public static void enable(boolean enable) {
		if (enable) {
			am.startBluetoothSco();
		} else {
			am.stopBluetoothSco();
		}
	}

	public static void init() {
		// If there is no adapter, getDefaultAdapter returns null, ba stays null, and each later
		// init fetches am again.
		if (ba == null) {
			ba = BluetoothAdapter.getDefaultAdapter();
			am = (AudioManager) VoiceConfig.getVoiceConfig().getContext().getSystemService(Context.AUDIO_SERVICE);
		}
	}

	/**
	 * Returns true at the first bonded device whose class advertises the audio service or is a car
	 * audio, handsfree or wearable headset device; returns false when the adapter is missing or
	 * disabled, or when no device matches.
	 */
	public static boolean isAvailable() {
		if (ba != null && ba.isEnabled()) {
			Set<BluetoothDevice> pairedDevices = ba.getBondedDevices();
			for (BluetoothDevice dev : pairedDevices) {
				BluetoothClass bclass = dev.getBluetoothClass();
				if (bclass != null) {
					if (bclass.hasService(BluetoothClass.Service.AUDIO)) {
						return true;
					} else {
						int dclass = bclass.getDeviceClass();
						if (dclass == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO
								|| dclass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE
								|| dclass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public static boolean isSupported() {
		Bluetooth.init();
		return am.isBluetoothScoAvailableOffCall();
	}
}
