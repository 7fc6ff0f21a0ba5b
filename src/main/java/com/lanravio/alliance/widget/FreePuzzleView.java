/*
 * Keeps a TokenList of FreeCells, draws them bottom first under a shared offset, and edits the
 * selected cell (the token) by touch. Each gesture starts by hit-testing the cells from the top
 * down, making the hit cell the token or clearing the token, and saving the token's matrix. Each
 * later move builds a fresh matrix from that saved one plus the whole change since the gesture
 * began. The TokenList exposes this view and its Activity and redraws the view when its contents
 * or its token change.
 */
package com.lanravio.alliance.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Photo collage: draws its FreeCells in list order. A touch picks the topmost cell hit as the
 * token; the token's rotate handle turns and scales it, a drag moves it (unless fixed), two
 * fingers pinch and turn it, and a tap without moving clicks it.
 */
public class FreePuzzleView extends View {

	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ROTATE = 2;
	private static final int MODE_ZOOM = 3;

	private final TokenList tokenList = new TokenList();
	private Bitmap deleteBitmap, rotateBitmap, editBitmap;
	/**
	 * Shift applied to the canvas when drawing and subtracted from touch points, so cells work in
	 * unshifted coordinates.
	 */
	private float offsetX, offsetY;
	private float savedOffsetX, savedOffsetY;

	private int mode = MODE_NONE;
	private boolean moved;
	private final PointF down = new PointF();
	private float startDistance, startAngle;
	private final PointF mid = new PointF();
	private final int touchSlop;

	public FreePuzzleView(Context context) {
		this(context, null);
	}

	public FreePuzzleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public TokenList getTokenList() {
		return tokenList;
	}

	public Bitmap getDeleteBitmap() {
		if (deleteBitmap == null) {
			// Handle icons are built on first request and then cached; each one is 32 dp square.
			deleteBitmap = makeIcon("\u00D7", 0xffe84545);
		}
		return deleteBitmap;
	}

	public Bitmap getRotateBitmap() {
		if (rotateBitmap == null) {
			rotateBitmap = makeIcon("\u21BB", 0xff3a8ee6);
		}
		return rotateBitmap;
	}

	public Bitmap getEditBitmap() {
		if (editBitmap == null) {
			editBitmap = makeIcon("\u270E", 0xff3ab26b);
		}
		return editBitmap;
	}

	/** A round handle icon with a symbol on it. */
	private Bitmap makeIcon(String symbol, int color) {
		int size = (int) (32 * getResources().getDisplayMetrics().density);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(size * 0.6f);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Subtracting half of ascent plus descent centers the glyph vertically: an ascent of −20
		// and a descent of 5 put the baseline 7.5 px below the center.
		canvas.drawText(symbol, size / 2f, size / 2f - (fm.ascent + fm.descent) / 2, paint);
		return bitmap;
	}

	/** Adds a sticker in the middle of the view as the token. */
	public void addBitmap(Bitmap bitmap) {
		FreeCell cell = new FreeCell(tokenList, bitmap);
		// Before the first layout the size is 0, so the cell goes to (0,0); onSizeChanged then
		// recenters any cell whose isTranslateToCenter returns true.
		cell.translateToCenter(getWidth() / 2, getHeight() / 2);
		tokenList.add(cell);
		tokenList.setTokenCell(cell);
	}

	/** Adds a text cell in the middle of the view as the token. */
	public FreeCell addText(String text) {
		FreeCell cell = new FreeCell(tokenList, text);
		cell.translateToCenter(getWidth() / 2, getHeight() / 2);
		tokenList.add(cell);
		tokenList.setTokenCell(cell);
		return cell;
	}

	/** Drops the view offset (e.g. while the view is captured); restoreOffset puts it back. */
	public void clearOffset() {
		// Only one level is saved: a second clearOffset before restoreOffset saves 0.
		savedOffsetX = offsetX;
		savedOffsetY = offsetY;
		offsetX = 0;
		offsetY = 0;
	}

	public void restoreOffset() {
		offsetX = savedOffsetX;
		offsetY = savedOffsetY;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the first sizing, from 0×0, recenters cells; later size changes leave them where
		// they are.
		if (oldw == 0 && oldh == 0) {
			for (FreeCell cell : tokenList) {
				if (cell.isTranslateToCenter()) {
					cell.translateToCenter(w / 2, h / 2);
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = canvas.save();
		canvas.translate(offsetX, offsetY);
		// Iterates over a copy, so a change to the list while drawing cannot break the loop.
		for (FreeCell cell : new ArrayList<FreeCell>(tokenList)) {
			// Each cell draws between its own save and restore, so canvas changes made by one cell
			// do not reach the next.
			int cellCount = canvas.save();
			cell.draw(canvas);
			canvas.restoreToCount(cellCount);
		}
		canvas.restoreToCount(count);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX() - offsetX;
		float y = event.getY() - offsetY;
		FreeCell token = tokenList.getToken();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			moved = false;
			mode = MODE_NONE;
			down.set(x, y);
			// Each down picks the token anew, so a touch on empty space clears it.
			token = null;
			ArrayList<FreeCell> cells = new ArrayList<FreeCell>(tokenList);
			// The last cell is drawn on top, so the search runs backwards and takes the first hit.
			for (int i = cells.size() - 1; i >= 0; i--) {
				if (cells.get(i).touchIn(new PointF(x, y), MotionEvent.ACTION_DOWN)) {
					token = cells.get(i);
					break;
				}
			}
			tokenList.setTokenCell(token);
			if (token != null) {
				token.saveMatrixState();
				// The rotate handle is checked before dragging. A token whose isMoveable is false
				// gets no mode, but a tap can still click it.
				if (token.isMoveable() && token.getRotateRectF().contains(x, y)) {
					mode = MODE_ROTATE;
				} else if (token.isMoveable()) {
					mode = MODE_DRAG;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger switches to zoom and sets moved, so the lift never counts as a
			// click. The pinch center is fixed at the start, in cell coordinates.
			if (token != null && token.isMoveable() && event.getPointerCount() >= 2) {
				mode = MODE_ZOOM;
				moved = true;
				startDistance = distance(event);
				startAngle = angle(event);
				mid.set((event.getX(0) + event.getX(1)) / 2 - offsetX, (event.getY(0) + event.getY(1)) / 2 - offsetY);
				token.saveMatrixState();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (mode == MODE_ZOOM) {
				// After a finger lifts out of a pinch the mode stays NONE, so the remaining finger
				// does nothing until a new gesture starts.
				mode = MODE_NONE;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement within touchSlop is not a move, so a slightly shaky tap still counts as a
			// click.
			if (!moved && Math.hypot(x - down.x, y - down.y) > touchSlop) {
				moved = true;
			}
			if (token == null || !moved) {
				break;
			}
			// Starts from the saved matrix on every move and applies the whole change since down,
			// not the change since the last event.
			Matrix m = new Matrix(token.getSaveMatrix());
			if (mode == MODE_DRAG) {
				m.postTranslate(x - down.x, y - down.y);
			} else if (mode == MODE_ROTATE) {
				PointF c = token.getCenter(token.getSaveMatrix());
				float from = (float) Math.hypot(down.x - c.x, down.y - c.y);
				// Scale is the ratio of the current distance from the center to the distance at
				// down: 50 px growing to 100 px doubles the size. A down exactly on the center
				// keeps the scale at 1.
				float scale = from == 0 ? 1 : (float) Math.hypot(x - c.x, y - c.y) / from;
				float degrees = (float) Math.toDegrees(Math.atan2(y - c.y, x - c.x) - Math.atan2(down.y - c.y, down.x - c.x));
				m.postScale(scale, scale, c.x, c.y);
				m.postRotate(degrees, c.x, c.y);
			} else if (mode == MODE_ZOOM && event.getPointerCount() >= 2 && startDistance > 0) {
				// Fingers moving from 200 px apart to 300 px apart give a scale of 1.5 about the
				// starting midpoint, plus the change in the angle between the fingers.
				float scale = distance(event) / startDistance;
				m.postScale(scale, scale, mid.x, mid.y);
				m.postRotate(angle(event) - startAngle, mid.x, mid.y);
			} else {
				break;
			}
			token.setMatrix(m);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && token != null) {
				// A click needs no movement past the slop and no second finger.
				token.notifyOnClick();
			}
			mode = MODE_NONE;
			break;
		case MotionEvent.ACTION_CANCEL:
			mode = MODE_NONE;
			break;
		}
		// Every event triggers a redraw and is consumed, even when no cell was hit, so this view
		// receives the whole gesture.
		invalidate();
		return true;
	}

	private static float distance(MotionEvent e) {
		return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
	}

	private static float angle(MotionEvent e) {
		return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
	}

	/**
	 * The cells of this view, bottom first, and the current token. Changes redraw the view.
	 */
	public class TokenList extends ArrayList<FreeCell> {
		private static final long serialVersionUID = 1L;
		private FreeCell token;

		public FreePuzzleView getOwner() {
			return FreePuzzleView.this;
		}

		public Activity getContext() {
			// The cast requires the view to be built with an Activity context; any other context
			// throws ClassCastException.
			return (Activity) FreePuzzleView.this.getContext();
		}

		public FreeCell getToken() {
			return token;
		}

		public void setTokenCell(FreeCell cell) {
			token = cell;
			// setTokenCell uses invalidate, which needs the UI thread; the list changes below use
			// postInvalidate, which may be called from any thread.
			invalidate();
		}

		public boolean isToken(FreeCell cell) {
			return cell != null && cell == token;
		}

		@Override
		public boolean add(FreeCell cell) {
			boolean added = super.add(cell);
			postInvalidate();
			return added;
		}

		@Override
		public void add(int index, FreeCell cell) {
			super.add(index, cell);
			postInvalidate();
		}

		@Override
		public boolean addAll(Collection<? extends FreeCell> cells) {
			boolean added = super.addAll(cells);
			postInvalidate();
			return added;
		}

		@Override
		public FreeCell remove(int index) {
			FreeCell cell = super.remove(index);
			// Removing the token clears it, so getToken does not return a cell that is no longer
			// in the list.
			if (cell == token) {
				token = null;
			}
			postInvalidate();
			return cell;
		}

		@Override
		public boolean remove(Object o) {
			boolean removed = super.remove(o);
			// The check is by identity, so the token is cleared only when o is that same object.
			if (o == token) {
				token = null;
			}
			postInvalidate();
			return removed;
		}

		@Override
		public void clear() {
			super.clear();
			token = null;
			postInvalidate();
		}
	}
}
