/*
 * Runs end-to-end chat scenarios against the backend server and the chat server on this machine.
 * Each test first signs the app in through XmppService, which creates the service and stores the
 * user the screens read. It then opens a second raw Smack connection as another user, whose
 * account is registered and given a nickname through the backend. Real packets are exchanged, and
 * the test checks the screens, database and notifications. Helpers walk view trees and list
 * adapters to find rows by contact id and read their text. tearDown disconnects every peer
 * connection and destroys the service, so tests do not carry connections over to one another.
 */
package com.lanravio.alliance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.lanravio.alliance.activity.HomePageActivity;
import com.lanravio.alliance.activity.LoginActivity;
import com.lanravio.alliance.activity.TopicsReplyActivity;
import com.lanravio.alliance.adapter.ChattingAdapter;
import com.lanravio.alliance.api.FansApi;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestBody;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionIdVerification;
import com.lanravio.alliance.api.request.UnionPost;
import com.lanravio.alliance.api.request.UnionPostReply;
import com.lanravio.alliance.api.request.UserDetails;
import com.lanravio.alliance.api.response.PostReplyResponse;
import com.lanravio.alliance.db.provider.ChatMessage;
import com.lanravio.alliance.db.provider.MessageDbHelper;
import com.lanravio.alliance.db.entity.RecentMessage;
import com.lanravio.alliance.db.provider.Contact;
import com.lanravio.alliance.db.greendao.GDPostRepliedNotification;
import com.lanravio.alliance.service.XmppService;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.xmpp.packet.PostRepliedNotification;
import com.lanravio.alliance.xmpp.packet.PostReply;
import com.lanravio.alliance.xmpp.packet.SystemWarn;
import com.lanravio.alliance.xmpp.XmppClient;
import com.lanravio.alliance.xmpp.packet.RegisterExtend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.fans.http.frame.packet.ApiResponse;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

public class ChatTest extends AppTestBase {
    /**
     * The chat domain used in every JID built here. It matches the fans.xmpp.domain property the
     * base class sets.
     */
    static final String D = "ay131227195443435850z";
    /**
     * A base-36 nanosecond stamp that makes platform ids and nicknames differ between test
     * instances, since tests in the class share one server.
     */
    final String tag = Long.toString(System.nanoTime(), 36);
    /**
     * The last five characters of tag: for example, tag "abc12xyz9" gives "peer2xyz9".
     */
    final String peerNick = "peer" + tag.substring(tag.length() - 5);
    /**
     * Set by signIn and destroyed in tearDown. It stays null when a test stops before signIn
     * builds it.
     */
    ServiceController<XmppService> service;
    /**
     * Every raw connection opened by a test is recorded here so that tearDown can disconnect it.
     */
    final List<XMPPConnection> peers = new ArrayList<XMPPConnection>();

    @After
    public void tearDown() {
        for (XMPPConnection p : peers) p.disconnect();
        if (service != null) service.destroy();
    }

    /** Starts the chat service as SplashActivity does, signs in as LoginActivity does (register, then login). */
    XmppClient signIn(String platformId) throws Exception {
        FansApplaction app = FansApplaction.getInstance();
        // Under Robolectric, startXmppService only queues the intent. The test checks that the
        // queued intent is XmppService, builds the service from it and runs the first start
        // command itself.
        app.startXmppService();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(XmppService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(XmppService.class, started).create().startCommand(0, 1);
        final XmppClient client = app.getXmppClient();
        // A one-slot holder filled from the callback with either the server's RegisterExtend or
        // the exception. A failure makes the cast below throw ClassCastException.
        final Object[] reg = new Object[1];
        client.register(platformId, "888888", new XmppClient.XmppTaskHandler<Packet>() {
            public void onTaskSuccessed(Packet p) { reg[0] = p; }
            public void onTaskFailed(Exception e) { reg[0] = e; }
        });
        waitFor("register", 10, () -> reg[0] != null);
        // The server assigns the account id. It is committed together with a nickname before
        // loginAutomatically, so the login uses it.
        String id = ((RegisterExtend) reg[0]).getUsername();
        User user = app.getUser_2();
        user.setId(id);
        user.setNickname("me" + tag);
        user.commit();
        app.loginAutomatically();
        // A second start command, with id 2, follows loginAutomatically. The wait then requires
        // authentication within 10 seconds.
        service.startCommand(0, 2);
        waitFor("login", 10, client::isAuthenticated);
        return client;
    }

    /** Another app user (signed in to the backend with a nickname, see peerNick) on a plain chat connection. */
    XMPPConnection peer(String platformId, List<Message> inbox) throws Exception {
        // The port comes from fans.xmpp.port (5222 by default), and the service name is D.
        XMPPConnection c = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", Integer.getInteger("fans.xmpp.port", 5222), D));
        c.connect();
        peers.add(c);
        // Registers through the custom im:extend:register query with the fixed password 888888.
        // The collector is keyed on the packet id and created before sending, so the reply cannot
        // slip past it. nextResult waits up to 5 s; on a timeout r is null and the login line
        // throws.
        IQ iq = new IQ() { public String getChildElementXML() { return "<query xmlns=\"im:extend:register\" username=\"" + platformId + "\" password=\"888888\"/>"; } };
        iq.setType(IQ.Type.SET);
        iq.setTo(D);
        PacketCollector col = c.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
        c.sendPacket(iq);
        RegisterExtend r = (RegisterExtend) col.nextResult(5000);
        c.login(r.getUsername(), "888888", "x");
        UserDetails details = new UserDetails(); // as RegisterActivity sends it
        details.setNickname(peerNick);
        // Setting the nickname through the backend under code fans026_1 is what makes the app's
        // screens show peerNick for this account.
        FansApi.performRequest(new FansApiRequest(new RequestHeader("fans026_1", r.getUsername()), details));
        // Only Message packets reach the inbox. Callers pass a synchronized list because Smack
        // calls listeners from its own thread.
        if (inbox != null) c.addPacketListener(p -> inbox.add((Message) p), new PacketTypeFilter(Message.class));
        return c;
    }

    /**
     * Sends one backend request under the given code, with uid in the header, and returns the raw
     * response.
     */
    static ApiResponse<?> call(String uid, String code, RequestBody body) throws Exception {
        return FansApi.performRequest(new FansApiRequest(new RequestHeader(code, uid), body));
    }

    /**
     * Takes the local part of the connection's full JID, which is the account id.
     */
    static String id(XMPPConnection c) { return org.jivesoftware.smack.util.StringUtils.parseName(c.getUser()); }

    /**
     * Sends a chat message whose body is the app's JSON form of type, text and length. Tests pass
     * 0 with plain text and 3 with the @ copy.
     */
    static void say(XMPPConnection from, String toId, int type, String text, int length) {
        Message m = new Message(toId + "@" + D, Message.Type.chat);
        m.setBody(new ChatMessage.JsonBody(type, text, length).toJson());
        from.sendPacket(m);
    }

    /** The notification of a new message opens the recent list; it follows new messages live. */
    @Test
    public void recentMessagesShowUnreadCountAndOfficialAccount() throws Exception {
        XmppClient client = signIn("qq" + tag);
        XMPPConnection peer = peer("wb" + tag, null);
        String me = id(client.getConnection());
        say(peer, me, 0, "first", 0);
        // Waits for a notification whose saved intent has the "message" extra, then opens the home
        // screen with that intent.
        HomePageActivity home = openNotification("notification", Intent::hasExtra, "message");
        ListView recent = (ListView) home.findViewById(R.id.recent_contact);
        assertNull(home.findViewById(R.id.save)); // no 保存 bar that does nothing
        say(peer, me, 0, "second /微笑", 0);
        // Polls until the peer's row exists and its unread badge reads 2 after the second message.
        // rowOf is evaluated again on every poll because rows can reorder.
        waitFor("row updated", 10, () -> rowOf(recent, id(peer)) >= 0 && "2".equals(text(recent, rowOf(recent, id(peer)), R.id.unread_message_count)));
        int row = rowOf(recent, id(peer));
        assertEquals(peerNick, text(recent, row, R.id.contact_name));
        // The preview shows the emoticon code without its slash, in brackets: "second /微笑" is
        // expected as "[second 微笑]".
        assertEquals("[second 微笑]", text(recent, row, R.id.content));
        // The row for account id 100000 must carry the official account name and keep its unread
        // badge hidden.
        int official = rowOf(recent, "100000");
        assertEquals("官方帐号", text(recent, official, R.id.contact_name));
        assertEquals(View.GONE, row(recent, official).findViewById(R.id.unread_message_count).getVisibility());
        // opening the chat marks it read
        recent.performItemClick(row(recent, row), row, row);
        waitFor("chat", 10, () -> home.findViewById(R.id.listView1) != null);
        // Looks up the stored recent entry by the peer's full JID once the chat screen is open.
        assertEquals(0, (int) Utils.queryRencentMessage(id(peer) + "@" + D).getUnReadCount());
    }

    /** A union admin's warning and a reply notice arrive from the server; both tabs of the message screen list them. */
    @Test
    public void systemWarningAndReplyNotice() throws Exception {
        XmppClient client = signIn("qq" + tag);
        // Synchronized because the peer's listener appends to it from Smack's thread, while the
        // final wait streams it under the same lock.
        List<Message> inbox = Collections.synchronizedList(new ArrayList<Message>());
        XMPPConnection peer = peer("wb" + tag, inbox);
        String me = id(client.getConnection());
        UnionIdVerification join = new UnionIdVerification();
        join.setUnionId("1");
        // Sends request fans040 with union id 1 for me before the topic is posted to union 1.
        FansApi.performRequest(new FansApiRequest(new RequestHeader("fans040", me), join));
        UnionPost topic = new UnionPost(); // my union topic, which the peer replies to
        topic.setChannel_id("1");
        topic.setPost_content("my topic");
        topic.setUnion_id("1");
        // fans032 creates the topic. Its post id links the peer's reply, the packet and the notice
        // checked later.
        String post = ((PostReplyResponse) FansApi.performRequest(new FansApiRequest(new RequestHeader("fans032", me), topic)).getData()).getPost_id();
        SystemWarn warn = new SystemWarn(); // as UnionMembersFragment sends it
        warn.setMsg("boss提醒您：be nice");
        warn.setUser_id(me);
        warn.setTo(Utils.complateUserJid(me, true));
        peer.sendPacket(warn);
        // The warning is stored under the bare domain D as contact, so a non-empty query by D
        // means it has arrived.
        waitFor("warning stored", 10, () -> !MessageDbHelper.DEFAULT_HELPER.queryByContactJidDesc(D).isEmpty());
        UnionPostReply said = new UnionPostReply(); // the peer's reply to my topic
        said.setPostId(post);
        said.setPostReplyContent("nice topic");
        PostReply reply = new PostReply(); // as the topic screens send it to the post's author
        reply.setPostid(post);
        // The reply id comes from the backend's fans033 answer to the peer's reply, which is sent
        // under the peer's id.
        reply.setReplyid(((PostReplyResponse) call(id(peer), "fans033", said).getData()).getReply_id());
        reply.setChannelid("1");
        reply.setTo(Utils.complateUserJid(me, true));
        peer.sendPacket(reply);
        HomePageActivity home = openNotification("reply notice", Intent::hasExtra, "bbsmessage");
        // Finds the notice list by its adapter type anywhere in the decor view; listOf unwraps
        // header adapters.
        ListView replies = listOf(home.getWindow().getDecorView(), com.lanravio.alliance.adapter.BbsReplyListAdapter.class);
        waitFor("notice listed", 10, () -> replies.getAdapter().getCount() > 0);
        // Wraps the adapter's stored row in the packet type so its post id and replier can be
        // compared.
        PostRepliedNotification n = new PostRepliedNotification((GDPostRepliedNotification) replies.getAdapter().getItem(0));
        assertEquals(post, n.getPostid());
        assertEquals(id(peer), n.getReplyUserID());
        assertEquals(peerNick, text(replies, 0, R.id.reply_name));
        assertEquals("回复我的主题：nice topic", text(replies, 0, R.id.theme_cotent));
        assertEquals("刚刚", text(replies, 0, R.id.reply_date));
        // I answer from the notice's row; the reply screen's result reaches the tab, which tells the replier
        row(replies, 0).findViewById(R.id.post_reply_iv).performClick();
        // The row's button starts the reply screen for a result. The test builds that screen from
        // the intent, and later hands its result back to home itself, since Robolectric does not
        // deliver results between activities.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        TopicsReplyActivity answer = Robolectric.buildActivity(TopicsReplyActivity.class, started).setup().get();
        ((EditText) answer.findViewById(R.id.input)).setText("thanks");
        answer.findViewById(R.id.fun_btn).performClick();
        waitFor("answer sent", 10, answer::isFinishing);
        shadowOf(home).receiveResult(started, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        String answerId = shadowOf(answer).getResultIntent().getStringExtra("postid");
        // Passes once any Message in the peer's inbox carries a PostRepliedNotification whose
        // reply id equals the id the reply screen returned.
        waitFor("replier told", 10, () -> { synchronized (inbox) { return inbox.stream().flatMap(m -> m.getExtensions().stream()).anyMatch(e ->
                e instanceof PostRepliedNotification && answerId.equals(((PostRepliedNotification) e).getReplyid())); } });
        // Newest first, so index 0 is the warning.
        List<ChatMessage> system = MessageDbHelper.DEFAULT_HELPER.queryByContactJidDesc(D);
        assertEquals("boss提醒您：be nice", system.get(0).getBody());
        ((com.lanravio.alliance.tabpage.TabPageIndicator) home.findViewById(R.id.indicator)).setCurrentItem(2);
        // After switching to tab index 2, an idle lets the system message list reach the screen
        // before it is searched.
        ShadowLooper.idleMainLooper();
        ListView notices = listOf(home.getWindow().getDecorView(), com.lanravio.alliance.adapter.SystemMessageAdapter.class);
        assertEquals("boss提醒您：be nice", text(notices, 0, R.id.chat_content));
    }

    /** A member signs out and in again from the login screen: the chat server's answer brings back the union. */
    @Test
    public void signingInAgainKeepsTheUnion() throws Exception {
        String me = id(signIn("qq" + tag).getConnection());
        UnionIdVerification join = new UnionIdVerification();
        join.setUnionId("2");
        join.setOp("1");
        call(me, "fans040", join);
        FansApplaction.getInstance().clearUser(); // signed out on this phone: the sign-in makes the user again
        // The ShareSDK test user makes the qq_login tap sign in with the same platform id that
        // signIn registered, so the backend knows the account.
        ShareSDK.setTestUser("qq" + tag, "me", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.qq_login).performClick();
        // Only a started HomePageActivity ends the wait. Any other started activity is taken off
        // the queue and ignored.
        waitFor("home", 10, () -> {
            Intent i = shadowOf(login).getNextStartedActivity();
            return i != null && HomePageActivity.class.getName().equals(i.getComponent().getClassName());
        });
        // Union id 2, set before the sign-out, must be back in the stored user after the fresh
        // sign-in.
        assertEquals("2", FansApplaction.getInstance().getUser_2().getUnionId());
    }

    /** Someone follows me: the notice leads to my page and my fans list; from there I follow back. */
    @Test
    public void followerNoticeListAndFollowBack() throws Exception {
        XmppClient client = signIn("qq" + tag);
        XMPPConnection peer = peer("wb" + tag, null);
        String me = id(client.getConnection());
        peer.getRoster().createEntry(me + "@" + D, "me", null); // as Roster.follow does in the other app
        // The follow notice is the one whose intent has the attentionmessage extra. Its screen
        // leads through myhome_attention_ll to the tabs.
        HomePageActivity home = openNotification("follow notice", Intent::hasExtra, "attentionmessage");
        home.findViewById(R.id.myhome_attention_ll).performClick();
        ShadowLooper.idleMainLooper();
        ((com.lanravio.alliance.tabpage.TabPageIndicator) home.findViewById(R.id.indicator)).setCurrentItem(1);
        final ListView[] fans = new ListView[1];
        // The array slot lets the lambda keep the list that listWith finds; listWith scans every
        // ListView for a Contact with the peer's JID.
        waitFor("fans listed", 10, () -> (fans[0] = listWith(home, id(peer) + "@" + D)) != null);
        int row = fans[0].getHeaderViewsCount(); // the only row
        assertEquals(peerNick, text(fans[0], row, R.id.relation_nickname));
        assertEquals(home.getString(R.string.relation_fan), text(fans[0], row, R.id.relation_state));
        // Clicking the fan row opens the peer's page, whose attent_user button follows back.
        fans[0].performItemClick(fans[0].getChildAt(row), row, row);
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.attent_user).performClick();
        // First the tips text must read the followed state. Then the client's own roster must show
        // the contact in both directions.
        waitFor("followed", 10, () -> "已关注".equals(((TextView) home.findViewById(R.id.attent_status_tips)).getText().toString()));
        waitFor("both ways", 10, () -> client.getRoster().getContact(id(peer)).isAttentionBoth());
    }

    /** Mentioned in the union square: the @ notice opens the message list, its @ row the @ messages. */
    @Test
    public void atMessageListed() throws Exception {
        XmppClient client = signIn("qq" + tag);
        XMPPConnection peer = peer("wb" + tag, null);
        String me = id(client.getConnection());
        // the private copy UnionChatFragment sends to each mentioned member
        say(peer, me, 3, "<a style='color:red;' href='" + me + "'>me</a> come here", 0);
        HomePageActivity home = openNotification("@ notice", Intent::hasExtra, "extra_at_message");
        ListView recent = (ListView) home.findViewById(R.id.recent_contact);
        // Picks the last RecentMessage flagged as @. row stays -1 when there is none, and the text
        // call below then fails.
        int row = -1;
        for (int i = 0; i < recent.getAdapter().getCount(); i++)
            if (recent.getAdapter().getItem(i) instanceof RecentMessage && ((RecentMessage) recent.getAdapter().getItem(i)).isAt()) row = i;
        assertEquals("广场@提示", text(recent, row, R.id.contact_name));
        recent.performItemClick(row(recent, row), row, row);
        ShadowLooper.idleMainLooper();
        android.widget.ExpandableListView ats = (android.widget.ExpandableListView) home.findViewById(R.id.at_messages);
        // Exactly one group is expected for the one sender. The child shows the link text with @
        // in front and no markup, so "<a …>me</a> come here" becomes "@me come here".
        assertEquals(1, ats.getExpandableListAdapter().getGroupCount());
        View group = ats.getExpandableListAdapter().getGroupView(0, false, null, ats);
        assertEquals(peerNick, ((TextView) group.findViewById(R.id.at_name)).getText().toString());
        View child = ats.getExpandableListAdapter().getChildView(0, 0, true, null, ats);
        assertEquals("@me come here", ((TextView) child.findViewById(R.id.item_at_message_content)).getText().toString());
        // its button answers in my union's square, whose room is still being joined when the answer comes back
        FansApplaction.getInstance().getUser_2().setUnionRoomId("r" + tag); // a member's room, as the sign-in stores it
        child.findViewById(R.id.item_at_message_send_broadcast).performClick();
        // Runs pending fragment transactions so that the publish screen's start request is
        // recorded before it is read.
        home.getSupportFragmentManager().executePendingTransactions();
        Intent publish = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(com.lanravio.alliance.activity.UnionPublishActivity.class.getName(), publish.getComponent().getClassName());
        // Handing back an OK result with a message triggers the answer. The expected toast text is
        // then checked instead of a sent message.
        shadowOf(home).receiveResult(publish, android.app.Activity.RESULT_OK, new Intent().putExtra("message", "hi"));
        assertEquals("你还未加入聊天室", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The service connects without a user; signed in elsewhere with the same account, the app asks to sign in again. */
    @Test
    public void xmppServiceConnectsAndSignInElsewhereOpensLogin() throws Exception {
        XmppClient client = signIn("qq" + tag);
        assertTrue(client.isConnected());
        XMPPConnection other = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", Integer.getInteger("fans.xmpp.port", 5222), D));
        other.connect();
        peers.add(other);
        other.login(id(client.getConnection()), "888888", "fans"); // the same resource the app uses
        FansApplaction app = FansApplaction.getInstance();
        final Intent[] started = new Intent[1];
        // The second login with the same resource must make the app start LoginActivity with
        // extra_conflicted set to "conflict" and lose its authentication.
        waitFor("login screen", 10, () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(com.lanravio.alliance.activity.LoginActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("conflict", started[0].getStringExtra("extra_conflicted"));
        assertFalse(client.isAuthenticated());
    }

    /** A list on screen showing the contact with this JID. */
    static ListView listWith(HomePageActivity home, String jid) {
        // Collects every ListView first, then returns the first one whose adapter holds a Contact
        // with this JID, or null. A list without an adapter is skipped.
        List<ListView> lists = new ArrayList<ListView>();
        collect(home.getWindow().getDecorView(), ListView.class, lists);
        for (ListView l : lists)
            for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
                if (l.getAdapter().getItem(i) instanceof Contact && jid.equals(((Contact) l.getAdapter().getItem(i)).getUserJid()))
                    return l;
        return null;
    }

    /**
     * Walks depth-first, parent before children, and adds every match, including matches nested
     * inside other matches.
     */
    static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
    }

    /**
     * Polls all posted notifications and tests has with each saved content intent and the extra
     * name, for example Intent::hasExtra with "message". When several notifications match, the
     * last one in the manager's list wins.
     */
    HomePageActivity openNotification(String what, java.util.function.BiPredicate<Intent, String> has, String extra) throws Exception {
        NotificationManager nm = (NotificationManager) FansApplaction.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        final Intent[] open = new Intent[1];
        waitFor(what, 10, () -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                Intent i = shadowOf(n.contentIntent).getSavedIntent();
                if (has.test(i, extra)) open[0] = i;
            }
            return open[0] != null;
        });
        // Builds and sets up the home screen from the chosen intent, then idles so its startup
        // work lands before the caller looks.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, open[0]).setup().get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /**
     * Returns the first RecentMessage whose participant JID starts with userId followed by @, so
     * id 12 does not match 123@…. Returns -1 when there is none.
     */
    static int rowOf(ListView list, String userId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof RecentMessage && ((RecentMessage) o).getParticipantId().startsWith(userId + "@")) return i;
        }
        return -1;
    }

    /**
     * Inflates a fresh row from the adapter instead of reading a laid-out child, so rows that are
     * off screen work too.
     */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static String text(ListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    /** The list on screen whose adapter is of the given type. */
    static ListView listOf(View v, Class<?> adapterType) {
        if (v instanceof ListView) {
            android.widget.ListAdapter a = ((ListView) v).getAdapter();
            if (a instanceof android.widget.HeaderViewListAdapter) a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
            if (adapterType.isInstance(a)) return (ListView) v;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listOf(((ViewGroup) v).getChildAt(i), adapterType);
                if (l != null) return l;
            }
        return null;
    }

    /** Opens the chat from the recent list as the user would, after the peer wrote first. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void privateChatTextEmoticonAndVoice() throws Exception {
        XmppClient client = signIn("qq" + tag);
        final List<Message> inbox = Collections.synchronizedList(new ArrayList<Message>());
        XMPPConnection peer = peer("wb" + tag, inbox);
        String me = org.jivesoftware.smack.util.StringUtils.parseName(client.getConnection().getUser());
        say(peer, me, 0, "hello there", 0);
        NotificationManager nm = (NotificationManager) FansApplaction.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification as soon as any is posted, without checking its extras.
        waitFor("notification", 10, () -> !shadowOf(nm).getAllNotifications().isEmpty());
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, open).setup().get();
        waitFor("list", 10, () -> home.findViewById(R.id.recent_contact) != null);
        ListView recent = (ListView) home.findViewById(R.id.recent_contact);
        int row = -1;
        for (int i = 0; i < recent.getAdapter().getCount(); i++) {
            Object o = recent.getAdapter().getItem(i);
            // Matches on a prefix of the peer id without the @ that rowOf adds. The last match
            // wins.
            if (o instanceof com.lanravio.alliance.db.entity.RecentMessage && ((com.lanravio.alliance.db.entity.RecentMessage) o).getParticipantId().startsWith(id(peer))) row = i;
        }
        assertTrue(row >= 0);
        // Clicks the laid-out child at that index, so this relies on the row being on screen.
        recent.performItemClick(recent.getChildAt(row), row, row);
        waitFor("chat", 10, () -> home.findViewById(R.id.listView1) != null);
        ListView chat = (ListView) home.findViewById(R.id.listView1);
        // The chat list wraps ChattingAdapter in a header adapter. The unwrapped adapter is the
        // one queried for items and row views.
        final ChattingAdapter adapter = (ChattingAdapter) ((android.widget.HeaderViewListAdapter) chat.getAdapter()).getWrappedAdapter();
        assertEquals("hello there", shown(adapter, chat, 0));
        // an incoming row shows no sending spinner; the text field shows, not the hold-to-talk button
        assertEquals(View.GONE, adapter.getView(0, null, chat).findViewById(R.id.sending_bar).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.press_for_recording).getVisibility());
        // text
        EditText input = (EditText) home.findViewById(R.id.input);
        input.setText("hi back");
        home.findViewById(R.id.fun_btn).performClick();
        waitFor("peer got text", 10, () -> inbox.stream().anyMatch(m -> m.getBody().contains("hi back")));
        // Item 1 is the sent text after the incoming greeting. The test waits for its status to
        // become 1.
        waitFor("shown as sent", 10, () -> ((ChatMessage) adapter.getItem(1)).getStatus() == 1);
        assertEquals("hi back", shown(adapter, chat, 1));
        // emoticon from the panel
        home.findViewById(R.id.emo_btn).performClick();
        ShadowLooper.idleMainLooper();
        GridView grid = find(home.getWindow().getDecorView(), GridView.class);
        // The first cell of the emoticon grid puts its code into the input field.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("/微笑", input.getText().toString());
        home.findViewById(R.id.fun_btn).performClick();
        waitFor("peer got emoticon", 10, () -> inbox.stream().anyMatch(m -> m.getBody().contains("/微笑")));
        // a reply arrives in the open chat
        say(peer, me, 0, "see you", 0);
        // Four items are expected: the greeting, the sent text, the emoticon, and this reply.
        waitFor("reply shown", 10, () -> adapter.getCount() == 4 && "see you".equals(shown(adapter, chat, 3)));
        // with the emoticon panel open, at least two whole messages still show above the controls
        ShadowLooper.idleMainLooper();
        // Counts rows that contain message text and lie fully inside the list's bounds.
        int whole = 0;
        for (int i = 0; i < chat.getChildCount(); i++) {
            View c = chat.getChildAt(i);
            if (c.findViewById(R.id.chatting_content_itv) != null && c.getTop() >= 0 && c.getBottom() <= chat.getHeight()) whole++;
        }
        assertTrue(whole >= 2);
        // voice clip: hold the button over a second, release; it is uploaded, then sent
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The click switches input to the hold-to-talk button, as the next assertion checks.
        home.findViewById(R.id.fun_btn).performClick();
        View hold = home.findViewById(R.id.press_for_recording);
        assertEquals(View.VISIBLE, hold.getVisibility());
        // Down, then a 1.2 s real wait, then up makes a hold longer than a second. The peer must
        // then receive a body containing the "voice" key.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(1200);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor("peer got voice", 15, () -> inbox.stream().anyMatch(m -> m.getBody().contains("\"voice\"")));
        // Item 4 is the clip, with content type 2 and an uploaded http address as its body.
        ChatMessage voice = (ChatMessage) adapter.getItem(4);
        assertEquals(2, voice.getContentType());
        assertTrue(voice.getBody().startsWith("http"));
        // a picture from the album: decoded, compressed and uploaded, then sent as its address
        installGallery();
        home.findViewById(R.id.ext_plus_btn).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.alumn_btn).performClick();
        java.io.File picture = photo();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picture)));
        // Six items are expected now, and the picture at index 5 must reach status 1.
        waitFor("image sent", 15, () -> adapter.getCount() == 6 && ((ChatMessage) adapter.getItem(5)).getStatus() == 1);
        assertTrue(((ChatMessage) adapter.getItem(5)).getBody().startsWith("http"));
        // everything is stored for the next opening
        assertEquals(6, MessageDbHelper.DEFAULT_HELPER.queryByContactJidDesc(id(peer) + "@" + D).size());
        // a closed chat no longer watches the downloads
        home.onBackPressed();
        // After back is pressed and the looper idles, no content observer whose class name
        // contains ChattingAdapter may remain on the downloads URI.
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(home.getContentResolver()).getContentObservers(com.lanravio.alliance.download.DownloadProvider.DownloadTableMetaData.CONTENT_URI)
                .stream().anyMatch(o -> o.getClass().getName().contains("ChattingAdapter")));
    }

    /**
     * Renders item i fresh and reads its message text view.
     */
    static String shown(ChattingAdapter adapter, ListView list, int i) {
        View row = adapter.getView(i, null, list);
        return ((TextView) row.findViewById(R.id.chatting_content_itv)).getText().toString();
    }

    /**
     * Searches depth-first and returns the first view of the type, including v itself, or null.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }
}
