/*
 * Shows a union's members as an expandable list where each member row opens one action row, and
 * lets users whose stored role id is 1 or 2 manage members who rank below them. Members load page
 * by page through a LazyLoadListViewFiller built on one pageable search request. A nickname search
 * reuses that filler by setting the name on its request body and restarting it. For managers,
 * onPrepareData gets a managed ChatRoom from the XMPP client, waiting for authentication if
 * needed, and every action-sheet choice is refused with a toast while that room is null. onDestroy
 * marks the fragment destroyed, drops the pending auth listener and leaves the room.
 */
package com.lanravio.alliance.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.PraiseTopPost;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionMemberSearchRequest;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.UnionMember;
import com.lanravio.alliance.api.response.UnionMemberList;
import com.lanravio.alliance.db.greendao.GDUserUnions;
import com.lanravio.alliance.dialog.SimpleDialog;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.util.ViewUtils;
import com.lanravio.alliance.widget.ActionSheet;
import com.lanravio.alliance.widget.ActionSheetHelper;
import com.lanravio.alliance.widget.ExpanLazyloadListView;
import com.lanravio.alliance.widget.LoadingDialog;
import com.lanravio.alliance.widget.RemoteImageView;
import com.lanravio.alliance.xmpp.ChatRoom;
import com.lanravio.alliance.xmpp.XmppClient;
import com.lanravio.alliance.xmpp.packet.SystemWarn;

import java.util.ArrayList;
import java.util.Collection;

import org.fans.http.frame.adapter.ListAdapter;
import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;
import org.jivesoftware.smack.XMPPConnection;

public class UnionMembersFragment extends NetworkFragment implements LazyLoadListViewFiller.OnFilledListenr, View.OnClickListener {
    private ExpanLazyloadListView numbersList;
    /**
     * Rows for the adapter. getChildView and succUpdateUi index it by group position, so it must
     * stay aligned with the groups the list shows.
     */
    private ArrayList<UnionMember> items = new ArrayList<UnionMember>();
    /**
     * Pager for the member request. Search and each successful management action reset and restart
     * it so the list reloads from the first page.
     */
    private LazyLoadListViewFiller filler;
    private MyAdaper adapter;
    private EditText searchEt;
    private XmppClient xmppClient;
    /**
     * Room used for every promotion, demotion and ownership transfer. It is null until
     * getManagedRoom succeeds, and onDestroy clears it after leaving.
     */
    private ChatRoom managedRoom;
    private String unionId;
    private boolean isMyUnion;
    /**
     * Loading dialog for promotion and ownership transfer. jDialog below is the one used for
     * demotion, and OperationTips dismisses both.
     */
    private LoadingDialog sDialog;
    protected LoadingDialog jDialog;
    LoadingDialog dialog;
    /**
     * True only when the union is the user's own and the role id is 1 or 2. It gates room
     * acquisition and the management row, and passOn(String) clears it after handing over
     * ownership.
     */
    boolean mangerenter;
    /**
     * Caller's role id in this union. A lower number ranks higher: the management row appears only
     * for members whose role id is greater than this.
     */
    private int myRoleId;
    /**
     * Kept in a field so onDestroy can unregister it if authentication never completed.
     */
    private XmppClient.AuthenticatedListener authListener;
    /**
     * Volatile so that the value onDestroy writes is seen by the room callback, which may run on
     * another thread.
     */
    private volatile boolean destroyed;

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        // With no arguments, unionId stays null and myRoleId keeps its default of 0, so isMyUnion
        // stays false and management stays off.
        Bundle bd = getArguments();
        if (bd != null) {
            unionId = bd.getString("baseParameter");
            isMyUnion = bd.getBoolean("isMyUnion", false);
            // When there is no local record for this user and union, the role falls back to 4,
            // which is never high enough to manage.
            GDUserUnions data = Utils.queryUserUnion(getUser().getId(), unionId);
            myRoleId = data != null ? data.getRole_id() : 4;
        }

        // Example: with isMyUnion true, role 2 gives true and role 3 gives false. With isMyUnion
        // false the result is false whatever the role.
        mangerenter = isMyUnion && (myRoleId == 1 || myRoleId == 2);
        if (unionId == null || unionId.equals("")) {

        }
        numbersList = (ExpanLazyloadListView) contentView.findViewById(R.id.union_number_list);
        searchEt = (EditText) contentView.findViewById(R.id.member_search_et);
        adapter = new MyAdaper(getActivity());
        adapter.setList(items);
        numbersList.setAdapter(adapter);
        // The filler keeps this request. search later gets it back with getRequest and casts it,
        // so it must stay a PageableRequest that wraps a UnionMemberSearchRequest.
        PageableRequest request = null;
        UnionMemberSearchRequest searchRequest = new UnionMemberSearchRequest();
        searchRequest.setUnion_id(unionId);
        request = new PageableRequest(searchRequest);
        request.setFanscode("fans044");
        request.setUserId(getUser().getId());
        filler = new LazyLoadListViewFiller(getActivity(), request, numbersList);
        // Turns each page response into the collection of rows to append. It assumes a
        // PageableResponse<UnionMemberList>, and any other response type would fail the cast.
        CollectionFetcher fetcher = new CollectionFetcher() {
            @Override
            public Collection<?> fetch(ApiResponse<?> response) {
                PageableResponse<UnionMemberList> ret = (PageableResponse<UnionMemberList>) response;
                return ret.getData().getMember();
            }
        };
        filler.setCollectionFetcher(fetcher);
        filler.setOnFilledListenr(this);
        // Pages load without the filler's own loading dialog.
        filler.setDisplayLoadingDialog(false);
        // The first page is requested as soon as the view is inflated.
        filler.startFillList();
        contentView.findViewById(R.id.search_btn).setOnClickListener(this);
    }

    @Override
    public void onActionBarItemClick(View view, int position) {
        super.onActionBarItemClick(view, position);
        // When the action-bar item at position -1 is clicked, the soft keyboard is hidden after
        // the base handling runs.
        if (position == -1) {
            ViewUtils.hideSoftInputFromWindow(getActivity(), searchEt);
        }
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        setLeftActionItem(R.drawable.appback);
        setTitle(getString(R.string.union_numbers));
        // Only managers need the room. If the XMPP client is not yet authenticated, a one-shot
        // listener fetches the room and then unregisters itself; otherwise the room is fetched
        // right away.
        if (mangerenter) {
            xmppClient = FansApplaction.getInstance().getXmppClient();
            if (!xmppClient.isAuthenticated()) {
                authListener = new XmppClient.AuthenticatedListener() {
                    @Override
                    public void onAuthenticated(XMPPConnection connection) {
                        getManagedRoom();
                        xmppClient.removeAuthenticatedListener(this);
                    }
                };
                xmppClient.addAuthenticatedListener(authListener);
            } else {
                getManagedRoom();
            }
        }
    }

    /**
     * Asks the XMPP client for the union's chat room under the user's id. On failure managedRoom
     * stays null, so the action sheet only shows a request-failed toast.
     */
    private void getManagedRoom() {
        xmppClient.managerRoom(getUser().getId(), getUser().getUnionRoomId(),
                new XmppClient.XmppTaskHandler<ChatRoom>() {

                    @Override
                    public void onTaskSuccessed(ChatRoom result) {
                        // If the fragment was destroyed before the room arrived, the room is left
                        // at once instead of being stored on a fragment that is gone.
                        if (destroyed) {
                            result.leave();
                            return;
                        }
                        managedRoom = result;
                    }

                    @Override
                    public void onTaskFailed(Exception e) {
                    }

                });
    }

    /**
     * Updates one row in place instead of reloading the list. The role is a 1-based index into
     * manger_job_name, so role 2 takes roleName[1]. The role must lie between 1 and the array
     * length.
     */
    private void succUpdateUi(int groupPosition, int role, TextView promoteTv) {
        ToastMaster.popToast(getActivity(), getString(R.string.manger_opt_succ));
        UnionMember data = items.get(groupPosition);
        String[] roleName = getResources().getStringArray(R.array.manger_job_name);
        data.setRole_id(role);
        data.setRole_name(roleName[role - 1]);
        items.set(groupPosition, data);
        adapter.notifyDataSetChanged();
        // Only role 2 changes the label of the given promote TextView.
        if (role == 2) {
            promoteTv.setText(getString(R.string.union_leadert));
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Responses are told apart by their method code. fans039 is the code that postManagement uses
     * for its mute request.
     */
    @Override
    public void doStuffWithResult(ApiRequest requset, ApiResponse<?> result) {
        super.doStuffWithResult(requset, result);
        if (requset.getMethod().equals("fans046")) {
            ToastMaster.popToast(getActivity(), getString(R.string.rm_opt_succ));
        }
        if (requset.getMethod().equals("fans039")) {
            ToastMaster.popToast(getActivity(), "操作成功！");
        }
    }

    @Override
    public void onRequestFailed(ApiRequest requset, HttpError error) {
        super.onRequestFailed(requset, error);
        // Only a failed fans039 request shows the error's message. Other failures are left to the
        // base class.
        if (requset.getMethod().equals("fans039")) {
            ToastMaster.popToast(getActivity(), error.getMessage());
        }
    }

    @Override
    public void onFilled(int cuPage, boolean start, org.fans.http.frame.packet.PageableRequest request, ApiResponse<?> response) {
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_union_number_list;
    }

    /**
     * Adapts the member list to an expandable list. Each member is a group, and each group has
     * exactly one child, which holds the view-home and manage controls. The group count is the
     * base list adapter's getCount.
     */
    public class MyAdaper extends ListAdapter<UnionMember> implements ExpandableListAdapter {
        TextView demotionTv, promoteTv;

        public MyAdaper(Context context) {
            super(context);
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return 0;
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return 0;
        }

        @Override
        public int getGroupCount() {
            return getCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // One action row per member.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        class ViewHolder {
            TextView name;
            RemoteImageView avatar;
            ImageView Gender;
            TextView Lenvle;
            TextView role;
            ImageView vipIcon;
        }

        /**
         * Uses the holder pattern: a view is inflated only when convertView is null, and recycled
         * views are found again through their tag. Every field is set again on each call because a
         * recycled row still shows the previous member.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final UnionMember member = (UnionMember) getList().get(groupPosition);
            ViewHolder result = null;
            if (convertView == null) {
                convertView = UnionMembersFragment.this.getInflater().inflate(R.layout.item_tribe_member, null);
                result = new ViewHolder();
                result.name = (TextView) convertView.findViewById(R.id.member_name);
                result.avatar = (RemoteImageView) convertView.findViewById(R.id.member_avatar);
                result.Gender = (ImageView) convertView.findViewById(R.id.member_gender);
                result.Lenvle = (TextView) convertView.findViewById(R.id.member_level);
                result.role = (TextView) convertView.findViewById(R.id.mumber_role);
                result.vipIcon = (ImageView) convertView.findViewById(R.id.is_vip);
                convertView.setTag(result);
            } else {
                result = (ViewHolder) convertView.getTag();
            }
            result.name.setText(member.getNickname());
            result.avatar.setPostProcessor(new RoundImageProcessor());
            result.avatar.setImageUri(member.getAvatar());
            result.Lenvle.setText(member.getLv());
            result.role.setText(member.getRole_name());
            // A gender of "0" shows the girl icon, and any other value shows the boy icon.
            if (member.getGender().equals("0")) {
                result.Gender.setImageResource(R.drawable.icon_pop_girl);
            } else {
                result.Gender.setImageResource(R.drawable.icon_pop_boy);
            }
            // Only is_vip equal to 1 shows the VIP icon and name colour. The else branch resets
            // both so a recycled row does not keep them.
            if (member.getIs_vip() == 1) {
                result.vipIcon.setVisibility(View.VISIBLE);
                result.name.setTextColor(getActivity().getResources().getColor(R.color.vip_name_color));
            } else {
                result.vipIcon.setVisibility(View.GONE);
                result.name.setTextColor(getActivity().getResources().getColor(R.color.pc_gray));
            }

            return convertView;
        }

        private View memberManage;

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            // Reuses convertView when there is one and otherwise inflates the sub-item layout. The
            // member is read from the items field at the same group position.
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(R.layout.tribe_member_sub_item, null);
            }
            LinearLayout mangerView = (LinearLayout) v.findViewById(R.id.manger_view);
            memberManage = (View) v.findViewById(R.id.member_manage);
            View viewHome = v.findViewById(R.id.member_view_home);
            final UnionMember member = items.get(groupPosition);
            // With no logged-in user the id is "", so the row never matches the member and always
            // opens the other user's home page.
            String defaultId = getUser() != null ? getUser().getId() : "";
            boolean holder = defaultId != null ? defaultId.equals(member.getUserId()) : false;
            final boolean z = holder;
            // Tapping view-home on one's own row opens HomeFragment with one's own id. Any other
            // row opens UsesHomerFragment with that member's id.
            viewHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (z) {
                        HomeFragment homeFragment = new HomeFragment();
                        setArguments(homeFragment, getUser().getId());
                        changeContent(homeFragment);
                    } else {
                        UsesHomerFragment userHomeFragment = new UsesHomerFragment();
                        setArguments(userHomeFragment, member.getUserId());
                        changeContent(userHomeFragment);
                    }
                }

            });
            /* 团长和支团长有管理成员的权限 */
            if (mangerenter) {
                /* 自己不能管理自己而且级别比自己高的人无法管理 */
                if (!member.getUserId().equals(getUser().getId()) && myRoleId < member.getRole_id()) {
                    // Example: a caller with myRoleId 1 sees the panel on a role-2 member. A
                    // caller with myRoleId 2 sees no panel on another role-2 member or on the
                    // role-1 member. Nobody sees it on their own row.
                    mangerView.setVisibility(View.VISIBLE);
                } else {
                    mangerView.setVisibility(View.GONE);
                }
                // Rebound on every call so that a recycled child view acts on the member it now
                // shows.
                memberManage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        postManagement(member);
                    }
                });
            } else {
                // Non-managers never see the management panel.
                mangerView.setVisibility(View.GONE);
            }
            return v;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }

        /**
         * Transfers room ownership to the given member. On success it sets the stored user role to
         * 4 and shows that row as role 1 through succUpdateUi. Both callbacks touch the UI only
         * while the fragment is attached.
         */
        private void passOn(final UnionMember member, final int groupPosition) {
            managedRoom.grantOwnership(member.getUserId(), new XmppClient.XmppTaskHandler<Void>() {

                @Override
                public void onTaskSuccessed(Void result) {
                    if (isAdded()) {
                        getUser().setRoleId(4);
                        getUser().commit();
                        ToastMaster.popToast(getActivity(), getString(R.string.manger_cw_succ));
                        succUpdateUi(groupPosition, 1, promoteTv);
                    }
                }

                @Override
                public void onTaskFailed(Exception e) {
                    if (isAdded()) {
                        ToastMaster.popToast(getActivity(), getString(R.string.manger_cw_failed));
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the search button is handled.
        switch (v.getId()) {
            case R.id.search_btn:
                search();
                break;
        }
    }

    /**
     * 成员查询
     */
    public void search() {
        // Empty input shows a toast and returns before anything is reset, so the current list
        // stays as it is.
        String nick_name = searchEt.getText().toString();
        if (nick_name == null || nick_name.equals("")) {
            ToastMaster.popToast(getActivity(), getString(R.string.search_noinput));
            return;
        }
        // The reset comes before the nickname is set and the list restarted, so results begin
        // again at the first page.
        filler.reset();
        filler.setDisplayLoadingDialog(false);
        PageableRequest request = (PageableRequest) filler.getRequest();
        UnionMemberSearchRequest body = (UnionMemberSearchRequest) request.getRequestBody();
        body.setNick_name(nick_name);
        filler.startFillList();
        ViewUtils.hideSoftInputFromWindow(getActivity(), searchEt);
    }

    /**
     * Opens an action sheet with four entries from position_management. The switch below treats
     * clicked ids 0 to 3 as those entries in order.
     */
    private void postManagement(final UnionMember member) {
        // This is the target member's role id, not the caller's.
        final int selfRankId = member.getRole_id();
        final String userId = member.getUserId();
        ActionSheet dialog = (ActionSheet) ActionSheetHelper.createDialog(getActivity(), null);
        String[] ss = getResources().getStringArray(R.array.position_management);
        dialog.addButton(ss[0], 1);
        dialog.addButton(ss[1], 1);
        dialog.addButton(ss[2], 1);
        dialog.addButton(ss[3], 1);
        dialog.setMainTitle("成员管理");
        dialog.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {
            @Override
            public void OnClick(View clickedView, int id) {
                // Without a managed room every choice, including warn and mute, stops here with a
                // toast.
                if (managedRoom == null) {
                    ToastMaster.popToast(getActivity(), getString(R.string.request_failed));
                } else {
                    switch (id) {
                        case 0:// 设置
                            sDialog = new LoadingDialog(getActivity(), getString(R.string.union_mmanger_szdec));
                            // Example for choice 0: a target with role 3 calls grantSubchief, and
                            // role 4 calls grantAdmin. Role 2 asks for confirmation and then
                            // transfers ownership. Role 1 does nothing beyond closing the sheet.
                            if (selfRankId == 3) {
                                sDialog.show();
                                managedRoom.grantSubchief(userId, new XmppClient.XmppTaskHandler<Void>() {

                                    @Override
                                    public void onTaskSuccessed(Void result) {
                                        OperationTips(true);
                                    }

                                    @Override
                                    public void onTaskFailed(Exception e) {
                                        OperationTips(false);
                                    }

                                });
                            } else if (selfRankId == 4) {
                                sDialog.show();
                                managedRoom.grantAdmin(userId, new XmppClient.XmppTaskHandler<Void>() {

                                    @Override
                                    public void onTaskSuccessed(Void result) {
                                        OperationTips(true);
                                    }

                                    @Override
                                    public void onTaskFailed(Exception e) {
                                        OperationTips(false);
                                    }
                                });
                            } else if (selfRankId == 2) {
                                // This local dialog shadows the action sheet only inside this
                                // block. The dismiss call after the switch still closes the sheet.
                                SimpleDialog dialog = new SimpleDialog();
                                dialog.SetDialogLeftRightOnClick(new SimpleDialog.DialogLeftRightClickListner() {

                                    @Override
                                    public void onPositiveButtonClicked() {
                                        // The loading dialog appears only after the user confirms,
                                        // and passOn(String) or OperationTips dismisses it.
                                        sDialog.show();
                                        passOn(userId);
                                    }

                                    @Override
                                    public void onNegativeButtonClicked() {
                                    }
                                });
                                dialog.CustDailgLeftAndRight(getActivity(), "温馨提示", "你正在进行传位操作，传位后你将变为普通成员，是否确定？").show();

                            }
                            break;
                        case 1:// 降级
                            jDialog = new LoadingDialog(getActivity(), getString(R.string.union_mmanger_jzdec));
                            // Example for choice 1: a target with role 2 calls grantAdmin, and
                            // role 3 calls grantMembership. Role 4 only shows a toast and sends no
                            // request.
                            if (selfRankId == 2) {// 如果被操作人的身份为支团长
                                jDialog.show();
                                managedRoom.grantAdmin(userId, new XmppClient.XmppTaskHandler<Void>() {

                                    @Override
                                    public void onTaskSuccessed(Void result) {
                                        OperationTips(true);
                                    }

                                    @Override
                                    public void onTaskFailed(Exception e) {
                                        OperationTips(false);
                                    }
                                });
                            } else if (selfRankId == 3) {// 如果被操作人的身份为副官
                                jDialog.show();
                                managedRoom.grantMembership(userId, new XmppClient.XmppTaskHandler<Void>() {

                                    @Override
                                    public void onTaskSuccessed(Void result) {
                                        OperationTips(true);
                                    }

                                    @Override
                                    public void onTaskFailed(Exception e) {
                                        OperationTips(false);
                                    }
                                });
                            } else if (selfRankId == 4) {// 如果被操作人的身份为普通成员
                                ToastMaster.popToast(getActivity(), "该用户已经是普通成员");
                            }
                            break;
                        case 2:// 警告
                            // The warning goes out as a SystemWarn IQ addressed to the target's
                            // JID, with the message prefixed by the caller's nickname. No reply is
                            // handled here.
                            WarnToUserFragment fragment = WarnToUserFragment.newInstance();
                            fragment.setOnWarnUserClick(new WarnToUserFragment.OnWarnClick() {

                                @Override
                                public void warnUser(String content) {
                                    SystemWarn requset = new SystemWarn();
                                    requset.setMsg(getUser().getNickname() + "提醒您：" + content);
                                    requset.setUser_id(userId);

                                    requset.setTo(Utils.complateUserJid(userId, true));
                                    FansApplaction.getInstance().getXmppClient().sendIq(requset);
                                }

                            });
                            fragment.show(getFragmentManager().beginTransaction(), null);
                            break;
                        case 3:// 禁言
                            // The caller must have role 1 or 2 and must rank strictly above the
                            // target. Example: myRoleId 2 against a role-2 target is skipped,
                            // while against role 3 it continues. The break leaves only the switch,
                            // so the sheet is still dismissed.
                            if (myRoleId > 2 || myRoleId >= selfRankId) {
                                break;
                            }
                            SimpleDialog uDialog = new SimpleDialog();
                            uDialog.SetDialogLeftRightOnClick(new SimpleDialog.DialogLeftRightClickListner() {

                                @Override
                                public void onPositiveButtonClicked() {
                                    // After confirmation this sends the fans039 request with op
                                    // "1", the target's id and the union id. Its result toast
                                    // comes from doStuffWithResult or onRequestFailed.
                                    PraiseTopPost prasieRequest = new PraiseTopPost();
                                    prasieRequest.setOp("1");
                                    prasieRequest.setOther_id(userId);
                                    prasieRequest.setUnion_id(unionId);
                                    FansApiRequest gagRequset = new FansApiRequest(new RequestHeader("fans039",
                                            getUser().getId()), prasieRequest);
                                    asynRequest(true, gagRequset);
                                }

                                @Override
                                public void onNegativeButtonClicked() {

                                }
                            });
                            uDialog.CustDailgLeftAndRight(getActivity(), "温馨提示", "禁言后该用户将暂时不能进行发表帖子等活动，是否确认操作？").show();
                            break;
                        default:
                            break;
                    }
                    // Reached for every choice once the room exists, including the ones the guards
                    // skip.
                    dialog.dismiss();
                }
            }

        });
        dialog.addCancelButton(R.string.cancle);
        dialog.show();
    }

    /**
     * Hands room ownership to the chosen member.
     */
    private void passOn(String userId) {

        managedRoom.grantOwnership(userId, new XmppClient.XmppTaskHandler<Void>() {

            @Override
            public void onTaskSuccessed(Void result) {
                // On success the caller becomes role 4 locally and management is switched off, so
                // child views built by the reload hide the panel. This state changes even when the
                // fragment is detached, but the list refresh runs only while it is attached.
                getUser().setRoleId(4);
                getUser().commit();
                myRoleId = 4;
                mangerenter = false;
                if (sDialog != null) {
                    sDialog.dismiss();
                }
                if (isAdded()) {
                    ToastMaster.popToast(getActivity(), getString(R.string.manger_cw_succ));
                    filler.reset();
                    filler.startFillList();
                }

            }

            @Override
            public void onTaskFailed(Exception e) {
                // OperationTips(false) also dismisses the loading dialog that was shown before the
                // transfer.
                OperationTips(false);
            }
        });
    }

    /**
     * Reports the result of a role change. Success while attached reloads the list from the first
     * page and caches should_update_unionmain as true. Both loading dialogs are dismissed in every
     * case, even when the fragment is detached.
     */
    private void OperationTips(boolean success) {
        if (success && isAdded()) {
            ToastMaster.popToast(getActivity(), getString(R.string.manger_opt_succ));
            filler.reset();
            filler.startFillList();
            FansApplaction.getInstance().quickCache("should_update_unionmain", true);
        } else if (!success && isAdded()) {
            ToastMaster.popToast(getActivity(), getString(R.string.manger_opt_failed));
        }
        if (sDialog != null) {
            sDialog.dismiss();
        }
        if (jDialog != null) {
            jDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Set first, so a room that arrives later is left rather than stored.
        destroyed = true;
        // Covers the case where authentication never happened, so the one-shot listener is still
        // registered.
        if (xmppClient != null && authListener != null) {
            xmppClient.removeAuthenticatedListener(authListener);
        }
        if (managedRoom != null) {
            managedRoom.leave();
            managedRoom = null;
        }
        super.onDestroy();
    }
}
