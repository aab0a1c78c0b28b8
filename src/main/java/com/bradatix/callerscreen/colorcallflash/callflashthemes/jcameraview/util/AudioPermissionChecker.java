/*
 * Probes microphone access by briefly recording with AudioRecord and returns the outcome as an int
 * code. It returns 1 when samples were read, -1 when recording could not enter the recording
 * state, and -2 when a read returned nothing or any step threw.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.jcameraview.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioPermissionChecker {

    /**
     * 使用AudioRecord录制声音，提前检测麦克风权限
     * 1 录音正常
     * -1 录音机被占用
     * -2 录音的结果为空或出现异常
     */
    public static int checkMicrophone() {
        int sampleRate = 44100;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig,
                audioFormat);
        // The recorder's internal buffer is 100 times the minimum size, while reads use a short
        // array of minBufferSize elements, so a single read fits comfortably.
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate,
                channelConfig, audioFormat, minBufferSize * 100);
        short[] buffer = new short[minBufferSize];
        try {
            //开始录音
            audioRecord.startRecording();
            //录音被占用
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                // Every return path stops and releases the recorder first, so the microphone is
                // not left held after the probe.
                audioRecord.stop();
                audioRecord.release();
                Log.d("CheckAudioPermission", "录音机被占用");
                return -1;
            }
            //录音的结果为空
            if (audioRecord.read(buffer, 0, buffer.length) <= 0) {
                audioRecord.stop();
                audioRecord.release();
                Log.d("CheckAudioPermission", "录音的结果为空");
                return -2;
            }
            audioRecord.stop();
            audioRecord.release();
            return 1;
        } catch (Exception e) {
            // Any exception, including one from startRecording, maps to -2, and only release is
            // called on this path.
            audioRecord.release();
            return -2;
        }
    }
}
