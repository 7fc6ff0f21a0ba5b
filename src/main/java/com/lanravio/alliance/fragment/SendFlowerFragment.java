/*
 * Lets the user send 1, 9, 99 or 999 roses to a union by spending love energy, then shows a result
 * panel. The four rose choices only set the labels and a type code. The send button turns that
 * type into a cost and a rose count, checks the locally tracked energy, and then either shows a
 * prompt dialog or sends a fans506_1 request. On success the energy drops by the cost, the
 * selection panel gives way to the result panel, and a cache flag is set. For 9 roses or more a
 * message also goes to the union chat room over XMPP, and the continue button switches back to the
 * selection panel.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.SendFlowerToRequest;
import com.lanravio.alliance.api.response.SendFlowerThanksResponse;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.widget.RemoteImageView;
import com.lanravio.alliance.xmpp.packet.RoomMessageIQ;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class SendFlowerFragment extends NetworkFragment implements View.OnClickListener {

	private TextView sendRoseCount;
	private TextView loveCost;
	private TextView rose1, rose9, rose99, rose999;
	private Button send;
	private Button keepSend;

	private RemoteImageView userAvatar, idolAvatar, userAvatar2, idolAvatar2;
	private TextView idolTop, userTop, idolName, userName, idolHonorAdd, idolFLReceive, idolFLTotal;

	private TextView userHonor, userFlTotal;

	/**
	 * sendBefore holds the selection controls and sendSuccess the result details, and every switch
	 * shows one panel while hiding the other.
	 */
	private LinearLayout sendBefore, sendSuccess;

	/**
	 * These strings are the rose counts shown on the label when a choice is tapped.
	 */
	private static final String ROSE_1 = "1";

	private static final String ROSE_9 = "9";

	private static final String ROSE_99 = "99";

	private static final String ROSE_999 = "999";


	private String unionId;
	private String roomId;
	private String unionIcon;
	/**
	 * Starting energy is read from the user when the fragment object is constructed, not when its
	 * view is created, and after that it is only lowered locally by successful sends.
	 */
	private int currentLoveEnergy = getUser().getPower_value();

	/**
	 * Type codes 1 to 4 stand for 1, 9, 99 and 999 roses costing 1, 6, 50 and 500 energy. The
	 * default of 1 means pressing send without choosing sends one rose.
	 */
	private int type = 1;
	/**
	 * cost and sendFlowerCount are set when send is pressed and read when the response arrives, so
	 * they describe the most recent send press.
	 */
	private int cost;
	private int sendFlowerCount;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_send_flower;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		Bundle bundle = getArguments();
		if (bundle != null) {
			roomId = (String) bundle.get("baseParameter");
			unionIcon = bundle.getString("union_icon");
			unionId = bundle.getString("unionid");
		}
		sendBefore = (LinearLayout) contentView.findViewById(R.id.send_ui1);
		sendSuccess = (LinearLayout) contentView.findViewById(R.id.send_ui2);
		// Every inflation starts on the selection panel.
		sendBefore.setVisibility(View.VISIBLE);
		sendSuccess.setVisibility(View.GONE);

		userAvatar = (RemoteImageView) contentView.findViewById(R.id.user_avatar);
		idolAvatar = (RemoteImageView) contentView.findViewById(R.id.idol_avatar);

		userAvatar2 = (RemoteImageView) contentView.findViewById(R.id.user_avatar2);
		idolAvatar2 = (RemoteImageView) contentView.findViewById(R.id.idol_avatar2);

		sendRoseCount = (TextView) contentView.findViewById(R.id.send_rose_count);
		loveCost = (TextView) contentView.findViewById(R.id.love_energer_cost);


		rose1 = (TextView) contentView.findViewById(R.id.rose_1);
		rose9 = (TextView) contentView.findViewById(R.id.rose_9);
		rose99 = (TextView) contentView.findViewById(R.id.rose_99);
		rose999 = (TextView) contentView.findViewById(R.id.rose_999);
		send = (Button) contentView.findViewById(R.id.send_rose);
		keepSend = (Button) contentView.findViewById(R.id.continue_send);

		idolTop = (TextView) contentView.findViewById(R.id.idol_top);
		userTop = (TextView) contentView.findViewById(R.id.user_top);
		idolName = (TextView) contentView.findViewById(R.id.idol_name);
		userName = (TextView) contentView.findViewById(R.id.user_name);
		idolHonorAdd = (TextView) contentView.findViewById(R.id.idol_honor_add);
		idolFLReceive = (TextView) contentView.findViewById(R.id.idol_fl_receive);
		idolFLTotal = (TextView) contentView.findViewById(R.id.idol_fl_total);
		userHonor = (TextView) contentView.findViewById(R.id.user_honor);
		userFlTotal = (TextView) contentView.findViewById(R.id.user_send_total);

		rose1.setOnClickListener(this);
		rose9.setOnClickListener(this);
		rose99.setOnClickListener(this);
		rose999.setOnClickListener(this);
		send.setOnClickListener(this);
		keepSend.setOnClickListener(this);
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.send_flowers));
		// Only the first pair of avatars gets round processing and is loaded here; the second pair
		// is filled from the send response.
		userAvatar.setPreProcessor(new RoundImageProcessor());
		idolAvatar.setPreProcessor(new RoundImageProcessor());
		userAvatar.setDefaultImageResource(R.drawable.union_def_avatar_b);
		idolAvatar.setDefaultImageResource(R.drawable.union_def_avatar_b);
		userAvatar.setImageUri(getUser().getAvatar());
		idolAvatar.setImageUri(unionIcon);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if (request.getMethod().equals("fans506_1")) {
			SendFlowerThanksResponse resp = (SendFlowerThanksResponse) result.getData();
			Logger.i("HTTP", String.valueOf(currentLoveEnergy));
			// For example, with 60 energy a 99-rose send (cost 50) leaves 10, so sendFlowerRequest
			// then refuses a second 99-rose send locally.
			currentLoveEnergy -= cost;
			refreshUI(resp);
			//本方需刷新
			FansApplaction.getInstance().quickCache("should_update_unionmain", true);
			//满足条件才发送消息
			if (sendFlowerCount >= 9) {
				RoomMessageIQ messageIQ = new RoomMessageIQ();
				messageIQ.setRoom(roomId);
				// This local roomId shadows the field. setRoom above received the id from the
				// arguments, while the recipient is the full room JID built from the user's own
				// union room id.
				String roomId = FansApplaction.getInstance().getXmppClient().complateRoomJid(getUser().getUnionRoomId());
				messageIQ.setTo(roomId);
				StringBuilder contents = new StringBuilder();
				// The message names the sender, the idol and the rose count, and states an honor
				// gain of ten per rose, so 99 roses reports 990.
				contents.append(getUser().getNickname()).append("送了").append(resp.getIdol_name()).append(sendFlowerCount).append("朵玫瑰花，")
						.append("部落荣誉增加了").append(sendFlowerCount * 10);
				messageIQ.setMsg(contents.toString());
				FansApplaction.getInstance().getXmppClient().sendIq(messageIQ);
			}
		}
	}


	private void refreshUI(SendFlowerThanksResponse resp) {
		// The result panel replaces the selection panel before its fields are filled from the
		// response.
		sendBefore.setVisibility(View.GONE);
		sendSuccess.setVisibility(View.VISIBLE);
		idolTop.setText("今日偶像排行榜第" + resp.getIdol_top() + "名");
		idolName.setText(resp.getIdol_name() + "\t\t荣誉值增加：");
		userName.setText(resp.getNick_name());

		idolAvatar2.setDefaultImageResource(R.drawable.union_def_house_b);
		userAvatar2.setDefaultImageResource(R.drawable.union_def_house_b);

		idolAvatar2.setImageUri(resp.getIdol_img());
		userAvatar2.setImageUri(resp.getUser_img_s());

		idolHonorAdd.setText(resp.getIdol_honor_value());
		idolFLReceive.setText(resp.getIdol_flower_add());
		idolFLTotal.setText(resp.getIdol_flowers());

		userTop.setText("今日粉丝玫瑰榜第" + resp.getUser_top() + "名");
		userHonor.setText(resp.getUser_honor_value());
		userFlTotal.setText(resp.getUser_send_flowers());
	}


	private void sendFlowerRequest(int type) {
		// && binds tighter than ||, so each clause pairs a type with its own cost. For example,
		// type 3 with 49 energy shows the prompt instead of sending.
		if (type == 1 && currentLoveEnergy < 1 || type == 2 && currentLoveEnergy < 6 || type == 3 && currentLoveEnergy < 50 || type == 4 && currentLoveEnergy < 500) {
			PormptDialogFragment pdf = PormptDialogFragment.newInstance(102, getUser().getNickname(), null, null);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			pdf.show(ft, null);
		} else {
			SendFlowerToRequest body = new SendFlowerToRequest();
			body.setUnion_id(unionId);
			// Only the union id and the type code go into the body, so the rose count and cost
			// stay local.
			body.setType(type);
			FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans506_1", getUser().getId()), body);
			asynRequest(apiRequest);
		}
	}


	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		if (request.getMethod().equals("fans506_1")) {
			// An error code of -1 shows the same prompt dialog as the local energy check, and
			// other failures get only the base handling.
			if (error.getErrorCode() == -1) {
				PormptDialogFragment pdf = PormptDialogFragment.newInstance(102, getUser().getNickname(), null, null);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				pdf.show(ft, null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rose_1:
				synchronized (send) {
					sendRoseCount.setText(ROSE_1);
					loveCost.setText("1");
					type = 1;
				}
				break;
			case R.id.rose_9:
				synchronized (send) {
					sendRoseCount.setText(ROSE_9);
					loveCost.setText("6");
					type = 2;
				}
				break;
			case R.id.rose_99:
				synchronized (send) {
					sendRoseCount.setText(ROSE_99);
					loveCost.setText("50");
					type = 3;
				}
				break;
			case R.id.rose_999:
				synchronized (send) {
					sendRoseCount.setText(ROSE_999);
					loveCost.setText("500");
					type = 4;
				}
				break;
			case R.id.send_rose:
				// These are separate ifs, but type is only ever 1 to 4, so exactly one of them
				// sets cost and count before the request.
				if (type == 1) {
					cost = 1;
					sendFlowerCount = 1;
				}
				if (type == 2) {
					cost = 6;
					sendFlowerCount = 9;
				}
				if (type == 3) {
					cost = 50;
					sendFlowerCount = 99;
				}
				if (type == 4) {
					cost = 500;
					sendFlowerCount = 999;
				}
				sendFlowerRequest(type);
				break;
			case R.id.continue_send:
				// Going back keeps the last chosen type, labels and energy, so pressing send again
				// repeats the same choice.
				sendBefore.setVisibility(View.VISIBLE);
				sendSuccess.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		// Click listeners are cleared before the base teardown, and the null checks cover a
		// fragment whose view was never inflated.
		if (rose1 != null) {
			rose1.setOnClickListener(null);
		}
		if (rose9 != null) {
			rose9.setOnClickListener(null);
		}
		if (rose99 != null) {
			rose99.setOnClickListener(null);
		}
		if (rose999 != null) {
			rose999.setOnClickListener(null);
		}
		if (send != null) {
			send.setOnClickListener(null);
		}
		if (keepSend != null) {
			keepSend.setOnClickListener(null);
		}
		super.onDestroy();
	}
}
