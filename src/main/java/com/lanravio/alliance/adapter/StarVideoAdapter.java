/*
 * Renders video items with a cover, a formatted duration and a title, in a normal or a summary
 * layout chosen at construction. The two layouts use different view ids but fill the same three
 * holder fields, so the binding code after inflation is shared. The duration arrives as a string,
 * is parsed as whole seconds and formatted through DateUtil.secToTime.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.IdolVideoItem;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.widget.RemoteImageView;

import org.fans.http.frame.adapter.ListAdapter;

/**
 * 明星详情页面  视频 tab
 */

public class StarVideoAdapter extends ListAdapter<IdolVideoItem> {

    /**
     * Fixed at construction, so recycled views always match the inflated layout.
     */
    private int type;
    private static final int TYPE_NORMAL = 100;
    private static final int TYPE_SUMMARY = 101;

    public StarVideoAdapter(Context context) {
        super(context);
        type = TYPE_NORMAL;
    }

    /**
     * Only 100 (normal) and 101 (summary) have a layout case in getView.
     */
    public StarVideoAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Items come from the base adapter's list.
        final IdolVideoItem item = getList().get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (type) {
                case TYPE_NORMAL:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_idol_video, null);
                    viewHolder.videoCover = (RemoteImageView) convertView.findViewById(R.id.idol_video_cover);
                    viewHolder.videoDuration = (TextView) convertView.findViewById(R.id.video_duration);
                    viewHolder.videoTitle = (TextView) convertView.findViewById(R.id.video_content);
                    break;
                case TYPE_SUMMARY:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_idol_video_summary, null);
                    viewHolder.videoCover = (RemoteImageView) convertView.findViewById(R.id.idol_video_cover_summary);
                    viewHolder.videoDuration = (TextView) convertView.findViewById(R.id.video_duration_summary);
                    viewHolder.videoTitle = (TextView) convertView.findViewById(R.id.video_content_summary);
                    break;
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A duration that is not a whole number, such as "3:20" or an empty string, throws
        // NumberFormatException, which is caught, so the row shows the formatted value of 0
        // seconds instead of failing.
        int duTime = 0;
        try {
            duTime = Integer.parseInt(item.getDuration());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String dTime = DateUtil.secToTime(duTime);

        // The default image is reset on every bind so a recycled cell does not keep the previous
        // video's cover while the new one loads.
        viewHolder.videoCover.setDefaultImageResource(R.drawable.white_bg);
        viewHolder.videoCover.setImageUri(item.getCover());
        viewHolder.videoDuration.setText(dTime);
        viewHolder.videoTitle.setText(item.getTitle());

        return convertView;
    }

    private class ViewHolder {
        private RemoteImageView videoCover; // 视频封面
        private TextView videoDuration; // 视频时长
        private TextView videoTitle; // 视频标题
    }
}
