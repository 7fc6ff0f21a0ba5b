/*
 * Shows the discover page with its own title bar in place of the action bar, and routes taps to
 * games, a vote list and the sliding menu. refreshUI runs on every resume and on a duplicate add.
 * It reloads the round avatar, shows one of two web games depending on the union id, and labels
 * the 2048 tile by whether that package is installed. The devil challenge dialog sends fans100_1
 * or fans100_6. doStuffWithResult then opens the challenge screen or the one-key result dialog, or
 * shows a limit dialog when the returned count is zero.
 */
package com.lanravio.alliance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.ChallengeDevilActivity;
import com.lanravio.alliance.activity.FansBrowserActivity;
import com.lanravio.alliance.activity.HomePageActivity;
import com.lanravio.alliance.activity.LotteryActivity;
import com.lanravio.alliance.activity.LoveEnergyActivity;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.DevilGameStateResponse;
import com.lanravio.alliance.api.response.OneKeyChallengeResponse;
import com.lanravio.alliance.dialog.SimpleDialog;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.util.PackageUtil;
import com.lanravio.alliance.widget.ChallengeDevilDialog;
import com.lanravio.alliance.widget.OneKeyChallengeResultDialog;
import com.lanravio.alliance.widget.PullToZoomImageView;
import com.lanravio.alliance.widget.RemoteImageView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class UnionGameFragment extends NetworkFragment implements View.OnClickListener {

	private PullToZoomImageView cover;

	private LinearLayout g2048;
	private LinearLayout gLoveEnergy;
	private TextView gameTitle;

	private LinearLayout barLeftLay;
	private RemoteImageView barLeftImg;

	private View g2048Lable;
	private View gLoveLable;
	private View gChallengeDevil;
	private View gAnniAndWxm;
	private View gKissEXO;
	private View fVote;

	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
		// Turned off before inflation because the layout supplies its own bar views (bar_left_lay,
		// bar_title).
		setActionBarSurrported(false);
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);

		barLeftLay = (LinearLayout) contentView.findViewById(R.id.bar_left_lay);
		barLeftImg = (RemoteImageView) contentView.findViewById(R.id.bar_left);
		gameTitle = (TextView) contentView.findViewById(R.id.bar_title);
		g2048 = (LinearLayout) contentView.findViewById(R.id.game_2048);
		gLoveEnergy = (LinearLayout) contentView.findViewById(R.id.game_lover_energy);

		g2048Lable = contentView.findViewById(R.id.game_2048_label);
		gLoveLable = contentView.findViewById(R.id.game_love_label);
		gChallengeDevil = contentView.findViewById(R.id.game_challenge_devil);

		gAnniAndWxm = contentView.findViewById(R.id.game_anni_xiaoming);
		gKissEXO = contentView.findViewById(R.id.game_kiss_exo);
		fVote = contentView.findViewById(R.id.find_vote);
		barLeftLay.setOnClickListener(this);
		g2048.setOnClickListener(this);
		gLoveEnergy.setOnClickListener(this);
		gChallengeDevil.setOnClickListener(this);
		gAnniAndWxm.setOnClickListener(this);
		gKissEXO.setOnClickListener(this);
		fVote.setOnClickListener(this);

	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// refreshUI runs here because the avatar, the union and the installed packages can change
		// while the page is hidden.
		restoreMenuStatu();
		refreshUI();
	}

	private void refreshUI() {
		// Any exception is printed and swallowed, so views after the failing step keep their
		// earlier state.
		try {
			barLeftImg.setDefaultImageResource(R.drawable.ic_action_bar_user);
			// The placeholder and rounding are set before setImageUri so they apply to this load.
			barLeftImg.setPreProcessor(new RoundImageProcessor());
			barLeftImg.setImageUri(getUser().getAvatar());

			// Union "52" gets the EXO game instead of the Anni game
			if ("52".equals(getUser().getUnionId())) {
				gAnniAndWxm.setVisibility(View.GONE);
				gKissEXO.setVisibility(View.VISIBLE);
			} else {
				gAnniAndWxm.setVisibility(View.VISIBLE);
				gKissEXO.setVisibility(View.GONE);
			}

			// The label shows open or download depending on whether the 2048 package is installed.
			// onClick checks again at tap time.
			boolean game2048Exist = PackageUtil.checkApkExist(getActivity(), "com.lanravio.gamelove2048");
			if (game2048Exist) {
				g2048Lable.setBackgroundResource(R.drawable.btn_open);
			} else {
				g2048Lable.setBackgroundResource(R.drawable.btn_download);
			}
			gameTitle.setText(R.string.app_name);
			gameTitle.setText("发现");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_tribe_game;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left_lay:
			// The cast assumes the host is HomePageActivity, whose sliding menu this button
			// toggles.
			HomePageActivity activity = (HomePageActivity) getActivity();
			SlidingMenu menu = activity.getSlidingMenu();
			menu.toggle();
			break;
		case R.id.game_lover_energy:
			MobclickAgent.onEvent(getActivity(), "collectionlove");
			Intent intent = new Intent(getActivity(), LoveEnergyActivity.class);
			intent.putExtra("userId", getUser().getId());
			startActivity(intent);
			break;
		case R.id.game_challenge_devil:
			MobclickAgent.onEvent(getActivity(), "challenge_devil");
			startDevilDialog();
			break;
		case R.id.game_2048:
			// Users without a union are sent to JoinUnionsFragment with notInTop=true. The return
			// skips the install check.
			if (!getUser().hasJoinedUnion()) {
				JoinUnionsFragment f = new JoinUnionsFragment();
				Bundle args = new Bundle();
				args.putBoolean("notInTop", true);
				f.setArguments(args);
				changeContent(f);
				return;
			}
			boolean game2048 = PackageUtil.checkApkExist(getActivity(), "com.lanravio.gamelove2048");
			if (game2048) {
				// If the package is installed, its splash activity starts directly; otherwise a
				// download prompt is shown.
				PackageUtil.startApp("com.lanravio.gamelove2048", "com.lanravio.gamelove2048.SplashActivity", getActivity());
			} else {
				PackageUtil.Download2048Tips(getActivity(), "http://games.example:22580/framenetwork/game/mmd.apk");
			}
			break;
		case R.id.game_kiss_exo:
			final String url = "http://static.meiriq.com/static/fansbuluo/anni_EXO/index.html";
			final String name = "亲亲EXO";
			// Both web games open in the in-app browser with the same extra arguments; only the
			// URL and title differ.
			FansBrowserActivity.launch(getActivity(), url, name, null, null, 1, false);
			break;
		case R.id.game_anni_xiaoming:
			final String url2 = "http://static.meiriq.com/static/fansbuluo/anni/index.html";
			final String name2 = "安妮和王小明大作战";
			FansBrowserActivity.launch(getActivity(), url2, name2, null, null, 1, false);
			break;
		case R.id.find_vote:
			// Opens the vote list as channel "12" of the user's union.
			changeTo(new VoteListFragment(), getUser().getUnionId(), "12", "酷爱投票");
			break;
		default:
			break;
		}
	}

	/**
	 * The "unionid" put in the bundle is read from the current user. The fragment then replaces
	 * the content through changeContent.
	 */
	private void changeTo(BaseFragment fragment, String unionId, String channelId, String channelName) {
		Bundle bundle = new Bundle();
		bundle.putString("unionid", getUser().getUnionId());
		bundle.putString("channel_id", channelId);
		bundle.putString("channel_name", channelName);
		fragment.setArguments(bundle);
		changeContent(fragment);
	}

	/**
	 * Starting sends fans100_1 to check the remaining count, and one-key sends fans100_6. Both
	 * results arrive in doStuffWithResult.
	 */
	private void startDevilDialog() {

		ChallengeDevilDialog dialog = new ChallengeDevilDialog(getActivity());
		dialog.setOnChallengeStartListener(new ChallengeDevilDialog.OnChallengeStartListener() {

			@Override
			public void onChallengeStart() {
				initializedGameState();
			}

			@Override
			public void onOneKeyChallenge() {
				FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans100_6", getUser().getId()), null);
				asynRequest(true, apiRequest);
			}
		});
		dialog.show();
	}

	private void initializedGameState() {
		FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans100_1", getUser().getId()), null);
		asynRequest(true, apiRequest);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if (request.getMethod().equals("fans100_1")) {
			DevilGameStateResponse resp = (DevilGameStateResponse) result.getData();
			int currentCount = resp.getCurrent_challenge_count();
			// A count of zero shows the limit dialog instead of opening ChallengeDevilActivity.
			if (currentCount == 0) {
				showChallengeDisableDialog();
			} else {
				Intent intent = new Intent(getActivity(), ChallengeDevilActivity.class);
				startActivity(intent);
			}
		} else if (request.getMethod().equals("fans100_6")) {
			OneKeyChallengeResponse response = (OneKeyChallengeResponse) result.getData();
			OneKeyChallengeResultDialog dialog = new OneKeyChallengeResultDialog(getActivity());
			// A one-key count of zero also shows the limit dialog, and the result dialog built
			// above is never shown. Otherwise the dialog shows both counts, for example 5
			// challenges and 3 wins, and a won tap opens LotteryActivity.
			if (response.getA_key_challenge_count() == 0) {
				showChallengeDisableDialog();
			} else {
				dialog.setResult(response.getA_key_challenge_count(), response.getA_key_challenge_win_count());
				dialog.setOnWonClickListener(new OneKeyChallengeResultDialog.OnWonClickListener() {

					@Override
					public void onWonClick() {
						Intent intent = new Intent(getActivity(), LotteryActivity.class);
						startActivity(intent);
					}
				});
				dialog.show();
			}
		}

	}

	/**
	 * The negative button opens LotteryActivity; the positive button has no action.
	 */
	private void showChallengeDisableDialog() {
		SimpleDialog simpleDialog = new SimpleDialog();
		simpleDialog.SetDialogLeftRightOnClick(new SimpleDialog.DialogLeftRightClickListner() {

			@Override
			public void onPositiveButtonClicked() {
			}

			@Override
			public void onNegativeButtonClicked() {
				Intent intent = new Intent(getActivity(), LotteryActivity.class);
				startActivity(intent);
			}
		});
		simpleDialog.CustDailgModifyBtn(getActivity(), "温馨提示", "已达今日挑战上限，明天再来吧。", "抽奖", "确定");
	}

	@Override
	public void onDuplicateAdd() {
		super.onDuplicateAdd();
		// Refreshes only while attached, because refreshUI needs getActivity and the inflated
		// views.
		if (isAdded() && !isDetached()) {
			refreshUI();
		}
	}
}
