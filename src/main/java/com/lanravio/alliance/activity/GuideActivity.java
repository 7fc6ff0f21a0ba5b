/*
 * Runs a walkthrough of five full-screen images in a ViewPager, with a numbered dot that slides
 * along a line to the current page. An open button appears only on the last page. Page changes
 * drive the dot animation and send delayed handler messages that show or hide the button. Pre-draw
 * listeners keep the dot and line widths current for the slide offset. Tapping open checks the
 * stored first_start flag to decide between opening login and just closing.
 */
package com.lanravio.alliance.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.GuidePagerAdapter;
import com.lanravio.alliance.db.UserHabitsStorage;
import com.lanravio.alliance.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 向导页的activity
 */
public class GuideActivity extends Activity {

	/**
	 * Message codes for the handler: show the open button, or hide it.
	 */
	private final static  int TO_THE_END = 0;
	private final static int LEAVE_FROM_END = 1;
	
	 private  int[] ids = {
			R.drawable.welcome_guid1,
			R.drawable.welcome_guid2,
			R.drawable.welcome_guid3,
			R.drawable.welcome_guid4,
			R.drawable.welcome_guid5,
	};
	private List<View> guides = new ArrayList<View>();
	private Button curDot;
	private Button open;
	private ViewPager pager;
	private ImageView line;
	
	private int widthBtn;
	private int widthLine;
	private int curPos = 0;
	private ViewTreeObserver.OnPreDrawListener dotPreDrawListener;
	private ViewTreeObserver.OnPreDrawListener linePreDrawListener;
	
	/**
	 * Button visibility changes go through delayed messages, so the button appears 500 ms after
	 * the pager reaches the last page and disappears 100 ms after it leaves.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == TO_THE_END) {
				open.setVisibility(View.VISIBLE);
			} else if (msg.what == LEAVE_FROM_END) {
				open.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome_guid);
		
		// One ImageView per drawable id, so the page count always equals ids.length.
		for(int i = 0; i < ids.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(ids[i]);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			iv.setLayoutParams(params);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			guides.add(iv);
		}
		curDot = (Button) findViewById(R.id.cur_dot);
		open = (Button) findViewById(R.id.open);
		line = (ImageView) findViewById(R.id.imag_line);
		open.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserHabitsStorage storage = new UserHabitsStorage(GuideActivity.this);
				boolean isFirst = storage.getTrueBoolean("first_start");
				
				// On a first start, login opens and the flag is stored as false, so later launches
				// of this screen only close it.
				if(isFirst) {
					Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
					startActivity(intent);
					GuideActivity.this.finish();
					storage.put("first_start", false);
				} else {
					GuideActivity.this.finish();
				}
				
			}
		});
		
		// Widths are read on every pre-draw; before the first draw they are 0, and a slide would
		// not move the dot.
		curDot.getViewTreeObserver().addOnPreDrawListener(dotPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				widthBtn = curDot.getWidth();
				return true;
			}
		});
		
		line.getViewTreeObserver().addOnPreDrawListener(linePreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				widthLine = line.getWidth();
				return true;
			}
		});
		
		GuidePagerAdapter adapter = new GuidePagerAdapter(guides);
		pager = (ViewPager) findViewById(R.id.contentPager);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				moveCursorTo(position);
				
				// 当position到达最后位置时，handler启动send方法等待来执行OPEN按钮的动作事件
				if(position == ids.length -1) {
					handler.sendEmptyMessageDelayed(TO_THE_END, 500);
				} else if(curPos == ids.length - 1) {
					
					// When the pager leaves the last page, a pending show message is dropped
					// first, so swiping away within 500 ms does not bring the button up on another
					// page.
					handler.removeMessages(TO_THE_END);
					handler.sendEmptyMessageDelayed(LEAVE_FROM_END, 100);
				}
				// Updated only after moveCursorTo has used the old value as the animation's start.
				curPos = position;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
	}
	/**
	 * 移动提示玮点的位置，并改变成正确的文字
	 * @param position 移动到的位置
	 */
	private void moveCursorTo(int position) {
		// Each page step moves the dot by one dot width plus one line width; for example, with 20
		// px and 30 px, going from page 1 to page 2 slides from 50 to 100 px.
		TranslateAnimation anim = new TranslateAnimation(
				(widthBtn + widthLine) * curPos, (widthBtn + widthLine)* position, 0, 0);
		anim.setDuration(300);
		// Keeps the dot drawn at its end offset, since the animation does not move the view's
		// layout position.
		anim.setFillAfter(true);
		curDot.startAnimation(anim);
		curDot.setTextColor(Color.WHITE);
		curDot.setText((position + 1) +"");
		
	}
	
	public static void launcher(Context mContext) {
		Intent intent = new Intent(mContext, GuideActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		if(guides != null && !guides.isEmpty()) {
			guides.clear();
			guides = null;
		}
		
		pager.removeAllViews();
		open.setOnClickListener(null);
		curDot.getViewTreeObserver().removeOnPreDrawListener(dotPreDrawListener);
		line.getViewTreeObserver().removeOnPreDrawListener(linePreDrawListener);
		
		// Clears queued messages before open is set to null, so a delayed show or hide never runs
		// against the released button.
		handler.removeCallbacksAndMessages(null);
		curDot = null;
		open = null;
		line = null;
		handler = null;
		
		setContentView(R.layout.activity_empty);
		Logger.i("GuideActivity", "onDestory()");
		super.onDestroy();
	}
	
}
