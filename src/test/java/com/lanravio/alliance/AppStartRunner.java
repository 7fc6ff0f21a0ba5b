/*
 * Walks the app screen by screen under Robolectric, starting from the launcher intent for
 * SplashActivity and then following whichever activity the current one starts. For each screen it
 * pumps the paused main looper and feeds queued XmppService start intents into one shared service
 * controller. After ten idle rounds with nothing started, it taps through the screen as a user
 * would. Each screen's decor view is then drawn into a PNG named by its position and class, and
 * the intent it started becomes the next screen.
 */
package com.lanravio.alliance;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lanravio.alliance.activity.GuideActivity;
import com.lanravio.alliance.activity.LoginActivity;
import com.lanravio.alliance.activity.RegisterActivity;
import com.lanravio.alliance.service.XmppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command: runs the app from the launcher the manifest names (FansApplaction.onCreate,
 * then SplashActivity), lets time run, runs the services the app starts, starts each activity the
 * running one starts (acting as the user where a screen waits: the guide's open button, sign-in with
 * fans.sharesdk.user, the registration form), and saves a PNG of every screen under target/screens/.
 * Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStartRunner {

    @Test
    public void start() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.lanravio.alliance", "com.lanravio.alliance.activity.SplashActivity");
        // The walk ends when a screen starts nothing, or after the count in the fans.screens
        // property (8 when unset), so the default writes at most files 1-… through 8-….
        for (int screen = 1; next != null && screen <= Integer.getInteger("fans.screens", 8); screen++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().visible().get();
            Intent started = null;
            // Each screen gets up to 40 rounds, each of half a second of looper time plus a 100 ms
            // real sleep. Round index 9 is the only one that acts as the user, so a screen that
            // moves on by itself within ten rounds is never touched.
            for (int i = 0; i < 40 && started == null; i++) {
                ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
                runServices();
                Thread.sleep(100);
                started = shadowOf(activity).getNextStartedActivity();
                if (started == null && i == 9)
                    actAsUser(activity);
            }
            // Drains the remaining main-looper work so the saved picture shows the screen once it
            // has settled.
            ShadowLooper.idleMainLooper();
            String name = screen + "-" + type.getSimpleName();
            System.out.println("screen " + name + topFragment(activity));
            save(activity.getWindow().getDecorView(), new File(dir, name + ".png"));
            next = started;
        }
    }

    /**
     * Kept across screens so that repeated start requests reach one created service, as Android
     * keeps a single instance.
     */
    private ServiceController<XmppService> xmpp;

    /** Runs the services the app started (the chat service), as the system would: one instance. */
    private void runServices() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Intents for any other service are taken off the queue and dropped without being run.
            if (!XmppService.class.getName().equals(i.getComponent().getClassName()))
                continue;
            if (xmpp == null)
                xmpp = Robolectric.buildService(XmppService.class, i).create();
            // The start id is always 1, but each queued intent still gets its own start command.
            xmpp.withIntent(i).startCommand(0, 1);
        }
    }

    /** On a screen that waits for the user: the guide's open button, sign-in, the registration form. */
    private static void actAsUser(Activity activity) {
        if (activity instanceof GuideActivity) {
            activity.findViewById(R.id.open).performClick();
        } else if (activity instanceof LoginActivity && System.getProperty("fans.sharesdk.user") != null) {
            activity.findViewById(R.id.qq_login).performClick();
        } else if (activity instanceof RegisterActivity) {
            // Opens the date picker and confirms its preset date before submitting. The idle in
            // between lets the dialog's callback fill the form.
            activity.findViewById(R.id.perfect_age).performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            activity.findViewById(R.id.sumbit_regist).performClick();
        }
    }

    /**
     * Returns the last visible support fragment in manager order, as a suffix for the console
     * line. It returns an empty string for other activities or when no fragment is visible.
     */
    private static String topFragment(Activity activity) {
        if (activity instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (int i = fragments.size() - 1; i >= 0; i--) {
                    if (fragments.get(i) != null && fragments.get(i).isVisible()) {
                        return " (fragment " + fragments.get(i).getClass().getSimpleName() + ")";
                    }
                }
            }
        }
        return "";
    }

    private static void save(View view, File file) throws Exception {
        // Both sizes are clamped to at least 1 because Bitmap.createBitmap rejects a zero size,
        // which a view that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
