/*
 * Runs an XMPP group chat room screen: it joins or visits a room, shows its messages in a list,
 * lets the user publish text, and reports chat tasks to the server. onInflateView wires views, the
 * saved background and click handlers; onPrepareData then either joins the user's own room
 * (logging in first if needed) or visits another room, and both paths end in onJoinSuccess. That
 * method stores the ChatRoom and registers this fragment as its message and member-status
 * listener, after which onMessageReceived and the affiliation callbacks append to the list shared
 * with the adapter. onActivityResult sends what the publish screen returns, and onDestroy detaches
 * the listeners and leaves the room.
 */
package com.lanravio.alliance.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.UnionPublishActivity;
import com.lanravio.alliance.adapter.UnionChattingAdapter;
import com.lanravio.alliance.api.request.CommitTaskRequest;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.CommitTaskResponse;
import com.lanravio.alliance.api.response.UnionMember;
import com.lanravio.alliance.db.UserHabitsStorage;
import com.lanravio.alliance.db.provider.ChatMessage;
import com.lanravio.alliance.db.provider.Contact;
import com.lanravio.alliance.util.FileDiskAllocator;
import com.lanravio.alliance.util.ImageUtils;
import com.lanravio.alliance.util.NetworkUtil;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.widget.AnimView;
import com.lanravio.alliance.widget.FansToastNotifier;
import com.lanravio.alliance.xmpp.ChatRoom;
import com.lanravio.alliance.xmpp.XmppClient;
import com.lanravio.alliance.xmpp.packet.MessageSenderExtention;

import java.util.ArrayList;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Acts as the room's message and user-status listener, registered in onJoinSuccess and cleared in
 * onDestroy, plus the click listener for the background area.
 */
public class UnionChatFragment extends PhotoPickingFragment implements View.OnClickListener,
        ChatRoom.MessageListener, ChatRoom.RoomUserStatusListener {
    /**
     * Handler message code; it shares the value 1000 with PUBLISH_CHAT, but one is a Handler
     * what-code and the other an activity request code, so they never meet.
     */
    private static final int UPDATE_MESSAGE = 1000;
    /**
     * Request code for the publish screen; onPrepareData passes the literal 1000, which equals
     * this, so both launches reach the same case in onActivityResult.
     */
    public static final int PUBLISH_CHAT = 1000;
    private ListView listView;
    /**
     * The same list instance is handed to the adapter in onPrepareData, so adapter positions index
     * straight into it, as the avatar click does.
     */
    private List<ChatMessage> messages;
    private UnionChattingAdapter adapter;
    private LinearLayout chatBg;
    /**
     * Null until a join or visit succeeds and null again after onDestroy; the publish paths check
     * it before sending.
     */
    private ChatRoom chatRoom;
    private RelativeLayout loadingNodata;
    private String roomId;
    private LinearLayout translucentBg;
    private String picturePath;
    /**
     * Kept only while an automatic login is pending, so onDestroy can unregister it if the login
     * never completes.
     */
    private XmppClient.AuthenticatedListener authListener;
    /**
     * Set in onDestroy and read in onJoinSuccess, so a room whose join completes after teardown is
     * left at once instead of kept.
     */
    private boolean destroyed;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_union_chat;
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        chatBg = (LinearLayout) contentView.findViewById(R.id.chat_bg);
        translucentBg = (LinearLayout) contentView.findViewById(R.id.chat_translucent_bg);
        // The background image is stored per user (key plus user id); if the SD card is missing or
        // decoding yields null, the layout's own background stays.
        if (FileDiskAllocator.checkSdCardAvailable()) {
            UserHabitsStorage storager = new UserHabitsStorage(getActivity());
            String path = storager.getImagePath("union_chat_background" + getUser().getId());
            Bitmap bm = ImageUtils.decodeFile(path);
            if (bm != null) {
                Drawable drawable = new BitmapDrawable(bm);
                // The colour is cleared before the drawable is set, then a black overlay with
                // alpha 96 of 255 is laid over the picture.
                chatBg.setBackgroundColor(0);
                chatBg.setBackgroundDrawable(drawable);
                translucentBg.setBackgroundColor(Color.argb(96, 0, 0, 0));
            }
        }
        // getArguments() must be non-null here; onPrepareData compares this id with the user's own
        // room id.
        roomId = getArguments().getString("baseParameter");
        listView = (ListView) contentView.findViewById(R.id.union_chatlist);
        loadingNodata = (RelativeLayout) contentView.findViewById(R.id.chat_loading_nodata);
        // Tapping this area starts the photo picker through onClick, which leads to a new chat
        // background.
        contentView.findViewById(R.id.union_chat_bg).setOnClickListener(this);
        adapter = new UnionChattingAdapter(getActivity());
        listView.setAdapter(adapter);
        // Server-made entries, such as the notices from addAffiliationMessage whose isFromServer
        // returns true, and the user's own messages open no profile; other senders open a profile
        // with "leave_room_in_destory" set to false.
        adapter.setChatOnclick(new UnionChattingAdapter.UnionchatOnclick() {

            @Override
            public void avatarOnclik(int position) {
                ChatMessage message = messages.get(position);
                String userId = message.getExtension("id");
                if (!message.isFromServer() && !getUser().getId().equals(userId)) {
                    UsesHomerFragment homeFragment = new UsesHomerFragment();
                    setArguments(homeFragment, message.getExtension("id"))
                            .putBoolean("leave_room_in_destory", false);
                    changeContent(homeFragment);
                }
            }
        });
        // Opens the profile for an id the adapter reports, except the user's own; unlike the
        // avatar path it does not set the leave-room flag.
        adapter.setUserClickListner(new UnionChattingAdapter.UserClickListner() {

            @Override
            public void onUserClick(String userId) {

                if (!getUser().getId().equals(userId)) {
                    UsesHomerFragment homeFragment = new UsesHomerFragment();
                    setArguments(homeFragment, userId);
                    changeContent(homeFragment);
                }

            }
        });
    }

    /**
     * Scrolling is repeated through a posted message so it runs after the current call returns,
     * once the list has taken the new items from notifyDataSetChanged.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATE_MESSAGE:

                    listView.setSelection(messages.size() + 1);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    ;

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        // A new empty list is made on each prepare and given to the adapter, so both hold the same
        // reference from here on.
        messages = new ArrayList<ChatMessage>();
        adapter.setItemList(messages);

        // The publish button starts disabled and is enabled only in onJoinSuccess.
        setRightActionItem(R.drawable.posting_btn);
        getSupportedActionBar().getRightView().setEnabled(false);
        setLeftActionItem(R.drawable.appback);
        if (isAdded())
            setTitle(getString(R.string.fans_union_chattile));
        final XmppClient client = FansApplaction.getInstance().getXmppClient();
        // Only when the room is the user's own union room (non-null and equal to roomId) is a full
        // join done; every other room, including a null own room id, goes through visitRoom.
        if (getUser().getUnionRoomId() != null && roomId.equals(getUser().getUnionRoomId())) {
            if (!client.isAuthenticated()) {
                client.loginAutomatically();
                // A one-shot listener: after login it joins, removes itself and clears the field,
                // so onDestroy does not try to remove it a second time.
                authListener = new XmppClient.AuthenticatedListener() {

                    @Override
                    public void onAuthenticated(XMPPConnection xmpp) {
                        joinRoom(client);
                        client.removeAuthenticatedListener(this);
                        authListener = null;
                    }
                };
                client.addAuthenticatedListener(authListener);

            } else {
                joinRoom(client);
            }
            // When the arguments carry a Contact under "user" and the network is up, the publish
            // screen opens at once; if the join has not finished when it returns, onActivityResult
            // shows the not-joined toast.
            if (getArguments() != null && NetworkUtil.isNetworkAvailable(getActivity())) {
                Contact contact = (Contact) getArguments().getSerializable("user");
                if (contact != null) {
                    Intent intent = new Intent(getActivity(), UnionPublishActivity.class);
                    intent.putExtra("user", contact);
                    startActivityForResult(intent, 1000);
                }
            }
        } else {
            // A failed visit hides the loading view and notifies the user. The publish button stays
            // disabled.
            client.visitRoom(getUser().getId(), roomId, new XmppClient.XmppTaskHandler<ChatRoom>() {

                // A visited room takes the same success path as a joined one, so it also enables
                // publishing.
                @Override
                public void onTaskSuccessed(ChatRoom result) {
                    onJoinSuccess(result);
                }

                @Override
                public void onTaskFailed(Exception e) {
                    loadingNodata.setVisibility(View.GONE);
                    if (isAdded()) {
                        FansToastNotifier toastNotifier = new FansToastNotifier(getActivity());
                        toastNotifier.notifyUser(getString(R.string.jonin_chatfaild), getTitleBarHeight(), 0, 1);
                    }
                }
            });

        }
    }

    /**
     * Failure hides the loading view and keeps publishing disabled; the toast is shown only while
     * attached, since getString and getActivity need an attached fragment.
     */
    private void joinRoom(final XmppClient client) {
        client.joinRoom(getUser().getId(), roomId, new XmppClient.XmppTaskHandler<ChatRoom>() {

            @Override
            public void onTaskSuccessed(ChatRoom result) {

                onJoinSuccess(result);

            }

            @Override
            public void onTaskFailed(Exception e) {

                loadingNodata.setVisibility(View.GONE);
                getSupportedActionBar().getRightView().setEnabled(false);
                if (isAdded()) {
                    FansToastNotifier toastNotifier = new FansToastNotifier(getActivity());
                    toastNotifier.notifyUser(getString(R.string.jonin_chatfaild), getTitleBarHeight(), 0, 1);
                }
            }
        });
    }

    /**
     * The destroyed check handles a join that finishes after onDestroy: the room is left and
     * nothing is registered on a dead fragment.
     */
    private void onJoinSuccess(ChatRoom result) {
        if (destroyed) {
            result.leave();
            return;
        }
        getSupportedActionBar().getRightView().setEnabled(true);
        chatRoom = result;
        chatRoom.setRoomUserStatusListener(UnionChatFragment.this);
        chatRoom.setMessageListener(UnionChatFragment.this);
        loadingNodata.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The background is reloaded only when the cache holds "1" under this key; unlike
        // onInflateView, a null path is checked before decoding.
        String s = (String) FansApplaction.getInstance().popCache("union_chat_background");
        if (s != null && s.equals("1") && FileDiskAllocator.checkSdCardAvailable()) {
            UserHabitsStorage storager = new UserHabitsStorage(getActivity());
            String path = storager.getImagePath("union_chat_background" + getUser().getId());
            Bitmap bm = path != null ? ImageUtils.decodeFile(path) : null;
            if (bm != null) {
                Drawable drawable = new BitmapDrawable(bm);
                chatBg.setBackgroundColor(0);
                chatBg.setBackgroundDrawable(drawable);
                translucentBg.setBackgroundColor(Color.argb(96, 0, 0, 0));
            }
        }
    }

    @Override
    public void onActionBarItemClick(View v, int id) {
        super.onActionBarItemClick(v, id);
        // For item id 0 the publish screen opens only once chatRoom is set;
        // AnimView.forceDimissAll clears any AnimView shown by onMessageReceived before leaving.
        if (id == 0) {
            if (chatRoom == null) {
                ToastMaster.popToast(getActivity(), "你还未加入聊天室");

            } else {
                Intent intent = new Intent(getActivity(), UnionPublishActivity.class);
                startActivityForResult(intent, PUBLISH_CHAT);
                AnimView.forceDimissAll(getActivity());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.union_chat_bg:
                // The picked photo comes back through onPhotoTaked.
                requestTakePhoto(0, "更换背景", 1);
                break;
        }
    }

    /**
     * The picked path is handed to BlurJniFragment with background type "102"; this fragment
     * reloads its background in onResume when the cache flag is set.
     */
    @Override
    protected void onPhotoTaked(String picturePath) {
        super.onPhotoTaked(picturePath);
        BlurJniFragment blurFragment = new BlurJniFragment();
        Bundle bundle = new Bundle();
        bundle.putString("background_pic", picturePath);
        bundle.putString("background_type", "102");
        blurFragment.setArguments(bundle);
        changeContent(blurFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PUBLISH_CHAT:
                    // A publish opened before the room is joined has nowhere to send, as the
                    // publish button tells.
                    if (chatRoom == null) {
                        ToastMaster.popToast(getActivity(), "你还未加入聊天室");
                        break;
                    }
                    try {
                        // data is used without a null check; any exception here is caught and
                        // printed, so a malformed result drops the send without further effect.
                        String content = data.getExtras().getString("message");
                        if (content != null) {
                            @SuppressWarnings("unchecked")
                            ArrayList<UnionMember> list = (ArrayList<UnionMember>) data.getExtras().getSerializable(
                                    "extra_at_users");
                            // getInt returns 0 when the key is missing, and 0 attaches no
                            // extension below.
                            int selectedId = data.getExtras().getInt("selectedId");
                            // Each "@nick" is turned into a red link whose href is the member id:
                            // "hi @Ann" with Ann's id 42 becomes "hi <a style='color:red;'
                            // href='42'>Ann</a>", and String.replace changes every occurrence.
                            if (list != null) {
                                for (UnionMember unionMember : list) {
                                    String nick = unionMember.getNickname();
                                    String nickName = "<a style='color:red;' href='" + unionMember.getUserId() + "'>"
                                            + nick + "</a>";
                                    content = content.replace("@" + nick, nickName);
                                }
                                // Each listed member also gets the rewritten text as a direct
                                // message (content type 3, direction 0) through the shared client;
                                // a member listed twice is messaged twice.
                                for (UnionMember unionMember : list) {
                                    // building a text message
                                    ChatMessage message = new ChatMessage();
                                    message.setParticipantId(unionMember.getUserId());
                                    message.setContentType(3);
                                    message.setDirection(0);
                                    message.setBody(content);
                                    FansApplaction.getInstance().getXmppClient().sendMessage(message.toMessage());
                                }
                            }

                            // The room message uses the same rewritten text; a positive selectedId
                            // is attached as a magic id through MessageSenderExtention.
                            org.jivesoftware.smack.packet.Message message = chatRoom.createMessage(content);
                            if (selectedId > 0) {
                                MessageSenderExtention extention = new MessageSenderExtention();
                                extention.setMagicId(selectedId);
                                message.addExtension(extention);
                            }
                            chatRoom.sendMessage(message);
                            UserHabitsStorage storager = new UserHabitsStorage(getActivity());
                            // The first chat ever commits task types 1 and 3; later chats commit
                            // type 3 only while the daily state is true. doStuffWithResult records
                            // each accepted commit.
                            boolean firstChat = storager.getTrueBoolean("first_unionchat");
                            boolean dailyUnionChat = storager.getDailyTaskState("daily_unionchat");
                            if (firstChat) {
                                commitUnionChatTask(1);
                                commitUnionChatTask(3);
                            } else if (dailyUnionChat) {
                                commitUnionChatTask(3);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Sends an asynchronous "fans406" request whose header carries the user id; the reply arrives
     * in doStuffWithResult.
     */
    private void commitUnionChatTask(int taskType) {
        CommitTaskRequest requestBody = new CommitTaskRequest();
        requestBody.setTask_type(taskType);
        FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans406", getUser().getId()), requestBody);
        asynRequest(false, apiRequest);
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> response) {
        super.doStuffWithResult(request, response);
        // A reply for task type "3" stores the current time under "daily_unionchat"; any other
        // type sets "first_unionchat" to false, so a type 1 reply ends the first-chat case.
        if (request.getMethod() == "fans406") {
            CommitTaskResponse apiResponse = (CommitTaskResponse) response.getData();
            UserHabitsStorage storager = new UserHabitsStorage(getActivity());
            if (apiResponse.getTask_type().equals("3")) {
                storager.putCacheLongData("daily_unionchat", System.currentTimeMillis());
            } else {
                storager.put("first_unionchat", false);
            }
        }
    }

    /**
     * Any AnimView still showing is dismissed when the screen stops.
     */
    @Override
    public void onStop() {
        System.out.println("on stop...");
        AnimView.forceDimissAll(getActivity());
        super.onStop();
    }

    /**
     * destroyed is set before the room is released so joins still in flight leave on arrival;
     * listeners are detached before leave so no callback reaches this fragment afterwards.
     */
    @Override
    public void onDestroy() {
        System.out.println("on destory...");
        super.onDestroy();
        destroyed = true;
        if (authListener != null) {
            FansApplaction.getInstance().getXmppClient().removeAuthenticatedListener(authListener);
            authListener = null;
        }
        if (chatRoom != null) {
            chatRoom.setMessageListener(null);
            chatRoom.setRoomUserStatusListener(null);
            chatRoom.leave();
            chatRoom = null;
        }
    }

    /**
     * Messages that are null or have no body are dropped. The magic animation plays only for
     * messages that have a "magic_id" extension, are not delayed and have a positive id; every
     * accepted message is then appended and the list scrolled to its last index.
     */
    @Override
    public void onMessageReceived(ChatMessage chatMessage) {
        if (chatMessage != null && chatMessage.getBody() != null) {
            String fromId = chatMessage.getParticipantId();
            String userId = StringUtils.parseResource(fromId);
            if (!getUser().getId().equals(userId)) {
            }
            if (!TextUtils.isEmpty(chatMessage.getExtension("magic_id")) && !chatMessage.isDelay()) {
                int magicId = chatMessage.getMagicId();
                if (magicId > 0) {
                    AnimView.show(getActivity(), magicId);
                }
            }
            messages.add(chatMessage);
            adapter.notifyDataSetChanged();
            listView.setSelection(messages.size() - 1);
            handler.sendEmptyMessage(UPDATE_MESSAGE);
        }
    }

    /**
     * Of the status callbacks, only the ownership, subchief and admin grants produce a visible
     * notice; all others do nothing.
     */
    @Override
    public void voiceRevoked(String nick) {

    }

    @Override
    public void voiceGranted(String nick) {

    }

    @Override
    public void ownershipRevoked(String nick) {

    }

    @Override
    public void ownershipGranted(String nick) {
        addAffiliationMessage(nick, "首领");
    }

    @Override
    public void subchiefGranted(String nick) {
        addAffiliationMessage(nick, "副首领");
    }

    @Override
    public void subchiefRevoked(String nick) {

    }

    @Override
    public void nicknameChanged(String oldNick, String newNickname) {

    }

    @Override
    public void membershipRevoked(String nick) {

    }

    @Override
    public void membershipGranted(String nick) {

    }

    @Override
    public void left(String nick) {

    }

    @Override
    public void kicked(String nick, String actor, String reason) {

    }

    @Override
    public void joined(String nick) {

    }

    @Override
    public void banned(String nick, String actor, String reason) {

    }

    @Override
    public void adminRevoked(String nick) {

    }

    @Override
    public void adminGranted(String nick) {
        addAffiliationMessage(nick, "护法");
    }

    /**
     * Builds a local notice that is never sent: the anonymous subclass reports isFromServer true
     * so avatar clicks ignore it, the "nick" extension supplies the shown sender name, and the
     * body is the nick, a fixed connector and the role name.
     */
    private void addAffiliationMessage(String nick, String affiliationName) {
        ChatMessage chatMessage = new ChatMessage() {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isFromServer() {
                return true;
            }
        };

        chatMessage.addExtension("nick", "Fans部落");
        StringBuilder sb = new StringBuilder();
        sb.append(nick).append("被任命为").append(affiliationName);
        chatMessage.setBody(sb.toString());
        messages.add(chatMessage);
        adapter.notifyDataSetChanged();
        handler.sendEmptyMessage(UPDATE_MESSAGE);

    }
}
