/*
 * Base view for full-screen overlay animations and the static entry point that shows them.
 * Subclasses size artwork with getMapedSize, which scales lengths by display height against a
 * 1280-pixel reference, and place it with centerLayout and zoom. show() first removes any
 * decor-view child carrying android.R.id.custom, then adds the new animation under that id. The
 * listener it installs removes the overlay again when the animation reports its end.
 */
package com.lanravio.alliance.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.InputStream;

public class AnimView extends View{

	public static final int LIKE_YOU = 1,LOVE_YOU = 2,BIRTHDAY = 3;  
	
	protected Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG |  
            Paint.FILTER_BITMAP_FLAG);  
	
	private int displayHeight;
	
	/**
	 * Bound to the thread that creates the view; subclasses post to it to get back onto that
	 * thread from a worker thread.
	 */
	protected Handler handler = new Handler();
	
	protected OnAnimEndListener onAnimEndListener;
	
	public AnimView(Context context) {
		super(context);
		displayHeight	= getResources().getDisplayMetrics().heightPixels;
	}

	public AnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		displayHeight	= getResources().getDisplayMetrics().heightPixels;
	}
	
	public AnimView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		displayHeight	= getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * Example: 100 on a 1920-pixel-high display gives 100 * 1920 / 1280 = 150.
	 */
	public float getMapedSize(float size){
		float rate = 1280f;
		float mapedSize = size * displayHeight / rate;
		return mapedSize;
	}
	
	/**
	 * Centres a width x height rect in a centerWidth x centerHeight area. Example: 200x100 in
	 * 1080x1920 gives left 440 and top 910, so the rect is (440, 910, 640, 1010).
	 */
	protected Rect centerLayout(int centerWidth,int centerHeight,int width,int height){
		int left = centerWidth / 2 - width / 2;
		int top = centerHeight / 2 - height / 2;
		Rect layout = new Rect(left, top , width + left, height + top);
		return layout;
	}
	
	/**
	 * Scales rect about its own centre. Example: (0, 0, 100, 50) at rate 2 becomes (-50, -25, 150,
	 * 75). The int casts truncate toward zero.
	 */
	protected Rect zoom(Rect rect ,float rate) {
		float width = rect.width() * rate;
		float height = rect.height() * rate;
		float left = rect.centerX() - width / 2;
		float top = rect.centerY() - height / 2;
		Rect tmpRect = new Rect((int)left, (int)top , (int)(width + left), (int)(height + top));
		return tmpRect;
	}
	
	public OnAnimEndListener getOnAnimEndListener() {
		return onAnimEndListener;
	}

	public void setOnAnimEndListener(OnAnimEndListener onAnimEndListener) {
		this.onAnimEndListener = onAnimEndListener;
	}

	public static Bitmap decodeFromStream(InputStream is,int reqWidth,int reqHeight){  
        Bitmap bm = BitmapFactory.decodeStream(is);  
        return bm;  
    }  
    
    public interface OnAnimEndListener{
    	void onAnimEnd(AnimView view);
    }
    
    public static void show(final Activity context,int type){
    	final int viewId = android.R.id.custom;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		final ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();
		
		// Runs before the type check, so an unknown type still clears the old overlay and then
		// shows nothing.
		forceDimissAll(context);
		
		// BirthdayAnim is added to the decor view directly, while the other types sit in a wrapper
		// FrameLayout, so for them the wrapper is what gets removed.
		OnAnimEndListener onAnimEndListener = new OnAnimEndListener() {
			@Override
			public void onAnimEnd(AnimView view) {
				if (view instanceof BirthdayAnim) {
					rootView.removeView(view);
				}else{
					rootView.removeView((View) view.getParent());
				}
				rootView.setTag(null);
			}
		};
		
		View addView = null; 
		
		switch (type) {
		case AnimView.LIKE_YOU:{
			FrameLayout lay = new FrameLayout(context);
			FrameLayout.LayoutParams paramsView = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
			// The wrapper fills the screen and centres the wrap-content animation inside it.
			paramsView.gravity = Gravity.CENTER;
			LikeAnim likeAnim = new LikeAnim(context);
			likeAnim.setOnAnimEndListener(onAnimEndListener );
			lay.addView(likeAnim,paramsView);
			addView = lay;
		}
			break;
		case AnimView.LOVE_YOU:{
			FrameLayout lay = new FrameLayout(context);
			FrameLayout.LayoutParams paramsView = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
			paramsView.gravity = Gravity.CENTER;
			LoveAnim loveAnim = new LoveAnim(context);
			loveAnim.setOnAnimEndListener(onAnimEndListener );
			lay.addView(loveAnim,paramsView);
			addView = lay;
			}
			break;
		case AnimView.BIRTHDAY:{
			BirthdayAnim birthdayAnim = new BirthdayAnim(context);
			birthdayAnim.setOnAnimEndListener(onAnimEndListener );
			addView = birthdayAnim;
		}
			break;
		default:
			break;
		}
		
		if (addView != null) {
			addView.setId(viewId );
			rootView.addView(addView, params);
		}
	}
	
	public static void forceDimissAll(Activity context) {
		final int viewId = android.R.id.custom;
		ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();
		View addedView = rootView.findViewById(viewId);
		if (addedView != null) {
			rootView.removeView(addedView);
		}
	}
}
