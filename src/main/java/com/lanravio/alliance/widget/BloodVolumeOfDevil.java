/*
 * Three-image health bar inflated from its layout. Each hit() removes one point and hides one
 * image until none remain.
 */
package com.lanravio.alliance.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanravio.alliance.R;

public class BloodVolumeOfDevil extends LinearLayout {

	private ImageView volumn1, volumn2, volumn3;

	private ImageView[] images;

	/**
	 * Remaining points: 3 after any constructor, down to 0. After a decrement it is also the index
	 * of the image to hide.
	 */
	private int blood;
	
	public BloodVolumeOfDevil(Context context) {
		super(context);
		blood = 3;
		init();
	}

	public BloodVolumeOfDevil(Context context, AttributeSet attrs) {
		super(context, attrs);
		blood = 3;
		init();
	}
	
	@SuppressLint("NewApi")
	public BloodVolumeOfDevil(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		blood = 3;
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.blood_volume_of_devil, this);

		volumn1 = (ImageView) findViewById(R.id.volumn_1);
		volumn2 = (ImageView) findViewById(R.id.volumn_2);
		volumn3 = (ImageView) findViewById(R.id.volumn_3);

		// The order is reversed so that hit() hides volumn_1 first, then volumn_2, then volumn_3.
		images = new ImageView[] { volumn3, volumn2, volumn1 };

	}

	/**
	 * Returns the points left. At 0 it returns 0 and changes nothing; otherwise, for example, the
	 * first hit takes 3 to 2 and hides images[2].
	 */
	public int hit() {
		if (blood == 0) {
			return blood;
		}

		blood--;
		images[blood].setVisibility(View.INVISIBLE);
		return blood;
	}
}
