/*
 * Lets the user preview a chosen background picture with an adjustable blur and save the blurred
 * result as that background. onInflateView reads the image path and type code from the arguments,
 * maps the code to a storage key, shows the original and wires the seek bar, and onPrepareData
 * starts an initial blur at level 4. applyBlur waits for the next pre-draw so the views are
 * measured, then blur draws a quarter-size copy, blurs it and keeps it in overlay. The save action
 * writes overlay to disk through saveBitmap, replaces the previously stored file and, for the menu
 * type, puts it on the sliding menu.
 */
package com.lanravio.alliance.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.HomePageActivity;
import com.lanravio.alliance.db.UserHabitsStorage;
import com.lanravio.alliance.util.FastBlur;
import com.lanravio.alliance.util.FileDiskAllocator;
import com.lanravio.alliance.util.ImageUtils;
import com.lanravio.alliance.widget.CustomSeekBar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 自定义可以模糊的背景,Jni方式实现模糊
 * 
 */
public class BlurJniFragment extends BaseFragment {

	private String bgPhoto;
	/**
	 * After onInflateView this holds one of three key names; it prefixes the stored-path key and
	 * ends the saved file name.
	 */
	private String bgType;
	
	private CustomSeekBar sb;
	private ImageView originalPic;
	private ImageView blurPic;
	/**
	 * Latest blurred bitmap from blur; it stays null until a blur succeeds, and the save action
	 * does nothing while it is null.
	 */
	private Bitmap overlay;
	private SlidingMenu slidingMenu;
	
	
	@Override
	public void onInflateView(View contentView) {
		Bundle bundle=getArguments();
		bgPhoto=bundle.getString("background_pic");
		bgType=bundle.getString("background_type");
		
		// Code "101" maps to the menu background, "102" to the chat background, and any other code
		// to the personal background.
		if(bgType.equals("101")){
			bgType="custom_menu_background";
		}else if(bgType.equals("102")){
			bgType="union_chat_background";
		}else {
			bgType="personal_bg";
		}
		
		Bitmap bm=ImageUtils.decodeFile(bgPhoto);
	    Drawable drawable=new BitmapDrawable(bm);
	    originalPic=(ImageView)contentView.findViewById(R.id.picture);
	    blurPic=(ImageView)contentView.findViewById(R.id.blur_pic);
	    sb=(CustomSeekBar)contentView.findViewById(R.id.sb);
		if(drawable!=null){
			originalPic.setImageDrawable(drawable);
		}
        // Progress 20 corresponds to level 4 (20/5), the same level onPrepareData blurs with.
        sb.setProgress(20);
		sb.setOnSeekBarChangeListener(new CustomSeekBar.OnSeekBarChangeListener(){
			@Override
			public void onStopTrackingTouch(CustomSeekBar seekBar) {
				Log.i("blurtest", "Stop progress: " + seekBar.getProgress()/5);
				// Progress is divided by 5, so 37 gives level 7; progress below 5 gives 0, which
				// is replaced by 2.
				int level=seekBar.getProgress()/5;
				if(level<1){
					level=2;
				}
				applyBlur(level);
			}
			
			@Override
			public void onStartTrackingTouch(CustomSeekBar seekBar) {
				Log.i("blurtest", "Start progress: " + seekBar.getProgress()/5);
			}
			
			@Override
			public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {
				Log.i("blurtest", "Current progress: " + progress/5);
			}
		});
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.tab_custom_bg));
		setLeftActionItem(R.drawable.appback);
		setRightActionItem(R.drawable.title_save);
		applyBlur(4);
	}

	@Override
	public void onActionBarItemClick(View item, int position) {
		// Position -1 is handled as leaving: it caches "1" under "background_pic" and goes back
		// without saving.
		if(position==-1){
			FansApplaction.getInstance().quickCache("background_pic","1");
			back();
		}
		// Position 0 saves when an overlay exists, caches "1" under the type key and goes back;
		// only the menu type also sets the image on the sliding menu and opens it.
		if(position==0){
			HomePageActivity instance=(HomePageActivity)getActivity();
			slidingMenu=instance.getSlidingMenu();
			if(overlay!=null){
				saveBitmap(overlay);
				if(bgType.equals("custom_menu_background")){
					Drawable drawable=new BitmapDrawable(getResources(),overlay);
					slidingMenu.setBackgroundImage(0);
					slidingMenu.setBackgroundDrawable(drawable);
					slidingMenu.setBehindTranslucent(true, "#60000000");
					FansApplaction.getInstance().quickCache("custom_menu_background","1");
					back();
					slidingMenu.showMenu();
				}else if(bgType.equals("union_chat_background")){
					FansApplaction.getInstance().quickCache("union_chat_background","1");
					back();
				}else if(bgType.equals("personal_bg")){
					FansApplaction.getInstance().quickCache("personal_bg","1");
					back();
				}
			}
		}
	}
	

	private void saveBitmap(Bitmap bm) {
		// The file name is the current time in milliseconds plus the type key, e.g.
		// "<millis>_personal_bg.jpg".
		File dir = FileDiskAllocator.creatCropDir(getActivity(),getUser().getId());
		File f = new File(dir, System.currentTimeMillis()+"_"+bgType+ ".jpg");
		UserHabitsStorage userHabitsStorage=new UserHabitsStorage(getActivity());
		
		// Path of the previously saved image, looked up by type key plus user id, e.g.
		// "personal_bg" followed by the id.
		String path=userHabitsStorage.getImagePath(bgType+getUser().getId());
	    String savePath=f.getPath();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			// JPEG quality 80; a false return from compress is treated like an IO failure.
			if(!bm.compress(Bitmap.CompressFormat.JPEG, 80, fos)){
				throw new IOException("JPEG write failed");
			}
			fos.flush();
			fos.close();
			// Nulling the stream tells the finally block the write finished; if it is still set
			// there, an exception cut the write short and the partial file is deleted.
			fos = null;
		    // The old image is removed only after the new one is fully written, then the key is
		    // pointed at the new path.
		    if(path!=null){
		    	File afile = new File(path);
		    	if(afile.exists()){
		    		afile.delete();
		    	}
		    }
		    userHabitsStorage.putImagePath(bgType+getUser().getId(), savePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				f.delete();
			}
		}
	}
	
	
	private void applyBlur(final int level) {
		// Deferring to the next pre-draw lets originalPic and blurPic be laid out first; the
		// listener removes itself so each call blurs once.
		originalPic.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				originalPic.getViewTreeObserver().removeOnPreDrawListener(this);
				originalPic.buildDrawingCache();
				Bitmap bmp = originalPic.getDrawingCache();
				blur(bmp, blurPic,level);
				return true;
			}
		});
	}

	protected void blur(Bitmap bmp, ImageView view,int level) {
		// The overlay is a quarter of blurPic's size, e.g. a 400x600 view gives a 100x150 bitmap,
		// so the blur works on fewer pixels.
		float scaleFactor = 4;
		try {
			overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor), (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(overlay);
			// With translate applied before scale, a point at x in the source lands at (x -
			// left)/4, so the area lying at blurPic's position starts at the overlay's origin.
			canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
			canvas.scale(1 / scaleFactor, 1 / scaleFactor);
			Paint paint = new Paint();
			// Bitmap filtering smooths the 4x downscale.
			paint.setFlags(Paint.FILTER_BITMAP_FLAG);
			canvas.drawBitmap(bmp, 0, 0, paint);
			// The blurred bitmap replaces overlay, which is what the save action writes.
			overlay = FastBlur.doBlurJniArray(overlay, level, true);
			view.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_jni_blur;
	}
}
