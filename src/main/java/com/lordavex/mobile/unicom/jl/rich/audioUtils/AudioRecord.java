package com.lordavex.mobile.unicom.jl.rich.audioUtils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 网页录音（soundRecording）用的录音工具，基于MediaRecorder，录成AAC(m4a)文件
 * 停止录音或到达最长录音时间后，通过AudioFinishRecorderListener返回时长(秒)和文件路径
 */
public class AudioRecord {
    private static final String TAG = "AudioRecord";
    private static AudioRecord instance;

    private Context context;
    private MediaRecorder mRecorder;
    private String mFilePath;
    private long mStartTime;
    private boolean isRecording = false;
    // 是否已获得录音权限
    private boolean hasRecordPromission = false;
    // 最长录音时间(秒)，0为不限制
    private int maxRecordTime = 0;
    private AudioFinishRecorderListener mListener;

    private AudioRecord(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AudioRecord getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecord(context);
        }
        return instance;
    }

    public void setMaxRecordTime(int maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
    }

    public void setHasRecordPromission(boolean hasRecordPromission) {
        this.hasRecordPromission = hasRecordPromission;
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    /**
     * 开始录音，没有录音权限或正在录音时不处理
     */
    public void startRecord() {
        if (!hasRecordPromission || isRecording) {
            return;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "audio");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mFilePath = new File(dir, System.currentTimeMillis() + ".m4a").getAbsolutePath();
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(mFilePath);
        if (maxRecordTime > 0) {
            mRecorder.setMaxDuration(maxRecordTime * 1000);
            mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // 到达最长录音时间，按停止处理
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopRecord();
                    }
                }
            });
        }
        try {
            mRecorder.prepare();
            mRecorder.start();
            mStartTime = System.currentTimeMillis();
            isRecording = true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "录音启动失败", e);
            releaseRecorder();
            deleteFile();
        }
    }

    /**
     * 停止录音并回调录音结果
     */
    public void stopRecord() {
        if (!isRecording) {
            return;
        }
        float seconds = (System.currentTimeMillis() - mStartTime) / 1000f;
        boolean stopped = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 录音时间过短时没有数据
            Log.e(TAG, "录音停止失败", e);
            stopped = false;
        }
        releaseRecorder();
        if (!stopped) {
            deleteFile();
            return;
        }
        if (mListener != null) {
            mListener.onFinished(seconds, mFilePath);
        }
    }

    /**
     * 取消录音，删除录音文件
     */
    public void cancelAudio() {
        if (isRecording) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "录音停止失败", e);
            }
            releaseRecorder();
        }
        deleteFile();
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        isRecording = false;
    }

    private void deleteFile() {
        if (mFilePath != null) {
            File file = new File(mFilePath);
            if (file.exists()) {
                file.delete();
            }
            mFilePath = null;
        }
    }

    /**
     * 录音完成回调
     */
    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);
    }
}
