/*
 * Lists daily tasks, showing each task's name and its score and power rewards, plus a status
 * label, text color and background image chosen from task_status and reward_status. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.FansTaskEntity;

import org.fans.http.frame.adapter.ListAdapter;

public class DailyTaskAdapter extends ListAdapter<FansTaskEntity> {

	public DailyTaskAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FansTaskEntity fansTaskEntity = mList.get(position);
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is offered; otherwise the cached holder
		// is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_daily_tasks, null);
			holder = new ViewHolder();
			holder.taskTitle = (TextView) convertView.findViewById(R.id.task_title);
			holder.taskStatus = (TextView) convertView.findViewById(R.id.task_status);
			holder.taskScore = (TextView) convertView.findViewById(R.id.imag_sore);
			holder.taskLoveEnergy = (TextView) convertView.findViewById(R.id.imag_loveEnergy);
			holder.imagTaskStatus = (ImageView) convertView.findViewById(R.id.image_task_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String task_status = fansTaskEntity.getTask_status();
		String reward_status = fansTaskEntity.getReward_status();
		holder.taskTitle.setText(fansTaskEntity.getTask_name());
		holder.taskScore.setText(fansTaskEntity.getReward_score());
		holder.taskLoveEnergy.setText(fansTaskEntity.getReward_power());
		// The checks run in order. Task status "1" with reward status "0" shows the claim-reward
		// state. Task status "0" shows the in-progress state. Reward status "1" shows the claimed
		// state. For example, task "1" with reward "1" matches the third case. Task "1" with a
		// null reward matches none, so a recycled row keeps the label, color and background it
		// last showed.
		if (task_status != null && task_status.equals("1") && reward_status != null && reward_status.equals("0")) {
			holder.taskStatus.setTextColor(Color.parseColor("#FFFA6D98"));
			holder.imagTaskStatus.setBackgroundResource(R.drawable.task_canreceivd_item);
			holder.taskStatus.setText("领取奖励");
		} else if (task_status != null && task_status.equals("0")) {
			holder.taskStatus.setTextColor(Color.parseColor("#FF4FCBFF"));
			holder.imagTaskStatus.setBackgroundResource(R.drawable.task_going_item);
			holder.taskStatus.setText("进行中");
		} else if (reward_status != null && reward_status.equals("1")) {
			holder.taskStatus.setTextColor(Color.parseColor("#FF8B8B8B"));
			holder.imagTaskStatus.setBackgroundResource(R.drawable.task_receivd_item);
			holder.taskStatus.setText("已领取");
		}
		return convertView;
	}

	/**
	 * Caches the five child views of an item_daily_tasks row.
	 */
	class ViewHolder {
		TextView taskTitle;
		TextView taskStatus;
		TextView taskScore;
		TextView taskLoveEnergy;
		ImageView imagTaskStatus;
	}

}
