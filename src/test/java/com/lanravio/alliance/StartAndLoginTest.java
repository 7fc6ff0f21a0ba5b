/*
 * Robolectric tests that drive the app's screens from launch: the splash, the guide, login through
 * a stubbed ShareSDK user, registration, the home tabs and side menu, profile editing, following
 * another user, settings, albums and a database upgrade. The helpers stand in for the system. They
 * take each activity a screen started from its shadow and open it with Robolectric, and they pass
 * results back through receiveResult. Every XmppService start is run on one shared service
 * controller. await idles the main looper and runs queued service starts before each check of its
 * condition, so delayed posts and server and chat answers can arrive while a test waits.
 */
package com.lanravio.alliance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravio.alliance.activity.ActionBarActivity;
import com.lanravio.alliance.activity.CropActivity;
import com.lanravio.alliance.activity.EditTextActivity;
import com.lanravio.alliance.activity.FeedbackActivity;
import com.lanravio.alliance.activity.GuideActivity;
import com.lanravio.alliance.activity.HomePageActivity;
import com.lanravio.alliance.activity.LoginActivity;
import com.lanravio.alliance.activity.MyAlbumsActivity;
import com.lanravio.alliance.activity.MyInformationActivity;
import com.lanravio.alliance.activity.RegisterActivity;
import com.lanravio.alliance.activity.SetUserCityActivity;
import com.lanravio.alliance.activity.SetUserProvinceActivity;
import com.lanravio.alliance.activity.SplashActivity;
import com.lanravio.alliance.api.FansApi;
import com.lanravio.alliance.api.response.UserHomepage;
import com.lanravio.alliance.db.UserHabitsStorage;
import com.lanravio.alliance.fragment.HomeFragment;
import com.lanravio.alliance.fragment.JoinUnionFragment;
import com.lanravio.alliance.fragment.PostBrowserFragment;
import com.lanravio.alliance.fragment.SetFragment;
import com.lanravio.alliance.fragment.UnionGameFragment;
import com.lanravio.alliance.fragment.UnionTabHostFragment;
import com.lanravio.alliance.fragment.UsesHomerFragment;
import com.lanravio.alliance.service.XmppService;
import com.lanravio.alliance.util.FileDiskAllocator;
import com.lanravio.alliance.xmpp.XmppClient;
import com.lanravio.alliance.xmpp.packet.RegisterExtend;

import org.jivesoftware.smack.packet.Packet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, sign-in, registration, home screen, own profile, another user's page, settings, albums. */
public class StartAndLoginTest extends AppTestBase {

    /**
     * The single controller for XmppService. runServices creates it at the first start intent and
     * reuses it for each later start, and reset clears it to null before each test.
     */
    private ServiceController<XmppService> xmpp;

    @Before
    public void reset() {
        xmpp = null;
        // Clears the stubbed platform user. With no user set, a sign-in click ends as cancelled,
        // as cancelledSignInAndRefusedRegistration checks.
        ShareSDK.setTestUser(null, null, true);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the XmppService starts the app asked for, as the system would (one instance). */
    private void runServices() {
        Intent i;
        // Drains the queue of started services. Intents for any other service are taken off the
        // queue and dropped.
        while ((i = shadowOf(app()).getNextStartedService()) != null) {
            if (!XmppService.class.getName().equals(i.getComponent().getClassName()))
                continue;
            // Creates the service only once, so repeated starts reach the same instance as
            // onStartCommand calls, not as new services.
            if (xmpp == null)
                xmpp = Robolectric.buildService(XmppService.class, i).create();
            // Runs onStartCommand with flags 0 and start id 1 for every start intent.
            xmpp.withIntent(i).startCommand(0, 1);
        }
    }

    /** Lets time pass (delayed messages, server and chat answers) until the condition holds. */
    private void await(String what, int seconds, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        waitFor(what, seconds, () -> {
            // Each check first advances the main looper by 50 ms. Delayed handler posts therefore
            // fire as the checks repeat.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            runServices();
            return condition.call();
        });
    }

    /** Waits until the activity starts one of the given class and returns its intent. */
    private Intent started(final Activity from, final Class<? extends Activity> type) throws Exception {
        // A one-element array lets the lambda record the match across checks.
        final Intent[] found = new Intent[1];
        await(type.getSimpleName() + " started", 20, () -> {
            Intent i;
            // Consumes every started activity on the queue. Starts of other classes are lost, and
            // the last match wins.
            while ((i = shadowOf(from).getNextStartedActivity()) != null)
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()))
                    found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views exist and its resume work has run.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen the activity started and hands its result back, as the system does. */
    private <T extends Activity> T openForResult(Activity from, Class<T> type) throws Exception {
        // Only opens the screen. Its result goes back later through deliverResult, once the screen
        // has finished.
        return open(type, started(from, type));
    }

    /** Hands the finished screen's result back to the one that started it for a result. */
    private static void deliverResult(Activity from, Activity to) {
        // The screen must have called finish(), so that its result code and intent are final.
        assertTrue(to.isFinishing());
        org.robolectric.shadows.ShadowActivity.IntentForResult r;
        // Skips earlier for-result starts of other classes until it reaches the one that opened
        // this screen's class. Those skipped entries are consumed.
        do {
            r = shadowOf(from).getNextStartedActivityForResult();
        } while (r.intent.getComponent() == null || !to.getClass().getName().equals(r.intent.getComponent().getClassName()));
        // Routes the result into the starting activity's onActivityResult, using the code and
        // intent the finished screen set.
        shadowOf(from).receiveResult(r.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        // Runs the UI updates that onActivityResult posted before the caller makes its assertions.
        ShadowLooper.idleMainLooper();
    }

    private static String uniqueId(String prefix) {
        // nanoTime modulo 10^9 keeps at most nine digits, so repeated runs use different ids. For
        // example, prefix "qq" with nanoTime 12345678901234 gives "qq678901234".
        return prefix + System.nanoTime() % 1000000000L;
    }

    private static void clickRight(Activity a) {
        ((ActionBarActivity) a).getSupportedActionBar().getRightView().performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the row of the latest action sheet or dialog with the given text. */
    private static void clickSheet(String text) {
        // Action sheets are dialogs, so the row is searched in the decor view of the most recently
        // shown dialog.
        View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no row " + text, row);
        row.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View v, String text) {
        // Depth-first search for the first TextView whose text equals the given text exactly.
        // Buttons are TextViews, so they match too. It returns null when nothing matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null)
                    return f;
            }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Fragment content(HomePageActivity home) {
        // Idling first lets pending fragment transactions commit, so content_frame holds the
        // fragment the last click chose.
        ShadowLooper.idleMainLooper();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Opens the launcher activity as the system does. */
    private static SplashActivity launch() {
        // An ACTION_MAIN and LAUNCHER intent, as a tap on the app icon would send. Each call
        // builds a new SplashActivity.
        return open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), SplashActivity.class));
    }

    /** From a later start: signs a new user in through the login screen and registers; returns home. */
    private HomePageActivity signUp(String nickname) throws Exception {
        return signUp(nickname, false);
    }

    private HomePageActivity signUp(String nickname, boolean withAvatar) throws Exception {
        // Uses a fresh platform id each time, so registration meets an unknown account whose
        // platform nickname is the given one.
        ShareSDK.setTestUser(uniqueId("qq"), nickname, false);
        // Marks the first start as done so the splash skips the guide. With no stored user, it
        // then routes to login.
        new UserHabitsStorage(app()).put("first_start", false);
        LoginActivity login = open(LoginActivity.class, started(launch(), LoginActivity.class));
        login.findViewById(R.id.qq_login).performClick();
        RegisterActivity register = open(RegisterActivity.class, started(login, RegisterActivity.class));
        // The registration form comes prefilled with the nickname the platform returned.
        assertEquals(nickname, text(register, R.id.perfect_nickname));
        if (withAvatar) {
            // the name typed on the form replaces the platform's
            register.findViewById(R.id.perfect_nickname).performClick();
            EditTextActivity edit = openForResult(register, EditTextActivity.class);
            ((EditText) edit.findViewById(R.id.editname_et)).setText("新昵称");
            clickRight(edit);
            deliverResult(register, edit);
            register.findViewById(R.id.reg_avatar_lay).performClick();
            // Picks a picture through the gallery, crops it, then waits until the uploaded avatar
            // is stored on the user.
            pickFromGallery(register);
            crop(register);
            await("avatar uploaded", 10, () -> FansApplaction.getInstance().getUser_2().getAvatar() != null);
        }
        register.findViewById(R.id.perfect_gender).performClick();
        // The gender choice is a popup window rather than a dialog, so the row is looked up in its
        // content view.
        find(shadowOf(app()).getLatestPopupWindow().getContentView(), "男").performClick();
        assertEquals("男", text(register, R.id.perfect_gender));
        register.findViewById(R.id.perfect_age).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        register.findViewById(R.id.sumbit_regist).performClick();
        HomePageActivity home = open(HomePageActivity.class, started(register, HomePageActivity.class));
        // Registration only returns home. The chat sign-in finishes later through XmppService, so
        // the test waits for authentication.
        await("chat sign-in", 20, () -> FansApplaction.getInstance().getXmppClient().isAuthenticated());
        return home;
    }

    @Test
    public void firstStartShowsGuideThenLogin() throws Exception {
        SplashActivity splash = launch();
        // With no first_start flag stored, the splash opens the guide and finishes itself.
        GuideActivity guide = open(GuideActivity.class, started(splash, GuideActivity.class));
        assertTrue(splash.isFinishing());
        View open = guide.findViewById(R.id.open);
        assertEquals(View.GONE, open.getVisibility());
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.contentPager)).setCurrentItem(4);
        await("open shown on the last page", 5, () -> open.getVisibility() == View.VISIBLE);
        open.performClick();
        assertNotNull(started(guide, LoginActivity.class));
        // Opening login from the guide stores first_start as false.
        assertFalse(new UserHabitsStorage(app()).getTrueBoolean("first_start"));
        // The chat connection starts even though no one has signed in.
        await("chat connection", 10, () -> FansApplaction.getInstance().getXmppClient().isConnected());
    }

    @Test
    public void newUserSignsInRegistersAndLaterStartsAtHome() throws Exception {
        String nick = uniqueId("Mei");
        // Signs up with a picked avatar and with the form's nickname set to "新昵称", which replaces
        // the platform's name.
        signUp(nick, true);
        User user = FansApplaction.getInstance().getUser_2();
        UserHomepage page = FansApi.getUserHomePage(user.getId()).getData();
        assertEquals("新昵称", page.getNike_name());
        assertEquals("新昵称", user.getNickname());
        // Choosing "男" on the form is stored on the server as gender "1".
        assertEquals("1", page.getGender());
        assertTrue(page.getUser_img_s().startsWith("http"));
        assertTrue(user.getAvatar(), user.getAvatar().startsWith("http")); // the uploaded picture, not the cropped file
        // the big avatar is the picture picked (400 wide), sent before the cropped one
        assertEquals(400, javax.imageio.ImageIO.read(new java.net.URL(page.getUser_img_b())).getWidth());
        assertEquals(1, page.getIs_up());
        // Once registration is complete, a later launch goes straight to the home screen.
        assertNotNull(started(launch(), HomePageActivity.class));
    }

    @Test
    public void laterStartRoutesByStoredUser() throws Exception {
        new UserHabitsStorage(app()).put("first_start", false);
        // With no stored user, the launch routes to login.
        assertNotNull(started(launch(), LoginActivity.class));
        FansApplaction.getInstance().getUser_2().setId(uniqueId("u")).setNickname("Half").commit();
        // A stored user with an id and nickname but incomplete information routes to registration,
        // which gets the nickname as the "nickName" extra.
        assertEquals("Half", started(launch(), RegisterActivity.class).getStringExtra("nickName"));
    }

    @Test
    public void cancelledSignInAndRefusedRegistration() throws Exception {
        new UserHabitsStorage(app()).put("first_start", false);
        LoginActivity login = open(LoginActivity.class, started(launch(), LoginActivity.class));
        login.findViewById(R.id.xlwb_login).performClick();
        // The default stub from reset cancels the sign-in. The app shows the auth_cancel toast and
        // starts no screen.
        await("cancel shown", 5, () -> app().getString(R.string.auth_cancel).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        // A 24-character nickname, longer than the 20 characters the server's refusal message
        // allows.
        ShareSDK.setTestUser(uniqueId("wb"), "012345678901234567890123", true);
        login.findViewById(R.id.xlwb_login).performClick();
        RegisterActivity register = open(RegisterActivity.class, started(login, RegisterActivity.class));
        register.findViewById(R.id.sumbit_regist).performClick();
        // Submitting without an age is refused on the screen with the register_no_age toast.
        assertEquals(app().getString(R.string.register_no_age), ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.perfect_age).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        register.findViewById(R.id.sumbit_regist).performClick();
        // The server refuses the long nickname. Registration stays open and the user's
        // isPerfectInfo stays 0.
        await("refusal shown", 10, () -> ShadowToast.showedToast("昵称不能超过20个字"));
        assertFalse(register.isFinishing());
        assertEquals(0, FansApplaction.getInstance().getUser_2().getIsPerfectInfo());
    }

    @Test
    public void homeShowsMenuThreeTabsAndUpdateOffer() throws Exception {
        String nick = uniqueId("Lan");
        HomePageActivity home = signUp(nick);
        assertEquals(nick, text(home, R.id.menu_nickname));
        UnionTabHostFragment host = (UnionTabHostFragment) content(home);
        Class<?>[] tabs = { PostBrowserFragment.class, JoinUnionFragment.class, UnionGameFragment.class };
        int[] ids = { R.id.union_tab_posts, R.id.union_tab_unions, R.id.union_tab_discover };
        // Visits the tabs from last to first. After each click, the last visible child fragment
        // found must be that tab's fragment class.
        for (int i = 2; i >= 0; i--) {
            home.findViewById(ids[i]).performClick();
            ShadowLooper.idleMainLooper();
            Fragment shown = null;
            for (Fragment f : host.getChildFragmentManager().getFragments())
                if (f != null && f.isVisible())
                    shown = f;
            assertEquals(tabs[i], shown.getClass());
        }
        AlertDialog[] offer = new AlertDialog[1];
        // Waits for a shown AlertDialog whose title carries the offered version.
        await("update offer", 10, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getTitle()).contains("2.1.0"))
                    offer[0] = (AlertDialog) d;
            return offer[0] != null;
        });
        offer[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the offer downloads the package. It is then handed to an ACTION_VIEW start
        // whose data points to a non-empty file.
        await("package downloaded and offered to the installer", 10, () -> {
            Intent i = shadowOf(app()).getNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction()) && new File(i.getData().getPath()).length() > 0;
        });
    }

    /** The posts page's left title item opens the side menu and closes it again. */
    @Test
    public void sideMenuOpensAndCloses() throws Exception {
        HomePageActivity home = signUp(uniqueId("Mu"));
        home.findViewById(R.id.union_tab_posts).performClick();
        ShadowLooper.idleMainLooper();
        View left = home.findViewById(R.id.bar_left_lay);
        left.performClick();
        // Lets the sliding menu's open animation run before its state is checked.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(home.getSlidingMenu().isMenuShowing());
        assertTrue(home.findViewById(R.id.menu_nickname).isShown());
        assertNotNull(((ImageView) home.findViewById(R.id.menu_avatar)).getDrawable()); // no picture yet: the default avatar shows
        // Shifting the top-left pixel right by 24 bits leaves its alpha byte, which must be 0
        // (fully transparent).
        assertEquals(0, ((android.graphics.drawable.BitmapDrawable) home.findViewById(R.id.menu_avatar).getBackground()).getBitmap().getPixel(0, 0) >>> 24); // round: no corners show on the menu
        assertEquals(home.getString(R.string.props_mall), ((TextView) ((ViewGroup) home.findViewById(R.id.menu_search)).getChildAt(0)).getText().toString()); // named by the shop it opens
        assertNull(home.findViewById(R.id.menu_frame).getBackground()); // the menu background shows through
        left.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(home.getSlidingMenu().isMenuShowing());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void ownProfileEditsNameAreaAndSignature() throws Exception {
        HomePageActivity home = signUp(uniqueId("Yu"));
        home.findViewById(R.id.menu_myinfo).performClick();
        HomeFragment mine = (HomeFragment) content(home);
        assertTrue(mine.getView().findViewById(R.id.myhome_toppublish).getParent().getParent() instanceof android.widget.ScrollView); // the page scrolls to it
        // The right bar button opens the share sheet, and sharing goes through the QQ button.
        mine.getView().findViewById(R.id.bar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_shared_qq).performClick();
        await("shared", 5, () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        View frame = mine.getView().findViewById(R.id.my_home_frame);
        BitmapFactory.Options shared = new BitmapFactory.Options();
        shared.inJustDecodeBounds = true;
        // The share writes the captured page frame to share_img1.jpg in the app's directory. Only
        // its bounds are decoded first, to compare sizes without loading pixels.
        String picture = new File(FileDiskAllocator.CreatAllDirPath(app()), "share_img1.jpg").getPath();
        BitmapFactory.decodeFile(picture, shared);
        assertEquals(frame.getWidth() + "x" + frame.getHeight(), shared.outWidth + "x" + shared.outHeight);
        assertEquals(0xFFFFFFFF, BitmapFactory.decodeFile(picture).getPixel(frame.getWidth() - 1, frame.getHeight() - 1)); // white, not black
        mine.getView().findViewById(R.id.editor_my_data).performClick();
        // The fragment's start is recorded on its host activity, so the screen is looked up from
        // home.
        MyInformationActivity info = openForResult(home, MyInformationActivity.class);

        info.findViewById(R.id.myinfor_editname).performClick();
        EditTextActivity edit = openForResult(info, EditTextActivity.class);
        ((EditText) edit.findViewById(R.id.editname_et)).setText("NewName");
        clickRight(edit);
        deliverResult(info, edit);
        info.findViewById(R.id.myinfor_editarea).performClick();
        SetUserProvinceActivity province = openForResult(info, SetUserProvinceActivity.class);
        ListView list = (ListView) province.findViewById(R.id.userinfo_arealist);
        // Chooses the first province. The city screen then opens from the province screen, not
        // from the info screen.
        list.performItemClick(null, 0, 0);
        String pname = ((com.lanravio.alliance.api.response.CityEntity) list.getAdapter().getItem(0)).getPname();
        SetUserCityActivity city = openForResult(province, SetUserCityActivity.class);
        ListView cities = (ListView) city.findViewById(R.id.userinfo_arealist);
        cities.performItemClick(null, 0, 0);
        String cname = (String) cities.getAdapter().getItem(0);
        // Results go back innermost first. The province screen finishes only after it receives the
        // city result, and deliverResult requires the screen to be finishing.
        deliverResult(province, city);
        deliverResult(info, province);
        // The area reads as the province name and the city name joined by one space.
        assertEquals(pname + " " + cname, text(info, R.id.myinformation_area));
        clickRight(info);
        // Saving waits for the server's answer before the info screen finishes.
        await("saved", 10, info::isFinishing);

        mine.getView().findViewById(R.id.home_signatruelay).performClick();
        edit = openForResult(home, EditTextActivity.class);
        assertEquals(app().getString(R.string.my_edit_sign), ((EditText) edit.findViewById(R.id.editname_et)).getHint().toString());
        ((EditText) edit.findViewById(R.id.editname_et)).setText("Hello fans");
        clickRight(edit);
        deliverResult(home, edit);
        String id = FansApplaction.getInstance().getUser_2().getId();
        // Each check asks the server directly through FansApi until the signature is stored.
        await("signature stored", 10, () -> "Hello fans".equals(FansApi.getUserHomePage(id).getData().getSignature()));
        UserHomepage page = FansApi.getUserHomePage(id).getData();
        assertEquals("NewName", page.getNike_name());
        assertEquals(pname + " " + cname, page.getArea());
        assertEquals("NewName", FansApplaction.getInstance().getUser_2().getNickname());
    }

    @Test
    public void otherUsersHomepageFollow() throws Exception {
        HomePageActivity home = signUp(uniqueId("Fo"));
        final String[] registered = new String[1];
        // Registers a second chat account with the password "888888" and records the username the
        // server returns.
        FansApplaction.getInstance().getXmppClient().register(uniqueId("qq"), "888888",
                new XmppClient.XmppTaskHandler<Packet>() {
                    public void onTaskSuccessed(Packet p) {
                        registered[0] = ((RegisterExtend) p).getUsername();
                    }

                    public void onTaskFailed(Exception e) {
                    }
                });
        await("another user", 10, () -> registered[0] != null);
        String other = registered[0];
        // A separate Smack connection to the local chat server logs in as that second user, so the
        // profile is viewed while the user is online.
        org.jivesoftware.smack.XMPPConnection peer = new org.jivesoftware.smack.XMPPConnection(
                new org.jivesoftware.smack.ConnectionConfiguration("127.0.0.1", 5222, "ay131227195443435850z"));
        peer.connect();
        peer.login(other, "888888", "x"); // the other user is online on their phone
        FansApi.getUserHomePage(other);
        UsesHomerFragment page = new UsesHomerFragment();
        ((UnionTabHostFragment) content(home)).setArguments(page, other);
        ((UnionTabHostFragment) content(home)).changeContent(page);
        ShadowLooper.idleMainLooper();
        // The chat button must be at least partly on screen, not just present in the layout.
        assertTrue(page.getView().findViewById(R.id.userhomepae_chat).getGlobalVisibleRect(new android.graphics.Rect()));
        page.getView().findViewById(R.id.attent_user).performClick();
        TextView status = (TextView) page.getView().findViewById(R.id.attent_status_tips);
        // Following is checked twice: the status text must change to "已关注", and the chat roster
        // must list the user as followed.
        await("followed", 10, () -> "已关注".equals(status.getText().toString()));
        await("in the roster", 10, () -> FansApplaction.getInstance().getXmppClient().getRoster().getContact(other).isMyAttention());
    }

    @Test
    public void settingsAboutFeedbackAndLogout() throws Exception {
        HomePageActivity home = signUp(uniqueId("St"));
        home.findViewById(R.id.menu_set).performClick();
        SetFragment set = (SetFragment) content(home);
        set.getView().findViewById(R.id.set_about).performClick();
        // The about row reopens the guide screen.
        assertNotNull(started(home, GuideActivity.class));

        set.getView().findViewById(R.id.set_feedback).performClick();
        FeedbackActivity feedback = open(FeedbackActivity.class, started(home, FeedbackActivity.class));
        clickRight(feedback);
        // Sending empty feedback is refused with the feedback_empty toast, and the screen stays
        // open.
        assertEquals(app().getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("More concerts please");
        clickRight(feedback);
        await("feedback sent", 10, feedback::isFinishing);
        assertEquals(app().getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());

        set.getView().findViewById(R.id.set_logout).performClick();
        // Logging out asks for confirmation. The ok row then returns to login and clears the
        // stored user.
        clickSheet(app().getString(R.string.ok));
        assertNotNull(started(home, LoginActivity.class));
        assertFalse(FansApplaction.getInstance().getUser_2().exist());
    }

    /** Picks a picture through the system's gallery (the photo sheet's album row), as the screen asks. */
    private static void pickFromGallery(Activity host) throws Exception {
        File picture = photo();
        installGallery();
        // Row index 1 of the photo sheet's string array is the album choice.
        clickSheet(app().getResources().getStringArray(R.array.detail_camer_pic)[1]);
        Intent request;
        // Skips other for-result starts until it reaches the ACTION_GET_CONTENT request the sheet
        // sent.
        do {
            request = shadowOf(host).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_GET_CONTENT.equals(request.getAction()));
        // Answers the request the way a gallery would, with RESULT_OK and the picture's file Uri
        // as the data.
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowLooper.idleMainLooper();
    }

    /** Crops in the crop screen the host opened and hands the result back. */
    private void crop(Activity host) throws Exception {
        CropActivity crop = openForResult(host, CropActivity.class);
        clickRight(crop);
        deliverResult(host, crop);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void albumPhotosAddedFromProfileAndMyAlbums() throws Exception {
        HomePageActivity home = signUp(uniqueId("Al"));
        home.findViewById(R.id.menu_myinfo).performClick();
        HomeFragment mine = (HomeFragment) content(home);
        ViewGroup strip = (ViewGroup) mine.getView().findViewById(R.id.myhome_album_lay);
        // The last child of the album strip is the add button. After one photo is added, the strip
        // holds the photo plus the button.
        strip.getChildAt(strip.getChildCount() - 1).performClick();
        pickFromGallery(home);
        await("photo on the profile", 10, () -> strip.getChildCount() == 2);
        strip.getChildAt(0).performClick();
        Activity pager = open(com.lanravio.alliance.activity.PhotoPagerActivity.class,
                started(home, com.lanravio.alliance.activity.PhotoPagerActivity.class));
        // The pager's right bar action opens the album screen.
        clickRight(pager);
        MyAlbumsActivity albums = openForResult(pager, MyAlbumsActivity.class);
        // The counter ends in "shown count/20", so 20 is the most photos the screen reports.
        assertTrue(text(albums, R.id.myalbums_couts).endsWith("1/20"));
        albums.findViewById(R.id.add_album).performClick();
        pickFromGallery(albums);
        crop(albums);
        await("uploaded", 10, () -> text(albums, R.id.myalbums_couts).endsWith("2/20"));
        String id = FansApplaction.getInstance().getUser_2().getId();
        assertEquals(2, FansApi.getUserHomePage(id).getData().getPhotos().size());
        clickRight(albums); // edit mode: the new photo is deleted by the id fans025 returned
        ((android.widget.GridView) albums.findViewById(R.id.albums_gv)).performItemClick(null, 1, 1);
        clickSheet(app().getString(R.string.delect));
        await("deleted", 10, () -> text(albums, R.id.myalbums_couts).endsWith("1/20"));
        assertEquals(1, FansApi.getUserHomePage(id).getData().getPhotos().size());
    }

    /** An older install's tables upgrade with their rows, leaving behind the columns the app dropped; a table it lacked is made. */
    @Test
    public void olderDatabaseUpgradesWithItsRows() {
        // create(null) gives an in-memory database, so each run starts empty.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.create(null);
        // Older schemas with one extra column each and one row each, standing for an installed
        // earlier version's data.
        db.execSQL("CREATE TABLE roster(_id INTEGER PRIMARY KEY AUTOINCREMENT, userJid TEXT, owerId TEXT, dropped TEXT)");
        db.execSQL("INSERT INTO roster(userJid, owerId, dropped) VALUES ('a@x', '1', 'old')");
        db.execSQL("CREATE TABLE USER_ADDRESS(USER_ID TEXT PRIMARY KEY NOT NULL, TEL_NUM INTEGER NOT NULL, POST_CODE INTEGER NOT NULL, QQ_NUM INTEGER NOT NULL, DROPPED TEXT)");
        db.execSQL("INSERT INTO USER_ADDRESS VALUES ('1', 13800000000, 100000, 12345, 'old')");
        // Runs the provider's upgrade from 127 to 128 and then the DAO upgrade from 1 to 2, on the
        // same database.
        new com.lanravio.alliance.db.provider.DatabaseHelper(app()).onUpgrade(db, 127, 128);
        new com.lanravio.alliance.db.UpdateDaoMaster.UpdateDevOpenHelper(app(), null, null).onUpgrade(db, 1, 2);
        for (String table : new String[] { "roster", "USER_ADDRESS" }) {
            android.database.Cursor rows = db.rawQuery("SELECT * FROM " + table, null);
            assertEquals(1, rows.getCount());
            // getColumnIndex returns -1 once the dropped column is gone, while the row count shows
            // the data survived.
            assertEquals(-1, rows.getColumnIndex(table.equals("roster") ? "dropped" : "DROPPED"));
            rows.close();
        }
        // The upgrade creates the message table, which the old schema lacked, and leaves it empty.
        assertEquals(0, db.rawQuery("SELECT * FROM message", null).getCount());
        db.close();
    }
}
