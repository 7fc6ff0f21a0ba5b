/*
 * Draws a horizontal progress bar with a marker line, a downward triangle and a time label that
 * move together along it. The same view drives an MP3 recorder and an audio player. During
 * recording, the recorder's progress callback maps tracked seconds to pixels. During playback, a
 * background thread polls the player once per second and posts progress to the UI thread. A
 * generation counter, count, lets only the most recent play() update the view or fire the end
 * listener. startText and endText are drawn beside the bar.
 */
package com.lanravio.alliance.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.Toast;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.media.AudioConfig;
import com.lanravio.alliance.media.PlayerEngineImpl;
import com.lanravio.alliance.media.RecordEngine;
import com.lanravio.alliance.media.RecorderEngine;
import com.lanravio.alliance.media.SoundPlayer;
import com.lanravio.alliance.media.mp3.NoiselessMp3Recorder;
import com.lanravio.alliance.util.ToastMaster;

import java.io.File;
import java.io.IOException;

public class RecordView extends AnimView {

	private NoiselessMp3Recorder recordEngine;
	private PlayerEngineImpl playerEngine;

	private Paint pathPaint;
	private Paint rectPaint;
	private Paint textPaint;
	private Rect textRect;
	private Rect progressRect;

	private Path path;

	private int textColor;
	private int bgColor;
	private int progressColor;

	/**
	 * 5 × 60 × 1000 = 300000 ms, which is five minutes, matching the initial endText of "05:00".
	 */
	public static final int MAX = 5 * 60 * 1000;
	private int max = MAX;// 最大录音时间

	/**
	 * 进度条已走过的宽度，像素单位
	 */
	private int currentMoved;

	private String text = "00:00";

	// 开始时间文本
	private String startText = "00:00";

	// 结束时间文本
	private String endText = "05:00";

	// 时间文本x坐标
	private int textX = 0;

	// 时间文本y坐标
	private int textY = 0;

	private int startTextX;

	private int endTextX;

	private int startTextY;
	private int endTextY;

	private SoundPlayer.OnPlayEndListener onPlayEndListener;

	private ProgressListener progressListener;

	public RecordView(Context context) {
		super(context);
		init();
	}

	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ProgressListener getProgressListener() {
		return progressListener;
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public interface ProgressListener {
		void onProgress(int current);
	}

	/**
	 * Bar and label sizes come from dimension resources. Their positions are fixed later, in
	 * onLayout and update().
	 */
	public void init() {

		this.recordEngine = new NoiselessMp3Recorder(AudioConfig.DefaultQuality);
		playerEngine = new PlayerEngineImpl();

		bgColor = Color.parseColor("#dbd7d7");
		progressColor = Color.parseColor("#fe4e83");

		int progressWidth = (int) getResources().getDimension(R.dimen.w456);
		int progressHeight = (int) getResources().getDimension(R.dimen.h12);
		int textHeight = (int) getResources().getDimension(R.dimen.h38);
		int textWidth = (int) getResources().getDimension(R.dimen.w113);

		textRect = new Rect(0, 0, textWidth, textHeight);

		progressRect = new Rect(0, 0, progressWidth, progressHeight);

		pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pathPaint.setColor(Color.parseColor("#b5bfbe"));
		pathPaint.setStyle(Paint.Style.FILL);

		rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pathPaint.setStyle(Paint.Style.FILL);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textColor = getResources().getColor(R.color.pc_gray);
		textPaint.setColor(textColor);
		textPaint.setTextSize(getResources().getDimension(R.dimen.w24));

		path = new Path();

		update();
	}

	/**
	 * Moves the triangle and label box to the current progress. It then centres the time text in
	 * the box from its measured bounds, with the baseline placed half the text height below the
	 * centre.
	 */
	private void update() {
		updateTriangle();
		updateTextRect();

		Rect temp = new Rect();
		textPaint.getTextBounds(this.text, 0, text.length(), temp);
		textX = textRect.centerX() - temp.width() / 2;
		textY = textRect.centerY() + temp.height() / 2;
	}

	/**
	 * Centres the label horizontally on the progress point and sits it directly above the
	 * triangle's top edge.
	 */
	private void updateTextRect() {
		textRect.offsetTo(progressRect.left + currentMoved - textRect.width()
				/ 2, progressRect.top - getTriangleTop() - textRect.height());
	}

	/**
	 * The two base corners lie getTriangleTop() above the bar and the apex lies getLineHeight()
	 * above it, so the triangle points down onto the marker line.
	 */
	private void updateTriangle() {

		path.reset();
		path.moveTo(caculateTriangleLeft(), progressRect.top
				- getTriangleTop()); // 左点
		path.lineTo(caculateTriangleRight(), progressRect.top
				- getTriangleTop());// 右点
		path.lineTo(progressRect.left + currentMoved, progressRect.top
				- getLineHeight());

		path.close();
	}

	// 三角形左边坐标
	private int caculateTriangleLeft() {
		return progressRect.left + currentMoved
				- (int) getMapedSize(10);
	}

	// 三角形右边坐标
	private int caculateTriangleRight() {
		return progressRect.left + currentMoved
				+ (int) getMapedSize(10);
	}

	// 线段高度
	private int getLineHeight() {
		return (int) getMapedSize(50);
	}

	// 三角形高度
	private int getTriangleTop() {
		// The base is 2 × 10 mapped units wide and the height is 10·√3, which makes the triangle
		// equilateral, stacked on top of the line's height.
		return getLineHeight() + (int) ((int) getMapedSize(10) * Math.pow(3, 0.5));
	}

	/**
	 * 开始录音
	 */
	public boolean startRecord() {

		// Stops any recording still running before the same output file is reused.
		if (recordEngine.isRecording()) {
			recordEngine.stop();
		}

		reset();// 重置界面
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getContext(), R.string.plz_sd, Toast.LENGTH_SHORT)
					.show();
			return false;
		}

		// Every recording uses the same file name, so a new recording deletes the previous file.
		// An IOException here is only printed, and recording still goes ahead.
		final File file = new File(FansApplaction.getInstance()
				.getUploadCacheDir(), "temp_123456.mp3");
		try {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (file.exists()) {
				file.delete();
			}

			file.createNewFile();

		} catch (IOException e1) {
			e1.printStackTrace();
		}

		recordEngine.setRecorderListener(new RecorderEngine.RecorderEngineListener() {

			@Override
			public void onRecorderStreamError() {
				ToastMaster.popToast(getContext(),"录音失败.");
			}

			@Override
			public void onRecorderStop() {
				// Reports the file path and the duration as whole tracked seconds converted to
				// milliseconds.
				if(listener!=null)
				listener.onRecordEnd(file.getAbsolutePath(), recordEngine.getTrackedSeconds() * 1000);
			}

			@Override
			public void onRecorderStart() {

			}

			@Override
			public void onRecorderPrepared() {
			}

			@Override
			public void onRecorderProgress(int progress) {
				// Example: with a bar 450 px wide, 150 tracked seconds gives 150000 ms, and 450 ×
				// 150000 / 300000 = 225 px. At 300 s the recorder is stopped.
				long current = recordEngine.getTrackedSeconds() * 1000;
				RecordView.this.currentMoved = (int) (progressRect.width()
						* current / max);
				RecordView.this.text = generateText(current);
				update();
				invalidate();
				if (current >= max) {
					recordEngine.stop();
				}
			}

		});
		recordEngine.startRecord(file.toString());
		// Runs after recording has started and resets the limit to five minutes each time.
		setMax(5*60*1000);
		return true;
	}

	public void stopRecord() {
		recordEngine.stop();
	}

	private RecordEngine.OnRecordEndListener listener;

	public void setOnRecordEndListener(RecordEngine.OnRecordEndListener listener) {
		this.listener = listener;
	}

	/**
	 * 重置界面
	 */
	public void reset() {
		currentMoved = 0;
		text = startText;
		update();
		invalidate();
	}

	public void setMax(int max) {

		// Truncates to whole seconds: 61999 becomes 61000, and endText becomes "01:01".
		int rmax = thousandsFloor(max);

		this.recordEngine.setDuring(5000);
		this.max = rmax;
		this.endText = generateText(rmax);
	}

	// 为传入的值计算合适的进度最小倍数
	private int thousandsRound(long max) {
		// Rounds to the nearest second: 1499 gives 1000 and 1500 gives 2000.
		return (int) (Math.round(max / 1000d) * 1000);
	}

	// 计算某个值在最小进度的位置
	private int thousandsFloor(int max) {
		return max / 1000 * 1000;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (recordEngine != null)
			recordEngine.stop();
		if (playerEngine != null)
			playerEngine.stop();
		if (playThread != null) {
			this.playThread.interrupt();
		}
	}

	/**
	 * 根据时间（毫秒）生成标准的文本：分秒
	 */
	private String generateText(long current) {
		// Example: 65400 ms rounds to 65000, which gives min 1 and sec 5, so the text is "01:05".
		int min = thousandsRound(current) / 1000 / 60;
		int sec = thousandsRound(current) / 1000 % 60;
		return new StringBuilder().append(0).append(min).append(":")
				.append(sec < 10 ? "0" + sec : sec).toString();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Centres the bar horizontally at the view's top. The start and end labels are then
		// centred in the free space to its left and to its right.
		progressRect.offsetTo((getWidth() - progressRect.width()) / 2, 0);

		// startText
		Rect temp = new Rect();
		textPaint.getTextBounds(startText, 0, startText.length(), temp);
		Rect startTextRegion = new Rect(0, progressRect.top,
				progressRect.left, progressRect.bottom);
		startTextX = startTextRegion.centerX() - temp.width() / 2;

		startTextY = startTextRegion.centerY() + temp.height() / 2;

		Rect endTextRegion = new Rect(progressRect.right, progressRect.top,
				getWidth(), progressRect.bottom);
		endTextX = endTextRegion.centerX() - temp.width() / 2;

		endTextY = endTextRegion.centerY() + temp.height() / 2;

		update();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Shifts the drawing down by the height of the marker plus the label. The marker and label
		// sit above progressRect at negative y, and this shift keeps them inside the view.
		canvas.translate(0, getTriangleTop() + 1 + textRect.height());
		// 绘制底部背景色
		rectPaint.setColor(bgColor);
		canvas.drawRect(progressRect, rectPaint);

		// 绘制前景
		canvas.save();
		int left = progressRect.left;
		// Clips to the first currentMoved pixels, so the second fill paints only the elapsed part
		// of the bar.
		canvas.clipRect(left, 0, left + currentMoved, getHeight());
		rectPaint.setColor(progressColor);
		canvas.drawRect(progressRect, rectPaint);
		canvas.restore();

		// 绘制垂直短线
		canvas.drawLine(left + currentMoved, progressRect.top,
				left + currentMoved, progressRect.top - getTriangleTop(),
				pathPaint);

		// 绘制三角形
		canvas.drawPath(path, pathPaint);

		// 绘制文本背景，文本，正方形
		canvas.save();
		// Fills a clip one pixel larger than the label with the marker colour, then paints the
		// label white. This leaves a one-pixel border.
		canvas.clipRect(textRect.left - 1, textRect.top - 1, textRect.right + 1,
				textRect.bottom + 1);
		canvas.drawColor(pathPaint.getColor());
		rectPaint.setColor(Color.WHITE);
		canvas.drawRect(textRect, rectPaint);
		canvas.drawText(text, textX, textY, textPaint);
		canvas.restore();

		// 绘制起始时间文本
		canvas.drawText(startText, startTextX, startTextY, textPaint);

		// 绘制结束时间文本
		canvas.drawText(endText, endTextX, endTextY, textPaint);
		canvas.restore();

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height makes room for the bar, the marker, the label and a margin of 20 mapped
		// units.
		setMeasuredDimension(
				widthMeasureSpec,
				progressRect.height()
						+ getTriangleTop()
						+ 	 textRect.height()
						+
						(int) getMapedSize(20));

	}

	public boolean isRecording() {
		return recordEngine != null && recordEngine.isRecording();
	}

	// ──────────────────────────────────────────────────
	// :::::: P L A Y I N G :::::::::::::::::::::::::::::
	// ──────────────────────────────────────────────────

	public void play(String path) {

		if (playerEngine != null) {

			if (playerEngine.isPlaying()) {
				System.out.println("player engine is playing");
				playerEngine.stop();
			}
			reset();
			playerEngine.open(path);
			// Bumping count makes an earlier thread's gen stale, so its posted progress and end
			// callback are ignored.
			count++;
			playerEngine.play();
			System.out.println("call playerEngine.play()");
			if (playThread != null && playThread.isAlive()) {
				this.playThread.interrupt();
			}
			System.out.println("start thread...");
			playThread = new Thread(playingTask);
			playThread.start();
		}
	}

	public void setOnPlayEndListner(SoundPlayer.OnPlayEndListener onPlayEndListener) {
		this.onPlayEndListener = onPlayEndListener;
	}

	private Thread playThread;
	int count = 0;
	private Runnable playingTask = new Runnable() {

		@Override
		public void run() {
			// Captures the generation that this thread belongs to.
			final int gen = count;

			// The loop exits once play() has replaced playThread, when this thread is interrupted,
			// or when the player stops.
			while (Thread.currentThread().getId() == playThread.getId()
					&& !Thread.currentThread().isInterrupted()) {

				if (playerEngine == null)
					break;

				long current = playerEngine.getCurrentPlaying();

				System.out.println("current:"
						+ playerEngine.getCurrentPlaying());

				// Clamps progress at max, so the bar never draws past its end.
				if (current >= max) {
					current = max;
				}

				postProgress(current, gen);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					e.printStackTrace();
					break;
				}

				if (!playerEngine.isPlaying()) {
					break;
				}
			}

			// On normal end and on interrupt alike, the bar snaps to full and the text to max
			// before the end listener is posted, unless a later play() has replaced this thread.
			if (!Thread.currentThread().isInterrupted()) {
				postProgress(max, gen);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				postProgress(max, gen);
			}

			if (onPlayEndListener != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Fires only if no newer play() started while the post was pending.
						if (gen == count)
							onPlayEndListener.onPlayEnd();
					}
				});
			}
		}
	};

	/**
	 * Runs on the UI thread through post(). Example: with gen 3 posted but count already at 4, the
	 * update is dropped.
	 */
	private void postProgress(final long current, final int gen) {
		post(new Runnable() {

			@Override
			public void run() {
				if (gen != count)
					return;
				currentMoved = (int) (progressRect.width() * current / max);
				text = generateText(current);
				update();
				invalidate();
			}
		});
	}

	/**
	 * Interrupting the thread still lets it post the full bar and the end listener, unless a newer
	 * play() has started since.
	 */
	public void stopPlaying() {
		if (playThread != null && playThread.isAlive()) {
			this.playThread.interrupt();
		}
		if (this.playerEngine != null) {
			this.playerEngine.stop();
		}
	}

	public boolean hasDataSource() {
		// A duration of zero is read as meaning no source has been opened.
		return playerEngine != null && playerEngine.getDuration() != 0;
	}

	public boolean isPlaying() {
		return playerEngine == null ? false : playerEngine.isPlaying();
	}

}
