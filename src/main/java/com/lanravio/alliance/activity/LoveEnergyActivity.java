/*
 * Shows one user's love-energy bottle. The signed-in user can open their own bottle, harvest it,
 * or steal from another user's bottle. onCreate reads the target user id, wires the views and
 * sends the state request. Every server call goes out through asynRequest and returns to
 * doStuffWithResult or onRequestFailed, which branch on the request method name and redraw the
 * text, the progress view and a 16-slot fruit grid. One Handler runs the per-second ripening
 * countdown, polls the pop animation and hides the action bar after start. The owner can browse
 * cached friend and stealer lists in a bottom pager and jump to their bottles.
 */
package com.lanravio.alliance.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.android.volley.HttpError;
import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.LoveEnergyAdapter;
import com.lanravio.alliance.adapter.LoveEnergyAvatarAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.HarvestorStealLoveRequest;
import com.lanravio.alliance.api.request.LoveEnergyStateRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.PageableRequestBody;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.FansApiResponse;
import com.lanravio.alliance.api.response.LoveEnergyPicked;
import com.lanravio.alliance.api.response.LoveEnergyStateResponse;
import com.lanravio.alliance.api.response.RipeTime;
import com.lanravio.alliance.api.response.Stealer;
import com.lanravio.alliance.api.response.StealerList;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.media.SoundPlayer;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.widget.ActionBar;
import com.lanravio.alliance.widget.LoveProgressView;
import com.lanravio.alliance.widget.RemoteImageView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class LoveEnergyActivity extends NetworkActivity {
	private RemoteImageView avatar;
	private TextView loveEnergyCount;
	private LoveProgressView loveProgressView;
	private TextView loveTv;
	private TextView percentTv;
	private GridView loveEnergyGrid;
	private ImageView magicBottle;
	private ImageView popAnimIv;
	private Button openCoverBtn;
	private Button pickEnergyBtn;
	private LinearLayout popMenu;
	private ImageView stealer;
	private ImageView friends;
	private ImageView about;
	private ImageView popIv;
	private ViewGroup bottomMenu;
	private ViewPager menuPager;
	private ViewAnimator pagerAnimator;
	private ImageView deleteBottomIv;
	private Handler handler;
	private LoveEnergyAdapter adapter;
	/**
	 * Backing list for the fruit grid, filled in onCreate with 16 slots. Each slot holds either a
	 * ripeness percent or the filler -5 that updateUIByFruitNumAndPercent writes past the fruit
	 * count.
	 */
	private List<Integer> loveEnergys;
	/**
	 * Created on the first pick or steal tap and reused for every later tap, so it keeps polling
	 * the drawable it was built with.
	 */
	private PopAnimTask popAnimTask;
	private TextView emptyHint;
	private SoundPlayer openCoverPlayer;
	private SoundPlayer pickLoveEnergyPlayer;
	private SoundPlayer stealOtherLoveEnergyPlayer;

	/**
	 * Cached result of the friend-list request. Once set, later taps on the friends icon reuse it
	 * instead of asking the server again.
	 */
	private StealerList friendsList;
	private StealerList stealerList;// show user's last stealers

	private ActionBar actionBar;
	/**
	 * True when the user id passed in the intent is the signed-in user's id. It is set once in
	 * onCreate and decides whether the owner-only menu icons get click listeners.
	 */
	private boolean fromOwer;

	/**
	 * Taken from each state response. When it is set on another user's bottle, the pick button
	 * only shows a toast and sends no steal request.
	 */
	private boolean stealedAll = false;
	/**
	 * Only one countdown is kept. startCountDown cancels the previous task before posting a new
	 * one, and switching bottles or onDestroy removes it from the handler.
	 */
	private Runnable countDownTask;
	/**
	 * current treeId
	 */
	private int treeId;
	/**
	 * userId to request love energy state, it can be :1 myself's 2 mybattle's
	 * 3. my firends's
	 */
	private String userId;
	/**
	 * myself's love count
	 */
	private int myLoveCount;
	/**
	 * whether show myself's battle
	 */
	private boolean isMyBottle;
	/**
	 * nickname of ower of battle
	 */
	private CharSequence nickNameOfOwer;
	/**
	 * current show fruits count
	 */
	private int fruitCount;

	/**
	 * Cached status-bar height in pixels. Zero or less means it is not yet known, so
	 * getStatusHeight measures it again.
	 */
	private int statusHeight;

	/**
	 * True while the action bar's slide-in animation runs. The back item in the action bar is
	 * ignored during that time.
	 */
	private boolean isShowAnim = false;
	/**
	 * The last action-bar animation started, kept so a new touch can cancel it before starting the
	 * opposite one.
	 */
	private Animation currentAnim;

	/**
	 * Posted by postExist about one second after onCreate so the action bar slides out on its own.
	 */
	private Runnable exist = new Runnable() {

		@Override
		public void run() {
			animExist();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_love_energy);
		userId = getIntent().getStringExtra("userId");
		nickNameOfOwer = getIntent().getStringExtra("nickname");
		// Compared against the signed-in user's id, so a null intent extra simply gives false
		// rather than failing here.
		fromOwer = getUser_2().getId().equals(userId);
		handler = new Handler();

		getSupportedActionBar().setVisibility(View.GONE);

		avatar = (RemoteImageView) findViewById(R.id.user_avatar);
		avatar.setPostProcessor(new RoundImageProcessor());
		loveEnergyCount = (TextView) findViewById(R.id.love_energy_count);
		loveProgressView = (LoveProgressView) findViewById(R.id.love_progress_view);
		// The progress view reports its own progress back through this listener, and percentTv
		// shows that value as text followed by a percent sign.
		loveProgressView
				.setProgressListener(new LoveProgressView.ProgressListener() {

					@Override
					public void onProgress(int progress) {
						percentTv.setText(new StringBuilder(String
								.valueOf(progress)).append("%").toString());
					}
				});
		loveTv = (TextView) findViewById(R.id.love_text);
		loveTv.setText(R.string.love_energy_not_opened);
		percentTv = (TextView) findViewById(R.id.percent);
		loveEnergyGrid = (GridView) findViewById(R.id.love_energy_grid);
		magicBottle = (ImageView) findViewById(R.id.magic_bottle);
		// Enabled later only from server data: the state response enables it when the bottle is
		// opened, and a successful open enables it as well.
		magicBottle.setEnabled(false);// until some conditional instances,we can
										// enable it
		popAnimIv = (ImageView) findViewById(R.id.love_energy_pop_anim);

		openCoverBtn = (Button) findViewById(R.id.open_cover_btn);
		pickEnergyBtn = (Button) findViewById(R.id.pick_energy_btn);
		popMenu = (LinearLayout) findViewById(R.id.pop_menu);
		stealer = (ImageView) findViewById(R.id.stealer);
		friends = (ImageView) findViewById(R.id.friends);
		about = (ImageView) findViewById(R.id.about);
		popIv = (ImageView) findViewById(R.id.pop_iv);
		bottomMenu = (ViewGroup) findViewById(R.id.bottom_menu_ll);
		deleteBottomIv = (ImageView) findViewById(R.id.delete_bottom_menu_iv);
		menuPager = (ViewPager) findViewById(R.id.menu_view_pager);
		pagerAnimator = (ViewAnimator) findViewById(R.id.pager_animator);
		emptyHint = (TextView) findViewById(R.id.pager_enptry_hint);

		pickEnergyBtn.setOnClickListener(this);
		openCoverBtn.setOnClickListener(this);
		// Only the owner gets the pop-menu, friends, stealers, about and close-menu handlers. For
		// anyone else these views have no click listener, and the menu toggle icon is hidden.
		if (fromOwer) {
			popIv.setVisibility(View.VISIBLE);
			stealer.setOnClickListener(this);
			friends.setOnClickListener(this);
			about.setOnClickListener(this);
			popIv.setOnClickListener(this);
			deleteBottomIv.setOnClickListener(this);
			avatar.setImageUri(getUser_2().getAvatar());
		} else {
			popIv.setVisibility(View.GONE);
		}

		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle(getString(R.string.love_energy));
		actionBar.setLeftDrawable(R.drawable.appback);
		actionBar
				.setOnActionBarListener(new ActionBar.OnActionBarListener() {

					@Override
					public void onActionBarItemClicked(int position) {
						// Position -1 is the left (back) item. It is ignored while isShowAnim is
						// true so the screen cannot be left halfway through the slide-in.
						if (position == -1
								&& !isShowAnim) {
							back();
						}
					}
				});

		pickLoveEnergyPlayer = new SoundPlayer(getResources()
				.openRawResourceFd(R.raw.pick_my_love_energy));
		openCoverPlayer = new SoundPlayer(getResources().openRawResourceFd(
				R.raw.open_cover));
		stealOtherLoveEnergyPlayer = new SoundPlayer(getResources()
				.openRawResourceFd(R.raw.steal_other_love_energy));

		adapter = new LoveEnergyAdapter(this);
		loveEnergys = new ArrayList<Integer>();
		// Starts all 16 slots at the filler -5 so the grid is empty until the first state response
		// fills it.
		for (int i = 0; i < 16; i++) {
			loveEnergys.add(-5);
		}
		adapter.setList(loveEnergys);
		loveEnergyGrid.setAdapter(adapter);
		// Queues the automatic slide-out of the action bar, then asks for the target bottle's
		// state. That response drives all later UI.
		postExist(1000);
		reqeustLoveEnergyState(userId);
	}

	/**
	 * Also switches which bottle is current. isMyBottle is recomputed before the null check, so a
	 * null id leaves isMyBottle false and sends no request.
	 */
	private void reqeustLoveEnergyState(String userId) {
		isMyBottle = getUser_2().getId().equals(userId);
		if (userId != null) {
			LoveEnergyStateRequest requestBody = new LoveEnergyStateRequest();
			requestBody.setTree_user_id(userId);
			FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(
					"fans500", getUser_2().getId()), requestBody);
			asynRequest(apiRequest);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The pick button has two roles. On the user's own bottle it sends the harvest request
		// fans502. On another bottle it sends the steal request fans503. Both send the current
		// treeId, and both start the pop animation whatever the request result.
		if (v.getId() == pickEnergyBtn.getId()) {
			if (isMyBottle) {//in myself's battle, we can talke it as pick my love energy.
				HarvestorStealLoveRequest request = new HarvestorStealLoveRequest();
				request.setTree_id(treeId);
				FansApiRequest apiRequest = new FansApiRequest(
						new RequestHeader("fans502", getUser_2()
								.getId()), request);
				asynRequest(apiRequest);

				pickLoveEnergyPlayer.play();
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "collectionloveown");
				MobclickAgent.onEvent(this, "collectionlove", map);
			} else {//in other's battle, we can talke it as wetch other's love energy.
				// When the state response says the bottle is stolen out, no steal request is sent.
				// The pop animation below still plays.
				if (stealedAll) {
					ToastMaster.popToast(this, "行行好吧~亲,主人的爱能量快被偷光了咯.");
				} else {
					HarvestorStealLoveRequest request = new HarvestorStealLoveRequest();
					request.setTree_id(treeId);
					FansApiRequest apiRequest = new FansApiRequest(
							new RequestHeader("fans503", getUser_2()
									.getId()), request);
					asynRequest(apiRequest);
					stealOtherLoveEnergyPlayer.play();
					
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "collectionloveother");
					MobclickAgent.onEvent(this, "collectionlove", map);
				}
			}
			popAnimIv.setVisibility(View.VISIBLE);
			// Assumes the image view's drawable is an AnimationDrawable. setOneShot(true) makes it
			// stop on its last frame, and PopAnimTask hides the view once it is no longer running.
			AnimationDrawable drawable = (AnimationDrawable) popAnimIv
					.getDrawable();
			drawable.setOneShot(true);
			drawable.start();
			addListener(drawable);
		} else if (v.getId() == openCoverBtn.getId()) {
			// The cover button has three roles. On the user's own bottle it sends fans501 with no
			// body. For the owner viewing someone else's bottle it returns home. Any other viewer
			// only gets a toast.
			if (isMyBottle) {
				FansApiRequest apiRequest = new FansApiRequest(
						new RequestHeader("fans501", getUser_2()
								.getId()), null);
				asynRequest(apiRequest);
				openCoverPlayer.play();
			} else if (fromOwer) {
				// Going home puts back the cached own count and avatar at once and stops the
				// visited bottle's countdown before asking again for the owner's own state.
				loveEnergyCount.setText(String.valueOf(myLoveCount));
				avatar.setImageUri(getUser_2().getAvatar());
				handler.removeCallbacks(countDownTask);
				reqeustLoveEnergyState(getUser_2().getId());
				dismissBottomMenu();
				dismissPopMenu();
			} else {
				ToastMaster.popToast(this, "你不是我的主人，我不会理你的.");
			}
		} else if (v.getId() == popIv.getId()) {
			if (!popIv.isSelected()) {
				showPopMenu();
			} else {
				dismissPopMenu();
			}
		} else if (v.getId() == friends.getId()) {
			// Friends are fetched once with a page size of 5000. The fans504 response caches them
			// in friendsList and opens the pager.
			if (friendsList == null) {
				RequestHeader header = new RequestHeader(
						"fans504", getUser_2().getId());
				PageableRequest request = new PageableRequest(
						new PageableRequestBody());
				request.setHeader(header);
				request.setPageSize(5000);
				asynRequest(request);
			} else {
				displayViewPager(friendsList, true);
			}
		} else if (v.getId() == stealer.getId()) {
			// Stealers are fetched once with a request that has no body. The fans505 response
			// caches them in stealerList.
			if (stealerList == null) {
				RequestHeader header = new RequestHeader(
						"fans505", getUser_2().getId());
				FansApiRequest fansRequest = new FansApiRequest(header, null);
				asynRequest(fansRequest);
			} else {
				displayViewPager(stealerList, false);
			}
		} else if (v.getId() == about.getId()) {
			SimpleBrowserActivity.launch(this, getString(R.string.about_love_energy), "http://www.lovebottle.example/power.html");
		} else if (v.getId() == deleteBottomIv.getId()) {
			dismissBottomMenu();
		}
	}

	private void dismissPopMenu() {
		// The view becomes invisible at once while the slide-out animation still draws it.
		// Clearing the selected state makes the next tap on popIv open the menu again.
		popMenu.setVisibility(View.INVISIBLE);
		popMenu.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.love_energy_right_out));
		popIv.setSelected(false);
	}

	private void showPopMenu() {
		popMenu.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.love_energy_right_in));
		popMenu.setVisibility(View.VISIBLE);
		popIv.setSelected(true);
	}

	private void dismissBottomMenu() {
		// Same pattern as dismissPopMenu: GONE is set right after the bottom-out animation starts,
		// and the animation still plays over the hidden view.
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.love_energy_bottom_out);
		bottomMenu.startAnimation(anim);
		bottomMenu.setVisibility(View.GONE);
	}

	/**
	 * Polls the one-shot animation every 100 ms so the pop image can be hidden when it ends. Each
	 * call posts the shared task again, even if it is already posted.
	 */
	private void addListener(AnimationDrawable d) {
		if (popAnimTask == null) {
			popAnimTask = new PopAnimTask(d);
		}
		handler.postDelayed(popAnimTask, 100);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Results that arrive after the activity began finishing are dropped, so nothing touches
		// views that are being torn down.
		if (!isFinishing()) {
			if (request.getMethod().equals("fans500")) {
				LoveEnergyStateResponse loveResponse = (LoveEnergyStateResponse) result
						.getData();
				// Two status fields are read: power_tree_status 1 is taken as an opened bottle,
				// and status 0, 1 and 2 are mapped to ripening, ripe and picked-all.
				boolean bottleOpened = loveResponse.getPower_tree_status() == 1;
				//ripe
				boolean riped = loveResponse.getStatus() == 1;
				//picked all
				boolean pickedAll = loveResponse.getStatus() == 2;
				//ripening
				boolean growUp = loveResponse.getStatus() == 0;
				if (isMyBottle) {// mybottle's love energy
					// Only the user's own count is cached, so the home action of the cover button
					// can show it again without waiting for a response.
					myLoveCount = loveResponse.getPower_value();
				}
				loveEnergyCount.setText(String.valueOf(loveResponse
						.getPower_value()));
				// A tree id of 0 leaves the previous treeId in place, and the pick and steal
				// requests keep sending that earlier id.
				if (loveResponse.getTree_id() != 0) {
					treeId = loveResponse.getTree_id();// update treeId
				}
				magicBottle.setEnabled(bottleOpened);
				// The background is reset to the cover drawable on every response, so returning to
				// the user's own bottle undoes the home icon set below for other bottles.
				openCoverBtn.setBackgroundResource(R.drawable.btn_love_energy_cover);
				openCoverBtn.setEnabled(!bottleOpened);
				if (fromOwer && !isMyBottle) {// enable and call to my own bottle
					openCoverBtn.setEnabled(true);
					openCoverBtn.setBackgroundResource(R.drawable.btn_love_energy_home);
				}
				pickEnergyBtn.setEnabled(riped);
				stealedAll = loveResponse.isStealedAll();
				// A countdown starts only while the bottle is opened and ripening, s_time is
				// nonzero and ripe_time is positive. The positive ripe_time keeps CountDownTask's
				// divisor above zero. The user id comes from the original request body, so the
				// refresh at zero reloads the same bottle even if userId changed meanwhile.
				if (growUp && loveResponse.getS_time() != 0 && bottleOpened) {
					setRemainingText(loveResponse.getS_time());
					if (loveResponse.getRipe_time() > 0) {//need count down manually
						FansApiRequest fansRequest = (FansApiRequest) request;
						LoveEnergyStateRequest body = (LoveEnergyStateRequest) fansRequest
								.getRequestBody();
						startCountDown(body.getTree_user_id(),
								loveResponse.getS_time(),
								loveResponse.getRipe_time(),
								loveResponse.getPower_fruit_num());
					}
				}
				// Opened and not picked clean: the grid shows getReaminedPowerCount slots at the
				// ripe percent. For example, 3 remaining at 40 gives slots 40,40,40 and then -5 up
				// to slot 16.
				if (!pickedAll && bottleOpened) {
					fruitCount = loveResponse.getPower_fruit_num();
					int percent = loveResponse.getRipePercent();
					updateUIByFruitNumAndPercent(
							loveResponse.getReaminedPowerCount(), percent);
					if (riped) {
						String text = "爱能量已经成熟了!";
						if (!isMyBottle) {
							// For another user's bottle, the ripe message is prefixed with the
							// owner's nickname and a possessive character, and only the nickname
							// is colored.
							String header = nickNameOfOwer + "的";
							SpannableStringBuilder builder = new SpannableStringBuilder();
							builder.append(header);
							int start = 0;
							int len = nickNameOfOwer.length();
							ForegroundColorSpan span = new ForegroundColorSpan(
									Color.parseColor("#95351b"));
							builder.setSpan(span, start, start + len,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							builder.append(text);
							loveTv.setText(builder);
						} else {
							loveTv.setText(text);
						}
					}
				} else {
					// Unopened or picked-all bottles show the not-opened text, clear every slot
					// and set the progress to zero.
					String text = getString(R.string.love_energy_not_opened);
					if (!isMyBottle) {
						SpannableStringBuilder builder = new SpannableStringBuilder();
						builder.append(nickNameOfOwer);
						int start = 0;
						int len = nickNameOfOwer.length();
						ForegroundColorSpan span = new ForegroundColorSpan(
								Color.parseColor("#95351b"));
						builder.setSpan(span, start, start + len,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append(text);
						loveTv.setText(builder);
					} else {
						loveTv.setText(text);
					}
					updateUIByFruitNumAndPercent(0, 0);
					loveProgressView.setProgress(0);
				}
			} else if (request.getMethod().equals("fans501")) {
				// After a successful open, the pick button stays disabled until a later state
				// response reports the bottle ripe.
				magicBottle.setEnabled(true);
				openCoverBtn.setEnabled(false);
				ToastMaster.popToast(this, "打开爱能量瓶成功");
				pickEnergyBtn.setEnabled(false);
				RipeTime ripeTime = ((FansApiResponse<RipeTime>) result)
						.getData();
				if (ripeTime != null) {
					setRemainingText(ripeTime.getRipe_time());
					updateUIByFruitNumAndPercent(ripeTime.getPower_fruit_num(),
							0);
					// time and total are both the ripe time, so the countdown starts at 0 percent.
					// The refresh at zero uses the header's user id, which is the signed-in user.
					startCountDown(
							((FansApiRequest) request).getHeader().getUserId(),
							ripeTime.getRipe_time(), ripeTime.getRipe_time(),
							ripeTime.getPower_fruit_num());
				}
			} else if (request.getMethod().equals("fans502")) {
				LoveEnergyPicked picked = ((FansApiResponse<LoveEnergyPicked>) result)
						.getData();
				if (picked != null) {
					setPickedText(picked.getPower_value());
					// Passing 0 fruit clears every slot to -5. The same -5 also goes to the
					// progress view as the percent.
					updateUIByFruitNumAndPercent(0, -5);
					openCoverBtn.setEnabled(true);
					pickEnergyBtn.setEnabled(false);
					magicBottle.setEnabled(false);
				}
			} else if (request.getMethod().equals("fans503")) {
				LoveEnergyPicked picked = ((FansApiResponse<LoveEnergyPicked>) result)
						.getData();
				if (picked != null) {
					setPickedText(picked.getPower_value());
					// The grid is redrawn with the stolen fruit removed, for example fruitCount 5
					// minus 2 stolen leaves 3 slots at 100.
					updateUIByFruitNumAndPercent(
							fruitCount - picked.getCurrent_steal_num(), 100);
					pickEnergyBtn.setEnabled(false);
				}
			} else if (request.getMethod().equals("fans504")) {
				friendsList = (StealerList) result.getData();
				displayViewPager(friendsList, true);
			} else if (request.getMethod().equals("fans505")) {
				stealerList = (StealerList) result.getData();
				displayViewPager(stealerList, false);
			}
		}
	}

	/**
	 * Always slides the bottom menu up. With a non-empty list it shows pager child 0 with avatar
	 * pages. Otherwise it shows child 1 with a hint that depends on showFriends.
	 */
	private void displayViewPager(StealerList list, boolean showFriends) {
		showBottomMenu();
		if (list != null && list.getItems() != null && list.getItems().size() > 0) {
			pagerAnimator.setDisplayedChild(0);
			LoveEnergyAvatarAdapter adapter = new LoveEnergyAvatarAdapter(this,
					list.getItems());
			adapter.setOnStealerClickedListener(new LoveEnergyAvatarAdapter.OnStealerClickedListener() {

				@Override
				public void onStealerClicked(Stealer stealer) {
					// Picking an avatar stops the old countdown and sets the new owner's nickname
					// and avatar before the state request. Later texts read nickNameOfOwer, and
					// isMyBottle is recomputed from this id.
					handler.removeCallbacks(countDownTask);
					nickNameOfOwer = stealer.getNick_name();
					avatar.setImageUri(stealer.getUser_img_s());
					reqeustLoveEnergyState(stealer.getUser_id());
				}
			});
			menuPager.setAdapter(adapter);
		} else {
			pagerAnimator.setDisplayedChild(1);
			if (showFriends) {
				emptyHint.setText(R.string.please_add_friends);
			} else {
				emptyHint.setText(R.string.has_no_stealer);
			}
		}
	}

	private void showBottomMenu() {
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.love_energy_bottom_in);
		bottomMenu.startAnimation(anim);
		bottomMenu.setVisibility(View.VISIBLE);
	}

	/**
	 * The percent is written into the first fruitNum slots and -5 into the rest, then the grid is
	 * notified. A fruitNum of zero or less clears every slot.
	 */
	private void updateUIByFruitNumAndPercent(int fruitNum, int percent) {
		loveProgressView.setProgress(percent);
		if (fruitNum > 0) {
			List<Integer> list = adapter.getList();
			for (int i = 0; i < fruitNum; i++) {
				list.set(i, percent);
			}
			for (int i = fruitNum; i < list.size(); i++) {
				list.set(i, -5);
			}
		} else {
			List<Integer> list = adapter.getList();
			for (int i = 0; i < list.size(); i++) {
				list.set(i, -5);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void startCountDown(String userId, int time, int total,
			int fruitNum) {
		if (countDownTask != null) {
			handler.removeCallbacks(countDownTask);
		}
		countDownTask = new CountDownTask(userId, time, total, fruitNum);
		// The first tick runs one second after the start because CountDownTask decrements before
		// it displays.
		handler.postDelayed(countDownTask, 1000);
	}

	/**
	 * Builds a harvest or steal message around the count, and only the digits are colored. The
	 * verb depends on isMyBottle.
	 */
	private void setPickedText(int count) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (isMyBottle) {
			builder.append("收获");
		} else {
			builder.append("成功偷取");
		}
		String countString = String.valueOf(count);
		int start = builder.length();
		int len = countString.length();
		builder.append(countString);
		ForegroundColorSpan span = new ForegroundColorSpan(
				Color.parseColor("#95351b"));
		builder.setSpan(span, start, start + len,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append("个爱能量!");
		loveTv.setText(builder);
	}

	/**
	 * Splits seconds into hours, minutes and seconds. Hours appear only when nonzero, and minutes
	 * when either hours or minutes are nonzero. For example, 3725 gives 1 hour, 2 minutes, 5
	 * seconds, while 45 shows seconds alone. Another user's bottle gets a colored nickname prefix.
	 */
	private void setRemainingText(int times) {
		int hour = times / 3600;
		int minute = (times % 3600) / 60;
		int secounds = (times % 3600) % 60;
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (!isMyBottle) {
			builder.append(nickNameOfOwer);
			int start = 0;
			int len = nickNameOfOwer.length();
			ForegroundColorSpan span = new ForegroundColorSpan(
					Color.parseColor("#95351b"));
			builder.setSpan(span, start, start + len,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		builder.append("离爱能量成熟还有 ");
		if (hour > 0) {
			String hourString = String.valueOf(hour);
			int start = builder.length();
			int len = hourString.length();
			builder.append(hourString);
			ForegroundColorSpan span = new ForegroundColorSpan(
					Color.parseColor("#95351b"));
			builder.setSpan(span, start, start + len,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append("时");
		}
		if (hour > 0 || minute > 0) {
			int start = builder.length();
			String minuteString = String.valueOf(minute);
			int len = minuteString.length();
			builder.append(minuteString);
			ForegroundColorSpan span = new ForegroundColorSpan(
					Color.parseColor("#95351b"));
			builder.setSpan(span, start, start + len,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append("分");
		}
		int start = builder.length();
		String secoundsString = String.valueOf(secounds);
		int len = secoundsString.length();
		builder.append(secoundsString);
		ForegroundColorSpan span = new ForegroundColorSpan(
				Color.parseColor("#95351b"));
		builder.setSpan(span, start, start + len,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append("秒");
		loveTv.setText(builder);
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		// Only errors that the server answered get a toast. A failed harvest or steal also
		// disables the pick button so it cannot be sent again at once.
		if (error.isServerRespondedError()) {
			if (request.getMethod().equals("fans501")) {
				ToastMaster.popToast(this, error.getCauseMessage());
			}
			if (request.getMethod().equals("fans502")) {
				ToastMaster.popToast(this, error.getCauseMessage());
				pickEnergyBtn.setEnabled(false);
			}
			if (request.getMethod().equals("fans503")) {
				ToastMaster.popToast(this, error.getCauseMessage());
				pickEnergyBtn.setEnabled(false);
			}
		}
	}

	class PopAnimTask implements Runnable {

		AnimationDrawable drawable;

		public PopAnimTask(AnimationDrawable drawable) {
			this.drawable = drawable;
		}

		@Override
		public void run() {
			// When the current frame is the last one, the drawable is stopped 100 ms later. The
			// next poll then sees it stopped and hides the image. Until then the task posts itself
			// every 100 ms.
			if (drawable.getCurrent() == drawable.getFrame(drawable
					.getNumberOfFrames() - 1)) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						PopAnimTask.this.drawable.stop();
					}
				}, 100);
			}
			if (!drawable.isRunning()) {
				popAnimIv.setVisibility(View.INVISIBLE);
			} else {
				System.out.println("running...");
				handler.postDelayed(this, 100);
			}
		}

	}

	/**
	 * One tick per second. The percent is refreshed only when its integer value changes. For
	 * example, with 300 of 600 seconds left it starts at 50, stays at 50 until 294 seconds remain,
	 * and then becomes 306*100/600 = 51.
	 */
	private class CountDownTask implements Runnable {

		private int currentPercent;
		String userId;
		int countDownTime;
		int ripeTime;
		int fruitNum;

		public CountDownTask(String userId, int time, int total, int fruitNum) {
			this.userId = userId;
			countDownTime = time;
			ripeTime = total;
			// Integer percent of the elapsed part of the ripening time. The fans500 path checks
			// that total is positive before this division.
			currentPercent = (ripeTime - countDownTime) * 100 / ripeTime;
			this.fruitNum = fruitNum;
		}

		@Override
		public void run() {
			try {
				// Decrementing before the check means a start value of 1 goes straight to the
				// refresh branch on the first tick.
				countDownTime--;
				if (countDownTime > 0) {
					setRemainingText(countDownTime);
					int percent = (ripeTime - countDownTime) * 100 / ripeTime;
					if (percent != currentPercent) {
						updateUIByFruitNumAndPercent(fruitNum, percent);
						currentPercent = percent;
					}
					handler.postDelayed(this, 1000);
				} else {// it totally death, so we need refresh the data, it now
						// is ripe.
					setRemainingText(countDownTime);
					// At zero, the bottle's state is requested again after 100 ms. That response
					// should report it ripe and enable the pick button.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							reqeustLoveEnergyState(userId);
						}
					}, 100);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void postExist(int uptimeMillis) {
		// Removing first keeps at most one pending slide-out.
		handler.removeCallbacks(exist);
		handler.postDelayed(exist, uptimeMillis);
	}

	private void animExist() {
		if (isFinishing() || actionBar == null) {
			return;
		}
		Animation exist = AnimationUtils.loadAnimation(this, R.anim.top_out);
		// fillAfter holds the end state of the animation on screen while the visibility change
		// takes effect.
		exist.setFillAfter(true);
		actionBar.startAnimation(exist);
		actionBar.setVisibility(View.GONE);
		currentAnim = exist;
	}

	private void animIn() {
		if (isFinishing() || actionBar == null) {
			return;
		}
		Animation enter = AnimationUtils.loadAnimation(this, R.anim.top_in);
		enter.setFillAfter(true);
		enter.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation anim) {
				isShowAnim = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isShowAnim = false;
			}
		});
		actionBar.startAnimation(enter);
		actionBar.setVisibility(View.VISIBLE);
		currentAnim = enter;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A down touch that lands outside every listed control toggles the action bar. Any
		// animation still running is cancelled first, so quick taps start again from the current
		// state. The event is always passed on to the superclass.
		if (ev.getAction() == MotionEvent.ACTION_DOWN
				&& notInclude(ev, actionBar) && notInclude(ev, pickEnergyBtn)
				&& notInclude(ev, openCoverBtn) && notInclude(ev, popMenu)
				&& notInclude(ev, popIv) && notInclude(ev, deleteBottomIv)
				&& notInclude(ev, menuPager)) {
			if (currentAnim != null) {
				currentAnim.cancel();
			}
			if (actionBar.getVisibility() != View.VISIBLE) {
				animIn();
			} else {
				animExist();
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean notInclude(MotionEvent ev, View v) {
		boolean result = true;
		// Hidden or gone views never count as containing the touch. A visible view's global rect
		// is moved up by the status-bar height before it is tested against the event's x and y.
		if (v.getVisibility() == View.VISIBLE) {
			Rect rect = new Rect();
			v.getGlobalVisibleRect(rect);
			rect.offset(0, -getStatusHeight());
			if (rect.contains((int) ev.getX(), (int) ev.getY())) {
				result = false;
			}
		}
		return result;
	}

	public int getStatusHeight() {
		// Uses the top of the window's visible frame. If that is zero, it looks up the platform's
		// internal status_bar_height dimension by reflection. On failure the value stays zero and
		// is measured again on the next call.
		if (statusHeight <= 0) {
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			statusHeight = frame.top;
			if (statusHeight == 0) {
				try {
					Class<?> c = Class.forName("com.android.internal.R$dimen");
					Object obj = c.newInstance();
					Field field = c.getField("status_bar_height");
					int x = Integer.parseInt(field.get(obj).toString());
					statusHeight = getResources().getDimensionPixelSize(x);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return statusHeight;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending countdown and poll tasks are removed before the sound players are released. A
		// release failure is printed and does not stop the remaining teardown.
		handler.removeCallbacks(countDownTask);
		if (popAnimTask != null) {
			handler.removeCallbacks(popAnimTask);
		}
		try {
			openCoverPlayer.release();
			pickLoveEnergyPlayer.release();
			stealOtherLoveEnergyPlayer.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		pickEnergyBtn.setOnClickListener(null);
		openCoverBtn.setOnClickListener(null);
		stealer.setOnClickListener(null);
		friends.setOnClickListener(null);
		about.setOnClickListener(null);
		popIv.setOnClickListener(null);
		deleteBottomIv.setOnClickListener(null);

		// The fruit list, the pager's avatar adapter and both adapters are cleared and detached,
		// so the views keep no references to the data after the activity is destroyed.
		loveEnergys.clear();
		adapter.clear();

		LoveEnergyAvatarAdapter adapter = (LoveEnergyAvatarAdapter) menuPager
				.getAdapter();
		if (adapter != null) {
			adapter.clear();
		}
		menuPager.removeAllViews();
		menuPager.setAdapter(null);

		loveEnergyGrid.setAdapter(null);
		loveProgressView.setProgressListener(null);
	}
}
