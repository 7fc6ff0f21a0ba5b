/*
 * Drives the app's game and reward screens end to end under Robolectric against a locally started
 * server. The helpers first create a signed-in user: signIn saves the user and its unions from the
 * homepage call, and signInWithChat also registers and logs in over XMPP. Each test then opens a
 * screen, clicks through it and polls until the view shows the expected text. It checks the
 * server-side state with direct API calls: love energy, challenges left and steal counts. All
 * helpers are static except signInWithChat, which keeps the started service in a field so @After
 * can destroy it.
 */
package com.lanravio.alliance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fansallia.OffersActivity;
import com.lanravio.alliance.activity.*;
import com.lanravio.alliance.api.FansApi;
import com.lanravio.alliance.api.request.*;
import com.lanravio.alliance.api.response.*;
import com.lanravio.alliance.fragment.*;
import com.lanravio.alliance.service.XmppService;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.*;
import com.lanravio.alliance.xmpp.XmppClient;
import com.lanravio.alliance.xmpp.packet.RegisterExtend;
import com.lanravio.server.FansServer;

import org.fans.http.frame.packet.ApiResponse;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The games and rewards: love energy, devil challenge, lottery, roses, tasks, ranks, props, offers wall. */
public class GamesTest extends AppTestBase {
    /**
     * Suffix shared by every id made in one run: the clock modulo 100,000,000 written in base 36,
     * so at most six characters. This keeps ids from an earlier run against the same server apart
     * from this run's ids.
     */
    private static final String RUN = Long.toString(System.currentTimeMillis() % 100000000L, 36);
    /**
     * Counter that newId increments before use, so the first id in a run ends in 1. It is static,
     * so it keeps counting across the tests of the class and no two tests get the same id.
     */
    private static int seq;
    /**
     * Set only by signInWithChat. JUnit builds a new instance for each test, so the field is null
     * in every test that never starts the chat service.
     */
    private ServiceController<XmppService> xmpp;

    /** Restarts the backend stand-in with love energy ripening in 2 seconds. */
    @BeforeClass
    public static void shortRipening() {
        // The server has to be stopped before the property is set, because the new instance reads
        // it when it starts.
        server.stop();
        System.setProperty("fans.server.ripeSeconds", "2");
        server = FansServer.start(0);
        System.clearProperty("fans.server.ripeSeconds");
        // Points the app's API client at the restarted server; without this the app would still
        // call the address of the stopped one.
        System.setProperty("fans.server", "http://127.0.0.1:" + server.port());
    }

    /**
     * Runs after each test, including failed ones, so a chat service left running cannot leak into
     * the next test.
     */
    @After
    public void stopXmpp() {
        if (xmpp != null) xmpp.destroy();
    }

    /**
     * Example: with RUN "k3x9a" and seq at 4, newId("love") gives "gk3x9alove5".
     */
    private static String newId(String tag) {
        return "g" + RUN + tag + (++seq);
    }

    /** Signs the user in as the login screen leaves it: id saved, then its homepage (fans020) merged and its unions stored. */
    private static String signIn(String id, String unionId) throws Exception {
        // Joining happens before the homepage call, so the union is already part of the homepage
        // data that is merged and stored below.
        if (unionId != null) joinUnion(id, unionId);
        User u = FansApplaction.getInstance().getUser_2();
        u.setId(id).setNickname("nick" + id);
        // Marks the profile as complete.
        u.setIsPerfectInfo(1);
        IncreUpdateBody body = new IncreUpdateBody();
        body.setUser_id(id);
        // The cast holds because this call returns a UserHomepage; a failed call gives null data
        // and the saveFrom on the next line would then fail.
        UserHomepage home = (UserHomepage) api("fans020", id, body).getData();
        u.saveFrom(home);
        if (home.getMyunion() != null) {
            // Each union is converted for this user id and upserted, so signing in twice with the
            // same union does not add a duplicate row.
            for (MyUnions m : home.getMyunion()) Utils.insertOrUpdateUserUnions(m.covertToGDUserUnions(id));
        }
        // Commits only after every field and the homepage are set, so screens opened later read
        // the complete user.
        u.commit();
        return id;
    }

    /** Starts the chat service as the home screen does and signs in as the login screen does (register, then login). */
    private String signInWithChat(String unionId) throws Exception {
        FansApplaction app = FansApplaction.getInstance();
        // The app asks for the service start, and Robolectric only records it; the next line takes
        // that recorded intent and actually creates and starts the service.
        app.startXmppService();
        xmpp = Robolectric.buildService(XmppService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        final XmppClient client = app.getXmppClient();
        final Object[] reg = new Object[1];
        // The callback runs on another thread, so its result goes into a one-slot array: a Packet
        // on success, the Exception on failure. The wait below ends on either.
        client.register(newId("x"), "888888", new XmppClient.XmppTaskHandler<Packet>() {
            public void onTaskSuccessed(Packet p) { reg[0] = p; }
            public void onTaskFailed(Exception e) { reg[0] = e; }
        });
        waitFor("register", 10, () -> reg[0] != null);
        // The username the chat server assigned on registration becomes the app user id, so chat
        // and API share one identity.
        String id = signIn(((RegisterExtend) reg[0]).getUsername(), unionId);
        // Asks for the automatic login only after signIn has committed the user, so the login uses
        // the new id.
        app.loginAutomatically();
        // A second start command with a new start id hands the login request to the running
        // service; the wait below then polls the client until it is authenticated.
        xmpp.startCommand(0, 2);
        waitFor("chat login", 10, client::isAuthenticated);
        return id;
    }

    /** One call of the backend through the app's own synchronous API. */
    private static ApiResponse<?> api(String code, String uid, RequestBody body) throws Exception {
        // performRequest blocks until the response arrives, so tests can set up server state
        // directly in sequence without waiting on callbacks.
        return FansApi.performRequest(new FansApiRequest(new RequestHeader(code, uid), body));
    }

    /**
     * Op "1" is the join operation; the assert fails the test at once if the server refuses it.
     */
    private static void joinUnion(String uid, String unionId) throws Exception {
        UnionIdVerification body = new UnionIdVerification();
        body.setUnionId(unionId);
        body.setOp("1");
        assertTrue(api("fans040", uid, body).isSuccess());
    }

    private static int challengesLeft(String uid) throws Exception {
        // Reads how many devil challenges the user has left today. The tests below start from 5
        // and expect 4 after one game and 0 after the one-key run.
        return ((DevilGameStateResponse) api("fans100_1", uid, null).getData()).getCurrent_challenge_count();
    }

    /**
     * Posts a single challenge outcome: 1 counts as a win, 0 as a loss.
     */
    private static void postChallenge(String uid, int result) throws Exception {
        ChallengeDevilResultRequest body = new ChallengeDevilResultRequest();
        body.setResult(result);
        assertTrue(api("fans100_3", uid, body).isSuccess());
    }

    /**
     * The user is both the caller and the tree owner, so this reads the user's own bottle, energy
     * total, status and steal count.
     */
    private static LoveEnergyStateResponse loveState(String uid) throws Exception {
        LoveEnergyStateRequest body = new LoveEnergyStateRequest();
        body.setTree_user_id(uid);
        return (LoveEnergyStateResponse) api("fans500", uid, body).getData();
    }

    /** Like waitFor, but lets the main looper's clock run, for the screens' own timers and animations. */
    private static void waitTicking(String what, int seconds, Callable<Boolean> condition) throws Exception {
        // Uses a real-time deadline. Each pass also moves the main looper's clock on by 100 ms, so
        // timers posted by the screen fire even though no real time passes for them.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Boolean.TRUE.equals treats a null result as false instead of throwing.
            if (Boolean.TRUE.equals(condition.call())) return;
            // The short real sleep gives background threads, such as network callbacks, time to
            // post their results.
            Thread.sleep(20);
        }
        // Reached only when the condition never held before the deadline; the message names what
        // was awaited.
        throw new AssertionError("timed out waiting for " + what);
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The text of the latest toast, plain or with its own view (the centred tips). */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // An empty string instead of null, so callers can compare with equals or contains without
        // a null check.
        if (t == null) return "";
        String plain = ShadowToast.getTextOfLatestToast();
        // Toasts built with a custom view have no plain text, so their whole view tree is read
        // instead.
        return plain != null && !plain.isEmpty() ? plain : allText(t.getView());
    }

    private static String allText(View v) {
        // Checked before ViewGroup, so Buttons and other TextView subclasses also return their own
        // text.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            // Depth first: each child's text is followed by a newline. Views that are neither
            // TextView nor ViewGroup add an empty line, which keeps contains() checks working
            // across rows.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(allText(((ViewGroup) v).getChildAt(i))).append('\n');
        }
        return b.toString();
    }

    private static Dialog dialog() {
        // Robolectric records the most recently created dialog, so after a click this is the
        // dialog the click opened, or the earlier one if nothing new appeared.
        return ShadowDialog.getLatestDialog();
    }

    /** The home screen on the given tab, as the launcher's path opens it. */
    private static HomePageActivity home(int tab) {
        // The fragment_index extra picks which bottom tab the home screen opens on. The tests use
        // 0, 1 and 2.
        Intent intent = new Intent(FansApplaction.getInstance(), HomePageActivity.class).putExtra("fragment_index", tab);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be clicked.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        // Runs the work the screen posted while starting, such as fragment transactions, before
        // the caller looks at it.
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static Fragment content(FragmentActivity a) {
        // Every screen swap in these tests replaces the fragment in content_frame, so this always
        // returns the one currently on show.
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T waitContent(FragmentActivity a, Class<T> type) throws Exception {
        // Waits both for the right fragment type and for its view, because a newly committed
        // fragment has no view until its transaction has run.
        waitFor(type.getSimpleName(), 5, () -> type.isInstance(content(a)) && content(a).getView() != null);
        return (T) content(a);
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so two follows in a row check
        // two different starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Starts the new activity from the exact recorded intent, so it receives the extras the
        // caller put in.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // Builds a fresh row with no recycled view and passes the position as the row id too, much
        // as a list view does for a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static int position(AdapterView<?> list, String textShown) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Returns the first row whose text contains the string, so the string must be unique
            // to the wanted row.
            if (allText(list.getAdapter().getView(i, null, list)).contains(textShown)) return i;
        }
        throw new AssertionError("no row shows " + textShown);
    }

    @Test
    public void loveEnergyOpenRipenHarvest() throws Exception {
        // A new user starts with 20 love energy, which the screen must show before the test opens
        // the bottle.
        String me = signIn(newId("love"), null);
        HomePageActivity home = home(2);
        home.findViewById(R.id.game_lover_energy).performClick();
        final LoveEnergyActivity love = follow(home, LoveEnergyActivity.class);
        final View open = love.findViewById(R.id.open_cover_btn);
        final View pick = love.findViewById(R.id.pick_energy_btn);
        waitFor("state", 10, () -> text(love, R.id.love_energy_count).equals("20") && open.isEnabled());
        // getGlobalVisibleRect is true only when some part of the view is on screen, not just when
        // its visibility is set.
        assertTrue(love.findViewById(R.id.pop_iv).getGlobalVisibleRect(new android.graphics.Rect()));
        open.performClick();
        waitFor("opened", 10, () -> "打开爱能量瓶成功".equals(toast()));
        assertTrue(text(love, R.id.love_text).startsWith("离爱能量成熟还有"));
        // The pick button stays disabled while the bottle ripens.
        assertFalse(pick.isEnabled());
        // The two-second ripening set up in shortRipening is counted on the screen's timer, so the
        // looper's clock must move on until the button turns on.
        waitTicking("ripe", 15, pick::isEnabled);
        pick.performClick();
        waitFor("harvest", 10, () -> text(love, R.id.love_text).equals("收获20个爱能量!"));
        assertTrue(open.isEnabled());
        // 20 at the start plus the 20 harvested gives 40, read back from the server.
        assertEquals(40, loveState(me).getPower_value());
    }

    /** A ripe bottle of a followed user, opened from the friends list, is stolen once; a second steal is refused. */
    @Test
    public void loveEnergyStealFromFriend() throws Exception {
        final String friend = newId("owner");
        // The friend's bottle is opened straight through the API, so the friend never needs to
        // sign in.
        assertTrue(api("fans501", friend, null).isSuccess());
        String me = signIn(newId("thief"), null);
        OtherId follow = new OtherId();
        follow.setOtherId(friend);
        assertTrue(api("fans021", me, follow).isSuccess());
        // Status 1 means ripe here. Stealing is only tried once the friend's bottle has reached
        // it.
        waitFor("friend's bottle ripe", 10, () -> loveState(friend).getStatus() == 1);

        LoveEnergyActivity love = openLove(me);
        View pick = love.findViewById(R.id.pick_energy_btn);
        // Opens the popup menu first; the friends button lives inside it.
        love.findViewById(R.id.pop_iv).performClick();
        love.findViewById(R.id.friends).performClick();
        final ViewPager pager = (ViewPager) love.findViewById(R.id.menu_view_pager);
        // The pager has pages only once the friends request has come back.
        waitFor("friends", 10, () -> pager.getAdapter() != null && pager.getChildCount() > 0);
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        // Exactly one row is expected, since the user follows only one friend, and its hand icon
        // marks a bottle ready to steal.
        assertEquals(1, page.getChildCount());
        assertEquals(View.VISIBLE, page.getChildAt(0).findViewById(R.id.love_energy_hand).getVisibility());
        page.getChildAt(0).performClick();
        waitFor("friend's bottle", 10, () -> pick.isEnabled() && text(love, R.id.love_text).equals(friend + "的爱能量已经成熟了!"));
        pick.performClick();
        waitFor("stolen", 10, () -> text(love, R.id.love_text).equals("成功偷取2个爱能量!"));
        assertFalse(pick.isEnabled());
        assertEquals(1, loveState(friend).getCurrent_steal_num());
        // The thief's own 20 plus 2 stolen gives 22, and the friend's steal count goes to 1.
        assertEquals(22, loveState(me).getPower_value());

        // Reopening the same friend re-enables pick, so the refusal below comes from the server's
        // own record, not from a disabled button.
        page.getChildAt(0).performClick();
        waitFor("friend's bottle again", 10, pick::isEnabled);
        pick.performClick();
        waitFor("refused", 10, () -> "你已经偷过了".equals(toast()) && !pick.isEnabled());
        // Still 1, so the refused second steal changed nothing on the server.
        assertEquals(1, loveState(friend).getCurrent_steal_num());
    }

    /** No stealers shows the empty hint; after a steal the stealer is listed. */
    @Test
    public void loveEnergyStealersList() throws Exception {
        String me = signIn(newId("victim"), null);
        LoveEnergyActivity love = openLove(me);
        love.findViewById(R.id.pop_iv).performClick();
        love.findViewById(R.id.stealer).performClick();
        final TextView hint = (TextView) love.findViewById(R.id.pager_enptry_hint);
        // isShown also requires every parent to be visible, so the hint must be really on screen
        // and not just set.
        waitFor("empty hint", 10, () -> hint.getText().toString().equals(love.getString(R.string.has_no_stealer)) && hint.isShown());

        assertTrue(api("fans501", me, null).isSuccess());
        waitFor("ripe", 10, () -> loveState(me).getStatus() == 1);
        HarvestorStealLoveRequest steal = new HarvestorStealLoveRequest();
        steal.setTree_id(loveState(me).getTree_id());
        // The theft comes from a fresh id straight through the API, so the victim's stealer list
        // should then hold one row.
        assertTrue(api("fans503", newId("thief"), steal).isSuccess());

        // A new screen instance is opened so the stealer list is loaded again after the theft.
        final LoveEnergyActivity again = openLove(me);
        again.findViewById(R.id.pop_iv).performClick();
        again.findViewById(R.id.stealer).performClick();
        final ViewPager pager = (ViewPager) again.findViewById(R.id.menu_view_pager);
        waitFor("stealers", 10, () -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(1, ((ViewGroup) pager.getChildAt(0)).getChildCount());
    }

    private static LoveEnergyActivity openLove(String me) throws Exception {
        // The userId extra names whose bottle is shown; these tests pass the signed-in user, so
        // the screen shows its own bottle.
        final LoveEnergyActivity love = Robolectric.buildActivity(LoveEnergyActivity.class,
                new Intent(FansApplaction.getInstance(), LoveEnergyActivity.class).putExtra("userId", me)).setup().get();
        // Any non-empty count means the state request has been answered.
        waitFor("state", 10, () -> !text(love, R.id.love_energy_count).isEmpty());
        return love;
    }

    /** Discover, challenge the devil, play the rounds until a side falls; the result dialog shows and one challenge is used. */
    @Test
    public void devilChallengePlayed() throws Exception {
        String me = signIn(newId("devil"), null);
        HomePageActivity home = home(2);
        home.findViewById(R.id.game_challenge_devil).performClick();
        // Clicking the devil game opens the start dialog at once, with no screen start yet.
        assertTrue(dialog() instanceof ChallengeDevilDialog);
        dialog().findViewById(R.id.challenge_start).performClick();
        // The game screen is started later, after a reply, so the test waits for the start before
        // following it.
        waitFor("game screen", 10, () -> shadowOf(home).peekNextStartedActivity() != null);
        ChallengeDevilActivity game = follow(home, ChallengeDevilActivity.class);
        View tiger = game.findViewById(R.id.chooice_tiger);
        // Each pass picks the tiger, until a won or lost dialog appears. The looper keeps ticking
        // so the round animations and timers move on; 60 seconds allows for several rounds.
        waitTicking("result", 60, () -> {
            // Returning isShowing rather than true keeps waiting until the result dialog is really
            // on screen.
            if (dialog() instanceof ChallengeDevilWonDialog || dialog() instanceof ChallengeDeviLostDialog) return dialog().isShowing();
            tiger.performClick();
            return false;
        });
        // One played game brings the daily 5 down to 4 once the result has reached the server.
        waitFor("result posted", 10, () -> challengesLeft(me) == 4);
        ImageView devilLife = (ImageView) game.findViewById(R.id.devil_blood_Volume).findViewById(R.id.volumn_3);
        // The devil's last heart must be shown after a loss and hidden after a win: the !=
        // compares its visibility with whether the won dialog is showing.
        assertTrue(devilLife.getDrawable() != null && devilLife.isShown() != (dialog() instanceof ChallengeDevilWonDialog)); // the devil's last heart shows until it is beaten
        if (dialog() instanceof ChallengeDevilWonDialog) {
            // The won dialog's first button, found depth first, closes the game and starts the
            // lottery.
            button(dialog().getWindow().getDecorView()).performClick();
            assertTrue(game.isFinishing());
            follow(game, LotteryActivity.class);
        }
    }

    private static Button button(View v) {
        // Depth first; returns the first Button met, or null when the tree holds none.
        if (v instanceof Button) return (Button) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i));
            if (b != null) return b;
        }
        return null;
    }

    /** Used-up daily challenges: the start is refused with the limit dialog, whose other button opens the lottery; one-key needs VIP. */
    @Test
    public void devilDailyLimitAndVipOnly() throws Exception {
        String me = signIn(newId("limit"), null);
        // Five lost games use up the day's challenges, so the normal start below hits the limit.
        for (int i = 0; i < 5; i++) postChallenge(me, 0);
        HomePageActivity home = home(2);
        home.findViewById(R.id.game_challenge_devil).performClick();
        Dialog start = dialog();
        start.findViewById(R.id.a_key_to_challenge).performClick();
        // The VIP check is answered on the main looper, so it has to run before the toast can be
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(toast().contains("你还不是vip会员哦"));
        // The refusal is only a toast; the start dialog stays open so the normal start can still
        // be clicked.
        assertTrue(start.isShowing());
        start.findViewById(R.id.challenge_start).performClick();
        // The limit dialog is a new dialog with a negative button, which tells it apart from the
        // start dialog.
        waitFor("limit dialog", 10, () -> dialog() != start && dialog().isShowing() && dialog().findViewById(R.id.dialog_negative) != null);
        assertEquals("已达今日挑战上限，明天再来吧。", text(dialog().findViewById(R.id.dialog_content)));
        // No game screen may be started when the limit is reached.
        assertEquals(null, shadowOf(home).peekNextStartedActivity());
        dialog().findViewById(R.id.dialog_negative).performClick();
        follow(home, LotteryActivity.class);
    }

    /** A VIP plays all of today's challenges at once; the result shows played, won and lost, and the draws won. */
    @Test
    public void devilOneKeyChallenge() throws Exception {
        String me = signIn(newId("vip"), null);
        // VIP is set only on the local user object, so only the app's own check sees it.
        FansApplaction.getInstance().getUser_2().setIs_vip(1);
        // One game is posted first so that the one-key run plays the 4 left.
        postChallenge(me, 0);
        HomePageActivity home = home(2);
        home.findViewById(R.id.game_challenge_devil).performClick();
        dialog().findViewById(R.id.a_key_to_challenge).performClick();
        waitFor("result", 10, () -> dialog() instanceof OneKeyChallengeResultDialog);
        // The one-key run uses every remaining challenge, so none are left.
        assertEquals(0, challengesLeft(me));
        String result = text(dialog().findViewById(R.id.challenge_result));
        int won = Integer.parseInt(text(dialog().findViewById(R.id.luck_draw_times)));
        // With w wins out of 4, the summary reads "4局" w "胜" then 4 - w "负"; for example 3 wins
        // gives "4局3胜1负".
        assertEquals("4局" + won + "胜" + (4 - won) + "负", result);
        dialog().findViewById(R.id.challenge_won).performClick();
        LotteryActivity lottery = follow(home, LotteryActivity.class);
        // Each win earned one draw, so the lottery count must equal the wins read from the dialog.
        waitFor("draws", 10, () -> text(lottery, R.id.lottery_draw_count).equals(String.valueOf(won)));
    }

    /** Three wins: three draws, the package activated; a shuffle and a pick turns every card and uses a draw, with the winners ticker past its ninth line. */
    @Test
    public void lotteryDraw() throws Exception {
        // The lottery screen is used with chat signed in.
        String me = signInWithChat("1");
        // Three wins give three draws and open the gift package.
        for (int i = 0; i < 3; i++) postChallenge(me, 1);
        // Fifteen other users each post a win and then call fans100_4, so the winners list holds
        // more lines than the ticker shows at once.
        for (int i = 0; i < 15; i++) {
            String other = newId("w");
            postChallenge(other, 1);
            api("fans100_4", other, null);
        }
        final LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        waitFor("info", 10, () -> text(lottery, R.id.lottery_draw_count).equals("3"));
        assertFalse(lottery.findViewById(R.id.card_1).findViewById(R.id.picked_mark).isShown());
        // Three wins are enough to activate the package.
        assertEquals("礼包已激活", text(lottery, R.id.gift_packet_hint));
        lottery.findViewById(R.id.gift_locked_layout).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment activated = (DialogFragment) lottery.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(activated instanceof LotteryDrawDialogFragment);
        // Closes the dialog so the cards underneath can be clicked.
        activated.getView().findViewById(R.id.gift_cancle_btn).performClick();

        // Moves the looper on 30 seconds so the screen's opening animations end before any card is
        // clicked.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // card_5 is left out of the turned-cards check below, and here it is clicked before the
        // pick.
        lottery.findViewById(R.id.card_5).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        lottery.findViewById(R.id.card_1).performClick();
        // Picking card_1 uses one of the three draws.
        waitFor("drawn", 10, () -> text(lottery, R.id.lottery_draw_count).equals("2"));
        waitTicking("cards turned", 10, () -> {
            // The eight cards other than card_5 must all show their gift face.
            for (int id : new int[] { R.id.card_1, R.id.card_2, R.id.card_3, R.id.card_4, R.id.card_6, R.id.card_7, R.id.card_8, R.id.card_9 }) {
                if (!lottery.findViewById(id).findViewById(R.id.gift_layout).isShown()) return false;
            }
            return true;
        });
        assertEquals(View.VISIBLE, lottery.findViewById(R.id.card_1).findViewById(R.id.picked_mark).getVisibility());
        assertFalse(text(lottery.findViewById(R.id.card_1).findViewById(R.id.gift_name)).isEmpty());
        // A minute on the looper clock lets the ticker scroll past its ninth line, where this
        // user's win appears.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        waitTicking("winner shown", 10, () -> allText(lottery.findViewById(R.id.winning_users_switcher)).contains(me));
    }

    /** No wins: no draws, the package locked with its progress; a pick is refused. */
    @Test
    public void lotteryWithoutDraws() throws Exception {
        signIn(newId("unlucky"), "1");
        // The controller is kept so the activity can be recreated later in the test.
        org.robolectric.android.controller.ActivityController<LotteryActivity> screen = Robolectric.buildActivity(LotteryActivity.class).setup();
        final LotteryActivity lottery = screen.get();
        waitFor("info", 10, () -> text(lottery, R.id.gift_packet_hint).equals("当前礼包还未激活"));
        assertEquals("0", text(lottery, R.id.lottery_draw_count));
        lottery.findViewById(R.id.gift_locked_layout).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment locked = (DialogFragment) lottery.getSupportFragmentManager().findFragmentByTag("dialog");
        // Three defeats open the package; the user has 0.
        assertEquals("大魔王被击败3次开启礼包抽奖，当前0次", text(locked.getView().findViewById(R.id.current_challenge_count)));
        lottery.findViewById(R.id.card_3).performClick();
        ShadowLooper.idleMainLooper();
        // With zero draws, picking a card gives this toast.
        assertEquals("矮油,木有抽奖次数了。。", toast());
        // Recreating the screen rebuilds its fragment manager, so the prompt must come back under
        // the same tag.
        screen.recreate(); // a turn of the device keeps the prompt
        DialogFragment kept = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("大魔王被击败3次开启礼包抽奖，当前0次", text(kept.getView().findViewById(R.id.current_challenge_count)));
    }

    /** Union tab, more rose ranks, the union's idol: 99 roses refused with 20 love energy; one rose sent, the thanks page shows it. */
    @Test
    public void roseSent() throws Exception {
        String me = signIn(newId("rose"), "1");
        HomePageActivity home = home(1);
        // The unions tab builds its content after loading, so the rank button may not exist right
        // away.
        waitFor("unions tab", 10, () -> home.findViewById(R.id.more_rank) != null);
        home.findViewById(R.id.more_rank).performClick();
        AdapterView<?> grid = waitContent(home, RoserankFragment.class).getView().findViewById(R.id.rose_rank_grid);
        waitFor("rose ranks", 10, () -> grid.getAdapter().getCount() > 0);
        View first = grid.findViewById(R.id.lay_rank_top); // the top idol's cell comes first and wears the first medal
        assertTrue(first.isShown());
        assertNotNull(first.findViewById(R.id.lay_rank_top_bg).getBackground());
        Fragment ranks = content(home);
        // Clicks rows in turn until the content fragment changes, since a click on the header row
        // does not leave the rank list.
        for (int i = 0; i < grid.getAdapter().getCount() && content(home) == ranks; i++) {
            grid.performItemClick(null, i, i); // the group's header row comes first
            ShadowLooper.idleMainLooper();
        }
        View v = waitContent(home, SendFlowerFragment.class).getView();
        assertTrue(v.findViewById(R.id.send_rose).getGlobalVisibleRect(new android.graphics.Rect()));
        v.findViewById(R.id.rose_99).performClick();
        v.findViewById(R.id.send_rose).performClick();
        ShadowLooper.idleMainLooper();
        // The prompt is found by its class name.
        assertTrue(home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f != null && f.getClass().getSimpleName().equals("PormptDialogFragment")));
        // Still 20, so the 99-rose send was refused without spending anything.
        assertEquals(20, loveState(me).getPower_value());
        v.findViewById(R.id.rose_1).performClick();
        v.findViewById(R.id.send_rose).performClick();
        waitFor("thanks", 10, () -> v.findViewById(R.id.send_ui2).isShown());
        assertEquals("1", text(v.findViewById(R.id.user_send_total)));
        // One rose costs one love energy: 20 becomes 19.
        assertEquals(19, loveState(me).getPower_value());
    }

    private static void sendRose(String uid) throws Exception {
        SendFlowerToRequest body = new SendFlowerToRequest();
        // Sends one rose to union "1", the union that every test using this helper has joined.
        body.setUnion_id("1");
        body.setType(1);
        assertTrue(api("fans506_1", uid, body).isSuccess());
    }

    /** Menu, fans tasks: a done daily task and a done newcomer task are claimed; a second claim is refused. */
    @Test
    public void tasksDailyAndNewcomerRewards() throws Exception {
        String me = signInWithChat("1");
        // The rose completes the daily flower task and costs 1, leaving 19.
        sendRose(me);
        HomePageActivity home = home(0);
        home.findViewById(R.id.menu_task).performClick();
        waitContent(home, FansTaskFragment.class).getView().findViewById(R.id.fanstask_2).performClick();
        ListView list = waitContent(home, DailyTaskFragment.class).getView().findViewById(R.id.dailytasks_listview);
        // Seven daily tasks are expected; waiting for the full count means every row has loaded.
        waitFor("daily tasks", 10, () -> list.getAdapter().getCount() == 7);
        int flower = position(list, "给偶像送花");
        assertTrue(allText(list.getAdapter().getView(flower, null, list)).contains("领取奖励"));
        // The sign-in task has not been done, so its row shows in progress and not claimable.
        assertTrue(allText(list.getAdapter().getView(position(list, "每日签到"), null, list)).contains("进行中"));
        clickItem(list, flower);
        View detail = waitContent(home, DailytaskListFragment.class).getView();
        detail.findViewById(R.id.submit_task).performClick();
        waitFor("claimed", 10, () -> text(detail.findViewById(R.id.submit_task)).equals("已领取"));
        // From 19 after the rose, the daily reward adds 2, giving 21.
        assertEquals(21, loveState(me).getPower_value());
        detail.findViewById(R.id.submit_task).performClick();
        waitFor("refused", 10, () -> "亲，您现在不能领取奖励哦".equals(toast()));
        // The refused second claim leaves the total at 21.
        assertEquals(21, loveState(me).getPower_value());

        // Two pops: first the task detail, then the daily list, which brings back the task menu.
        home.getSupportFragmentManager().popBackStackImmediate();
        home.getSupportFragmentManager().popBackStackImmediate();
        waitContent(home, FansTaskFragment.class).getView().findViewById(R.id.fanstask_1).performClick();
        ListView nlist = waitContent(home, NewcomerTaskFragment.class).getView().findViewById(R.id.newtasks_listview);
        // Six newcomer tasks are expected.
        waitFor("newcomer tasks", 10, () -> nlist.getAdapter().getCount() == 6);
        // Joining the union in signIn has already completed this newcomer task.
        int joined = position(nlist, "加入后援会");
        assertTrue(allText(nlist.getAdapter().getView(joined, null, nlist)).contains("领取奖励"));
        clickItem(nlist, joined);
        View ndetail = waitContent(home, NewcomerTaskListFragment.class).getView();
        assertEquals("领取", text(ndetail.findViewById(R.id.submit_task)));
        ndetail.findViewById(R.id.submit_task).performClick();
        waitFor("claimed", 10, () -> text(ndetail.findViewById(R.id.submit_task)).equals("已领取"));
        // The newcomer reward adds 5: 21 becomes 26.
        assertEquals(26, loveState(me).getPower_value());
    }

    /** The sign-in page's tips: the clock changes the set, a tip is taken back to the page. */
    @Test
    public void signInTips() throws Exception {
        signIn(newId("sign"), "1");
        HomePageActivity home = home(0);
        SignInFragment sign = new SignInFragment();
        Bundle args = new Bundle();
        args.putString("unionid", "1");
        args.putString("channel_id", "6");
        args.putString("channel_name", "打卡");
        sign.setArguments(args);
        // The sign-in page is not reached by clicks here; it is put in content_frame directly,
        // with its union and channel arguments, and added to the back stack.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, sign).addToBackStack(null).commit();
        waitContent(home, SignInFragment.class).getView().findViewById(R.id.choose_tips).performClick();
        SignInTipsActivity tips = follow(home, SignInTipsActivity.class);
        String first = text(tips, R.id.tips1);
        tips.findViewById(R.id.clock).performClick();
        String second = text(tips, R.id.tips1);
        // Clicking the clock must change the tips on show.
        assertFalse(first.equals(second));
        tips.findViewById(R.id.tips1).performClick();
        assertTrue(tips.isFinishing());
        // Choosing a tip closes the screen and leaves its text in the app cache under "result",
        // which the sign-in page reads back.
        assertEquals(second, FansApplaction.getInstance().getCache("result"));
    }

    /** The union's honour ranks, fans tab: the members ranked by honour, the rose sender first; my medals. */
    @Test
    public void fansRankAndMedals() throws Exception {
        String me = signIn(newId("rank"), "1");
        sendRose(me);
        HomePageActivity home = home(0);
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, UnionorFanskRankTabFragment.newInstance()).addToBackStack(null).commit();
        View tab = waitContent(home, UnionorFanskRankTabFragment.class).getView();
        tab.findViewById(R.id.rank_tab_fans).performClick();
        waitFor("fans ranks", 10, () -> {
            ListView l = (ListView) tab.findViewById(R.id.fans_rank_listview);
            // At least two members must be ranked, with this user on top after the rose raised its
            // honour.
            return l != null && l.getAdapter().getCount() >= 2 && allText(l.getAdapter().getView(0, null, l)).contains(me);
        });

        home.findViewById(R.id.menu_myinfo).performClick();
        ShadowLooper.idleMainLooper();
        // Waits until the my-info page's view holds the medal entry.
        waitFor("home", 10, () -> content(home).getView() != null && content(home).getView().findViewById(R.id.medal1) != null);
        content(home).getView().findViewById(R.id.medal1).performClick();
        View medals = waitContent(home, MedalsFragment.class).getView();
        // The hint counts one medal earned.
        waitFor("medals", 10, () -> text(medals.findViewById(R.id.medals_hint)).equals("你已经获取了1个勋章哟!继续加油!"));
        // The medal grid always has six cells, earned or not.
        assertEquals(6, ((AdapterView<?>) medals.findViewById(R.id.medals_gv)).getAdapter().getCount());
    }

    /** Props: VIP refused without enough love energy, bought once there is enough; the user then counts as VIP. */
    @Test
    public void vipPropsBought() throws Exception {
        String me = signIn(newId("buyer"), null);
        // The controller is kept for the recreate at the end.
        org.robolectric.android.controller.ActivityController<HomePageActivity> screen = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(FansApplaction.getInstance(), HomePageActivity.class).putExtra("fragment_index", 0)).setup();
        HomePageActivity home = screen.get();
        home.findViewById(R.id.menu_search).performClick();
        ListView list = waitContent(home, PropsFragment.class).getView().findViewById(R.id.props_vip);
        // Three VIP props are listed.
        waitFor("props", 10, () -> list.getAdapter().getCount() == 3);
        buyFirst(home, list);
        waitFor("refused", 10, () -> toast().contains("又调皮了！"));
        // At 20 love energy the VIP purchase is refused and the user stays non-VIP.
        assertFalse(FansApplaction.getInstance().getUser_2().isVip());
        harvest(me);
        // Two harvests add 40, giving 60.
        harvest(me);
        buyFirst(home, list);
        waitFor("bought", 10, () -> "成功购买至尊荣誉VIP卡VIP 7天!".equals(toast()));
        assertTrue(FansApplaction.getInstance().getUser_2().isVip());
        // The VIP card costs 50: 60 becomes 10.
        assertEquals(10, loveState(me).getPower_value());
        clickItem(list, 0);
        ShadowLooper.idleMainLooper();
        // The buy prompt has to survive the activity being recreated.
        screen.recreate(); // a turn of the device keeps the buy prompt
        assertEquals("VIP/VIP 7天", text(buyPrompt(screen.get()).findViewById(R.id.d_time)));
    }

    private static void buyFirst(HomePageActivity home, ListView list) {
        clickItem(list, 0);
        ShadowLooper.idleMainLooper();
        View prompt = buyPrompt(home);
        assertEquals("VIP/VIP 7天", text(prompt.findViewById(R.id.d_time)));
        // Confirms the exchange; the caller checks the toast for the outcome.
        prompt.findViewById(R.id.sure_exchange).performClick();
    }

    private static View buyPrompt(HomePageActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // The prompt is the one dialog fragment whose view holds the confirm button, so other
            // dialogs are passed over.
            if (f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(R.id.sure_exchange) != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no buy dialog");
    }

    /** Opens the bottle, waits for it to ripen and harvests it (+20). */
    private static void harvest(String uid) throws Exception {
        // The bottle is opened straight through the API with no screen involved. It ripens in two
        // seconds, so the ten-second wait is ample.
        assertTrue(api("fans501", uid, null).isSuccess());
        waitFor("ripe", 10, () -> loveState(uid).getStatus() == 1);
        HarvestorStealLoveRequest body = new HarvestorStealLoveRequest();
        body.setTree_id(loveState(uid).getTree_id());
        assertTrue(api("fans502", uid, body).isSuccess());
    }

    /** Fans tasks, download games: the offers wall opens with a balance of 0. */
    @Test
    public void offersWall() throws Exception {
        signIn(newId("wall"), "1");
        HomePageActivity home = home(0);
        home.findViewById(R.id.menu_task).performClick();
        waitContent(home, FansTaskFragment.class).getView().findViewById(R.id.fanstask_4).performClick();
        DianleDownLoadTaskActivity task = follow(home, DianleDownLoadTaskActivity.class);
        // The download task screen starts the offers wall after a delay, so two seconds pass on
        // the looper before following it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        OffersActivity wall = follow(task, OffersActivity.class);
        // A new user has no points, so the wall shows a balance of 0.
        assertTrue(allText(wall.getWindow().getDecorView()).contains("积分: 0"));
    }
}
