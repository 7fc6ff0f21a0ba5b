/*
 * Confirms a mall goods order. It takes the delivery address from local storage, or fetches it
 * from the server with a fans602 request when none is stored, and shows the goods passed in the
 * "goodsinfo" extra. The confirm button sends a fans098 request when the pay type is "1", and its
 * returned order id launches AliPayActivity; any other pay type sends a fans601 request that
 * completes the purchase. doStuffWithResult dispatches replies on the request's method name, and
 * fans602 replies merge into the shared address field that showAddress renders. Address edits go
 * through AddAdressActivity with request code EDITOR_MY_AD, and a successful return fetches the
 * address again.
 */
package com.lanravio.alliance.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.alipay.AliPayActivity;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.MallBuyGoodsRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.DeliveryAddressResponse;
import com.lanravio.alliance.api.response.MallGoodsItem;
import com.lanravio.alliance.db.greendao.GDUserAddress;
import com.lanravio.alliance.dialog.SimpleDialog;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.util.ViewUtils;
import com.lanravio.alliance.widget.RemoteImageView;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class ConfirmOrderActivity extends NetworkActivity {
	private TextView name;
	private TextView telNum;
	private TextView detailAdd;
	private LinearLayout editorAdd;
	private RemoteImageView goodsPic;
	private TextView addPopularity;
	private TextView costLoveEnergy;
	private Button comfirmOrder;

	/**
	 * Request code for AddAdressActivity, used both from the QQ prompt and from the address row;
	 * onActivityResult matches on it.
	 */
	private int EDITOR_MY_AD = 110;
	private int goodsId;
	/**
	 * Displayed address; initData always leaves it non-null, either from local storage or as an
	 * empty instance that later fans602 replies fill through resetAddress.
	 */
	private DeliveryAddressResponse address;
	/**
	 * Pay type from the goods item; "1" routes confirmation to fans098 and Alipay, while any other
	 * value, including null, routes it to fans601.
	 */
	private String payType;
	/**
	 * price, describe and subject are only forwarded to AliPayActivity.luanch together with the
	 * order id from a fans098 reply.
	 */
	private String price;
	private String describe;
	private String subject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comfirm_order);
		this.setTitle(getString(R.string.title_comfirm_order));
		// initData writes into the views that initView looks up, so this order must hold.
		initView();
		initData();
	}

	private void initView() {
		name = (TextView) findViewById(R.id.user_name);
		telNum = (TextView) findViewById(R.id.tel_num);
		detailAdd = (TextView) findViewById(R.id.detail_add);
		editorAdd = (LinearLayout) findViewById(R.id.editor_address_lay);
		goodsPic = (RemoteImageView) findViewById(R.id.goods_pic);
		addPopularity = (TextView) findViewById(R.id.add_popularity);
		costLoveEnergy = (TextView) findViewById(R.id.cost_love_count);
		comfirmOrder = (Button) findViewById(R.id.comfirm_order);
		comfirmOrder.setOnClickListener(this);
		editorAdd.setOnClickListener(this);
	}

	/** Shows the held address. Without an area, only the address is shown, with no leading space. */
	private void showAddress() {
		name.setText(address.getLinkman());
		telNum.setText(address.getPhone_number());
		if(!TextUtils.isEmpty(address.getArea())){
			detailAdd.setText(address.getArea() + " "
					+ address.getAddress());
		}else{
			detailAdd.setText(address.getAddress());
		}
	}

	private void initData() {
		// When no stored address converts, an empty one is created and a fans602 request is sent,
		// so the address views stay unfilled until that reply arrives.
		address = Utils.convertToDeliveryAddressResponse(Utils.queryUserAdress(getUser_2()
				.getId()));
		if (address != null) {
			showAddress();
			// With a stored address but no QQ number, a two-button dialog offers to open
			// AddAdressActivity; declining does nothing.
			if (TextUtils.isEmpty(address.getQq())) {
				SimpleDialog dialog = new SimpleDialog();
				dialog.CustDailgLeftAndRight(this, "温馨提示", "亲,你还没有填写QQ号码哦，现在去填写吗？");
				dialog.SetDialogLeftRightOnClick(new SimpleDialog.DialogLeftRightClickListner() {
							@Override
							public void onPositiveButtonClicked() {
								Intent intent = new Intent(ConfirmOrderActivity.this, AddAdressActivity.class);
								startActivityForResult(intent, EDITOR_MY_AD);
							}

							@Override
							public void onNegativeButtonClicked() {					
								
							}
						});
				
			}

		} else {
			address = new DeliveryAddressResponse();
			FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans602",
							getUser_2().getId()), null);
			asynRequest(apiRequest);
		}
		// Without this extra the goods fields keep their defaults (id 0, null price and pay type)
		// and the goods views are left as laid out.
		MallGoodsItem goodsItem = getIntent().getParcelableExtra("goodsinfo");
		if (goodsItem != null) {
			goodsId = goodsItem.getId();
			price = goodsItem.getGoods_price();
			describe = goodsItem.getRemark();
			subject= goodsItem.getGoods_name();
			String picurl = goodsItem.getGoods_img();
			String[] picImages = null;
			if (!TextUtils.isEmpty(picurl)) {
				// goods_img may hold several URLs joined by "@X@"; only the first is shown, and a
				// null or empty value keeps the default image.
				picImages = picurl.split("@X@");
			}
			String popularity = goodsItem.getPopularity_value() + "点";
			payType = goodsItem.getPay_type();
			goodsPic.setDefaultImageResource(R.drawable.topic_def_pic_b);
			if (picImages != null) {
				goodsPic.setImageUri(picImages[0]);
			}
			costLoveEnergy.setText(price);
			String header = "兑换成功后将为部落增加";
			String foot = "人气";
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append(header);
			// The span covers exactly the appended popularity text: with a popularity value of 5,
			// popularity is "5点" (2 chars) and the header is 11 chars, so the span runs from 11 to
			// 13.
			int start = header.length();
			int len = popularity.length();
			builder.append(popularity);
			ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#fffe4e83"));
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps the foot appended next out of the colour.
			builder.setSpan(span, start, start + len,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(foot);
			addPopularity.setText(builder);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the address editor refetches; a cancelled edit keeps the
		// shown address.
		if (resultCode == Activity.RESULT_OK && requestCode == EDITOR_MY_AD) {

			FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans602",
							getUser_2().getId()), null);
			asynRequest(apiRequest);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.editor_address_lay:
			Intent intent = new Intent(this, AddAdressActivity.class);
			startActivityForResult(intent, EDITOR_MY_AD);
			break;
		case R.id.comfirm_order:
			// Taps that ViewUtils.isFastDoubleClick reports as repeated send nothing.
			if (ViewUtils.isFastDoubleClick()) {
			} else {
				// Both branches send the same body with the goods id; only the method name
				// differs, and that decides how doStuffWithResult handles the reply.
				if (payType != null && payType.equals("1")) {
					MallBuyGoodsRequest body = new MallBuyGoodsRequest();
					body.setId(goodsId);
					FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(
							"fans098", getUser_2().getId()), body);
					asynRequest(apiRequest);
				} else {
					MallBuyGoodsRequest body = new MallBuyGoodsRequest();
					body.setId(goodsId);
					FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(
							"fans601", getUser_2().getId()), body);
					asynRequest(apiRequest);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {

		super.doStuffWithResult(request, result);
		// On fans601 success, caches "buy_success" and the server message under "tips" in the
		// application's quick cache, then closes.
		if ("fans601".equals(request.getMethod())) {
			ToastMaster.popToast(this, "恭喜,购买成功!");
			FansApplaction.getInstance().quickCache("buy_success", "2");
			FansApplaction.getInstance().quickCache("tips", result.getMessage());
			this.finish();
			
		}

		// Merges the fetched address into the held one, redraws it, and stores it locally when
		// conversion gives a non-null record.
		if ("fans602".equals(request.getMethod())) {
			DeliveryAddressResponse resp = (DeliveryAddressResponse)result.getData();
			resetAddress(resp);
			showAddress();
			
			GDUserAddress uAddress = resp.convertToGDUserAddress();
			if(uAddress != null){
				Utils.insertOrUpdateUserAddress(uAddress);
			}

		}

		// A fans098 reply hands off to AliPayActivity; this activity stays open.
		if ("fans098".equals(request.getMethod())) {
			MallGoodsItem resp = (MallGoodsItem)result.getData();
			String orderInfo = resp.getOrderId();
			AliPayActivity.luanch(this, orderInfo,describe,price,subject);
		}
	}
	/**
	 * Copies only non-null fields, so a partial reply keeps existing values, while an empty string
	 * still overwrites.
	 */
	private void resetAddress(DeliveryAddressResponse response){
		if(response.getAddress() != null){
			address.setAddress(response.getAddress());
		}
		if(response.getArea() != null){
			address.setArea(response.getArea());
		}
		if(response.getLinkman() != null){
			address.setLinkman(response.getLinkman());
		}
		if(response.getPhone_number() != null){
			address.setPhone_number(response.getPhone_number());
		}
		if(response.getPostcode() != null){
			address.setPostcode(response.getPostcode());
		}
		if(response.getQq() != null){
			address.setQq(response.getQq());
		}
	}
	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		// Only fans601 failures show a toast here; other failures get just the superclass
		// handling.
		if ("fans601".equals(request.getMethod())) {
			ToastMaster.popToast(this, "噢噢,购买失败...");
			return;
		}
	}

	/**
	 * The lifecycle overrides below only add log lines under the ComFirmOrder tag.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Logger.i("ComFirmOrder", "onPause(");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.i("ComFirmOrder", "onStop()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.i("ComFirmOrder", "onResume()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.i("ComFirmOrder", "onDestory()");
	}
}
