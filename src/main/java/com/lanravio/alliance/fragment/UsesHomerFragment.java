/*
 * Shows another user's profile page and lets the viewer follow them, chat with them, report them
 * or @mention them in the viewer's own union chat room. Arguments supply the viewed user's id.
 * About 300 ms after data preparation, mHandler triggers a "fans020" request, and
 * doStuffWithResult turns its reply into a User for refreshUI and also fills the album, medals,
 * role badge and the cached Contact. In parallel, the viewer's union room is joined over XMPP,
 * logging in first if needed, and the resulting chatRoom is what the @mention flow in
 * onActivityResult sends to. onDestroy removes any pending login listener and leaves the room
 * unless told not to.
 */
package com.lanravio.alliance.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.Session;
import com.lanravio.alliance.User;
import com.lanravio.alliance.activity.PhotoPagerActivity;
import com.lanravio.alliance.activity.UnionPublishActivity;
import com.lanravio.alliance.adapter.MyStartAdapter;
import com.lanravio.alliance.api.request.CommitTaskRequest;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.IncreUpdateBody;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.CommitTaskResponse;
import com.lanravio.alliance.api.response.MyUnions;
import com.lanravio.alliance.api.response.PhotoDetail;
import com.lanravio.alliance.api.response.StarDetail;
import com.lanravio.alliance.api.response.UnionMember;
import com.lanravio.alliance.api.response.UserHomepage;
import com.lanravio.alliance.api.response.UserMedal;
import com.lanravio.alliance.db.UserHabitsStorage;
import com.lanravio.alliance.db.provider.ChatMessage;
import com.lanravio.alliance.db.provider.Contact;
import com.lanravio.alliance.db.provider.ContactDbHelper;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.image.processor.RoundSquareImageProcessor;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.ActionSheet;
import com.lanravio.alliance.widget.ActionSheet.OnButtonClickListener;
import com.lanravio.alliance.widget.ActionSheetHelper;
import com.lanravio.alliance.widget.CusListView;
import com.lanravio.alliance.widget.FansToastNotifier;
import com.lanravio.alliance.widget.LoadingDialog;
import com.lanravio.alliance.widget.ProgressBarWithFont;
import com.lanravio.alliance.widget.RemoteImageView;
import com.lanravio.alliance.xmpp.ChatRoom;
import com.lanravio.alliance.xmpp.Roster;
import com.lanravio.alliance.xmpp.XmppClient;
import com.lanravio.alliance.xmpp.XmppClient.AuthenticatedListener;
import com.lanravio.alliance.xmpp.XmppClient.XmppTaskHandler;

import java.util.ArrayList;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Profile screen for one user, acting as its own click listener for every view wired in
 * onInflateView.
 */
public class UsesHomerFragment extends NetworkFragment implements
		OnClickListener {
	public static final String HOME_FRAGMENT_CACHE = "userhomepage";
	private TextView userNameTv;
	private RemoteImageView avatarIv, coverIv, medal1, medal2, medal3, medal4;
	private CusListView joinedUnion;
	private TextView publishArtCouts, myAttentionCouts, myFans, areaTv,
			signature, honorValue, unionLv, myUnionName, ageTv,
			constellationTv, noUnionTips,sendFlCount;
	private LinearLayout alubmLay, alubmsearLay, chatImage, atOtherUser,
			unionLay, noJoinUninLay;
	private ImageView attenUser, unionState, roleName,vip_icon;
	private Button sendMessageBtn;
	private MyStartAdapter adapter;
	private ProgressBarWithFont barBarWithFont;
	private List<StarDetail> startItems;
	private List<PhotoDetail> allPhotos;
	private Contact contact;
	private ChatRoom chatRoom;
	private ChatRoom managedRoom;
	private LoadingDialog sDialog, jDialog;
	/**
	 * userId and visitorUnionId come from the arguments, while nickName, userRoomId and unionId
	 * are filled only once a fans020 reply arrives.
	 */
	private String userId, nickName, unionId, userRoomId,visitorUnionId;
	private RemoteImageView[] medalIvs;
	private UserHomepage response;
	private TextView attentStatus;
	/**
	 * Starts as the "rolemanger" argument and is overwritten by the parsed role_id of each fans020
	 * reply.
	 */
	private int roleId;
	/**
	 * Defaults to true, but onInflateView replaces it with the "leave_room_in_destory" argument
	 * whenever arguments exist, and Bundle.getBoolean yields false when that key is absent.
	 */
	private boolean leaveRoom = true;
	/**
	 * Kept so onDestroy can unregister the join-room listener if login never finished while the
	 * fragment was alive.
	 */
	private AuthenticatedListener authListener;

	protected Dialog dialog;
	/**
	 * Message code that mHandler maps to requestForUserInfo.
	 */
	private static final int UPDATE_USER_INFO = 0x456;
	/**
	 * Values of the attention status in the fans020 reply, and 1 means the viewer already follows
	 * this user.
	 */
	interface ATTENSTATU {
		int ATTENTED = 1;
		int NOATTENTED = 0;
	}

	/**
	 * Request code for UnionPublishActivity, matched in onActivityResult to send the composed
	 * mention.
	 */
	public static final int PUBLISH_CHAT = 1000;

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
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
		// The layout carries its own bar views (bar_left_lay, bar_title, bar_right), so the base
		// action bar is turned off before inflation.
		setActionBarSurrported(false);
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		// "baseParameter" holds the viewed user's id, and the matching Contact is read from the
		// local database by JID so the chat button has a contact before any network reply.
		if (getArguments() != null) {
			userId = getArguments().getString("baseParameter");
			String userJid = Utils.complateUserJid(userId, false);
			contact = ContactDbHelper.DEFAULT_HELPER.query(userJid);
			leaveRoom = getArguments().getBoolean("leave_room_in_destory");
			roleId = getArguments().getInt("rolemanger");
			visitorUnionId = getArguments().getString("unionId");
		}
		coverIv = (RemoteImageView) contentView
				.findViewById(R.id.userhomepage_cover);
		avatarIv = (RemoteImageView) contentView
				.findViewById(R.id.userhome_avatar);
		joinedUnion = (CusListView) contentView
				.findViewById(R.id.my_joined_union);
		alubmLay = (LinearLayout) contentView
				.findViewById(R.id.myhome_album_lay);
		alubmsearLay = (LinearLayout) contentView
				.findViewById(R.id.albums_ear_lay);
		userNameTv = (TextView) contentView.findViewById(R.id.bar_title);
		ageTv = (TextView) contentView.findViewById(R.id.userhome_age);
		publishArtCouts = (TextView) contentView
				.findViewById(R.id.myhome_publishcout);
		myAttentionCouts = (TextView) contentView
				.findViewById(R.id.myhome_mylovenergy);
		myFans = (TextView) contentView.findViewById(R.id.myhome_myfans);
		areaTv = (TextView) contentView.findViewById(R.id.userhome_area);
		chatImage = (LinearLayout) contentView
				.findViewById(R.id.userhomepae_chat);
		attenUser = (ImageView) contentView
				.findViewById(R.id.userhomepae_attent);
		signature = (TextView) contentView.findViewById(R.id.home_signatrue);
		unionLay = (LinearLayout) contentView
				.findViewById(R.id.myhomepage_unionlay);
		noJoinUninLay = (LinearLayout) contentView
				.findViewById(R.id.myhome_no_union);
		constellationTv = (TextView) contentView
				.findViewById(R.id.home_constellation);
		unionLv = (TextView) contentView.findViewById(R.id.home_rank);
		avatarIv.setDefaultImageResource(R.drawable.union_def_avatar_b);
		barBarWithFont = (ProgressBarWithFont) contentView
				.findViewById(R.id.lv_bar);
		unionState = (ImageView) contentView
				.findViewById(R.id.page_union_state);
		atOtherUser = (LinearLayout) contentView
				.findViewById(R.id.userhome_at_user);
		attentStatus = (TextView) contentView
				.findViewById(R.id.attent_status_tips);
		vip_icon = (ImageView) contentView.findViewById(R.id.is_vip);
		roleName = (ImageView) contentView.findViewById(R.id.position_pic);
		adapter = new MyStartAdapter(getActivity());
		// The union list height is fixed later by setListViewHeightBasedOnChildren once items
		// arrive.
		joinedUnion.setAdapter(adapter);
		((TextView) contentView.findViewById(R.id.medal_title))
				.setText("TA的勋章");
		medal1 = (RemoteImageView) contentView.findViewById(R.id.medal1);
		medal2 = (RemoteImageView) contentView.findViewById(R.id.medal2);
		medal3 = (RemoteImageView) contentView.findViewById(R.id.medal3);
		medal4 = (RemoteImageView) contentView.findViewById(R.id.medal4);
		honorValue = (TextView) contentView.findViewById(R.id.honor_value);
		sendFlCount = (TextView) contentView.findViewById(R.id.fl_count);
		// Ordered so updateMedal can fill medals by index, where slot 0 is medal1.
		medalIvs = new RemoteImageView[] { medal1, medal2, medal3, medal4 };

		medal1.setDefaultImageResource(R.drawable.ic_medal_default);
		medal2.setDefaultImageResource(R.drawable.ic_medal_default);
		medal3.setDefaultImageResource(R.drawable.ic_medal_default);
		medal4.setDefaultImageResource(R.drawable.ic_medal_default);

		// All four medal views share one onClick case that opens the full medal list.
		medal1.setOnClickListener(this);
		medal2.setOnClickListener(this);
		medal3.setOnClickListener(this);
		medal4.setOnClickListener(this);

		noUnionTips = (TextView) contentView.findViewById(R.id.page_unionno_tips);
		contentView.findViewById(R.id.myhome_attention_ll).setOnClickListener(
				this);
		contentView.findViewById(R.id.myhome_fans_ll).setOnClickListener(this);
		contentView.findViewById(R.id.myhome_toppublish).setOnClickListener(
				this);
		contentView.findViewById(R.id.userhomepae_chat).setOnClickListener(
				this);
		contentView.findViewById(R.id.attent_user).setOnClickListener(this);
		contentView.findViewById(R.id.go_more).setOnClickListener(this);
		LinearLayout barLeftLay = (LinearLayout) contentView
				.findViewById(R.id.bar_left_lay);
		ImageView carLeft = (ImageView) contentView.findViewById(R.id.bar_left);
		carLeft.setImageResource(R.drawable.appback);
		barLeftLay.setOnClickListener(this);

		contentView.findViewById(R.id.bar_right).setVisibility(View.GONE);
		avatarIv.setOnClickListener(this);
		
		atOtherUser.setOnClickListener(this);
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		// The profile request is posted with a 300 ms delay through mHandler rather than sent
		// directly.
		mHandler.sendEmptyMessageDelayed(UPDATE_USER_INFO,300);
		
		final XmppClient client = FansApplaction.getInstance().getXmppClient();
		// The room is joined only when the viewer belongs to a union room. Without an
		// authenticated session, login starts and a one-shot listener joins once authenticated and
		// then unregisters itself.
		if (getUser().getUnionRoomId() != null) {
			if (!client.isAuthenticated()) {
				client.loginAutomatically();
				authListener = new AuthenticatedListener() {
					@Override
					public void onAuthenticated(XMPPConnection connection) {
						joinRoom(client);
						client.removeAuthenticatedListener(this);
					}
				};
				client.addAuthenticatedListener(authListener);
			} else {
				joinRoom(client);
			}
		}
	}
	/**
	 * Asks for the full profile with method "fans020" under the viewer's id, and the reply is
	 * handled in doStuffWithResult and error paths in onRequestFailed.
	 */
	private void requestForUserInfo() {
		IncreUpdateBody body = new IncreUpdateBody();
		body.setUser_id(userId);
		body.setLast_update_time("0");
		FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(
				"fans020", getUser().getId()), body);
		asynRequest(apiRequest);
		joinedUnion.setFocusable(false);
	}
	/**
	 * Joins the viewer's union room asynchronously. Success stores chatRoom, which the @ button
	 * and onActivityResult require, and failure shows a toast only while the fragment is still
	 * attached.
	 */
	private void joinRoom(XmppClient client) {
		client.joinRoom(getUser().getId(), getUser().getUnionRoomId(),
				new XmppTaskHandler<ChatRoom>() {
					@Override
					public void onTaskSuccessed(ChatRoom result) {
						chatRoom = result;
					}

					@Override
					public void onTaskFailed(Exception e) {
						if (isAdded()) {
							FansToastNotifier t = new FansToastNotifier(getActivity());
							t.notifyUser(getString(R.string.jonin_chatfaild), getTitleBarHeight(), 0, 1);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left_lay:
			back();
			break;
		case R.id.userhome_avatar:
			// Index 0 is the avatar, because doStuffWithResult prepends it to allPhotos, and the
			// list stays null until the first fans020 reply arrives.
			if (allPhotos != null && allPhotos.size() > 0) {
				collectAllPhoto(allPhotos, 0);
			} else {
				ToastMaster.popToast(getActivity(),
						getString(R.string.image_noloading));
			}
			break;
		case R.id.userhome_at_user:
			// Mentioning needs a joined room and the viewed user's room name equal to the viewer's
			// union room id. Otherwise a toast explains why and nothing opens.
			if (chatRoom == null) {
				ToastMaster.popToast(getActivity(), "你还未加入聊天室");
				return;
			}
			if (!getUser().getUnionRoomId().equals(userRoomId)) {
				ToastMaster.popToast(getActivity(), "不能@不在同一部落的人哦");
				return;
			}
			// Opens the composer prefilled with "@nickname", and the composed text returns through
			// onActivityResult under PUBLISH_CHAT.
			Intent intent = new Intent(getActivity(), UnionPublishActivity.class);
			intent.putExtra("atuser", "@" + nickName);
			startActivityForResult(intent, PUBLISH_CHAT);
			break;

		case R.id.userhomepae_chat:
			ChatFragment.launch(this, contact);
			break;
		case R.id.attent_user:
			follow();
			break;
		case R.id.go_more:
			// Builds a sheet with one entry, the first string of R.array.do_more, plus cancel.
			// Index 0 opens WhistleBlowingFragment with the user id and nickname, and the sheet is
			// dismissed whatever was tapped.
			ActionSheet sheet = (ActionSheet) ActionSheetHelper
					.createDialog(getActivity(), null);
			sheet.addButton(getResources().getStringArray(R.array.do_more)[0],
					1);
			sheet.setOnButtonClickListener(new OnButtonClickListener() {

				@Override
				public void OnClick(View clickedView, int which) {
					switch (which) {
					case 0:
						Bundle bundle = new Bundle();
						bundle.putString("userid", userId);
						bundle.putString("baseParameter", nickName);
						WhistleBlowingFragment fragments = new WhistleBlowingFragment();
						fragments.setArguments(bundle);
						changeContent(fragments);
						break;
					}
					sheet.dismiss();
				}
			});
			sheet.addCancelButton(R.string.cancle);
			sheet.show();
			break;
		case R.id.myhome_toppublish:
			// Shows the viewed user's posts by handing userId to MyPostMainFragment.
			MyPostMainFragment publish = new MyPostMainFragment();
			setArguments(publish, userId);
			changeContent(publish);
			break;
		case R.id.medal1:
		case R.id.medal2:
		case R.id.medal3:
		case R.id.medal4:
			// Opens medals only once a user id exists, and unionId may still be null if the
			// profile reply has not arrived.
			if (!TextUtils.isEmpty(userId)) {
				MedalsFragment.launch(this, userId, unionId);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a success or failure toast and then dismisses whichever of the two loading dialogs has
	 * been created.
	 */
	private void OperationTips(boolean isSuccess) {
		if (isSuccess) {
			ToastMaster.popToast(getActivity(),
					getString(R.string.manger_opt_succ));
		} else {
			ToastMaster.popToast(getActivity(),
					getString(R.string.manger_opt_failed));
		}

		if (sDialog != null)
			sDialog.dismiss();
		if (jDialog != null)
			jDialog.dismiss();
	}

	/**
	 * Fills the header, counters, score bar, union panel, signature, age, star sign and title from
	 * a User built out of the fans020 reply. It does nothing when the user is null or the fragment
	 * is detached, since getString and getResources need an attached fragment.
	 */
	private void refreshUI(User unionUser, List<MyUnions> myUnions) {
		if (unionUser == null || !isAdded()) {
			return;
		}

		coverIv.setDefaultImageResource(R.drawable.homepage_def_bg);
		coverIv.setImageUri(unionUser.getCover());
		
		avatarIv.setPostProcessor(new RoundImageProcessor());
		avatarIv.setImageUri(unionUser.getAvatar());
		RoundSquareImageProcessor roundSquareImageProcessor = new RoundSquareImageProcessor();
		roundSquareImageProcessor.setRoundPx(Session.getInstance().dip2px(5));
		if (unionUser.getArea() != null)
			areaTv.setText(unionUser.getArea());
		publishArtCouts.setText(String.valueOf(unionUser.getPostcouts()));
		myFans.setText(String.valueOf(unionUser.getPursuercouts()));
		unionUser.getPower_value();
		
		
		// The middle counter view is filled with the power value, not the follow count.
		myAttentionCouts.setText(String.valueOf(unionUser.getPower_value()));
		// Only the followed look is applied here, so a not-followed user keeps the layout's
		// default icon and text.
		if (unionUser.getAttentionStatus() == ATTENSTATU.ATTENTED) {
			attenUser.setImageResource(R.drawable.allread_attation);
			attentStatus.setTextColor(0xfffe4e83);
			attentStatus.setText("已关注");
		}

		// score comes as "current@-@max"
		String scTemp = unionUser.getScore();
		if (scTemp != null)
			try {
				if (scTemp.contains("@-@")) {
					// For example "120@-@500" splits into ["120", "500"] and sets the bar to 120
					// of 500. A non-numeric part throws and is swallowed, so the bar stays as it
					// was.
					String[] scts = scTemp.split("@-@");
					barBarWithFont.setFontvAlue(Integer.parseInt(scts[0]),
							Integer.parseInt(scts[1]));
				}
			} catch (Exception e) {
			}
		// A null or empty union list shows the "not in a union" panel and hides the list section.
		if (myUnions == null || (myUnions != null && myUnions.size() ==0)) {
			noJoinUninLay.setVisibility(View.VISIBLE);
			noUnionTips.setText("TA还没加入部落");
			unionLay.setVisibility(View.GONE);
		} else {
			noJoinUninLay.setVisibility(View.GONE);
			unionLay.setVisibility(View.VISIBLE);
		}


		// The signature is only touched when a role name is present, and an empty or null
		// signature falls back to the no_singn string.
		if (unionUser.getRoleName() != null) {
			if (unionUser.getSignature() == null
					|| unionUser.getSignature().equals("")) {
				signature.setText(getString(R.string.no_singn));
			} else {
				signature.setText(unionUser.getSignature());
			}
		}
		unionLv.setText(getString(R.string.union_lv) + unionUser.getLv());
		String birthday = unionUser.getBirthday();
		// Empty birthdays leave age and star sign as laid out. Otherwise the value is read as
		// year-month-day, so "1995-03-21" gives the age from Utils.calculateAge and Utils.star(3,
		// 21). Any parse error skips the remaining fields silently.
		if (birthday == null || birthday.equals("")) {
		} else {
			try {
				ageTv.setText(String.valueOf(Utils.calculateAge(birthday))
						+ "岁");
				if (birthday.contains("-")) {
					String[] ages = birthday.split("-");
					String constellation = "";
					if (ages.length == 3)
						constellation = Utils.star(
								Integer.parseInt(ages[1].trim()),
								Integer.parseInt(ages[2].trim()),getActivity());
					constellationTv.setText(constellation);
				}
			} catch (Exception e) {
			}
		}
		// This local nickName shadows the field, which doStuffWithResult sets separately.
		String nickName = "";
		if (unionUser.getNickname() != null) {
			nickName = unionUser.getNickname();
		}
		Drawable genderDraw;
		// Gender "1" picks the boy icon, and anything else, including null, picks the girl icon.
		if (unionUser.getGender() != null && unionUser.getGender().equals("1")) {
			genderDraw = getResources().getDrawable(R.drawable.icon_pop_boy);

		} else {
			genderDraw = getResources().getDrawable(R.drawable.icon_pop_girl);

		}

		// The adapter is only replaced for a non-empty list, so an empty reply leaves earlier rows
		// in place even though the section is hidden.
		if (myUnions != null && !myUnions.isEmpty()) {
			adapter.setItemList(myUnions);
			setListViewHeightBasedOnChildren(joinedUnion);
		}

		setBarTitle(nickName, genderDraw);
	}

	/**
	 * Sizes the list so every row is visible at once. Each row is inflated and measured
	 * unconstrained, and the heights are summed plus one divider between each pair. Three 100 px
	 * rows with a 2 px divider give 300 + 2 * 2 = 304. Callers only pass a non-empty list, so
	 * count - 1 is never negative there.
	 */
	private void setListViewHeightBasedOnChildren(CusListView listView) {
		MyStartAdapter listAdapter = (MyStartAdapter) listView.getAdapter();

		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		// Error code -1 on the profile request gets a dedicated "user banned" toast, and fans039
		// failures show the server's own message.
		if(request.getMethod().equals("fans020")&&error.getErrorCode()==-1){
			ToastMaster.popToast(getActivity(), "查看不了啦，该用户因乱发广告已被关入小黑屋...");
		}
		if(request.getMethod().equals("fans039")){
			ToastMaster.popToast(getActivity(),error.getMessage());
		}
	}

	/**
	 * setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set to
	 * its minimum size first.
	 */
	public void setBarTitle(CharSequence title, Drawable leftDrawable) {
		userNameTv.setText(title);
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
				leftDrawable.getMinimumHeight());
		userNameTv.setCompoundDrawablePadding((int) getResources()
				.getDimension(R.dimen.w10));
		userNameTv.setCompoundDrawables(leftDrawable, null, null, null);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if (request.getMethod().equals("fans020")) {
			// A reply without data leaves the page untouched.
			UserHomepage response = (UserHomepage) result.getData();
			if (response == null) {
				return;
			}
			startItems = response.getItems();
			String avatarBig = response.getUser_img_b();
			String avatarSmall = response.getUser_img_s();
			// The reply is copied into a User so refreshUI reads one model, and the "age" field is
			// treated there as a birth date string.
			User userInfo = new User();
			userInfo.setArea(response.getArea());
			userInfo.setHdAvatar(avatarBig);
			userInfo.setAvatar(response.getUser_img_s());
			userInfo.setNickname(response.getNike_name());
			userInfo.setSignature(response.getSignature());
			userInfo.setUnionId(response.getUnionId());
			userInfo.setUnionAvatar(response.getUnion_icon_s());
			userInfo.setUnionName(response.getUnionName());
			userInfo.setBirthday(response.getAge());
			userInfo.setCover(response.getCover());
			userInfo.setRoleName(response.getRoleName());
			userInfo.setLv(response.getLv());
			userInfo.setIsPerfectInfo(response.getIs_up());
			userInfo.setScore(response.getScore());
			userInfo.setAttentionStatus(response.getGz_status());
			userInfo.setUnionName(response.getUnionName());
			// If one setter throws, the setters after it are skipped. A non-numeric post count
			// leaves the post count unset while the two earlier counts are kept.
			try {
				userInfo.setPursuercouts(response.getPursuercouts());
				userInfo.setFollowcouts(response.getFollowcouts());
				userInfo.setPostcouts(Integer.parseInt(response.getPostcouts()));
			} catch (Exception e) {

			}
			userInfo.setPower_value(response.getPower_value());
			if (response.getGender() != null) {
				userInfo.setGender(response.getGender());
			}

			// Stored for later use: nickName for the @ flow and photo pager, and userRoomId for
			// the same-room check in onClick.
			nickName = response.getNike_name();
			userRoomId = response.getUnion_roomname();
			List<MyUnions> myUnions = response.getMyunion();
			refreshUI(userInfo, myUnions);

			// The avatar is inserted as a PhotoDetail at index 0, so the album strip shows the
			// avatar plus at most three photos, and the avatar tap opens the pager on it.
			allPhotos = response.getPhotos();
			unionId = response.getUnionId();
			// the avatar is shown as the first album picture
			PhotoDetail detail = new PhotoDetail();
			detail.setWeb_path_b(avatarBig);
			detail.setWeb_path_s(avatarSmall);
			allPhotos.add(0, detail);
			updateAlbumShow(allPhotos);
			List<UserMedal> medals = response.getMyMedals();
			if (medals != null && medals.size() > 0) {
				updateMedal(medals);
			}

			try {
				// Caches the viewed user as a Contact while keeping the locally stored attention
				// type and item status, so a profile reply does not reset them. The refreshed
				// contact is also what the chat button opens, and any failure is ignored.
				contact = Utils.convertTo(response);
				Contact localContact = ContactDbHelper.DEFAULT_HELPER.query(contact
						.getUserJid());
				if (localContact != null) {
					contact.setAttentionType(localContact.getAttentionType());
					contact.setItemStatus(localContact.getItemStatus());
				}
				ContactDbHelper.DEFAULT_HELPER.updateWithoutRecentOrAdd(
						contact, false);
			} catch (Exception e) {
			}
			if(response.getIs_vip() == 1){
				vip_icon.setVisibility(View.VISIBLE);
			}else{
				vip_icon.setVisibility(View.GONE);
			}
			
			// Role ids "1", "2" and "3" map to leader, deputy and third badge icons. Other
			// non-empty ids show the badge view with its existing image, and an empty or null id
			// hides it.
			String rName = response.getRole_id();
			if (rName!=null&&!rName.equals("")) {
				roleId = Integer.parseInt(rName);	
				roleName.setVisibility(View.VISIBLE);
				if (rName.equals("1")) {
					roleName.setImageResource(R.drawable.leader_icon);
				} else if (rName.equals("2")) {
					roleName.setImageResource(R.drawable.deputy_leader_icon);
				} else if (rName.equals("3")) {
					roleName.setImageResource(R.drawable.dhammapala_icon);
				}
			}
			else{
				roleName.setVisibility(View.GONE);
			}
			honorValue.setText(response.getHonor_value());
			sendFlCount.setText(response.getFlowers());
		}

		if (request.getMethod().equals("fans039")) {
			ToastMaster.popToast(getActivity(),"操作成功！");
		}
		
		// Task type "3" stores the current time for the daily chat task, and any other type clears
		// the first-chat flag so it is not committed again.
		if(request.getMethod()=="fans406"){
			CommitTaskResponse response = (CommitTaskResponse) result.getData();
			UserHabitsStorage us = new UserHabitsStorage(getActivity());
			if(response.getTask_type().equals("3")){
				us.putCacheLongData("daily_unionchat", System.currentTimeMillis());
			}else{
				us.put("first_unionchat", false);
			}
		}
	}

	/**
	 * Fills at most the four medal slots in order. With two medals, slots 3 and 4 keep the default
	 * icon.
	 */
	private void updateMedal(List<UserMedal> medals) {
		int len = 4;
		if (medals.size() < 4) {
			len = medals.size();
		}
		for (int i = 0; i < len; i++) {
			medalIvs[i].setImageUri(medals.get(i).getMohurl());
		}
	}

	/**
	 * Rebuilds the album strip with up to four square tiles. Each side is (screen width - 8 *
	 * margin - 2 * avatar padding - 2 * page padding) / 4, so 1080 px with 20, 30 and 40 px gives
	 * (1080 - 160 - 60 - 80) / 4 = 195 px.
	 */
	private void updateAlbumShow(List<PhotoDetail> photos) {
		if (isAdded()) {
			alubmLay.removeAllViews();
			// An empty list hides the whole album section, and the loop below then adds no tiles.
			if (photos == null || photos.size() <= 0) {
				alubmsearLay.setVisibility(View.GONE);
			}

			WindowManager wManager = getActivity().getWindowManager();
			int marginAvatar = getResources().getDimensionPixelSize(
					R.dimen.avatar_bigpaading);
			int margin = getResources().getDimensionPixelSize(
					R.dimen.space_medium);
			int marPadding = getResources().getDimensionPixelSize(
					R.dimen.page_padding);
			int ViewSize = (wManager.getDefaultDisplay().getWidth()
					- margin * 8 - marginAvatar * 2 - marPadding * 2) / 4;

			RoundSquareImageProcessor roundSquareImageProcessor = new RoundSquareImageProcessor();
			roundSquareImageProcessor.setRoundPx(Session.getInstance().dip2px(4));

			for (int i = 0; i < photos.size() && i < 4; i++) {
				LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
						ViewSize, ViewSize);
				RemoteImageView view = new RemoteImageView(getActivity());
				view.setPostProcessor(roundSquareImageProcessor);
				lps.setMargins(margin, 0, 0, marginAvatar);
				view.setLayoutParams(lps);

				view.setScaleType(ScaleType.CENTER_CROP);
				view.setDefaultImageResource(R.drawable.alubmlay_def_pic);
				view.setImageUri(photos.get(i).getWeb_path_s());
				// Each tile opens the pager at its own index in the full list, not just within the
				// four visible tiles.
				albumsInitPostion(i, photos, view);
				alubmLay.addView(view);
			}
		}
	}

	/**
	 * The position and list are final so the click listener created here can capture them.
	 */
	private void albumsInitPostion(final int postion,
			final List<PhotoDetail> photoDetails, RemoteImageView imageView) {
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				collectAllPhoto(photoDetails, postion);
			}
		});
	}

	/**
	 * Builds parallel big and small URL lists with matching indexes, so postion selects the same
	 * photo in both when the pager starts.
	 */
	private void collectAllPhoto(List<PhotoDetail> photoDetails, int postion) {

		ArrayList<String> urls = new ArrayList<String>();
		ArrayList<String> smallUrls = new ArrayList<String>();
		for (int j = 0; j < photoDetails.size(); j++) {
			urls.add(photoDetails.get(j).getWeb_path_b());
			smallUrls.add(photoDetails.get(j).getWeb_path_s());
		}

		PhotoPagerActivity.launcher(getActivity(), urls, smallUrls, postion, true, nickName);
	}

	/**
	 * Only UPDATE_USER_INFO is handled, and returning false lets the Handler's own handleMessage
	 * run as well.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_USER_INFO:
				requestForUserInfo();
				break;
			default:
				break;
			}
			return false;
		}
	});

	
	/**
	 * Shows the shared loading dialog, ignoring any failure to show it, and then toggles the
	 * follow state once an XMPP session exists. The one-shot listener unregisters itself before
	 * following.
	 */
	private void follow() {
		try {
			if (dialog == null)
				dialog = new LoadingDialog(getActivity());
			dialog.show();
		} catch (Exception e) {
		}

		final XmppClient client = FansApplaction.getInstance().getXmppClient();
		if (!client.isAuthenticated()) {
			client.loginAutomatically();
			client.addAuthenticatedListener(new AuthenticatedListener() {
				@Override
				public void onAuthenticated(XMPPConnection connection) {
					client.removeAuthenticatedListener(this);
					followUser();
				}
			});
		} else {
			followUser();
		}
	}
	

	/**
	 * The roster's contact decides the direction: a followed user is unfollowed, and anyone else
	 * is followed using the cached contact's nickname when there is one. Both outcomes dismiss the
	 * dialog, but the icon and text change only while attached.
	 */
	private void followUser() {
		Roster roster = FansApplaction.getInstance().getXmppClient()
				.getRoster();
		Contact contact = roster.getContact(userId);
		if (contact != null && contact.isMyAttention()) {
			roster.unFollow(userId, new XmppTaskHandler<Void>() {
				@Override
				public void onTaskSuccessed(Void result) {
					if (isAdded()) {
						ToastMaster.popToast(getActivity(),
								getString(R.string.cancle_atten_succ));
						attenUser.setImageResource(R.drawable.attation_pic);
						attentStatus.setTextColor(0xff3a3a3a);
						attentStatus.setText("关注");
					}
					dialog.dismiss();
				}

				@Override
				public void onTaskFailed(Exception e) {
					dialog.dismiss();
				}
			});
		} else {
			roster.follow(userId,
					this.contact == null ? null : this.contact.getNickname(),
					new XmppTaskHandler<Void>() {
						@Override
						public void onTaskSuccessed(Void result) {
							if (isAdded()) {
								ToastMaster.popToast(getActivity(),
										getString(R.string.atten_succ));
								attenUser
										.setImageResource(R.drawable.allread_attation);
								attentStatus.setTextColor(0xfffe4e83);
								attentStatus.setText("已关注");
							}
							dialog.dismiss();
						}

						@Override
						public void onTaskFailed(Exception e) {
							dialog.dismiss();
						}
					});
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_user_home_page;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On a PUBLISH_CHAT result, each "@nickname" becomes a red link whose href is the user id.
		// "hi @Ann" with id 42 becomes "hi <a style='color:red;' href='42'>Ann</a>". Every
		// mentioned user gets a direct type-3 message with the whole text, and then the room
		// receives it. Any exception is printed and the screen stays open.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PUBLISH_CHAT:
				try {
					String content = data.getExtras().getString("message");
					if (content != null) {
						List<UnionMember> members = (ArrayList<UnionMember>)data.getExtras()
								.getSerializable("extra_at_users");
						// Without a member list from the composer, the mention is assumed to
						// target only the viewed user.
						if (members != null) {
							for (UnionMember member : members) {
								String user = member.getNickname();
								String replaced = "<a style='color:red;' href='"
										+ member.getUserId() + "'>" + user + "</a>";
								content = content.replace("@" + user, replaced);
							}
							// All names are replaced before any sending, so every direct message
							// carries the fully linked text.
							for (UnionMember member : members) {
								ChatMessage mMessage = new ChatMessage();
								mMessage.setParticipantId(member.getUserId());
								mMessage.setContentType(3);
								mMessage.setDirection(0);
								mMessage.setBody(content);
								FansApplaction.getInstance().getXmppClient()
										.sendMessage(mMessage.toMessage());
							}
						} else {
							String replaced = "<a style='color:red;' href='"
									+ userId + "'>" + nickName + "</a>";
							content = content.replace("@" + nickName, replaced);
							ChatMessage mMessage = new ChatMessage();
							mMessage.setParticipantId(userId);
							mMessage.setContentType(3);
							mMessage.setDirection(0);
							mMessage.setBody(content);
							FansApplaction.getInstance().getXmppClient()
									.sendMessage(mMessage.toMessage());
						}
						
						chatRoom.sendMessage(content);
						
						UserHabitsStorage us = new UserHabitsStorage(getActivity());
						boolean isFirstChat = us
								.getTrueBoolean("first_unionchat");
						boolean canCommitDaily = us
								.getDailyTaskState("daily_unionchat");
						// A first-ever union chat commits both the first-chat task (1) and the
						// daily task (3). Later chats commit the daily task only when storage
						// allows it, and the fans406 reply updates that storage.
						if (isFirstChat) {
							commitUnionChatTask(1);
							commitUnionChatTask(3);
						} else if(canCommitDaily){
							commitUnionChatTask(3);
						}
						back();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Sends a "fans406" task commit for the viewer, whose reply is handled in doStuffWithResult.
	 */
	private void commitUnionChatTask(int taskType) {
		CommitTaskRequest body = new CommitTaskRequest();
		body.setTask_type(taskType);
		FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(
				"fans406", getUser().getId()), body);
		asynRequest(false, apiRequest);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops a pending login listener so a late login does not join a room for a destroyed
		// fragment.
		if (authListener != null) {
			FansApplaction.getInstance().getXmppClient()
					.removeAuthenticatedListener(authListener);
			authListener = null;
		}

		// The room is left only when leaveRoom is true, so a caller passing false keeps the viewer
		// in the room after this screen closes.
		if (chatRoom != null && leaveRoom) {
			chatRoom.leave();
			chatRoom = null;
		}

		if (managedRoom != null) {
			managedRoom.leave();
			managedRoom = null;
		}
	}

}
