/*
 * Builds member rows showing nickname, rounded avatar, level, role title, gender icon and a VIP
 * marker. The Activity passed in is kept to resolve color resources, while the level prefix comes
 * from the base class context. Row views are found once per inflated row and cached in a
 * ViewHolder tag, then every field is rewritten on each bind.
 */
package com.lanravio.alliance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.UnionMember;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.widget.RemoteImageView;

public class UnionNumberAdapter extends BaseListAdapter<UnionMember>{
    private Activity context;
	public UnionNumberAdapter(Activity context){
		super(context);
		this.context=context;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UnionMember item = mList.get(position);
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = getInflater().inflate(R.layout.item_union_number, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView)convertView.findViewById(R.id.number_list_name);
			viewHolder.avatar = (RemoteImageView)convertView.findViewById(R.id.number_list_avatar);
			viewHolder.Gender=(ImageView)convertView.findViewById(R.id.number_list_gender);
			viewHolder.Lenvle=(TextView)convertView.findViewById(R.id.number_list_lenver);
			viewHolder.title=(TextView)convertView.findViewById(R.id.mumber_title);
			viewHolder.vipIcon=(ImageView)convertView.findViewById(R.id.is_vip);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// An is_vip value of exactly 1 gives the vip name color and shows the icon; any other
		// value restores the dark grey color and hides it, which matters because a recycled row
		// may still carry a previous member's VIP styling.
		if(item.getIs_vip()==1){
			viewHolder.name.setTextColor(context.getResources().getColor(R.color.vip_name_color));
			viewHolder.vipIcon.setVisibility(View.VISIBLE);
		}else{
			viewHolder.name.setTextColor(context.getResources().getColor(R.color.pc_dark_grey));
			viewHolder.vipIcon.setVisibility(View.GONE);
		}
		viewHolder.name.setText(item.getNickname());
		viewHolder.avatar.setPostProcessor(new RoundImageProcessor());
		viewHolder.avatar.setImageUri(item.getAvatar());
		// The level number is appended directly after the lv string with no separator, so level 5
		// becomes that text followed by 5.
		viewHolder.Lenvle.setText(mContext.getString(R.string.lv)+item.getLv());
		viewHolder.title.setText(item.getRole_name());
		// Only the exact string "0" selects the girl icon; every other value selects the boy icon.
		if(item.getGender().equals("0")){
			viewHolder.Gender.setImageResource(R.drawable.icon_pop_girl);
		}else{
			viewHolder.Gender.setImageResource(R.drawable.icon_pop_boy);
		}
		return convertView;
	}
	class ViewHolder{
		RemoteImageView avatar;
		TextView name;
		ImageView Gender;
		TextView Lenvle;
		TextView title;
		ImageView vipIcon;
	}
}
