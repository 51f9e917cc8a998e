package com.garlero.voice.simple;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.garlero.voice.codec.Codecs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Receives the RTP packets of a call on the media socket and plays their audio on the voice-call
 * stream. Also holds the audio mode of the Java voice path and switches Bluetooth audio.
 */
public class RTPStreamReceiver extends Thread {
    /** The AudioManager mode calls run in (set by VoiceEngine.setAudioMode). */
    public static int audioMode = AudioManager.MODE_NORMAL;

    private final DatagramSocket socket;

    RTPStreamReceiver(DatagramSocket socket) {
        super("rtp-receive");
        this.socket = socket;
    }

    /** Routes call audio to a Bluetooth headset when asked and one is there; false routes it back. */
    public static void enableBluetooth(boolean enable) {
        Bluetooth.init();
        if (!enable) {
            Bluetooth.enable(false);
        } else if (Bluetooth.ba != null && Bluetooth.isSupported() && Bluetooth.isAvailable()) {
            Bluetooth.enable(true);
        }
    }

    public void run() {
        int min = AudioTrack.getMinBufferSize(SimpleVoice.RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, SimpleVoice.RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(min, SimpleVoice.FRAME * 2 * 4), AudioTrack.MODE_STREAM);
        track.play();
        byte[] buf = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                break;
            }
            int len = packet.getLength();
            Codecs.Codec codec = len > 12 && (buf[0] & 0xC0) == 0x80 ? Codecs.get(buf[1] & 0x7F) : null;
            if (codec == null) {
                continue; // not RTP, or a payload type this path cannot play
            }
            int off = 12 + 4 * (buf[0] & 0x0F);
            if ((buf[0] & 0x10) != 0 && off + 4 <= len) {
                off += 4 + 4 * (((buf[off + 2] & 0xFF) << 8) | (buf[off + 3] & 0xFF));
            }
            if ((buf[0] & 0x20) != 0) {
                len -= buf[len - 1] & 0xFF;
            }
            if (off >= len) {
                continue;
            }
            byte[] pcm = new byte[(len - off) * 2];
            for (int i = off; i < len; i++) {
                short s = codec.decode(buf[i]);
                pcm[(i - off) * 2] = (byte) s;
                pcm[(i - off) * 2 + 1] = (byte) (s >> 8);
            }
            track.write(pcm, 0, pcm.length);
        }
        track.stop();
        track.release();
    }
}
