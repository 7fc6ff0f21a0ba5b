/*
 * Keeps process-wide device and app facts behind a static instance that each constructor call
 * sets, so getInstance returns null until the first Session is built and afterwards the latest
 * one. It answers density conversions, version name and device id on demand, and holds a lazily
 * built DownloadManager.
 */
package com.lanravio.alliance;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.lanravio.alliance.download.DownloadManager;

/**
 * Process-wide device and app facts: made once in FansApplaction.onCreate and reachable through
 * getInstance() afterwards.
 */
public class Session {
    private static Session instance;

    private final Context context;
    private DisplayMetrics displayMetrics;
    private DownloadManager downloadManager;

    public Session(Context context) {
        // Prefers the application context, so the static instance does not keep an Activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        instance = this;
    }

    public static Session getInstance() {
        return instance;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 3 dp at density 1.5 gives 4.5 +
     * 0.5 = 5.0, so 5 px.
     */
    public int dip2px(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /** versionName of the installed app, sent in every request header. */
    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Callers get null when the package lookup fails and must handle it.
            return null;
        }
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Null until the first activity sets it. */
    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    /**
     * Synchronized, so callers racing on the first call still share one DownloadManager.
     */
    public synchronized DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = new DownloadManager(context);
        }
        return downloadManager;
    }
}
