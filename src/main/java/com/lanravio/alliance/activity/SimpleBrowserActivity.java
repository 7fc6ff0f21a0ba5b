/*
 * Loads the URL from the "url" extra into a JavaScript-enabled WebView, titled with the "title"
 * extra; launch builds that intent. A ViewAnimator switches between the page (child 0) and a
 * prompt view with a refresh button (child 1). The WebViewClient callbacks and the refresh button
 * coordinate through the isLoadError and isLoading flags. The Back key steps through the WebView's
 * history before it closes the screen.
 */
package com.lanravio.alliance.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.lanravio.alliance.R;
import com.umeng.analytics.MobclickAgent;

/**
 * <p/>
 * 通用的Webview浏览器
 */
public class SimpleBrowserActivity extends ActionBarActivity {

    private WebView mWebview;
    private ProgressBar mProgressBar;
    private ViewAnimator mViewAnimator;
    private Button mRefreshButton;
    private TextView mPromptView;

    /**
     * onReceivedError sets isLoadError, and onPageFinished reads it to choose the view to show.
     * isLoading is cleared only by onReceivedError, so the refresh button works only after a
     * failed load.
     */
    private boolean isLoadError = false;
    private boolean isLoading = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        initUI();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initUI() {
        String title = getIntent().getStringExtra("title");
        setTitle(title);

        setLeftActionItem(R.drawable.appback);

        mViewAnimator = (ViewAnimator) findViewById(R.id.viewAnimator);
        mPromptView = (TextView) findViewById(R.id.net_prompt_view);
        mPromptView.setText(R.string.loading);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mRefreshButton = (Button) findViewById(R.id.circularButton);
        mRefreshButton.setOnClickListener(onCirclButton);
        mWebview = (WebView) findViewById(R.id.webview);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setWebViewClient(mWebViewClient);
        String url = getIntent().getStringExtra("url");
        mWebview.loadUrl(url);
        // The flag is set so that a refresh tap during the first load does nothing.
        isLoading = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause so the Umeng analytics SDK can record time spent on
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private View.OnClickListener onBack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SimpleBrowserActivity.this.finish();
        }
    };


    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished also fires after a failed load, so this check keeps the error view
            // showing instead of switching back to the page.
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
            // On a failed load, the prompt view shows the no-network message and the refresh
            // button appears in place of the progress bar.
            mViewAnimator.setDisplayedChild(1);
            mProgressBar.setVisibility(View.GONE);
            mRefreshButton.setVisibility(View.VISIBLE);
            mPromptView.setText(R.string.net_un_link);
        }
    };

    private View.OnClickListener onCirclButton = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Flags are reset before reload() so that a new error can set them again; taps are
            // ignored while a load is in progress.
            if (!isLoading) {
                isLoadError = false;
                isLoading = true;
                mPromptView.setText(R.string.loading);
                mWebview.reload();
                mProgressBar.setVisibility(View.VISIBLE);
                mRefreshButton.setVisibility(View.GONE);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebview != null) {
            // The WebView is destroyed explicitly so its resources are released together with the
            // activity.
            mWebview.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first moves through the WebView's history; only when there is no page to go back to
        // does the default handling close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public static void launch(Context context, String title, String url) {
        Intent intent = new Intent(context, SimpleBrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


}
