/*
 * Shows the details of one fan activity item passed in as the serializable "baseParameter"
 * argument. The detail page includes a cover image, the address, begin and end times, a
 * description, the reply count and a share action in the action bar. onInflateView reads the item
 * and binds the views, and onPrepareData then fills them from the item. The share action opens a
 * dialog anchored on the detail frame, with a message built around the item's title.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.FansTrendsItem;
import com.lanravio.alliance.widget.RemoteImageView;
import com.lanravio.alliance.widget.ShareDialog;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

/**
 * 粉丝动态详情页面
 * 
 * 
 */
public class FansTrendsDetailFragment extends NetworkFragment implements
		View.OnClickListener {

	/**
	 * Stays null when the fragment has no arguments, and onPrepareData dereferences it, so the
	 * arguments must carry the item.
	 */
	FansTrendsItem trendsItem;
	private TextView hdDetailAdd;
	private TextView hdBeginTime;
	private TextView hdEndTime;
	private TextView hdDetailIntroduce;
	private RemoteImageView hdCover;
	private TextView comment;
	private Button hdApplay;
	private Button reply;//回复
	private FrameLayout hdDetail;
	private LinearLayout hdOver;
	
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_hd_detail;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		Bundle bundle = getArguments();
		if(bundle != null){
			trendsItem = (FansTrendsItem) bundle.getSerializable("baseParameter");
		}
		hdCover = (RemoteImageView) contentView.findViewById(R.id.hd_cover);
		hdDetailAdd = (TextView) contentView.findViewById(R.id.hd_detail_add);
		hdBeginTime = (TextView) contentView.findViewById(R.id.hd_begin_time);
		hdEndTime = (TextView) contentView.findViewById(R.id.hd_end_time);
		hdDetailIntroduce = (TextView) contentView.findViewById(R.id.hd_detail_introduce);
		hdApplay = (Button) contentView.findViewById(R.id.hd_apply);
		reply =  (Button) contentView.findViewById(R.id.hd_reply);
		hdOver = (LinearLayout) contentView.findViewById(R.id.hd_over);
		comment = (TextView) contentView.findViewById( R.id.leave_message_btn);
		hdDetail = (FrameLayout) contentView.findViewById(R.id.hd_detail);
		// Of the bound views, only the reply button and the comment label get the click listener.
		reply.setOnClickListener(this);
		comment.setOnClickListener(this);

	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		// Every field shown below comes straight from trendsItem; nothing is fetched from the
		// server on this path.
		setTitle(trendsItem.getTitle());
		setRightActionItem(R.drawable.share_pic);
		hdCover.setDefaultImageResource(R.drawable.topic_def_pic_b);
		hdCover.setImageUri(trendsItem.getActivity_icon());

		hdDetailAdd.setText(trendsItem.getFull_address());
		hdBeginTime.setText(trendsItem.getBegin_time());
		hdEndTime.setText(trendsItem.getEnd_time());
		// Two tab characters are prefixed to indent the description like a paragraph.
		hdDetailIntroduce.setText("\t\t"+trendsItem.getRemark());
		comment.setText(trendsItem.getReply_count());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		
	}
	
	@Override
	public void onActionBarItemClick(View item, int position) {
		
		
		// 分享
		if (position == 0) {
			// The message is a fixed invitation sentence with the item title wrapped in double
			// quotes inside it, and hdDetail is the view handed to the dialog.
			ShareDialog share = new ShareDialog(getActivity(),hdDetail,"这是我在Fans部落参加的活动"+"\""+trendsItem.getTitle()+"\",快来下载Fans部落和我一起吧!");
			share.show();
		}
		// super runs after the share check for every position, so the base class still handles all
		// action items.
		super.onActionBarItemClick(item, position);
	}
}
