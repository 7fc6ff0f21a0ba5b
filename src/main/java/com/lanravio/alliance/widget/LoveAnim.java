/*
 * An animated view that shows a sixteen-frame sequence built from eight asset images. init loads
 * the images, sizes them with getMapedSize, and maps them onto frame indices in textures and
 * textureLayouts. startAnim resets the frame state and starts a worker thread. The worker steps
 * currentFrame forward, moves some layout rects in place, and calls postInvalidate. onDraw picks
 * what to paint from currentFrame. When the worker stops, it posts the end callback to the
 * inherited handler. Every layout pass calls startAnim, so each layout restarts the sequence.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LoveAnim extends AnimView {
	/**
	 * The worker loop ends once currentFrame reaches this value, so frames 0 to 15 are played.
	 */
	public static final int FRAME_NUMBER = 16;
	/**
	 * Keyed by frame index, not by asset index. The same Bitmap can sit under several keys: asset
	 * 0 is at 0 and 15, and asset 2 is at 2 through 6. Frame 11 has no entry, and frames 10 and 12
	 * reuse keys 7 to 9 through drawText.
	 */
	private SparseArray<Bitmap> textures = new SparseArray<Bitmap>();
	private SparseArray<Rect> textureLayouts = new SparseArray<Rect>();
	private int screenWidth;
	private int screenHeight;
	/**
	 * The worker thread writes this and onDraw reads it on the UI thread, which is why it is
	 * volatile.
	 */
	private volatile int currentFrame;
	/**
	 * The resting place of the frame-1 image, with its top at centerY + offset. startAnim copies
	 * it to rebuild layouts 1, 13 and 14 after the worker has moved them.
	 */
	private Rect girlLayout;
	/**
	 * The worker replaces this whole rect rather than changing it, and drawGirl reads it on the UI
	 * thread.
	 */
	private volatile Rect loveLayout;
	private Thread updateThread;
	private Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public LoveAnim(Context context) {
		super(context);
		init();
	}

	public LoveAnim(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoveAnim(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The view's fixed size: 640 for height and 450 for width, both passed through
		// getMapedSize.
		screenHeight = (int) getMapedSize(640);
		screenWidth = (int) getMapedSize(450);

		List<String> resourceList = new ArrayList<String>();
		resourceList.add("square/love/0.png");
		resourceList.add("square/love/1.png");
		resourceList.add("square/love/2.png");
		resourceList.add("square/love/3.png");
		resourceList.add("square/love/4.png");
		resourceList.add("square/love/5.png");
		resourceList.add("square/love/6.png");
		resourceList.add("square/love/7.png");

		try {
			Bitmap[] bmpArray = new Bitmap[resourceList.size()];
			// read bitmap
			for (int i = 0; i < resourceList.size(); i++) {
				InputStream is = getResources().getAssets().open(resourceList.get(i));
				Bitmap b = decodeFromStream(is, 0, 0);
				bmpArray[i] = b;
			}

			int centerX = screenWidth / 2;
			int centerY = screenHeight / 2;

			// The vertical shift shared by all textures. Every rect starts with its bottom at
			// centerY + offset, and assets 3 to 5 move up by the same amount so their bottom sits
			// at centerY.
			int offset = (int) getMapedSize(100);

			for (int i = 0; i < bmpArray.length; i++) {

				int textureWidth = (int) getMapedSize(bmpArray[i].getWidth());
				int textureHeight = (int) getMapedSize(bmpArray[i].getHeight());

				// Each texture is centred horizontally. For example, if screenWidth maps to 450
				// and the texture width to 128, then left = 225 - 64 = 161.
				int left = centerX - textureWidth / 2;
				int bottom = centerY + offset;

				Rect rect = new Rect(left, bottom - textureHeight, left + textureWidth, bottom);

				// Asset 0 serves as both the first and last frame, and drawGirl also draws it as
				// the box over the sliding image.
				if (i == 0) {
					textures.put(0, bmpArray[i]);
					textureLayouts.put(0, rect);

					textures.put(15, bmpArray[i]);
					textureLayouts.put(15, rect);

				} else if (i == 1) {
					textures.put(1, bmpArray[i]);
					// Moves this rect down by its own height so that it starts fully below the
					// box's bottom line, where the clip in drawGirl hides it.
					rect.offset(0, textureHeight);
					girlLayout = new Rect(rect.left, rect.top, rect.right, rect.bottom);
					textureLayouts.put(1, rect);

				} else if (i == 2) {
					// Frame 2 shows asset 2 at a smaller size, and frames 3 to 6 show it at full
					// size. onDraw rotates frames 4 and 5.
					Rect small = zoom(rect, 0.43292683f);
					textureLayouts.put(2, small);
					textureLayouts.put(3, rect);
					textureLayouts.put(4, rect);
					textureLayouts.put(5, rect);
					textureLayouts.put(6, rect);

					textures.put(2, bmpArray[i]);
					textures.put(3, bmpArray[i]);
					textures.put(4, bmpArray[i]);
					textures.put(5, bmpArray[i]);
					textures.put(6, bmpArray[i]);

				} else if (i == 3) {
					rect.offset(0, -offset);
					textureLayouts.put(7, rect);
					textures.put(7, bmpArray[i]);

				} else if (i == 4) {
					rect.offset(0, -offset);
					textureLayouts.put(8, rect);
					textures.put(8, bmpArray[i]);

				} else if (i == 5) {
					rect.offset(0, -offset);
					textureLayouts.put(9, rect);
					textures.put(9, bmpArray[i]);

				} else if (i == 6) {
					// Layouts 13 and 14 set here are replaced on every startAnim, so only their
					// textures matter.
					textureLayouts.put(13, rect);
					textures.put(13, bmpArray[i]);
				} else if (i == 7) {
					textureLayouts.put(14, rect);
					textures.put(14, bmpArray[i]);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void startAnim() {
		if (updateThread != null) {
			updateThread.interrupt();
		}
		// Resets the shared state the worker changes: the frame index, the love rect, and layouts
		// 1, 13 and 14, which the worker offsets in place.
		currentFrame = 0;
		loveLayout = new Rect();
		textureLayouts.put(1, new Rect(girlLayout.left, girlLayout.top, girlLayout.right, girlLayout.bottom));
		// Frames 13 and 14 start one girl-height above girlLayout, which is where the frame-1
		// slide leaves the image.
		textureLayouts.put(13, new Rect(girlLayout.left, girlLayout.top - girlLayout.height(), girlLayout.right, girlLayout.bottom - girlLayout.height()));
		textureLayouts.put(14, new Rect(girlLayout.left, girlLayout.top - girlLayout.height(), girlLayout.right, girlLayout.bottom - girlLayout.height()));

		updateThread = new Thread(updateRunable);
		updateThread.start();
	}

	private Runnable updateRunable = new Runnable() {

		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				if (currentFrame >= FRAME_NUMBER) {
					break;
				}

				postInvalidate();
				// Frame 1 slides the image up by its full height in steps of at most 40%. With a
				// height of 100 the steps are 40, 40 and 20, and each step is followed by a 500 ms
				// sleep.
				if (currentFrame == 1) {

					Rect current = textureLayouts.get(currentFrame);

					int top = current.top;
					int stepLen = (current.bottom - current.top) * 4 / 10;
					try {

						int loveRight = (int) (current.left + getMapedSize(30));
						int loveTop = (int) (current.top - getMapedSize(10));
						Rect love = new Rect(loveRight - (int) getMapedSize(128), loveTop, loveRight, loveTop + (int) getMapedSize(101));

						// The love rect grows across the three steps: zoom 0.38, then zoom 0.68,
						// then the unscaled rect once rate reaches 0.98.
						float rate = 0.38f;

						int startPos = current.bottom;
						while (current.bottom > top) {
							// The step is the smaller of stepLen and the distance left, so the
							// last step lands exactly on top and the loop ends.
							int len = top - current.bottom < -stepLen ? -stepLen : top - current.bottom;
							current.offset(0, len);

							Rect next;
							if (rate < 0.7f) {
								next = zoom(love, rate);
								rate += 0.3f;
							} else {
								next = love;
							}

							// Moves the love rect up by the same total distance the image has
							// risen since startPos. On the last step this changes love itself, not
							// a zoomed copy.
							next.offset(0, current.bottom - startPos);
							loveLayout = next;

							postInvalidate();
							Thread.sleep(500);
						}

						currentFrame++;

					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}

				} else if (currentFrame == 13) {
					try {

						Rect current = textureLayouts.get(currentFrame);

						int bottom = current.bottom;
						int stepLen = (current.bottom - current.top) * 1 / 10;

						Rect love = new Rect(loveLayout.left, loveLayout.top, loveLayout.right, loveLayout.bottom);
						// The love rect is cleared for the first three steps and reappears on step
						// 4 at zoom 0.3, moved down by the distance the image has dropped.
						loveLayout = new Rect();

						int startPos = current.top;

						SparseArray<Integer> stepList = new SparseArray<Integer>();
						stepList.put(1, stepLen);
						stepList.put(2, stepLen * 1);
						stepList.put(3, stepLen * 2);
						stepList.put(4, stepLen * 3);

						int i = 0;
						while (i++ < 4) {
							int len = stepList.get(i);
							current.offset(0, bottom - current.top > len ? len : bottom - current.top);

							if (i == 4) {
								Rect shown = zoom(love, 0.3f);
								shown.offset(0, current.top - startPos);
								loveLayout = shown;
							}

							postInvalidate();

							Thread.sleep(400);

							// After the first step the frame moves to 14, and layout 14 is
							// replaced by the same moving rect, so the remaining steps are drawn
							// as frame 14. The increment after the loop then moves to 15.
							if (currentFrame == 13) {
								currentFrame++;
								textureLayouts.put(currentFrame, current);
								continue;
							}
						}

						currentFrame++;

					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				} else {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
					currentFrame++;
				}
			}

			// Posted whether the sequence finished or was interrupted; it runs unless startAnim has
			// since replaced this worker.
			final Thread worker = Thread.currentThread();
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (onAnimEndListener != null && worker == updateThread) {
						onAnimEndListener.onAnimEnd(LoveAnim.this);
					}
				}
			});
		}
	};

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Any layout pass interrupts the running worker and starts the sequence again from frame
		// 0.
		startAnim();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		switch (currentFrame) {
		case 1:
		case 13:
		case 14: {
			// While the image slides, frames 1, 13 and 14 draw it clipped, with the box and the
			// love image on top.
			drawGirl(canvas);
			break;
		}
		case 4: {
			canvas.save();
			canvas.rotate(30, textureLayouts.get(currentFrame).centerX(), textureLayouts.get(currentFrame).centerY());
			canvas.drawBitmap(textures.get(currentFrame), null, textureLayouts.get(currentFrame), null);
			canvas.restore();
			break;
		}

		case 5: {
			canvas.save();
			canvas.rotate(-30, textureLayouts.get(currentFrame).centerX(), textureLayouts.get(currentFrame).centerY());
			canvas.drawBitmap(textures.get(currentFrame), null, textureLayouts.get(currentFrame), null);
			canvas.restore();
			break;
		}

		case 7:
		case 8:
		case 9: {
			canvas.drawBitmap(textures.get(currentFrame), null, textureLayouts.get(currentFrame), null);
			break;
		}

		// Frames 10 and 12 draw the three images from frames 7 to 9 together, each with its own
		// shift.
		case 10:
		case 12: {

			drawText(canvas);
			break;
		}

		case 0:
		case 2:
		case 3:
		case 6:
		case 15: {
			canvas.drawBitmap(textures.get(currentFrame), null, textureLayouts.get(currentFrame), null);
			break;
		}
		}
	}

	private void drawGirl(Canvas canvas) {
		// draw girl
		canvas.save();
		// Only the part of the image above girlLayout.top is visible, so the image seems to rise
		// out of the box drawn after it.
		canvas.clipRect(0, 0, screenWidth, girlLayout.top);
		Rect layout = textureLayouts.get(currentFrame);
		canvas.drawBitmap(textures.get(currentFrame), null, layout, null);
		canvas.restore();

		Bitmap box = textures.get(0);
		Rect boxLayout = textureLayouts.get(0);
		canvas.drawBitmap(box, null, boxLayout, null);

		// draw love
		canvas.save();
		// The love image is asset 2, drawn rotated -32 degrees about its own centre. When
		// loveLayout is empty, nothing shows.
		canvas.rotate(-32, loveLayout.centerX(), loveLayout.centerY());
		canvas.drawBitmap(textures.get(2), null, loveLayout, null);
		canvas.restore();
	}

	private void drawText(Canvas canvas) {
		canvas.save();
		// Shifts frame 7 left and up and frame 8 right and up, both by amounts passed through
		// getMapedSize. Frame 9 stays in place.
		canvas.translate(getMapedSize(-110), getMapedSize(-20));
		canvas.drawBitmap(textures.get(7), null, textureLayouts.get(7), defaultPaint);
		canvas.restore();

		canvas.save();
		canvas.translate(getMapedSize(110), getMapedSize(-40));
		canvas.drawBitmap(textures.get(8), null, textureLayouts.get(8), defaultPaint);
		canvas.restore();

		canvas.drawBitmap(textures.get(9), null, textureLayouts.get(9), defaultPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Reports a fixed size from screenWidth and screenHeight and does not use the specs passed
		// in.
		setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching clears textures, so reattaching loads the images and layouts again.
		if (textures.size() == 0) {
			init();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (textures != null) {
			for (int i = 0; i < textures.size(); i++) {
				Bitmap texture = textures.valueAt(i);
				// Several keys point to the same Bitmap, so the isRecycled check skips the copies
				// that were already recycled.
				if (!texture.isRecycled()) {
					texture.recycle();
				}
			}
			textures.clear();
		}

		if (updateThread != null) {
			updateThread.interrupt();
		}
	}
}
