/*
 * Shows orders in rows of the item_my_order layout, one MyOrderItem per row from the inherited
 * item list. Each bind fills in the order id, goods name, formatted order time, price, status and
 * action label, and loads the first goods image. The order type chooses between a cash price with
 * yuan wording and a non-cash amount with exchange wording, and a pay_status of 0 chooses the
 * pending labels. The adapter keeps no state beyond what BaseListAdapter provides.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.MyOrderItem;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.widget.RemoteImageView;

public class MyOrderAdapter extends BaseListAdapter<MyOrderItem> {

	public MyOrderAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyOrderItem item = getItemList().get(position);
		ViewHolder holder;
		// A recycled row reuses the ViewHolder stored in its tag instead of looking up its
		// children again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.item_my_order, null);
			holder.goodsNameTv = (TextView) convertView.findViewById(R.id.goods_name_order_list);
			holder.orderCostTv = (TextView) convertView.findViewById(R.id.order_cost);
			holder.orderIdTv = (TextView) convertView.findViewById(R.id.order_id);
			holder.orderStateTv = (TextView) convertView.findViewById(R.id.order_state);
			holder.orderTimeTv = (TextView) convertView.findViewById(R.id.order_time);
			holder.goodsImage = (RemoteImageView) convertView.findViewById(R.id.goods_image_s);
			holder.goForPayBtn = (TextView) convertView.findViewById(R.id.go_for_pay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A null item leaves the row's views as they were last bound.
		if (item != null) {
			int state = item.getPay_status();
			holder.orderIdTv.setText(item.getOrder_id());
			holder.goodsNameTv.setText(item.getGoods_name());
			String orderTime = DateUtil.getPostTimeFormat(item.getAdd_time());
			holder.orderTimeTv.setText("下单时间: "+orderTime);

			// Order type "1" shows a cash price with purchase labels; every other type shows a
			// non-cash amount with exchange labels. In both cases a pay_status of 0 counts as
			// pending and any other value as completed.
			if (item.getOrder_type().equals("1")) {
				holder.orderCostTv.setText("订单金额:￥"+item.getGoods_price()+"元");
				if (state == 0) {
					holder.orderStateTv.setText("待完成");
					holder.goForPayBtn.setText("去付款");
				} else {
					holder.orderStateTv.setText("已完成");
					holder.goForPayBtn.setText("再次购买");
				}
			} else {
				holder.orderCostTv.setText("爱能量:"+item.getGoods_price());
				if (state == 0) {
					holder.orderStateTv.setText("待完成");
					holder.goForPayBtn.setText("去兑换");
				} else {
					holder.orderStateTv.setText("已完成");
					holder.goForPayBtn.setText("再次兑换");
				}
			}
			
			holder.goodsImage.setDefaultImageResource(R.drawable.alubmlay_def_pic);
			
			String[] imges = item.getGoods_img().split("@X@");
			if (imges.length > 0) {
				holder.goodsImage.setImageUri(imges[0]);
			}
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		private TextView goodsNameTv, orderIdTv, orderTimeTv,
						 orderCostTv, orderStateTv, goForPayBtn;
		private RemoteImageView goodsImage;
	}
}
