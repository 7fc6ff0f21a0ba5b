/*
 * Base class for the app's fragment activities. onCreate fixes a translucent, untitled, portrait
 * window and records the display metrics in the application's shared session; the screen-size
 * getters read those stored metrics. After each setContentView, onContentChanged sets the title
 * from the subclass's NavigationConfig annotation. onResume and onPause report to Umeng analytics,
 * and onClick is an empty hook for subclasses to override.
 */
package com.lanravio.alliance.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.Session;
import com.lanravio.alliance.User;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.util.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 类说明：activity基类
 * 
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    private Session session;
    private FansApplaction applicationContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("onCreate:" + this.getClass().getSimpleName());
        // requestWindowFeature must run before any content is set, so subclasses have to call
        // super.onCreate before their setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.applicationContext = FansApplaction.getInstance();
        this.session = this.applicationContext.getSession();

        // The metrics are measured once per session, by the first activity created, and every
        // later activity reuses them.
        if (this.session.getDisplayMetrics() == null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            this.session.setDisplayMetrics(dm);
        }
    }

    /**
     * 检查网络连接
     * 
     * @return true if network is available
     */
    public final boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // This runs whenever content is set, so the annotation title replaces any title set before
        // setContentView; a later setTitle still takes effect.
        initNavigation();
    }

    /**
     * 初始化导航条，支持更新标题
     */
    private void initNavigation() {

        final NavigationConfig navigationConfig = getClass().getAnnotation(NavigationConfig.class);
        if (navigationConfig != null) {
            // A resId other than -1 takes precedence, and value is used only when resId is -1.
            // With no annotation, the title is left unchanged.
            if (navigationConfig.resId() != -1) {
                setTitle(navigationConfig.resId());
            } else if (navigationConfig.value() != null) {
                setTitle(navigationConfig.value());
            }

        }
    }

    public User getUser_2() {
        return FansApplaction.getInstance().getUser_2();
    }

    /**
     * 获取会话对象
     * 
     * @return
     */
    public final Session getSession() {
        return this.session;
    }

    /**
     * Click listener, override for implementations
     */
    @Override
    public void onClick(View v) {
    }

    public int getScreenWidth() {
        // Reads the metrics cached in the session, so the size is the one measured when they were
        // first recorded.
        return this.session.getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return this.session.getDisplayMetrics().heightPixels;
    }

    public void logI(Object msg) {
        Logger.i(this.getClass(), String.valueOf(msg));
    }

    public void logE(Object msg) {
        Logger.e(this.getClass(), String.valueOf(msg));
    }

    /**
     * Any exception thrown while handling back is printed and not rethrown.
     */
    protected void back() {
        try {
            onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getContentViewHeight() {
        // Looks the view up by id in the window; View.getHeight returns 0 until the view has been
        // laid out.
        View contentView = this.getWindow().findViewById(
                R.id.gd_action_bar_content_view);
        return contentView.getHeight();
    }

}
