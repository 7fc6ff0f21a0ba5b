/*
 * Base for the app's fragments: it builds each fragment's view once and reuses it, runs subclass
 * hooks in a fixed order (onPreInflate, inflate, onInflateView, onPrepareData) on first creation
 * and onRefreshData on later ones. The view is optionally wrapped in an ActionBarHost whose left
 * item calls back(). Child fragments route startActivityForResult and changeContent through their
 * parent, which hands results back via resultChild. It also keeps Umeng page tracking paired
 * across resume and pause, sets the sliding menu's touch mode per pager page, and forwards cache
 * calls to the application.
 */
package com.lanravio.alliance.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.Session;
import com.lanravio.alliance.User;
import com.lanravio.alliance.activity.HomePageActivity;
import com.lanravio.alliance.tabpage.TabPageIndicator;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.util.NetworkUtil;
import com.lanravio.alliance.widget.ActionBar;
import com.lanravio.alliance.widget.ActionBarHost;
import com.lanravio.alliance.widget.LoadingDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment {
  /**
   * Position codes the action bar listener reports; the left one triggers back() in
   * onActionBarItemClick.
   */
  protected static final int LEFT_ITEM_POSITION = -1;
  protected static final int RIGHT_ITEM_POSITION = 0;
  /**
   * Cached root view, kept while the fragment lives so onCreateView can return it again.
   */
  private View mLayoutView;
  private boolean isCompleted = false;
  private ActionBarHost mActionBarHost;
  private FansApplaction applicationContext;
  private Session session;
  private LayoutInflater actinflater;
  private boolean actionBarSurrported = true;
  /**
   * Last selected pager page, updated by the SlidingConflict listener.
   */
  public int currentPosition=0;
  
  private int id;
  private boolean isFirstReplaced;
  
  /**
   * When true, the parent fragment must be a BaseFragment, since startActivityForResult casts it.
   */
  private boolean isChild=false;
  /**
   * Set by a child before it starts an activity through this fragment; cleared before forwarding
   * the result.
   */
  private Fragment resultChild;
  public boolean isChild() {
		return isChild;
	}

	public void setChild(boolean isChild) {
		this.isChild = isChild;
	}
@Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Cached in onCreate, which runs before onCreateView, so the hooks can use getSession and the
    // cache methods.
    applicationContext = FansApplaction.getInstance();
    session = applicationContext.getSession();
  }

  public void setActionBarSurrported(boolean actionBarSurrported) {
    this.actionBarSurrported = actionBarSurrported;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Page tracking keyed by class name; the start here pairs with the end in onPause.
    MobclickAgent.onPageStart(getClass().getName());
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(getClass().getName());
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // First call runs the full hook chain; later calls, e.g. when the fragment returns from the
    // back stack, reuse the view.
    if (mLayoutView == null) {
      onPreInflate(inflater, container, savedInstanceState);
      mLayoutView = inflate(inflater);
      onInflateView(mLayoutView);
      onPrepareData();
      isCompleted = true;
    } else {
      ViewGroup parent = (ViewGroup) mLayoutView.getParent();
      if (parent != null) {
        // A View can have only one parent, so the cached view is detached from its old container
        // before being returned.
        parent.removeView(mLayoutView);
      }
      onRefreshData();
    }
    this.actinflater = inflater;
    // A clickable root consumes touches, so taps do not reach views underneath it in the same
    // container.
    mLayoutView.setClickable(true);
    return mLayoutView;
  }

  /**
   * support-v4 hands a result to the activity's fragment at the starter's index, so a child page
   * starts through its parent, which hands the result back to it.
   */
  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    if (isChild) {
      ((BaseFragment) getParentFragment()).resultChild = this;
      getParentFragment().startActivityForResult(intent, requestCode);
    } else {
      super.startActivityForResult(intent, requestCode);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result is forwarded to the waiting child regardless of request code, and only once
    // because the field is cleared first.
    if (resultChild != null) {
      Fragment child = resultChild;
      resultChild = null;
      child.onActivityResult(requestCode, resultCode, data);
    }
  }

  protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

  }

  private View inflate(LayoutInflater inflater) {
    View view;
    // With the action bar, the layout is inflated into the host's content frame; otherwise it is
    // inflated with no parent and returned as the root.
    if (actionBarSurrported) {
      ActionBarHost host = new ActionBarHost(getActivity());
      view = host;
      FrameLayout contentView = host.getContentView();
      inflater.inflate(getContentViewId(), contentView);
      host.getActionBar().setOnActionBarListener(mActionBarListener);
      mActionBarHost = host;
    } else {
      view = inflater.inflate(getContentViewId(), null);
    }
    return view;
  }

  protected abstract int getContentViewId();

  public void onActionBarItemClick(View item, int position) {
    if (position == LEFT_ITEM_POSITION) {
      back();
    }
  }

  public boolean isActionBarSurrpoted() {
    // Needs the host as well, so enabling support after inflation does not make the action bar
    // available.
    return actionBarSurrported && mActionBarHost != null;
  }

  public ActionBar getSupportedActionBar() {
    // Throws IllegalStateException in fragments without an action bar, so setTitle and the action
    // item setters do too.
    checkActionBarSurrpoted();
    return mActionBarHost.getActionBar();
  }
  @Override
  public void onStart() {
	super.onStart();
  }

  public boolean isCompleted() {
    return isCompleted;
  }

  protected LayoutInflater getInflater() {
    return actinflater;
  }

  public View getContentView() {
    return mLayoutView;
  }

  public void onInflateView(View contentView) {

  }

  public void onPrepareData() {
	  // Default data hook starts automatic login; subclasses get it by calling super.
	  FansApplaction.getInstance().loginAutomatically();
  }

  public void onRefreshData() {

  }

  /**
   * Each overload stores its value under "baseParameter" in a new Bundle, replacing any arguments
   * f already had.
   */
  public Bundle setArguments(Fragment f, String string) {
    Bundle bundle = new Bundle();
    bundle.putString("baseParameter", string);
    f.setArguments(bundle);
    return bundle;
  }

  public Bundle setArguments(Fragment f, boolean b) {
    Bundle bundle = new Bundle();
    bundle.putBoolean("baseParameter", b);
    f.setArguments(bundle);
    return bundle;
  }

  public Bundle setArguments(Fragment f, Serializable obj) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("baseParameter", obj);
    f.setArguments(bundle);
    return bundle;
  }

  public Bundle setArguments(Fragment f, Parcelable obj) {
	    Bundle bundle = new Bundle();
	    bundle.putParcelable("baseParameter", obj);
	    f.setArguments(bundle);
	    return bundle;
	  }
  
  public void changeContent(Fragment newFragment) {
	  if(isChild){
		  // A child replaces content through the parent's fragment manager, so the swap happens in
		  // the container holding the parent.
		  changeContent(getParentFragment().getFragmentManager(),newFragment);
	  }else{
	    changeContent(getFragmentManager(),newFragment);
	  }
  }
  
  protected void changeContent(FragmentManager fm,Fragment newFragment){
	  FragmentTransaction ft = fm.beginTransaction();
	  int count=fm.getBackStackEntryCount();
	  Logger.i("count-changeContent", count+"");
      // Replacing R.id.content_frame with a back stack entry lets back restore the previous
      // fragment; committing while allowing state loss avoids an exception after the state is
      // saved, but the change may be lost on restore.
      ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
      ft.replace(R.id.content_frame, newFragment);
      ft.addToBackStack(null);
      ft.commitAllowingStateLoss();
  }

  public void ReleaseMenuLock()
  {
	  // Assumes the host activity is a HomePageActivity; any other activity causes a
	  // ClassCastException.
	  HomePageActivity homePageActivity=(HomePageActivity) getActivity();
	  homePageActivity.ReleaseMenuLock();
  }
  
  public final boolean isNetworkAvailable() {
    return NetworkUtil.isNetworkAvailable(getActivity());
  }

  public final Session getSession() {
    return session;
  }

  public void logI(Object message) {
    Logger.i(getClass(), String.valueOf(message));
  }

  public void logE(Object message) {
    Logger.e(getClass(), String.valueOf(message));
  }

  public void quickCache(Object obj) {
    quickCache(this.getClass().toString(), obj);
  }

  public void quickCache(String key, Object obj) {
    applicationContext.quickCache(key, obj);
  }

  public Object popCache(String key) {
    return applicationContext.popCache(key);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
  
  public void SlidingConflict(TabPageIndicator tabPageIndicator) {
	  // Page 0 lets the sliding menu take full-screen drags, other pages turn menu dragging off,
	  // so swipes on later pages go to the pager.
	  tabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				if (position == 0) {
					FansApplaction.getInstance().setNeedFullScreen(true);
				} else {
					FansApplaction.getInstance().setNeedFullScreen(false);
				}
                ViewPagerMoveAction(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
  }
  protected void ViewPagerMoveAction(int postion)
  {
	  HomePageActivity homePageActivity=(HomePageActivity) getActivity();
	  SlidingMenu menu = homePageActivity.getSlidingMenu();
	  // The full-screen flag was just set true for page 0 by the listener, so page 0 enables menu
	  // dragging unless that flag was changed elsewhere.
	  if (postion == 0 && FansApplaction.getInstance().isNeedFullScreen())
		{
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}
		else
		{
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
  }
  
  protected void setTitle(String title) {
    getSupportedActionBar().setTitle(title);
  }

  public void checkActionBarSurrpoted() {
    if (!isActionBarSurrpoted()) {
      throw new IllegalStateException("action bar not supported in this fragment");
    }
  }
  
  protected void setTitle(String text, Drawable drawable) {
    getSupportedActionBar().setTitle(text, drawable);
  }

  protected void setLeftActionItem(int resId) {
    getSupportedActionBar().setLeftDrawable(resId);
  }

  protected void setRightActionItem(int resId) {
    getSupportedActionBar().setRightDrawable(resId);
    getSupportedActionBar().getRightView().setEnabled(true);
  }

  public int getTitleBarHeight() {
    return getResources().getDimensionPixelSize(R.dimen.titile_height);
  }

  private ActionBar.OnActionBarListener mActionBarListener = new ActionBar.OnActionBarListener() {
    @Override
    public void onActionBarItemClicked(int position) {
      if (position == LEFT_ITEM_POSITION) {
        onActionBarItemClick(getSupportedActionBar().getLeftView(), position);
      } else if (position == RIGHT_ITEM_POSITION) {
        onActionBarItemClick(getSupportedActionBar().getRightView(), position);
      }
    }
  };

  protected Dialog createDialog() {
    return new LoadingDialog(getActivity());
  }

  protected void back() {
	// Any exception while going back is printed and ignored.
	try{
    if (getActivity() instanceof HomePageActivity) {
      ((HomePageActivity) getActivity()).back(this);
    } else {
      // Outside HomePageActivity, back simply pops the top back stack entry.
      FragmentManager fragmentManager = getFragmentManager();
      fragmentManager.popBackStack();
    }}catch(Exception e){
    	e.printStackTrace();
    }
  }

public User getUser() {
	
	return FansApplaction.getInstance().getUser_2();
}

public void restoreMenuStatu() {
	
	if (getActivity() instanceof HomePageActivity) {
		  HomePageActivity homePageActivity=(HomePageActivity) getActivity();
		  SlidingMenu menu = homePageActivity.getSlidingMenu();
		  menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		  FansApplaction.getInstance().setNeedFullScreen(true);
	}
}


/**
 * Turns menu dragging off but still sets the full-screen flag true, so a later ViewPagerMoveAction
 * on page 0 turns dragging back on.
 */
public void LockMenuStatu() {
	
	if (getActivity() instanceof HomePageActivity) {
		  ((HomePageActivity) getActivity()).getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		  FansApplaction.getInstance().setNeedFullScreen(true);
	}
}
public int getCommitedId() {
	return id;
}

/**
 * Stores the id and marks this as the first replacement; onDuplicateReplaced stores the id and
 * clears the mark.
 */
public void onFirstReplaced(int id) {
	this.id=id;
	this.isFirstReplaced=true;
}
public boolean isFirstReplaced(){
	return isFirstReplaced;
}
public void onDuplicateReplaced(int id) {
	this.id=id;
	this.isFirstReplaced=false;
}

public void onDuplicateAdd() {
}
  
}
