/*
 * Shows one mall item passed in through the launching intent: its name, price, description and a
 * swipeable image gallery with a page counter. initData reads the intent extras once in onCreate
 * and decides canBuy. onClick then checks canBuy, hasAddress and payType to send the buy button to
 * an order screen, a type-choice dialog or an add-address prompt. A static click timestamp
 * throttles the buy button and is reset on destroy. A pay result returned with request code 111
 * closes the dialog, caches a success marker and finishes.
 */
package com.lanravio.alliance.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.MallGoodsItem;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.widget.ChooseGoodsTypeDialog;
import com.lanravio.alliance.widget.RemoteImageView;
import com.lanravio.alliance.widget.ShareDialog;

import java.util.ArrayList;

public class GoodsDetailsActivity extends BaseActivity {

	/**
	 * Shared by every instance because it is static; isFastDoubleClick compares against it, and
	 * onDestroy resets it to 0 so the next screen's first tap is never treated as a repeat.
	 */
	private static long lastClickTime;
	/**
	 * Index of the gallery page on screen; it starts at 0 so the counter first reads "1/N", and
	 * onPageSelected keeps it in step.
	 */
	protected int position;
	private TextView goodsNam;
	private TextView goodsPrice;
	private TextView goodsIntroduce;
	private TextView goodsPicCount;
	private Button sureBuy;
	private ViewPager mViewPager;
	private SamplePagerAdapter adapter;
	private TextView infoBarTitle;
	private FrameLayout goodsDetailPic;
	private ChooseGoodsTypeDialog chooseGoods;
	private TextView headerCost;
	private TextView endCost;
	private String loveEnergyCount;
	private MallGoodsItem goodsItem;
	private String price;
	private String payType;
	private FrameLayout bigPicFrameLay;
	private boolean hasAddress;
	/**
	 * Decided once in initData; it stays false when no goods item arrived, so the buy button then
	 * only shows the not-enough-energy tip.
	 */
	private boolean canBuy = false;
	/**
	 * Image URLs split from the item's goods_img string; the same list goes to the pager adapter
	 * and to the full-screen preview.
	 */
	private ArrayList<String> photosUrls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sure_buy_tips);
		initView();
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only OK results are handled; for request code 111 the pay_result extra must be present,
		// since equals is called on it directly.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 111) {
				String result = data.getStringExtra("pay_result");
				if (result.equals("ok")) {
					if (chooseGoods != null) {
						chooseGoods.dismiss();
					}
					// Stores a marker under buy_success_cash in the application-wide cache before
					// this screen finishes.
					FansApplaction.getInstance()
							.quickCache("buy_success_cash", "2");
					finish();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void initView() {
		
		mViewPager = (ViewPager) findViewById(R.id.mall_goods_buy_pic);
		goodsNam = (TextView) findViewById(R.id.goods_name);
		goodsPrice = (TextView) findViewById(R.id.cost_love_count);
		sureBuy = (Button) findViewById(R.id.comfirm_order);
		goodsIntroduce = (TextView) findViewById(R.id.goods_introduce);
		goodsPicCount = (TextView) findViewById(R.id.goods_pic_counts);
		infoBarTitle = (TextView) findViewById(R.id.bar_title);
		goodsDetailPic = (FrameLayout) findViewById(R.id.fans_mall_pic_frame);
		headerCost = (TextView) findViewById(R.id.header_of_cost);
		endCost = (TextView) findViewById(R.id.end_of_cost);
		bigPicFrameLay = (FrameLayout) findViewById(R.id.goods_pic_big);

		LinearLayout barLeftLay = (LinearLayout) findViewById(R.id.bar_left_lay);
		ImageView barLeft = (ImageView) findViewById(R.id.bar_left);
		barLeft.setImageResource(R.drawable.appback);
		// The whole left bar layout takes the tap, not just the icon; onClick matches it by the id
		// bar_left_lay.
		barLeftLay.setOnClickListener(this);

		ImageView barRight = (ImageView) findViewById(R.id.bar_right);
		barRight.setImageResource(R.drawable.share_pic);
		barRight.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		barRight.setOnClickListener(this);
		sureBuy.setOnClickListener(this);

	}

	private void initData() {
		infoBarTitle.setText("周边详情");
		Intent data = getIntent();
		// Kept as a string and parsed as a double at the end of initData, so the launching intent
		// must supply a numeric lovecount whenever goodsinfo is present.
		loveEnergyCount = data.getStringExtra("lovecount");
		hasAddress = data.getBooleanExtra("has_address", false);
		goodsItem = (MallGoodsItem) data.getParcelableExtra("goodsinfo");
		if (null != goodsItem) {
			String name = goodsItem.getGoods_name();
			price = goodsItem.getGoods_price();
			payType = goodsItem.getPay_type();

			// payType "1" marks a cash item, shown with "￥", "元" and "购买"; any other value is
			// treated as an energy exchange.
			if (payType.equals("1")) {
				headerCost.setText("￥");
				endCost.setText("元");
				sureBuy.setText("购买");
			} else {
				headerCost.setText("消耗");
				endCost.setText("爱能量");
				sureBuy.setText("兑换");
			}

			goodsPrice.setText(price);
			goodsNam.setText(name);

			if (!TextUtils.isEmpty(goodsItem.getRemark())) {
				// Two tabs indent the first line of the description; with an empty remark the
				// layout's own text stays.
				goodsIntroduce.setText("\t\t"+goodsItem.getRemark());
			}

			String goodsImages = goodsItem.getGoods_img();
			if (goodsImages != null && !goodsImages.equals("")) {
				
				String[] BigImagesSize=goodsImages.split("@X@");
				
				for(int i=0;i<BigImagesSize.length;i++){
					photosUrls.add(BigImagesSize[i]);
				}
				
				bigPicFrameLay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			}

			adapter = new SamplePagerAdapter(photosUrls);
			mViewPager.setAdapter(adapter);
			// Captured as final for the listener; the list is filled only here, so the total never
			// changes after setup.
			final int allCouts= photosUrls.size();
			goodsPicCount.setText((position + 1) + "/" + allCouts);

			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int index) {
					position = index;
					goodsPicCount.setText((position + 1) + "/" + allCouts);

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int pageIndex) {
				}
			});

			// Both parse calls throw if price or lovecount is null or not numeric. Example:
			// lovecount "120" and price "100" with payType "2" set canBuy; lovecount "100" for the
			// same price leaves it false.
			double price1 = Double.parseDouble(price);
			double loveCount1 = Double.parseDouble(loveEnergyCount);
			
			// Cash goods can always be bought; energy goods need more energy than the price
			if ((0 != loveCount1 && 0 != price1 && loveCount1 > price1) || payType.equals("1")) {
				canBuy = true;
			}
		}
	}

	/**
	 * Wraps the URL list as pages of RemoteImageView; each page opens a full-screen preview at its
	 * own index when tapped.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		ArrayList<String> photosPath;
		/**
		 * Holds the last created page until setPrimaryItem replaces it with the page actually
		 * shown, which is what getCurrentView returns.
		 */
		private RemoteImageView photoView;
		ArrayList<String> smallPath;

		public SamplePagerAdapter(ArrayList<String> photos) {
			this.photosPath = photos;
		}

		@Override
		public int getCount() {
			return photosPath.size();
		}

		public View getCurrentView() {
			return photoView;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			// A new view is created for each page and removed again in destroyItem, so the
			// container only holds the pages the pager keeps near the current one.
			photoView = new RemoteImageView(container.getContext());
			photoView.setDefaultImageResource(R.drawable.topic_def_pic_b);
			photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			photoView.setImageUri(photosPath.get(position));
			photoView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the whole list and this page's index so the preview opens at the
					// tapped image.
					PhotoPagerActivity.launchForPreview(
							GoodsDetailsActivity.this, photosPath, position);
				}
			});
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
			photoView = (RemoteImageView) object;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.comfirm_order:

			// Taps within one second of the previous tap are dropped before any other check runs.
			if (!isFastDoubleClick()) {
				if (canBuy) {

					if (hasAddress) {
						// Energy items go straight to order confirmation, and this screen finishes
						// before the next one starts; cash items open a dialog for choosing the
						// goods type.
						if (!payType.equals("1")) {
							Intent intent = new Intent(getApplicationContext(),
									ConfirmOrderActivity.class);
							intent.putExtra("goodsinfo", goodsItem);
							finish();
							startActivity(intent);
						} else {
							chooseGoods = new ChooseGoodsTypeDialog(
									GoodsDetailsActivity.this, goodsItem);
							chooseGoods.show();
						}
					} else {
						// Without an address neither route is allowed; the positive button opens
						// the address form and closes this screen, and the negative one only
						// dismisses the prompt.
						new AlertDialog.Builder(GoodsDetailsActivity.this)
								.setMessage("亲,您还没有收货地址哦")
								.setCancelable(false)
								.setPositiveButton("现在就去填写",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												Intent intent = new Intent(
														GoodsDetailsActivity.this,
														AddAdressActivity.class);
												startActivity(intent);
												finish();

											}
										})
								.setNegativeButton("不用了",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										}).show();
					}

				} else {
					ToastMaster.popCenterTips(GoodsDetailsActivity.this,
							"又调皮了！", "先去积攒点爱能量吧！");
				}
			}
			break;
		case R.id.bar_left_lay:
			// Both the bar's back button and the hardware back key pop the normal_mark cache entry
			// before leaving.
			FansApplaction.getInstance().popCache("normal_mark");		
			this.back();
			break;
		case R.id.bar_right:
			ShareDialog share =new ShareDialog(GoodsDetailsActivity.this,
					goodsDetailPic,getString(R.string.share_fans_mall));

			share.show();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		lastClickTime=0L;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FansApplaction.getInstance().popCache("normal_mark");
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns false and records the time when more than 1000 ms have passed; otherwise it also
	 * records the time and returns true. Example: a last tap at 4500 ms and a new tap at 5000 ms
	 * give 500, so the tap counts as a double click and the window restarts from 5000, which means
	 * a steady stream of taps under a second apart is all ignored.
	 */
	private static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (1000 < timeD) {
			lastClickTime = time;
			return false;
		}
		lastClickTime = time;
		return true;
	}

}
