/*
 * Adapts the generic order confirmation screen to cash goods. launch packs goods, quantity, spec
 * string and an optional order id into the intent. onCreate works out the total and shows a
 * summary. The confirm button either pays at once or first creates an order through fans098 and
 * pays when that response supplies the order id. onActivityResult passes a successful payment back
 * to this screen's own caller.
 */
package com.lanravio.alliance.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanravio.alliance.FansConstasts;
import com.lanravio.alliance.R;
import com.lanravio.alliance.alipay.AliPayActivity;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.MallBuyGoodsRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.MallGoodsItem;
import com.lanravio.alliance.util.ViewUtils;

import java.math.BigDecimal;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

/**
 * 现金（支付宝）商品的订单确认。收货地址与商品图片沿用 ConfirmOrderActivity；另显示规格和数量，
 * 没有订单号时先用 fans098 按所选规格和数量下单，再按 单价 × 数量 去支付宝付款。付款成功返回 RESULT_OK、"pay_result"="ok"。
 */
public class ConfirmCashOrderActivity extends ConfirmOrderActivity {
	private MallGoodsItem goods;
	private int counts;
	private String orderId;
	private String total;
	private String attribute;

	public static void launch(Context context, MallGoodsItem goods, int counts, String attribute, String orderId) {
		Intent intent = new Intent(context, ConfirmCashOrderActivity.class);
		intent.putExtra("goodsinfo", goods);
		intent.putExtra("counts", counts);
		intent.putExtra("attribute", attribute);
		intent.putExtra("order_id", orderId);
		// Only an Activity caller can get the result back, through the PAYRESULT request code; any
		// other context needs NEW_TASK and receives no result.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, FansConstasts.ActivityExtra.PAYRESULT);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goods = getIntent().getParcelableExtra("goodsinfo");
		// A missing, zero or negative quantity becomes 1.
		counts = Math.max(1, getIntent().getIntExtra("counts", 1));
		orderId = getIntent().getStringExtra("order_id");
		attribute = getIntent().getStringExtra("attribute");
		// Without goods there is nothing to show or buy, so the screen closes at once.
		if (goods == null) {
			finish();
			return;
		}
		try {
			// BigDecimal keeps decimal prices exact, e.g. "12.50" × 3 gives "37.50". An
			// unparseable or null price falls back to the unit price as the total.
			total = new BigDecimal(goods.getGoods_price()).multiply(new BigDecimal(counts)).toPlainString();
		} catch (Exception e) {
			total = goods.getGoods_price();
		}
		StringBuilder text = new StringBuilder();
		text.append(goods.getGoods_name()).append("\n");
		if (attribute != null && attribute.length() > 0) {
			// 规格形如 "颜色:红@尺码:M"
			text.append(attribute.replace("@", " ")).append("\n");
		}
		// Gives a line such as "¥12.50 × 3 = ¥37.50".
		text.append("¥").append(goods.getGoods_price()).append(" × ").append(counts).append(" = ¥").append(total);
		((TextView) findViewById(R.id.cost_love_count)).setText(text);
	}

	@Override
	public void onClick(View v) {
		// Every view except the confirm button goes to the base class handling.
		if (v.getId() != R.id.comfirm_order) {
			super.onClick(v);
			return;
		}
		// Ignoring rapid repeat taps keeps one tap from creating two orders.
		if (ViewUtils.isFastDoubleClick()) {
			return;
		}
		// An order id, whether passed in or made by an earlier fans098 call, is paid again without
		// creating a new order.
		if (orderId != null) {
			pay();
		} else {
			MallBuyGoodsRequest body = new MallBuyGoodsRequest();
			body.setId(goods.getId());
			body.setNumber(counts);
			body.setAttribute(attribute);
			// The order is created for the current user; the response comes back in
			// doStuffWithResult.
			asynRequest(new FansApiRequest(new RequestHeader("fans098", getUser_2().getId()), body));
		}
	}

	private void pay() {
		AliPayActivity.luanch(this, orderId, goods.getRemark(), total, goods.getGoods_name());
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		// Any other method falls through to the base class handling.
		if ("fans098".equals(request.getMethod())) {
			// 订单建好后再失败重试时沿用同一订单号
			orderId = ((MallGoodsItem) result.getData()).getOrderId();
			pay();
			return;
		}
		super.doStuffWithResult(request, result);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result carrying "ok" closes this screen. Otherwise it stays open, and
		// the next confirm pays the same order id again.
		if (requestCode == FansConstasts.ActivityExtra.PAYRESULT && resultCode == RESULT_OK && data != null
				&& "ok".equals(data.getStringExtra("pay_result"))) {
			Intent intent = new Intent();
			intent.putExtra("pay_result", "ok");
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
