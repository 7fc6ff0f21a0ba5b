/*
 * An ImageView that shows fallbackResId instead of a null drawable when a fallback is set. With
 * -1, a null drawable clears the image as usual.
 */
package com.lanravio.alliance.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ImageLoaderView extends ImageView {
    // resource shown when a null drawable is set, -1 for none
    public int fallbackResId = -1;

    public ImageLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageLoaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Example: a fallback of R.drawable.x and a null drawable show x. A fallback of -1 and a
        // null drawable fall through and clear the image.
        if (drawable == null &&  fallbackResId != -1) {
            super.setImageResource(fallbackResId);
            return;
        }
        super.setImageDrawable(drawable);
    }
}
