/*
 * Wraps a platform MediaRecorder in a start, stop and pause cycle, with every state-changing
 * method synchronized on the instance so the recorder field and the two flags change together.
 * startRecord configures and starts a fresh MediaRecorder from the AudioConfig given at
 * construction, and reports prepare, start or error to the inherited recordingTracker. stop
 * releases the recorder and reports either stop or error. A recorder is stored only after start
 * succeeds, so stop and pause act only on a running clip.
 */
package com.lanravio.alliance.media.mp3;

import android.media.MediaRecorder;
import android.util.Log;

import com.lanravio.alliance.media.AudioConfig;
import com.lanravio.alliance.media.RecorderEngineBase;

/**
 * Records a voice clip from the microphone. No MP3 encoder is available, so the clip is written
 * as AAC in an MPEG-4 container to the given path (players read the content, not the name). The
 * voice-communication source applies the platform's noise suppression.
 */
public class NoiselessMp3Recorder extends RecorderEngineBase {

    private static final String TAG = "NoiselessMp3Recorder";

    private final AudioConfig config;
    private MediaRecorder recorder;
    private boolean recording;
    private boolean paused;

    public NoiselessMp3Recorder(AudioConfig config) {
        this.config = config;
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    @Override
    public synchronized void startRecord(String path) {
        // Restarting while a clip runs first finishes the old one, so its file is closed and the
        // tracker gets its stop or error before the new clip begins.
        if (recording) {
            stop();
        }
        MediaRecorder mr = new MediaRecorder();
        try {
            // If setting the VOICE_COMMUNICATION source throws, plain MIC is used, so recording
            // still works without the platform's noise suppression.
            try {
                mr.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            } catch (RuntimeException e) {
                mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            }
            // MediaRecorder needs this order: source, output format, encoder and its parameters,
            // output file, prepare, then start; calling them out of order throws.
            mr.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mr.setAudioSamplingRate(config.sampleRate);
            mr.setAudioChannels(config.channels);
            mr.setAudioEncodingBitRate(config.bitRate);
            mr.setOutputFile(path);
            mr.prepare();
            // The tracker hears of preparation before start(), so if start throws it gets
            // onRecorderPrepared followed by onRecorderStreamError.
            recordingTracker.onRecorderPrepared();
            mr.start();
        } catch (Exception e) {
            Log.e(TAG, "start record failed", e);
            // On any failure the half-configured recorder is released and never stored.
            mr.release();
            recording = false;
            recordingTracker.onRecorderStreamError();
            return;
        }
        recorder = mr;
        recording = true;
        paused = false;
        recordingTracker.onRecorderStart();
    }

    @Override
    public synchronized void stop() {
        if (recorder == null) {
            return;
        }
        // The fields are cleared before stopping, so the instance reads as idle even if stop
        // throws.
        MediaRecorder mr = recorder;
        recorder = null;
        recording = false;
        paused = false;
        boolean ok = true;
        try {
            mr.stop();
        } catch (RuntimeException e) {
            // stop() right after start() has no data
            Log.e(TAG, "stop record failed", e);
            ok = false;
        } finally {
            // The recorder is released in finally, so it is freed whether or not stop succeeded.
            mr.release();
        }
        if (ok) {
            recordingTracker.onRecorderStop();
        } else {
            recordingTracker.onRecorderStreamError();
        }
    }

    @Override
    public synchronized void pause() {
        // Pausing with no recorder or while already paused does nothing, and a failed pause leaves
        // paused false.
        if (recorder != null && !paused) {
            try {
                recorder.pause();
                paused = true;
            } catch (RuntimeException e) {
                Log.e(TAG, "pause record failed", e);
            }
        }
    }

    public int getTrackedSeconds() {
        return getTrackedSecondsInternal();
    }
}
