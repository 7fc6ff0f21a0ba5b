/*
 * Builds Toasts from a custom layout that has an optional icon and a message, pinned across the
 * top of the screen. The setters only store values, and create applies them to a new Toast.
 * Changes made after create do not reach a Toast already built. The static makeText factories turn
 * an icon type constant into a drawable through getIconRes.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravio.alliance.R;

public class FansToast {
	/**
	 * Icon type constants. getIconRes gives ICON_SUCCESS its own drawable, and every other value,
	 * ICON_NONE included, gets the alert icon.
	 */
	public static final int ICON_NONE = -1;//无图标
	public static final int ICON_DEFAULT = 0;// 默认
	public static final int ICON_ERROR = 1;//错误
	public static final int ICON_SUCCESS = 2;//成功
	
    private Drawable icon = null;
    private CharSequence message = null;
    private Context mContext;
    /**
     * Passed straight to Toast.setDuration, so 0 means LENGTH_SHORT.
     */
    private int mDuration = 0;
    private Resources mResources;
    private LayoutInflater mInflater;

    public FansToast(Context context) {
        mContext = context;
        mResources = context.getResources();
        mInflater = LayoutInflater.from(context);
    }

    public void setToastIcon(Drawable iconDrawable) {
        icon = iconDrawable;
    }

    public void setToastIcon(int iconDrawableResId) {
        setToastIcon(mResources.getDrawable(iconDrawableResId));
    }
    
    public void setToastMsg(CharSequence msg) {
        message = msg;
    }

    public void setToastMsg(int msgResId) {
        setToastMsg(mResources.getString(msgResId));
    }
    
    public void setDuration(int dura){
    	mDuration = dura;
    }
    
    /**
     * Example: ICON_SUCCESS gives setting_icons_correct. ICON_ERROR, ICON_DEFAULT, or an unknown
     * value such as 7, gives common_alert_icon.
     */
    public static int getIconRes(int iconType){
    	int iconRes = R.drawable.common_alert_icon;
		switch(iconType){
			case ICON_ERROR:
				break;
			case ICON_SUCCESS:
				iconRes = R.drawable.setting_icons_correct;
				break;
			default:
				break;
		}
		return iconRes;
    }

    public Toast create(int yOffset) {
        // The Toast uses the application context. The layout is inflated with the inflater taken
        // from the constructor's context.
        Toast toast = new Toast(mContext.getApplicationContext());
        View view = mInflater.inflate(R.layout.fans_toast_base, null);
        
        // With no icon set, the layout's own image stays in place.
        if (icon != null) {
            ImageView toastIcon = (ImageView) view.findViewById(R.id.toast_icon);
            toastIcon.setImageDrawable(icon);
        }else {
        	ImageView toastIcon = (ImageView) view.findViewById(R.id.toast_icon);
        }

        if (message != null) {
        	TextView toastMsg = (TextView) view.findViewById(R.id.toast_msg);
            toastMsg.setText(message);
        }
        // Spans the full width along the top edge, shifted down by yOffset pixels.
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, yOffset);
        toast.setView(view);
        toast.setDuration(mDuration);
        return toast;
    }
    
    public void show(){
    	Toast t = create(0);
        t.show();
    }

    public Toast show(int yOffset) {
    	Toast t = create(yOffset);
        t.show();
        return t;
    }
    
    /**
     * The icon argument is a type constant, not a drawable resource id.
     */
    public static FansToast makeText(Context context,int icon, CharSequence textMsg, int lengthMsg){
    	FansToast qqToast = new FansToast(context);
    	qqToast.setToastIcon(FansToast.getIconRes(icon));
    	qqToast.setToastMsg(textMsg);
    	qqToast.setDuration(lengthMsg);
		return qqToast;
    }  
    
    public static FansToast makeText(Context context,int icon,int textMsg, int lengthMsg){
    	FansToast qqToast = new FansToast(context);
    	qqToast.setToastIcon(FansToast.getIconRes(icon));
    	qqToast.setToastMsg(textMsg);
    	qqToast.setDuration(lengthMsg);
		return qqToast;
    }
    
    /**
     * These overloads use ICON_DEFAULT, which gives the alert icon.
     */
    public static FansToast makeText(Context context, CharSequence text, int duration){
    	return makeText(context, ICON_DEFAULT, text, duration);
    }
    
    public static FansToast makeText(Context context, int text, int duration){
    	return makeText(context, ICON_DEFAULT, text, duration);
    }
}
