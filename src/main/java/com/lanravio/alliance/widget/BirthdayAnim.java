/*
 * Plays a full-screen birthday scene made of four sprite groups: a cake that grows in place, a
 * gift and balloons that rise while zig-zagging, and bunting that falls. Textures load from assets
 * in the constructor. onLayout records the view size, builds the sprites from it and starts a
 * worker thread. That thread updates every sprite about every 10 ms and requests redraws, while
 * onDraw paints the same sprites on the UI thread. When none of the four groups is alive, the end
 * listener is posted through the handler and the loop exits.
 */
package com.lanravio.alliance.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

public class BirthdayAnim extends AnimView{
	
	/**
	 * Indexed by asset order: 0 is the cake, 1 to 3 are bunting, 4 is the gift and 5 to 7 are
	 * balloons. Left null if any asset fails to open.
	 */
	private Bitmap[] textures ;
	
	private Thread updateThread ;

	private Rect screenLayout;

	/**
	 * Set by onLayout. Sprites read these values when built and when testing whether they are on
	 * screen, so they must be set before initSprite.
	 */
	private int screenHeight;

	private int screenWidth;

	private Sprite cake,gift;
	
	private BuntingList buntingList;
	
	private BalloonList balloonList;
	
	private Random rands = new Random();
	
	/**
	 * Animation loop that runs off the UI thread. On each tick it advances every sprite, then
	 * either ends or requests a redraw and sleeps about 10 ms.
	 */
	private Runnable updateRunable = new Runnable() {
		@Override
		public void run() {
			while(!Thread.currentThread().isInterrupted()){
				cake.update();
				gift.update();
				buntingList.update();
				balloonList.update();
				
				// All four groups start off screen, so at first only the cake's 40 growth ticks
				// keep this test from passing. Once it passes, the listener runs on the handler's
				// thread instead of this worker.
				if(!cake.isAlive() 
				&& !gift.isAlive() 
				&& !buntingList.isAlive
				&& !balloonList.isAlive){
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (onAnimEndListener != null) {
								onAnimEndListener.onAnimEnd(BirthdayAnim.this);
							}
						}
					});
					break;
				}
				
				// Uses postInvalidate because this is the worker thread; onDraw then reads the
				// sprites on the UI thread.
				BirthdayAnim.this.postInvalidate();
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				};
			}
		}
	};

	public BirthdayAnim(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BirthdayAnim(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BirthdayAnim(Context context) {
		super(context);
		init();
	}
	
	/**
	 * The order of this list fixes the texture indices that the sprite classes use.
	 */
	private void init(){
		screenLayout = new Rect(0, 0, 0, 0);
		
		List<String> resourceList = new ArrayList<String>();
		resourceList.add("square/birthday/0.png");
		resourceList.add("square/birthday/1.png");
		resourceList.add("square/birthday/2.png");
		resourceList.add("square/birthday/3.png");
		resourceList.add("square/birthday/4.png");
		resourceList.add("square/birthday/5.png");
		resourceList.add("square/birthday/6.png");
		resourceList.add("square/birthday/7.png");
		
		try {
			Bitmap[] bmpArray = new Bitmap[resourceList.size()];
			for (int i = 0; i < resourceList.size(); i++) {
				Bitmap b = decodeFromStream(getResources().getAssets().open(resourceList.get(i)),0,0);
				bmpArray[i] = b;
			}
			textures = bmpArray;
		} catch (Exception exception) {
		}
	}
	
	/**
	 * The sprite constructors read textures and the screen size, so init and a layout pass must
	 * come first.
	 */
	private void initSprite(){
		cake = new Cake();
		gift = new Gift();
		buntingList = new BuntingList();
		balloonList = new BalloonList();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		cake.draw(canvas);
		gift.draw(canvas);
		buntingList.draw(canvas);
		balloonList.draw(canvas);
	}
	
	/**
	 * 开始动画
	 */
	public void startAnim(){
		// Stops and waits for any running loop before resetting, so two threads never move the
		// sprites at once. Requires initSprite to have run.
		if (updateThread != null) {
			updateThread.interrupt();
			try {
				updateThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		cake.reset();
		gift.reset();
		buntingList.reset();
		balloonList.reset();
		
		updateThread = new Thread(updateRunable);
		updateThread.start();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Runs on every layout pass: it rebuilds all sprites and restarts the loop, so any relayout
	 * starts the animation over.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		screenHeight = getHeight();
		screenWidth = getWidth();
		
		screenLayout.right = screenWidth;
		screenLayout.bottom = screenHeight;
				
		initSprite();
		startAnim();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Recycles the shared textures and interrupts the loop without waiting for it to stop.
		if (textures != null) {
			for (Bitmap bitmap : textures) {
				bitmap.recycle();
			}
		}
		
		if (updateThread != null) {
			updateThread.interrupt();
		}
	}
	
	/**
	 * Shared shape of each animated element and each group container. update is called from the
	 * worker thread, draw from onDraw.
	 */
	public abstract class Sprite {
		public abstract void update();
		public abstract void draw(Canvas canvas);
		public abstract void reset();
		public abstract void release();
		public abstract boolean isAlive();
	}
	
	public class Cake extends Sprite{
		
		private float rate;
		
		private Bitmap texture;
		
		private Rect layout;
		
		public Cake() {
			rate = 0.2f;
			texture = textures[0];
			int height = (int) getMapedSize(texture.getHeight());
			int width = (int) getMapedSize(texture.getWidth());
			layout = centerLayout(screenWidth,screenHeight,width, height );
		}

		@Override
		public void update() {
			// Grows 0.02 per tick and is clamped at 1.0, so reaching full size takes 0.8 / 0.02 =
			// 40 ticks; isAlive turns false at 1.0.
			if (rate < 1.0f) {
				rate += 0.02;
				if (rate > 1.0f) {
					rate = 1.0f;
				}
			}
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.save();
			// Scales about the layout centre so the cake grows in place from 20% of its size.
			canvas.scale(rate, rate, layout.centerX(), layout.centerY());
			canvas.drawBitmap(texture , null, layout, defaultPaint);			
			canvas.restore();
		}

		@Override
		public void reset() {
			rate = 0.2f;
		}

		@Override
		public void release() {}

		@Override
		public boolean isAlive() {
			return rate<1.0f;
		}
		
	}
	
	public class Gift extends Sprite{
		
		private Bitmap texture;
		
		private Rect textureLayout;
		
		private int textureHeight;
		
		private int textureWidth;
		
		private int xOff;
		
		private int yOff;
		
		private int xDiff;

		public Gift() {
			init();
		}
		
		private void init(){
			// k lies in [1, 4/3), so the rise speed 6 * k truncates to 6 or 7 px per tick upward.
			// The sideways speed is a fixed 6.
			float k = (float) (1f + Math.random()/3);
			xDiff = 6;
			xOff = xDiff;
			yOff = -(int) (xDiff * k);
			
			texture = textures[4];

			textureWidth = (int) getMapedSize(texture.getWidth());
			textureHeight = (int) getMapedSize(texture.getHeight());
			
			// The gift starts fully below the screen, with its top at least 300 px past the bottom
			// edge. Its left edge sits a scaled 150 to under 250 right of centre.
			int bottom = screenHeight + textureHeight + 300
					+ rands.nextInt((int) getMapedSize(200));
			int left = (int) (screenWidth / 2
					+ getMapedSize(150)
					+ rands.nextInt((int) getMapedSize(100)));
			
			textureLayout = new Rect(left, bottom
					- textureHeight, left + textureWidth, bottom );
		}
		
		@Override
		public void update() {
			// Reverses sideways direction within a scaled 5 px of either edge, so the gift
			// zig-zags as it rises.
			if (textureLayout.left < getMapedSize(5)) {
				xOff = xDiff;
			}else if(textureLayout.right > screenWidth - getMapedSize(5)){
				xOff = -xDiff;
			}
			
			textureLayout.offset(xOff, yOff);
		}

		@Override
		public void draw(Canvas canvas) {
			if (appeared()) {
				canvas.drawBitmap(texture, null , textureLayout, null);				
			}
		}

		/**
		 * True while any part of the rect overlaps the screen. isAlive reuses this test, so it is
		 * false both before the gift rises into view and after it leaves the top.
		 */
		private boolean appeared() {
			return textureLayout.bottom > 0
					&& textureLayout.top < screenHeight
					&& textureLayout.right > 0
					&& textureLayout.left < screenWidth;
		}

		@Override
		public void reset() {
			init();
		}

		@Override
		public void release() {}

		@Override
		public boolean isAlive() {
			return appeared();
		}
		
	}
	
	/**
	 * Falling bunting laid out as a grid of 20 rows stacked upward above the screen. Each cell
	 * holds one piece with a random offset and a random texture from 1 to 3.
	 */
	public class BuntingList extends Sprite{

		private ArrayList<Bunting> buntings;
		
		private boolean isAlive;
		
		private int textureHeight;
		
		private int textureWidth;
		
		public BuntingList() {
			buntings = new ArrayList<BirthdayAnim.Bunting>();
			textureHeight = (int) getMapedSize(textures[1].getHeight());
			textureWidth = (int) getMapedSize(textures[1].getWidth());
			init();
		}
		
		private void init(){
			isAlive = true;
			int column;
			// Uses 5 or 6 columns. Each cell is screenWidth / column wide and two texture heights
			// tall.
			if (rands.nextBoolean()) {
				column = 5;
			}else{
				column = 6;
			}	
			int w = screenWidth / column;
			int h = textureHeight * 2;
			int edge = -(int) getMapedSize(5);
			// edge is negative, so a piece may start a scaled 5 px before its cell. Example: with
			// w = 180 and a 40 px texture, rendWidth = 180 - 40 + 5 = 145, so left runs from j*180
			// - 5 to j*180 + 139 and the right edge stays inside the cell. rendHeight works the
			// same way, so even the first row starts fully above the screen.
			int rendWidth = w  - textureWidth - edge;
			int rendHeight = h - textureHeight - edge;
			
			int t = -h;
			int line = 20;
			for (int l = line; l>0; l--) {
				for (int j = 0; j < column; j++) {
					int wMin = j * w + edge;
					int hMin = t + edge;
					
					int left =  wMin + rands.nextInt(rendWidth);
					int top = hMin +  rands.nextInt(rendHeight);
					
					Bitmap texture;
					
					switch (rands.nextInt(3)) {
					case 0:
						texture = textures[1];
						break;
					case 1:
						texture = textures[2];
						break;
					default:
						texture = textures[3];
						break;
					}
					
					Bunting bunting = new Bunting(texture, new Rect(left, top, left + textureWidth, top + textureHeight));
					buntings.add(bunting);
				}
				t-= h;
			}
		}

		@Override
		public void update() {
			// Advances every piece and records whether any is still on screen. Pieces are kept
			// after they leave, so the list size is fixed until reset.
			ListIterator<Bunting> listIterator = buntings.listIterator();
			boolean isAlive = false;
			while (listIterator.hasNext()) {
				Bunting bunting = listIterator.next();
				bunting.update();
				if (bunting.isAlive()) {
					isAlive = true;
				}
			}
			
			this.isAlive = isAlive;
		}

		@Override
		public void draw(Canvas canvas) {
			for (Bunting bunting : buntings) {
				bunting.draw(canvas);
			}
		}

		@Override
		public void reset() {
			// Clears first so that init replaces the 100 or 120 pieces rather than adding to them.
			buntings.clear();
			init();
		}

		@Override
		public void release() {
		}

		@Override
		public boolean isAlive() {
			return isAlive;
		}
	}
	
	/**
	 * Builds four balloons: blue left of centre, yellow right of centre, a second yellow further
	 * left of the blue one, and red right of the first yellow.
	 */
	public class BalloonList extends Sprite{

		private ArrayList<Balloon> balloonList;
		
		private boolean isAlive;

		public BalloonList() {
			balloonList  = new ArrayList<BirthdayAnim.Balloon>();
			init();
		}
		
		private void init(){
			isAlive = true;
			
			Bitmap blueBalloonBmp = textures[5];
			Bitmap yellowBalloonBmp= textures[6]; 
			Bitmap redBalloonBmp= textures[7];
			
			int blueBalloonHeight = (int) getMapedSize(blueBalloonBmp.getHeight());
			int blueBalloonWidth = (int) getMapedSize(blueBalloonBmp.getWidth());
			
			int yellowBalloonHeight = (int) getMapedSize(yellowBalloonBmp.getHeight());
			int yellowBalloonWidth = (int) getMapedSize(yellowBalloonBmp.getWidth());
			
			int redBalloonHeight = (int) getMapedSize(redBalloonBmp.getHeight());
			int redBalloonWidth = (int) getMapedSize(redBalloonBmp.getWidth());
			
			// Each balloon's top lands between screenHeight and a scaled 200 below it, so all
			// balloons start just off the bottom edge.
			int blueBalloonTop = screenHeight + blueBalloonHeight + rands.nextInt((int) getMapedSize(200));
			int blueBalloonLeft = (int)(screenWidth / 2 - getMapedSize(150) - rands.nextInt((int) getMapedSize(100)));
			Rect blueBalloonLayout = new Rect(blueBalloonLeft, blueBalloonTop - blueBalloonHeight, blueBalloonLeft + blueBalloonWidth, blueBalloonTop);
			
			int yellowBalloonTop = screenHeight + yellowBalloonHeight + rands.nextInt((int) getMapedSize(200));
			int yellowBalloonLeft = (int)(screenWidth / 2 + getMapedSize(150) + rands.nextInt((int) getMapedSize(100)));
			Rect yellowBalloonLayout = new Rect(yellowBalloonLeft, yellowBalloonTop - yellowBalloonHeight, yellowBalloonLeft + yellowBalloonWidth, yellowBalloonTop);
			
			balloonList.add(new Balloon(blueBalloonBmp, blueBalloonLayout));
			balloonList.add(new Balloon(yellowBalloonBmp, yellowBalloonLayout));
			
			int yellowBalloonTop2 = screenHeight + yellowBalloonHeight + rands.nextInt((int) getMapedSize(200));
			// nextInt(100) gives 0 to 99, so the second yellow starts a scaled 51 to 150 px left
			// of the blue one's left edge.
			int yellowBalloonLeft2 = (int)(blueBalloonLeft - getMapedSize(150-rands.nextInt(100)));
			Rect yellowBalloonLayout2 = new Rect(yellowBalloonLeft2, yellowBalloonTop2 - yellowBalloonHeight, yellowBalloonLeft2 + yellowBalloonWidth, yellowBalloonTop2);
			
			balloonList.add(new Balloon(yellowBalloonBmp, yellowBalloonLayout2));
			
			int redBalloonTop = screenHeight + redBalloonHeight + rands.nextInt((int) getMapedSize(200));
			// Red starts a scaled 150 to 249 px right of the first yellow's right edge.
			int redBalloonLeft = (int)(yellowBalloonLayout.right + getMapedSize(rands.nextInt(100)+150));
			Rect redBalloonLayout = new Rect(redBalloonLeft, redBalloonTop - redBalloonHeight, redBalloonLeft + redBalloonWidth, redBalloonTop);
			
			balloonList.add(new Balloon(redBalloonBmp, redBalloonLayout));
			
			
		}

		@Override
		public void draw(Canvas canvas) {
			for (Balloon balloon : balloonList) {
				balloon.draw(canvas);
			}
		}

		@Override
		public void update() {
			// The group stays alive while any balloon overlaps the screen; balloons are never
			// removed.
			boolean isAlive = false; 
			for (Balloon balloon : balloonList) {
				balloon.update();
				if (balloon.isAlive())
					isAlive = true;
			}
			
			this.isAlive = isAlive;
		}

		@Override
		public void reset() {
			balloonList.clear();
			init();
		}

		@Override
		public void release() {
		}

		@Override
		public boolean isAlive() {
			return isAlive;
		}
		
	}
	
	/**
	 * A single piece that falls 8 px per tick with a fixed random drift of -2 to 2 px. Its reset
	 * does nothing because the group rebuilds pieces instead.
	 */
	public class Bunting extends  Sprite{

		private Bitmap texture;
		
		private Rect textureLayout;
		
		private int xOff;
		
		public Bunting(Bitmap texture,Rect textureLayout) {
			this.texture = texture;
			this.textureLayout = textureLayout;
			xOff = rands.nextInt(5)-2;
		}
		
		@Override
		public void update() {
			textureLayout.offset(xOff, 8);
		}

		@Override
		public void draw(Canvas canvas) {
			if (appeared()) {
				canvas.drawBitmap(texture, null, textureLayout, null);
			}
		}
		
		private boolean appeared(){
			return textureLayout.bottom > 0 
				    && textureLayout.top < screenHeight 
				    && textureLayout.right > 0
				    && textureLayout.left < screenWidth;
		}

		@Override
		public void reset() {
		}

		@Override
		public void release() {
		}

		@Override
		public boolean isAlive() {
			return appeared();
		}
		
	}
	
	public class Balloon extends Sprite{
		
		private int xOff , yOff;
		
		private int xDiff ;
		
		private Bitmap texture;
		
		private Rect textureLayout;
		
		public Balloon(Bitmap texture,Rect textureLayout) {
			this.texture = texture;
			this.textureLayout = textureLayout;
			// k lies in [1, 4/3), so the rise speed 7 * k truncates to 7, 8 or 9 px per tick. The
			// sideways speed is 7.
			float k = (float) (1f + Math.random()/3);
			xDiff = 7;
			xOff = xDiff;
			yOff = -(int) (xDiff * k);
		}
		
		public int getXOff() {
			return xOff;
		}

		public void setXOff(int xOff) {
			this.xOff = xOff;
		}

		@Override
		public void update() {
			// Bounces between scaled 60 px margins, which are wider than the gift's 5 px.
			if (textureLayout.left < getMapedSize(60) ) {
				xOff = xDiff;
			}else if(textureLayout.right > screenWidth - getMapedSize(60) ){
				xOff = -xDiff;
			}
			
			textureLayout.offset(xOff, yOff);
		}

		@Override
		public void draw(Canvas canvas) {
			if (appeared()) {
				canvas.drawBitmap(texture, null, textureLayout, null);
			}
		}
		
		private boolean appeared(){
			return textureLayout.bottom > 0 
				    && textureLayout.top < screenHeight 
				    && textureLayout.right > 0
				    && textureLayout.left < screenWidth;
		}

		@Override
		public void reset() {}

		@Override
		public void release() {}

		@Override
		public boolean isAlive() {
			return appeared();
		}
		
	}
}
