/*
 * Fills a grid of album pictures: each cell is one remote image loaded from the picture's small
 * URL, with a default placeholder until it arrives. Lookups for each cell are cached in a holder
 * stored as the view tag.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.IdolPictureItem;
import com.lanravio.alliance.widget.RemoteImageView;

/**
 * @description  明星档案  图集 九宫格
 */
public class StarPictureGridAdapter extends BaseListAdapter<IdolPictureItem> {

    public StarPictureGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Items come from the base adapter's list.
        IdolPictureItem idolPic = getItemList().get(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_idol_picture_grid, null);
            viewHolder.idolPicture = (RemoteImageView) convertView.findViewById(R.id.idol_picture_grid);
            // The placeholder is set once, when the cell is inflated; each later bind only swaps
            // the image URI.
            viewHolder.idolPicture.setDefaultImageResource(R.drawable.topic_def_pic_s);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The small-size URL is used because grid cells are thumbnails.
        viewHolder.idolPicture.setImageUri(idolPic.getP_url_s());

        return convertView;
    }

    private class ViewHolder {
        private RemoteImageView idolPicture;
    }

}
