package com.garlero.voice.gips;

import android.content.Context;

/**
 * Stand-in for the audio device class of the native GIPS voice engine, whose library is not
 * available: it only holds the Context GIPSVoice hands it. Without the library GIPSVoice.initLib
 * fails and VoiceEngine uses the Java path (SimpleVoice).
 */
public class AudioDeviceAndroid {
    public static Context _context;
}
