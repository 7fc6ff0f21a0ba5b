/*
 * Lets a union manager edit the union name and notice and promote or demote listed managers. The
 * manager list and the count "(current/max)" are loaded with request fans0491 on every resume.
 * Name and notice edits happen in EditTextActivity and are only shown locally until action bar
 * item 0 sends them as fans0492. Role changes go through an XMPP ChatRoom that onPrepareData
 * requests. Until that room arrives, managedRoom stays null and both SZOPT and JZOPT refuse to
 * act. A successful change is applied to the local list by succUpdateUi.
 */
package com.lanravio.alliance.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.EditTextActivity;
import com.lanravio.alliance.adapter.UnionMangerAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionIdVerification;
import com.lanravio.alliance.api.request.UpdateUnionBody;
import com.lanravio.alliance.api.response.UnionMangerDetails;
import com.lanravio.alliance.api.response.UnionMember;
import com.lanravio.alliance.db.greendao.GDUserUnions;
import com.lanravio.alliance.dialog.SimpleDialog;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.LoadingDialog;
import com.lanravio.alliance.widget.MyListView;
import com.lanravio.alliance.xmpp.ChatRoom;
import com.lanravio.alliance.xmpp.XmppClient;

import java.util.ArrayList;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.packet.PageableRequest;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

/**
 * Serves as the click listener for the name, notice and add-manager views, and handles the promote
 * and demote buttons that the adapter reports through MangerCallBack.
 */
public class UnionMangerFragemnt extends NetworkFragment implements
		View.OnClickListener, LazyLoadListViewFiller.OnFilledListenr, AdapterView.OnItemClickListener {

	public static final String MANGER_LIST = "mangerlist";
	public static final String MANGER_MUST = "mangermust";
	private TextView unionName;
	private TextView unionNotice;
	private String unionNotices;
	private TextView addManger;
	/**
	 * Request codes that tell onActivityResult which text view the returned edit belongs to.
	 */
	private final static int UPDATE_LM_NAME = 1002;
	private final static int UPDATE_LM_NOTICE = 1003;
	private MyListView listView;
	private UnionMangerAdapter adapter;
	/**
	 * Replaced by the server list on each fans0491 response, then changed in place by succUpdateUi
	 * and passOn, with notifyDataSetChanged called after each change.
	 */
	private List<UnionMember> items = new ArrayList<UnionMember>();
	private TextView zwCouts;
	/**
	 * Holds whichever loading dialog is current: first the one shown while the room is acquired,
	 * then the one created by each SZOPT or JZOPT call. Callbacks and onDestroy dismiss whatever
	 * it holds when they run.
	 */
	private Dialog dialog;
	// role ids: 1 leader, 2 subchief, 3 admin, 4 common member
	private int myRoleId;
	private XmppClient xmppClient;
	/**
	 * Stays null until managerRoom succeeds; onDestroy leaves it if it is set.
	 */
	private ChatRoom managedRoom;
	private String unionId;
	private ArrayList<String> LeaderRoids = new ArrayList<String>();
	/**
	 * Volatile so that the value written in onDestroy is seen by the room callback even if that
	 * callback runs on another thread.
	 */
	private volatile boolean destroyed;
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_union_manger;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		unionName = (TextView) contentView
				.findViewById(R.id.unionmanger_unionname);
		unionNotice = (TextView) contentView
				.findViewById(R.id.unionmanger_unionnotice);
		addManger = (TextView) contentView.findViewById(R.id.manger_add);
		listView = (MyListView) contentView.findViewById(R.id.union_mangerlist);
		zwCouts = (TextView) contentView.findViewById(R.id.leader_zwcouts);
		addManger.setOnClickListener(this);
		unionName.setText(getUser().getUnionName());
		Bundle bundle = getArguments();
		if (bundle != null) {
			unionNotices = bundle.getString("baseParameter");
			unionId = bundle.getString("unionid");
			unionNotice.setText(unionNotices);
			GDUserUnions union = Utils.queryUserUnion(getUser().getId(), unionId);
			// Without a local union record the user is treated as a common member (4). If no
			// arguments were given, the role stays 0. Either way, the leader-only transfer in
			// SZOPT is refused.
			myRoleId = union != null ? union.getRole_id() : 4;
		}
		contentView.findViewById(R.id.unionmanger_unionname).setOnClickListener(this);
		contentView.findViewById(R.id.unionmanger_unionnotice).setOnClickListener(this);
	
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.union_manger_tilte));
		setLeftActionItem(R.drawable.appback);
		setRightActionItem(R.drawable.title_save);
		adapter = new UnionMangerAdapter(getActivity());
		listView.setAdapter(adapter);
		UnionIdVerification idverification = new UnionIdVerification();
		idverification.setUnionId(getUser().getUnionId());
		xmppClient = FansApplaction.getInstance().getXmppClient();
		dialog = createDialog();
		dialog.show();
		// The loading dialog stays up until this request either succeeds or fails.
		xmppClient.managerRoom(getUser().getId(), getUser().getUnionRoomId(), new XmppClient.XmppTaskHandler<ChatRoom>() {

			@Override
			public void onTaskSuccessed(ChatRoom result) {
				// If onDestroy ran first, it saw managedRoom as null and could not leave the room.
				// The late result is therefore left here instead.
				if (destroyed) {
					result.leave();
					return;
				}
				managedRoom = result;
				dialog.dismiss();
			}

			@Override
			public void onTaskFailed(Exception cause) {
				ToastMaster.popToast(getActivity(), "获取管理权限失败");
				dialog.dismiss();
				
			}
		});
		// The adapter reports a row position. SZ moves that member up one role and JZ moves them
		// down one.
		adapter.MangerOnClick(new MangerCallBack() {
			
			@Override
			public void SZclick(int position) {
				SZOPT(position);
				
			}

			@Override
			public void JZclick(int postion) {
				JZOPT(postion);
				
			}
		});
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Requests are told apart by their method code. For fans0491, a response with 3 managers
		// out of a maximum of 5 shows "(3/5)".
		if (request.getMethod().equals("fans0491")) {
			UnionMangerDetails response = (UnionMangerDetails) result.getData();
			items = response.getMainMembers();
			adapter.setItemList(items);
			zwCouts.setText("("+response.getCurrent_manager_count()+"/"+response.getMax_manager_count()+")");
		}else if(request.getMethod().equals("fans046")){
			
		}else if(request.getMethod().equals("fans045")){
			
		}else if(request.getMethod().equals("fans0492")){
			// Stores the name that is currently in the view, which is the text that the fans0492
			// request sent.
			getUser().setUnionName(unionName.getText().toString());
			getUser().commit();
			ToastMaster.popToast(getActivity(), "修改成功");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unionmanger_unionname:
			Intent intentName = new Intent(getActivity(),EditTextActivity.class);
			intentName.putExtra(EditTextActivity.EDIT_CONTENT_KEY, unionName.getText().toString());
			intentName.putExtra(EditTextActivity.EDIT_PAGE_KEY, EditTextActivity.EDIT_UNION_NICK);
			// The edited text comes back under "etcontent" and is applied in onActivityResult.
			startActivityForResult(intentName, UPDATE_LM_NAME);
			break;
		case R.id.unionmanger_unionnotice:
			Intent intentNotice = new Intent(getActivity(),EditTextActivity.class);
			intentNotice.putExtra(EditTextActivity.EDIT_CONTENT_KEY, unionNotice.getText().toString());
			intentNotice.putExtra(EditTextActivity.EDIT_PAGE_KEY, EditTextActivity.EDIT_NOTICE);
			startActivityForResult(intentNotice, UPDATE_LM_NOTICE);
			break;
		case  R.id.manger_add:
			Bundle bundle = new Bundle();
			UnionMembersFragment membersFrag = new UnionMembersFragment();
			// The members screen receives the union id under "baseParameter".
			bundle.putString("baseParameter", unionId);
			bundle.putBoolean("isMyUnion", true);
			membersFrag.setArguments(bundle);
			changeContent(membersFrag);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only updates the text views; nothing reaches the server until the save action.
		if (resultCode == Activity.RESULT_OK) {
			String content = data.getStringExtra("etcontent");
			switch (requestCode) {
			case UPDATE_LM_NAME:
				unionName.setText(content);
				break;
			case UPDATE_LM_NOTICE:
				unionNotice.setText(content);
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onActionBarItemClick(View item, int position) {
		super.onActionBarItemClick(item, position);
		// Sends the current name and notice text together. The success toast and the local name
		// update happen in doStuffWithResult.
		if (position == 0) {
			UpdateUnionBody updateUnion = new UpdateUnionBody();
			updateUnion.setUnion_id(getUser().getUnionId());
			updateUnion.setAnnouncement(unionNotice.getText().toString());
			updateUnion.setUnion_name(unionName.getText().toString());
			FansApiRequest fansRequest = new FansApiRequest(new RequestHeader("fans0492",getUser().getId()),updateUnion);
			asynRequest(fansRequest);	
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			PageableRequest currentRequest, ApiResponse<?> response) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the list also picks up changes made on the members screen
		// opened from manger_add.
		UnionIdVerification idverification = new UnionIdVerification();
		idverification.setUnionId(getUser().getUnionId());
		FansApiRequest fansRequest = new FansApiRequest(new RequestHeader("fans0491",getUser().getId()),idverification);
		asynRequest(fansRequest);
		
	}

	/**
	 * Promotes one step. Admin (3) becomes subchief (2) through grantSubchief, and common (4)
	 * becomes admin (3) through grantAdmin. Subchief (2) becomes leader only through passOn, which
	 * requires that the current user is leader (1) and confirms the step first.
	 */
	private void SZOPT(final int postion){
		final UnionMember member = items.get(postion);
		// The room was either never obtained or is still pending, so no grant can be sent.
		if (managedRoom == null) {
			ToastMaster.popToast(getActivity(), getString(R.string.request_failed));
		}else {
			dialog = new LoadingDialog(getActivity(), getString(R.string.union_mmanger_szdec));
			dialog.show();
			if(member.getRole_id() == 2){
				// only the leader may hand over leadership
				if (myRoleId != 1){
					ToastMaster.popToast(getActivity(), "你不是首领，不能进行此次操作哦！");
					dialog.dismiss();
				}else {
					SimpleDialog sDialog = new SimpleDialog();
					sDialog.SetDialogLeftRightOnClick(new SimpleDialog.DialogLeftRightClickListner() {
						
						@Override
						public void onPositiveButtonClicked() {
							// The loading dialog stays open until grantOwnership reports its
							// result.
							passOn(member, postion);
						}
						
						@Override
						public void onNegativeButtonClicked() {
							// Cancelling the confirmation also closes the loading dialog that was
							// opened before it.
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
					sDialog.CustDailgLeftAndRight(getActivity(), "温馨提示", "你正在进行传位操作，传位后你将变为普通成员，是否确定？").show();
				}
			}else if(member.getRole_id() == 3){
				managedRoom.grantSubchief(member.getUserId(), new XmppClient.XmppTaskHandler<Void>() {

					@Override
					public void onTaskSuccessed(Void result) {
						succUpdateUi(postion,2);
					}

					@Override
					public void onTaskFailed(Exception cause) {
						ToastMaster.popToast(getActivity(), getString(R.string.manger_opt_failed));
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
			}else if(member.getRole_id() == 4){
				managedRoom.grantAdmin(member.getUserId(), new XmppClient.XmppTaskHandler<Void>() {

					@Override
					public void onTaskSuccessed(Void result) {
						succUpdateUi(postion,3);
					}

					@Override
					public void onTaskFailed(Exception cause) {
						ToastMaster.popToast(getActivity(), getString(R.string.manger_opt_failed));
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
			}
		}
	}
	/**
	 * Hands ownership to mem. On success, the current user is demoted to common (4), both in the
	 * stored user and in myRoleId, so later transfers are refused. The target row is set to leader
	 * (1).
	 */
	private void passOn(final UnionMember mem,final int position){
		managedRoom.grantOwnership(mem.getUserId(), new XmppClient.XmppTaskHandler<Void>() {
			
			@Override
			public void onTaskSuccessed(Void result) {
				getUser().setRoleId(4);
				getUser().commit();
				myRoleId = 4;
				ToastMaster.popToast(getActivity(), getString(R.string.manger_cw_succ));
				succUpdateUi(position,1);
				// Removes the current user's own row. This happens after succUpdateUi, so the
				// position used there still pointed at the target. Ids are compared through
				// String.valueOf, so the check does not depend on how each side stores the id.
				for (int i = 0; i < items.size(); i++) {
					if (String.valueOf(items.get(i).getUserId()).equals(String.valueOf(getUser().getId()))) {
						items.remove(i);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
			@Override
			public void onTaskFailed(Exception cause) {
				ToastMaster.popToast(getActivity(), getString(R.string.manger_cw_failed));
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Demotes one step. A subchief (2) becomes admin (3) through grantAdmin. Any other role goes
	 * to common (4) through grantMembership, which also removes the member's row from the list.
	 * For example, an admin demoted this way disappears from the list.
	 */
	private void JZOPT(final int position){
		final UnionMember member = items.get(position);
		
		if (managedRoom == null) {
			ToastMaster.popToast(getActivity(), getString(R.string.request_failed));
		}else {
			dialog = new LoadingDialog(getActivity(), getString(R.string.union_mmanger_jzdec));
			dialog.show();
			if(member.getRole_id() == 2){
				managedRoom.grantAdmin(member.getUserId(), new XmppClient.XmppTaskHandler<Void>() {

					@Override
					public void onTaskSuccessed(Void result) {
						succUpdateUi(position,3);
					}

					@Override
					public void onTaskFailed(Exception cause) {
						ToastMaster.popToast(getActivity(), getString(R.string.manger_opt_failed));
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
			}else {
				managedRoom.grantMembership(member.getUserId(), new XmppClient.XmppTaskHandler<Void>() {

					@Override
					public void onTaskSuccessed(Void result) {
						succUpdateUi(position,4);
					}

					@Override
					public void onTaskFailed(Exception cause) {
						ToastMaster.popToast(getActivity(), getString(R.string.manger_opt_failed));
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The flag is set before the room is left, so a room result that arrives later leaves the
		// room on its own.
		destroyed = true;
		if (dialog != null) {
			dialog.dismiss();
		}
		if (managedRoom != null) {
			managedRoom.leave();
		}
	}
	public interface MangerCallBack {
		void SZclick(int position);
		void JZclick(int postion);
	}
	private void showLeaderopt(boolean update,int postion){
	}
	/**
	 * Relies on position still indexing the same member as when the operation started. Role names
	 * are taken from the array at optPosi-1, so optPosi 3 reads entry 2. The array therefore needs
	 * at least four entries.
	 */
	private void succUpdateUi(int position,int optPosi){
		ToastMaster.popToast(getActivity(), getString(R.string.manger_opt_succ));
		
		String[] roleNames = getResources().getStringArray(R.array.manger_job_name);
		UnionMember tempMem = items.get(position);
		tempMem.setRole_id(optPosi);
		tempMem.setRole_name(roleNames[optPosi-1]);
		// common members are no longer listed among managers
		if (optPosi == 4) {
			items.remove(position);
		}else {
			items.set(position, tempMem);
		}
		
		if (dialog != null) {
			dialog.dismiss();
		}
		adapter.notifyDataSetChanged();
	}
}
