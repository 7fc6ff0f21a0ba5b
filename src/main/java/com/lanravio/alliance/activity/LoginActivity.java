/*
 * Signs a user in through QQ zone or Sina Weibo using ShareSDK, then registers or logs in the
 * account on an XMPP server and sends the user either to the home page or to the registration
 * screen. A tap calls authorize, which skips the platform when a stored user already exists.
 * Otherwise the platform's user-info callback posts to register, which waits for the application's
 * XMPP client if it has not been created yet. The XMPP registration result and the nickname and
 * gender from the platform JSON fill the shared user object, which is then committed. Platform
 * callbacks notify handleMessage through UIHandler, and responses to the fans020 request store
 * photos and unions and make the same home-or-register choice.
 */
package com.lanravio.alliance.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.User;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.IncreUpdateBody;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.MyUnions;
import com.lanravio.alliance.api.response.UserHomepage;
import com.lanravio.alliance.db.DBPersistentHelper;
import com.lanravio.alliance.dialog.SimpleDialog;
import com.lanravio.alliance.util.ActivityStack;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.FansToastNotifier;
import com.lanravio.alliance.widget.LoadingDialog;
import com.lanravio.alliance.xmpp.XmppClient;
import com.lanravio.alliance.xmpp.packet.RegisterExtend;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;

@NavigationConfig("注册")
public class LoginActivity extends NetworkActivity implements
		Handler.Callback, View.OnClickListener, PlatformActionListener {
	/**
	 * Message codes that handleMessage switches on; the platform callbacks send the cancel, error
	 * and complete codes.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	/**
	 * Loaded in onCreate and reused throughout; registration fills it and commits it, and
	 * authorize checks exist() on it.
	 */
	private User user;
	private Platform platform;
	/**
	 * Raw user info from the platform, set in onComplete just before register runs;
	 * setInfoFromPlatform copies nothing while it is null.
	 */
	private JSONObject jsonObject;
	/**
	 * Created on the thread that builds the activity, so the runnable posted in onComplete runs
	 * there rather than on the callback's thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Authorization progress dialog; the auth messages and onDestroy close it, each after a null
	 * check.
	 */
	LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK must be initialised before any Platform object is created; onClick calls initSDK
		// again before each authorization.
		ShareSDK.initSDK(this);
		getSupportedActionBar().setVisibility(View.GONE);
		setContentView(R.layout.activity_login_guid);
		ActivityStack.getInstance().pushActivity(this);
		findViewById(R.id.qq_login).setOnClickListener(this);
		findViewById(R.id.xlwb_login).setOnClickListener(this);
		user = getUser_2();

		// A non-empty conflict extra shows a dialog telling the user the account was signed in
		// elsewhere.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("extra_conflicted"))) {
			final SimpleDialog simpleDialog = new SimpleDialog();
			simpleDialog.DailogTips(this, "你已下线", "你的账号已在其它地方登录").show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
		dialogDismiss();
	}

	public void onClick(View v) {
		ShareSDK.initSDK(this);
		switch (v.getId()) {
		case R.id.qq_login:
			authorize(new QZone(this));
			break;
		case R.id.xlwb_login:
			authorize(new SinaWeibo(this));
			break;
		}
	}

	private void authorize(Platform plat) {
		platform = plat;
		// A stored user skips platform authorization. With the completed-info flag at 1 it logs in
		// and opens home; otherwise it opens registration. The flag is read from a fresh getUser_2
		// call, not from the cached field.
		if (user.exist()) {
			logI("用户信息已存在，正在跳转登录操作…");
			if (getUser_2().getIsPerfectInfo() == 1) {
				lauchHomeAndLogin(user.getId());
			} else
				RegisterActivity.launch(this, user);

		}else {
		plat.setPlatformActionListener(this);
		// Weibo gets SSOSetting(true) and cookie removal on authorize; every other platform gets
		// SSOSetting(false).
		if (plat.getName().equals("SinaWeibo"))
		{
						plat.SSOSetting(true);
			ShareSDK.removeCookieOnAuthorize(true);
		} else {
			plat.SSOSetting(false);
		}
		// showUser(null) asks for the authorized account's own info, so the result arrives in
		// onComplete, onError or onCancel with ACTION_USER_INFOR.
		plat.showUser(null);
		dialog = new LoadingDialog(this, "授权中...");
		dialog.show();
	}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void onComplete(Platform platform, int action,
			final HashMap<String, Object> res) {

		// Only the user-info action continues. The platform's stored user id becomes the XMPP user
		// name, and register runs on the handler's thread.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			handler.post(new Runnable() {
				public void run() {
					jsonObject = new JSONObject(res);
					register(platform.getDb().getUserId());

				}
			});
		}
	}

	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		// An error for any action is printed; only a user-info error reaches handleMessage.
		t.printStackTrace();
	}

	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	/**
	 * Each case shows a toast or logs and closes the authorization dialog if one exists, then
	 * returns false.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOGIN: {
			String text = getString(R.string.logining, msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.if_register_needed);
			builder.setMessage(R.string.after_auth);
			builder.setPositiveButton(R.string.ok, null);
			builder.create().show();
		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
					.show();
			if (dialog != null) {
				dialog.dismiss();
			}
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT)
					.show();
			if (dialog != null)
				dialog.dismiss();

		}
			break;
		case MSG_AUTH_COMPLETE: {
			logE(R.string.auth_complete);
			if (dialog != null) {
				dialog.dismiss();
			}
		}
			break;

		}
		return false;
	}

	private void lauchHomeAndLogin(final String userName) {
		// If the XMPP client does not exist yet, login is deferred until the application reports
		// that it was created.
		if (FansApplaction.getInstance().getXmppClient() != null) {
			loginAndLaunchHome(userName);
		} else
			FansApplaction.getInstance().setOnXmppClientCreatedListener(
					new FansApplaction.XmppClientCreatedListener() {

						@Override
						public void onXmppClientCreated(
								XmppClient xmppClient) {
							loginAndLaunchHome(userName);

						}
					});

	}

	private void loginAndLaunchHome(final String userName) {
		FansApplaction.getInstance().getXmppClient()
				.login(userName, "888888", null);
		HomePageActivity.launch(LoginActivity.this);
		// Finishing the stacked activities after starting home stops back navigation from
		// returning to this screen.
		ActivityStack.getInstance().popAndFinishAll();
	}

	@Override
	protected void back() {
		// The activity stack is cleared before leaving so that no stacked activities remain
		// referenced.
		ActivityStack.getInstance().clear();
		super.back();
	}

	@Override
	public void onBackPressed() {
		ActivityStack.getInstance().clear();
		super.onBackPressed();
	}

	private void register(final String userName) {
		// Created here and passed down so either XMPP callback can dismiss it.
		final LoadingDialog loadingDialog = new LoadingDialog(this, "正在登录...");
		loadingDialog.show();
		if (FansApplaction.getInstance().getXmppClient() != null) {
			registerFromXmpp(userName, loadingDialog);
		} else
			FansApplaction.getInstance().setOnXmppClientCreatedListener(
					new FansApplaction.XmppClientCreatedListener() {

						@Override
						public void onXmppClientCreated(
								XmppClient xmppClient) {
							registerFromXmpp(userName, loadingDialog);
						}
					});
	}

	private void registerFromXmpp(final String userName,
			final LoadingDialog loadingDialog) {
		FansApplaction.getInstance().getXmppClient()
				.register(userName, "888888", new XmppClient.XmppTaskHandler<Packet>() {

					@Override
					public void onTaskSuccessed(Packet result) {

						// The result is cast without a check; any packet that is not a
						// RegisterExtend throws ClassCastException.
						RegisterExtend registerExtend = (RegisterExtend) result;

						String fansUsername = registerExtend.getUsername();
						String unionId = registerExtend.getUnion_id();

						user.setId(fansUsername);
						if (!TextUtils.isEmpty(unionId)) {
							user.setUnionId(unionId);
						}
						
						// The completion flag becomes 1 when the server reports complete info and
						// 0 otherwise.
						user.setIsPerfectInfo(registerExtend.isComplate() ? 1
								: 0);
						// Platform details are merged before commit so they are saved with the
						// server id.
						setInfoFromPlatform();
						user.commit();
						// On a conflict result, a complete account goes home and an incomplete one
						// to registration; a new registration always goes to registration.
						if (registerExtend.isConflict()) {
							loadingDialog.dismiss();
							if(registerExtend.isComplate())
								lauchHomeAndLogin(user.getId());
							else
								RegisterActivity.launch(LoginActivity.this, user);
						} else {
							logI("注册成功开始解析");
							loadingDialog.dismiss();
							RegisterActivity.launch(LoginActivity.this, user);
						}

					}

					@Override
					public void onTaskFailed(Exception e) {
						e.printStackTrace();
						loadingDialog.dismiss();

					}
				});
	}

	private void setInfoFromPlatform() {
		// Gender mapping: QZone "女" gives 0 and any other value gives 1; Weibo "m" gives 1 and any
		// other value, such as "f", gives 0. A missing key throws before the setters, so none of
		// the three fields change.
		if (jsonObject != null) {
			try {
				String nickname = "";
				int gender = 0;
				String platformname = platform.getName();
				if (platformname.equals("QZone")) {
					nickname = jsonObject.getString("nickname");
					if (jsonObject.getString("gender").equals("女")) {
						gender = 0;
					} else {
						gender = 1;
					}
				} else if (platformname.equals("SinaWeibo")) {
					nickname = jsonObject.getString("name");
					if (jsonObject.getString("gender").equals("m")) {
						gender = 1;
					} else {
						gender = 0;
					}
				}

				user.setGender(String.valueOf(gender));
				user.setNickname(nickname);
				// Login type is 1 for QZone and 2 for any other platform.
				user.setLoginType(platformname.equals("QZone") ? 1 : 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void startRegisterActivity(String nickname, int gender,
			String platformname, String userName) {
		// The four values are passed as intent extras under fixed keys for RegisterActivity to
		// read.
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("nickName", nickname);
		intent.putExtra("gender", gender);
		intent.putExtra("platformname", platformname);
		intent.putExtra("userId", userName);
		startActivity(intent);
	}

	// 获取个人首页信息
	private void requestUserInfo(String userName) {
		// Builds an incremental-update request from the user id and the stored last update time,
		// sent as method fans020.
		IncreUpdateBody request = new IncreUpdateBody();
		request.setUser_id(userName);
		request.setLast_update_time(String.valueOf(getUser_2().getLastTime()));
		FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(
				"fans020", userName), request);
		asynRequest(false, apiRequest);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doStuffWithResult(ApiRequest apiRequest, ApiResponse<?> results) {
		super.doStuffWithResult(apiRequest, results);
		// Only fans020 responses are handled, and only while the activity is not finishing.
		if (!isFinishing() && apiRequest.getMethod().equals("fans020")) {
			UserHomepage userHomepage = ((ApiResponse<UserHomepage>) results)
					.getData();
			user.saveFrom(userHomepage);
			DBPersistentHelper persHelper = new DBPersistentHelper(this);

			// Photos are written only when the list is non-empty; size() is called on it without a
			// null check.
			if (userHomepage.getPhotos().size() > 0)
				persHelper.insertOrDelect(userHomepage.getPhotos());
			List<MyUnions> myUnions = userHomepage.getMyunion();
			if (myUnions != null && myUnions.size() > 0) {
				int length = myUnions.size();
				// Each union is converted with the current user id and inserted or updated one at
				// a time.
				for (int i = 0; i < length; i++) {
					Utils.insertOrUpdateUserUnions(myUnions.get(i)
							.covertToGDUserUnions(user.getId()));
				}
			}

			// An is_up value of 1 logs in and opens home; any other value opens registration.
			if (userHomepage.getIs_up() == 1)
				lauchHomeAndLogin(user.getId());
			else
				RegisterActivity.launch(this, user);

		}
	}

	@Override
	public void onRequestFailed(ApiRequest apiRequest, HttpError error) {
		// Only server-side errors notify the user. Error code -1 on fans020 also shows the
		// server's cause message in a dialog.
		if (error.isServerRespondedError()) {
			FansToastNotifier notifier = new FansToastNotifier(this);
			notifier.notifyUser(getString(R.string.load_faild),
					getActionBarHeight(), 0, 1);
			if (error.getErrorCode() == -1 && apiRequest.getMethod().equals("fans020")) {

				SimpleDialog simpleDialog = new SimpleDialog();
				simpleDialog.DailogTips(this,
						getString(R.string.fanssorry), error.getCauseMessage()).show();
			}
		}
	}

	/**
	 * Starts this activity from any context.
	 */
	public static void launcher(Context mContext) {
		Intent intent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * The null check covers destruction before any authorization has created a dialog.
	 */
	private void dialogDismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
