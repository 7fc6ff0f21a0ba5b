/*
 * Shows the user's recent conversations, with a header above them for the group chats of the two
 * unions that have the highest getRcouns counts. onInflateView finds the list and builds and fills
 * the header through getUnionInfo. onPrepareData then loads and sorts the stored recent messages,
 * adds an official-account entry when none is stored, attaches the adapter and registers
 * messageSqlListener, which onDestroy unregisters. Database callbacks edit the adapter's list in
 * place and notify it. Taps open a union chat, MyUnionChatFragment, AtMessagesFragment or a
 * one-to-one ChatFragment.
 */
package com.lanravio.alliance.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.RecentMessageListAdapter;
import com.lanravio.alliance.db.DaoFactory;
import com.lanravio.alliance.db.entity.RecentMessage;
import com.lanravio.alliance.db.greendao.GDRecentMessage;
import com.lanravio.alliance.db.greendao.GDUserUnions;
import com.lanravio.alliance.db.provider.Contact;
import com.lanravio.alliance.db.provider.ContactDbHelper;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

public class MessageFragment extends NetworkFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Created in onPrepareData and null before it, which is why onResume and the database listener
     * check it first.
     */
    private RecentMessageListAdapter recentMessageListAdapter;

    private ListView recentContactsLv;

    private ContactDbHelper contactDbHelper;

    /**
     * Inflated with no parent so getUnionInfo can attach it to the list as a header row or detach
     * it again.
     */
    private ViewGroup headerView;

    private View moreUnoinChat;

    private View unionChatLay1;

    private View unionChatDivider;

    private View unionChatLay2;

    private View unionChatDot1;

    private View unionChatDot2;

    private RemoteImageView unionChatIcon1;

    private TextView unionChatName1;

    private TextView unionChatCounts1;

    private RemoteImageView unionChatIcon2;

    private TextView unionChatName2;

    private TextView unionChatCounts2;

    private Handler handler = new Handler();

    /**
     * Room name of the first header union, set in getUnionInfo and handed to the union chat when
     * the first header row is tapped; roomId2 does the same for the second row.
     */
    private String roomId1;

    private String roomId2;

    private FrameLayout emptyView;

    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        this.setActionBarSurrported(false);

    }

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
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        recentContactsLv = (ListView) contentView.findViewById(R.id.recent_contact);
        emptyView = (FrameLayout) contentView.findViewById(R.id.empty_view);
        // Starts hidden. After setEmptyView, the ListView itself shows or hides this view
        // depending on whether the adapter is empty.
        emptyView.setVisibility(View.GONE);
        recentContactsLv.setEmptyView(emptyView);
        // The header views must exist before getUnionInfo, because that method fills them and adds
        // the header to the list.
        initHeaderView();
        getUnionInfo();
    }

    private void initHeaderView() {
        headerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.header_item_union_chat, null);
        moreUnoinChat = headerView.findViewById(R.id.more_union_chat);
        unionChatLay1 = headerView.findViewById(R.id.union_chat_lay1);
        unionChatLay2 = headerView.findViewById(R.id.union_chat_lay2);
        unionChatIcon1 = (RemoteImageView) headerView.findViewById(R.id.union_chat_icon1);
        unionChatName1 = (TextView) headerView.findViewById(R.id.union_chat_name1);
        unionChatCounts1 = (TextView) headerView.findViewById(R.id.union_chat_counts1);
        unionChatDot1 = headerView.findViewById(R.id.union_chat_dot1);
        unionChatDot2 = headerView.findViewById(R.id.union_chat_dot2);
        unionChatIcon2 = (RemoteImageView) headerView.findViewById(R.id.union_chat_icon2);
        unionChatName2 = (TextView) headerView.findViewById(R.id.union_chat_name2);
        unionChatCounts2 = (TextView) headerView.findViewById(R.id.union_chat_counts2);
        unionChatDivider = (View) headerView.findViewById(R.id.union_chat_divider);
        moreUnoinChat.setOnClickListener(this);
        unionChatLay1.setOnClickListener(this);
        unionChatLay2.setOnClickListener(this);
    }

    private void getUnionInfo() {
        // A null result disables the "more" button and removes the header. An empty list keeps the
        // header but hides both union rows.
        List<GDUserUnions> myUnions = Utils.queryUserUnions(getUser().getId());
        if (myUnions != null) {
            Collections.sort(myUnions, new Comparator<GDUserUnions>() {

                @Override
                public int compare(GDUserUnions lhs, GDUserUnions rhs) {
                    // Right-hand side compared with left gives descending order. For counts 5, 12
                    // and 8 the order becomes 12, 8, 5, so the 12 union fills row one and the 8
                    // union fills row two.
                    return rhs.getRcouns().compareTo(lhs.getRcouns());
                }
            });
            GDUserUnions union1 = null, union2 = null;
            if (myUnions.size() >= 1) {
                union1 = myUnions.get(0);
            }
            if (myUnions.size() >= 2) {
                union2 = myUnions.get(1);
            }

            if (union1 != null) {
                roomId1 = union1.getUnion_roomname();
                unionChatLay1.setVisibility(View.VISIBLE);
                unionChatIcon1.setDefaultImageResource(R.drawable.union_def_house_s);
                unionChatIcon1.setImageUri(union1.getUnion_icon_b());
                unionChatName1.setText(union1.getUnion_name());
                // The caption is built from the union's count and name, so it changes whenever the
                // union data changes.
                unionChatCounts1.setText("共有" + union1.getRcouns() + "个粉丝聚集在" + union1.getUnion_name() + "部落广场嗨聊");
            } else {
                unionChatLay1.setVisibility(View.GONE);
            }

            if (union2 != null) {
                roomId2 = union2.getUnion_roomname();
                unionChatLay2.setVisibility(View.VISIBLE);
                unionChatDivider.setVisibility(View.VISIBLE);
                unionChatIcon2.setDefaultImageResource(R.drawable.union_def_house_s);
                unionChatIcon2.setImageUri(union2.getUnion_icon_b());
                unionChatName2.setText(union2.getUnion_name());
                unionChatCounts2.setText("共有" + union2.getRcouns() + "个粉丝聚集在" + union2.getUnion_name() + "部落广场嗨聊");
            } else {
                // The divider sits between the two rows, so it is hidden together with the second
                // row.
                unionChatLay2.setVisibility(View.GONE);
                unionChatDivider.setVisibility(View.GONE);
            }
            moreUnoinChat.setEnabled(true);
            // Removing before adding keeps repeated calls, such as from onRefreshData, from
            // stacking duplicate header rows.
            recentContactsLv.removeHeaderView(headerView);
            recentContactsLv.addHeaderView(headerView);
        } else {
            moreUnoinChat.setEnabled(false);
            recentContactsLv.removeHeaderView(headerView);
        }
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        // 取消所有通知
        NotificationManager m = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        m.cancelAll();
        // Paired with removeListener in onDestroy. Without that call the listener would keep this
        // fragment reachable after it is destroyed.
        DaoFactory.addListener(GDRecentMessage.class, messageSqlListener);
        contactDbHelper = new ContactDbHelper(getActivity().getContentResolver());

        recentMessageListAdapter = new RecentMessageListAdapter(getActivity());

        List<RecentMessage> data = Utils.convertToRecentMessages(Utils.queryGDRecentMessages());

        // A null result becomes an empty list so the official entry can still be inserted below.
        // Otherwise the list is sorted by RecentMessage's natural order.
        if (data == null) {
            data = new ArrayList<RecentMessage>();
        } else {
            Collections.sort(data);
        }
        // Looks up the stored conversation with the official account. Only when none exists is one
        // built, persisted and put at the top of the list. Because it is persisted, the next load
        // finds it and does not create it again.
        GDRecentMessage serverMessage = Utils.queryRencentMessage("100000@ay131227195443435850z");
        if (serverMessage == null) {
            serverMessage = new RecentMessage();
            serverMessage.setParticipantId("100000@ay131227195443435850z");
            serverMessage.setNickname("官方帐号");
            serverMessage.setBody("Hi,我是Fans小贴士，有疑问就找我哦！");
            serverMessage.setOwerId(FansApplaction.getInstance().getUser_2().getId());
            Utils.insertOrUpdateRecentMessage(serverMessage);
            data.add(0, new RecentMessage(serverMessage));
        }
        recentMessageListAdapter.setList(data);
        recentContactsLv.setAdapter(recentMessageListAdapter);
        recentContactsLv.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until onPrepareData has run. Once it exists, resuming redraws the rows so changes
        // made while paused show up.
        if (recentMessageListAdapter != null) {
            recentMessageListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // A missing cache entry counts as false. Only a true flag rebuilds the union header.
        Object obj = FansApplaction.getInstance().popCache("should_update_unionmain");
        boolean should = obj != null ? (Boolean) obj : false;
        if (should) {
            getUnionInfo();
        }
    }

    DaoFactory.DBListener messageSqlListener = new DaoFactory.DBListener() {

        @Override
        public void onDataChanged(int what, List<?> data) {
            // Only GDRecentMessage elements are wrapped; any other element in the change list is
            // ignored.
            List<RecentMessage> gdata = new ArrayList<RecentMessage>();
            for (Object obj : data) {
                if (obj instanceof GDRecentMessage) {
                    gdata.add(new RecentMessage((GDRecentMessage) obj));
                }
            }
            switch (what) {

                // Code 1 has no body and falls through, so codes 1 and 2 are handled the same way.
                case 1:

                case 2:

                    if (MessageFragment.this.recentMessageListAdapter != null) {
                        if (MessageFragment.this.recentMessageListAdapter.getList() != null) {
                            // Removing entries equal to the incoming ones and then adding the new
                            // copies replaces stale rows. The sort then moves each updated
                            // conversation to its ordered position.
                            MessageFragment.this.recentMessageListAdapter.getList().removeAll(gdata);
                            MessageFragment.this.recentMessageListAdapter.getList().addAll(gdata);
                            Collections.sort(MessageFragment.this.recentMessageListAdapter.getList());
                            updateMessageListInUIThread();
                        }
                    }

                    break;
                case 3:
                    // the official account's entry is never removed
                    for (RecentMessage message : gdata) {
                        // parseName takes the part of the ID before '@', so for "100000@…" it
                        // yields "100000" and that entry is kept.
                        if (!StringUtils.parseName(message.getParticipantId()).equals("100000")) {
                            if (MessageFragment.this.recentMessageListAdapter != null) {
                                if (MessageFragment.this.recentMessageListAdapter.getList() != null) {
                                    MessageFragment.this.recentMessageListAdapter.getList().remove(message);
                                }
                            }
                        }
                    }
                    updateMessageListInUIThread();
                    break;
                case 4:
                    if (MessageFragment.this.recentMessageListAdapter != null) {
                        if (MessageFragment.this.recentMessageListAdapter.getList() != null) {
                            // Empties the list but keeps the same list object, which the adapter
                            // still holds.
                            MessageFragment.this.recentMessageListAdapter.getList().clear();
                            updateMessageListInUIThread();
                        }
                    }
                    break;
            }

        }
    };

    /**
     * Only calls notifyDataSetChanged, on whichever thread invokes this method.
     */
    private void updateMessageListInUIThread() {

        recentMessageListAdapter.notifyDataSetChanged();
    }

    public static MessageFragment newInstance() {
        MessageFragment fragment = new MessageFragment();

        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_union_chat:
                MyUnionChatFragment fragment = new MyUnionChatFragment();
                changeContent(fragment);
                break;
            case R.id.union_chat_lay1:
                // The unread dot is hidden at the moment the row is tapped, before the chat opens.
                unionChatDot1.setVisibility(View.GONE);
                changToUnionChat(roomId1);
                break;
            case R.id.union_chat_lay2:
                unionChatDot2.setVisibility(View.GONE);
                changToUnionChat(roomId2);
                break;
        }

    }

    /**
     * The room name goes to the new fragment through the base class's setArguments helper, and
     * then the content is swapped to that fragment.
     */
    private void changToUnionChat(String roomId) {
        UnionChatFragment chatFragment = new UnionChatFragment();
        setArguments(chatFragment, roomId);
        changeContent(chatFragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DaoFactory.removeListener(GDRecentMessage.class, messageSqlListener);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_messages_normal;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // position 0 is the union chat header when it is shown
        if (arg2 >= recentContactsLv.getHeaderViewsCount()) {
            // Shifts past any header row, so with the header list position 3 reads adapter entry 2.
            RecentMessage message = recentMessageListAdapter.getList().get(arg2 - recentContactsLv.getHeaderViewsCount());
            // A type-3 entry opens AtMessagesFragment instead of a one-to-one chat.
            if (message.getType() == 3) {
                AtMessagesFragment atFragment = new AtMessagesFragment();
                changeContent(atFragment);
            } else {
                Contact contact = contactDbHelper.query(message.getParticipantId());
                // When no contact is stored and the message is with the server, an
                // official-account contact is built and saved, so it is found next time. Any other
                // unknown participant leaves contact null, and nothing opens.
                if (contact == null) {
                    if (RecentMessage.contactedWithServer(message)) {
                        contact = new Contact();
                        contact.setNickname("官方帐号");
                        contact.setUserJid("100000@ay131227195443435850z");
                        contactDbHelper.insertOrUpdate(contact);
                    }
                }
                if (contact != null) {
                    ChatFragment.launch(this, contact);
                }
            }

        }
    }

}
