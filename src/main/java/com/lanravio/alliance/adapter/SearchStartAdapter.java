/*
 * Shows star search results with an avatar, a name, the nationality, a fan count, the union status
 * and a follow button, recycling rows through a view-holder tag. Taps on the button pass the row
 * position to the callback given to SetStartOnClick. That callback field is read at tap time, not
 * at bind time, so the latest callback set is the one called.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.StarDetail;
import com.lanravio.alliance.fragment.SearchStartFragment;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.widget.RemoteImageView;

public class SearchStartAdapter extends BaseListAdapter<StarDetail>{

	private SearchStartFragment.SearchStartCallBack callBack;
	
	public SearchStartAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		StarDetail item = getItemList().get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.item_search_start, null);
			viewHolder.Avatar = (RemoteImageView) convertView.findViewById(R.id.start_avatar_item);
			viewHolder.startName = (TextView) convertView.findViewById(R.id.start_name_item);
			viewHolder.startArea = (TextView) convertView.findViewById(R.id.start_area_item);
			viewHolder.fanscout = (TextView) convertView.findViewById(R.id.start_fanscout_item);
			viewHolder.unionStatu = (TextView) convertView.findViewById(R.id.start_unionstatu_item);
			viewHolder.attentStatu = (Button) convertView.findViewById(R.id.start_attentbtn_item);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.Avatar.setPostProcessor(new RoundImageProcessor());

		viewHolder.Avatar.setImageUri(item.getStart_icon());
		viewHolder.startName.setText(item.getStart_name());
		viewHolder.startArea.setText(item.getNationality());
		// The fans label text is followed directly by the count, with no separator added here; the
		// string is read through the base adapter's context.
		viewHolder.fanscout.setText(new StringBuilder(mContext.getString(R.string.fans)).append(item.getFanscount()).toString());
		
		// Any value other than "0", such as "1", is shown as having a union; only "0" shows none.
		if(!item.getIsnuion().equals("0")){
			viewHolder.unionStatu.setText(mContext.getString(R.string.search_union_exist));
		}else{
			viewHolder.unionStatu.setText(mContext.getString(R.string.search_union_noexist));
		}
		
		// For attention, "0" means not followed, so the button offers to follow; any other value
		// makes it offer to cancel.
		if(item.getIsattention().equals("0")){
			viewHolder.attentStatu.setText(mContext.getString(R.string.tab_attention));
		}else{
			viewHolder.attentStatu.setText(mContext.getString(R.string.cancle_attention));
		}
		
		// Rebinding the listener each time keeps the captured position in step with the item now
		// shown in a recycled row.
		viewHolder.attentStatu.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				callBack.attenclick(position);
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		RemoteImageView Avatar;
		TextView startName;
		TextView startArea;
		TextView fanscout;
		TextView unionStatu;
		Button attentStatu;
	}
	
	public void SetStartOnClick(SearchStartFragment.SearchStartCallBack startcallBack){
		this.callBack = startcallBack;
	}
}
