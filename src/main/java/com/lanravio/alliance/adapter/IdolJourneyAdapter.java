/*
 * Shows schedule entries, each with its day, weekday, type and content, plus a status icon chosen
 * from the entry's status string. Rows reuse a ViewHolder stored in the view tag.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.IdolJourenyInfo;

/**
 * 努力筑梦路
 */
public class IdolJourneyAdapter extends BaseListAdapter<IdolJourenyInfo> {

	private int index;

	private class ViewHolder {
		private TextView journeyDay;

		private TextView journeyWeek;

		private TextView journeyType;

		private TextView journeyContent;

		private ImageView journeyState;
	}

	public IdolJourneyAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final IdolJourenyInfo jourenyInfo = (IdolJourenyInfo) getItemList()
				.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_idol_journey, null);
			holder.journeyContent = (TextView) convertView
					.findViewById(R.id.journey_content);
			holder.journeyDay = (TextView) convertView
					.findViewById(R.id.journey_day);
			holder.journeyType = (TextView) convertView
					.findViewById(R.id.journey_type);
			holder.journeyWeek = (TextView) convertView
					.findViewById(R.id.journey_week);
			holder.journeyState = (ImageView) convertView
					.findViewById(R.id.idol_journey_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String state = jourenyInfo.getI_status();
		if (jourenyInfo != null) {
			// Status "2" gets the past icon and "1" the future icon; any other value, including
			// null, falls through to the current icon. The background is set on every bind, so a
			// recycled row never keeps a stale icon.
			if ("2".equals(state)) {
				holder.journeyState
						.setBackgroundResource(R.drawable.idol_journey_past);
			} else if ("1".equals(state)) {
				holder.journeyState
						.setBackgroundResource(R.drawable.idol_journey_future);
			} else {
				holder.journeyState
						.setBackgroundResource(R.drawable.idol_journey_now);
			}
		}
		holder.journeyDay.setText(jourenyInfo.getI_day());
		holder.journeyWeek.setText(jourenyInfo.getI_week());
		holder.journeyContent.setText(jourenyInfo.getI_content());
		holder.journeyType.setText(jourenyInfo.getI_type());
		return convertView;
	}
}
