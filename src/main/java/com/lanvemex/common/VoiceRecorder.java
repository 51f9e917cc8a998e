/*
 * Records a voice clip on its own thread and, unless cancelled, posts it to a peer number as a
 * chat message through UCore. Callers set recording with beginRecording before start, because run
 * starts the recorder and then polls that flag every 100 ms. stopWithSend clears the flag and
 * chooses whether to send. finishRecording then turns startTime into a rounded duration, releases
 * the recorder and sends if allowed.
 */
package com.lanvemex.common;

import android.media.MediaRecorder;

import com.lanvemex.R;
import com.lanvemex.core.UCore;
import com.lanvemex.data.call.SmsLog;

import java.io.File;

public class VoiceRecorder extends Thread {
    private final String TAG = "VoiceRecorder";
    private MediaRecorder recorder;
    private File outputFile;
    private String peerNumber;
    private long startTime;
    // 录音状态
    private boolean recording = false;
    // 是否发送
    private boolean shouldSend = true;

    private static VoiceRecorder instance = null;

    public VoiceRecorder(String targetNumber) {
        peerNumber = targetNumber;
        // Each new recorder replaces the static instance, and run clears it to null when it ends,
        // so getInstance may return null.
        instance = this;
    }

    public static VoiceRecorder getInstance() {
        return instance;
    }

    /**
     * Posts the status to listeners under event 248. If still recording, it also ends the poll
     * loop and cancels sending, which is what a failed start does.
     */
    private void notifyStatus(int status) {
        UCore.getInstance().notifyListeners(248, status);
        if (recording) {
            recording = false;
            shouldSend = false;
        }
    }

    private void sendVoiceMessage() {
        long currentTime = System.currentTimeMillis();
        SmsLog sms = new SmsLog();
        sms.setContactName(String.valueOf(currentTime));
        sms.setNumber(peerNumber);
        sms.setTimestamp(currentTime);
        sms.setType(4);
        sms.setSender(outputFile.getPath());
        // The content carries the duration in seconds computed by finishRecording, followed by
        // SmsLog.EMPTY_MARKER.
        sms.setContent(String.valueOf(startTime) + SmsLog.EMPTY_MARKER);
        // With a network the message gets folder 0 and is dispatched under event 120. Offline it
        // gets folder 2 and a network-error status instead. Both cases then go out under event
        // 243.
        if (Settings2.isNetworkAvailable()) {
            sms.setFolder(0);
            UCore.getInstance().dispatchEvent(120, sms);
        } else {
            notifyStatus(R.string.chat_send_msg_net_error);
            sms.setFolder(2);
        }

        UCore.getInstance().dispatchEvent(243, sms);
        UCore.getInstance().notifyListeners(243, sms);
    }

    public void stopWithSend(boolean send) {
        recording = false;
        shouldSend = send;
    }

    public void beginRecording() {
        recording = true;
    }

    public void startRecorder() {
        try {
            startTime = System.currentTimeMillis();
            outputFile = CommonUtil.createVoiceFile(peerNumber);
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            notifyStatus(R.string.chat_record_voice_fail);
            e.printStackTrace();
        }
    }

    public synchronized void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                // a stop that fails (too short, or never started) leaves no audio worth sending
                shouldSend = false;
            }
            recorder.release();
            recorder = null;
        }
    }

    public synchronized void finishRecording() {
        // 计算语音时长，四舍五入
        startTime = System.currentTimeMillis() - startTime;
        // Example: 2499 ms gives 2 s and 2500 ms gives 3 s, while 300 ms rounds to 0 and is raised
        // to the 1 s minimum.
        startTime = startTime % 1000 < 500 ? startTime / 1000 : startTime / 1000 + 1;
        startTime = startTime >= 1 ? startTime : 1;

        releaseRecorder();

        if (shouldSend) {
            sendVoiceMessage();
        }
    }

    @Override
    public void run() {
        this.startRecorder();
        // If beginRecording has not been called by this point, the loop ends at once and
        // finishRecording runs right after the recorder starts.
        while (recording) {
            try {
                sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        finishRecording();
        instance = null;
    }
}
