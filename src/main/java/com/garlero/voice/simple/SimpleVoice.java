/*
 * Opens a UDP socket on the local media port, sets the audio mode and starts two threads that
 * share that socket. RTPStreamReceiver plays incoming packets, and send() records, encodes and
 * paces outgoing ones. stopMedia closes the socket, which ends both loops, and restores normal
 * audio mode. The muted flag is written by the caller's thread and read by the sender thread.
 */
package com.garlero.voice.simple;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.garlero.voice.VoiceConfig;
import com.garlero.voice.codec.Codecs;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.SecureRandom;

/**
 * The Java voice path, used when the native engine is absent: RTP over UDP between the local media
 * port and the remote media address. The microphone goes out in 20 ms packets of the call's codec;
 * RTPStreamReceiver plays what comes in.
 */
public class SimpleVoice {
    /**
     * FRAME is 160 samples at 8000 Hz, that is 20 ms. G.711 uses one byte per sample, so each
     * payload is 160 bytes.
     */
    static final int RATE = 8000;
    static final int FRAME = 160;

    private final int localPort;
    private final String remoteAddr;
    private final int remotePort;
    private final Codecs.Map map;
    private final AudioManager audioManager;
    /**
     * The receiver and the sender both loop until this socket is closed.
     */
    private DatagramSocket socket;
    /**
     * volatile because muteMedia runs on another thread than send().
     */
    private volatile boolean muted;

    public SimpleVoice(int localPort, String remoteAddr, int remotePort, Codecs.Map map) {
        this.localPort = localPort;
        this.remoteAddr = remoteAddr;
        this.remotePort = remotePort;
        this.map = map;
        audioManager = (AudioManager) VoiceConfig.getVoiceConfig().getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void startMedia() {
        try {
            // the setting lanvemex.sip.localip (tests and runs: loopback) names the media address
            String localIp = System.getProperty("lanvemex.sip.localip");
            socket = localIp == null ? new DatagramSocket(localPort)
                    : new DatagramSocket(new java.net.InetSocketAddress(localIp, localPort));
        } catch (Exception e) {
            Log.e("SimpleVoice", "media port " + localPort + ": " + e);
            return;
        }
        // The mode is set only once the socket is open. A failed bind starts no threads and leaves
        // the mode unchanged.
        audioManager.setMode(RTPStreamReceiver.audioMode);
        new RTPStreamReceiver(socket).start();
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                send();
            }
        }, "rtp-send");
        sender.start();
    }

    public void stopMedia() {
        // The socket is null when startMedia failed to bind.
        if (socket != null) {
            socket.close();
        }
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /** Puts the device in call mode or back to normal. */
    public void setMode(boolean inCall) {
        audioManager.setMode(inCall ? AudioManager.MODE_IN_CALL : AudioManager.MODE_NORMAL);
    }

    /** Sends silence while muted. */
    public void muteMedia(boolean mute) {
        muted = mute;
    }

    public void setSpeaker(boolean on) {
        audioManager.setSpeakerphoneOn(on);
    }

    private void send() {
        int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The recorder buffer holds at least four frames of 16-bit samples (1280 bytes).
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(min, FRAME * 2 * 4));
        // Sequence number, timestamp and SSRC start at random values.
        SecureRandom random = new SecureRandom();
        int seq = random.nextInt();
        int stamp = random.nextInt();
        int ssrc = random.nextInt();
        short[] pcm = new short[FRAME];
        // A 12-byte RTP header plus one G.711 byte per sample: 172 bytes.
        byte[] packet = new byte[12 + FRAME];
        try {
            InetAddress dest = InetAddress.getByName(remoteAddr);
            record.startRecording();
            long next = System.nanoTime();
            while (!socket.isClosed()) {
                int n = record.read(pcm, 0, FRAME);
                if (n < 0) {
                    break;
                }
                // 0x80 marks RTP version 2 with no padding, extension or CSRC.
                packet[0] = (byte) 0x80;
                packet[1] = (byte) map.codec.number();
                // Only the low 16 bits of seq are sent, big-endian. For example, seq 0x12345 gives
                // bytes 0x23 and 0x45.
                packet[2] = (byte) (seq >> 8);
                packet[3] = (byte) seq;
                for (int i = 0; i < 4; i++) {
                    // Timestamp and SSRC are written big-endian, one byte per step.
                    packet[4 + i] = (byte) (stamp >> (24 - 8 * i));
                    packet[8 + i] = (byte) (ssrc >> (24 - 8 * i));
                }
                for (int i = 0; i < FRAME; i++) {
                    // Muted frames, and the samples a short read did not fill, are sent as encoded
                    // silence.
                    packet[12 + i] = map.codec.encode(muted || i >= n ? 0 : pcm[i]);
                }
                socket.send(new DatagramPacket(packet, packet.length, dest, remotePort));
                seq++;
                // The timestamp advances by 160 per packet, one frame at 8000 Hz.
                stamp += FRAME;
                // next advances 20 ms per packet. The loop sleeps only when it is ahead of that
                // schedule, so a late read is followed by packets with no wait.
                next += 20000000L;
                long wait = (next - System.nanoTime()) / 1000000L;
                if (wait > 0) {
                    Thread.sleep(wait);
                }
            }
        } catch (Exception e) {
            // socket closed by stopMedia, or the remote address is unusable
            if (!socket.isClosed()) {
                Log.e("SimpleVoice", "sending to " + remoteAddr + ":" + remotePort + " stopped: " + e);
            }
        } finally {
            // The recorder is released on every way out of the loop.
            record.release();
        }
    }
}
