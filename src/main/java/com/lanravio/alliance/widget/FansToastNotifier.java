/*
 * Lets callers on any thread request a toast. notifyUser packs the request into a ToastData and
 * sends it to a Handler on the main looper. On first use the handler builds a Toast through
 * FansToast, then reuses that one Toast, rewriting its text, icon and duration each time. Gravity
 * is not reset on reuse, so the offset of the first request sets the position for all later ones.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravio.alliance.R;

public class FansToastNotifier {
    /**
     * Carries one request to the handler. A non-empty msgString takes precedence over msgId.
     */
    private static class ToastData {
        int icon;
        int msgId;
        String msgString;
        int duration;
        int offset;
    }
    
	private static final int MSG_SHOW_TOAST = 1;
	Context mContext;
	Toast mToast = null;
	public FansToastNotifier(Context context){
		mContext = context;
	}
	public void notifyUser(int msgId){
		// Zero offset, short duration and icon type 0, which is ICON_DEFAULT.
		notifyUser(msgId,0,0,0);
	}
	
	public void notifyUser(int msgId, int offset){
		notifyUser(msgId,offset,0,0);
	}
	
	public void notifyUser(int msgId, int offset, int nDuration,int nIconType){
		Message msg = Message.obtain();
		msg.what = MSG_SHOW_TOAST;
		ToastData data = new ToastData();
		data.icon = nIconType;
		data.msgId = msgId;
		data.duration = nDuration;
		data.offset = offset;
		msg.obj = data;
		// The Toast is built and shown on the main thread, whichever thread called this method.
		handler.sendMessage(msg);
	}
	
    public void notifyUser(String msgStr, int offset, int nDuration,int nIconType){
        Message msg = Message.obtain();
        msg.what = MSG_SHOW_TOAST;
        ToastData data = new ToastData();
        data.icon = nIconType;
        data.msgString = msgStr;
        data.duration = nDuration;
        data.offset = offset;
        msg.obj = data;
        handler.sendMessage(msg);
    }
	
	private Handler handler = new Handler(Looper.getMainLooper()){
		   @Override
	        public void handleMessage(Message msg){
			    ToastData data = (ToastData)msg.obj;
			    //首次使用时创建toast
	            if(mToast == null){
	                // The first request decides how the shared Toast is built, including its
	                // offset.
	                if (data.msgString != null && data.msgString.length() > 0) {
	                    mToast = FansToast.makeText(mContext, data.icon,
	                            data.msgString, data.duration).create(data.offset);
	                } else {
	                    mToast = FansToast.makeText(mContext, data.icon,
	                            data.msgId, data.duration).create(data.offset);
	                }
	            } else {
	            	//设置新的toast内容
                    View view = mToast.getView();
	        		// On reuse, a non-empty string wins. Otherwise msgId must be a valid string
	        		// resource.
	        		TextView msgtext = (TextView) view.findViewById(R.id.toast_msg);
	                if (data.msgString != null && data.msgString.length() > 0) {
	                    msgtext.setText(data.msgString);
	        		} else
	                msgtext.setText(mContext.getString(data.msgId));
	                ImageView iconView = (ImageView) view.findViewById(R.id.toast_icon);
	                // Maps the type constant the same way makeText does.
	                iconView.setImageResource(FansToast.getIconRes(data.icon));
	                // data.offset is ignored on this path.
	                mToast.setDuration(data.duration);
	            }
	            //显示toast
	            mToast.show();
		    }
	};
	
	//手动提前取消toast
	public void cancelQQToast(){
		// Does nothing if no request has been handled yet.
		if(null != mToast){
			mToast.cancel();
		}
	}
}
