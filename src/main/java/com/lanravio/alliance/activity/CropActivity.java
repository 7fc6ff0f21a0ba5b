/*
 * Lets the user pick a fixed-ratio area of an image and saves it as a JPEG. onCreate turns the
 * intent's image into a file path and decodes a downsampled bitmap. CropView fits that bitmap into
 * the view, keeps a crop box inside it that can be dragged and pinched, and maps the box back into
 * bitmap pixels. Saving draws that region into a new bitmap no larger than limit and writes it to
 * a per-user crop folder or the shared app folder.
 */
package com.lanravio.alliance.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.lanravio.alliance.R;
import com.lanravio.alliance.util.FileDiskAllocator;
import com.lanravio.alliance.util.ImageUtils;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪图片：Intent 的 data 是要裁剪的图片，"ratio" 是裁剪框的高宽比（高 = 宽 × ratio），"limit" 是裁剪结果
 * 的最大边长。拖动移动裁剪框，双指缩放。结果 "src" 为原图文件路径，"data" 为裁剪后图片的路径。
 */
public class CropActivity extends ActionBarActivity {
	private String srcPath;
	private Bitmap bitmap;
	private CropView cropView;
	private int limit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float ratio = getIntent().getFloatExtra("ratio", 1.0F);
		limit = getIntent().getIntExtra("limit", ImageUtils.CUT_PICTURE_SIZE);
		srcPath = Utils.getPathFromUri(this, getIntent().getData());
		if (srcPath != null) {
			// 只为显示解码：按不超过 MAX_LIMIT 的尺寸采样
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Reads only the dimensions first, so the sample size is chosen before any pixels are
			// decoded.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, opts);
			int sample = 1;
			// Doubles the sample until the longest side fits: a 4000-pixel side against a limit of
			// 1000 gives 2000 at 2 and 1000 at 4, so the sample is 4. A failed bounds read leaves
			// negative sizes and a sample of 1.
			while (Math.max(opts.outWidth, opts.outHeight) / sample > ImageUtils.MAX_LIMIT) {
				sample *= 2;
			}
			bitmap = ImageUtils.decodeFile(srcPath, sample);
		}
		// Covers both an unresolvable path and a failed decode.
		if (bitmap == null) {
			ToastMaster.popToast(this, getString(R.string.crop_failed));
			finish();
			return;
		}
		// A non-positive ratio falls back to a square box.
		cropView = new CropView(this, bitmap, ratio > 0 ? ratio : 1.0F);
		setContentView(cropView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setTitle(getString(R.string.crop_title));
		setRightActionItem(R.drawable.title_save);
	}

	@Override
	protected void onActionBarItemClick(View view, int itemId) {
		super.onActionBarItemClick(view, itemId);
		// Item 0 saves; other items only get the base class handling above.
		if (itemId == 0) {
			String cropPath = saveCrop();
			if (cropPath == null) {
				ToastMaster.popToast(this, getString(R.string.crop_failed));
				return;
			}
			Intent data = new Intent();
			data.putExtra("src", srcPath);
			data.putExtra("data", cropPath);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/** 按裁剪框截取并缩到 limit 以内，写成 jpg */
	private String saveCrop() {
		// The rectangle is in pixels of the downsampled bitmap, so the output resolution is
		// bounded by that bitmap, not by the original file.
		Rect r = cropView.getCropInBitmap();
		if (r.width() <= 0 || r.height() <= 0) {
			return null;
		}
		// Only shrinks, never enlarges: a 900×600 region with limit 450 gives scale 0.5 and a
		// 450×300 result, while a 300×200 region stays 300×200.
		float scale = Math.min(1.0F, (float) limit / Math.max(r.width(), r.height()));
		int w = Math.max(1, Math.round(r.width() * scale));
		int h = Math.max(1, Math.round(r.height() * scale));
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(bitmap, r, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
		// A logged-in user gets a per-user crop folder; otherwise the shared app folder is used.
		File dir = getUser_2().exist() ? FileDiskAllocator.creatCropDir(this, getUser_2().getId())
				: FileDiskAllocator.creatFansDir(this);
		// The millisecond timestamp keeps successive crops from overwriting each other.
		File file = new File(dir, System.currentTimeMillis() + "_crop.jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The temporary output bitmap is recycled on both success and failure, after compress
			// has finished with it.
			out.recycle();
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bitmap can be null here when onCreate finished early because decoding failed.
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/**
	 * 显示整张图片，上面是固定比例的裁剪框
	 */
	private static class CropView extends View {
		private final Bitmap bitmap;
		private final float ratio;
		/**
		 * imageRect is where the bitmap is drawn in view coordinates. cropRect is the box in the
		 * same coordinates and is kept inside imageRect by moveCrop.
		 */
		private final RectF imageRect = new RectF();
		private final RectF cropRect = new RectF();
		private final Paint shade = new Paint();
		private final Paint frame = new Paint();
		private final ScaleGestureDetector scaleDetector;
		private float lastX, lastY;

		CropView(Context context, Bitmap bitmap, float ratio) {
			super(context);
			this.bitmap = bitmap;
			this.ratio = ratio;
			shade.setColor(0x99000000);
			frame.setColor(Color.WHITE);
			frame.setStyle(Paint.Style.STROKE);
			frame.setStrokeWidth(3);
			setBackgroundColor(Color.BLACK);
			scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					resizeCrop(cropRect.width() * detector.getScaleFactor());
					return true;
				}
			});
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Fits the whole bitmap while keeping its aspect: a 1080×1920 view and a 2000×1000
			// bitmap give s = 0.54, so 1080×540 centred with its top at 690.
			float s = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			float bw = bitmap.getWidth() * s;
			float bh = bitmap.getHeight() * s;
			imageRect.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
			// Collapses the box to the image centre, then grows it as large as allowed, so it
			// starts as the largest centred box with the given ratio.
			cropRect.set(imageRect.centerX(), imageRect.centerY(), imageRect.centerX(), imageRect.centerY());
			resizeCrop(Float.MAX_VALUE);
		}

		/** 以中心缩放裁剪框，宽度限制在图片之内 */
		private void resizeCrop(float width) {
			// The widest box whose width and width × ratio both fit: an image area of 1080×540
			// with ratio 1 gives 540.
			float maxW = Math.min(imageRect.width(), imageRect.height() / ratio);
			// Clamps the width between 48 px and maxW; when the image is narrower than 48 px, maxW
			// wins.
			width = Math.max(Math.min(width, maxW), Math.min(maxW, 48));
			float height = width * ratio;
			float cx = cropRect.centerX();
			float cy = cropRect.centerY();
			// Resizes about the current centre, then moveCrop(0, 0) pushes the box back inside the
			// image and redraws.
			cropRect.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
			moveCrop(0, 0);
		}

		private void moveCrop(float dx, float dy) {
			cropRect.offset(dx, dy);
			float ox = 0, oy = 0;
			// When both edges are outside, the right or bottom check wins; resizeCrop keeps the
			// box no larger than the image, so this does not arise from its own sizing.
			if (cropRect.left < imageRect.left) ox = imageRect.left - cropRect.left;
			if (cropRect.right > imageRect.right) ox = imageRect.right - cropRect.right;
			if (cropRect.top < imageRect.top) oy = imageRect.top - cropRect.top;
			if (cropRect.bottom > imageRect.bottom) oy = imageRect.bottom - cropRect.bottom;
			cropRect.offset(ox, oy);
			invalidate();
		}

		Rect getCropInBitmap() {
			// One factor serves both axes because the fit in onSizeChanged preserves the aspect
			// ratio.
			float s = bitmap.getWidth() / imageRect.width();
			Rect r = new Rect(Math.round((cropRect.left - imageRect.left) * s), Math.round((cropRect.top - imageRect.top) * s),
					Math.round((cropRect.right - imageRect.left) * s), Math.round((cropRect.bottom - imageRect.top) * s));
			// Clips rounding overshoot so the region never reaches past the bitmap edges.
			r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			return r;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The scale detector sees every event first, so a pinch resizes the box while drags
			// are suppressed.
			scaleDetector.onTouchEvent(event);
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves only for a single pointer while no pinch is running.
				if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
					moveCrop(event.getX() - lastX, event.getY() - lastY);
				}
				// The last point is updated even when no move happened, so the box does not jump
				// when a pinch ends.
				lastX = event.getX();
				lastY = event.getY();
				break;
			}
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(bitmap, null, imageRect, null);
			// Four rectangles shade the image above, below, left and right of the crop box,
			// leaving the box itself clear.
			canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shade);
			canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shade);
			canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shade);
			canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shade);
			canvas.drawRect(cropRect, frame);
		}
	}
}
