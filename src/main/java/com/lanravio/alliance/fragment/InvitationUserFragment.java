/*
 * Lets the user share an invitation text that carries his user id, either through ShareSDK
 * platforms or by copying it to the clipboard. onInflateView initialises ShareSDK, shows the id,
 * and starts a thread that writes the share image to sdPath. shared() joins that thread before it
 * hands the path and the text to ShareUtils. Platform callbacks turn each outcome into a Message
 * whose arg1 is 1 for success, 2 for error and 3 for cancel. UIHandler delivers these to
 * handleMessage, which shows a toast for each.
 */
package com.lanravio.alliance.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanravio.alliance.R;
import com.lanravio.alliance.shared.ShareUtils;
import com.lanravio.alliance.util.FileDiskAllocator;
import com.lanravio.alliance.util.IoUtil;
import com.lanravio.alliance.util.ToastMaster;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/**
 * 邀请好友
 * 
 */

public class InvitationUserFragment extends BaseFragment implements
		View.OnClickListener, Handler.Callback {

	/**
	 * Set in onInflateView; it is both the invitation code shown on screen and the id placed in
	 * every share and copied text.
	 */
	private String userId;
	private String sdPath;
	/**
	 * Null until onInflateView has run; shared() waits on it before sharing.
	 */
	private Thread writeThread;

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		// Initialised here, before any share button can be pressed.
		ShareSDK.initSDK(getActivity());
		contentView.findViewById(R.id.invi_pyq_tv).setOnClickListener(this);
		contentView.findViewById(R.id.invi_qqzone_tv).setOnClickListener(this);
		contentView.findViewById(R.id.invi_wechat_tv).setOnClickListener(this);
		contentView.findViewById(R.id.invi_qq_tv).setOnClickListener(this);
		contentView.findViewById(R.id.invi_sina_tv).setOnClickListener(this);

		contentView.findViewById(R.id.invi_copylink_tv).setOnClickListener(
				this);

		TextView invitationTv = (TextView) contentView
				.findViewById(R.id.invitation_user_code);
		userId = getUser().getId();
		invitationTv.setText(userId);
		// The share image is written on a background thread so disk work stays off the UI thread.
		// shared() waits for that thread to finish before passing this path.
		sdPath = FileDiskAllocator.CreatAllDirPath(getActivity())
				.getAbsolutePath() + "/share_img1.jpg";
		// Captured so the thread uses the activity present at inflate time, not whatever
		// getActivity returns later.
		final Activity activity = getActivity();
		writeThread = new Thread() {
			@Override
			public void run() {
				IoUtil.SharewriteToSD(sdPath, activity);
			}
		};
		writeThread.start();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRefreshData() {
		super.onRefreshData();
	};

	@Override
	protected void onPreInflate(LayoutInflater inflater,
			ViewGroup inflaterContainer, Bundle savedInstanceState) {
		super.onPreInflate(inflater, inflaterContainer, savedInstanceState);
	};

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setLeftActionItem(R.drawable.appback);
		setTitle(getString(R.string.set_invite_friend));
	}

	@Override
	protected int getContentViewId() {
		return R.layout.invitation_user;
	}

	@Override
	public void onClick(View v) {
		// Each share button passes its platform's name to shared(); copy-link instead builds the
		// same prefix, user id and suffix text that shared() sends and puts it on the clipboard.
		switch (v.getId()) {
		case R.id.invi_sina_tv:
			shared(SinaWeibo.NAME);
			break;
		case R.id.invi_qqzone_tv:
			shared(QZone.NAME);
			break;
		case R.id.invi_pyq_tv:
			shared(WechatMoments.NAME);
			break;
		case R.id.invi_qq_tv:
			shared(QQ.NAME);
			break;
		case R.id.invi_wechat_tv:
			shared(Wechat.NAME);
			break;
		case R.id.invi_copylink_tv:
			ToastMaster.popToast(getActivity(), "文本已复制");
			String shareContent = getString(R.string.share_invitation_f)
					+ userId + getString(R.string.share_invitation_e);
			// This is the older android.text.ClipboardManager, whose setText replaces the
			// clipboard contents with plain text.
			ClipboardManager cmb = (ClipboardManager) getActivity()
					.getSystemService(getActivity().CLIPBOARD_SERVICE);
			cmb.setText(shareContent);
			break;
		default:
			break;
		}
	}

	private void shared(String name) {
		// join blocks the calling thread, here the UI thread, until the image write has finished;
		// once the thread has ended it returns at once.
		if (writeThread != null) {
			try {
				writeThread.join();
			} catch (InterruptedException e) {
				// On interrupt the flag is restored and sharing goes ahead without waiting any
				// longer.
				Thread.currentThread().interrupt();
			}
		}

		String shareContent = getString(R.string.share_invitation_f) + userId
				+ getString(R.string.share_invitation_e);
		ShareUtils.showShare(getActivity(), true, name, null, 1, sdPath,
				shareContent);

	}

	/**
	 * Success callback: arg1 is 1 and the result map travels as obj; UIHandler passes the message
	 * to handleMessage with this as the callback.
	 */
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {

		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = res;
		UIHandler.sendMessage(msg, this);
	}

	// 取消的回调
	public void onCancel(Platform plat, int action) {
		// arg1 3 marks a cancel; obj carries the platform.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	// 失败的回调
	public void onError(Platform plat, int action, Throwable throwable) {
		// arg1 2 marks an error; the throwable is only printed and is not put in the message.
		throwable.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The codes match those set by onComplete, onError and onCancel; any other code does
		// nothing. Returning false lets the handler's own handleMessage run as well.
		switch (msg.arg1) {
		case 1: {
			// 成功
			ToastMaster.popToast(getActivity(), getString(R.string.share_succ));
		}
			break;
		case 2: {
			// 失败
			ToastMaster.popToast(getActivity(), "失败");
		}
			break;
		case 3: {
			// 取消
			ToastMaster.popToast(getActivity(), "取消");
		}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
