/*
 * Hosts the app's home screen, with a sliding side menu behind a content frame. onCreate builds
 * the menu and its look, loading a per-user background image when one is stored. It puts
 * MenuFragment in the menu and picks the first content fragment from the launch intent. It also
 * registers a "forcedownload" receiver that closes the screen and schedules an update check
 * through the handler. Back presses are sorted into three levels by which fragment fills the
 * content frame: open or leave the menu, return to the tab host, or pop the back stack. onDestroy
 * undoes the handler, receiver, update flag, executor and ShareSDK setup.
 */
package com.lanravio.alliance.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import cn.sharesdk.framework.ShareSDK;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.FansConstasts;
import com.lanravio.alliance.MediaContext;
import com.lanravio.alliance.R;
import com.lanravio.alliance.db.UserHabitsStorage;
import com.lanravio.alliance.db.provider.ChatMessage;
import com.lanravio.alliance.fragment.FansHdFragment;
import com.lanravio.alliance.fragment.FansMallMainFragment;
import com.lanravio.alliance.fragment.FansTaskFragment;
import com.lanravio.alliance.fragment.HomeFragment;
import com.lanravio.alliance.fragment.MenuFragment;
import com.lanravio.alliance.fragment.MessageMainFragment;
import com.lanravio.alliance.fragment.PropsFragment;
import com.lanravio.alliance.fragment.SearchStartFragment;
import com.lanravio.alliance.fragment.SetFragment;
import com.lanravio.alliance.fragment.TalentAndHotFragment;
import com.lanravio.alliance.fragment.UnionTabHostFragment;
import com.lanravio.alliance.util.ActivityStack;
import com.lanravio.alliance.util.FileDiskAllocator;
import com.lanravio.alliance.util.ImageUtils;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.util.Updater;
import com.lanravio.alliance.util.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HomePageActivity extends BaseActivity {

	private SlidingMenu slidingMenu;
	/**
	 * What code the handler uses to trigger juDgeUpdate; LATERUPDATETIME is the delay in
	 * milliseconds before that message arrives.
	 */
	private static final int UPGRADETAG = 1000;
	private static final int LATERUPDATETIME=1000;
	/**
	 * Selects the scaling canvas transformers in onCreate; when false, the menu uses a plain
	 * shadow and a one-fifth offset instead.
	 */
	private boolean slidingScaled = true;
	private AudioManager audioManager;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPGRADETAG:
				juDgeUpdate();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Fragment classes that count as menu-level pages in getBackLevel; filled at the end of
	 * onCreate, which is why getBackLevel checks it for null.
	 */
	private List<Class<? extends Fragment>> topLevels;

	/**
	 * Any broadcast with the "forcedownload" action simply finishes this activity.
	 */
	private BroadcastReceiver mUpdateReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	private MenuFragment menuFragment;
	private boolean isFirstIn;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Empties the shared ActivityStack so the home screen starts fresh.
		ActivityStack.getInstance().clear();
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setMode(SlidingMenu.LEFT);
		// 设置要使用的View布局
		setContentView(R.layout.activity_content_frame);
		slidingMenu.setFadeEnabled(false);
		slidingMenu.setBehindScrollScale(0.25f);
		slidingMenu.setFadeDegree(0.25f);
		if (slidingScaled) {
			// Integer arithmetic: on a 1080 px wide screen, 270 px of content stays visible when
			// the menu is open.
			slidingMenu.setBehindOffset(getScreenWidth() * 1 / 4);
			slidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
				@Override
				public void transformCanvas(Canvas canvas, float percentOpen) {
					// The menu grows from 0.85 when closed to 1.0 when fully open; at percentOpen
					// 0.5, f is 0.925. The pivot sits half a width left of the canvas, so it
					// appears to grow from off-screen.
					float f = (float) (0.85 + percentOpen * 0.15);
					canvas.scale(
							f,
							f,
							-canvas.getWidth() / 2,
							canvas.getHeight() / 2);
				}
			});
			slidingMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
				@Override
				public void transformCanvas(Canvas canvas, float percentOpen) {
					// The content shrinks from 1.0 to 0.85 as the menu opens, pivoting on its left
					// edge at mid-height.
					float f = (float) (1 - percentOpen * 0.15);
					canvas.scale(f, f, 0,
							canvas.getHeight() / 2);
				}
			});
		} else {
			slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
			slidingMenu.setShadowDrawable(R.drawable.shadow);
			slidingMenu.setBehindOffset(getScreenWidth() * 1 / 5);
		}
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		// 设置侧滑的View
		slidingMenu.setMenu(R.layout.menu_frame);
		UserHabitsStorage storage = new UserHabitsStorage(this);
		// The key adds the user id, so each user keeps a separate custom menu background.
		String path = storage.getImagePath("custom_menu_background"+getUser_2().getId());
		
		// Uses the default background when no path is stored, external storage is unavailable, or
		// the file fails to decode.
		if (path != null&&FileDiskAllocator.checkSdCardAvailable()) {
			Bitmap bm = ImageUtils.decodeFile(path);
			if (bm != null) {
				@SuppressWarnings("deprecation")
				Drawable drawable = new BitmapDrawable(bm);
				slidingMenu.setBackgroundDrawable(drawable);
				// Lays a translucent dark overlay over the custom image.
				slidingMenu.setBehindTranslucent(true, "#60000000");
			} else {
				slidingMenu.setBackgroundImage(R.drawable.menu_page_bg);
			}
		} else {
			slidingMenu.setBackgroundImage(R.drawable.menu_page_bg);
		}

		// The menu fragment is created once here and is what getMenuFragment returns.
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		menuFragment = new MenuFragment();
		mFragmentTransaction.replace(R.id.menu_frame, menuFragment);
		mFragmentTransaction.commit();

		// Chooses the initial content from the launch intent; onNewIntent repeats this for later
		// intents.
		dispatchFragmentByIntent(getIntent());
		registermUpdateReceiverReceiver(this);
		// Defers the update check by LATERUPDATETIME (1000 ms).
		mHandler.sendEmptyMessageDelayed(UPGRADETAG, LATERUPDATETIME);
		topLevels = new ArrayList<Class<? extends Fragment>>();
		topLevels.add(HomeFragment.class);
		topLevels.add(SearchStartFragment.class);
		topLevels.add(SetFragment.class);
		topLevels.add(FansHdFragment.class);
		topLevels.add(FansTaskFragment.class);
		topLevels.add(FansMallMainFragment.class);
		topLevels.add(PropsFragment.class);
		topLevels.add(TalentAndHotFragment.class);
		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		dispatchFragmentByIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FansApplaction instance = FansApplaction.getInstance();
		// Asks the application to log in again each time the screen resumes.
		instance.loginAutomatically();
	}

	/**
	 * Checks intent extras in a fixed order, and the first match wins. A chat message opens
	 * MessageMainFragment, with index 0 only for server messages (otherwise a null bundle).
	 * extra_at_message opens index 0, bbsmessage opens index 1, and attentionmessage opens
	 * HomeFragment with that flag. Anything else opens UnionTabHostFragment at fragment_index,
	 * which defaults to 0.
	 */
	private void dispatchFragmentByIntent(Intent intent) {
		ChatMessage message = (ChatMessage) intent
				.getSerializableExtra("message");
		if (message != null) {
			Bundle bundle = null;
			if (message.isFromServer()) {
				bundle = new Bundle();
				bundle.putInt("index", 0);
			}
			FansApplaction instance = FansApplaction.getInstance();
			instance.replace(getSupportFragmentManager(),
					MessageMainFragment.class, R.id.content_frame, bundle);
		} else if (intent.getBooleanExtra(
				"extra_at_message", false)) {
			Bundle bundle = new Bundle();
			bundle.putInt("index", 0);
			FansApplaction instance = FansApplaction.getInstance();
			instance.replace(getSupportFragmentManager(),
					MessageMainFragment.class, R.id.content_frame, bundle);
		}else if (intent.getBooleanExtra(
				"bbsmessage", false)) {
			Bundle bundle = new Bundle();
			bundle.putInt("index", 1);
			FansApplaction instance = FansApplaction.getInstance();
			instance.replace(getSupportFragmentManager(),
					MessageMainFragment.class, R.id.content_frame, bundle);
		}else if (intent.getBooleanExtra(
				"attentionmessage", false)) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("attentionmessage",true);
			FansApplaction instance = FansApplaction.getInstance();
			instance.replace(getSupportFragmentManager(),
					HomeFragment.class, R.id.content_frame, bundle);
		} else {
			int index = intent.getIntExtra(
					"fragment_index", 0);
			Bundle bundle = new Bundle();
			bundle.putInt("fragment_index", index);
			FansApplaction instance = FansApplaction.getInstance();
			instance.replace(getSupportFragmentManager(),
					UnionTabHostFragment.class, R.id.content_frame, bundle);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle;
		android.support.v4.app.Fragment fragment = getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(fragment);
			return true;
		} else {
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			if (MediaContext.getInstance().getPlayerEngine().isPlaying()) {
				// The AudioManager is fetched lazily on the first volume key press during
				// playback.
				if (audioManager == null) {
					audioManager = (AudioManager) this
							.getSystemService(Context.AUDIO_SERVICE);
				}
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
					audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
							AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					// 增大音量
					audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
							AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
					return true;
				}
			}
			handle = super.onKeyDown(keyCode, event);
			return handle;
		}
	}

	/**
	 * At TOP_LEVEL, the first press opens the menu and a second press, with the menu showing,
	 * finishes the activity. At MENU_LEVEL, an open menu is closed; otherwise the stack is popped
	 * and the tab host is restored and refreshed. At any other level, the menu is closed if open
	 * and one entry is popped; if nothing could be popped, the tab host is restored.
	 */
	public void back(android.support.v4.app.Fragment fragment) {
		int level = getBackLevel(fragment);
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (level == TOP_LEVEL) {
			if (slidingMenu.isMenuShowing()) {
				finish();
			} else {
				slidingMenu.showMenu();
			}
		} else if (level == MENU_LEVEL) {
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.toggle();
			} else {
				Integer id = (Integer) FansApplaction.getInstance().getCache(
						FansConstasts.ApplicationExtra.STACK_ID);
				if (id != null) {
					// With flags 0, entries above the cached STACK_ID are popped, and the entry
					// with that id stays.
					fragmentManager.popBackStackImmediate(id, 0);
				} else {
					fragmentManager.popBackStackImmediate();
				}
				UnionTabHostFragment fg = (UnionTabHostFragment) FansApplaction
						.getInstance().replace(fragmentManager,
								UnionTabHostFragment.class, R.id.content_frame,
								null);
				fg.refreshUIByCurrentFragment();
			}
		} else {
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.toggle();
			}
			boolean success = fragmentManager.popBackStackImmediate();
			if (!success) {
				Logger.e("error occur because popback failed");
				UnionTabHostFragment fg = (UnionTabHostFragment) FansApplaction
						.getInstance().replace(fragmentManager,
								UnionTabHostFragment.class, R.id.content_frame,
								null);
				fg.refreshUIByCurrentFragment();
			}
		}

		// Logs the remaining back-stack depth after whichever branch ran.
		int count = fragmentManager.getBackStackEntryCount();
		Logger.i("back stack count:" + count);
		return;
	}

	/**
	 * Levels rise from 0 to 2; back() compares them only for equality.
	 */
	private static final int COMMON_LEVEL = 0;
	private static final int MENU_LEVEL = COMMON_LEVEL + 1;
	private static final int TOP_LEVEL = MENU_LEVEL + 1;

	/**
	 * A null fragment or an unlisted class gives COMMON_LEVEL. The list matches exact classes, so
	 * subclasses of listed fragments are not matched. SearchStartFragment counts as MENU_LEVEL
	 * only while isInTop() is true, and UnionTabHostFragment alone gives TOP_LEVEL.
	 */
	private int getBackLevel(android.support.v4.app.Fragment fragment) {
		int level = COMMON_LEVEL;
		if (fragment != null) {
			if (topLevels != null && topLevels.contains(fragment.getClass())) {
				if (fragment instanceof SearchStartFragment) {
					SearchStartFragment fg = (SearchStartFragment) fragment;
					if (fg.isInTop()) {
						level = MENU_LEVEL;
					}
				} else {
					level = MENU_LEVEL;
				}
			} else if (fragment instanceof UnionTabHostFragment) {
				level = TOP_LEVEL;
			}
		}
		return level;
	}


	public void ReleaseMenuLock() {
    }





	/**
	 * Starts this activity from the given context with a plain intent.
	 */
	public static void launch(Context mContext) {
		
		Intent intent = new Intent(mContext, HomePageActivity.class);
		mContext.startActivity(intent);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/**
	 * Runs only while the application's update flag is set, and uses "0000" as the id when no user
	 * exists. A finished update clears the flag so later checks skip, while an error leaves it
	 * set.
	 */
	private void juDgeUpdate() {
		if (FansApplaction.getInstance().isUpdateFlag()) {
			String userId;
			if(!getUser_2().exist()){
				userId="0000";
			}else{
			    userId = getUser_2().getId();
			}
			Updater updater = new Updater(this);
			updater.update(false,new Updater.CallBack() {
				@Override
				public void updateFinsh() {
					FansApplaction.getInstance().setUpdateFlag(false);
				}
				
				@Override
				public void updateError() {
					
				}
			}, userId);
		}
	}

	/**
	 * Registration failures are printed and swallowed, so onCreate continues.
	 */
	private void registermUpdateReceiverReceiver(Context context) {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("forcedownload");
			context.registerReceiver(mUpdateReceiver,filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The no-argument helper passes this screen's receiver to the Activity overload of the same
	 * name.
	 */
	private void unregisterReceiver(){
		unregisterReceiver(mUpdateReceiver);
	}
	
	protected void onStart() {
		super.onStart();
	};

	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending update check from running after destruction.
		mHandler.removeMessages(UPGRADETAG);
		try {
			unregisterReceiver();
			// Sets the update flag again so the next home screen checks once more. All four steps
			// share one try block, so an exception stops the steps after it.
			FansApplaction.getInstance().setUpdateFlag(true);
			Utils.getDefaultExecutor().stop();
			ShareSDK.stopSDK(this);
		} catch (Exception e) {
		}
		
	};
	
	public void onBackPressed() {
		super.onBackPressed();
	}

	public MenuFragment getMenuFragment() {
		return menuFragment;
	}
}
