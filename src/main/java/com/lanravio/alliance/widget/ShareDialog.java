/*
 * Shows a share dialog with four platform buttons for Sina Weibo, WeChat Moments, QZone and QQ. A
 * click shares to the matching platform, dismisses the dialog and passes an item id to any item
 * click listener. Sharing is posted to a Handler. It first writes a share image into the app
 * directory, then calls ShareUtils.showShare for the default type or showHdShare for the HD type
 * with the stored title, content, link and image URL.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanravio.alliance.R;
import com.lanravio.alliance.shared.ShareUtils;
import com.lanravio.alliance.util.FileDiskAllocator;
import com.lanravio.alliance.util.IoUtil;

public class ShareDialog extends CustomDialog implements View.OnClickListener {

    private Button sinaWeiboBtn;
    private Button friendsCircleBtn;
    private Button QQZONEBtn;
    private Button QQBtn;
    private Context mContext;
    /**
     * Stays null unless the view-taking constructor is used. It is passed on to ShareUtils in both
     * share paths.
     */
    private View captureView = null;
    private String title;
    private String nr;
    private String url;
    private String ImgUrl;
    public static final int DEFSHARED = 0;
    public static final int HDSHARED = 1;
    /**
     * Starts at DEFSHARED, so only the first constructor can select HD sharing.
     */
    private int shareType = DEFSHARED;
    public static final int MEETBY = 0;

    public ShareDialog(Context context, int type, String title, String nr,
                       String url, String imgurl) {
        super(context, R.style.CustomDialog);
        mContext = context;
        shareType = type;
        this.title = title;
        this.nr = nr;
        this.url = url;
        this.ImgUrl = imgurl;
        init();
    }

    public ShareDialog(Context context, View v, String title) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.captureView = v;
        this.title = title;
        init();
    }

    public ShareDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        init();
    }

    /**
     * Looks the four buttons up in the dialog's content after the superclass constructor has run,
     * then routes all of their clicks to onClick.
     */
    public void init() {
        sinaWeiboBtn = (Button) findViewById(R.id.btn_shared_sina_weibo);
        QQZONEBtn = (Button) findViewById(R.id.btn_shared_qqzone);
        friendsCircleBtn = (Button) findViewById(R.id.btn_shared_pyq);
        QQBtn = (Button) findViewById(R.id.btn_shared_qq);

        sinaWeiboBtn.setOnClickListener(this);
        friendsCircleBtn.setOnClickListener(this);
        QQZONEBtn.setOnClickListener(this);
        QQBtn.setOnClickListener(this);

    }

    @Override
    protected int getCotentViewId() {
        return R.layout.share_layout;
    }

    @Override
    public void onClick(View v) {
        // Stays -1 when the clicked view matches none of the buttons. The listener is still called
        // in that case.
        int itemId = -1;
        if (v.getId() == sinaWeiboBtn.getId()) {
            itemId = 1;
            shared(SinaWeibo.NAME);
            dismiss();
        } else if (v.getId() == friendsCircleBtn.getId()) {
            itemId = 3;
            shared(WechatMoments.NAME);
            dismiss();
        } else if (v.getId() == QQZONEBtn.getId()) {
            itemId = 5;
            shared(QZone.NAME);
            dismiss();
        } else if (v.getId() == QQBtn.getId()) {
            itemId = 2;
            shared(QQ.NAME);
            dismiss();
        }
        if (getOnItemClickListner() != null) {
            getOnItemClickListner().onItemClick(itemId);
        }
    }

    /**
     * The Handler is bound to the calling thread's looper, so the share work runs after the click
     * handler returns and not inside it.
     */
    private void shared(final String platform) {
        final Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Writes the share image to share_img1.jpg in the allocated directory on every
                // share, replacing the previous one.
                String shareImgFilePath = FileDiskAllocator.CreatAllDirPath(mContext).getAbsolutePath() + "/share_img1.jpg";
                IoUtil.SharewriteToSD(shareImgFilePath, mContext);
                String tempTitle = null;
                // In the default type the given title is used. In any other type the share_content
                // string is used instead, although only the default path reads tempTitle.
                if (ShareDialog.this.shareType == 0) {
                    tempTitle = ShareDialog.this.title;
                } else {
                    tempTitle = getContext().getString(R.string.share_content);
                }
                if (ShareDialog.this.shareType == 0) {
                    ShareUtils.showShare(mContext, true, platform, captureView,
                            1, shareImgFilePath, tempTitle);
                } else {
                    // The HD path passes the raw title with nr, url and ImgUrl, and does not use
                    // tempTitle.
                    ShareUtils.showHdShare(mContext, true, platform,
                            captureView, title, nr, url, ImgUrl,
                            shareImgFilePath);
                }
            }
        });

    }
}
