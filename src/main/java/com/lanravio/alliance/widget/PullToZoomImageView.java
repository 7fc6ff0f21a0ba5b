/*
 * Image view inside a PullToZoomScrollView that stretches downward when dragged while the scroll
 * view is at its top, scaling the image about its horizontal center, and springs back on release.
 * Touch events set startY, currentY and moved. updateLayout posts the new bottom and height to the
 * handler's thread, and SmoothSlidingTask shrinks the offset to 0 from a background thread through
 * the same method. The first layout records the bounds and aspect ratio that later resizes and
 * crops are measured against.
 */
package com.lanravio.alliance.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

public class PullToZoomImageView extends RemoteImageView {
    
    /** 保持控件内容的初始显示区域坐标点 **/
    private Rect origalDisplayRect;
    /** 保持控件的初始区域坐标点 **/
    private Rect origalLayoutRect;
    /** 保持控件原始宽高比例 **/
    private float aspact;
    
    /** 控件内容当前的显示区域坐标点 **/
    private Rect displayRect;
    /**
     * True while a downward drag that began with the scroll view at its top is being tracked.
     */
    private boolean pressed = false;
    private int startY;
    private int currentY;
    /**
     * Created on the constructing thread, normally the UI thread, so posted layout changes run
     * there even when the sliding thread calls updateLayout.
     */
    private Handler handler = new Handler();
    
    private int moved = 0;
    private PullToZoomScrollView parent;
    
    Thread smoothSlidingThread;

    public PullToZoomImageView(Context context) {
        super(context);
        aspact = 0;
        pressed = false;
    }

    public PullToZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        aspact = 0;
        pressed = false;
    }
    
    public PullToZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        aspact = 0;
        pressed = false;
    }
    
    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
    }
    
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	ViewParent parentView = getParent();
    	// Registers with the nearest enclosing PullToZoomScrollView; with none, parent stays null
    	// and every touch counts as scroll position 0.
    	while(parentView != null) {
    		if(parentView instanceof PullToZoomScrollView) {
    			PullToZoomScrollView psv = (PullToZoomScrollView) parentView;
    			psv.setImageView(this);
    			parent = psv;
    			break;
    		}
    		parentView = parentView.getParent();
    	}
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
    	// Recorded only on the first layout, so the size changes made by dragging do not shift the
    	// reference size or aspect.
    	if(origalDisplayRect == null) {
    		origalDisplayRect = new Rect(0, 0, getWidth(), getHeight());
    		displayRect = origalDisplayRect;
    		aspact = (float)getWidth() / getHeight();
    	}
    	if(origalLayoutRect == null) {
    		origalLayoutRect = new Rect(getLeft(), getTop(), getRight(), getBottom());
    	}
    }
    
    @SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) {
        if(getDrawable() instanceof BitmapDrawable) {
        	BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
        	if(bitmapDrawable != null) {
        		Bitmap bitmap = bitmapDrawable.getBitmap();
        		Rect src = null;
        		
        		float bmpAspect = (float)bitmap.getWidth() / (float)bitmap.getHeight();
        		// Center-crops the bitmap to the view's original aspect: a 400x200 view (aspect 2)
        		// with a 1000x400 bitmap (aspect 2.5) gets dstW 800 and dstL 100, so source
        		// columns 100 to 900 are drawn into displayRect.
        		if(bmpAspect > aspact) {
        			int bmpW = bitmap.getWidth(),
        				dstW = Math.round(bitmap.getHeight() * aspact);
        			int dstL = Math.max(0, (bmpW - dstW) / 2);
        			src = new Rect(dstL, 0, dstL + dstW, bitmap.getHeight());
        		}
        		else {
        			int bmpH = bitmap.getHeight(),
        				dstH = Math.round(bitmap.getWidth() / aspact);
        			int dstT = Math.max(0, (bmpH - dstH) / 2);
        			src = new Rect(0, dstT, bitmap.getWidth(), dstT + dstH);
        		}
        		if(bitmap != null) {
        			canvas.drawBitmap(bitmap, src, displayRect, null);
        		}
        	}
        }
    }
    
    /**
     * 更新大小
     * @param moved 变化大小
     */
    private void updateLayout(final int moved) {
    	handler.post(new Runnable() {
			
			@Override
			public void run() {
				// The bottom edge moves by moved, and the layout params height is set to match so
				// the next layout pass keeps the stretched size.
				layout(getLeft(), getTop(), getRight(), origalLayoutRect.bottom + moved);
				ViewGroup.LayoutParams params = getLayoutParams();
				params.height = origalLayoutRect.height() + moved;
				setLayoutParams(params);
				if(moved > 0) {
					displayRect  = caculateDisplayRect(origalDisplayRect, moved);
				}
				else {
					resetDisplay();
				}
				invalidate();
			}
		});
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
		processTouchEvent(event);
        return super.onTouchEvent(event);
    }
    
    public boolean processTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int scrolled = 0;
			if(parent != null) {
				scrolled = parent.getScrollY();
			}
			// A drag starts only when the scroll view is at its top; otherwise the gesture is left
			// to scrolling.
			if(scrolled == 0) {
				startY = (int) event.getY();
				if(smoothSlidingThread != null) {
					smoothSlidingThread.interrupt();
				}
				resetDisplay();
				pressed = true;
			}
			else {
				pressed = false;
			}
			

			break;
		case MotionEvent.ACTION_MOVE:
			int scrolled0 = 0;
			if(parent != null) {
				scrolled0 = parent.getScrollY();
			}
			// Picks up a drag that began while scrolled once the scroll view reaches its top,
			// taking the current finger position as the start.
			if(!pressed && scrolled0 == 0) {
				startY = (int) event.getY();
				if(smoothSlidingThread != null) {
					smoothSlidingThread.interrupt();
				}
				resetDisplay();
				pressed = true;
			} else {
				currentY = (int) event.getY();
				if(pressed) {
					// Applies a third of the downward distance and clamps upward movement to 0: a
					// 90-pixel pull gives moved 30.
					moved = Math.max(0, currentY - startY) / 3;
					if(moved < 0) {
						pressed = false;
					}
					updateLayout(moved);
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			pressed = false;
			// A stretched view springs back from the last offset; moved is cleared, so getMoved
			// reports 0 afterwards.
			if(moved > 0) {
				smoothSlidingThread = new SmoothSlidingTask(moved);
				smoothSlidingThread.start();
				moved = 0;
			}
			else {
				resetDisplay();
			}
			break;
		}
		if(currentY >= startY)
			return true;
		else
			return false;
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
		if(smoothSlidingThread != null && smoothSlidingThread.isAlive()) {
			smoothSlidingThread.interrupt();
			smoothSlidingThread = null;
		}
    }
   
	public int getMoved() {
		return moved;
	}
    
	private void resetDisplay() {
		layout(origalLayoutRect.left, origalLayoutRect.top, origalLayoutRect.right, origalLayoutRect.bottom);
		displayRect = new Rect(origalDisplayRect.left, origalDisplayRect.top, origalDisplayRect.right, origalDisplayRect.bottom);
	}

	/**
	 * Keeps the top, extends the bottom and widens by the same factor about the center: a 400x200
	 * rect with moved 50 scales by 1.25, giving left -50 and right 450.
	 */
	private Rect caculateDisplayRect(Rect origal,  int moved) {
		Rect displayRect;
		int dstT = origal.top, dstB = origal.bottom + moved;
		int dstH = dstB - dstT;
		float scal = (float) dstH / origal.height();
		float tagRadiusW = origal.width() / 2 * scal;
		int dstL = Math.round(origal.centerX() - tagRadiusW);
		int dstR = Math.round(origal.centerX() + tagRadiusW);
		displayRect = new Rect(dstL, dstT, dstR, dstB);
		if(displayRect.width() < origal.width() || displayRect.height() < origal.height()) {
			displayRect = origal;
		}
		return displayRect;
	}
    
    class SmoothSlidingTask extends Thread {
    	
    	private boolean done = false;
    	private int	moved;
    	
    	private int smoothSpeed = 25;
    	
		public SmoothSlidingTask(int moved) {
			super();
			this.moved = moved;
		}

		@Override
		public void run() {
			// Moved 45 gives (1 + sqrt(361)) / 2 = 10, then steps 10, 9, 8, 7, 6, 5 reach 0 in six
			// updates 8 ms apart; the step stops shrinking at 3.
			float speed = (float) (1 + Math.sqrt(8 * moved + 1)) / 2;
			smoothSpeed = (int) speed;
			while (!done && moved > 0) {
				int curSpeed = Math.min(smoothSpeed, moved);
				if (smoothSpeed > 3) {
					smoothSpeed--;
				}
				moved -= curSpeed;
				updateLayout(moved);
				try {
					Thread.sleep(8);
				} catch (InterruptedException e) {
					e.printStackTrace();
					if (done) {
						break;
					}
				}
			}
		}
		
		/**
		 * Setting done ends the loop at its next check, even when the interrupt arrives during
		 * sleep and is caught.
		 */
		public void interrupt() {
			super.interrupt();
			done = true;
		}
    }

    
}
