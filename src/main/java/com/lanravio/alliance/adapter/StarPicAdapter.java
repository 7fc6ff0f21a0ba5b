/*
 * Renders album items in one of two layouts, fixed when the adapter is built. The normal layout
 * shows a cover, a title and a picture count; the summary layout shows only a cover and a title.
 * Each recycled row keeps its view lookups in a tagged holder.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.IdolAlubmItem;
import com.lanravio.alliance.widget.RemoteImageView;

import org.fans.http.frame.adapter.ListAdapter;

/**
 * 明星档案  明星图集
 */

public class StarPicAdapter extends ListAdapter<IdolAlubmItem> {

    /**
     * Set only in the constructors, so every recycled view was inflated for the same layout that
     * the current bind expects.
     */
    private int type;
    private static final int TYPE_NORMAL = 100;
    private static final int TYPE_SUMMARY = 101;

    public StarPicAdapter(Context context) {
        super(context);
        type = TYPE_NORMAL;
    }

    /**
     * Only the values 100 (normal) and 101 (summary) have a layout case in getView. The constants
     * are private, so callers pass the raw numbers.
     */
    public StarPicAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Items come straight from the base adapter's list.
        final IdolAlubmItem item = mList.get(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (type) {
                case TYPE_NORMAL:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_idol_picture, null);
                    viewHolder.idolAlbum = (RemoteImageView) convertView.findViewById(R.id.idol_album);
                    viewHolder.pictureCount = (TextView) convertView.findViewById(R.id.picture_count);
                    viewHolder.pictureContent = (TextView) convertView.findViewById(R.id.picture_content);
                    // The default image fills the cover until the remote image loads.
                    viewHolder.idolAlbum.setDefaultImageResource(R.drawable.topic_def_pic_s);
                    break;
                case TYPE_SUMMARY:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_idol_picture_summary, null);
                    viewHolder.idolAlbum = (RemoteImageView) convertView.findViewById(R.id.idol_pics);
                    viewHolder.pictureContent = (TextView) convertView.findViewById(R.id.idol_pics_title);
                    viewHolder.idolAlbum.setDefaultImageResource(R.drawable.topic_def_pic_s);
                    break;
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.idolAlbum.setImageUri(item.getCover());
        viewHolder.pictureContent.setText(item.getTitle());
        // pictureCount stays null in summary holders, so it is bound only for the normal layout.
        if(type == TYPE_NORMAL) {
            viewHolder.pictureCount.setText(item.getP_counts());
        }
        return convertView;
    }

    private class ViewHolder {
        private RemoteImageView idolAlbum; // 图集封面
        private TextView pictureCount; // 图集数量，摘要页面没此项
        private TextView pictureContent; // 图集
    }

}
