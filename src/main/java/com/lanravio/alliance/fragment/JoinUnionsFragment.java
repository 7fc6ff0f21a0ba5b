/*
 * Lists idol unions in a grid and lets the user join or leave one per tap, or apply for a new one.
 * onInflateView requests one page of up to sixty unions as fans10002_2 and keeps the apply button
 * disabled until that list arrives. A tap sends fans040 with op 1 to join or 0 to leave and
 * records the request in pendingPositions. doStuffWithResult maps each reply back to its row,
 * updates the user's stored union, the grid row and the XMPP chat room, then flips the row's
 * joined flag. The apply dialog sends the typed name and number as fans050 feedback.
 */
package com.lanravio.alliance.fragment;

import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.UnionTribeAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.FeedBack;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.StartNameVerification;
import com.lanravio.alliance.api.request.UnionIdVerification;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.StarDetail;
import com.lanravio.alliance.api.response.StartList;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.ViewUtils;
import com.lanravio.alliance.widget.CusGridView;
import com.lanravio.alliance.widget.FansToastNotifier;
import com.lanravio.alliance.xmpp.ChatRoom;
import com.lanravio.alliance.xmpp.XmppClient;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.jivesoftware.smack.XMPPConnection;

public class JoinUnionsFragment extends NetworkFragment {

	private CusGridView tribeGrid;
	private UnionTribeAdapter adapter;
	/**
	 * Handed to the adapter with setItemList; taps and fans040 results index into it by grid
	 * position.
	 */
	private List<StarDetail> items;
	private boolean attationFlag;
	/**
	 * Row of the latest tap; used only when a fans040 result has no entry in pendingPositions.
	 */
	private int choosePosition;
	/**
	 * Keyed by request identity rather than equals, so each fans040 reply finds the exact request
	 * object sent for it. Example: tap row 2, then row 5 before the first reply arrives;
	 * choosePosition is now 5, but the first reply still maps to row 2.
	 */
	private final Map<ApiRequest, Integer> pendingPositions = new IdentityHashMap<ApiRequest, Integer>();
	private Button applyUnion;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_join_unions;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		tribeGrid = (CusGridView) contentView.findViewById(R.id.tribe_grid);
		applyUnion = (Button) contentView.findViewById(R.id.apply_union);
		applyUnion = (Button) contentView.findViewById(R.id.apply_union);
		items = new ArrayList<StarDetail>();
		adapter = new UnionTribeAdapter(getActivity(), false);
		adapter.setItemList(items);
		tribeGrid.setAdapter(adapter);
		requestForUnionList();
		tribeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// Fast repeat taps are dropped, so one tap sends one request.
				if (!ViewUtils.isFastDoubleClick()) {
					StarDetail detail = items.get(position);
					boolean isJoined = detail.isJoined();
					String unionId = detail.getUnion_id();
					UnionIdVerification idVerification = new UnionIdVerification();
					idVerification.setUnionId(unionId);
					// The op follows the row's current state: a joined row sends 0 to leave, any
					// other row sends 1 to join.
					idVerification.setOp(isJoined ? "0" : "1");
					choosePosition = position;
					FansApiRequest apiRequest = new FansApiRequest(
							new RequestHeader("fans040", getUser().getId()),
							idVerification);
					// Stored before the request is sent so that its reply can find the row.
					pendingPositions.put(apiRequest, position);
					asynRequest(false, apiRequest);
				}
			}
		});
		applyUnion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ApplyUnionDialogFragment fragment = new ApplyUnionDialogFragment();
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				fragment.setOnapplyUnionClick(new ApplyUnionDialogFragment.OnApllyUnionClick() {

					@Override
					public void applyUnion(String name, String qqNum) {

						FeedBack body = new FeedBack();
						// The name and number typed in the dialog travel as the content of a
						// feedback body sent under fans050.
						body.setContent("偶像名字：" + name + ",申请人QQ：" + qqNum);
						FansApiRequest apiRequest = new FansApiRequest(
								new RequestHeader("fans050", getUser().getId()),
								body);
						asynRequest(apiRequest);
					}
				});
				fragment.show(ft, null);
			}
		});
		// Stays disabled until the union list reply enables it in doStuffWithResult.
		applyUnion.setEnabled(false);
	}

	@Override
	public void onPrepareData() {
		setTitle(getString(R.string.tab_join_unions));
		super.onPrepareData();
	}

	private void requestForUnionList() {
		String userId = getUser().getId();
		// With no user id nothing is requested, so the grid stays empty and the apply button stays
		// disabled.
		if (!TextUtils.isEmpty(userId)) {
			StartNameVerification NameVerifycation = new StartNameVerification();
			NameVerifycation.setStart_name("");
			PageableRequest request = new PageableRequest(NameVerifycation);
			request.setFanscode("fans10002_2");
			request.setUserId(userId);
			// A single request for up to sixty unions; no further pages are asked for here.
			request.setPageSize(60);
			asynRequest(request);
		}
	}

	private void updateView(int itemIndex, boolean checked) {
		try {
			// Grid children exist only for visible rows, so the child index is the item index
			// minus the first visible position; for example, item 7 with first visible 4 is child
			// 3. For an off-screen item getChildAt returns null, and the resulting exception is
			// caught and printed.
			int visiblePosition = tribeGrid.getFirstVisiblePosition();
			View convertView = tribeGrid.getChildAt(itemIndex - visiblePosition);
			UnionTribeAdapter.ViewHolder viewHolder = (UnionTribeAdapter.ViewHolder) convertView.getTag();
			// A row with no holder tag gets one built around just its status image and stored as
			// the tag, so later calls reuse it.
			if (viewHolder == null) {
				viewHolder = adapter.new ViewHolder();
				viewHolder.attationStatus = (ImageView) convertView
						.findViewById(R.id.attation_status);
				convertView.setTag(viewHolder);
			}
			if (checked) {
				viewHolder.attationStatus
						.setBackgroundResource(R.drawable.attation_idol);
			} else {
				viewHolder.attationStatus
						.setBackgroundResource(R.drawable.no_attation_idol);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {

		super.doStuffWithResult(request, result);
		if ("fans040".equals((request.getMethod()))) {
			// Removing the entry keeps the map from growing; if there is no entry, the last tapped
			// row is used.
			Integer requestPosition = pendingPositions.remove(request);
			if (requestPosition != null) {
				choosePosition = requestPosition;
			}
			StarDetail detail = items.get(choosePosition);
			// isJoined still holds the state from before the request, so it picks the join or the
			// leave branch; it is flipped only at the end of each branch.
			boolean isJoined = detail.isJoined();
			if (!isJoined) {
				ToastMaster.popToast(getActivity(), "加入成功");
				FansApplaction.getInstance().quickCache(
						"should_update_unionmain", true);
				FansApplaction.getInstance().quickCache("should_store_union",
						true);
				items.set(choosePosition, detail);
				updateView(choosePosition, true);
				final String roomId = items.get(choosePosition)
						.getUnion_roomname();
				// A user with no union takes this one as his union, as JoinUnionFragment does.
				if (TextUtils.isEmpty(getUser().getUnionId())) {
					getUser().setUnionId(detail.getUnion_id());
					getUser().setUnionName(detail.getUnion_name());
					getUser().setUnionRoomId(roomId);
					getUser().commit();
				}
				final XmppClient client = FansApplaction.getInstance()
						.getXmppClient();
				// With no room name no chat room is joined, but the row is still marked as joined.
				if (roomId != null) {
					if (!client.isAuthenticated()) {// 未登录成功，需要重试登录
						client.loginAutomatically();// 重新登录
						// The listener joins the room once login succeeds and then removes itself,
						// so a later login does not join again.
						client.addAuthenticatedListener(new XmppClient.AuthenticatedListener() {

									@Override
									public void onAuthenticated(
											XMPPConnection connection) {
										joinRoom(client, roomId);
										client.removeAuthenticatedListener(this);

									}
								});
					} else {
						joinRoom(client, roomId);

					}
				}
				detail.setJoined(true);
			} else {
				ToastMaster.popToast(getActivity(), "取消成功");
				FansApplaction.getInstance().quickCache(
						"should_update_unionmain", true);
				FansApplaction.getInstance().quickCache("should_store_union",
						true);
				items.set(choosePosition, detail);
				updateView(choosePosition, false);
				String roomId = items.get(choosePosition).getUnion_roomname();
				// The user's stored union is cleared only when it is the union being left.
				if (TextUtils.equals(detail.getUnion_id(), getUser().getUnionId())) {
					getUser().setUnionId("");
					getUser().setUnionName("");
					getUser().setUnionRoomId("");
					getUser().commit();
				}
				// Unlike joining, leaving asks the client directly, without checking roomId or the
				// login state.
				FansApplaction.getInstance().getXmppClient()
						.leaveRoomPersistently(roomId, null);
				detail.setJoined(false);
			}

		}
		if ("fans10002_2".equals((request.getMethod()))) {
			// The list reply enables the apply button and appends the page's items to the
			// adapter's list before refreshing the grid.
			applyUnion.setEnabled(true);
			PageableResponse<StartList> response = (PageableResponse<StartList>) result;
			adapter.getList().addAll(response.getData().getItems());
			adapter.notifyDataSetChanged();
		}
		if ("fans050".equals(request.getMethod())) {
			ToastMaster.popToast(getActivity(), "申请提交成功！");
		}
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		// The pending entry is removed so a failed request leaves no row mapping behind, and the
		// error message is shown as a centred tip before super runs.
		if ("fans040".equals(request.getMethod())) {
			pendingPositions.remove(request);
			ToastMaster.popCenterTips(getActivity(), error.getMessage());
		}
		super.onRequestFailed(request, error);
	}

	private void joinRoom(XmppClient client, String roomId) {
		client.joinRoom(getUser().getId(), roomId,
				new XmppClient.XmppTaskHandler<ChatRoom>() {

					@Override
					public void onTaskSuccessed(ChatRoom result) {
						Logger.i("HTTP",
								"永久加入" + result.getRoomName() + "聊天室成功!");
					}

					@Override
					public void onTaskFailed(Exception e) {
						// The callback can arrive after the fragment is detached; isAdded guards
						// the getActivity and getString calls that follow.
						if (isAdded()) {
							FansToastNotifier notifier = new FansToastNotifier(
									getActivity());
							notifier.notifyUser(
									getString(R.string.jonin_union_faild),
									getTitleBarHeight(),
									0,
									1);
						}
					}

				});
	}
}
