/*
 * Drives the app's unions screens end to end under Robolectric against the backend and chat server
 * the app talks to. Each test first sets up state on the server with direct API calls (join, post,
 * vote, create union), then signs in the way the login screen does and builds HomePageActivity on
 * a chosen tab. From there it walks fragments, lists and dialogs by clicking and polling. The
 * helpers share static state: the service controllers created by runServices and the extra chat
 * clients kept in others, which stopXmpp tears down after each test. Every wait goes through
 * until, which advances the main looper clock on each poll so that delayed messages and animations
 * run.
 */
package com.lanravio.alliance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.lanravio.alliance.activity.*;
import com.lanravio.alliance.api.FansApi;
import com.lanravio.alliance.api.request.*;
import com.lanravio.alliance.api.response.*;
import com.lanravio.alliance.db.provider.ChatMessage;
import com.lanravio.alliance.fragment.*;
import com.lanravio.alliance.service.LockScreenService;
import com.lanravio.alliance.service.XmppService;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.ExpanLazyloadListView;
import com.lanravio.alliance.widget.LazyloadListView;
import com.lanravio.alliance.xmpp.ChatRoom;
import com.lanravio.alliance.xmpp.XmppClient;
import com.lanravio.alliance.xmpp.packet.RegisterExtend;

import org.fans.http.frame.packet.ApiResponse;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The unions area from the app's start: the hub (join, apply), creating a union, a union's page
 * and members with their moderation, the union chat, ranks, union music and votes.
 */
public class UnionsTest extends AppTestBase {

    /** Signs in as LoginActivity does after fans020; joins the given union first when not null. */
    private static User signIn(String me, String union) throws Exception {
        // Reuses the application's own user object and gives it the new id. If a union is given,
        // the join is sent before the fans020 homepage read, so the answer already lists that
        // union under getMyunion. The profile is then saved from the homepage, flagged with
        // isPerfectInfo 1 and committed.
        User user = FansApplaction.getInstance().getUser_2();
        user.setId(me);
        // The join must come first: joining after fans020 would leave the local union store
        // without the union the test expects to see.
        if (union != null) {
            join(me, union);
        }
        UserHomepage home = (UserHomepage) call(me, "fans020", null).getData();
        user.saveFrom(home);
        user.setIsPerfectInfo(1);
        user.commit();
        // Each union in the server's answer is converted for this user id and written to the local
        // store that the union screens read. An empty list writes nothing, which leaves the user
        // with no union.
        for (MyUnions u : home.getMyunion()) {
            Utils.insertOrUpdateUserUnions(u.covertToGDUserUnions(me));
        }
        return user;
    }

    /**
     * Sends fans040 with op "1" for the union id. The answer is discarded, so a refused join does
     * not fail the test at this point; callers check the result later through unionsOf or the
     * screens.
     */
    private static void join(String uid, String union) throws Exception {
        UnionIdVerification join = new UnionIdVerification();
        join.setUnionId(union);
        join.setOp("1");
        call(uid, "fans040", join);
    }

    /**
     * Performs a request synchronously, with a header made of the request code and the acting user
     * id. Reads such as fans020 pass a null body.
     */
    private static ApiResponse<?> call(String uid, String code, RequestBody body) throws Exception {
        return FansApi.performRequest(new FansApiRequest(new RequestHeader(code, uid), body));
    }

    /**
     * Reads the union list from the server rather than the local store, so assertions check what
     * the backend recorded.
     */
    private static List<MyUnions> unionsOf(String uid) throws Exception {
        return ((UserHomepage) call(uid, "fans020", null).getData()).getMyunion();
    }

    /**
     * setup() runs the activity through create, start and resume with fragment_index selecting the
     * tab. runServices is called afterwards because the activity asks for its services while it
     * starts, and those requests only sit in the shadow queue until something starts them.
     */
    private static HomePageActivity home(int tab) {
        Intent i = new Intent(FansApplaction.getInstance(), HomePageActivity.class).putExtra("fragment_index", tab);
        HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class, i).setup().get();
        runServices();
        return a;
    }

    private static <T extends Fragment> T find(FragmentActivity a, Class<T> type) {
        return findIn(a.getSupportFragmentManager().getFragments(), type);
    }

    /**
     * Depth-first search through the given fragments and, for each one, its child fragment
     * manager, in manager order. Null or detached fragments are skipped. A fragment of the right
     * type whose view is not created yet is not returned, but its children are still searched. A
     * null list, which a manager can return when it holds no fragments, yields null.
     */
    private static <T extends Fragment> T findIn(List<Fragment> list, Class<T> type) {
        if (list == null) return null;
        for (Fragment f : list) {
            if (f == null || !f.isAdded()) continue;
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            T c = findIn(f.getChildFragmentManager().getFragments(), type);
            if (c != null) return c;
        }
        return null;
    }

    /** waitFor that also lets the main looper's clock run, for delayed messages. */
    private static void until(String what, Callable<Boolean> c) throws Exception {
        // Before each check the main looper clock advances by 50 ms, so handlers posted with a
        // delay fire while the test waits. The limit of 15 and the failure message labelled with
        // what are handled by waitFor.
        waitFor(what, 15, () -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return c.call();
        });
    }

    /** Starts the services the app asked for, as the system would (XmppService, LockScreenService). */
    private static void runServices() {
        // Drains every service start the app has requested so far. Any service other than the two
        // known ones is taken off the queue and ignored.
        Intent i;
        while ((i = shadowOf(FansApplaction.getInstance()).getNextStartedService()) != null) {
            String name = i.getComponent().getClassName();
            if (name.equals(XmppService.class.getName())) {
                // A controller is created only once per test and then reused, so a repeated start
                // delivers another onStartCommand to the same service instance rather than
                // creating a second one.
                if (xmpp == null) xmpp = Robolectric.buildService(XmppService.class, i).create();
                xmpp.startCommand(0, 1);
            } else if (name.equals(LockScreenService.class.getName())) {
                if (lock == null) lock = Robolectric.buildService(LockScreenService.class, i).create();
                lock.startCommand(0, 1);
            }
        }
    }

    /**
     * Static so the helpers and tests can reach the running services. Both are reset to null after
     * each test, so the next test creates fresh instances.
     */
    private static ServiceController<XmppService> xmpp;
    private static ServiceController<LockScreenService> lock;

    /**
     * Runs after each test. It destroys both services and shuts down every extra chat client, then
     * clears the list so no connection carries over into the next test.
     */
    @After
    public void stopXmpp() {
        if (xmpp != null) xmpp.destroy();
        for (XmppClient c : others) c.shutdown();
        others.clear();
        xmpp = null;
        if (lock != null) lock.destroy();
        lock = null;
    }

    /**
     * Waits until find sees an added fragment of the type with its view created, then looks it up
     * once more to return it.
     */
    private static <T extends Fragment> T await(FragmentActivity a, Class<T> type) throws Exception {
        until(type.getSimpleName(), () -> find(a, type) != null);
        return find(a, type);
    }

    /**
     * Done when the adapter exists and reports at least n rows; more than n also passes.
     */
    private static void waitItems(AdapterView<?> list, int n) throws Exception {
        until("list items", () -> list.getAdapter() != null && list.getAdapter().getCount() >= n);
    }

    /**
     * The row view is built straight from the adapter, so it does not need to be laid out on
     * screen. The position is also passed as the row id, which covers listeners that read either
     * one.
     */
    private static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Waits for a showing dialog that holds the view. Because withId searches newest first, a
     * button in the top-most dialog is clicked when several dialogs with the same ids are open,
     * for example the join question followed by the congratulations dialog.
     */
    private static void dialogButton(int id) throws Exception {
        until("dialog", () -> withId(id) != null);
        withId(id).performClick();
    }

    /**
     * Dismissed dialogs stay in the shadow's list of shown dialogs, so only those still showing
     * are searched, from newest to oldest.
     */
    private static View withId(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (v != null) return v;
        }
        return null;
    }

    /**
     * Compares only against the latest toast, so a matching toast that was followed by a different
     * one does not end the wait.
     */
    private static void waitToast(String text) throws Exception {
        until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Registers on the chat server as LoginActivity does; the answer names the app's user id. */
    private static String register(String name) throws Exception {
        // A throwaway client registers with the fixed password "888888", the same password that
        // otherInRoom and moderateMembers use to log in. Either callback fills the reference, so
        // the wait ends on failure too, and the assertion then reports the error text. The client
        // is shut down before the id is returned.
        XmppClient c = new XmppClient(FansApplaction.getInstance());
        AtomicReference<String> id = new AtomicReference<String>();
        c.register(name, "888888", new XmppClient.XmppTaskHandler<Packet>() {
            public void onTaskSuccessed(Packet p) { id.set(((RegisterExtend) p).getUsername()); }
            public void onTaskFailed(Exception e) { id.set("failed " + e); }
        });
        until("registration", () -> id.get() != null);
        c.shutdown();
        assertFalse(id.get(), id.get().startsWith("failed"));
        return id.get();
    }

    /** Another member, signed in on its own chat connection, inside the union's room. */
    private static ChatRoom otherInRoom(String id, String room) throws Exception {
        // The client is kept in others so its connection stays open for the rest of the test;
        // stopXmpp shuts it down. Login passes no handler, and joinRoom is issued straight after
        // it. The reference ends up holding either the room or the exception, and the assertion
        // prints whichever it is.
        XmppClient c = new XmppClient(FansApplaction.getInstance());
        others.add(c);
        AtomicReference<Object> r = new AtomicReference<Object>();
        c.login(id, "888888", null);
        c.joinRoom(id, room, new XmppClient.XmppTaskHandler<ChatRoom>() {
            public void onTaskSuccessed(ChatRoom t) { r.set(t); }
            public void onTaskFailed(Exception e) { r.set(e); }
        });
        until("other in room", () -> r.get() != null);
        assertTrue(String.valueOf(r.get()), r.get() instanceof ChatRoom);
        return (ChatRoom) r.get();
    }

    private static final List<XmppClient> others = new ArrayList<XmppClient>();

    /** Clicks the row showing the text in the newest open dialog that has one (an ActionSheet or a plain one). */
    private static void clickText(String text) throws Exception {
        // Polls until a showing dialog contains a view with exactly this text, then clicks that
        // view.
        until("dialog row " + text, () -> rowIn(text) != null);
        rowIn(text).performClick();
    }

    /**
     * Searches the whole decor view of each showing dialog, newest first, so action sheets whose
     * rows have no known ids can still be found.
     */
    private static View rowIn(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View row = shown.get(i).isShowing() ? withText(shown.get(i).getWindow().getDecorView(), text) : null;
            if (row != null) return row;
        }
        return null;
    }

    /**
     * Depth-first; only an exact match on the whole text counts. A ViewGroup is searched through
     * its children but is never itself returned.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = withText(((ViewGroup) v).getChildAt(i), text);
                if (c != null) return c;
            }
        }
        return null;
    }

    /** A gallery app on the device: the user picks a small picture from it. */
    private static void pickPicture(Activity a) throws Exception {
        // External storage is marked as mounted and a gallery is installed so that the picker
        // entry, the second item of detail_camer_pic, can start an activity. The started intent is
        // taken before the result is delivered, so the result goes back under the request code the
        // app used.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        installGallery();
        clickText(a.getResources().getStringArray(R.array.detail_camer_pic)[1]);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File picture = new File(a.getCacheDir(), "picked" + stamp() + ".png");
        // Writes the embedded picture bytes to a uniquely named cache file. The file's Uri is then
        // returned as the picked picture's data with RESULT_OK.
        Files.write(picture.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /**
     * Keeps the last nine digits of nanoTime, so 123456789012345 becomes "789012345". Tests append
     * this to user ids so each run uses new accounts on the shared server.
     */
    private static String stamp() {
        return String.valueOf(System.nanoTime() % 1000000000L);
    }

    @Test
    public void joinUnionFromHub() throws Exception {
        // Before opening the hub, user 100000 posts a topic with no picture to channel 1 of union
        // 1 through fans032. This sets up the case where the newest official topic is not one of
        // the slides.
        String me = "hub" + stamp();
        signIn(me, null);
        UnionPost textOnly = new UnionPost(); // the official's newest topic, with no picture, is no slide
        textOnly.setUnion_id("1");
        textOnly.setChannel_id("1");
        textOnly.setPost_content("无图公告");
        call("100000", "fans032", textOnly);
        HomePageActivity a = home(UnionTabHostFragment.TAB_UNIONS);
        JoinUnionFragment join = await(a, JoinUnionFragment.class);
        AdapterView<?> grid = (AdapterView<?>) join.getView().findViewById(R.id.tribe_grid);
        // The star grid has to hold its six stars before the scroll check. The check asserts that
        // the grid's parent can still scroll down, meaning some stars sit below the window.
        waitItems(grid, 6);
        assertTrue("the stars below the window scroll up", ((View) grid.getParent()).canScrollVertically(1));
        clickItem(grid, 0); // star 1, whose union exists
        // Waiting for the negative button confirms that the two-button "join?" dialog is up before
        // its positive button's label is read.
        until("join?", () -> withId(R.id.dialog_negative) != null);
        assertEquals("确定", ((TextView) withId(R.id.dialog_positive)).getText().toString()); // the button that joins says so
        dialogButton(R.id.dialog_positive); // "join?"
        dialogButton(R.id.dialog_positive); // "congratulations"
        UnionsMainFragment main = await(a, UnionsMainFragment.class);
        AdapterView<?> mine = (AdapterView<?>) main.getView().findViewById(R.id.my_union_list_top);
        waitItems(mine, 1);
        assertEquals("晓星后援会", ((MyUnions) mine.getAdapter().getItem(0)).getUnion_name());
        // The backend now lists union 1 as the user's first union, matching the row shown on the
        // main page.
        assertEquals("1", unionsOf(me).get(0).getUnion_id());
        assertTrue("ads on the window", main.getView().findViewById(R.id.union_ad_pic).getGlobalVisibleRect(new android.graphics.Rect()));
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.getView().findViewById(R.id.union_ad_pic);
        com.lanravio.alliance.widget.RemoteImageView slide = (com.lanravio.alliance.widget.RemoteImageView) pager.getChildAt(0);
        slide.performClick(); // a slide opens the ad it shows; a press soon after an earlier test's counts as a double press
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Clicks a second time only if the first click opened no detail page.
        if (find(a, UnionTopicDetailFragment.class) == null) slide.performClick();
        PostItem ad = (PostItem) await(a, UnionTopicDetailFragment.class).getArguments().getParcelable("baseParameter");
        // The detail page's argument is the ad the slide shows, matched by the slide's image Uri
        // against the post's small image.
        assertEquals(slide.getImageUri(), ad.getPost_img_s());
        int shown = pager.getCurrentItem();
        // Ten seconds of looper time pass while the detail page covers the main page; the pager
        // must stay on the same slide. After going back, five more seconds must move it on.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("the slides stop while the page is left", shown, pager.getCurrentItem());
        a.onBackPressed();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNotEquals("and go on when it shows again", shown, pager.getCurrentItem());
    }

    /** The posts tab's gate: a user with no union joins from its button; back on the tabs the union page stores the union and the cards show. */
    @Test
    public void joinFromPostsGate() throws Exception {
        // A separate fresh user posts a card to union 1 through fans080, so the posts tab has a
        // card to show once this user belongs to the union.
        String me = "gate" + stamp();
        signIn(me, null);
        PostBody card = new PostBody();
        card.setChannel_id("1");
        card.setChoice_id("1");
        card.setPost_content("gate card");
        card.setUnion_id("1");
        call("gateo" + stamp(), "fans080", card);
        HomePageActivity a = home(UnionTabHostFragment.TAB_POSTS);
        // With no union yet, the posts tab shows its gate, and the gate's button opens the grid of
        // unions to join.
        await(a, PostBrowserFragment.class).getView().findViewById(R.id.post_button).performClick();
        AdapterView<?> grid = (AdapterView<?>) await(a, JoinUnionsFragment.class).getView().findViewById(R.id.tribe_grid);
        waitItems(grid, 1);
        clickItem(grid, 0);
        waitToast("加入成功");
        // the union joined is the user's union, for the union jobs that go out before a new sign-in
        assertEquals("1", FansApplaction.getInstance().getUser_2().getUnionId());
        a.onBackPressed();
        AdapterView<?> mine = (AdapterView<?>) await(a, UnionsMainFragment.class).getView().findViewById(R.id.my_union_list_top);
        waitItems(mine, 1);
        // The main page's list can show the union before the union is stored for the user, so this
        // waits for hasJoinedUnion separately.
        until("union stored", () -> FansApplaction.getInstance().getUser_2().hasJoinedUnion());
        a.findViewById(R.id.union_tab_posts).performClick();
        ViewFlipper cards = (ViewFlipper) find(a, PostBrowserFragment.class).getView().findViewById(R.id.content_pager);
        // Done once the flipper's current view is a card that has a post item bound to it.
        until("card", () -> cards.getCurrentView() != null && ((UnionTopicsItem) cards.getCurrentView()).getPostItem() != null);
    }

    @Test
    public void applyForNewUnion() throws Exception {
        signIn("apply" + stamp(), null);
        HomePageActivity a = home(UnionTabHostFragment.TAB_UNIONS);
        JoinUnionFragment join = await(a, JoinUnionFragment.class);
        join.getView().findViewById(R.id.apply_union).performClick();
        ApplyUnionDialogFragment dialog = await(a, ApplyUnionDialogFragment.class);
        // empty fields are refused
        dialog.getView().findViewById(R.id.apply_union_send).performClick();
        waitToast(a.getString(R.string.apply_union_empty));
        // Opens the apply dialog again from the hub and fills the name and QQ fields before
        // sending.
        join.getView().findViewById(R.id.apply_union).performClick();
        ApplyUnionDialogFragment again = await(a, ApplyUnionDialogFragment.class);
        ((EditText) again.getView().findViewById(R.id.apply_union_name)).setText("新偶像");
        ((EditText) again.getView().findViewById(R.id.apply_union_qq)).setText("12345");
        again.getView().findViewById(R.id.apply_union_send).performClick();
        waitToast("申请提交成功！");
    }

    @Test
    public void joinUnionsFromGrid() throws Exception {
        String me = "grid" + stamp();
        // Already a member of union 1. The right bar entry on the main page opens the grid of
        // unions that can still be joined.
        signIn(me, "1");
        HomePageActivity a = home(UnionTabHostFragment.TAB_UNIONS);
        UnionsMainFragment main = await(a, UnionsMainFragment.class);
        main.getView().findViewById(R.id.bar_right_lay).performClick();
        JoinUnionsFragment joins = await(a, JoinUnionsFragment.class);
        AdapterView<?> grid = (AdapterView<?>) joins.getView().findViewById(R.id.tribe_grid);
        waitItems(grid, 2); // unions 2 and 3, not yet joined
        clickItem(grid, 0);
        waitToast("加入成功");
        // Joining the first grid entry raises the server's count for this user from one union to
        // two.
        assertEquals(2, unionsOf(me).size());
    }

    @Test
    public void unionHomeShowsInfoAndMembers() throws Exception {
        String me = "home" + stamp();
        // Joins union 2 and then opens its page through the main list. The expected announcement
        // and leader name come from union 2 as the server returns it.
        signIn(me, "2");
        HomePageActivity a = home(UnionTabHostFragment.TAB_UNIONS);
        UnionHomeFragment home = myUnionPage(a);
        until("announcement", () -> "子墨的粉丝之家。".equals(
                ((TextView) home.getView().findViewById(R.id.tribe_home_announcement)).getText().toString()));
        assertEquals("联盟官方", ((TextView) home.getView().findViewById(R.id.tribe_home_leadername)).getText().toString());
        assertNotNull(((AdapterView<?>) home.getView().findViewById(R.id.main_number_gv)).getAdapter().getView(0, null, null).findViewById(R.id.number_avatar_item).getBackground()); // a member without a picture shows the default avatar, as on the praisers page
        // the idol's tabs show their pages, and the chat entry scrolls with the page
        assertTrue(home.getView().findViewById(R.id.pager).getHeight() > 0);
        assertNotNull(home.getView().findViewById(R.id.tribe_home_homepage_main).findViewById(R.id.union_chat_lay));
        // a plain member has no manage entry
        assertEquals(View.GONE, home.getView().findViewById(R.id.union_manger_btn).getVisibility());
        // the members entry is finger-sized and says what it opens
        View members = home.getView().findViewById(R.id.union_member_count);
        // The members entry must be at least 48 dp tall in pixels, for example 72 px at density
        // 1.5, and at least as wide as it is tall.
        assertTrue(members.getHeight() >= 48 * members.getResources().getDisplayMetrics().density && members.getWidth() >= members.getHeight());
        java.util.ArrayList<View> label = new java.util.ArrayList<View>();
        ((View) members.getParent()).findViewsWithText(label, a.getString(R.string.union_numbers), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view beside the entry carries the union_numbers text, and that view is
        // visible.
        assertTrue(label.size() == 1 && label.get(0).isShown());
        // a member's first visit shows the guide; its last step opens the side menu
        assertTrue(home.getView().findViewById(R.id.guid_for_union_page).isShown());
        // The first guide step leads to the music step. The second click ends the guide; one
        // second of looper time lets the side menu finish opening before it is checked.
        home.getView().findViewById(R.id.guid_next_btn).performClick();
        assertTrue(home.getView().findViewById(R.id.guid_music).isShown());
        home.getView().findViewById(R.id.guid_next_btn).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(a.getSlidingMenu().isMenuShowing());
        assertEquals(View.GONE, home.getView().findViewById(R.id.guid_for_union_page).getVisibility());
        // Closes the side menu again so the rest of the page can be checked with it out of the
        // way.
        a.getSlidingMenu().toggle();
        // every manager's item has one height, badge or not, as the grid measures them all from the first
        ViewGroup managers = home.getView().findViewById(R.id.tribe_home_mangergv);
        View official = managers.getChildAt(0), badge = official.findViewById(R.id.manager_pic);
        assertEquals(View.GONE, badge.getVisibility());
        // Makes the badge visible and re-measures the item at its laid-out width with an
        // unspecified height. A measured height equal to the current height shows the badge adds
        // no height.
        badge.setVisibility(View.VISIBLE); // a 护法's item, with the badge, is as tall
        official.measure(View.MeasureSpec.makeMeasureSpec(official.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(official.getHeight(), official.getMeasuredHeight());
        ExpanLazyloadListView list = membersOf(a, home, me);
        // a member with no picture shows the placeholder
        assertNotNull(((UnionMembersFragment.MyAdaper) list.getListAdapter()).getGroupView(indexOf(list, me), false, null, list.getListView()).findViewById(R.id.member_avatar).getBackground());
    }

    @Test
    public void unionChatSendsAndShowsOthersLines() throws Exception {
        // Both users are registered on the chat server first, because registration is what yields
        // the app user ids used for everything after.
        String me = register("chatA" + stamp()), other = register("chatB" + stamp());
        join(other, "3");
        UserDetails nick = new UserDetails(); // the other's nickname, as RegisterActivity sends it
        nick.setNickname("B" + other);
        // fans026_1 sets the other user's nickname on the server, so the chat row can show "B"
        // followed by the id as the name.
        call(other, "fans026_1", nick);
        signIn(me, "3");
        HomePageActivity a = home(UnionTabHostFragment.TAB_UNIONS);
        AdapterView<?> mine = (AdapterView<?>) await(a, UnionsMainFragment.class).getView().findViewById(R.id.my_union_list_top);
        waitItems(mine, 1);
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.my_unions_chat).performClick();
        UnionChatFragment chat = await(a, UnionChatFragment.class);
        // The action bar's right button becomes enabled once the app has joined the room, so the
        // other user enters and speaks only after that point.
        until("joined", () -> chat.getSupportedActionBar().getRightView().isEnabled());
        // The room for union 3 is named union_3. The other user's line has to appear in the list
        // with that user as sender.
        ChatRoom room = otherInRoom(other, "union_3");
        String line = "hello from " + other;
        room.sendMessage(line);
        ListView list = (ListView) chat.getView().findViewById(R.id.union_chatlist);
        until("other's line", () -> shown(list, line, other));
        View row = list.getAdapter().getView(rowOf(list, line, other), null, list);
        assertEquals("B" + other, ((TextView) row.findViewById(R.id.chat_name)).getText().toString());
        // the white names lie on the room's dark background layer, which fills the space behind the list
        assertNull(row.getBackground());
        assertNotNull(row.findViewById(R.id.chat_time).getBackground()); // the time has its own dark band, as the line does
        View back = chat.getView().findViewById(R.id.chat_bg);
        assertTrue(back.getHeight() >= list.getHeight() && list.getHeight() > 0);
        // The background layer must be at least as tall as the list, the list must be laid out,
        // and the background colour's luminance must be below 0.2.
        assertTrue(android.graphics.Color.luminance(((android.graphics.drawable.ColorDrawable) back.getBackground()).getColor()) < 0.2f);
        // send a line through the publish screen
        chat.getSupportedActionBar().getRightView().performClick();
        Intent publish = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(UnionPublishActivity.class.getName(), publish.getComponent().getClassName());
        UnionPublishActivity p = Robolectric.buildActivity(UnionPublishActivity.class, publish).setup().get();
        ((EditText) p.findViewById(R.id.chat_content)).setText("hi from " + me);
        p.findViewById(R.id.magic_expression_btn).performClick(); // with the magic expression 喜欢
        p.findViewById(R.id.magic_like_you).performClick();
        // Runs the looper so the magic expression panel is laid out before its views are measured.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int id : new int[] {R.id.magic_birthday, R.id.magic_love_you, R.id.label_magic_like_you}) {
            android.graphics.Rect r = new android.graphics.Rect(); // each choice and the chosen label lie whole on the window
            // Each choice and the chosen label must be fully visible: the visible rectangle's
            // height has to equal the view's own height.
            assertTrue(p.findViewById(id).getGlobalVisibleRect(r) && r.height() == p.findViewById(id).getHeight());
        }
        p.getSupportedActionBar().getRightView().performClick();
        assertTrue(p.isFinishing());
        // The publish screen finishes itself after sending. Its result code and intent are passed
        // to the chat page as the system would pass them.
        shadowOf(a).receiveResult(publish, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        until("my line", () -> shown(list, "hi from " + me, me));
        // the room plays it over the page and takes it away at its end; 重播 plays it again
        View decor = a.getWindow().getDecorView();
        // The magic is shown as a view with id android.R.id.custom added to the activity's decor.
        // It must have a real height while it plays, and it must be gone once playing ends.
        until("magic plays", () -> decor.findViewById(android.R.id.custom) != null);
        assertTrue(((ViewGroup) decor.findViewById(android.R.id.custom)).getChildAt(0).getHeight() > 0);
        until("magic ends", () -> decor.findViewById(android.R.id.custom) == null);
        // Clicking replay on the line's row adds the view again straight away, and that view is
        // removed again when the replay ends.
        list.getAdapter().getView(rowOf(list, "hi from " + me, me), null, list).findViewById(R.id.play_again).performClick();
        assertNotNull(decor.findViewById(android.R.id.custom));
        until("replay ends", () -> decor.findViewById(android.R.id.custom) == null);
        // A later line from the other user must still appear, which shows the room keeps receiving
        // after the magic has played.
        room.sendMessage("still here");
        until("room still running", () -> shown(list, "still here", other));
    }

    private static boolean shown(ListView list, String text, String from) {
        return rowOf(list, text, from) >= 0;
    }

    /** The first row of the room's list with the text from the given user, or -1. */
    private static int rowOf(ListView list, String text, String from) {
        // Matches rows whose body contains the text, not only equals it, and whose "id" extension
        // equals the sender. The first such row is returned, or -1 when there is none or the body
        // is null.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ChatMessage m = (ChatMessage) list.getAdapter().getItem(i);
            if (m.getBody() != null && m.getBody().contains(text) && from.equals(m.getExtension("id"))) return i;
        }
        return -1;
    }

    @Test
    public void createUnionForStarWithout() throws Exception {
        // The creator is registered on the chat server so that the chat client can log in, which
        // the wait before sending depends on.
        String me = register("creator" + stamp());
        signIn(me, null);
        HomePageActivity a = home(UnionTabHostFragment.TAB_UNIONS);
        JoinUnionFragment join = await(a, JoinUnionFragment.class);
        AdapterView<?> grid = (AdapterView<?>) join.getView().findViewById(R.id.tribe_grid);
        waitItems(grid, 6);
        // Star 4 has no union, so clicking it opens the page that offers to create one.
        clickItem(grid, 3); // star 4, no union yet
        UnionNotCreateFragment none = await(a, UnionNotCreateFragment.class);
        none.getView().findViewById(R.id.union_nodata_creat).performClick();
        UnionCreateFragment create = await(a, UnionCreateFragment.class);
        View v = create.getView();
        ((CheckBox) v.findViewById(R.id.creat_union_box)).setChecked(true);
        edit(a, v.findViewById(R.id.creat_choose_annouce), "一舟的家");
        edit(a, v.findViewById(R.id.creat_choose_nick), "一舟之家");
        v.findViewById(R.id.creat_choose_av).performClick();
        pickPicture(a);
        // Creating a union also makes its chat room, as moderateMembers does by hand, so the chat
        // client must be authenticated before sending.
        until("signed in to chat", () -> FansApplaction.getInstance().getXmppClient().isAuthenticated());
        create.getSupportedActionBar().getRightView().performClick();
        dialogButton(R.id.dialog_positive);
        MyUnions made = unionsOf(me).get(0);
        assertEquals("一舟之家", made.getUnion_name());
        // After creation the server lists the new union and the local user holds role id 1, the
        // chief role in the role names list.
        assertEquals("1", FansApplaction.getInstance().getUser_2().getRoleId() + "");
    }

    /** Opens the text editor from a create-union entry, types the text and hands the result back. */
    private static void edit(HomePageActivity a, View entry, String text) {
        // Each entry opens EditTextActivity for a result. The test builds it, types the text and
        // taps the action bar's right button. The resulting code and intent are then delivered
        // back to the home activity.
        entry.performClick();
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        EditTextActivity e = Robolectric.buildActivity(EditTextActivity.class, edit).setup().get();
        ((EditText) e.findViewById(R.id.editname_et)).setText(text);
        e.getSupportedActionBar().getRightView().performClick();
        shadowOf(a).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
    }

    /** From the unions hub to the first of my unions' pages, as the user goes. */
    private static UnionHomeFragment myUnionPage(HomePageActivity a) throws Exception {
        UnionsMainFragment main = await(a, UnionsMainFragment.class);
        AdapterView<?> mine = (AdapterView<?>) main.getView().findViewById(R.id.my_union_list_top);
        waitItems(mine, 1);
        clickItem(mine, 0);
        UnionHomeFragment home = await(a, UnionHomeFragment.class);
        // Loading is judged complete when the exit button is visible and the leader name has been
        // filled in; before that the page shows no union data.
        until("union loaded", () -> home.getView().findViewById(R.id.exit_union).getVisibility() == View.VISIBLE
                && ((TextView) home.getView().findViewById(R.id.tribe_home_leadername)).getText().length() > 0);
        return home;
    }

    private static ExpanLazyloadListView membersOf(HomePageActivity a, UnionHomeFragment home, String uid) throws Exception {
        // Waits until the given user appears in the loaded member list, matched by user id.
        home.getView().findViewById(R.id.union_member_count).performClick();
        UnionMembersFragment members = await(a, UnionMembersFragment.class);
        ExpanLazyloadListView list = (ExpanLazyloadListView) members.getView().findViewById(R.id.union_number_list);
        until("members", () -> indexOf(list, uid) >= 0);
        return list;
    }

    /** The action row under a member, as the expandable list shows it. */
    private static View memberRow(ExpanLazyloadListView list, String uid) throws Exception {
        until("member listed", () -> indexOf(list, uid) >= 0);
        // The first child of a member's group is that member's action row, built straight from the
        // adapter.
        return ((UnionMembersFragment.MyAdaper) list.getListAdapter()).getChildView(indexOf(list, uid), 0, true, null, list.getListView());
    }

    private static int indexOf(ExpanLazyloadListView list, String uid) {
        List<?> items = list.getListAdapter().getList();
        // Assumes every list item is a UnionMember. Returns the first index whose user id matches,
        // or -1.
        for (int i = 0; i < items.size(); i++) if (uid.equals(((UnionMember) items.get(i)).getUserId())) return i;
        return -1;
    }

    @Test
    public void moderateMembers() throws Exception {
        String chief = register("chief" + stamp()), member = register("mem" + stamp());
        // the chief's union for star 5, made as the create screen makes it
        ChooseStarPost post = new ChooseStarPost();
        post.setStart_id("5");
        ChooseStart star = (ChooseStart) call(chief, "fans049", post).getData();
        XmppClient c = new XmppClient(FansApplaction.getInstance());
        AtomicReference<Object> made = new AtomicReference<Object>();
        c.login(chief, "888888", null);
        c.createRoom(chief, star.getName(), star.getNickname(), new XmppClient.XmppTaskHandler<ChatRoom>() {
            public void onTaskSuccessed(ChatRoom r) { made.set(r); }
            public void onTaskFailed(Exception e) { made.set(e); }
        });
        until("room made", () -> made.get() != null);
        c.shutdown();
        assertTrue(String.valueOf(made.get()), made.get() instanceof ChatRoom);
        CreateUnion body = new CreateUnion();
        body.setStart_id("5");
        body.setUnionName(star.getNickname());
        body.setUnion_id(star.getName());
        body.setAnnouncement("欢迎");
        // fans041 answers with the new union's id, which the member then joins through fans040
        // before entering the room.
        String union = ((ChooseStart) call(chief, "fans041", body).getData()).getUnion_id();
        join(member, union);
        otherInRoom(member, star.getName());
        List<String> received = Collections.synchronizedList(new ArrayList<String>());
        // The last client added is the member's. Its listener records each incoming packet as XML
        // in a synchronized list, since packets arrive on the connection's own thread.
        others.get(others.size() - 1).getConnection().addPacketListener(p -> received.add(p.toXML()), null);

        // The chief is signed in with no extra join, because the chief already belongs to the
        // union created through fans041.
        signIn(chief, null);
        HomePageActivity a = home(UnionTabHostFragment.TAB_UNIONS);
        UnionHomeFragment home = myUnionPage(a);
        ExpanLazyloadListView list = membersOf(a, home, member);
        String[] actions = a.getResources().getStringArray(R.array.position_management);
        UnionMembersFragment members = find(a, UnionMembersFragment.class);
        // The members page exposes no accessor for its managed room, so the private field is read
        // by reflection. Role actions are only clicked after the room is set.
        java.lang.reflect.Field room = UnionMembersFragment.class.getDeclaredField("managedRoom");
        room.setAccessible(true);
        until("managed room", () -> room.get(members) != null);
        // a member is raised to admin in the chat room
        memberRow(list, member).findViewById(R.id.member_manage).performClick();
        // The first action promotes the member. The test waits for the refreshed list to show role
        // id 3, the admin role.
        clickText(actions[0]);
        waitToast(a.getString(R.string.manger_opt_succ));
        until("admin after the refresh", () -> indexOf(list, member) >= 0
                && ((UnionMember) list.getListAdapter().getList().get(indexOf(list, member))).getRole_id() == 3);
        // muted on the backend
        memberRow(list, member).findViewById(R.id.member_manage).performClick();
        // The fourth action mutes the member. It asks for confirmation, and success is reported
        // with a fixed toast.
        clickText(actions[3]);
        dialogButton(R.id.dialog_positive);
        waitToast("操作成功！");
        // warned: the member gets the warning
        memberRow(list, member).findViewById(R.id.member_manage).performClick();
        clickText(actions[2]);
        WarnToUserFragment warn = await(a, WarnToUserFragment.class);
        ((EditText) warn.getView().findViewById(R.id.warn_input)).setText("文明发言");
        warn.getView().findViewById(R.id.warn_send).performClick();
        // The warning text must show up in a packet received by the member's own client.
        until("warning delivered", () -> received.toString().contains("文明发言"));
        // raised to subchief, then given the chief's place: the list shows one chief, the new one
        memberRow(list, member).findViewById(R.id.member_manage).performClick();
        clickText(actions[0]);
        // A second promotion gives role id 2, subchief. A third asks to confirm handing over the
        // chief's place.
        until("subchief", () -> indexOf(list, member) >= 0
                && ((UnionMember) list.getListAdapter().getList().get(indexOf(list, member))).getRole_id() == 2);
        memberRow(list, member).findViewById(R.id.member_manage).performClick();
        clickText(actions[0]);
        dialogButton(R.id.dialog_positive);
        waitToast(a.getString(R.string.manger_cw_succ));
        a.onBackPressed();
        // The members page is reopened as the chief. The member must now have role id 1, with the
        // server's role name matching the first entry of manger_job_name.
        ExpanLazyloadListView after = membersOf(a, home, chief);
        UnionMember chiefNow = (UnionMember) after.getListAdapter().getList().get(indexOf(after, member));
        assertEquals(1, chiefNow.getRole_id());
        // the server names roles as the screen does after a local change
        assertEquals(a.getResources().getStringArray(R.array.manger_job_name)[0], chiefNow.getRole_name());
        // The former chief now holds role id 4, and fans043 names the member as the union's owner.
        assertEquals(4, ((UnionMember) after.getListAdapter().getList().get(indexOf(after, chief))).getRole_id());
        UnionIdVerification id = new UnionIdVerification();
        id.setUnionId(union);
        assertEquals(member, ((UnionDetail) call(chief, "fans043", id).getData()).getUser_id());
    }

    @Test
    public void whistleBlowOnMember() throws Exception {
        String me = "wb" + stamp(), other = "wbo" + stamp();
        // The other user joins union 1 only on the server and never signs in. That is enough to
        // appear in the members list and be reported.
        join(other, "1");
        signIn(me, "1");
        HomePageActivity a = home(UnionTabHostFragment.TAB_UNIONS);
        ExpanLazyloadListView list = membersOf(a, myUnionPage(a), other);
        memberRow(list, other).findViewById(R.id.member_view_home).performClick();
        UsesHomerFragment page = await(a, UsesHomerFragment.class);
        page.getView().findViewById(R.id.go_more).performClick();
        // The first entry of the user page's more menu opens the report page; sending the report
        // text must produce the success toast.
        clickText(a.getResources().getStringArray(R.array.do_more)[0]);
        WhistleBlowingFragment report = await(a, WhistleBlowingFragment.class);
        ((EditText) report.getView().findViewById(R.id.whistle_blowing_content)).setText("刷屏");
        report.getSupportedActionBar().getRightView().performClick();
        waitToast("举报成功！");
    }

    @Test
    public void unionRanksOpenAUnionPage() throws Exception {
        signIn("rank" + stamp(), "1");
        HomePageActivity a = home(UnionTabHostFragment.TAB_UNIONS);
        myUnionPage(a).getView().findViewById(R.id.union_rank).performClick();
        await(a, UnionorFanskRankTabFragment.class);
        UnionRankListFragment ranks = await(a, UnionRankListFragment.class);
        LazyloadListView list = (LazyloadListView) ranks.getView().findViewById(R.id.topic_list);
        // The ranking list must hold at least three unions before the first row is clicked.
        until("ranked unions", () -> list.getListAdapter() != null && list.getListAdapter().getCount() >= 3);
        // LazyloadListView wraps its rows in an inner AdapterView, which is found by type so its
        // item click can be triggered.
        AdapterView<?> rows = (AdapterView<?>) withClass(list, AdapterView.class);
        clickItem(rows, 0);
        UnionHomeFragment top = await(a, UnionHomeFragment.class);
        // A page opened from the ranks carries the is_from_rank argument.
        assertTrue(top.getArguments().getBoolean("is_from_rank"));
    }

    private static View withClass(View v, Class<?> type) {
        // Depth-first; returns the view itself when it is already of the type, otherwise the first
        // match among its descendants, or null.
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = withClass(((ViewGroup) v).getChildAt(i), type);
                if (c != null) return c;
            }
        }
        return null;
    }

    @Test
    public void unionMusicShowsOnLockScreen() throws Exception {
        signIn("music" + stamp(), "1");
        HomePageActivity a = home(UnionTabHostFragment.TAB_UNIONS);
        myUnionPage(a);
        // The music summary is a fragment shown inside the union page.
        StarMusicSummaryFragment music = await(a, StarMusicSummaryFragment.class);
        AdapterView<?> songs = (AdapterView<?>) music.getView().findViewById(R.id.music_summary_list);
        waitItems(songs, 1);
        // Clicks the song's row view itself rather than performing an item click on the list, and
        // the application must then report union music as playing.
        songs.getAdapter().getView(0, null, songs).performClick();
        assertTrue(FansApplaction.getInstance().isUnionMusicPlaying());
        // Playing music asks for the lock screen service. Starting the queued requests must create
        // it.
        runServices();
        assertNotNull("lock screen service", lock);
        // With music playing, the screen-off broadcast makes the service start
        // ScreenLockedMusicActivity. The test builds that activity to check it sets up without
        // error.
        a.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent locked = shadowOf(FansApplaction.getInstance()).getNextStartedActivity();
        assertEquals(ScreenLockedMusicActivity.class.getName(), locked.getComponent().getClassName());
        Robolectric.buildActivity(ScreenLockedMusicActivity.class, locked).setup();
    }

    @Test
    public void castVoteAndSeeVoters() throws Exception {
        String me = "voter" + stamp(), author = "author" + stamp();
        // The author joins union 1 and creates a two-choice vote in channel 12 through fans091
        // before the voter signs in.
        join(author, "1");
        CreateVote vote = new CreateVote();
        vote.setVote_title("最喜欢的歌");
        vote.setVote_items(Arrays.asList("晴天", "七里香"));
        vote.setChannel_id("12");
        vote.setUnionId("1");
        call(author, "fans091", vote);
        signIn(me, "1");
        FansApplaction.getInstance().quickCache("delete_success", "1"); // as a card's detail page leaves it after a delete
        HomePageActivity a = home(UnionTabHostFragment.TAB_DISCOVER);
        UnionGameFragment game = await(a, UnionGameFragment.class);
        game.getView().findViewById(R.id.find_vote).performClick();
        VoteListFragment votes = await(a, VoteListFragment.class);
        LazyloadListView list = (LazyloadListView) votes.getView().findViewById(R.id.vote_list);
        // Waits for exactly one vote in the list before the first card is built from the adapter.
        until("votes", () -> list.getListAdapter() != null && list.getListAdapter().getCount() == 1);
        AdapterView<?> rows = (AdapterView<?>) withClass(list, AdapterView.class);
        View card = list.getListAdapter().getView(0, null, rows);
        ((ViewGroup) card.findViewById(R.id.vote_choices)).getChildAt(1).performClick();
        waitToast(a.getString(R.string.vote_success));
        // The first vote's total must reach 1, and its count then opens the list of voters.
        until("counted", () -> ((VoteItem) list.getListAdapter().getItem(0)).getVote_sum() == 1);
        list.getListAdapter().getView(0, null, rows).findViewById(R.id.vote_sum).performClick();
        VoteUserListFragment voters = await(a, VoteUserListFragment.class);
        // The voters page must list both choices, with the second row showing 七里香, the choice that
        // was voted for.
        until("choices listed", () -> {
            AdapterView<?> l = (AdapterView<?>) withClass(voters.getView(), AdapterView.class);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 2
                    && withText(l.getAdapter().getView(1, null, l), "七里香") != null;
        });
    }

    @Test
    public void refusedJoinAndCreateSayWhy() throws Exception {
        String me = "refused" + stamp();
        signIn(me, null);
        join(me, "2"); // joined elsewhere, unknown to this device
        HomePageActivity a = home(UnionTabHostFragment.TAB_UNIONS);
        JoinUnionFragment join = await(a, JoinUnionFragment.class);
        AdapterView<?> grid = (AdapterView<?>) join.getView().findViewById(R.id.tribe_grid);
        waitItems(grid, 6);
        // Star 2's union was already joined on the server, so confirming the join must show a
        // dialog row with the refusal text.
        clickItem(grid, 1); // star 2
        dialogButton(R.id.dialog_positive);
        until("refusal shown", () -> rowIn("你已经是该后援会成员") != null);
        // creating a union needs the terms accepted
        clickItem(grid, 5); // star 6, no union
        await(a, UnionNotCreateFragment.class).getView().findViewById(R.id.union_nodata_creat).performClick();
        UnionCreateFragment create = await(a, UnionCreateFragment.class);
        // Sending without ticking the terms box must show the user_clause toast. The server must
        // still list only the one union.
        create.getSupportedActionBar().getRightView().performClick();
        waitToast(a.getString(R.string.user_clause));
        assertEquals(1, unionsOf(me).size());
    }
}
