/*
 * Dialog for choosing a product's attribute values and quantity before a cash order. On
 * construction it fills the views from the MallGoodsItem: the first image, the name, both prices,
 * and one attribute row per group parsed from the item's attribute string. GoodsAttributeAdapter
 * reports the chosen values through a callback that stores them. The confirm button joins group
 * names and choices into one string and opens ConfirmCashOrderActivity with the item and quantity.
 * The quantity is shown in the count TextView and copied into counts on each plus or minus click.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravio.alliance.GoodsAttribute;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.ConfirmCashOrderActivity;
import com.lanravio.alliance.adapter.GoodsAttributeAdapter;
import com.lanravio.alliance.api.response.MallGoodsItem;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseGoodsTypeDialog extends CustomDialog implements
		View.OnClickListener {
	private RemoteImageView goodsPic;
	private TextView goodsName, originalCost, nowCost, goodsCounts;
	private Button addCountsBtn, subCountsBtn, goPay;
	private ListView goodsAttribute;
	/**
	 * Quantity handed to the order screen; it stays 1 until a plus or minus click reads and
	 * updates it.
	 */
	private int counts = 1;
	/**
	 * Number of attribute groups parsed; the confirm loop reads this many entries from the
	 * selection array.
	 */
	private int attributesCounts;
	private String countString;
	private GoodsAttributeAdapter adapter;
	private Context mContext;
	/**
	 * Latest selection from the adapter, one entry per group in the same order as
	 * attributeNameType; null until the first callback.
	 */
	private String[] Attributes;
	private MallGoodsItem goodsItme;
	private ArrayList<String> attributeNameType = new ArrayList<String>();

	public ChooseGoodsTypeDialog(Context context, MallGoodsItem goodsItme) {
		super(context, R.style.CustomDialog);
		this.goodsItme = goodsItme;
		this.mContext = context;
		init();
	}

	private void init() {
		// All ids looked up here belong to choose_goods_layout, the layout that getCotentViewId
		// returns.
		goodsPic = (RemoteImageView) findViewById(R.id.goods_pic_dialog);
		goodsName = (TextView) findViewById(R.id.goods_name_dialog);
		originalCost = (TextView) findViewById(R.id.original_cost);
		originalCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置文字有中划线
		nowCost = (TextView) findViewById(R.id.now_cost);
		addCountsBtn = (Button) findViewById(R.id.add_goods_counts);
		subCountsBtn = (Button) findViewById(R.id.sub_goods_counts);
		goodsCounts = (TextView) findViewById(R.id.buy_goods_counts);
		goodsAttribute = (ListView) findViewById(R.id.goods_attribute);
		goPay = (Button) findViewById(R.id.comfirm_order);
		View cancleBtn = findViewById(R.id.cancle_choose);

		goodsAttribute.setDivider(null); // 去掉listview的分割线
		addCountsBtn.setOnClickListener(this);
		subCountsBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		goPay.setOnClickListener(this);
		initData();
	}

	private void initData() {
		if (goodsItme != null) {
			goodsPic.setDefaultImageResource(R.drawable.alubmlay_def_pic);
			// Images are joined with "@X@" and only the first is shown; a string with no separator
			// yields the whole string.
			String[] goodsImages = goodsItme.getGoods_img().split("@X@");
			goodsPic.setImageUri(goodsImages.length > 0 ? goodsImages[0] : null);
			goodsName.setText(goodsItme.getGoods_name());
			nowCost.setText("￥" + goodsItme.getGoods_price() + "元");
			originalCost.setText("￥" + goodsItme.getOld_goods_price() + "元");
			// Groups are separated by "#@#", and each one is name#&#values with the values split
			// on "@"; for example "color#&#red@blue#@#size#&#S@M" gives color [red, blue] and size
			// [S, M].
			String[] attributeType = goodsItme.getAttribute().split("#@#");
			List<GoodsAttribute> goodsAttributes = new ArrayList<GoodsAttribute>();
			if (attributeType != null && attributeType.length > 0) {

				for (int i = 0; i <attributeType.length; i++) {
					GoodsAttribute attribute = new GoodsAttribute();
					String attributeTypeDetail[] = attributeType[i].split("#&#");
					attribute.setTypeName(attributeTypeDetail[0]);
					attributeNameType.add(attributeTypeDetail[0]);
					attribute
							.setDetailAttribute(attributeTypeDetail.length >= 2 ? attributeTypeDetail[1].split("@")
									: new String[0]);
					goodsAttributes.add(attribute);

				}

				attributesCounts = goodsAttributes.size();
			}
			adapter = new GoodsAttributeAdapter(mContext,attributesCounts);
			adapter.setItemList(goodsAttributes);
			goodsAttribute.setAdapter(adapter);
			adapter.setOnChooseAttributeListener(new GoodsAttributeAdapter.OnGoodsAttributeListener() {

				@Override
				public void chooseAttributes(String[] attribute) {
					// Replaces the stored array on every choice, so confirm reads whatever was
					// reported last.
					Attributes = attribute;

				}
			});

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_choose:
			dismiss();
			break;
		case R.id.add_goods_counts:
			countString = goodsCounts.getText().toString();
			// The count is read back from the displayed text, so that TextView holds the quantity
			// between clicks.
			counts = Integer.parseInt(countString);
			counts = counts + 1;
			goodsCounts.setText(String.valueOf(counts));
			break;
		case R.id.sub_goods_counts:
			countString = goodsCounts.getText().toString();
			counts = Integer.parseInt(countString);
			// The quantity never drops below 1; at 1 the click does nothing.
			if (counts > 1) {
				counts = counts - 1;
				goodsCounts.setText(String.valueOf(counts));
			}
			break;
		case R.id.comfirm_order:
			// Skips the click when ViewUtils.isFastDoubleClick reports a fast repeat.
			if(!ViewUtils.isFastDoubleClick()){
				if (Attributes != null) {
					boolean isImperfect = false;
					StringBuilder sb = new StringBuilder("");
					for (int i = 0; i < attributesCounts; i++) {
						// Builds name:value pairs joined by "@", for example "color:red@size:M";
						// the trailing "@" is removed after the loop.
						sb.append(attributeNameType.get(i)).append(":")
								.append(Attributes[i]).append("@");
						// A group left unchosen is still appended, but it marks the selection as
						// incomplete, so the toast shows and no order screen opens.
						if (Attributes[i] == null) {
							isImperfect = true;
						}
					}
					sb.deleteCharAt(sb.length() - 1);
	
					if (isImperfect) {
						ToastMaster.popToast(mContext,
								"请选择完整的商品属性！");
						break;
					}
					
					// The dialog stays open after the order screen is launched.
					ConfirmCashOrderActivity.launch(mContext, goodsItme, counts,
							sb.toString(), null);
					 
				} else {
					ToastMaster.popToast(mContext, "请选择商品属性！");
					break;
				}
			}
			
			break;
		default:
			break;
		}

	}

	@Override
	protected int getCotentViewId() {
		return R.layout.choose_goods_layout;
	}
}
