/*
 * Shows mall goods in a two-column grid. getCount removes any null placeholder and then appends
 * one when the item count is odd, so the list length is always even. getView binds a goods row
 * (name, price, currency label and first image) or inflates a separate "no goods" cell for the
 * null placeholder. Every cell, placeholder included, reports its position to the registered
 * callback on click.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.MallGoodsItem;
import com.lanravio.alliance.widget.RemoteImageView;

import org.fans.http.frame.adapter.ListAdapter;

public class MallGoodsAdapter extends ListAdapter<MallGoodsItem> {

	public MallGoodsAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {

		int size;
		if (mList != null) {
			// drop padding left from an earlier odd size so it stays only at the end
			while (mList.remove(null)) {
			}
		}
		// For example, 5 items become 6, with null at index 5. On the next call that null is
		// removed and added back, so the count stays 6.
		if (mList != null && mList.size() % 2 != 0) {
			// pad to an even count with an empty placeholder cell
			mList.add(null);
			size = mList.size();
		} else {
			size = super.getCount();
		}
		return size;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		ViewHolder holder = null;
		// A view whose tag is null is treated as not reusable. The placeholder view inflated below
		// never gets a tag, so it is always replaced.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_mall_goods, null);
			holder.goodsName = (TextView) convertView
					.findViewById(R.id.mall_goods_name);
			holder.goodsPrice = (TextView) convertView
					.findViewById(R.id.mall_goods_price);
			holder.goodsPic = (RemoteImageView) convertView
					.findViewById(R.id.mall_goods_pic);
			holder.payType = (TextView) convertView
					.findViewById(R.id.pay_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		MallGoodsItem item = mList.get(position);
		if (item != null && !item.equals("")) {
			holder.goodsPic.setDefaultImageResource(R.drawable.topic_def_pic_s);
			holder.goodsName.setText(item.getGoods_name());
			holder.goodsPrice.setText(item.getGoods_price());
			// Pay type "1" shows the currency sign; any other value shows the love-energy label.
			holder.payType.setText("1".equals(item.getPay_type()) ? "￥":"爱能量");
			String images = item.getGoods_img();
			if (!TextUtils.isEmpty(images)) {
				// Only the first "@X@"-separated URL is shown. With an empty image field the
				// picture is left unchanged.
				String[] goodsImages = images.split("@X@");
				holder.goodsPic.setImageUri(goodsImages.length > 0 ? goodsImages[0] : null);
			}
		} else {
			// The placeholder gets its own layout, which takes the place of the holder view just
			// built.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_mall_no_goods, null);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (callBack != null) {
					callBack.onItemClick(position);
				}
			}
		});

		return convertView;
	}

	public interface MallGoodsListCallBack {
		void onItemClick(int position);
	}

	private MallGoodsListCallBack callBack;

	public void setItemCallBack(MallGoodsListCallBack call) {
		this.callBack = call;
	}

	private class ViewHolder {
		RemoteImageView goodsPic;

		TextView goodsName;

		TextView goodsPrice;

		TextView payType;

		int type;

	}

}
