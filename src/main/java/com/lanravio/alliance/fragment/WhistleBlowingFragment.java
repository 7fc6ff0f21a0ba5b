/*
 * Lets the user report another user. The reported user's id and nickname come from the arguments,
 * and the right action item sends the text. The reporter's and reported user's names and ids are
 * joined with the reason into one string, which goes out as "fans050" feedback. A five-second
 * throttle blocks repeated sends, and an empty reason only shows a toast.
 */
package com.lanravio.alliance.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.FeedBack;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.ViewUtils;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class WhistleBlowingFragment extends NetworkFragment {
    private EditText contentEt;
    /**
     * Time in milliseconds of the last tap checked by isFastClickBtn; it starts at 0, so the first
     * tap is never counted as fast.
     */
    private long lastClickTime;
    private String userId;
    private String nickName;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_whistle_blowing;
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("userid");
            // The reported user's nickname comes from the "baseParameter" argument.
            nickName = bundle.getString("baseParameter");
        }
        contentEt = (EditText) contentView.findViewById(R.id.whistle_blowing_content);
        // The field is made focusable and focused before the keyboard is forced open, so typed
        // text goes into it.
        contentEt.setFocusable(true);
        contentEt.setFocusableInTouchMode(true);
        contentEt.requestFocus();

        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(contentEt, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        setTitle(getString(R.string.whistle_blowing));
        setRightActionItem(R.drawable.title_save);
    }

    @Override
    public void onActionBarItemClick(View item, int position) {
        if (position == 0) {
            if (isFastClickBtn()) {
                ToastMaster.popToast(getActivity(), "亲，你的操作太频繁了，先休息一下吧");
                return;
            }
            String whistleBlowing = contentEt.getText().toString();
            if (!TextUtils.isEmpty(whistleBlowing)) {
                FeedBack param = new FeedBack();
                // Joins the reporter's nickname and id, the reported nickname and id, and the
                // reason into one content string.
                param.setContent("举报人:" + getUser().getNickname() + ",ID:" + getUser().getId() + ";被举报人:" + nickName + "ID:" + userId + ",举报理由:" + whistleBlowing);
                FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans050", getUser().getId()), param);
                asynRequest(apiRequest);
                ViewUtils.hideSoftInputFromWindow(getActivity(), contentEt);
            } else {
                ToastMaster.popToast(getActivity(), "亲，举报理由不能为空哦");
            }

        }
        // Hides the keyboard before the base class handles position -1.
        if (position == -1) {
            ViewUtils.hideSoftInputFromWindow(getActivity(), contentEt);
        }
        // Runs after the local handling for every position, including a throttled tap that has
        // already returned early.
        super.onActionBarItemClick(item, position);
    }

    /**
     * 是否频繁点击
     */
    private boolean isFastClickBtn() {
        boolean isFastDoubleClick = false;// 默认不是频繁点击
        long cur = System.currentTimeMillis();
        long timeD = cur - lastClickTime;
        // Each tap updates lastClickTime, even a rejected one. For example, taps at 10000, 13000
        // and 17000 ms are 3000 and 4000 ms apart, so the second and third are both blocked. A gap
        // of 0 or less is never counted as fast.
        if (timeD > 0 && timeD <= 5000L) {
            isFastDoubleClick = true;
            lastClickTime = cur;
        } else {
            lastClickTime = cur;
        }
        return isFastDoubleClick;
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
        super.doStuffWithResult(request, result);
        // Only the report request shows a success toast; the screen stays open.
        if ("fans050".equals(request.getMethod())) {
            ToastMaster.popToast(getActivity(), "举报成功！");
        }
    }
}
