/*
 * Builds a grid of round color swatches in code and reports the one the user taps. The
 * three-argument constructor creates a white vertical LinearLayout holding ROW horizontal rows of
 * COLUMN ColorButtons, each tagged with its color, and this view is the click listener for every
 * swatch. onClick moves the selected state from the previous swatch to the tapped one, stores its
 * color for getColor and notifies the OnColorChangeListener. Until a swatch is tapped, getColor
 * returns black.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanravio.alliance.R;

public class ColorPickerView extends FrameLayout implements View.OnClickListener {
    private final static int ROW = 3, COLUMN = 7;
    private OnColorChangeListener mListener;
    /**
     * The palette is read row by row at index i * COLUMN + j, so row 1, column 2 takes the tenth
     * entry, and the grid reads indices 0 through 20.
     */
    private int[] mColors = new int[] { Color.BLACK,
            Color.WHITE,
            0xFFFC3D39,
            0xFFFD9426,
            0xFFFECB2F,
            0xFF53D769,
            0xFF3CABDA,
            0xFF157EFB,
            0xFF595AD3,
            0xFFC519EA,
            0xFF8E8E93,
            0xFFC7C7CC,
            0xFFD2EEFB,
            0xFFE1F7D9,
            0xFFFC4C82,
            0xFFFED3E0,
            0xFF93E4E3,
            0xFFBCE58B,
            0xFFDCB8EF,
            0xFFB28964,
            0xFFFCBC40,
            0xFFFC3159,
            0xFF2CE8C2,
            0xFFA3D119 };
    /**
     * The last tapped swatch, kept so its selected state can be cleared on the next tap; it is
     * null until the first tap.
     */
    private View mPre;
    private int contentHeight;
    private LinearLayout frame;
    private int color = Color.BLACK;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        frame = new LinearLayout(context);
        frame.setBackgroundColor(Color.WHITE);
        frame.setOrientation(LinearLayout.VERTICAL);
        LayoutParams fp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int horzontMargin = (int) getResources().getDimension(R.dimen.h10),
                verticalMargin = (int) getResources().getDimension(R.dimen.w10);
        fp.bottomMargin = fp.topMargin = verticalMargin;
        fp.leftMargin = fp.rightMargin = horzontMargin;
        fp.gravity = Gravity.CENTER;
        // Sets the requested side of each swatch. Weight 1 spreads a row's leftover width evenly
        // across its COLUMN buttons, and ColorButton.onMeasure then makes each height equal to its
        // measured width.
        int size = (int) getResources().getDimension(R.dimen.h50);

        for (int i = 0; i < ROW; i++) {
            LinearLayout l = new LinearLayout(context);
            l.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < COLUMN; j++) {
                ColorButton b = new ColorButton(getContext());
                b.setColor(mColors[i * COLUMN + j]);
                b.setTag(mColors[i * COLUMN + j]);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(size, size);
                p.weight = 1;
                p.bottomMargin = p.topMargin = verticalMargin;
                p.leftMargin = p.rightMargin = horzontMargin;
                b.setOnClickListener(this);
                l.addView(b, p);
            }
            // Height 0 with weight 1 splits the frame's height evenly among the ROW rows.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
            p.weight = 1;
            frame.addView(l, p);
        }
        // Each row needs one swatch plus its top and bottom margins, and the frame adds its own
        // top and bottom margins. With size 50 and verticalMargin 10 this gives (20 + 50) * 3 + 20
        // = 230.
        contentHeight = (verticalMargin * 2 + size) * ROW + verticalMargin * 2;
        this.requestLayout();
        frame.requestLayout();
        addView(frame, fp);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.mListener = listener;
    }

    public static interface OnColorChangeListener {
        public void onColorChange(int color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.getMeasuredHeight();
        this.getMeasuredWidth();
    }

    @Override
    public void onClick(View v) {
        if (mPre != null) {
            mPre.setSelected(false);
        }
        v.setSelected(true);
        mPre = v;
        // The tag holds the boxed int set by setColor, so this cast unboxes the swatch's color.
        color = (Integer) v.getTag();
        if (mListener != null) {
            mListener.onColorChange(color);
        }
    }

    public int getColor() {
        return color;
    }

    /**
     * A swatch that shows R.drawable.color_check over a rounded-rectangle background colored by
     * setColor.
     */
    class ColorButton extends ImageView {

        public ColorButton(Context context) {
            this(context, null);
        }

        public ColorButton(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ColorButton(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            setImageResource(R.drawable.color_check);
        }

        @SuppressWarnings("deprecation")
        public void setColor(int color) {
            setTag(color);
            Drawable d;
            // White uses its own drawable. Every other color tints color_round_rect by multiplying
            // its pixels with the color.
            if (color == Color.WHITE) {
                d = getContext().getResources().getDrawable(R.drawable.color_round_rect_white);
            } else {
                d = getContext().getResources().getDrawable(R.drawable.color_round_rect);
                d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }

            this.setBackgroundDrawable(d);
        }

        public void setImage(Drawable d) {
            setTag(null);
            this.setBackgroundDrawable(d);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = this.getMeasuredWidth();
            // Pads each side by a quarter of the width, so the image fills the middle half: a
            // width of 80 gives padding 20 and a 40-pixel image area. The height is then forced to
            // equal the width, keeping the swatch square.
            this.setPadding(width >> 2, width >> 2, width >> 2, width >> 2);
            this.setMeasuredDimension(width, width);
        }

    }

}
