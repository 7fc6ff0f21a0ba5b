/*
 * An Android screen that shows one web page in a WebView, configured from Intent extras that
 * launch() writes: page address, title, share text, image address, share type and a flag for
 * appending the user id. onCreate starts the share library, reads the extras and calls
 * initWebView, which configures the WebView and starts the first load. The isLoading and
 * isLoadError flags are shared by the refresh button listener and the WebViewClient callbacks, and
 * they decide whether the ViewAnimator shows the page or the error prompt. The action bar item at
 * position 0 opens a ShareDialog chosen by type, and the back key walks WebView history before
 * leaving the screen.
 */
package com.lanravio.alliance.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import cn.sharesdk.framework.ShareSDK;

import com.lanravio.alliance.R;
import com.lanravio.alliance.widget.ShareDialog;

@SuppressLint("NewApi")
public class FansBrowserActivity extends ActionBarActivity implements View.OnTouchListener {

	private WebView webview;
	private ViewAnimator mViewAnimator;
	private TextView mPromptView;
	private ProgressBar mProgressBar;
	private String url;
	private String urlName;
	private String shareNrS;
	private String imgUrl;
	private Button mRefreshButton;
	private NativeChromeClient chromeClient;
	/**
	 * Set by onReceivedError and cleared only when the refresh button starts a reload;
	 * onPageFinished reads it to choose which ViewAnimator child to show.
	 */
	private boolean isLoadError = false;
	/**
	 * Set true when a load starts and set false only in onReceivedError; the refresh listener
	 * ignores taps while it is true.
	 */
	private boolean isLoading = false;
	private int type = 0;
	public static final int COMMON = 0, GAME = 1;
	/**
	 * Intent extra keys written by launch() and read in onCreate, so a renamed key must change on
	 * both sides.
	 */
	private static final String webUrl = "weburl", shareNr = "sharenr", webName = "webname", acUrl = "acurl", share_type = "type", isfansurl = "isfans_url";
	private boolean isFansUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_browser);
		url = getIntent().getStringExtra(webUrl);
		shareNrS = getIntent().getStringExtra(shareNr);
		urlName = getIntent().getStringExtra(webName);
		imgUrl = getIntent().getStringExtra(acUrl);
		// A missing flag counts as true, so the user id is appended by default; a missing type
		// falls back to COMMON.
		isFansUrl = getIntent().getBooleanExtra(isfansurl, true);
		type = getIntent().getIntExtra(share_type, COMMON);
		initWebView();
	}

	private View.OnClickListener onCirclButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isLoading) {
				isLoadError = false;
				isLoading = true;
				// Resets the prompt from the error text back to the loading text before reloading
				// the current page.
				mPromptView.setText(R.string.loading);
				webview.reload();
				mProgressBar.setVisibility(View.VISIBLE);
				mRefreshButton.setVisibility(View.GONE);
			}
		}
	};

	private void initWebView() {
		setLeftActionItem(R.drawable.appback);
		setRightActionItem(R.drawable.share_pic);
		mViewAnimator = (ViewAnimator) findViewById(R.id.viewAnimator);
		mPromptView = (TextView) findViewById(R.id.net_prompt_view);
		mPromptView.setText(R.string.loading);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		mRefreshButton = (Button) findViewById(R.id.circularButton);
		mRefreshButton.setOnClickListener(onCirclButton);
		webview = (WebView) findViewById(R.id.webview);
		webview.setOnTouchListener(this);
		WebSettings webSettings = webview.getSettings();
		if (webSettings != null) {
			// The later setCacheMode(LOAD_DEFAULT) call overrides this one, so LOAD_DEFAULT is the
			// mode in effect.
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setSaveFormData(false);
			webSettings.setSavePassword(false);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(false);
			// setPluginState is only called on API level 8 or higher.
			if (android.os.Build.VERSION.SDK_INT >= 8) {
				webSettings.setPluginState(WebSettings.PluginState.ON);
			}
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSavePassword(false);
		}

		if (chromeClient == null) {
			chromeClient = new NativeChromeClient();
		}
		webview.setWebViewClient(webviewClient);
		webview.setWebChromeClient(chromeClient);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		setTitle(urlName);
		// getUser_2() must return a user here, because getId() is called on the result without a
		// null check.
		String userId = getUser_2().getId();
		String tempUrl = null;
		if (isFansUrl) {
			tempUrl = url + "&user_id=" + userId;
		} else {
			tempUrl = url;
		}
		webview.loadUrl(tempUrl);
		webview.requestFocus();
		webview.setFocusableInTouchMode(true);
		// Marks the first load as running, so the refresh button stays hidden until an error shows
		// it.
		isLoading = true;
		mProgressBar.setVisibility(View.VISIBLE);
		mRefreshButton.setVisibility(View.GONE);
	}

	@Override
	protected void onActionBarItemClick(View view, int position) {
		super.onActionBarItemClick(view, position);
		switch (position) {
		case 0:
			// GAME shares send only a fixed title, which changes for one specific address; any
			// other type shares the name, share text, address and image.
			if (type == GAME) {

				String title = "我在fans部落玩亲亲EXO，跟我来一起玩吧";
				if (url.equals("http://static.games.example/static/fansclub/anni/index.html")) {
					title = "我在fans部落玩亲亲偶像，跟我来一起玩吧";
				}
				ShareDialog dialog = new ShareDialog(this, null, title);
				dialog.show();
			} else {
				ShareDialog shareDialog = new ShareDialog(this, 1, urlName, shareNrS, url, imgUrl);
				shareDialog.show();
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false leaves the event unconsumed, so the WebView still scrolls and handles
		// taps as usual.
		return false;
	}

	private WebViewClient webviewClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// The error flag stays set through the onPageFinished call that follows a failed load,
			// so the error child stays on screen.
			if (isLoadError) {
				mViewAnimator.setDisplayedChild(1);
			} else {
				mViewAnimator.setDisplayedChild(0);
			}
			mProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			isLoadError = true;
			isLoading = false;
			// Switches to the error child and shows the refresh button; the refresh listener
			// accepts taps again because isLoading is now false.
			mViewAnimator.setDisplayedChild(1);
			mProgressBar.setVisibility(View.GONE);
			mRefreshButton.setVisibility(View.VISIBLE);
			mPromptView.setText(R.string.net_un_link);
		}

		@TargetApi(Build.VERSION_CODES.FROYO)
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

			if (handler != null) {
				// Cancelling stops the load of a page with an SSL error instead of going on with
				// it.
				handler.cancel();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading a null, empty or blank address. Any
			// other address goes to shouldOverrideUrl, which returns false so the WebView loads it
			// itself.
			if (url == null || "".equals(url) || "about:blank;".equals(url) || "about:blank".equals(url)) {
				return true;
			}
			return shouldOverrideUrl(view, url);
		}

		protected boolean shouldOverrideUrl(WebView webview, String url) {
			return false;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

			// Null means the WebView fetches the resource itself.
			return null;
		}
	};

	public class NativeChromeClient extends WebChromeClient {
		private View customView;
		private CustomViewCallback customViewCallback;
		private boolean isVideoPlaying;

		public NativeChromeClient() {
			super();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {

		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

			// Only one custom view is held at a time; a second request is answered at once as
			// hidden.
			if (customView != null) {
				callback.onCustomViewHidden();
			} else {
				customView = view;
				customViewCallback = callback;
			}
		}

		@Override
		public void onHideCustomView() {

			// Hides the held view, clears it and tells the page through its callback, so the next
			// onShowCustomView is accepted.
			if (customView != null) {
				customView.setVisibility(View.GONE);
				customView = null;
				customViewCallback.onCustomViewHidden();
				customViewCallback = null;
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// The dialog cannot be dismissed without a choice, so the callback is always invoked;
			// the false third argument means the answer is not kept for later requests.
			new AlertDialog.Builder(FansBrowserActivity.this)
					.setMessage(origin + " 请求获取您的位置信息")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, true, false);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					})
					.setCancelable(false)
					.show();
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

		}

		/**
		 * Both shorter and longer overloads forward to the two-argument form, which does not use
		 * the callback.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			openFileChooser(uploadMsg, acceptType);
		}

		public boolean isVideoPlaying() {
			return isVideoPlaying;
		}
	}

	/**
	 * Uses type 0 (COMMON) and true for isFansUrl, so the user id is appended to the address.
	 */
	public static void launch(Context mContext, String url, String name, String hdShareNr, String acurl) {
		launch(mContext, url, name, hdShareNr, acurl, 0, true);
	}

	public static void launch(Context mContext, String url, String name, String hdShareNr, String acurl, int type, boolean isFansUrl) {
		Intent intent = new Intent(mContext, FansBrowserActivity.class);
		intent.putExtra(webUrl, url);
		intent.putExtra(webName, name);
		intent.putExtra(shareNr, hdShareNr);
		intent.putExtra(acUrl, acurl);
		intent.putExtra(share_type, type);
		intent.putExtra(isfansurl, isFansUrl);
		mContext.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while the WebView has history; only then does the default
		// key handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with ShareSDK.initSDK in onCreate.
		ShareSDK.stopSDK(this);
	}
}
