/*
 * Drives the app's mall, music, idol-news and browser screens under Robolectric, and checks both
 * what each screen shows and what the server then holds. Each test first signs in a fresh user
 * through signIn. It then opens HomePageActivity and walks the flow by tapping views. Each started
 * intent is opened with follow, or a result is handed back with deliverResult. Server state is
 * checked with call. The static player and chat service controllers are filled by runServices and
 * torn down in stop. The static double-tap guards and the AliPayActivity paid flag are reset
 * around each test so that one test's taps or payments do not leak into the next.
 */
package com.lanravio.alliance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.lanravio.alliance.activity.*;
import com.lanravio.alliance.alipay.AliPayActivity;
import com.lanravio.alliance.api.FansApi;
import com.lanravio.alliance.api.request.*;
import com.lanravio.alliance.api.response.*;
import com.lanravio.alliance.db.greendao.*;
import com.lanravio.alliance.download.Helper;
import com.lanravio.alliance.fragment.*;
import com.lanravio.alliance.media.*;
import com.lanravio.alliance.service.*;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.xiami.MusicSearchActivity;
import com.xiami.sdk.OnlineSong;

import org.fans.http.frame.packet.ApiResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Mall, addresses and orders; music; idol news; the in-app browser. */
public class MallAndMediaTest extends AppTestBase {

    /**
     * Runs before every test, and is called again inside refusedBuysAndSavesShowTheirErrors before
     * a second goods is tapped. Passing null to setLong works only because lastClickTime is
     * static; for an instance field the call would throw.
     */
    @Before
    public void clickGuards() throws Exception {
        // the double-tap guards keep their last tap across tests, whose screens are never closed
        for (Class<?> c : new Class<?>[] { com.lanravio.alliance.util.ViewUtils.class, GoodsDetailsActivity.class }) {
            // getDeclaredField also reaches private fields, and it throws NoSuchFieldException if
            // either class drops the field, which fails every test in the class.
            java.lang.reflect.Field last = c.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        }
    }

    /**
     * Destroys whichever services runServices started and clears the paid flag. Two tests set that
     * flag to true, and without the reset a later cash order would come back paid.
     */
    @After
    public void stop() {
        // Either controller stays null when a test never opened a screen that asked for that
        // service, so nulls are skipped.
        for (ServiceController<?> c : new ServiceController<?>[] { xmpp, player }) {
            if (c != null) {
                c.destroy();
            }
        }
        // runServices reuses a non-null controller, so leaving a destroyed one here would send the
        // next test's start commands to a dead service.
        xmpp = null;
        player = null;
        AliPayActivity.setPaidForTest(false);
    }

    /** Signs in as the login screen leaves it: the user saved with its union. */
    private static String signIn() throws Exception {
        // The nanoTime suffix gives each sign-in a new user id. Server-side orders and the address
        // start empty for each test, so counts such as "one order" can be asserted exactly.
        String id = "mall" + System.nanoTime();
        // The application's current user is edited in place and committed, so screens built
        // afterwards read this id, union 1 and the completed-profile flag.
        User user = FansApplaction.getInstance().getUser_2();
        user.setId(id);
        user.setUnionId("1");
        user.setIsPerfectInfo(1);
        user.commit();
        // Stores the local membership row for union "1", matching the union id set on the user
        // just above.
        Utils.insertOrUpdateUserUnions(new GDUserUnions(null, id, "1", "晓星后援会", "0", null, "union_1", "成员", 4));
        // Sends the join request as fans040 under the new id, so the server's view of the
        // membership matches the local row.
        UnionIdVerification join = new UnionIdVerification();
        join.setUnionId("1");
        join.setOp("1");
        call("fans040", id, join);
        return id;
    }

    /**
     * Writes a complete local address for the user. Tests that call it reach the order-confirm
     * screen directly, and buyWithLoveEnergyMovesBalance checks its nickname there.
     * addressIsAddedFromTheMall skips it, so the mall asks for an address instead.
     */
    private static void saveAddress(String id) {
        GDUserAddress a = new GDUserAddress();
        a.setUser_id(id);
        a.setNickname("王小明");
        a.setTel_num(13800138000L);
        a.setPost_code(100000L);
        a.setQq_num(12345L);
        a.setArea("北京 北京 东城区");
        a.setDetail_address("长安街1号");
        Utils.insertOrUpdateUserAddress(a);
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible. The
     * activity is never destroyed afterwards, which is why static click guards outlive a test.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the started activity, checking its class. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue. Each started intent
        // is therefore followed at most once, and a second call sees the next one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        // Only explicit intents pass here, since getComponent() is read directly.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /** Taps after the double-tap guard's interval has passed. */
    private static void tap(View v) {
        // Advancing the main looper's clock by a second before each click lets any guard timestamp
        // from the previous tap age past the guard interval. performClick returns false when the
        // view has no click listener, so the assert catches a tap on a dead view. The 50 ms after
        // the click runs work the click posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(v.performClick());
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /**
     * content_frame holds the fragment the side menu or a list swaps in, and most waits in these
     * tests poll its type.
     */
    private static Fragment content(HomePageActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The mall from the side menu, with the goods grid of the given tab (0 energy, 1 cash). */
    private static AdapterView<?> openMall(HomePageActivity home, int tab) throws Exception {
        // Tapping the menu item swaps in the mall fragment. The pager is moved to the tab, and the
        // grid of that tab's child fragment is polled until at least two goods are bound and laid
        // out.
        tap(home.findViewById(R.id.menu_mall));
        waitFor("mall", 5, () -> content(home) instanceof FansMallMainFragment);
        ViewPager pager = (ViewPager) content(home).getView().findViewById(R.id.pager);
        pager.setCurrentItem(tab);
        ShadowLooper.idleMainLooper();
        // Index tab into the child fragment list assumes the pages were added in pager order.
        // After setCurrentItem and an idle, both the energy and cash pages exist, because
        // ViewPager keeps one neighbouring page by default.
        Fragment page = content(home).getChildFragmentManager().getFragments().get(tab);
        AdapterView<?> grid = (AdapterView<?>) page.getView().findViewById(R.id.mall_goods_list);
        waitFor("goods", 10, () -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2 && grid.getChildCount() > 0);
        // the tabs look up the address 1.5 s after opening
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return grid;
    }

    /**
     * Scans the adapter in order and taps the first MallGoodsItem whose name matches. Rows holding
     * other item types are skipped, and the test fails if nothing matches.
     */
    private static void clickGoods(AdapterView<?> grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof MallGoodsItem && name.equals(((MallGoodsItem) item).getGoods_name())) {
                tap(row(grid, i));
                return;
            }
        }
        fail("no goods " + name);
    }

    /** A call through the app's own API, as the screens send it. */
    private static ApiResponse<?> call(String code, String user, RequestBody body) throws Exception {
        // Builds the same request the screens send: a header of request code and user id, plus a
        // body that may be null. In these tests fans040 joins a union, fans601 buys with energy,
        // fans602 returns the address, fans098 creates a cash order and fans099 lists orders.
        return FansApi.performRequest(new FansApiRequest(new RequestHeader(code, user), body));
    }

    /**
     * Only the goods id is set. myOrdersReopenAnUnpaidOrder adds count and attributes itself.
     */
    private static MallBuyGoodsRequest goods(int id) {
        MallBuyGoodsRequest b = new MallBuyGoodsRequest();
        b.setId(id);
        return b;
    }

    /**
     * Idling first lets a posted finish() complete before the check. The callee's own starting
     * intent is passed so that the caller's shadow can match it to the request code it started
     * with, then deliver the result code and data as onActivityResult would.
     */
    private static void deliverResult(Activity callee, Activity caller) {
        ShadowLooper.idleMainLooper();
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** Position of the first row holding an item of the type, -1 if none yet. */
    private static int itemAt(AdapterView<?> list, Class<?> type) {
        // The adapter is re-checked on each pass, and -1 comes back while it is missing, so the
        // method doubles as a polling condition. With Object.class it finds the first non-null
        // item.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (type.isInstance(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The row at the position, scrolled into view. */
    private static View row(AdapterView<?> list, int position) {
        // setSelection scrolls the row into view, and the child index is the position minus the
        // first visible one. For example, position 5 with position 3 at the top gives child 2. If
        // the row is still not laid out, getChildAt returns null.
        list.setSelection(position);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Both controllers are shared by every runServices call within one test and are cleared only
     * in stop.
     */
    private static ServiceController<PlayerService> player;
    private static ServiceController<XmppService> xmpp;

    /** Starts the services the app asked for (chat, player), as the system would. */
    private static void runServices() {
        // Drains every service start queued since the last call. Intents for other services are
        // consumed and ignored. Each service is created once and then gets one start command per
        // intent, with flags 0 and start id 1.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.equals(XmppService.class.getName())) {
                xmpp = xmpp != null ? xmpp : Robolectric.buildService(XmppService.class, intent).create();
                xmpp.startCommand(0, 1);
            } else if (name.equals(PlayerService.class.getName())) {
                player = player != null ? player : Robolectric.buildService(PlayerService.class, intent).create();
                // withIntent makes onStartCommand see this intent's action and extras rather than
                // the one the service was built with.
                player.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    private static void playable(String url) {
        // Registers the URL with ShadowMediaPlayer, giving a duration of 200000 ms and a
        // preparation delay of 10 ms. The player can then prepare that data source instead of
        // failing on an unknown one.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(200000, 10));
    }

    /** The union's home page through the unions tab, with its idol news tab of the given index. */
    private static Fragment idolTab(int tab) throws Exception {
        // fragment_index 1 opens the home screen on the unions tab. runServices follows right away
        // because opening the home screen queues the chat and player services.
        Intent i = new Intent(FansApplaction.getInstance(), HomePageActivity.class).putExtra("fragment_index", 1);
        HomePageActivity home = open(HomePageActivity.class, i);
        runServices();
        waitFor("unions", 5, () -> home.findViewById(R.id.my_union_list_top) != null);
        AdapterView<?> unions = (AdapterView<?>) home.findViewById(R.id.my_union_list_top);
        waitFor("my unions", 10, () -> unions.getAdapter() != null && unions.getAdapter().getCount() > 0);
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.dot_layout)).getChildCount()); // the official topics' ads
        // The row view is built from the adapter rather than taken from the list, so the click
        // works even before the list has laid out its children.
        unions.performItemClick(unions.getAdapter().getView(0, null, unions), 0, 0);
        waitFor("union home", 5, () -> content(home) instanceof UnionHomeFragment);
        ViewPager pager = (ViewPager) content(home).getView().findViewById(R.id.pager);
        pager.setCurrentItem(tab);
        ShadowLooper.idleMainLooper();
        // The fragment is taken from the pager's adapter at the tab index. Callers read its view
        // straight away, after the idle above.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
    }

    @Test
    public void starMusicPlaysAndDownloadsASong() throws Exception {
        // Tab 0 is the music summary. The first song's listen URL is made playable before the tap,
        // and runServices after the tap starts the player service that the tap requested.
        signIn();
        Fragment music = idolTab(0);
        assertTrue(music instanceof StarMusicSummaryFragment);
        ListView songs = (ListView) music.getView().findViewById(R.id.music_summary_list);
        waitFor("songs", 10, () -> songs.getAdapter() != null && songs.getAdapter().getCount() == 2 && songs.getChildCount() > 0);
        OnlineSong song = (OnlineSong) ((Track) songs.getAdapter().getItem(0)).getSong();
        playable(song.getListenFile());
        tap(row(songs, 0));
        runServices();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        XmPlayerEngine engine = MediaContext.getInstance().getPlayerEngine();
        assertTrue(engine.isPlaying());
        assertEquals(song, engine.getCurrentTrack());
        // The expected file path is computed through the same Helper call the download uses, with
        // the song id plus ".mp3" as the name. It should hold more than 1 KB once one local song
        // is recorded.
        File saved = new File(Helper.generateSaveFile(song.getSongId() + ".mp3", "audio/*", 0, 0, 1));
        waitFor("download", 20, () -> Utils.getLocalSongs().size() == 1);
        assertTrue(saved.length() > 1024);
        // downloaded: the row now pauses and plays it
        waitFor("row done", 5, () -> ((Track) songs.getAdapter().getItem(0)).isFinished());
        // Once the row's track is marked finished, a second tap on the same row stops playback, so
        // isPlaying must turn false.
        tap(row(songs, 0));
        assertFalse(engine.isPlaying());
    }

    @Test
    public void idolJourneyListsThisMonth() throws Exception {
        signIn();
        Fragment journey = idolTab(1);
        TextView month = (TextView) journey.getView().findViewById(R.id.journey_date_summary);
        ListView list = (ListView) journey.getView().findViewById(R.id.journey_list_summary);
        waitFor("journey", 10, () -> month.getText().length() > 0);
        // The header must show the current year and month in the yyyy年MM月 form, built here from
        // the test machine's clock.
        String now = new java.text.SimpleDateFormat("yyyy年MM月").format(new java.util.Date());
        assertEquals(now, month.getText().toString());
        assertTrue(list.getAdapter().getCount() >= 1);
        assertEquals(View.VISIBLE, journey.getView().findViewById(R.id.idol_journey_content).getVisibility());
    }

    @Test
    public void idolAlbumOpensItsPictures() throws Exception {
        signIn();
        // Tab 3 is the albums grid. The single album is clicked by position with a null view,
        // which swaps a detail fragment into the home screen's content frame.
        Fragment albums = idolTab(3);
        AdapterView<?> grid = (AdapterView<?>) albums.getView().findViewById(R.id.idol_pictrue_list);
        waitFor("albums", 10, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        HomePageActivity home = (HomePageActivity) albums.getActivity();
        waitFor("album", 5, () -> content(home) instanceof StarPicDetailFragment);
        AdapterView<?> pictures = (AdapterView<?>) content(home).getView().findViewById(R.id.idol_pictrue_detail);
        // Clicking grid position 3 + 1 must open the photo pager at index 1, so the first three
        // grid positions come before the pictures: 4 - 3 = 1. At least 3 + 3 rows are required so
        // that the clicked one exists.
        waitFor("pictures", 10, () -> itemAt(pictures, Object.class) >= 0 && pictures.getAdapter().getCount() >= 3 + 3);
        pictures.performItemClick(null, 3 + 1, 0);
        Activity pager = follow(home, PhotoPagerActivity.class);
        assertEquals(1, pager.getIntent().getIntExtra(PhotoPagerActivity.POSIOTION, -1));
    }

    @Test
    public void idolVideoPlaysAndTakesAComment() throws Exception {
        signIn();
        // Tab 2 is the videos grid. The geometry check below requires the bottom edge of the third
        // cell to sit at or above the bottom edge of the tab's view in window coordinates.
        Fragment videos = idolTab(2);
        AdapterView<?> grid = (AdapterView<?>) videos.getView().findViewById(R.id.idol_video_list);
        waitFor("videos", 10, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // the preview's three videos all lie inside the pager's page
        ShadowLooper.idleMainLooper();
        int[] pageAt = new int[2], thirdAt = new int[2];
        videos.getView().getLocationInWindow(pageAt);
        grid.getChildAt(2).getLocationInWindow(thirdAt);
        assertTrue(thirdAt[1] + grid.getChildAt(2).getHeight() <= pageAt[1] + videos.getView().getHeight());
        grid.performItemClick(null, 0, 0);
        HomePageActivity home = (HomePageActivity) videos.getActivity();
        waitFor("video", 5, () -> content(home) instanceof StarVideoDetailFragment);
        View page = content(home).getView();
        // Tapping the cover must start the video player, and the player must not finish during
        // setup.
        tap(page.findViewById(R.id.idol_video_cover));
        FansVideoPlayActivity play = follow(home, FansVideoPlayActivity.class);
        assertFalse(play.isFinishing());
        tap(page.findViewById(R.id.post_replylay));
        // The reply screen's intent is taken raw and opened without a class check. After the send
        // finishes it, its result is handed back by hand using that same intent, and the detail
        // page's reply counter must read "1".
        Intent ask = shadowOf(home).getNextStartedActivity();
        TopicsReplyActivity reply = open(TopicsReplyActivity.class, ask);
        type(reply, R.id.input, "好看！");
        tap(reply.findViewById(R.id.fun_btn));
        waitFor("sent", 10, reply::isFinishing);
        shadowOf(home).receiveResult(ask, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        assertEquals("1", ((TextView) page.findViewById(R.id.post_replycout)).getText().toString());
    }

    @Test
    public void addTrackQueuesADownloadAndTheSong() throws Exception {
        signIn();
        Fragment music = idolTab(0);
        HomePageActivity home = (HomePageActivity) music.getActivity();
        // more_star_news swaps in the add-track list. Tapping row 1 must produce exactly one local
        // song named 晓星的夏天.
        tap(music.getView().findViewById(R.id.more_star_news));
        waitFor("add track", 5, () -> content(home) instanceof AddTrackFragment);
        ListView tracks = (ListView) content(home).getView().findViewById(R.id.add_track_list);
        waitFor("tracks", 10, () -> tracks.getAdapter() != null && tracks.getAdapter().getCount() == 2);
        tap(row(tracks, 1));
        waitFor("download", 20, () -> Utils.getLocalSongs().size() == 1);
        assertEquals("晓星的夏天", ((com.xiami.sdk.LocalSong) Utils.getLocalSongs().get(0)).getSongName());
    }

    @Test
    public void musicSearchFindsASongThatPlays() throws Exception {
        signIn();
        MusicSearchActivity search = open(MusicSearchActivity.class, new Intent());
        // Searching with an empty box must only raise the empty-keyword toast. The typed query's
        // first OnlineSong row is then clicked, which must finish the search screen and return the
        // song as the SEARCHSONG extra.
        tap(search.findViewById(R.id.btn_search));
        assertEquals(search.getString(R.string.error_empty_keyword), ShadowToast.getTextOfLatestToast());
        type(search, R.id.search_content, "blue harbor");
        tap(search.findViewById(R.id.btn_search));
        ListView results = (ListView) search.findViewById(R.id.list_view);
        waitFor("results", 10, () -> itemAt(results, OnlineSong.class) >= 0);
        int at = itemAt(results, OnlineSong.class);
        shadowOf(results).performItemClick(at);
        assertTrue(search.isFinishing());
        OnlineSong song = (OnlineSong) shadowOf(search).getResultIntent().getSerializableExtra(MusicSearchActivity.SEARCHSONG);
        assertEquals("Blue Harbor", song.getArtistName());
        // played as the music list plays a shared song: by its id
        playable(song.getListenFile());
        // Playback is started by song id, as the music list plays a shared song, so runServices is
        // needed to start the player service. The looper is advanced 100 ms on each poll so that
        // preparation can complete.
        MediaContext.getInstance().getPlayerEngine().playRemote(song.getSongId());
        runServices();
        waitFor("playing", 10, () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return MediaContext.getInstance().getPlayerEngine().isPlaying();
        });
        assertEquals(song, MediaContext.getInstance().getPlayerEngine().getCurrentTrack());
    }

    @Test
    public void browserOpensAGameFromDiscover() throws Exception {
        signIn();
        // fragment_index 2 opens the discover tab. The game button must start the in-app browser,
        // whose web view must have loaded a URL beginning with the game page's address.
        Intent i = new Intent(FansApplaction.getInstance(), HomePageActivity.class).putExtra("fragment_index", 2);
        HomePageActivity home = open(HomePageActivity.class, i);
        waitFor("discover", 5, () -> home.findViewById(R.id.game_kiss_exo) != null);
        tap(home.findViewById(R.id.game_kiss_exo));
        FansBrowserActivity browser = follow(home, FansBrowserActivity.class);
        String loaded = shadowOf((android.webkit.WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://static.meiriq.com/static/fansbuluo/anni_EXO/index.html"));
    }

    /** Text of the latest toast, also of one with its own view. */
    private static String toast() {
        // Returns null when no toast was shown. A toast with a view is read by walking that view.
        // A toast without one falls back to the shadow's recorded text.
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        return t.getView() == null ? ShadowToast.getTextOfLatestToast() : allText(t.getView());
    }

    /**
     * A TextView gives its text. A ViewGroup concatenates its children's text, each followed by a
     * newline. Any other view gives an empty string. For example, a group holding an image and a
     * TextView "X" yields "\nX\n", which is why refusedBuysAndSavesShowTheirErrors matches such a
     * toast with contains.
     */
    private static String allText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(allText(((ViewGroup) v).getChildAt(i))).append('\n');
        }
        return b.toString();
    }

    /**
     * Sets the text directly, without a keyboard. Any text watchers still fire, as they do for
     * typed input.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Both helpers cast to TextView, which also covers EditText fields.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void addressIsAddedFromTheMall() throws Exception {
        // No address is saved, so confirming an order must raise a dialog whose positive button
        // leads to the add-address form.
        String id = signIn();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        clickGoods(openMall(home, 0), "荧光棒");
        GoodsDetailsActivity detail = follow(home, GoodsDetailsActivity.class);
        tap(detail.findViewById(R.id.comfirm_order));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        AddAdressActivity add = follow(detail, AddAdressActivity.class);
        type(add, R.id.add_name, "李雷");
        type(add, R.id.add_number, "1390000111");
        type(add, R.id.add_zip_code, "030001");
        type(add, R.id.add_detail_address, "南京路2号");
        type(add, R.id.add_qq, "67890");
        tap(add.findViewById(R.id.add_area));
        SetProvinceAdressActivity area = follow(add, SetProvinceAdressActivity.class);
        ListView areas = (ListView) area.findViewById(R.id.userinfo_arealist);
        // The area list swaps its items at each level, so it is repopulated before every click:
        // province 1, then the first city, then the first district. The picker then finishes and
        // its result is delivered to the form.
        shadowOf(areas).populateItems();
        shadowOf(areas).performItemClick(1); // 上海
        shadowOf(areas).populateItems();
        shadowOf(areas).performItemClick(0);
        shadowOf(areas).populateItems();
        shadowOf(areas).performItemClick(0);
        deliverResult(area, add);
        assertTrue(text(add, R.id.add_area), text(add, R.id.add_area).startsWith("上海 上海 "));
        View save = add.getSupportedActionBar().getRightView();
        // A 10-digit number must be refused with the 11-digit toast. The same save is then
        // repeated with 11 digits.
        tap(save);
        assertEquals("亲,要输入11位的手机号码哦", toast());
        type(add, R.id.add_number, "13900001111");
        tap(save);
        waitFor("saved", 10, add::isFinishing);
        assertEquals("李雷", Utils.queryUserAdress(id).getNickname());
        // The zip code must keep its leading zero both in the local row and after conversion to
        // the server's response form. The server copy from fans602 must carry the same phone
        // number and area text the form showed.
        assertEquals("030001", Utils.convertToDeliveryAddressResponse(Utils.queryUserAdress(id)).getPostcode());
        DeliveryAddressResponse saved = (DeliveryAddressResponse) call("fans602", id, null).getData();
        assertEquals("13900001111", saved.getPhone_number());
        assertEquals(text(add, R.id.add_area), saved.getArea());
    }

    @Test
    public void refusedBuysAndSavesShowTheirErrors() throws Exception {
        String id = signIn();
        saveAddress(id);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        AdapterView<?> grid = openMall(home, 0);
        // priced above the balance: refused on the screen
        clickGoods(grid, "应援手幅");
        GoodsDetailsActivity dear = follow(home, GoodsDetailsActivity.class);
        tap(dear.findViewById(R.id.comfirm_order));
        assertNull(shadowOf(dear).getNextStartedActivity());
        assertTrue(toast(), toast().contains("先去积攒点爱能量吧！"));
        clickGuards();
        // the balance spent elsewhere after the list came: refused by the server
        call("fans601", id, goods(2));
        clickGoods(grid, "荧光棒");
        GoodsDetailsActivity detail = follow(home, GoodsDetailsActivity.class);
        tap(detail.findViewById(R.id.comfirm_order));
        ConfirmOrderActivity confirm = follow(detail, ConfirmOrderActivity.class);
        tap(confirm.findViewById(R.id.comfirm_order));
        waitFor("refusal", 10, () -> "噢噢,购买失败...".equals(toast()));
        assertFalse(confirm.isFinishing());
        // a phone number the server refuses leaves the form with its retry view
        AddAdressActivity add = open(AddAdressActivity.class, new Intent());
        type(add, R.id.add_number, "1390000111x");
        tap(add.getSupportedActionBar().getRightView());
        ViewAnimator animator = (ViewAnimator) add.findViewById(R.id.view_animator);
        waitFor("retry", 10, () -> animator.getDisplayedChild() == 3);
        assertFalse(add.isFinishing());
    }

    @Test
    public void cashOrderGoesToPaymentAndStaysUnpaid() throws Exception {
        String id = signIn();
        saveAddress(id);
        ActivityController<HomePageActivity> ctl = Robolectric.buildActivity(HomePageActivity.class).setup();
        HomePageActivity home = ctl.get();
        // Tab 1 is the cash goods. The attribute dialog must refuse a confirm with no attribute
        // chosen and again with only size chosen, and each refusal has its own toast.
        clickGoods(openMall(home, 1), "演唱会T恤");
        GoodsDetailsActivity detail = follow(home, GoodsDetailsActivity.class);
        assertEquals("购买", text(detail, R.id.comfirm_order));
        tap(detail.findViewById(R.id.comfirm_order));
        Dialog choose = ShadowDialog.getLatestDialog();
        ListView attrs = (ListView) choose.findViewById(R.id.goods_attribute);
        ShadowLooper.idleMainLooper();
        assertTrue(choose.findViewById(R.id.sub_goods_counts).getGlobalVisibleRect(new android.graphics.Rect())); // the count's "-" (under the prices) on screen
        tap(choose.findViewById(R.id.comfirm_order));
        assertEquals("请选择商品属性！", ShadowToast.getTextOfLatestToast());
        tap(row(attrs, 0).findViewById(R.id.attribute_detail2)); // 尺码 M
        tap(choose.findViewById(R.id.comfirm_order));
        assertEquals("请选择完整的商品属性！", ShadowToast.getTextOfLatestToast());
        tap(row(attrs, 1).findViewById(R.id.attribute_detail1)); // 颜色 黑
        // One tap on the plus raises the count to 2, which the server order confirms below. The
        // summary must then show 2 × ¥129.00 = ¥258.00, the unit price myOrdersReopenAnUnpaidOrder
        // shows for this goods.
        tap(choose.findViewById(R.id.add_goods_counts));
        tap(choose.findViewById(R.id.comfirm_order));
        ConfirmCashOrderActivity cash = follow(detail, ConfirmCashOrderActivity.class);
        String summary = text(cash, R.id.cost_love_count);
        assertTrue(summary, summary.contains("尺码:M 颜色:黑") && summary.contains("= ¥258.00"));
        tap(cash.findViewById(R.id.comfirm_order));
        waitFor("payment", 10, () -> shadowOf(cash).peekNextStartedActivity() != null);
        AliPayActivity pay = follow(cash, AliPayActivity.class);
        assertEquals("258.00", pay.getIntent().getStringExtra("price"));
        // With the paid flag false, the returned payment result leaves the order screen open. The
        // server lists one order with pay status 0, count 2 and the attributes joined by "@"
        // instead of a space.
        deliverResult(pay, cash);
        assertFalse(cash.isFinishing());
        MyOrderListResponse orders = (MyOrderListResponse) call("fans099", id, new PageableRequestBody()).getData();
        assertEquals(1, orders.getItems().size());
        assertEquals(0, orders.getItems().get(0).getPay_status());
        assertEquals(2, orders.getItems().get(0).getNumber());
        assertEquals("尺码:M@颜色:黑", orders.getItems().get(0).getAttribute());
        // paid on a second try: the same order goes back to the details screen, which closes
        AliPayActivity.setPaidForTest(true);
        tap(cash.findViewById(R.id.comfirm_order));
        deliverResult(follow(cash, AliPayActivity.class), cash);
        deliverResult(cash, detail);
        assertTrue(detail.isFinishing());
        ctl.pause().stop().restart().start().resume();
        waitFor("pay result", 5, () -> content(home) instanceof PayResultFragment);
        waitFor("address", 5, () -> String.valueOf(((TextView) content(home).getView().findViewById(R.id.user_name_and_phone)).getText()).contains("王小明"));
        assertEquals(1, ((MyOrderListResponse) call("fans099", id, new PageableRequestBody()).getData()).getItems().size());
    }

    @Test
    public void myOrdersReopenAnUnpaidOrder() throws Exception {
        String id = signIn();
        saveAddress(id);
        // The order is created directly through fans098 with goods 5, count 2 and white as the
        // colour. The returned order id must then appear in the order list reached from the mall's
        // right bar button.
        MallBuyGoodsRequest chosen = goods(5); // as the cash order screen sends it
        chosen.setNumber(2);
        chosen.setAttribute("尺码:M@颜色:白");
        String order = ((MallGoodsItem) call("fans098", id, chosen).getData()).getOrderId();
        ActivityController<HomePageActivity> ctl = Robolectric.buildActivity(HomePageActivity.class).setup();
        HomePageActivity home = ctl.get();
        openMall(home, 0);
        tap(content(home).getView().findViewById(R.id.bar_right));
        waitFor("orders", 5, () -> content(home) instanceof MyOrderFragment);
        ListView list = (ListView) content(home).getView().findViewById(R.id.list_view);
        waitFor("order list", 10, () -> itemAt(list, MyOrderItem.class) >= 0);
        int at = itemAt(list, MyOrderItem.class);
        assertEquals(order, ((MyOrderItem) list.getAdapter().getItem(at)).getOrder_id());
        // The row is built through the adapter so that its cost text can be read without
        // scrolling. Count 2 at ¥129.00 gives the ¥258.00 shown.
        assertEquals("订单金额:￥258.00元", ((TextView) list.getAdapter().getView(at, null, list).findViewById(R.id.order_cost)).getText().toString());
        shadowOf(list).performItemClick(at);
        waitFor("confirm", 10, () -> shadowOf(home).peekNextStartedActivity() != null);
        ConfirmCashOrderActivity cash = follow(home, ConfirmCashOrderActivity.class);
        String summary = text(cash, R.id.cost_love_count);
        assertTrue(summary, summary.contains("尺码:M 颜色:白") && summary.contains("¥129.00 × 2"));
        AliPayActivity.setPaidForTest(true);
        tap(cash.findViewById(R.id.comfirm_order));
        AliPayActivity pay = follow(cash, AliPayActivity.class);
        assertEquals(order, pay.getIntent().getStringExtra(AliPayActivity.ORDER_ID));
        deliverResult(pay, cash);
        // With the paid flag set, the payment result finishes the cash screen. The restart brings
        // up the pay-result fragment, whose button leads back to the order list.
        assertTrue(cash.isFinishing());
        ctl.pause().stop().restart().start().resume();
        waitFor("pay result", 5, () -> content(home) instanceof PayResultFragment);
        tap(content(home).getView().findViewById(R.id.go_to_order));
        waitFor("back to orders", 5, () -> content(home) instanceof MyOrderFragment);
    }

    @Test
    public void buyWithLoveEnergyMovesBalance() throws Exception {
        saveAddress(signIn());
        ActivityController<HomePageActivity> ctl = Robolectric.buildActivity(HomePageActivity.class).setup();
        HomePageActivity home = ctl.get();
        AdapterView<?> grid = openMall(home, 0);
        // The grid's parent must keep its empty-data view hidden once goods are listed. The energy
        // goods' button must read 兑换, and the confirm screen must show the address saved by
        // saveAddress.
        assertFalse(((View) grid.getParent()).findViewById(R.id.no_data).isShown()); // goods listed, no 暂无数据
        clickGoods(grid, "荧光棒");
        GoodsDetailsActivity detail = follow(home, GoodsDetailsActivity.class);
        assertEquals("荧光棒", text(detail, R.id.goods_name));
        assertEquals("兑换", text(detail, R.id.comfirm_order));
        tap(detail.findViewById(R.id.comfirm_order));
        ConfirmOrderActivity confirm = follow(detail, ConfirmOrderActivity.class);
        assertEquals("王小明", text(confirm, R.id.user_name));
        tap(confirm.findViewById(R.id.comfirm_order));
        waitFor("bought", 10, confirm::isFinishing);
        // The restart shows the post-purchase tips dialog. Its content must report the remaining
        // love energy as 5.
        ctl.pause().stop().restart().start().resume();
        waitFor("tips", 10, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText()).contains("剩余爱能量5"));
    }
}
