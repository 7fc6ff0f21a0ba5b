/*
 * Binds VIPTypeList entries to the item_vip_props row, which shows the name with a "/" prefix and
 * the value from getD_power_value. The benefits label is visible only on the first row. Child
 * views are cached in a ViewHolder kept as the row's tag.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.VIPTypeList;

public class PropsMallAdapter extends BaseListAdapter<VIPTypeList> {
    public PropsMallAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // mList and mContext come from BaseListAdapter. position must be within the list's bounds.
        VIPTypeList item = mList.get(position);
        ViewHolder holder = null;

        if(null == convertView){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vip_props, null);
            holder = new ViewHolder();
            holder.propsName = (TextView) convertView.findViewById(R.id.props_name);
            holder.benefitsIcon = (TextView) convertView.findViewById(R.id.benefits);
            holder.propsPrice = (TextView) convertView.findViewById(R.id.props_price);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only position 0 shows the label. The else branch hides it again on recycled rows that
        // were once first.
        if(position == 0){
            holder.benefitsIcon.setVisibility(View.VISIBLE);
        }else {
            holder.benefitsIcon.setVisibility(View.GONE);
        }
        // Example: a name "Gold" is shown as "/Gold".
        holder.propsName.setText("/"+item.getD_name());
        holder.propsPrice.setText(item.getD_power_value());

        return convertView;
    }

    private class ViewHolder{
        private TextView propsName;
        private TextView benefitsIcon;
        private TextView propsPrice;
    }
}
