/*
 * Draws a fork bitmap centred over the image and animates it after mark is called. The runnable r
 * moves the left clip edge from the full width down to 0 in steps of 8 pixels, so the fork appears
 * sweeping from right to left. It then holds for about 500 ms before hiding the fork again. Attach
 * and detach callbacks pause the animation and resume it, and reload or release the bitmap.
 */
package com.lanravio.alliance.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;

import com.lanravio.alliance.R;
import com.lanravio.alliance.util.ImageUtils;

public class ForkImageView extends RemoteImageView {
    /**
     * -1 means the fork is not drawn. Any value of 0 or more is the left edge of the visible part.
     */
    private int clipWidth = -1;
    private Bitmap fork;
    private Rect forkRect = new Rect();
    
    private Handler handler;
    Runnable r = new Runnable() {
        @Override
        public void run() {
            // Example: with a width of 200, the steps are 192, 184 and so on down to 8. Then 0 is
            // reached and held for 500 ms, and -1 hides the fork.
            if(clipWidth == 0) {
                clipWidth = -1;
                invalidate();
            } else {
            	int nTemp = clipWidth - 8;
                if(nTemp <= 0) {
                	clipWidth = 0;
                    handler.postDelayed(this, 500);
                } else {
                    clipWidth = nTemp;
                    handler.postDelayed(this, 10);
                }
                invalidate();
            }
        }
    };
    
    
    public ForkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle); 
    }

    public ForkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ForkImageView(Context context){
    	super(context);  
    }

    @Override
    public void init() {
        super.init();
        fork = ImageUtils.decodeFromResources(getContext(), 
                R.drawable.ic_fork);
        handler = new Handler();
    }
    
    public void mark() {
        // Starting at the full width means nothing is visible at first.
        clipWidth = getWidth();
        handler.postDelayed(r, 10);
    }
    
    @SuppressLint("DrawAllocation")
	@Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sized from dimension resources and centred. If the view is smaller than the fork, the
        // offsets clamp to 0 and the fork sits at the top-left.
        forkRect = new Rect(0, 0,
        		(int)getResources().getDimension(R.dimen.w141),
                (int)getResources().getDimension(R.dimen.h105));
        
        int diffW = Math.max(0, getWidth() - forkRect.width());
        int diffH = Math.max(0, getHeight() - forkRect.height());
        forkRect.offset(diffW / 2, diffH / 2);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(clipWidth >= 0) {
            canvas.save();
            
            // Draw fork
            canvas.clipRect(clipWidth, 0, getWidth(), getBottom());
            canvas.drawBitmap(fork, null, forkRect, null);
            
            canvas.restore();
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        // The bitmap was recycled on detach, so it is decoded again. An animation that was still
        // running resumes from its saved clipWidth.
        super.onAttachedToWindow();
        if(fork == null) {
            fork = ImageUtils.decodeFromResources(getContext(), 
                    R.drawable.ic_fork);
        }
        if(clipWidth >= 0) {
            handler.removeCallbacks(r);
            handler.postDelayed(r, 10);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the callback stops the animation. clipWidth is kept so that a later attach can
        // resume it.
        handler.removeCallbacks(r);
        if(fork != null) {
            fork.recycle();
            fork = null;
        }
    }
}
