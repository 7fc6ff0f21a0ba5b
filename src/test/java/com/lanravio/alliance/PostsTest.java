/*
 * Robolectric end-to-end tests of the card and topic screens, run against the live API through
 * FansApi.performRequest. Each test starts from signIn, which creates a fresh server-side user who
 * belongs to union 1. The test then seeds posts, praises or replies straight through API codes,
 * drives HomePageActivity and the activities it starts, and checks both the views and what the
 * server reports back. Screens started for a result are built by hand, and their results are
 * passed back with receiveResult. The field home, set when the browser opens, is shared by the
 * helpers that run after it.
 */
package com.lanravio.alliance;

import android.content.Intent;
import android.widget.GridView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanravio.alliance.activity.HomePageActivity;
import com.lanravio.alliance.api.FansApi;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.PageableRequestBody;
import com.lanravio.alliance.api.request.PostBody;
import com.lanravio.alliance.api.request.PraisePost;
import com.lanravio.alliance.api.request.UnionPostIdVerification4List;
import com.lanravio.alliance.api.response.HotPostResponse;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.UnionMemberList;
import com.lanravio.alliance.api.request.RequestBody;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionIdVerification;
import com.lanravio.alliance.api.response.MyUnions;
import com.lanravio.alliance.api.response.PostResponse;
import com.lanravio.alliance.api.response.PostReplyResponse;
import com.lanravio.alliance.api.response.UserHomepage;
import com.lanravio.alliance.activity.AddTagsActivity;
import com.lanravio.alliance.activity.ChooseUnionActivity;
import com.lanravio.alliance.activity.PhotoGridActivity;
import com.lanravio.alliance.activity.PostImageTextActivity;
import com.lanravio.alliance.activity.PostVoiceActivity;
import com.lanravio.alliance.adapter.BbsReplyListAdapter;
import com.lanravio.alliance.api.request.UnionPostReply;
import com.lanravio.alliance.api.response.PostReplayItem;
import com.lanravio.alliance.xmpp.packet.PostReply;
import com.lanravio.alliance.fragment.TalentAndHotFragment;
import com.lanravio.alliance.fragment.HotListFragment;
import com.lanravio.alliance.api.request.UnionPost;
import com.lanravio.alliance.api.request.PostUserIdVerification;
import com.lanravio.alliance.api.response.UnionPostDetail;
import com.lanravio.alliance.api.response.UnionPostDetailItem;
import com.lanravio.alliance.api.response.UnionPostList;
import com.lanravio.alliance.fragment.TopicDetailFragment;
import android.widget.ListView;
import com.lanravio.alliance.fragment.HomeFragment;
import com.lanravio.alliance.fragment.MyPostMainFragment;
import com.lanravio.alliance.fragment.MyCarkPostFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.os.Environment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;
import com.lanravio.alliance.activity.TopicsPostReplyActivity;
import com.lanravio.alliance.activity.TopicsReplyActivity;
import com.lanravio.alliance.api.response.PostItem;
import com.lanravio.alliance.api.response.PostReplyDetail;
import com.lanravio.alliance.fragment.PostBrowserFragment;
import com.lanravio.alliance.fragment.UnionTopicDetailFragment;
import com.lanravio.alliance.service.XmppService;
import com.lanravio.alliance.fragment.UnionTopicsItem;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.LazyloadListView;
import com.lanravio.alliance.widget.PagingGridView;

import org.fans.http.frame.packet.ApiResponse;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostsTest extends AppTestBase {
    /**
     * The id of the user signed in by signIn, which is unique to each test run.
     */
    private String me;

    /** Signs in as LoginActivity does after fans020: a new user, member of union 1. */
    @Before
    public void signIn() throws Exception {
        // The nanoTime suffix gives every run a new user with no posts, praises or topics, so
        // checks such as "exactly one card" or "list empty" only see what the test itself made.
        me = "posts" + System.nanoTime();
        // Writes into the application's shared user object, which the screens read as the
        // signed-in user.
        User user = FansApplaction.getInstance().getUser_2();
        user.setId(me);
        UnionIdVerification join = new UnionIdVerification();
        join.setUnionId("1");
        // The user joins union 1 before fans020 is called, so the homepage data read next already
        // lists that union.
        call(me, "fans040", join);
        UserHomepage home = (UserHomepage) call(me, "fans020", null).getData();
        // Copies the homepage fields into the user, marks the profile as complete, and commits, in
        // that order. The commit comes last so it saves all of them.
        user.saveFrom(home);
        user.setIsPerfectInfo(1);
        user.commit();
        // Mirrors each union from the homepage into local storage through covertToGDUserUnions,
        // keyed by the new user id.
        for (MyUnions u : home.getMyunion()) {
            Utils.insertOrUpdateUserUnions(u.covertToGDUserUnions(me));
        }
    }

    /**
     * Sends one request as uid with the given API code, and returns the raw response. The body may
     * be null, as the fans020 call shows, and callers cast either getData or the response itself
     * to the type they expect.
     */
    private static ApiResponse<?> call(String uid, String code, RequestBody body) throws Exception {
        return FansApi.performRequest(new FansApiRequest(new RequestHeader(code, uid), body));
    }

    /**
     * Posts a text card to channel 1, choice 1, union 1 as the given user, and returns the new
     * post id from the PostResponse.
     */
    private static String card(String uid, String content) throws Exception {
        PostBody body = new PostBody();
        body.setChannel_id("1");
        body.setChoice_id("1");
        body.setPost_content(content);
        body.setUnion_id("1");
        return ((PostResponse) call(uid, "fans080", body).getData()).getPost_id();
    }

    /**
     * Looks for the first fragment of the given type anywhere in the activity, including fragments
     * nested inside other fragments.
     */
    private static <T extends Fragment> T find(FragmentActivity a, Class<T> type) {
        return findIn(a.getSupportFragmentManager().getFragments(), type);
    }

    /**
     * Depth-first: each fragment is tested before its own children, and the search stops at the
     * first match. A null list, or a tree with no match, yields null.
     */
    private static <T extends Fragment> T findIn(List<Fragment> list, Class<T> type) {
        if (list == null) return null;
        for (Fragment f : list) {
            // Skips null entries in the manager's list, since they cannot be tested or searched.
            if (f == null) continue;
            if (type.isInstance(f)) return type.cast(f);
            T c = findIn(f.getChildFragmentManager().getFragments(), type);
            if (c != null) return c;
        }
        return null;
    }

    /**
     * Set by openBrowser. Helpers such as content, replyThrough and myTopics read it, so
     * openBrowser or an assignment to home must come before them.
     */
    private HomePageActivity home;

    /**
     * Builds and runs HomePageActivity through setup, then waits until the card browser fragment
     * is attached somewhere in its tree.
     */
    private PostBrowserFragment openBrowser() throws Exception {
        home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(FansApplaction.getInstance(), HomePageActivity.class)).setup().get();
        waitFor("post browser", 10, () -> find(home, PostBrowserFragment.class) != null);
        return find(home, PostBrowserFragment.class);
    }

    /**
     * The card on show is the current child of the content_pager flipper, read as a
     * UnionTopicsItem.
     */
    private static UnionTopicsItem current(PostBrowserFragment browser) {
        return (UnionTopicsItem) ((ViewFlipper) browser.getView().findViewById(R.id.content_pager)).getCurrentView();
    }

    /**
     * The total count of the fans096 listing for a post, which these tests treat as the number of
     * praises it has.
     */
    private int praises(String post) throws Exception {
        UnionPostIdVerification4List body = new UnionPostIdVerification4List();
        body.setPostId(post);
        return ((PageableResponse<UnionMemberList>) call(me, "fans096", body)).getTotalCount();
    }

    /** Cards come in newest first; praise moves to the next card and the server counts it, feel-less too. */
    @Test
    public void browseAndPraiseOrHateCards() throws Exception {
        // The cards come from a separate new user, because the browser is checked here to show
        // other people's cards.
        String other = "other" + System.nanoTime();
        String older = card(other, "older card");
        // Posted second, so it is expected to be shown first.
        String newer = card(other, "newer card");
        final PostBrowserFragment browser = openBrowser();
        waitFor("first card", 10, () -> current(browser).getPostItem() != null);
        assertEquals("newer card", current(browser).getPostItem().getPost_content());
        // A text card shows no voice player.
        assertFalse(current(browser).findViewById(R.id.voice_play).isShown()); // not a voice card: no voice views
        assertEquals(View.GONE, current(browser).findViewById(R.id.voice_play_animi).getVisibility()); // no playing animation before play
        browser.getView().findViewById(R.id.praise).performClick();
        // Only this user has praised the new card, so the server's count reaching 1 proves that
        // the click was sent.
        waitFor("praise", 10, () -> praises(newer) == 1);
        // After the praise the browser has moved on to the next card, which is the older one.
        assertEquals("older card", current(browser).getPostItem().getPost_content());
        browser.getView().findViewById(R.id.feel_less).performClick();
        // A feel-less click is judged done once the older card no longer appears in this user's
        // fans081 listing.
        waitFor("older card judged", 10, () -> ((PageableResponse<HotPostResponse>) call(me, "fans081", new PageableRequestBody()))
                .getData().getItems().stream().noneMatch(p -> p.getPost_id().equals(older)));
        // Feel-less removes the card without counting as a praise.
        assertEquals(0, praises(older));
    }

    /** "Reply" on a card opens its detail and the reply screen; the reply posts fans083 and lands in the detail's list. */
    @Test
    public void replyToCard() throws Exception {
        String post = card("other" + System.nanoTime(), "card to reply");
        // Starts the XMPP service before the reply flow, so the detail screen has a running
        // service when it sends the reply notice.
        Robolectric.buildService(XmppService.class).create().startCommand(0, 0);
        final PostBrowserFragment browser = openBrowser();
        waitFor("card", 10, () -> current(browser).getPostItem() != null);
        browser.getView().findViewById(R.id.send_dms).performClick();
        // Both parts must hold: the detail fragment is attached, and a reply screen has been
        // started for a result.
        waitFor("detail", 10, () -> find(home, UnionTopicDetailFragment.class) != null
                && shadowOf(home).peekNextStartedActivityForResult() != null);
        UnionTopicDetailFragment detail = find(home, UnionTopicDetailFragment.class);
        // Takes the pending intent off the queue, so later peeks in this activity do not see it
        // again.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(post, started.intent.getStringExtra("postid"));
        // The reply screen is built from the very intent the detail started, so it receives the
        // same postid extra.
        final TopicsPostReplyActivity reply = Robolectric.buildActivity(TopicsPostReplyActivity.class, started.intent).setup().get();
        ((EditText) reply.findViewById(R.id.input)).setText("nice card");
        reply.findViewById(R.id.fun_btn).performClick();
        // The reply screen finishes only after the send, which makes isFinishing the signal that
        // it has been sent.
        waitFor("reply sent", 10, reply::isFinishing);
        // Robolectric does not pass results between activities built on their own, so the reply's
        // result is handed to home by hand. That lets the detail reload its list.
        shadowOf(home).receiveResult(started.intent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        LazyloadListView list = (LazyloadListView) detail.getView().findViewById(R.id.topic_list);
        // The new user's reply is the only one on this card.
        waitFor("reply shown", 10, () -> list.getListAdapter().getCount() == 1);
        assertNotNull(row(list, 0).findViewById(R.id.reply_avatar).getBackground()); // a replier without a picture shows the default avatar
        assertEquals("1", ((TextView) detail.getView().findViewById(R.id.post_replycout)).getText().toString());
        UnionPostIdVerification4List body = new UnionPostIdVerification4List();
        body.setPostId(post);
        // Checks on the server side that the reply was stored with the text that was typed.
        PostReplyDetail replies = ((PageableResponse<PostReplyDetail>) call(me, "fans082", body)).getData();
        assertEquals("nice card", replies.getItems().get(0).getPost_reply_content());
    }

    /**
     * Builds and runs any activity from the given intent. No waiting is done.
     */
    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The newest card in the user's own fans097 listing, or null when there is none.
     */
    private static PostItem myLatestCard(String uid) throws Exception {
        List<PostItem> mine = ((PageableResponse<HotPostResponse>) call(uid, "fans097", new PageableRequestBody())).getData().getItems();
        return mine.isEmpty() ? null : mine.get(0);
    }

    /** "+" on the cards, image-text: a taken photo and a text, a tag and a union; the photo goes up by fans032_1, the card by fans080. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void postImageTextCard() throws Exception {
        PostBrowserFragment browser = openBrowser();
        // The right side of the bar opens the dialog that lets the user choose a card type.
        browser.getView().findViewById(R.id.bar_right_lay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.post_text).performClick();
        // The compose screen is built from the intent that the dialog's choice started.
        PostImageTextActivity compose = open(PostImageTextActivity.class, shadowOf(home).getNextStartedActivity());
        // Clears intents left from the earlier steps, so the next read is the one the add-image
        // tap starts.
        shadowOf(compose).clearNextStartedActivities();
        compose.findViewById(R.id.post_add_defimg).performClick();
        // Item 1 of the compose screen's choice must start the photo grid for a result, which the
        // next assertion checks.
        compose.onItemClick(1);
        ShadowActivity.IntentForResult grid = shadowOf(compose).getNextStartedActivityForResult();
        assertEquals(PhotoGridActivity.class.getName(), grid.intent.getComponent().getClassName());
        File picture = photo();
        // Registers Gallery under the authority media before the photo grid opens. The grid's
        // picture query then gets the one row Gallery serves.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // path is static, and Gallery reads it on each query, so it must be set before
        // PhotoGridActivity is built.
        Gallery.path = picture.getPath();
        PhotoGridActivity photos = open(PhotoGridActivity.class, grid.intent);
        GridView shown = (GridView) photos.findViewById(R.id.photo_grid);
        // Position 0 is the only picture that Gallery serves.
        shown.performItemClick(null, 0, 0);
        photos.getSupportedActionBar().getRightView().performClick();
        // Gives the chosen photo back to compose, which is what a real result delivery would do.
        shadowOf(compose).receiveResult(grid.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        ((EditText) compose.findViewById(R.id.post_content)).setText("my picture card");
        // Moving on from compose starts AddTags for a result. It carries the content and the
        // photo.
        compose.getSupportedActionBar().getRightView().performClick();
        ShadowActivity.IntentForResult tagsIntent = shadowOf(compose).getNextStartedActivityForResult();
        final AddTagsActivity tags = open(AddTagsActivity.class, tagsIntent.intent);
        // One tag must be chosen. Without it, AddTags refuses to go on, as
        // noCardsLeftAndSendWithoutTag shows.
        tags.findViewById(R.id.original1).performClick();
        tags.getSupportedActionBar().getRightView().performClick();
        ShadowActivity.IntentForResult chooseIntent = shadowOf(tags).getNextStartedActivityForResult();
        ChooseUnionActivity choose = open(ChooseUnionActivity.class, chooseIntent.intent);
        GridView unions = (GridView) choose.findViewById(R.id.choose_union_list);
        // Picks the first union shown. This new user belongs only to union 1, which the union
        // assertion below depends on.
        unions.performItemClick(null, 0, 0);
        shadowOf(tags).receiveResult(chooseIntent.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // Once the union comes back, AddTags uploads and posts, then finishes. Its finishing is
        // the sign that the card exists.
        waitFor("card posted", 10, tags::isFinishing);
        PostItem mine = myLatestCard(me);
        assertEquals("my picture card", mine.getPost_content());
        assertEquals("1", mine.getUnion_id());
        // The card carries an image field, so the photo upload has gone through.
        assertNotNull(mine.getPost_img_b());
        // Passing the tags result on to compose makes compose finish as well.
        shadowOf(compose).receiveResult(tagsIntent.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertTrue(compose.isFinishing());
    }

    /** The device's picture store, holding one picture. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Static and shared by every Gallery instance. It is set by the test before any query
         * runs.
         */
        static String path;
        public boolean onCreate() { return true; }
        /**
         * Ignores the uri, selection and sort order. The given projection must list exactly two
         * columns, or MatrixCursor.addRow rejects the two-value row.
         */
        public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(p);
            // The first column gets a fixed value, and the second gets the picture's file path.
            c.addRow(new Object[] { "7", path });
            return c;
        }
        public String getType(android.net.Uri u) { return null; }
        public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** With every card already judged the browser offers to post; AddTags refuses to send without a tag. */
    @Test
    public void noCardsLeftAndSendWithoutTag() throws Exception {
        // Judges every card still in this user's fans081 listing, so the browser has nothing left
        // to show.
        for (PostItem left : ((PageableResponse<HotPostResponse>) call(me, "fans081", new PageableRequestBody())).getData().getItems()) {
            // A PraisePost sent without setOp is taken as a hate here. hotCardsMostPraisedFirst
            // sets op 1 to praise.
            PraisePost hate = new PraisePost();
            hate.setPost_id(left.getPost_id());
            call(me, "fans084", hate);
        }
        final PostBrowserFragment browser = openBrowser();
        final TextView prompt = (TextView) browser.getView().findViewById(R.id.post_prompt);
        // With nothing left to show, the prompt reads post_new_hint instead of showing a card.
        waitFor("no-more prompt", 10, () -> home.getString(R.string.post_new_hint).equals(prompt.getText().toString()));
        // Only a content extra is given, and no tag is picked before send.
        AddTagsActivity tags = open(AddTagsActivity.class, new Intent(home, AddTagsActivity.class).putExtra("content", "x"));
        tags.getSupportedActionBar().getRightView().performClick();
        // With no tag, the union chooser is never started.
        assertNull(shadowOf(tags).getNextStartedActivityForResult());
        assertEquals(home.getString(R.string.please_add_tags), ShadowToast.getTextOfLatestToast());
    }

    /** "+" on the cards, voice: record a clip, stop after 3 s, save, pick a voice tag and a union; the clip goes up by fans032_2, the card by fans080. */
    @Test
    public void postVoiceCard() throws Exception {
        PostBrowserFragment browser = openBrowser();
        browser.getView().findViewById(R.id.bar_right_lay).performClick();
        // The voice entry of the same post-type dialog used for image-text cards.
        ShadowDialog.getLatestDialog().findViewById(R.id.post_voice).performClick();
        PostVoiceActivity voice = open(PostVoiceActivity.class, shadowOf(home).getNextStartedActivity());
        shadowOf(voice).clearNextStartedActivities();
        // Storage must be mounted, or the record button only shows plz_sd.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        voice.findViewById(R.id.recording).performClick();
        // Moves the main looper on by 3 s of simulated time between start and stop. That gives the
        // recorded length that is checked in the duration extra.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        voice.findViewById(R.id.recording).performClick();
        // A clip of 3 s is kept, so the play control shows. A 1 s clip leaves it INVISIBLE.
        assertEquals(View.VISIBLE, voice.findViewById(R.id.playing).getVisibility());
        voice.getSupportedActionBar().getRightView().performClick();
        ShadowActivity.IntentForResult tagsIntent = shadowOf(voice).getNextStartedActivityForResult();
        // Here the duration is whole seconds: 3 s of idling gives 3.
        assertEquals(3, tagsIntent.intent.getIntExtra("duration", 0));
        final AddTagsActivity tags = open(AddTagsActivity.class, tagsIntent.intent);
        // A voice tag is picked. The image-text flow uses original1 instead.
        tags.findViewById(R.id.voice1).performClick();
        tags.getSupportedActionBar().getRightView().performClick();
        ShadowActivity.IntentForResult chooseIntent = shadowOf(tags).getNextStartedActivityForResult();
        ChooseUnionActivity choose = open(ChooseUnionActivity.class, chooseIntent.intent);
        ((GridView) choose.findViewById(R.id.choose_union_list)).performItemClick(null, 0, 0);
        shadowOf(tags).receiveResult(chooseIntent.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        waitFor("voice card posted", 10, tags::isFinishing);
        PostItem mine = myLatestCard(me);
        // The server stores the duration as the string "3".
        assertEquals("3", mine.getDuration());
        assertNotNull(mine.getPost_audio());
        shadowOf(voice).receiveResult(tagsIntent.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertTrue(voice.isFinishing());
    }

    /**
     * Waits until the activity's content_frame holds a fragment of the given type, then returns
     * it. Unlike find, it only looks at that one frame.
     */
    private <T extends Fragment> T content(Class<T> type) throws Exception {
        waitFor(type.getSimpleName(), 10, () -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        return type.cast(home.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /** My page, "my posts", cards tab: my card opens its detail, whose delete sends fans085 and goes back. */
    @Test
    public void deleteMyCard() throws Exception {
        // Posted by this user, so it is the only card on the user's cards tab.
        card(me, "card to delete");
        openBrowser();
        home.findViewById(R.id.menu_myinfo).performClick();
        content(HomeFragment.class).getView().findViewById(R.id.myhome_toppublish).performClick();
        MyPostMainFragment posts = content(MyPostMainFragment.class);
        ((ViewPager) posts.getView().findViewById(R.id.pager)).setCurrentItem(1);
        MyCarkPostFragment cards = find(home, MyCarkPostFragment.class);
        final PagingGridView grid = (PagingGridView) cards.getView().findViewById(R.id.hot_list);
        waitFor("my card", 10, () -> grid.getListAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        UnionTopicDetailFragment detail = content(UnionTopicDetailFragment.class);
        detail.getView().findViewById(R.id.delete_post_btn).performClick();
        // Checks that it is the same MyPostMainFragment instance, so delete pops back to it rather
        // than making a new one.
        waitFor("back to my posts", 10, () -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) == posts);
        assertNull(myLatestCard(me));
        // The grid it returned to has already dropped the deleted card.
        assertEquals(0, grid.getListAdapter().getCount());
    }

    /**
     * Opens my page, then my posts, and waits until the topics list holds this new user's single
     * topic.
     */
    private LazyloadListView myTopics() throws Exception {
        openBrowser();
        home.findViewById(R.id.menu_myinfo).performClick();
        content(HomeFragment.class).getView().findViewById(R.id.myhome_toppublish).performClick();
        LazyloadListView list = (LazyloadListView) content(MyPostMainFragment.class).getView().findViewById(R.id.mytopic_list);
        waitFor("my topic", 10, () -> list.getListAdapter().getCount() == 1);
        return list;
    }

    /**
     * Builds a fresh view for row i, with no convertView and the inner list_view as parent. Clicks
     * on it reach the adapter's own listeners.
     */
    private static View row(LazyloadListView list, int i) {
        return list.getListAdapter().getView(i, null, (ListView) list.findViewById(R.id.list_view));
    }

    /**
     * Runs opener, which must start TopicsReplyActivity for a result from home. It then types the
     * text, sends, and hands the result back to home.
     */
    private String replyThrough(Runnable opener, String text) throws Exception {
        // Clears earlier started intents, so the one read next is the one opener caused.
        shadowOf(home).clearNextStartedActivities();
        opener.run();
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        TopicsReplyActivity reply = open(TopicsReplyActivity.class, started);
        ((EditText) reply.findViewById(R.id.input)).setText(text);
        reply.findViewById(R.id.fun_btn).performClick();
        waitFor("reply sent", 10, reply::isFinishing);
        // Delivering the result lets the open detail reload its replies.
        shadowOf(home).receiveResult(started, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        // Returns the postsuff extra from the reply intent. The server stores it ahead of the
        // typed text, as the floor check shows.
        return started.getStringExtra("postsuff");
    }

    /** My posts, topics tab: my union topic opens its detail; a reply and a reply to that reply (a floor) go by fans033; the topic's delete (fans037) empties the list. */
    @Test
    public void myTopicRepliedAndDeleted() throws Exception {
        UnionPost topic = new UnionPost();
        topic.setChannel_id("1");
        topic.setPost_title("my title");
        topic.setPost_content("my topic");
        topic.setUnion_id("1");
        // The topic is created through the API, so it is the only one this user has.
        String id = ((PostReplyResponse) call(me, "fans032", topic).getData()).getPost_id();
        LazyloadListView list = myTopics();
        ((ListView) list.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        TopicDetailFragment detail = content(TopicDetailFragment.class);
        final LazyloadListView replies = (LazyloadListView) detail.getView().findViewById(R.id.post_list);
        // An empty view shown on screen means the first load of replies is done and found none.
        waitFor("replies loaded", 10, () -> replies.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        replyThrough(() -> detail.getView().findViewById(R.id.post_replylay).performClick(), "first floor");
        assertEquals(1, replies.getListAdapter().getCount());
        assertEquals("1", ((TextView) detail.getView().findViewById(R.id.post_replycout)).getText().toString());
        // A reply to row 0 makes a second floor, and its intent carries a postsuff extra.
        String suffix = replyThrough(() -> row(replies, 0).findViewById(R.id.post_replay_iv).performClick(), "second floor");
        assertEquals(2, replies.getListAdapter().getCount());
        UnionPostIdVerification4List body = new UnionPostIdVerification4List();
        body.setPostId(id);
        List<UnionPostDetailItem> floors = ((PageableResponse<UnionPostDetail>) call(me, "fans031", body)).getData().getItems();
        assertEquals("first floor", floors.get(0).getPostReplyContent());
        // The second floor's stored text is postsuff followed by the typed text, so both its start
        // and its end are checked.
        assertTrue(floors.get(1).getPostReplyContent().startsWith(suffix) && floors.get(1).getPostReplyContent().endsWith("second floor"));
        // Back from the topic detail returns to my posts with the same list view.
        home.onBackPressed();
        assertEquals(list, content(MyPostMainFragment.class).getView().findViewById(R.id.mytopic_list));
        // Delete is on the topics row itself, not on the detail.
        row(list, 0).findViewById(R.id.pub_delect_lay).performClick();
        waitFor("topic deleted", 10, () -> list.getListAdapter().getCount() == 0);
        PostUserIdVerification mine = new PostUserIdVerification();
        mine.setPost_user_id(me);
        // This user's fans0201 topic listing is empty after the delete.
        assertTrue(((PageableResponse<UnionPostList>) call(me, "fans0201", mine)).getData().getItems().isEmpty());
    }

    /** Menu, talent and hot, "more": the week's hot cards come most praised first (fans088); the detail shows and takes a praise. */
    @Test
    public void hotCardsMostPraisedFirst() throws Exception {
        String other = "hot" + System.nanoTime();
        // Posted first and never praised, so it ends with 0 praises.
        card(other, "cold card");
        String hot = card(other, "hot card");
        PraisePost praise = new PraisePost();
        praise.setPost_id(hot);
        praise.setOp(1);
        // Three different users, other0, other1 and other2, each praise the hot card once, for a
        // total of 3.
        for (int i = 0; i < 3; i++) call(other + i, "fans084", praise);
        openBrowser();
        home.findViewById(R.id.menu_talent).performClick();
        content(TalentAndHotFragment.class).getView().findViewById(R.id.hot_more).performClick();
        final PagingGridView grid = (PagingGridView) content(HotListFragment.class).getView().findViewById(R.id.hot_list);
        // The wait only needs both of this test's cards to be loadable. The first item must then
        // be the hot one.
        waitFor("hot cards", 10, () -> grid.getListAdapter().getCount() >= 2);
        assertEquals("hot card", ((PostItem) grid.getListAdapter().getItem(0)).getPost_content());
        View card = grid.getListAdapter().getView(0, null, grid);
        assertNotNull(card.findViewById(R.id.hot_poster_avatar).getBackground()); // a poster without a picture shows the default avatar
        assertEquals("hot card", ((TextView) card.findViewById(R.id.hot_post_content)).getText().toString()); // no picture, no voice: a text card
        grid.performItemClick(null, 0, 0);
        View detail = content(UnionTopicDetailFragment.class).getView();
        final TextView praises = (TextView) detail.findViewById(R.id.post_praisecout);
        // Shows the 3 praises from the API users.
        assertEquals("3", praises.getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.delete_post_btn).getVisibility()); // not mine, not an admin
        detail.findViewById(R.id.post_praiselay).performClick();
        // This user's praise raises the shown count from 3 to 4, and the server count must match.
        waitFor("praised", 10, () -> "4".equals(praises.getText().toString()));
        assertEquals(4, praises(hot));
    }

    /** Another user replies to my card and sends the fs:post notice over XMPP; I answer from the notice (fans033 with the card's id); the notice opens my card with both replies. */
    @Test
    public void replyNoticeOpensMyCard() throws Exception {
        ChatTest chat = new ChatTest();
        // The notice flow runs on ChatTest's own signed-in users, not on the user set up by
        // signIn.
        FansApplaction.getInstance().clearUser(); // signed out: the chat sign-in makes the user
        try {
            // mine is the id of the user signed in by ChatTest, and peer is a second user's id.
            // The card is posted as mine.
            String mine = ChatTest.id(chat.signIn("qq" + chat.tag).getConnection());
            String peer = ChatTest.id(chat.peer("wb" + chat.tag, null));
            String post = card(mine, "my noticed card");
            UnionPostReply reply = new UnionPostReply();
            reply.setPostId(post);
            reply.setPostReplyContent("peer reply");
            // The notice gives the post, the reply id returned by fans083, channel 1, and the JID
            // made for mine.
            PostReply notice = new PostReply(); // as UnionTopicDetailFragment sends it after a reply
            notice.setPostid(post);
            notice.setReplyid(((PostReplyResponse) call(peer, "fans083", reply).getData()).getReply_id());
            notice.setChannelid("1");
            notice.setTo(Utils.complateUserJid(mine, true));
            // Sent over the peer's XMPP connection, so it reaches the notice list of mine.
            chat.peers.get(0).sendPacket(notice);
            // home becomes the activity opened from the notice whose intent has a bbsmessage
            // extra.
            home = chat.openNotification("reply notice", Intent::hasExtra, "bbsmessage");
            ListView notices = ChatTest.listOf(home.getWindow().getDecorView(), BbsReplyListAdapter.class);
            // A count above the header count means at least one notice row exists. The first one
            // is at position getHeaderViewsCount.
            waitFor("notice listed", 10, () -> notices.getAdapter().getCount() > notices.getHeaderViewsCount());
            assertEquals(View.GONE, notices.getAdapter().getView(notices.getHeaderViewsCount(), null, notices).findViewById(R.id.voice_content).getVisibility()); // no stray 语音
            // Answers through the notice row's reply button. That goes through the same
            // TopicsReplyActivity flow as topic replies.
            replyThrough(() -> notices.getAdapter().getView(notices.getHeaderViewsCount(), null, notices).findViewById(R.id.post_reply_iv).performClick(), "my answer");
            // Tapping the notice row opens the card's detail in content_frame.
            notices.performItemClick(null, notices.getHeaderViewsCount(), 0);
            LazyloadListView replies = (LazyloadListView) content(UnionTopicDetailFragment.class).getView().findViewById(R.id.topic_list);
            // Both the peer's reply and this answer show up.
            waitFor("replies shown", 10, () -> replies.getListAdapter().getCount() == 2);
            assertEquals("peer reply", ((PostReplayItem) replies.getListAdapter().getItem(0)).getPost_reply_content());
            // endsWith, because the stored answer may carry the reply's prefix.
            assertTrue(((PostReplayItem) replies.getListAdapter().getItem(1)).getPost_reply_content().endsWith("my answer"));
        } finally {
            // Reached whether the body passes or throws, so the ChatTest users are always torn
            // down.
            chat.tearDown();
        }
    }

    /** Without storage recording does not start; a clip under 2 s is thrown away; save then only asks for a voice. */
    @Test
    public void voiceWithoutStorageOrTooShort() throws Exception {
        // Opened directly, with external storage left in the shadow's default state, which is not
        // mounted.
        PostVoiceActivity voice = open(PostVoiceActivity.class, new Intent(FansApplaction.getInstance(), PostVoiceActivity.class));
        // With storage not mounted, recording does not start and the plz_sd toast shows.
        voice.findViewById(R.id.recording).performClick();
        assertEquals(voice.getString(R.string.plz_sd), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        voice.findViewById(R.id.recording).performClick();
        // Only 1 s of simulated time passes, which is too short for the clip to be kept.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        voice.findViewById(R.id.recording).performClick();
        // The short clip is thrown away, so there is nothing to play.
        assertEquals(View.INVISIBLE, voice.findViewById(R.id.playing).getVisibility());
        shadowOf(voice).clearNextStartedActivities();
        voice.getSupportedActionBar().getRightView().performClick();
        // With no clip, save starts no tag screen and only shows the please_add_voice toast.
        assertNull(shadowOf(voice).getNextStartedActivityForResult());
        assertEquals(voice.getString(R.string.please_add_voice), ShadowToast.getTextOfLatestToast());
    }
}
