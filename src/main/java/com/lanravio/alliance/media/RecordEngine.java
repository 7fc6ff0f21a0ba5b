/*
 * Records microphone audio to a 3GPP file with the AMR-NB encoder through a MediaRecorder, and
 * reports prepare, start and stop to recordingTracker from the base class. startRecord() builds,
 * prepares and starts a fresh recorder, setting the recording and error flags. stopRecord() stops
 * and releases it and hands the file path and elapsed time to an OnRecordEndListener. The mr field
 * is shared between them and is null while no recorder is held.
 */
package com.lanravio.alliance.media;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.Toast;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.util.Logger;

import java.io.File;

/**
 * record engine from standard sdk
 */
public class RecordEngine extends RecorderEngineBase {
	public interface OnRecordEndListener {
		void onRecordEnd(String filePath, long elapsedMs);
	};

	private MediaRecorder mr;
	private String filePath;
	private long recordStartTime = 0;
	private boolean recording = false;
	private boolean isRecordError;
	/**
	 * Created with the object, so it posts to the constructing thread's Looper; stopRecord() uses
	 * it to move the end callback off threads other than the main one.
	 */
	private Handler handle = new Handler();
	private OnRecordEndListener listener;
	private Context context;

	public RecordEngine(Context context) {
		super();
		this.context = context;
	}

	public void setOnRecordEndListener(OnRecordEndListener l) {
		listener = l;
	}

	public void stopRecord() {
		try {
			// Does nothing after a failed start, until the next startRecord clears isRecordError.
			// All exceptions from stopping are swallowed.
			if (!isRecordError && mr != null) {
				try {
					mr.stop();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				mr.release();
				mr = null;
				recording = false;
				recordingTracker.onRecorderStop();
				if (listener != null) {
					if (Looper.myLooper() != Looper.getMainLooper()) {
						handle.post(new Runnable() {

							@Override
							public void run() {
								// Elapsed time is measured when the posted task runs, so it
								// includes any queue delay.
								listener.onRecordEnd(filePath,
										System.currentTimeMillis()
												- recordStartTime);
							}
						});
					} else {
						listener.onRecordEnd(filePath,
								System.currentTimeMillis() - recordStartTime);
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public int getRecordingTime() {
		return isRecording()? (int) (System.currentTimeMillis() - recordStartTime) :  0;
	}

	public boolean isRecordError() {
		return isRecordError;
	}

	/**
	 * Returns 0 while no recorder is held, e.g. before startRecord or after stopRecord.
	 */
	public int getMaxAmplitude() {
		return mr != null ? mr.getMaxAmplitude() : 0;
	}

	public int getAudioSourceMax() {
		return MediaRecorder.getAudioSourceMax();
	}

	public boolean isRecording() {
		return recording;
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void stop() {
		stopRecord();
	}

	@Override
	public void startRecord(String filepath) {
		this.filePath=filepath;
		isRecordError = false;
		// Storage that is not mounted only produces a toast; setup still continues.
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, R.string.plz_sd, Toast.LENGTH_SHORT).show();
		}
		File f = FansApplaction.getInstance().getUploadCacheDir();
		if (!f.exists()) {
			f.mkdirs();
		}
		mr = new MediaRecorder();
		mr.setAudioSource(MediaRecorder.AudioSource.MIC);
		mr.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mr.setOutputFile(filepath);
		// A failure anywhere from prepare() to start() releases the recorder and sets
		// isRecordError, which makes later stopRecord() calls do nothing.
		try {
			mr.prepare();
			recordingTracker.onRecorderPrepared();
			((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE))
					.vibrate(50);
			mr.start();
			recordingTracker.onRecorderStart();
			recordStartTime = System.currentTimeMillis();
			recording = true;
		} catch (Exception e) {
			isRecordError = true;
			recording = false;
			mr.release();
			mr = null;
			Logger.e("start Record error");
			Toast.makeText(context, R.string.about, Toast.LENGTH_SHORT).show();
		}
	}

}
