/*
 * Drives the sliding side menu: a header with avatar, nickname and level, plus entries that close
 * the menu and replace the main content frame. updateData fills the header and runs again whenever
 * the avatar content URI changes, through a ContentObserver registered in onPrepareData and
 * unregistered in onDestroy. The change-background entry opens an action sheet: taking a photo
 * leads to onPhotoTaked, which opens a blur fragment, while resetting restores the default image
 * and stores an empty path. onResume applies a saved custom background when the application cache
 * holds the flag "2".
 */
package com.lanravio.alliance.fragment;

import android.app.Activity;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.User;
import com.lanravio.alliance.activity.HomePageActivity;
import com.lanravio.alliance.db.UserHabitsStorage;
import com.lanravio.alliance.db.provider.Contact;
import com.lanravio.alliance.db.provider.ContactDbHelper;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.util.FileDiskAllocator;
import com.lanravio.alliance.util.ImageUtils;
import com.lanravio.alliance.widget.ActionSheet;
import com.lanravio.alliance.widget.ActionSheetHelper;
import com.lanravio.alliance.widget.RemoteImageView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MenuFragment extends PhotoPickingFragment implements View.OnClickListener {
	RemoteImageView avatar;
	TextView nickName;
	TextView infoLeve;

	private SlidingMenu slidingMenu;
	private ContactDbHelper contactDbHelper;

	// Refreshes the menu header when the user's avatar data changes
	private Handler handler = new Handler();
	/**
	 * onChange posts updateData to the handler, so the header is refreshed on the thread that
	 * created this fragment's Handler.
	 */
	ContentObserver observer = new ContentObserver(handler) {
		@Override
		public void onChange(boolean selfChange) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					updateData();
				}
			});
		}
	};

	private int lastId = -1;

	/**
	 * 获取未读消息数
	 */
	private int getUnreadMessageCount() {
		List<Contact> recentContact = contactDbHelper.queryRecentContacts();
		int unReadCount = 0;
		for (int i = 0; i < recentContact.size(); i++) {
			Contact c = recentContact.get(i);
			unReadCount += c.getUnreadMessagesCount();
		}
		return unReadCount;
	}

	// ----------------------lifeHelper
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
		// The menu panel has no action bar of its own.
		setActionBarSurrported(false);
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		// The host must be HomePageActivity; every later use of slidingMenu depends on this
		// assignment.
		HomePageActivity activity = (HomePageActivity) getActivity();
		slidingMenu = activity.getSlidingMenu();

		avatar = (RemoteImageView) contentView.findViewById(R.id.menu_avatar);
		nickName = (TextView) contentView.findViewById(R.id.menu_nickname);
		infoLeve = (TextView) contentView.findViewById(R.id.menu_lenve);

		contentView.findViewById(R.id.menu_talent).setOnClickListener(this);
		contentView.findViewById(R.id.menu_set).setOnClickListener(this);
		contentView.findViewById(R.id.menu_search).setOnClickListener(this);
		contentView.findViewById(R.id.menu_mall).setOnClickListener(this);
		contentView.findViewById(R.id.menu_myinfo).setOnClickListener(this);
		contentView.findViewById(R.id.menu_task).setOnClickListener(this);
		contentView.findViewById(R.id.menu_hd).setOnClickListener(this);
		contentView.findViewById(R.id.menu_change_bg).setOnClickListener(this);

		// Registering the menu root as an ignored view stops the sliding menu from treating
		// touches inside it as slide gestures.
		IgnoredView(contentView);
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();

		updateData();
		contactDbHelper = new ContactDbHelper(getActivity().getContentResolver());
		// notifyForDescendants is true, so changes to URIs under the avatar URI also trigger the
		// observer.
		getActivity().getContentResolver().registerContentObserver(User.UserColumns.CONTENT_URIAVATAR, true,
				observer);

	}

	public void updateData() {
		// The round post-processor and white round background give the avatar a circular look; the
		// default image covers a missing avatar.
		avatar.setPostProcessor(new RoundImageProcessor());
		avatar.setBackgroundResource(R.drawable.white_round);
		avatar.setDefaultImageResource(R.drawable.union_def_avatar_b);
		avatar.setImageUri(getUser().getAvatar());
		nickName.setText(getUser().getNickname());
		infoLeve.setText(String.valueOf(getUser().getLv()));
	}

	@Override
	public void onRefreshData() {
		super.onRefreshData();
	}

	@Override
	public View getView() {
		return super.getView();
	}

	@Override
	public boolean getUserVisibleHint() {
		return super.getUserVisibleHint();
	}

	@Override
	public void onResume() {
		// The background is replaced only when the cached flag equals "2"; any other value,
		// including null, leaves it unchanged.
		String customBackground = (String) FansApplaction.getInstance().popCache(
				"custom_menu_background");
		if(customBackground != null && customBackground.equals("2")){
			UserHabitsStorage storage = new UserHabitsStorage(getActivity());
			// The key includes the user id, so each user keeps a separate background path.
			String path = storage.getImagePath("custom_menu_background"+getUser().getId());
			
			if (path != null) {
				// The image is decoded only when the SD card is available and the path is
				// non-null; a failed decode leaves the background as it was.
				if (FileDiskAllocator.checkSdCardAvailable()) {
					Bitmap bm = ImageUtils.decodeFile(path);
					if (bm != null) {
						Drawable drawable = new BitmapDrawable(bm);
						// Clearing the resource image first lets the decoded drawable take its
						// place, and the translucent overlay keeps the menu text readable.
						slidingMenu.setBackgroundImage(0);
						slidingMenu.setBackgroundDrawable(drawable);
						slidingMenu.setBehindTranslucent(true, "#60000000");
					}
				}
			}
		}
		super.onResume();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_menu;
	}

	private void IgnoredView(View contentView) {
		slidingMenu.addIgnoredView(contentView.findViewById(R.id.fans_menu));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_myinfo:
			MobclickAgent.onEvent(getActivity(), "personalhome");
			changeTo(HomeFragment.class);
			break;
		case R.id.menu_task:
			changeTo(FansTaskFragment.class);
			break;
		case R.id.menu_hd:
			changeTo(FansHdFragment.class);
			break;
		case R.id.menu_talent:
			changeTo(TalentAndHotFragment.class);
			break;
		case R.id.menu_search:
			changeTo(PropsFragment.class);
			break;
		case R.id.menu_mall:
			// Users without a union are sent to JoinUnionsFragment instead of the mall, with the
			// same menu closing steps as changeTo.
			if (!getUser().hasJoinedUnion()) {
				JoinUnionsFragment f = new JoinUnionsFragment();
				slidingMenu.toggle();
				slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				changeContent(f);
			} else {
				changeTo(FansMallMainFragment.class);
			}
			break;
		case R.id.menu_set:
			changeTo(SetFragment.class);
			break;
		case R.id.menu_change_bg:
			final ActionSheet sheet = (ActionSheet) ActionSheetHelper.createDialog(getActivity(), null);
			String[] items = getResources().getStringArray(R.array.change_custom_bg);
			// Both buttons pass 1 as the second argument; the listener tells them apart by the
			// index in which: 0 takes a photo, 1 resets.
			sheet.addButton(items[0], 1);
			sheet.addButton(items[1], 1);
			sheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {

				@Override
				public void OnClick(View clickedView, int which) {
					switch (which) {
					case 0:
						requestTakePhoto(0, "更换背景", 1);
						break;
					case 1:
						slidingMenu.setBackgroundImage(R.drawable.menu_page_bg);
						slidingMenu.setBehindTranslucent(false, null);
						UserHabitsStorage storage = new UserHabitsStorage(getActivity());
						// The reset stores an empty path under the per-user key in place of the
						// custom image path.
						storage.putImagePath("custom_menu_background"+getUser().getId(), "");
						break;
					}
					sheet.dismiss();
				}
			});
			sheet.addCancelButton(R.string.cancle);
			sheet.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPhotoTaked(String picturePath) {
		super.onPhotoTaked(picturePath);
		BlurJniFragment blurFragment = new BlurJniFragment();
		Bundle bundle = new Bundle();
		bundle.putString("background_pic", picturePath);
		// Passes the picked photo path and background type "101" to the blur fragment, which
		// replaces the main content.
		bundle.putString("background_type", "101");
		blurFragment.setArguments(bundle);
		slidingMenu.toggle();
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		changeContent(blurFragment);
	}

	private int changeTo(Class<? extends BaseFragment> fragment) {
		return changeTo(fragment, null);
	}

	private int changeTo(Class<? extends BaseFragment> fragmentClass, Bundle bundle) {
		// Each navigation closes the menu and sets full-screen touch mode before replacing the
		// content frame, using the class's toString as the tag.
		slidingMenu.toggle();
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		Fragment fragment = FansApplaction.getInstance().replace(getFragmentManager(), fragmentClass,
				R.id.content_frame, fragmentClass.toString(), bundle, true);
		// The returned commit id comes from the fragment just placed in the frame.
		return ((BaseFragment) fragment).getCommitedId();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onPrepareData so the observer does not outlive the
		// fragment.
		getActivity().getContentResolver().unregisterContentObserver(observer);
	}
}
