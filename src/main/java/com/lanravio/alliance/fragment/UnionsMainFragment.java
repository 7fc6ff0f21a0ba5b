/*
 * Shows the tribe home screen: a looping ad carousel with indicator dots, a grid ranked by roses
 * and a grid of the user's own unions. onInflateView finds the views and onPrepareData builds the
 * adapters, then sends the "fans10001" request. doStuffWithResult fills both grids, may save the
 * user's unions locally, and passes the ads to refreshAD, which filters them and rebuilds the
 * pager images and dots. A Handler reposts a delayed AUTO message that moves the pager on one
 * page; onPause removes it, and onResume and refreshAD start it again when there is more than one
 * ad. Taps swap in other fragments through changeContent.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.HomePageActivity;
import com.lanravio.alliance.adapter.MyUnionsAdapter;
import com.lanravio.alliance.adapter.RoseRankTopAdapter;
import com.lanravio.alliance.adapter.ViewPagerAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionIdVerification;
import com.lanravio.alliance.api.response.IdolRoseRankList;
import com.lanravio.alliance.api.response.MyUnions;
import com.lanravio.alliance.api.response.PostItem;
import com.lanravio.alliance.api.response.UnionAD;
import com.lanravio.alliance.api.response.UnionsHomeMainResponse;
import com.lanravio.alliance.db.UserHabitsStorage;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.util.ViewUtils;
import com.lanravio.alliance.widget.CusGridView;
import com.lanravio.alliance.widget.RemoteImageView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class UnionsMainFragment extends NetworkFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

	private CusGridView myUnionsGrid;
	private CusGridView roseRankGrid;  //玫瑰排行
	
	private RemoteImageView barLeft;
	private TextView title;
	private ImageView rightIcon;
	private TextView moreRoseRank; // 更多排行
	private TextView moreUnoins; // 更多部落
	private RoseRankTopAdapter roseAdapter;
	private MyUnionsAdapter myUnoinsAdapter;
	
	private ViewPager adPager;
	private ViewPagerAdapter adapter;
	private LinearLayout layoutDots; // 滚动点所在布局
	/**
	 * One dot per shown ad; null when fewer than two ads are shown, so setCurrentDot then does
	 * nothing.
	 */
	private ImageView[] mDots;
	private int width;

	private List<IdolRoseRankList> roseRankItems;
	private List<MyUnions> unionsItems;

	private List<UnionAD> unionAd;

	/**
	 * Count of ads in the carousel, zero until the first response; refreshAD sets it and the page
	 * listener divides positions by it.
	 */
	private int size;
	/**
	 * Handed to the first ViewPagerAdapter before any response arrives; refreshAD later supplies
	 * the real images through setItemList.
	 */
	private String[][] photosUrls;

	/**
	 * Side length of one dot in pixels, scaled from 17 px on a 1080 px wide screen.
	 */
	private int newWidth;

	/**
	 * Margin on each side of a dot, scaled from 9 px on a 1080 px wide screen.
	 */
	private int padding;
	
	
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_unions_main;
	}
	
	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
		// The layout carries its own bar (bar_left, bar_title, bar_right), so the base fragment's
		// action bar is turned off.
		this.setActionBarSurrported(false);
		
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		
		UserHabitsStorage storage = new UserHabitsStorage(getActivity());
		// While the stored flag reads true, the app cache is told to save the first unions
		// response locally (see storeUnionsIfNeeded), and the flag is stored as false so later
		// visits skip this.
		boolean firstInMain = storage.getTrueBoolean("first_in_union_main");
		if(firstInMain){
			FansApplaction.getInstance().quickCache("should_store_union", true);
			storage.put("first_in_union_main", false);
		}
	
		roseRankGrid = (CusGridView) contentView.findViewById(R.id.rose_rank_top);
		myUnionsGrid = (CusGridView) contentView.findViewById(R.id.my_union_list_top);
		
		moreRoseRank = (TextView) contentView.findViewById(R.id.more_rank);
		moreUnoins = (TextView) contentView.findViewById(R.id.my_all_unions);
		title = (TextView) contentView.findViewById(R.id.bar_title);
		rightIcon = (ImageView) contentView.findViewById(R.id.bar_right);
		barLeft = (RemoteImageView) contentView.findViewById(R.id.bar_left);
		adPager = (ViewPager) contentView.findViewById(R.id.union_ad_pic);
		SlidingMenu slidingMenu=((HomePageActivity)this.getActivity()).getSlidingMenu();
        // The ad pager pages on horizontal swipes, so the sliding menu ignores touches on it and
        // does not open while the user flips ads.
        slidingMenu.addIgnoredView(adPager);
		layoutDots = (LinearLayout) contentView.findViewById(R.id.dot_layout);
		
		width = getResources().getDisplayMetrics().widthPixels;
		// Worked example on a 720 px wide screen: 720/1080 gives 0.666667, so newWidth is (int)(17
		// * 0.666667) = 11 and padding is (int)(9 * 0.666667) = 6.
		newWidth = (int) (17 * divideWidth(width, 1080, 6));
		padding = (int) (9 * divideWidth(width, 1080, 6));
		// Must run after adPager is found; the dots are built later, once refreshAD knows how many
		// ads there are.
		initAD();
		
		moreRoseRank.setOnClickListener(this);
		moreUnoins.setOnClickListener(this);
		roseRankGrid.setOnItemClickListener(this);
		myUnionsGrid.setOnItemClickListener(this);
		
		contentView.findViewById(R.id.bar_left_lay).setOnClickListener(this);
		contentView.findViewById(R.id.bar_right_lay).setOnClickListener(this);
		
		// Both links stay disabled until the first "fans10001" result enables them in
		// doStuffWithResult.
		moreRoseRank.setEnabled(false);
		moreUnoins.setEnabled(false);
	}
	
	/*
	 * screenWidth 除以 picWidth，保留 saveValue 位小数
	 */
	public double divideWidth(int screenWidth, int picWidth,int saveValue) {
		// Double.toString of an int gives a value such as "1080.0", which BigDecimal reads
		// exactly; the division then rounds half up to saveValue decimals, e.g. 1440/1080 at 6
		// places gives 1.333333.
		BigDecimal bg1=new BigDecimal(Double.toString(screenWidth));
		BigDecimal bg2=new BigDecimal(Double.toString(picWidth));
		return bg1.divide(bg2, saveValue,BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	/**
	 * create dots
	 */
	private void initDots(int size) {
		// Clears the previous dots so a repeated refresh does not stack a second row.
		if (mDots != null) {
			mDots = null;
			layoutDots.removeAllViews();
		}
		// With zero or one ad no dots are drawn and mDots stays null.
		if(size <= 1)
			return;
		final int count = size;
		mDots = new ImageView[count];
		for (int i = 0; i < count; i++) {
			
			ImageView iv = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(newWidth,newWidth);
			lp.leftMargin = padding;
			lp.rightMargin = padding;
			lp.topMargin = padding;
			lp.bottomMargin = padding;
			iv.setLayoutParams(lp);
			iv.setImageResource(R.drawable.gd_dot_dark);
			layoutDots.addView(iv);
			mDots[i] = iv;
		}
		mDots[0].setImageResource(R.drawable.gd_dot_light);
	}
	
	/**
	 * set up the ad pager and its listeners
	 */
	private void initAD() {
		adapter = new ViewPagerAdapter(photosUrls, size);
		adPager.setAdapter(adapter);
		adPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Auto-advance keeps increasing the pager position, so the modulo maps it back to
				// a dot; with 3 ads, position 7 lights dot 1.
				setCurrentDot(position % size);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		adapter.setOnADClickListener(new ViewPagerAdapter.OnADClickListener() {

			@Override
			public void onADClick(int position) {
				
				// Taps are dropped while no ads are loaded or when they come too quickly after the
				// previous one. The position indexes unionAd, which refreshAD has filtered to
				// match the pager's images.
				if(unionAd != null&&!ViewUtils.isFastDoubleClick()){
					UnionAD ad = unionAd.get(position);
					changeToTopic(ad);
				}
			}
		});

	}

	/**
	 * Copies the ad's post fields into a PostItem and opens UnionTopicDetailFragment with it,
	 * marked with "is_ad" set to true.
	 */
	private void changeToTopic(UnionAD ad) {
		if(ad != null){
			PostItem item = new PostItem();
			// A praise count that fails to parse falls back to 0.
			try {
				item.setPost_praise(Integer.parseInt(ad.getPost_praise()));
			} catch (Exception e) {
				item.setPost_praise(0);
			}
			item.setPost_content(ad.getPost_content());
			item.setPost_id(ad.getPost_id()); 
			item.setPost_nickname(ad.getPost_nickname()); 
			item.setPost_reply_count(ad.getPost_reply());  
			item.setPost_time(ad.getPost_time()); 
			item.setPost_user_id(ad.getPost_user_id()); 
			item.setPost_user_img(ad.getPost_user_img()); 
			item.setRole_id(ad.getRole_id()); 
			// Fields the ad does not carry get fixed values: no audio or duration, level "5", hate
			// "0", gender 0.
			item.setDuration(null);
			item.setPost_audio(null);
			item.setIs_praise(ad.getIs_praise());
			
			item.setPost_img_b(ad.getPost_img_b());
			item.setPost_img_s(ad.getPost_img_s());
			item.setLv("5");
			item.setUnion_id(ad.getUnion_id());
			try {
				item.setIs_vip(Integer.parseInt(ad.getIs_vip()));
			} catch (Exception e) {
				item.setPost_praise(0);
			}
			item.setPost_hate("0");
			item.setGender(0);
			
			
			UnionTopicDetailFragment fragment = new UnionTopicDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelable("baseParameter", item);
			bundle.putBoolean("is_ad", true);
			
			fragment.setArguments(bundle);
			changeContent(fragment);
		}
	}

	/**
	 * Lights only the dot at currentPosition and darkens the rest; a value outside the dot range
	 * darkens every dot.
	 */
	private void setCurrentDot(int currentPosition) {
		if (mDots != null) {
			for (int i = 0; i < mDots.length; i++) {
				if (i == currentPosition) {
					mDots[i].setImageResource(R.drawable.gd_dot_light);
				} else {
					mDots[i].setImageResource(R.drawable.gd_dot_dark);
				}
			}
		}
	}
	
	
	@Override
	public void onPrepareData() {
		super.onPrepareData();
		// The avatar is drawn round, with a default icon until doStuffWithResult sets the user's
		// avatar URI.
		barLeft.setPreProcessor(new RoundImageProcessor());
		barLeft.setDefaultImageResource(R.drawable.ic_action_bar_user);
		title.setText("部落");
		rightIcon.setImageResource(R.drawable.join_unions_pic);
		
		roseAdapter = new RoseRankTopAdapter(getActivity());
		myUnoinsAdapter = new MyUnionsAdapter(getActivity());
		roseRankItems = new ArrayList<IdolRoseRankList>();
		unionsItems = new ArrayList<MyUnions>();
		
		roseRankGrid.setAdapter(roseAdapter);
		myUnionsGrid.setAdapter(myUnoinsAdapter);
		
		roseAdapter.setOnSendFlClick(new RoseRankTopAdapter.SendFlClickBack() {
			
			@Override
			public void onSendFlClick(int position) {
				// The position indexes the adapter's current list, which doStuffWithResult
				// replaces with each response.
				IdolRoseRankList roseRankItem = roseAdapter.getItemList().get(position);
				String roomId = (roseRankItem).getUnion_roomname();
				String unionIcon = roseRankItem.getStart_icon();
				String unionId = roseRankItem.getUnion_id();
				
				SendFlowerFragment fragment = new SendFlowerFragment();
				Bundle bundle = new Bundle();
				bundle.putString("baseParameter", roomId);
				bundle.putString("union_icon", unionIcon);
				bundle.putString("unionid", unionId);
				fragment.setArguments(bundle);
				changeContent(fragment);
			}
		});
		
		myUnoinsAdapter.setOnChatRoomClick(new MyUnionsAdapter.UnionChatRoomClickBack() {
			
			@Override
			public void onUnionChatRoomClick(int position) {
				MyUnions item = myUnoinsAdapter.getItemList().get(position);
				String roomId = item.getUnion_roomname();
				UnionChatFragment chatFragment = new UnionChatFragment();
				
				setArguments(chatFragment, roomId);
				changeContent(chatFragment);
			}
		});
		
		requestForUnionsInfo();
		
	}

	@Override
	public void onRefreshData() {
		super.onRefreshData();

		// Refetches when another screen left "should_update_unionmain" set to true, or when the
		// rank list is present but empty.
		if (shouldUpdate()||(roseRankItems != null && (roseRankItems.size() == 0)))
			requestForUnionsInfo(); //当需要的时候请求服务器
	}

	@Override
	public void onResume() {
		super.onResume();
		// The slides stop while the page is away (onPause) and go on when it shows again.
		if (size > 1&&!mHandler.hasMessages(AUTO)) {
			mHandler.sendEmptyMessageDelayed(AUTO, DELAY_TIME);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the auto-advance chain while the screen is hidden; onResume starts it again.
		mHandler.removeMessages(AUTO);
	}
	
	private boolean shouldUpdate() {
		Object obj = FansApplaction.getInstance().popCache("should_update_unionmain");
		// A missing cache value counts as false.
		return obj != null ? (Boolean) obj : false;
	}
	
	private void requestForUnionsInfo(){
		// The method name "fans10001" is the one doStuffWithResult matches to recognise this
		// response.
		FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans10001",getUser().getId()), new UnionIdVerification());
		asynRequest(apiRequest);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Results of other requests are left to the base class.
		if("fans10001".equals(request.getMethod())){
			moreRoseRank.setEnabled(true);
			moreUnoins.setEnabled(true);
			barLeft.setImageUri(getUser().getAvatar());
			UnionsHomeMainResponse resp = (UnionsHomeMainResponse) result.getData();
			roseRankItems = resp.getBl_top(); 
			unionsItems = resp.getMy_bl();
			roseAdapter.setItemList(roseRankItems);
			myUnoinsAdapter.setItemList(unionsItems);
			
			// Must come after unionsItems is set, because that is the list it stores.
			storeUnionsIfNeeded();
			
			unionAd = resp.getA_list();
			// refreshAD reads unionAd, so it must be set first; refreshAD then replaces it with
			// the filtered list.
			refreshAD();
		}
	}

	/**
	 * 需要时把用户的部落保存到本地。
	 */
	private void storeUnionsIfNeeded() {
		
		
		Object obj = FansApplaction.getInstance().popCache("should_store_union");
		// A missing flag counts as false; the flag is set in onInflateView on the first visit.
		boolean result = obj != null?(Boolean)obj:false;
		if(result){
			// The old rows are deleted before the insert, so storing again leaves one set of
			// unions for this user.
			Utils.deleteAllUserUnions(Utils.queryUserUnions(getUser().getId()));//先删除旧数据
		    Utils.insertAllUserUnions(unionsItems,getUser().getId());
		}
	}

	/**
	 * Message code for one auto-advance step of the ad pager.
	 */
	private final int AUTO = 10; // 自动轮播
	private final long DELAY_TIME = 4000; // 隔四秒跳转
	
	private void refreshAD() {
		
		int usize = unionAd.size();
		
		List<String> adImages = new ArrayList<String>();
		List<UnionAD> shownAds = new ArrayList<UnionAD>();
		for (int i = 0; i < usize; i++) {
			String imgB = unionAd.get(i).getPost_img_b();
			String imgS = unionAd.get(i).getPost_img_s();
			// An ad is kept if either its big or its small image is non-empty and not the literal
			// "null". The first small image of each "@X@"-separated list is used, or the first
			// big one when the ad has no small image.
			if(!TextUtils.isEmpty(imgB)&&!imgB.equals("null")||
					!TextUtils.isEmpty(imgS)&&!imgS.equals("null")){
				String[] bigImagesSize = String.valueOf(imgB).split("@X@");
				String[] smallImagesSize = String.valueOf(imgS).split("@X@");
				adImages.add(!TextUtils.isEmpty(imgS)&&!imgS.equals("null") ? smallImagesSize[0] : bigImagesSize[0]);
				shownAds.add(unionAd.get(i));
			}
		}
		// The pager's positions index the ads it shows, so clicks read this filtered list.
		unionAd = shownAds;
		
		size = adImages.size();
		
		// Both rows hold the same URLs in the same order; with 3 ads this is a 2 x 3 array whose
		// rows are equal.
		String[][] images = new String[2][size];
		for (int i = 0; i < images.length; i++) {
			for (int j = 0; j < images[i].length; j++) {
				images[i][j] = adImages.get(j);
			}
		}
		
		
		// Dots are rebuilt for the new count before the adapter gets the new images.
		initDots(size);
		adapter.setItemList(images, size);
		// The hasMessages check keeps a second chain from starting while one is queued, which
		// would double the speed.
		if (size > 1&&!mHandler.hasMessages(AUTO)) {
			mHandler.sendEmptyMessageDelayed(AUTO, DELAY_TIME);
		}
		
	}
	
	/**
	 * dispatchMessage is overridden, so each AUTO message is handled here directly.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case AUTO:
				int index = adPager.getCurrentItem();
				adPager.setCurrentItem(index + 1);
				// Reposting keeps the cycle going every DELAY_TIME until onPause removes the
				// pending message.
				mHandler.sendEmptyMessageDelayed(AUTO, DELAY_TIME);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.bar_left_lay:
			HomePageActivity activity=(HomePageActivity)this.getActivity();
            SlidingMenu slidingMenu=activity.getSlidingMenu();
            slidingMenu.toggle();
			break;
		case R.id.more_rank://更多玫瑰榜单
			Bundle bd=new Bundle();
			RoserankFragment fg=new RoserankFragment();
			fg.setArguments(bd);
			changeContent(fg);
			break;
			
		case R.id.my_all_unions://我所加入的部落
			//如果用户没有加入任何的部落,进入加入部落页面
			if(unionsItems == null || unionsItems.isEmpty()){
				JoinUnionsFragment joinFragment = new JoinUnionsFragment();
				changeContent(joinFragment);
				return;
			}
			
			// Users with at least one union see the full list of their unions.
			MyUnionListFragment myUnionsFragment = new MyUnionListFragment();
		    changeContent(myUnionsFragment);
			break;
			
		case R.id.bar_right_lay:
			JoinUnionsFragment joinFragment = new JoinUnionsFragment();
			changeContent(joinFragment);
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.rose_rank_top:
			// The position indexes the adapter's current list; both grids open a union's home page
			// by its name and id.
			IdolRoseRankList rankItem = roseAdapter.getItemList().get(position);
			chageToUnionHomePage(rankItem.getStart_name(), rankItem.getUnion_id());
			break;

		case R.id.my_union_list_top:
			MyUnions unionsItem = myUnoinsAdapter.getItemList().get(position);
			chageToUnionHomePage(unionsItem.getUnion_name(), unionsItem.getUnion_id());
			break;
		}
		
	}

	/**
	 * Opens UnionHomeFragment with the union's title and id under the keys "unionTitle" and
	 * "unionHomeId".
	 */
	private void chageToUnionHomePage(String unionName,String unionId){
		UnionHomeFragment fragment = new UnionHomeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("unionTitle", unionName);
		bundle.putString("unionHomeId", unionId);
		fragment.setArguments(bundle);
		changeContent(fragment);
	}
	
}
