/*
 * Rotates a view about the Y axis from fromDegrees to toDegrees while moving it along Z with
 * android.graphics.Camera. It then shifts the result so the pivot is at (centerX, centerY). The
 * Camera is created in initialize, or on the first frame if applyTransformation runs before
 * initialize.
 */
package com.lanravio.alliance.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 Y 轴的 3D 翻转动画，中心点为 (centerX, centerY)；reverse 时 Z 方向由 0 移到 depthZ，否则由 depthZ 移回 0。
 */
public class Rotate3dAnimation extends Animation {

	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	private Camera mCamera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY, float depthZ, boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear blend over the interpolated time; from 0 to 90 degrees at 0.5 gives 45.
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		Camera camera = mCamera;
		if (camera == null) {
			camera = mCamera = new Camera();
		}
		Matrix matrix = t.getMatrix();
		// save and restore keep each frame's translate and rotate from adding up on the shared
		// Camera.
		camera.save();
		if (mReverse) {
			// At the halfway point with depthZ 300, both branches translate by 150. reverse only
			// decides whether the depth grows from 0 or shrinks from depthZ.
			camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
		}
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Camera turns about the origin. Pre-translating by the negative center moves the pivot to
		// the origin, and the post-translate moves it back, so the view turns about (centerX,
		// centerY).
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
