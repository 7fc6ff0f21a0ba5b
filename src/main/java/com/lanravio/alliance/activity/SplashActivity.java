/*
 * Shows the splash screen, starts the XMPP service, hides the action bar and initializes ShareSDK.
 * It then routes the user after a 2-second delay: to the guide on first launch, to home if the
 * stored user exists with completed info, to registration if the user exists without it, and to
 * login if there is no user. Routing goes through delayed Handler messages. The isExist flag, set
 * in onDestroy, makes the handler ignore messages that arrive after the screen is gone. Every
 * launch path finishes the splash so Back does not return to it.
 */
package com.lanravio.alliance.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.db.UserHabitsStorage;
import com.umeng.analytics.MobclickAgent;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

/**
 * 启动加载页面
 *
 */
public class SplashActivity extends NetworkActivity {


    /**
     * Message codes for the handler; GO_MAIN leads to LoginActivity and GO_HOME leads to
     * HomePageActivity.
     */
    private static final int GO_REGISTER = 0x00;
    private static final int GO_MAIN = 0x3E8;
    private static final int GO_GUIDE = 0x3E9;
    private static final int GO_HOME = 0x3ea;
    private static final long SPLASH_DELAY_MILLIS = 2000;

    private boolean isExist; //确保不要在handler发送消息前页面已经被销毁

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Delayed messages stay queued after the activity is destroyed, so this check stops
            // them from launching a screen.
            if (!isExist) {
                switch (msg.what) {
                    case GO_REGISTER:
                        launchRegisterActivity();
                        break;

                    case GO_MAIN:
                        launchLoginActivity();
                        break;
                    case GO_GUIDE:
                        launchGuideActivity();
                        break;
                    case GO_HOME:
                        launchHomeActivity();
                        break;
                }
                super.handleMessage(msg);
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //开始service
        FansApplaction.getInstance().startXmppService();
        //隐藏标题栏
        getSupportedActionBar().setVisibility(View.GONE);
        //初始化分享sdk
        ShareSDK.initSDK(this);
        // The flag is cleared before init() queues the first delayed message.
        isExist = false;
        init();

        //集成umengSDK
        // MobclickAgent.updateOnlineConfig(this); 统计 SDK 6.0.1 已不含在线参数（本应用也不读取在线参数）

    }

    private void init() {
        UserHabitsStorage storage = new UserHabitsStorage(this);
        // A true value for "first_start" means first launch, which goes to the guide; any other
        // value means routing by the stored user.
        boolean isFirstIn = storage.getTrueBoolean("first_start");
        if (!isFirstIn) { //不是第一次进入应用
            if (getUser_2().exist()) {
                if (getUser_2().getIsPerfectInfo() == 1) { //已完善资料
                    mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
                } else {
                    mHandler.sendEmptyMessageDelayed(GO_REGISTER, SPLASH_DELAY_MILLIS);
                }
            } else {
                mHandler.sendEmptyMessageDelayed(GO_MAIN, SPLASH_DELAY_MILLIS);
            }
        } else { //是第一次进入应用
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
        }
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
        super.doStuffWithResult(request, result);
        // Each network result runs init() again, which queues another delayed routing message.
        init();
    }

    /**
     * 进入主页面
     */
    private void launchHomeActivity() {
        HomePageActivity.launch(SplashActivity.this);
        finish();
    }

    private void launchLoginActivity() {
        LoginActivity.launcher(SplashActivity.this);
        finish();
    }

    private void launchRegisterActivity() {
        RegisterActivity.launch(this,getUser_2());
        finish();
    }

    private void launchGuideActivity() {
        GuideActivity.launcher(SplashActivity.this);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after destruction so that any routing message still queued is ignored.
        this.isExist = true;
    }
}
