package com.bu54.chat.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.File;
import java.util.Date;

/**
 * Records a voice clip (AMR) with MediaRecorder into PathUtil's voice folder. While recording, the
 * handler gets a message every 100 ms whose what is the sound level, 1 to 14.
 */
public class VoiceRecorder {

    /**
     * stopRecoding's answer when nothing was recorded, which happens when the app may not record.
     */
    private static final int NO_RECORD_PERMISSION = -1011;

    private MediaRecorder recorder;
    private boolean isRecording = false;
    private long startTime;
    private String voiceFilePath = null;
    private String voiceFileName = null;
    private File file;
    private Handler handler;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * Starts recording a clip for toChatUsername and returns its file path. appKey is not used.
     */
    public String startRecording(String appKey, String toChatUsername, Context context) {
        file = null;
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        voiceFileName = getVoiceFileName(toChatUsername);
        file = new File(PathUtil.getInstance().getVoicePath(), voiceFileName);
        voiceFilePath = file.getAbsolutePath();
        recorder.setOutputFile(voiceFilePath);
        try {
            recorder.prepare();
        } catch (Exception e) {
            throw new IllegalStateException("recorder not prepared", e);
        }
        recorder.start();
        isRecording = true;
        startTime = new Date().getTime();
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (isRecording) {
                    try {
                        Message msg = new Message();
                        msg.what = recorder.getMaxAmplitude() * 13 / 0x7FFF + 1;
                        handler.sendMessage(msg);
                        SystemClock.sleep(100);
                    } catch (Exception e) {
                        // the recorder was stopped meanwhile
                        return;
                    }
                }
            }
        }).start();
        return voiceFilePath;
    }

    /**
     * Stops recording and deletes the clip.
     */
    public void discardRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                // stopping a recorder that recorded nothing throws; the clip is deleted anyway
            }
            recorder.release();
            recorder = null;
        }
        if (file != null && file.exists() && !file.isDirectory()) {
            file.delete();
        }
        isRecording = false;
    }

    /**
     * Stops recording and returns the clip's length in whole seconds, -1011 when nothing was
     * recorded, or 0 when no recording was running.
     */
    public int stopRecoding() {
        if (recorder == null) {
            return 0;
        }
        isRecording = false;
        try {
            recorder.stop();
        } catch (Exception e) {
            // nothing was recorded: the file check below answers
        }
        recorder.release();
        recorder = null;
        if (file == null || !file.exists() || !file.isFile() || file.length() == 0) {
            if (file != null && file.exists()) {
                file.delete();
            }
            return NO_RECORD_PERMISSION;
        }
        return (int) (new Date().getTime() - startTime) / 1000;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    /**
     * The clip's file name: the peer's user name and the current time, e.g. "57" + time + ".amr".
     */
    public String getVoiceFileName(String uid) {
        return uid + new Date().getTime() + ".amr";
    }
}
