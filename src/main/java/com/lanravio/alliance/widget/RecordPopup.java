/*
 * Shows a recording popup that records to a timestamped .amr file in the upload cache directory
 * and animates an amplitude bar while recording. startRecord creates the file and a new
 * RecordEngine, then starts a handler loop that polls the engine's amplitude every 80 ms. The
 * show* methods switch the ViewAnimator page and hint text, and two of them also set the cancle
 * flag. stopRecord reads that flag, stops the engine and ends the polling loop.
 */
package com.lanravio.alliance.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.media.RecordEngine;
import com.lanravio.alliance.util.Logger;

import java.io.File;
import java.io.IOException;

public class RecordPopup extends Popup {
	private Context context;

	private AmplitudeView ampView;

	public static final int MSG_GETVOLUME = 1;

	/**
	 * Polls the engine on the main thread. Each message re-posts itself after 80 ms, even while
	 * recordEngine is null, so the loop keeps running until stopRecord removes the pending
	 * message.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GETVOLUME:
				if (recordEngine != null) {

					// Clamps the reading to the bar's maximum, so a loud peak fills the bar
					// instead of overflowing it.
					int real = (int) Math.min(recordEngine.getMaxAmplitude(),
							ampView.getMax());

					Logger.v("getAudioSourceMax:", ""
							+ recordEngine.getAudioSourceMax());
					Logger.v("getMaxAmplitude:", ""
							+ recordEngine.getMaxAmplitude());

					ampView.setProgress(real);
				}

				mHandler.sendEmptyMessageDelayed(MSG_GETVOLUME, 80);
				break;

			default:
				break;
			}
		}

	};

	private ViewAnimator contentAnim;
	private TextView recordingDesp;

	public RecordPopup(Context context) {

		super(LayoutInflater.from(context).inflate(R.layout.mic_layout,
				null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.context = context;
		ampView = (AmplitudeView) getLayout().findViewById(R.id.amp_view);
		contentAnim = (ViewAnimator) getLayout().findViewById(
				R.id.content_view_anim);
		recordingDesp = (TextView) getLayout().findViewById(R.id.recording_desp);
	}

	private RecordEngine.OnRecordEndListener listener;

	public void setOnRecordEndListener(RecordEngine.OnRecordEndListener listener) {
		this.listener = listener;
	}

	/**
	 * Left-pads values below ten to two digits: 7 gives "07", while 12 stays "12".
	 */
	public String pad(long input) { // 整理时间 是否补0
		return input < 10 ? new StringBuilder().append(0).append(input)
				.toString() : new StringBuilder().append(input).toString();
	}

	private RecordEngine recordEngine;

	public void startRecord() {

		// Without mounted external storage, nothing is recorded and the popup closes at once.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, R.string.plz_sd, Toast.LENGTH_SHORT)
					.show();
			this.dismiss();
			return;
		}
		File file = FansApplaction.getInstance().getUploadCacheDir();
		if (!file.exists()) {
			file.mkdirs();
		}
		// The current time in milliseconds names the file, so each call writes a new file. A
		// leftover file with the same name is deleted and recreated empty.
		String path = System.currentTimeMillis() + ".amr";
		File audioFile = new File(file, path);
		path = audioFile.getAbsolutePath();
		try {
			if (audioFile.exists()) {
				audioFile.delete();
			}
			audioFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
			Toast.makeText(context, "SD卡不可用", Toast.LENGTH_SHORT).show();
			this.dismiss();
			return;
		}
		// A fresh engine is created for every recording, replacing any earlier one held in this
		// field.
		recordEngine = new RecordEngine(context);
		recordEngine.startRecord(path);
		mHandler.sendEmptyMessage(MSG_GETVOLUME);
	}

	private boolean cancle = false;

	/**
	 * Page 0 with cancle cleared means a release will keep the recording.
	 */
	public void showSlideToCancle() {
		this.cancle = false;
		contentAnim.setDisplayedChild(0);
		recordingDesp.setText(R.string.slid_up_to_cancle);
	}

	/**
	 * Page 1 with cancle set means a release discards the recording, because stopRecord then
	 * attaches no end listener.
	 */
	public void showReleaseToCancle() {
		this.cancle = true;
		contentAnim.setDisplayedChild(1);
		recordingDesp.setText(R.string.release_to_cancle);
	}

	public void showLessRecordingTime() {
		contentAnim.setDisplayedChild(2);
		recordingDesp.setText(R.string.less_time);
	}

	/**
	 * The listener is handed to the engine only when cancle is false. If startRecord returned
	 * before creating an engine, recordEngine is null, and the resulting exception is caught and
	 * printed.
	 */
	public void stopRecord() {

		try {

			if (!cancle) {

				recordEngine.setOnRecordEndListener(listener);
			}

			recordEngine.stopRecord();
			mHandler.removeMessages(MSG_GETVOLUME);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the recording as cancelled before closing, so a later stopRecord attaches no end
	 * listener.
	 */
	public void cancel() {

		this.cancle = true;

		super.dismiss();
	}

	@Override
	public void dismiss() {

		super.dismiss();
	}

}
