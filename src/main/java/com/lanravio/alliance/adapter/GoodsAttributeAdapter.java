/*
 * Shows one row per goods attribute type, each with up to eight selectable choice boxes laid out
 * two per layout row, and tracks one picked choice per row. getView builds or reuses a row,
 * restores the saved pick's highlight, wires click handlers and shows only as many boxes as the
 * item has choices. A click goes to markChoosed. It records the choice text in a per-position
 * array, reports the whole array to the registered listener, and moves the red highlight from the
 * previous pick to the new one.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.alliance.GoodsAttribute;
import com.lanravio.alliance.R;

import java.util.HashMap;

public class GoodsAttributeAdapter extends BaseListAdapter<GoodsAttribute>{


	/**
	 * Maps each list position to the choice box currently marked as picked; getView re-points
	 * entries at the views a position now uses, and markChoosed updates them on click.
	 */
	private HashMap<Integer, TextView> choosedList = new HashMap<Integer, TextView>();
	/**
	 * Picked text per position; markChoosed writes index position here while a listener is set, so
	 * a position at or beyond the constructor's length throws ArrayIndexOutOfBoundsException.
	 */
	private String[] attributes;
	private OnGoodsAttributeListener onGoodsAttributeListener;
	/**
	 * length sizes the picked-text array and should be at least the number of attribute rows
	 * shown.
	 */
	public GoodsAttributeAdapter(Context context, int length) {
		super(context);
		attributes = new String[length];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsAttribute item = (GoodsAttribute) getItemList().get(position);
		final TextView choosed = choosedList.get(position);
		if (choosed == null) {
			choosedList.put(position, choosed);
		}
		final ViewHolder holder;
		// All rows share one layout, so any recycled view is reused by tag without checking which
		// position it last showed.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.item_goods_attribute,
					null);
			holder.attributeType = (TextView) convertView
					.findViewById(R.id.attribute_type);
			holder.lay1 = (LinearLayout) convertView.findViewById(R.id.attribute_lay1);
			holder.lay2 = (LinearLayout) convertView.findViewById(R.id.attribute_lay2);
			holder.lay3 = (LinearLayout) convertView.findViewById(R.id.attribute_lay3);
			holder.lay4 = (LinearLayout) convertView.findViewById(R.id.attribute_lay4);
			holder.attributeDetail_1 = (TextView) convertView.findViewById(R.id.attribute_detail1);
			holder.attributeDetail_2 = (TextView) convertView.findViewById(R.id.attribute_detail2);
			holder.attributeDetail_3 = (TextView) convertView.findViewById(R.id.attribute_detail3);
			holder.attributeDetail_4 = (TextView) convertView.findViewById(R.id.attribute_detail4);
			holder.attributeDetail_5 = (TextView) convertView.findViewById(R.id.attribute_detail5);
			holder.attributeDetail_6 = (TextView) convertView.findViewById(R.id.attribute_detail6);
			holder.attributeDetail_7 = (TextView) convertView.findViewById(R.id.attribute_detail7);
			holder.attributeDetail_8 = (TextView) convertView.findViewById(R.id.attribute_detail8);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bind greys all choices, then marks this position's saved pick among this row's
		// views, matched by view id, so the map points at views this position now uses.
		TextView[] details = {holder.attributeDetail_1, holder.attributeDetail_2,
				holder.attributeDetail_3, holder.attributeDetail_4, holder.attributeDetail_5,
				holder.attributeDetail_6, holder.attributeDetail_7, holder.attributeDetail_8};
		TextView saved = choosedList.get(position);
		for (TextView detail : details) {
			detail.setBackgroundResource(R.drawable.black_border_white_bg);
			detail.setTextColor(Color.parseColor("#adb6b5"));
			if (saved != null && detail.getId() == saved.getId()) {
				detail.setBackgroundResource(R.drawable.red_border_white_bg);
				detail.setTextColor(Color.RED);
				// The stored view is replaced with this row's own box because the old one may now
				// belong to another position after recycling, and markChoosed would otherwise
				// reset the wrong row's highlight.
				choosedList.put(position, detail);
			}
		}
		
		// The count picks which layout rows and boxes are visible; the details array must hold at
		// least as many entries as the chosen branch reads, up to eight.
		int attributeDetailCount  = item.getAttributeDetailCounts();
		String[] attributeDetails = item.getDetailAttribute();
		holder.attributeType.setText(item.getTypeName());
		// The click listeners use this local reference; they are replaced on every bind, so a
		// click always reports the position last bound to this view.
		ViewHolder clickHolder = holder;
		// Each box's listener hands that box and the bound position to markChoosed.
		holder.attributeDetail_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				markChoosed(clickHolder.attributeDetail_1 ,position);
			}
		});
		holder.attributeDetail_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				markChoosed(clickHolder.attributeDetail_2,position);
			}
		});
		holder.attributeDetail_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				markChoosed(clickHolder.attributeDetail_3,position);
			}
		});
		holder.attributeDetail_4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				markChoosed(clickHolder.attributeDetail_4,position);
			}
		});
		holder.attributeDetail_5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				markChoosed(clickHolder.attributeDetail_5,position);
			}
		});
		holder.attributeDetail_6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				markChoosed(clickHolder.attributeDetail_6,position);
			}
		});
		holder.attributeDetail_7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				markChoosed(clickHolder.attributeDetail_7,position);
			}
		});
		holder.attributeDetail_8.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				markChoosed(clickHolder.attributeDetail_8,position);
			}
		});
		// Each layout row holds two boxes: counts 1-2 show one row, 3-4 two, 5-6 three, and above
		// 6 all four; an odd count hides the last box of its row. For count 5, rows 1-3 and boxes
		// 1-5 show and box 6 is gone. A count of 0 or less matches no branch and keeps whatever
		// visibility the inflated or recycled row had.
		if(attributeDetailCount >0 && attributeDetailCount <=2){
			holder.lay1.setVisibility(View.VISIBLE);
			holder.lay2.setVisibility(View.GONE);
			holder.lay3.setVisibility(View.GONE);
			holder.lay4.setVisibility(View.GONE);
			if(attributeDetailCount == 2){
				holder.attributeDetail_1.setVisibility(View.VISIBLE);
				holder.attributeDetail_2.setVisibility(View.VISIBLE);
				holder.attributeDetail_1.setText(attributeDetails[0]);
				holder.attributeDetail_2.setText(attributeDetails[1]);
			}else{
				holder.attributeDetail_1.setVisibility(View.VISIBLE);
				holder.attributeDetail_2.setVisibility(View.GONE);
				holder.attributeDetail_1.setText(attributeDetails[0]);
			}	
		}else if(attributeDetailCount >2 && attributeDetailCount <=4){
			holder.lay1.setVisibility(View.VISIBLE);
			holder.lay2.setVisibility(View.VISIBLE);
			holder.lay3.setVisibility(View.GONE);
			holder.lay4.setVisibility(View.GONE);
			if(attributeDetailCount == 4){
				holder.attributeDetail_1.setVisibility(View.VISIBLE);
				holder.attributeDetail_2.setVisibility(View.VISIBLE);
				holder.attributeDetail_3.setVisibility(View.VISIBLE);
				holder.attributeDetail_4.setVisibility(View.VISIBLE);
				holder.attributeDetail_1.setText(attributeDetails[0]);
				holder.attributeDetail_2.setText(attributeDetails[1]);
				holder.attributeDetail_3.setText(attributeDetails[2]);
				holder.attributeDetail_4.setText(attributeDetails[3]);
			}else{
				holder.attributeDetail_1.setVisibility(View.VISIBLE);
				holder.attributeDetail_2.setVisibility(View.VISIBLE);
				holder.attributeDetail_3.setVisibility(View.VISIBLE);
				holder.attributeDetail_4.setVisibility(View.GONE);
				holder.attributeDetail_1.setText(attributeDetails[0]);
				holder.attributeDetail_2.setText(attributeDetails[1]);
				holder.attributeDetail_3.setText(attributeDetails[2]);
			}	
		}else if(attributeDetailCount >4 && attributeDetailCount <=6){
			holder.lay1.setVisibility(View.VISIBLE);
			holder.lay2.setVisibility(View.VISIBLE);
			holder.lay3.setVisibility(View.VISIBLE);
			holder.lay4.setVisibility(View.GONE);
			if(attributeDetailCount == 6){
				holder.attributeDetail_1.setVisibility(View.VISIBLE);
				holder.attributeDetail_2.setVisibility(View.VISIBLE);
				holder.attributeDetail_3.setVisibility(View.VISIBLE);
				holder.attributeDetail_4.setVisibility(View.VISIBLE);
				holder.attributeDetail_5.setVisibility(View.VISIBLE);
				holder.attributeDetail_6.setVisibility(View.VISIBLE);
				holder.attributeDetail_1.setText(attributeDetails[0]);
				holder.attributeDetail_2.setText(attributeDetails[1]);
				holder.attributeDetail_3.setText(attributeDetails[2]);
				holder.attributeDetail_4.setText(attributeDetails[3]);
				holder.attributeDetail_5.setText(attributeDetails[4]);
				holder.attributeDetail_6.setText(attributeDetails[5]);
			}else{
				holder.attributeDetail_1.setVisibility(View.VISIBLE);
				holder.attributeDetail_2.setVisibility(View.VISIBLE);
				holder.attributeDetail_3.setVisibility(View.VISIBLE);
				holder.attributeDetail_4.setVisibility(View.VISIBLE);
				holder.attributeDetail_5.setVisibility(View.VISIBLE);
				holder.attributeDetail_6.setVisibility(View.GONE);
				holder.attributeDetail_1.setText(attributeDetails[0]);
				holder.attributeDetail_2.setText(attributeDetails[1]);
				holder.attributeDetail_3.setText(attributeDetails[2]);
				holder.attributeDetail_4.setText(attributeDetails[3]);
				holder.attributeDetail_5.setText(attributeDetails[4]);
			}
			
		}else if(attributeDetailCount > 6){
			holder.lay1.setVisibility(View.VISIBLE);
			holder.lay2.setVisibility(View.VISIBLE);
			holder.lay3.setVisibility(View.VISIBLE);
			holder.lay4.setVisibility(View.VISIBLE);
			if(attributeDetailCount == 8){
				holder.attributeDetail_1.setVisibility(View.VISIBLE);
				holder.attributeDetail_2.setVisibility(View.VISIBLE);
				holder.attributeDetail_3.setVisibility(View.VISIBLE);
				holder.attributeDetail_4.setVisibility(View.VISIBLE);
				holder.attributeDetail_5.setVisibility(View.VISIBLE);
				holder.attributeDetail_6.setVisibility(View.VISIBLE);
				holder.attributeDetail_7.setVisibility(View.VISIBLE);
				holder.attributeDetail_8.setVisibility(View.VISIBLE);
				holder.attributeDetail_1.setText(attributeDetails[0]);
				holder.attributeDetail_2.setText(attributeDetails[1]);
				holder.attributeDetail_3.setText(attributeDetails[2]);
				holder.attributeDetail_4.setText(attributeDetails[3]);
				holder.attributeDetail_5.setText(attributeDetails[4]);
				holder.attributeDetail_6.setText(attributeDetails[5]);
				holder.attributeDetail_7.setText(attributeDetails[6]);
				holder.attributeDetail_8.setText(attributeDetails[7]);
			}else{
				holder.attributeDetail_1.setVisibility(View.VISIBLE);
				holder.attributeDetail_2.setVisibility(View.VISIBLE);
				holder.attributeDetail_3.setVisibility(View.VISIBLE);
				holder.attributeDetail_4.setVisibility(View.VISIBLE);
				holder.attributeDetail_5.setVisibility(View.VISIBLE);
				holder.attributeDetail_6.setVisibility(View.VISIBLE);
				holder.attributeDetail_7.setVisibility(View.VISIBLE);
				holder.attributeDetail_8.setVisibility(View.GONE);
				holder.attributeDetail_1.setText(attributeDetails[0]);
				holder.attributeDetail_2.setText(attributeDetails[1]);
				holder.attributeDetail_3.setText(attributeDetails[2]);
				holder.attributeDetail_4.setText(attributeDetails[3]);
				holder.attributeDetail_5.setText(attributeDetails[4]);
				holder.attributeDetail_6.setText(attributeDetails[5]);
				holder.attributeDetail_7.setText(attributeDetails[6]);
			}
		}

		return convertView;
	}

	/**
	 * Handles a click on a choice box: records the box text for the row, then resets the row's
	 * previous pick to grey and marks the clicked box red, so each position has at most one
	 * highlighted box.
	 */
	private void markChoosed(TextView current ,int position) {
		// Without a listener the text is not recorded at all, so picks made before registration
		// are absent from later reports; rows never picked stay null in the array.
		if(onGoodsAttributeListener != null){
			attributes[position] = current.getText().toString();
			onGoodsAttributeListener.chooseAttributes(attributes);
		}
		TextView choosed = choosedList.get(position);
		// Clicking the already-picked box skips the reset and just re-applies the red style.
		if (choosed != null && choosed != current) {
			choosed.setBackgroundResource(R.drawable.black_border_white_bg);
			choosed.setTextColor(Color.parseColor("#adb6b5"));
		}
		choosed = current;
		choosed.setBackgroundResource(R.drawable.red_border_white_bg);
		choosed.setTextColor(Color.RED);
		// Saving the box lets the next click in this row, and the next bind of this position, find
		// the box to reset or re-highlight.
		choosedList.put(position, choosed);
		
	}

	/**
	 * Caches the row's four layout rows, type label and eight choice boxes so rebinding skips
	 * findViewById.
	 */
	private class ViewHolder {
		private LinearLayout lay1, lay2, lay3, lay4;
		private TextView attributeType, attributeDetail_1, attributeDetail_2,
		attributeDetail_3, attributeDetail_4, attributeDetail_5,
		attributeDetail_6, attributeDetail_7, attributeDetail_8;
	}
	
	/**
	 * Register before the user picks, since markChoosed only records text while a listener is set.
	 */
	public void setOnChooseAttributeListener(OnGoodsAttributeListener onGoodsAttributeListener) {
		this.onGoodsAttributeListener = onGoodsAttributeListener;
	}
	
	/**
	 * 选择尺码，颜色等监听
	 *
	 */
	public interface OnGoodsAttributeListener {
		/**
		 * Receives the adapter's own array rather than a copy, on every click; index i holds row
		 * i's picked text or null, and other rows' earlier picks are included.
		 */
		void chooseAttributes(String attributes[]);
	}
}
