package com.lanravio.alliance;

import com.lanravio.server.FansServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/**
 * Base of the app's tests: a fresh backend stand-in in-process on a free port for each test class,
 * the app's settings pointed at it and at the chat stand-in on this machine, and a wait that lets
 * the main looper run while background work (HTTP, XMPP) completes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    protected static FansServer server;

    @BeforeClass
    public static void startServer() {
        server = FansServer.start(0);
        System.setProperty("fans.server", "http://127.0.0.1:" + server.port());
        System.setProperty("fans.xmpp.host", "127.0.0.1");
        System.setProperty("fans.xmpp.domain", "ay131227195443435850z");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Lets a version check that a home screen started end inside its own test. */
    @After
    public void finishVersionCheck() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("version-check".equals(thread.getName())) {
                thread.join(10000);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** A 400x300 photo (JPEG) in the app's cache folder, as a camera or gallery leaves one. */
    protected static java.io.File photo() throws java.io.IOException {
        java.io.File picture = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), System.nanoTime() + ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        return picture;
    }

    /** A gallery app on the device, which the screens' "pick a picture" intent resolves to. */
    protected static void installGallery() {
        android.content.pm.ResolveInfo gallery = new android.content.pm.ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        gallery.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
    }

    /** Runs the main looper until the condition holds, failing after the given seconds. */
    protected static void waitFor(String what, int seconds, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
