/*
 * Draws a fixed-size "like" animation on an AnimView. A background worker steps frameIndex through
 * four frame textures, holding each for delay ms. It then grows and shifts a flower bitmap and
 * expands a text bitmap over 21 steps of 20 ms. The worker only changes fields and calls
 * postInvalidate, so onDraw renders the current layouts on the UI thread. Every layout pass
 * restarts the run through startAnim, which interrupts the previous worker. A finishing worker
 * posts to handler and fires onAnimEndListener only if it is still updateThread. Textures are
 * recycled on detach and reloaded on reattach.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LikeAnim extends AnimView {

	/**
	 * The growth phase divides the remaining size into this many steps. Its loop runs FRAME_COUNT
	 * + 1 times, and index is clamped on the extra step.
	 */
	private static final int FRAME_COUNT = 20;

	private RectF flowerLayout = new RectF();
	private Rect textLayout = new Rect();
	/**
	 * Indexes 0 to 3 hold the frames, 4 the flower and 5 the text, loaded in that order from the
	 * asset list in init.
	 */
	private Bitmap[] textures = new Bitmap[6];
	private Rect[] textureLayouts = new Rect[4];
	private int screenWidth;
	private int screenHeight;
	private int leftPadding;
	private int topPadding;
	private float flowerHeight;
	private float flowerWidth;
	private int textWidth;
	private int textHeight;
	private int frameIndex;
	private Thread updateThread;
	/**
	 * Hold time for each of the first four frames, so that phase lasts 4 × 500 = 2000 ms.
	 */
	private long delay = 500;
	private Runnable updateRunable = new Runnable() {

		@Override
		public void run() {
			// Ends on interrupt, from startAnim or detach, or by the break after the growth phase.
			// Either way, the end callback still runs unless startAnim has since replaced this worker.
			while (!Thread.currentThread().isInterrupted()) {
				if (frameIndex < 4) {
					postInvalidate();
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
					frameIndex++;
				} else {
					float offsetX = getMapedSize(4.2F);
					float offsetY = getMapedSize(3.4F);
					// The per-step growth is the gap between the start size and the full size,
					// split evenly. For example, flowerWidth 411 gives a start side of 99 from
					// reset, so each step adds (411 − 99) / 20 = 15.6.
					float averageIncresWidth = (flowerWidth - flowerLayout
							.width()) / FRAME_COUNT;
					float averageIncresheight = (flowerHeight - flowerLayout
							.height()) / FRAME_COUNT;
					for (int i = 0; !Thread.currentThread().isInterrupted()
							&& i < FRAME_COUNT + 1; i++) {
						float width = flowerLayout.width();
						float height = flowerLayout.height();
						float widthIncreased = width + averageIncresWidth;
						float heightIncreased = height + averageIncresheight;
						// The clamp stops the extra 21st step from overshooting the full bitmap
						// size.
						if (widthIncreased > flowerWidth) {
							widthIncreased = flowerWidth;
						}
						if (heightIncreased > flowerHeight) {
							heightIncreased = flowerHeight;
						}

						// The rect grows evenly about its centre. The offset on the next lines
						// then moves it right and down by offsetX and offsetY each step.
						float widthOffset = (widthIncreased - width) / 2;
						float heightOffset = (heightIncreased - height) / 2;
						flowerLayout.left -= widthOffset;
						flowerLayout.right += widthOffset;
						flowerLayout.top -= heightOffset;
						flowerLayout.bottom += heightOffset;
						flowerLayout.offset(offsetX, offsetY);
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
						// The text rect scales by index / FRAME_COUNT in integer maths. For
						// example, textWidth 200 at index 10 gives 200 × 10 / 20 / 2 = 50, a 100
						// px wide rect centred on screenWidth / 2 + leftPadding.
						int index = i < FRAME_COUNT ? i : FRAME_COUNT;
						textLayout.left = screenWidth / 2
								- textWidth * index / FRAME_COUNT / 2
								+ leftPadding;
						textLayout.right = screenWidth / 2
								+ textWidth * index / FRAME_COUNT / 2
								+ leftPadding;
						textLayout.top = (int) (screenHeight / 5
								- (textHeight * index / FRAME_COUNT / 2)-getMapedSize(4));
						textLayout.bottom = (int) (screenHeight / 5
								+ (textHeight * index / FRAME_COUNT / 2)-getMapedSize(4));
						postInvalidate();
					}
					break;
				}
			}
			// A final 500 ms hold before the end callback. An interrupt here is caught, so the
			// callback check still runs.
			try {
			Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The posted check compares this worker with updateThread, so a run that startAnim has
			// replaced stays silent.
			final Thread worker = Thread.currentThread();
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if(onAnimEndListener!=null && worker == updateThread){
						onAnimEndListener.onAnimEnd(LikeAnim.this);
					}
				}
			});
		}
	};

	public LikeAnim(Context context) {
		super(context);
		init();
	}

	public LikeAnim(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LikeAnim(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Sizes are design units passed through getMapedSize. The negative paddings shift everything
	 * left and up. An IOException stops the loop, which leaves the later texture slots null.
	 */
	private void init() {
		leftPadding = (int) -getMapedSize(20);
		topPadding = (int) -getMapedSize(150);
		screenHeight = (int) getMapedSize(640);
		screenWidth = (int) getMapedSize(450);

		List<String> resourceList = new ArrayList<String>();
		resourceList.add("square/like/1.png");
		resourceList.add("square/like/2.png");
		resourceList.add("square/like/3.png");
		resourceList.add("square/like/4.png");
		resourceList.add("square/like/6.png");
		resourceList.add("square/like/7.png");

		try {
			for (int i = 0; i < resourceList.size(); i++) {
				Bitmap b = decodeFromStream(getResources().getAssets().open(
						resourceList.get(i)), 0, 0);
				textures[i] = b;
				int bitmapHeight = (int) getMapedSize(b.getHeight());
				int bitmapWidth = (int) getMapedSize(b.getWidth());
				// Each of the four frames is centred on the shifted middle of the view at its own
				// mapped size.
				if (i <= 3) {
					int left = screenWidth / 2 - bitmapWidth / 2 + leftPadding;
					int top = screenHeight / 2 - bitmapHeight / 2 + topPadding;
					textureLayouts[i] = new Rect(left, top, left + bitmapWidth,
							top + bitmapHeight);
				} else if (i == 4) {
					flowerHeight = (int) getMapedSize(b.getHeight());
					flowerWidth = (int) getMapedSize(b.getWidth());
				} else if (i == 5) {
					textHeight = (int) getMapedSize(b.getHeight());
					textWidth = (int) getMapedSize(b.getWidth());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		reset();
	}

	/**
	 * The flower starts as a square of side flowerWidth × 99 / 411 (99 when the width is 411),
	 * with its bottom-left corner at the mapped start point. The text rect is emptied, so no text
	 * shows until the growth phase sets it.
	 */
	private void reset() {
		float top = screenHeight - getMapedSize(108) + topPadding;
		float left = getMapedSize(105) + leftPadding;
		float hw = flowerWidth * 99 / 411;
		flowerLayout.left = left;
		flowerLayout.bottom = top;
		flowerLayout.top = top - hw;
		flowerLayout.right = left + hw;
		textLayout = new Rect();
	}

	/**
	 * frameIndex is zeroed and the old worker interrupted before the layouts are reset and a new
	 * worker started.
	 */
	public void startAnim() {
		frameIndex = 0;
		if (updateThread != null) {
			updateThread.interrupt();
		}
		reset();
		updateThread = new Thread(updateRunable);
		updateThread.start();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The animation restarts on every layout pass, changed or not.
		startAnim();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Frames past 3 keep showing texture 3. The flower and text are drawn from frame 3 on, and
		// the text rect stays empty until the growth phase.
		int index = frameIndex < 4 ? frameIndex : 3;
		canvas.drawBitmap(textures[index], null, textureLayouts[index],
				defaultPaint);
		if (frameIndex >= 3) {
			canvas.save();
			canvas.drawBitmap(textures[4], null, flowerLayout, defaultPaint);
			canvas.drawBitmap(textures[5], null, textLayout, defaultPaint);
			canvas.restore();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's specs are overridden with the fixed mapped size of 450 × 640 design units.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(
				MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Textures are reloaded only if an earlier detach recycled them.
		if (textures[0] != null && textures[0].isRecycled()) {
			init();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Recycles every texture and interrupts the worker, so the bitmaps must not be drawn again
		// until onAttachedToWindow reloads them.
		super.onDetachedFromWindow();
		if (textures != null) {
			for (Bitmap b : textures) {
				b.recycle();
			}
		}

		if (updateThread != null) {
			updateThread.interrupt();
		}
	}
}
