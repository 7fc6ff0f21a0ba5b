/*
 * Shows the reward dialog by inflating one of three layouts chosen by a pop type. newInstance
 * derives that type from the two counts and stores every value in the arguments bundle.
 * onCreateView reloads the fields from that bundle, inflates the matching layout and hands it to
 * initView, which wires the cancel button, the count text and the gift picture.
 */
package com.lanravio.alliance.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.widget.RemoteImageView;

/**
 * 大魔王奖励界面
 */
public class LotteryDrawDialogFragment extends DialogFragment {

	/**
	 * Pop type codes, stored under "popType" and switched on in onCreateView to pick the layout;
	 * newInstance only ever produces the first two.
	 */
	public static final int GIFT_NOT_ACTIVATE = 101;
	public static final int GIFT_ALLREADY_ACTIVATED = 102;
	public static final int GIFT_ACTIVATE_TIME = 103;

	// 记录可显示的次数
	private int challengeCount = -1;
	/**
	 * -1 means no count was supplied; initView skips the count text while challengeCount is still
	 * -1.
	 */
	private int totalCount = -1;
	private String giftUrl;

	/**
	 * 弹出界面类型
	 */
	private int popType;

	/**
	 * Public no-argument constructor lets the framework recreate the fragment, which then gets its
	 * state back from the arguments bundle.
	 */
	public LotteryDrawDialogFragment() {}

	/**
	 * Sets the fields directly, but onCreateView overwrites them from the arguments whenever a
	 * bundle is present.
	 */
	private LotteryDrawDialogFragment(int popType, String giftUrl, int totalCount, int challengeCount) {
		this.popType = popType;
		this.challengeCount = challengeCount;
		this.totalCount = totalCount;
		this.giftUrl = giftUrl;
	}

	public static LotteryDrawDialogFragment newInstance(String giftUrl, int totalCount, int challengeCount) {
		int type;
		
		// With totalCount 5, challengeCount 3 gives the not-activated type; challengeCount 5 or
		// more gives the already-activated type.
		if (challengeCount < totalCount) {
			type = GIFT_NOT_ACTIVATE;
		} else {
			type = GIFT_ALLREADY_ACTIVATED;
		}
		
		LotteryDrawDialogFragment pdf = new LotteryDrawDialogFragment(type, giftUrl, totalCount, challengeCount);
		// Mirroring each value into the arguments keeps it across recreation through the
		// no-argument constructor.
		Bundle args = new Bundle();
		args.putInt("popType", type);
		args.putString("giftUrl", giftUrl);
		args.putInt("totalCount", totalCount);
		args.putInt("challengeCount", challengeCount);
		pdf.setArguments(args);
		pdf.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		return pdf;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A transparent window background lets the layout's own shape show as the dialog outline.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View contentView = null;
		Bundle args = getArguments();
		if (args != null) {
			// getInt without a default yields 0 for a missing key, and 0 matches no case below, so
			// no layout is inflated.
			popType = args.getInt("popType");
			giftUrl = args.getString("giftUrl");
			totalCount = args.getInt("totalCount");
			challengeCount = args.getInt("challengeCount");
		}

		switch (popType) {
		case GIFT_NOT_ACTIVATE:
			contentView = inflater.inflate(R.layout.fragment_dialog_gift_no_activate, container, false);
			break;
		case GIFT_ALLREADY_ACTIVATED:
			contentView = inflater.inflate(R.layout.fragment_dialog_gift_activated, container, false);
			break;
		case GIFT_ACTIVATE_TIME:
			contentView = inflater.inflate(R.layout.fragment_dialog_activate_time , container , false);
			break;
		}

		// initView returns before touching the view when the type is unknown, so a null
		// contentView is not dereferenced there.
		initView(contentView);
		return contentView;
	}

	/**
	 * 初始化界面
	 * @param contentView
	 */
	private void initView(View contentView) {
		if (popType != GIFT_NOT_ACTIVATE && popType != GIFT_ALLREADY_ACTIVATED && popType != GIFT_ACTIVATE_TIME)
			return;
			
		contentView.findViewById(R.id.gift_cancle_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		TextView challegeWinCount = (TextView) contentView.findViewById(R.id.current_challenge_count);
		
		// For totalCount 10 and challengeCount 4 the text reads "大魔王被击败10次开启礼包抽奖，当前4次".
		if(popType == GIFT_NOT_ACTIVATE && challengeCount != -1){
			String text = "大魔王被击败" + totalCount + "次开启礼包抽奖，当前";
			String end = challengeCount + "次";
			SpannableStringBuilder builder = new SpannableStringBuilder();
			
			builder.append(text);
			builder.append(end);
			challegeWinCount.setText(builder);
		}

		//魔神礼包的图片
		RemoteImageView giftPic = (RemoteImageView) contentView.findViewById(R.id.challege_gift_pic);
		// The default image is set first so it stays visible when giftUrl is null.
		giftPic.setDefaultImageResource(R.drawable.devil_def_gift_bg);
		if(giftUrl != null){
			giftPic.setImageUri(giftUrl);
		}
	}
}
