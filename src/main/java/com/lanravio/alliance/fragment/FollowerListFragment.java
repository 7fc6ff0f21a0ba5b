/*
 * Shows either the user's followings or followers, chosen by the "attention_type" argument, and
 * combines a paged server list with live XMPP roster updates. onPrepareData creates the adapter
 * and subscribes to the roster, either at once or after XMPP authentication. It then starts a
 * DropDownLoadListViewFiller whose fetcher converts each Follower into a Contact, saves it to the
 * local contact database and returns the page. Roster callbacks add, replace or remove contacts,
 * or flag their online state, in the same adapter list, and they keep only contacts that match the
 * current type. search restarts the filler with a nickname filter, and onDestroy unregisters the
 * roster and authentication listeners and dismisses the dialog.
 */
package com.lanravio.alliance.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.MyRelationAdapter;
import com.lanravio.alliance.api.request.FollowerListRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.response.Follower;
import com.lanravio.alliance.api.response.FollowerList;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.db.provider.Contact;
import com.lanravio.alliance.db.provider.ContactDbHelper;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.LazyloadListView;
import com.lanravio.alliance.xmpp.Roster;
import com.lanravio.alliance.xmpp.XmppClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.DropDownLoadListViewFiller;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 我的关注列表或粉丝列表
 * 
 * 
 */
public class FollowerListFragment extends NetworkFragment implements
        Roster.OnLineChangedListener, Roster.RosterListener,
        XmppClient.AuthenticatedListener {

    /**
     * The values compared against attentionType; they are mutable statics, so callers pass the
     * numbers 1 or 2 under "attention_type".
     */
    public static int FOLLOWING = 1; // 关注类型
    public static int FOLLOWERS = 2; // 粉丝类型

    private MyRelationAdapter relationAdapter;

    private LazyloadListView listView;
    private int attentionType;

    private Roster roster;
    private Dialog dialog;

    private DropDownLoadListViewFiller filler;

    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        setActionBarSurrported(false);
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        listView = (LazyloadListView) contentView.findViewById(R.id.myrealation_list);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.list_line)));
        listView.setDividerHeight((int) getResources().getDimension(R.dimen.h1));
        // Requires arguments to be set. A missing key yields 0, which matches neither type, so the
        // request uses "fans023" and every roster add or update is filtered out.
        attentionType = getArguments().getInt("attention_type");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Takes the item from the list's own adapter and skips null items; the user id is
                // the local part of the contact's JID (the text before '@').
                Object obj = ((Adapter) arg0.getAdapter()).getItem(position);
                if (obj != null) {
                    Contact contact = (Contact) obj;
                    UsesHomerFragment homeFragment = new UsesHomerFragment();
                    setArguments(homeFragment,
                            StringUtils.parseName(contact.getUserJid()));
                    changeContent(homeFragment);
                }
            }
        });
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        relationAdapter = new MyRelationAdapter(getActivity());
        // An empty list is set up front because the roster callbacks call getList() and add to it,
        // possibly before the first page arrives.
        relationAdapter.setList(new ArrayList<Contact>());
        listView.setDropDownEnable(true);
        listView.setAdapter(relationAdapter);

        dialog = createDialog();
        XmppClient xmppClient = FansApplaction.getInstance().getXmppClient();
        // If XMPP is already authenticated the roster is subscribed now; otherwise onAuthenticated
        // does it later.
        if (xmppClient.isAuthenticated()) {
            setAttentionAdapterFromRoster();
        } else {
            xmppClient.addAuthenticatedListener(this);
        }

        FollowerListRequest body = new FollowerListRequest();

        PageableRequest request = new PageableRequest(body);
        request.setUserId(getUser().getId());
        // Following uses "fans022"; any other type, including followers, uses "fans023".
        request.setFanscode(currentInFlowingList() ? "fans022" : "fans023");

        filler = new DropDownLoadListViewFiller(getActivity(), request, listView);
        filler.setCollectionFetcher(new CollectionFetcher() {
            @Override
            public Collection<?> fetch(ApiResponse<?> response) {
                PageableResponse<FollowerList> result = (PageableResponse<FollowerList>) response;
                List<Contact> contactList = new ArrayList<Contact>();
                if (result.getData() != null) {
                    List<Follower> followerList = result.getData().getItems();
                    if (followerList != null) {
                        for (Follower follower : followerList) {
                            // Each follower is converted with a flag saying whether the follower
                            // list is shown, stored in the contact database, and then added to the
                            // returned page.
                            Contact contact = Utils.convertTo(follower, currentInFollowerList());
                            ContactDbHelper.DEFAULT_HELPER.updateWithoutRecentOrAdd(contact, false);
                            contactList.add(contact);
                        }
                        return contactList;
                    }
                }
                // A null data block or null item list yields an empty list, never null.
                return contactList;
            }
        });
        filler.startFillList();

    }

    /**
     * The roster is kept in a field so onDestroy can unregister from it and onAuthenticated can
     * tell that the subscription already exists.
     */
    private void setAttentionAdapterFromRoster() {
        roster = FansApplaction.getInstance().getXmppClient().getRoster();
        roster.addOnLineChagnedListeners(this);
        roster.addRosterListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (roster != null) {
            roster.removeOnLineChagnedListeners(this);
            roster.removeRosterListener(this);
        }
        FansApplaction.getInstance().getXmppClient()
                .removeAuthenticatedListener(this);
        // The dialog is dismissed only if it is still showing when the fragment is destroyed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static FollowerListFragment newInstance() {
        FollowerListFragment frag = new FollowerListFragment();
        return frag;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_my_relation_list;
    }

    /** 联系人状态改变 */
    @Override
    public void onLineChanged(Contact contact, boolean isOnline) {
        try {
            // The lookup relies on Contact equality; a contact not in this list (index -1) only
            // triggers a redraw.
            int pos = relationAdapter.getList().indexOf(contact);
            if (pos >= 0) {
                ((Contact) relationAdapter.getList().get(pos)).setOnline(isOnline);
            }
            relationAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 联系人添加 */
    @Override
    public void onContactAdded(Contact contact) {
        if (contact == null) {
            Logger.e("BUG:contact is null");
        } else {

            // A contact is kept only if its relation matches this list. For example, in the
            // follower list (type 2) a contact who follows the user is kept, while one the user
            // merely follows is ignored.
            final boolean isFollower = contact.isAttentionToMe()
                    && currentInFollowerList();
            final boolean isFollowing = contact.isMyAttention()
                    && currentInFlowingList();

            if (isFollower || isFollowing) {
                // A new contact is appended; an existing one is replaced at its own index so the
                // row order stays the same.
                if (!relationAdapter.getList().contains(contact)) {
                    relationAdapter.getList().add(contact);
                } else{
                    int position = relationAdapter.getList().indexOf(contact);
                    if(position != -1){
                        relationAdapter.getList().remove(position);
                        relationAdapter.getList().add(position, contact);
                    }else{
                        relationAdapter.getList().add(contact);
                    }
                }
                        
            }
        }
        // The adapter is notified even when the contact was null or filtered out.
        relationAdapter.notifyDataSetChanged();
    }

    /** 联系人删除 */
    @Override
    public void onContactRemoved(Contact contact) {
        if (contact == null) {
            Logger.e("BUG:contact is null");
        } else {
            relationAdapter.getList().remove(contact);
        }
        relationAdapter.notifyDataSetChanged();
    }

    /** 联系人信息变化 */
    @Override
    public void onContactUpdated(Contact replaced, Contact contact) {
        if (contact == null) {
            Logger.e("BUG:contact is null");
        } else {
            int position = relationAdapter.getList().indexOf(contact);
            final boolean isFollower = contact.isAttentionToMe()
                    && currentInFollowerList();
            final boolean isFollowing = contact.isMyAttention()
                    && currentInFlowingList();
            // A contact that no longer matches this list's type is removed, for example someone
            // the user unfollowed while the following list is open. Otherwise it is replaced in
            // place, or appended if absent.
            if (!isFollower && !isFollowing) {
                relationAdapter.getList().remove(contact);
            } else if(position != -1){
                relationAdapter.getList().remove(position);
                relationAdapter.getList().add(position, contact);
            }else{
                relationAdapter.getList().add(contact);
            }

        }
        relationAdapter.notifyDataSetChanged();
    }

    private boolean currentInFlowingList() {
        return attentionType == FOLLOWING;
    }

    private boolean currentInFollowerList() {
        return attentionType == FOLLOWERS;
    }

    @Override
    public void onAuthenticated(XMPPConnection connection) {
        // Skips the subscription if it already happened, and then removes itself so this callback
        // acts only once.
        if (roster == null) {
            setAttentionAdapterFromRoster();
        }
        FansApplaction.getInstance().getXmppClient()
                .removeAuthenticatedListener(this);
    }

    public void search(String input) {
        // The filler is reset first. The nickname is then written into the same request body, so
        // later page loads for this filler also carry the filter, and searches run without a
        // loading dialog.
        filler.reset();
        filler.setDisplayLoadingDialog(false);
        PageableRequest request = (PageableRequest) filler.getRequest();
        FollowerListRequest body = (FollowerListRequest) request
                .getRequestBody();
        body.setNick_name(input);
        filler.startFillList();
    }

	@Override
	public void onRosterLoaded(Collection<Contact> contacts) {
		
	}

}
