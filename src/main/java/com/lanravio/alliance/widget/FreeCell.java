/*
 * Models one movable item on a puzzle canvas, either a bitmap or wrapped text, whose placement is
 * a Matrix that maps its local rectangle (0, 0, cellWidth, cellHeight) into the owner view. Every
 * setMatrix call copies the matrix and recomputes the four mapped corners plus hit rectangles for
 * the delete (top-left), rotate (bottom-right) and text-only edit (top-right) buttons, which draw,
 * touchIn and getWidth/getHeight then read. touchIn routes button presses, detects double taps and
 * tells the caller whether to take the gesture. randomAnim precomputes per-step deltas, and a
 * background thread posts fifty messages to a Handler that applies each step on top of the saved
 * matrix and redraws the owner. Visibility is membership in the shared TokenList, and hiding
 * remembers the index so showing can reinsert there.
 */
package com.lanravio.alliance.widget;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.lanravio.alliance.util.ViewUtils;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 图片块，此类为基础类
 */
public class FreeCell {
    public static final String DEFAULT_TEXT = "双击输入";

    /**
     * 行间距
     */
    private static final int TEXT_ROW_MARGIN = ViewUtils.dip2px(10);
    /**
     * Inset from the left edge for every text line in drawText; twice this value is also the base
     * horizontal padding added in setText.
     */
    private static final int TEXT_LEFT_MARGIN = ViewUtils.dip2px(4);
    /**
     * 线段绘制粗细
     */
    private static final int stroke_w = ViewUtils.dip2px(1);
    /**
     * Side length of the square icon, and of the hit area, for each corner button; each button is
     * centred on its corner.
     */
    private static final int button_w = ViewUtils.dip2px(24);
    /**
     * Two ACTION_DOWN events inside the cell body less than this many milliseconds apart count as
     * a double click in touchIn.
     */
    private static final int INTERVAL_LIMIT = 500;
    /**
     * Number of animation steps randomAnim posts; with a 20 ms sleep between posts the animation
     * lasts about one second.
     */
    private static final int REFRESH_TIMES = 50;

    /**
     * Default text size, also added to the frame width in setText as roughly one glyph of extra
     * room.
     */
    private static final int TEXT_SIZE = ViewUtils.dip2px(22);
    /**
     * Width at which setText wraps to a new line.
     */
    private static final float MAX_TEXT_FRAME_WIDTH = TEXT_SIZE * 12;
    /**
     * Starting frame height for a text cell built from a string alone; setText then adjusts it to
     * the measured lines.
     */
    private static final float TEXT_FRAME_HEIGHT = TEXT_SIZE * 2;

    /**
     * Shared by every bitmap cell, because initBitmap assigns it as the cell's paint; a change
     * made through one cell's paint applies to all of them.
     */
    public static final Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Yellow one-pixel-wide outline drawn around the selected cell.
     */
    public static final Paint stroke_paint;

    /**
     * Sits at the origin; drawIcons translates the canvas to a corner before drawing into it.
     */
    private static Rect button_rect;

    /**
     * onClickEdit comes from a touch on the edit button, onDoubleClick from two quick downs in the
     * body, and onClick from notifyOnClick.
     */
    public interface OnClickListener {
        public void onClick(FreeCell tokenCell);

        public void onClickEdit(FreeCell tokenCell);

        public void onDoubleClick(FreeCell tokenCell);
    }

    /**
     * Fired after setText or setColor, after setVisible, and after initBitmap or setBitmap.
     */
    public interface OnCellChangedListener {
        public void onTextChanged(String text, Paint paint);

        public void onCellVisibilityChanged(boolean isVisible);

        public void onBitmapChanged(Bitmap bitmap);
    }

    /**
     * Time of the last ACTION_DOWN inside the body, compared against INTERVAL_LIMIT for double
     * clicks.
     */
    private long touchStartTime;
    /**
     * Live placement of the cell; saveMatrix is a snapshot that translateToCenter and each
     * animation step build on.
     */
    private Matrix matrix = new Matrix();
    private Matrix saveMatrix = new Matrix();
    /**
     * Set by touchIn just before isTouchInArea reads it.
     */
    private PointF center;
    private Bitmap bitmap;
    /**
     * Unprocessed source that randomAnim reprocesses, while bitmap may be a processed copy of it.
     */
    private Bitmap originalBitmap;
    /**
     * Local, unscaled size of the cell; -1 until a constructor or setter fills it.
     */
    private int cellWidth = -1;
    private int cellHeight = -1;
    private long id;
    /**
     * 是否固定，为true时不可移动
     */
    private boolean fixed = false;
    /**
     * 是否可以被点击
     */
    private boolean touchable = true;
    /**
     * @see #translateToCenter(int, int)
     */
    private boolean translateToCenter = true;
    private int screenWith;
    /**
     * 文本相关
     */
    private String text;
    /**
     * Wrapped lines produced by setText, drawn from the last line upward.
     */
    private ArrayList<String> texts = new ArrayList<String>();

    private Typeface typeface = Typeface.DEFAULT;
    /**
     * Text paint for text cells; bitmap cells replace it with defaultPaint.
     */
    private Paint paint;
    /**
     * Typeface style from setTypeFace; values 2 (italic) and 3 (bold italic) get a skew and extra
     * right padding.
     */
    private int style;

    /**
     * 宽高缩放
     */
    private float xScale = 1;
    /**
     * Like xScale, this is the ratio of the display rect to the bitmap size and is applied before
     * the translation in the matrix.
     */
    private float yScale = 1;
    /**
     * 是否绘制边框
     */
    private boolean drawFrame = true;

    /**
     * Local corners as x,y pairs in the order top-left, top-right, bottom-left, bottom-right;
     * mapPoints holds the same corners after the matrix.
     */
    private float[] points;
    private float[] mapPoints;

    /**
     * For bitmap cells rectF is the layout rectangle in owner coordinates, while for text cells it
     * is shifted down by contentTop; realRect is the local bounds.
     */
    private RectF rectF, realRect;
    /**
     * Shared list of cells; membership means visible, and isToken decides whether this cell gets a
     * frame and icons.
     */
    private FreePuzzleView.TokenList tokenList;

    private OnCellChangedListener cellChangedListener;
    private OnClickListener onClickListener;

    /**
     * 当前块所在的index，用来恢复原来位置
     */
    private int index = 0;

    /**
     * Cached offsets in pixels; -1 means not computed yet.
     */
    int statusHeight = -1;
    int contentTop = -1;

    static {
        defaultPaint.setColor(Color.BLUE);
        stroke_paint = new Paint();
        stroke_paint.setAntiAlias(true);
        stroke_paint.setColor(Color.YELLOW);
        stroke_paint.setStrokeWidth(stroke_w);
        stroke_paint.setStyle(Paint.Style.STROKE);
        button_rect = new Rect(0, 0, button_w, button_w);
    }

    /**
     * Created without a looper argument, so it runs on the thread that built the cell; each
     * message's what is the step index and its obj is the float[5] from randomAnim.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Layout: [0] and [1] are per-step x and y translation, [2] the per-step scale factor,
            // [3] the per-step rotation in degrees, and [4] the final extra rotation.
            float[] parames = (float[]) msg.obj;

            // Each step starts from the matrix left by the previous step, so the scale factors and
            // rotations compound across steps.
            saveMatrixState();
            PointF center = getCenter();
            Matrix matrix = new Matrix(getSaveMatrix());
            // In integer math 50 * 7 / 10 is 35, so steps 0 to 34 scale and rotate about the
            // current centre, and steps 35 to 49 only move.
            if (msg.what < REFRESH_TIMES * 7 / 10) {
                matrix.postScale(parames[2], parames[2], center.x, center.y);
                matrix.postRotate(parames[3], center.x, center.y);
            }
            if (msg.what == REFRESH_TIMES - 1) {
                /*
                 * 最后一步旋转到目标角度
                 */
                matrix.postRotate(parames[4], center.x, center.y);
            }
            // Applied on every step, so fifty steps add up to the full translation computed in
            // randomAnim.
            matrix.postTranslate(parames[0], parames[1]);
            setMatrix(matrix);
            getTokenList().getOwner().invalidate();
        }

    };
    /**
     * Button hit areas, rebuilt by mapPoints; they start empty so nothing matches before the first
     * mapping.
     */
    private RectF delteRectF = new RectF(0, 0, 0, 0);
    private RectF editRectF = new RectF(0, 0, 0, 0);
    private RectF rotateRectF = new RectF(0, 0, 0, 0);

    /**
     * Because rectF is still null, the cell takes the bitmap's natural size at the origin.
     */
    public FreeCell(FreePuzzleView.TokenList tokenList, Bitmap bitmap) {
        init();
        this.tokenList = tokenList;
        initBitmap(bitmap);
    }

    /**
     * Scales the bitmap to fill rect and places it at rect's top-left.
     */
    public FreeCell(FreePuzzleView.TokenList tokenList, Bitmap bitmap, RectF rect) {
        init();
        this.tokenList = tokenList;
        initBitmap(bitmap, rect);
    }

    /**
     * The caller's paint replaces the one init made, and tokenList is set before setText because
     * setText needs getContentTop, which requires it.
     */
    public FreeCell(FreePuzzleView.TokenList tokenList, Paint paint, String text, RectF rect) {
        init();
        this.paint = paint;
        this.tokenList = tokenList;
        setText(text, rect);
    }

    /**
     * A cell with no bitmap or text, so draw renders only the frame and icons; it is placed by
     * translation alone, with no scaling.
     */
    public FreeCell(FreePuzzleView.TokenList tokenList, RectF rect) {
        this.tokenList = tokenList;
        init();
        cellWidth = (int) (rect.right - rect.left);
        cellHeight = (int) (rect.bottom - rect.top);
        this.rectF = rect;
        realRect = new RectF(0, 0, cellWidth, cellHeight);
        this.points = new float[] { 0, 0, cellWidth, 0, 0, cellHeight, cellWidth, cellHeight };
        mapPoints = points;
        Matrix matrix = new Matrix();
        matrix.postTranslate(rect.left, rect.top);
        setMatrix(matrix);
    }

    /**
     * Starts with zero width; setText widens and resizes the frame to fit the wrapped lines.
     */
    public FreeCell(FreePuzzleView.TokenList tokenList, String text) {
        init();
        this.tokenList = tokenList;
        setText(text, new RectF(0, 0, 0, TEXT_FRAME_HEIGHT));
    }

    public void saveMatrixState() {
        saveMatrix.set(matrix);
    }

    /**
     * Guards getContentTop, which reads the owner view through the list.
     */
    private void checkTokenList() {
        if (tokenList == null) {
            throw new NullPointerException("tokenList is required");
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Gives every cell its own black, anti-aliased text paint of the default size.
     */
    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(TEXT_SIZE);
        paint.setColor(Color.BLACK);
    }

    /**
     * Takes height before width, resizes rectF in place and scales relative to its old size, so a
     * 100-wide rect set to width 150 gets xScale 1.5. The matrix is rebuilt from scratch, so any
     * rotation is dropped. rectF must already exist.
     */
    public void setSize(int height, int width) {
        cellHeight = height;
        cellWidth = width;
        float oldWidth = rectF.width();
        float oldHeight = rectF.height();
        rectF.right = rectF.left + width;
        rectF.bottom = rectF.top + height;
        xScale = rectF.width() / oldWidth;
        yScale = rectF.height() / oldHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(xScale, yScale);
        matrix.postTranslate(rectF.left, rectF.top);
        setMatrix(matrix);
    }

    /**
     * Moves the cell by a relative offset, keeping rectF and the matrix in step.
     */
    public void setPosition(float x, float y) {
        rectF.offset(x, y);
        Matrix matrix = new Matrix();
        matrix.set(this.matrix);
        matrix.postTranslate(x, y);
        setMatrix(matrix);
    }

    public void initBitmap(Bitmap bitmap, RectF rectF) {
        this.rectF = rectF;
        initBitmap(bitmap);
    }

    /**
     * Scales the bitmap into rectF (or into its own bounds when rectF is null); for a 200x100
     * bitmap and a 100x50 rect both scales are 0.5. It resets originalBitmap, so any later
     * randomAnim processes this bitmap.
     */
    private void initBitmap(Bitmap bitmap) {
        if (this.rectF == null) {
            rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        xScale = rectF.width() / bitmap.getWidth();
        yScale = rectF.height() / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(xScale, yScale);
        matrix.postTranslate(rectF.left, rectF.top);
        setMatrix(matrix);
        cellWidth = bitmap.getWidth();
        cellHeight = bitmap.getHeight();
        this.bitmap = bitmap;
        originalBitmap = bitmap;
        realRect = new RectF(0, 0, cellWidth, cellHeight);
        this.points = new float[] { 0, 0, cellWidth, 0, 0, cellHeight, cellWidth, cellHeight };
        mapPoints = points;
        paint = defaultPaint;
        if (cellChangedListener != null) {
            cellChangedListener.onBitmapChanged(bitmap);
        }
    }

    /**
     * Swaps the bitmap while keeping the on-screen size and angle: width is the length of the top
     * edge, height the length of the right edge, and degree the angle of the top edge. Mapping an
     * empty rect through the current matrix rotated by -degree gives where the top-left corner
     * lies with the rotation undone; scaling, translating there and then rotating by degree about
     * the origin puts the corner back where it was.
     */
    public void setBitmap(Bitmap bitmap) {
        if (this.rectF == null) {
            this.rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        xScale = rectF.width() / bitmap.getWidth();
        yScale = rectF.height() / bitmap.getHeight();
        mapPoints();
        float width = (float) Math.sqrt(Math.pow(mapPoints[2] - mapPoints[0], 2) + Math.pow(mapPoints[3] - mapPoints[1], 2));
        float height = (float) Math.sqrt(Math.pow(mapPoints[6] - mapPoints[2], 2) + Math.pow(mapPoints[7] - mapPoints[3], 2));
        float degree = (float) Math.toDegrees(Math.atan2(mapPoints[3] - mapPoints[1], mapPoints[2] - mapPoints[0]));
        Matrix myMatrix = new Matrix();
        myMatrix.set(matrix);
        myMatrix.postRotate(-degree);
        RectF rectF = new RectF();
        myMatrix.mapRect(rectF);
        Matrix matrix = new Matrix();
        matrix.postScale(width / bitmap.getWidth(), height / bitmap.getHeight());
        matrix.postTranslate(rectF.left, rectF.top);
        matrix.postRotate(degree);
        setMatrix(matrix);
        cellWidth = bitmap.getWidth();
        cellHeight = bitmap.getHeight();
        this.bitmap = bitmap;
        originalBitmap = bitmap;
        this.points = new float[] { 0, 0, width, 0, 0, height, width, height };
        if (cellChangedListener != null) {
            cellChangedListener.onBitmapChanged(bitmap);
        }
    }

    public boolean isTranslateToCenter() {
        return translateToCenter;
    }

    /**
     * 是否要居中显示
     * 
     * @param translateToCenter
     */
    public void setTranslateToCenter(boolean translateToCenter) {
        this.translateToCenter = translateToCenter;
    }

    /**
     * Only swaps the paint; the wrapped lines and frame size keep the old measurements until
     * setText runs again.
     */
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * Mutates the caller's rect: it is stored shifted down by contentTop, while the matrix uses
     * the unshifted top, because drawText adds contentTop back when drawing.
     */
    public void setText(String text, RectF rect) {
        rect.top += getContentTop();
        rect.bottom += getContentTop();
        this.rectF = rect;
        Matrix matrix = new Matrix();
        matrix.postTranslate(rect.left, rect.top - getContentTop());
        setMatrix(matrix);
        setText(text);
    }

    /**
     * Wraps text greedily. Each character except the last is measured, and a line closes when the
     * remaining room is no more than the next character's width. If every glyph measured exactly
     * TEXT_SIZE, a line would close after 11 glyphs, since 12w - 11w is not greater than w. The
     * width starts from the current rect width and rises to the widest line, or to the maximum
     * once a wrap happens. Empty or null text returns early and leaves the cell unchanged.
     */
    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (rectF == null) {
            rectF = new RectF(0, 0, 0, 0);
        }

        float maxWidth = rectF.width();
        if (text == null) {
            throw new NullPointerException("text cannot be null");
        }
        if (text.length() == 0) {
            return;
        }

        this.text = text;
        float currentWidth = 0;
        texts.clear();
        int start = 0;
        int height = 0;
        for (int i = 0; i < text.length() - 1; i++) {
            float widthOfCode = paint.measureText(text, i, i + 1);
            if (MAX_TEXT_FRAME_WIDTH - currentWidth > widthOfCode) {
                currentWidth += widthOfCode;
                if (maxWidth < currentWidth) {
                    maxWidth = currentWidth;
                }
            } else {
                currentWidth = widthOfCode;
                maxWidth = MAX_TEXT_FRAME_WIDTH;
                String newText = text.substring(start, i);
                start = i;
                height += getTextHeight(newText);
                texts.add(newText);
            }
        }
        // The remainder after the last wrap becomes the final line; it includes the last
        // character, which the loop never measured.
        String newText = text.substring(start, text.length());
        texts.add(newText);
        rectF.right = rectF.left + maxWidth + TEXT_SIZE;
        int x = getTextHeight(newText);
        height += x;
        // Height is the sum of the tight ink heights of the lines plus one row margin; the frame
        // grows to fit it, or shrinks when it is more than 50 px taller.
        height += TEXT_ROW_MARGIN;
        if (rectF.height() < height) {
            rectF.bottom += height - rectF.height();
        } else if (rectF.height() > height + 50) {
            rectF.bottom -= rectF.height() - (height + 50);
        }
        // With TEXT_LEFT_MARGIN at 8 px, marginH is 16, becomes 20 for style 2 (8 >> 1 adds 4),
        // and 25 for style 3 (adds 8 + 1).
        int marginH = TEXT_LEFT_MARGIN << 1;
        /*
         * 倾斜时增加margin, 2为斜体
         */
        if (this.style == 2) {
            marginH += TEXT_LEFT_MARGIN >> 1;
        }
        /*
         * 3为粗斜体
         */
        else if (this.style == 3) {
            marginH += TEXT_LEFT_MARGIN + 1;
        }
        rectF.right += marginH;
        // The frame rect now defines the local size, and the corners are reset to match it.
        cellWidth = (int) rectF.width();
        cellHeight = (int) rectF.height();
        realRect = new RectF(0, 0, cellWidth, cellHeight);
        this.points = new float[] { 0, 0, cellWidth, 0, 0, cellHeight, cellWidth, cellHeight };
        mapPoints = points;
        if (cellChangedListener != null) {
            cellChangedListener.onTextChanged(text, paint);
        }
    }

    /**
     * Returns the live matrix; changes made to it directly are not reflected in mapPoints or the
     * button areas until mapPoints runs.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Uses tight glyph bounds, so the height depends on which characters the line contains, not
     * only on the text size.
     */
    private int getTextHeight(String newText) {
        Rect rect = new Rect();
        paint.getTextBounds(newText, 0, newText.length(), rect);
        return rect.height();
    }

    /**
     * Translates relative to the current position, so the scaled centre lands on (offsetX,
     * offsetY) only when the cell starts at the origin; for cellWidth 200, xScale 0.5 and offsetX
     * 300, transX is 250. Offsets are truncated to whole pixels.
     */
    public void translateToCenter(int offsetX, int offsetY) {
        float x = offsetX - (cellWidth * xScale) / 2;
        float y = offsetY - (cellHeight * yScale) / 2;
        int transX, transY;
        transX = (int) x;
        transY = (int) y;

        saveMatrixState();
        Matrix matrix = new Matrix(getSaveMatrix());
        matrix.postTranslate(transX, transY);
        setMatrix(matrix);
    }

    /**
     * Refreshes the corners first; a bitmap takes precedence over text, and the frame and icons
     * appear only for the list's current token while drawFrame is on.
     */
    public void draw(Canvas canvas) {
        mapPoints();
        if (bitmap != null) {
            drawBitmap(canvas);
        } else if (text != null) {
            drawText(canvas);
        }
        if (tokenList.isToken(this) && drawFrame) {
            drawFrame(canvas);
            drawIcons(canvas);
        }
    }

    /**
     * Visits top-left, top-right, bottom-right and bottom-left so the outline does not cross
     * itself.
     */
    private void drawFrame(Canvas canvas) {
        Path linePath = new Path();
        linePath.moveTo(mapPoints[0], mapPoints[1]);
        linePath.lineTo(mapPoints[2], mapPoints[3]);
        linePath.lineTo(mapPoints[6], mapPoints[7]);
        linePath.lineTo(mapPoints[4], mapPoints[5]);
        linePath.close();
        canvas.drawPath(linePath, stroke_paint);
    }

    /**
     * The icons are drawn at the same corner-centred positions that mapPoints uses for hit
     * testing; the edit icon appears only on text cells.
     */
    private void drawIcons(Canvas canvas) {
        canvas.save();
        Bitmap deleteBitmap = getTokenList().getOwner().getDeleteBitmap();
        float deleteX = mapPoints[0] - button_rect.width() / 2;
        float deleteY = mapPoints[1] - button_rect.height() / 2;
        canvas.translate(deleteX, deleteY);
        canvas.drawBitmap(deleteBitmap, null, button_rect, defaultPaint);
        canvas.restore();

        Bitmap rotateBitmap = getTokenList().getOwner().getRotateBitmap();
        float rotateX = mapPoints[6] - button_rect.width() / 2;
        float rotateY = mapPoints[7] - button_rect.height() / 2;
        canvas.save();
        canvas.translate(rotateX, rotateY);
        canvas.drawBitmap(rotateBitmap, null, button_rect, defaultPaint);
        canvas.restore();

        if (bitmap == null) {
            Bitmap editBitmap = getTokenList().getOwner().getEditBitmap();
            float editX = mapPoints[2] - button_rect.width() / 2;
            float editY = mapPoints[3] - button_rect.height() / 2;
            canvas.save();
            canvas.translate(editX, editY);
            canvas.drawBitmap(editBitmap, null, button_rect, defaultPaint);
            canvas.restore();
        }
    }

    private void drawBitmap(Canvas canvas) {
        canvas.save();
        canvas.drawBitmap(bitmap, matrix, defaultPaint);
        canvas.restore();
    }

    /**
     * Reads the top of the window's visible frame; when that is 0 it falls back to reading the
     * platform's internal status_bar_height dimension by reflection. If that fails the value stays
     * 0, and because of the <= 0 check it is looked up again on the next call.
     */
    public int getStatusHeight() {
        if (statusHeight <= 0) {
            Rect frame = new Rect();
            this.tokenList.getContext().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusHeight = frame.top;
            if (statusHeight == 0) {
                try {
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int x = Integer.parseInt(field.get(obj).toString());
                    statusHeight = this.tokenList.getContext().getResources().getDimensionPixelSize(x);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return statusHeight;
    }

    /**
     * Owner view top plus status bar height, computed once and then cached through the -1
     * sentinel.
     */
    public int getContentTop() {
        checkTokenList();
        if (contentTop == -1) {
            contentTop = tokenList.getOwner().getTop();
            contentTop += getStatusHeight();
        }
        return contentTop;
    }

    /**
     * Replaces the whole canvas matrix with the cell matrix shifted down by contentTop, then draws
     * the lines from the local bottom edge upward, one text size apart and half a row margin above
     * the bottom; restore puts the canvas matrix back.
     */
    private void drawText(Canvas canvas) {
        canvas.save();
        Matrix m = new Matrix();
        m.set(matrix);
        m.postTranslate(0, getContentTop());
        canvas.setMatrix(m);

        if (text != null) {
            float baseLine = points[5];
            for (int i = texts.size() - 1; i >= 0; i--) {
                String text = texts.get(i);
                canvas.drawText(text, points[4] + TEXT_LEFT_MARGIN, baseLine - TEXT_ROW_MARGIN / 2, paint);
                baseLine -= paint.getTextSize();
            }
        }
        canvas.restore();
    }

    public RectF getRotateRectF() {
        mapPoints();
        return rotateRectF;
    }

    /**
     * Checks in a fixed order. The rotate button returns true so the caller can start a rotate
     * gesture, the delete button removes the cell, and the edit button notifies the listener.
     * Points outside the axis-aligned bounds are then rejected. The delete and edit checks return
     * false because those actions are handled here. Buttons are tested before the bounds because
     * each button lies half outside the cell.
     */
    public boolean touchIn(PointF point, int action) {
        RectF rect = mapRectF();
        mapPoints();

        if (rotateRectF.contains(point.x, point.y)) {
            return true;
        } else if (delteRectF.contains(point.x, point.y)) {
            getTokenList().remove(this);
            return false;
        } else if (editRectF.contains(point.x, point.y)) {
            if (onClickListener != null) {
                onClickListener.onClickEdit(this);
            }
            return false;
        } else if (!rect.contains(point.x, point.y)) {
            return false;
        }
        // The centre of the bounding box serves as the reference point that isTouchInArea tests
        // the top and left edges against.
        center = new PointF();
        center.set((rect.right + rect.left) / 2, (rect.bottom + rect.top) / 2);
        boolean topTouch = isTouchInArea(point, new PointF(mapPoints[0], mapPoints[1]), new PointF(mapPoints[2], mapPoints[3]));
        boolean bottomTouch = isTouchInArea(point, new PointF(mapPoints[0], mapPoints[1]), new PointF(mapPoints[4], mapPoints[5]));
        // A down that follows the previous down within INTERVAL_LIMIT fires onDoubleClick; the
        // timestamp is updated on every down in the body, and the result follows touchable.
        if (topTouch && bottomTouch) {
            if (action == MotionEvent.ACTION_DOWN) {
                if (System.currentTimeMillis() - touchStartTime < INTERVAL_LIMIT) {
                    if (onClickListener != null) {
                        onClickListener.onDoubleClick(this);
                    }
                }
                touchStartTime = System.currentTimeMillis();
            }
            return touchable;
        }
        return false;
    }

    /**
     * Axis-aligned bounds of the transformed cell, which are larger than the cell itself when it
     * is rotated.
     */
    public RectF mapRectF() {
        RectF rect = new RectF(0, 0, cellWidth, cellHeight);
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * Horizontal distance from the top-left to the bottom-right corner, not the edge length; a
     * 100x50 cell rotated 90 degrees about its top-left corner reports 50.
     */
    public int getWidth() {
        mapPoints();
        return (int) Math.abs(mapPoints[6] - mapPoints[0]);
    }

    public int getHeight() {
        mapPoints();
        return (int) Math.abs(mapPoints[7] - mapPoints[1]);
    }

    /**
     * Maps the four local corners, stores them and returns the same fresh array. When drawFrame is
     * on it also rebuilds the button rects centred on their corners; the edit rect is updated only
     * for text cells.
     */
    public float[] mapPoints() {
        float[] matrixValues = new float[] { 0, 0, cellWidth, 0, 0, cellHeight, cellWidth, cellHeight };
        matrix.mapPoints(matrixValues);
        mapPoints = matrixValues;
        if (drawFrame) {
            int deleteWidth = button_rect.width();
            int deleteHeight = button_rect.height();
            float deleteX = mapPoints[0] - deleteWidth / 2;
            float deleteY = mapPoints[1] - deleteHeight / 2;
            delteRectF = new RectF(deleteX, deleteY, deleteWidth + deleteX, deleteHeight + deleteY);
            int rotateWidth = button_rect.width();
            int rotateHeight = button_rect.height();
            float rotateX = mapPoints[6] - rotateWidth / 2;
            float rotateY = mapPoints[7] - rotateHeight / 2;
            rotateRectF = new RectF(rotateX, rotateY, rotateWidth + rotateX, rotateHeight + rotateY);
            if (bitmap == null) {
                int editWidth = button_rect.width();
                int editHeight = button_rect.height();
                float editX = mapPoints[2] - rotateWidth / 2;
                float editY = mapPoints[3] - rotateHeight / 2;
                editRectF = new RectF(editX, editY, editWidth + editX, editHeight + editY);
            }
        }
        return matrixValues;
    }

    /**
     * 判断某个坐标是不是在矩形a中间
     */
    private boolean isTouchInArea(PointF point, PointF line1, PointF line2) {
        if ((Math.abs(line1.x - line2.x) < 0.1) || Math.abs(line1.y - line2.y) < 0.1) {
            return true;
        }
        float k1 = (line1.y - line2.y) / (line1.x - line2.x);
        float b1 = line1.y - line1.x * k1;
        float k2 = (center.y - point.y) / (center.x - point.x);
        float b2 = center.y - center.x * k2;
        if (Math.abs(k2 - k1) < 0.1) {
            return true;
        }
        PointF intersectPoint = new PointF();
        intersectPoint.x = (b2 - b1) / (k1 - k2);
        intersectPoint.y = (float) (intersectPoint.x * k1 + b1);

        double pp1 = Math.pow(point.x - center.x, 2) + Math.pow(point.y - center.y, 2);
        double pp2 = Math.pow(intersectPoint.x - center.x, 2) + Math.pow(intersectPoint.y - center.y, 2);

        return pp1 < pp2;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnCellChangedListener(OnCellChangedListener cellChangedListener) {
        this.cellChangedListener = cellChangedListener;
    }

    public String getText() {
        return text;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Styles 2 and 3 get a -0.3 horizontal skew on top of the created typeface; the frame is not
     * resized until setText runs again, which also applies the style's extra padding.
     */
    public void setTypeFace(Typeface typeface, int style) {
        this.typeface = typeface;
        this.style = style;
        Typeface newTypeface = Typeface.create(typeface, style);
        if (style == 2 || style == 3) {
            paint.setTextSkewX(-0.3f);
        } else {
            paint.setTextSkewX(0);
        }
        paint.setTypeface(newTypeface);
    }

    /**
     * Notifies with the current text, which is null for bitmap cells.
     */
    public void setColor(int color) {
        paint.setColor(color);
        if (cellChangedListener != null) {
            cellChangedListener.onTextChanged(text, paint);
        }
    }

    public Matrix getSaveMatrix() {
        return saveMatrix;
    }

    /**
     * Copies the values, so the caller may go on using its own matrix, then refreshes the corners
     * and button areas.
     */
    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        mapPoints();
    }

    public int getColor() {
        return paint.getColor();
    }

    public int getStyle() {
        return style;
    }

    public FreePuzzleView.TokenList getTokenList() {
        return tokenList;
    }

    public void setTokenList(FreePuzzleView.TokenList tokenList) {
        this.tokenList = tokenList;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public boolean isMoveable() {
        return touchable && !fixed;
    }

    /**
     * @param drawFrame the drawFrame to set
     */
    public void setDrawFrame(boolean drawFrame) {
        this.drawFrame = drawFrame;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public boolean isVisible() {
        return tokenList.contains(this);
    }

    /**
     * Hiding records the current index and removes the cell. Showing reinserts at that index while
     * the list is still longer than it and appends otherwise. For example, a cell hidden at index
     * 2 from a list of four goes back to index 2, but is appended if the list has shrunk to two.
     */
    public void setVisible(boolean visable) {
        if (!visable) {
            index = tokenList.indexOf(this);
            tokenList.remove(this);
        } else {
            /*
             * 模拟已被删除的操作，用来恢复原来数据的顺序
             */
            if (tokenList.size() > index) {
                try {
                    tokenList.add(index, this);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    tokenList.add(this);
                }
            } else {
                tokenList.add(this);
            }
        }
        if (cellChangedListener != null) {
            cellChangedListener.onCellVisibilityChanged(visable);
        }
    }

    /**
     * frame holds target x, y, width, height and final angle. Any earlier processed bitmap is
     * recycled, then originalBitmap is reprocessed. scale is the larger ratio, so the cell covers
     * the target box: a 100x50 cell aimed at 200x200 gets max(2, 4) = 4.
     */
    public void randomAnim(BitmapProcessor bitmapProcessor, final float[] frame) {
        // 先将之前内存回收
        if (bitmap != null && bitmap != originalBitmap) {
            bitmap.recycle();
            bitmap = originalBitmap;
        }
        if (bitmapProcessor != null) {
            this.bitmap = bitmapProcessor.process(originalBitmap);
        }
        this.cellWidth = bitmap.getWidth();
        this.cellHeight = bitmap.getHeight();
        float[] mapPoints = this.mapPoints();
        float width = (float) Math.sqrt(Math.pow(mapPoints[2] - mapPoints[0], 2) + Math.pow(mapPoints[3] - mapPoints[1], 2));
        float height = (float) Math.sqrt(Math.pow(mapPoints[6] - mapPoints[2], 2) + Math.pow(mapPoints[7] - mapPoints[3], 2));
        float currentDegree = (float) Math.toDegrees(Math.atan2(mapPoints[3] - mapPoints[1], mapPoints[2] - mapPoints[0]));

        float newWidth = frame[2];
        float newHeight = frame[3];
        float widthScale = newWidth / width;
        float heightScale = newHeight / height;
        float scale = Math.max(widthScale, heightScale);

        // Undoes the current rotation and applies the full scale about the centre; mapping an
        // empty rect then gives where the top-left corner would sit, and the translation is
        // measured from there.
        saveMatrixState();
        Matrix newMatrix = new Matrix();
        newMatrix.set(getSaveMatrix());
        PointF center = getCenter(newMatrix);
        newMatrix.postRotate(-currentDegree, center.x, center.y);
        newMatrix.postScale(scale, scale, center.x, center.y);
        RectF rectF = new RectF();
        newMatrix.mapRect(rectF);

        float differX = frame[0] - rectF.left;
        float differY = frame[1] - rectF.top;
        final float unitTransX = differX / REFRESH_TIMES;
        final float unitTransY = differY / REFRESH_TIMES;
        // Spreads 2520 - currentDegree degrees over 35 steps, which is 72 degrees per step from an
        // angle of 0.
        final float unitRotate = (720 * 3 + 360 - currentDegree) / (REFRESH_TIMES * 7 / 10);
        // The 35th root of scale, so 35 compounded steps multiply to the full scale; scale 4 gives
        // about 1.0404 per step.
        final float unitRate = (float) Math.pow(scale, (double) 1 / (REFRESH_TIMES * 7 / 10));

        final float[] values = new float[5];
        values[0] = unitTransX;
        values[1] = unitTransY;
        values[2] = unitRate;
        values[3] = unitRotate;
        values[4] = frame[4];
        // Posts one message every 20 ms on a background thread; all messages share the same values
        // array, and the Handler applies each one on its own thread.
        new Thread() {
            @Override
            public void run() {
                super.run();

                for (int i = 0; i < REFRESH_TIMES; i++) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.obtainMessage(i, values).sendToTarget();
                }
            }
        }.start();
    }

    public void notifyOnClick() {
        if (onClickListener != null) {
            onClickListener.onClick(this);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public RectF getRectF() {
        return rectF;
    }

    /**
     * Centre of the axis-aligned bounds of the local rect mapped through m.
     */
    public PointF getCenter(Matrix m) {
        RectF realRectF = new RectF(0, 0, cellWidth, cellHeight);
        m.mapRect(realRectF);
        return new PointF(realRectF.centerX(), realRectF.centerY());
    }

    public PointF getCenter() {
        return getCenter(matrix);
    }

}
