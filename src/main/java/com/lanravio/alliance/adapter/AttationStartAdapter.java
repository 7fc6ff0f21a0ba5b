/*
 * Binds a list of StarDetail items to rows built from item_union_tribe, showing each star's icon
 * with rounded corners and its name. Rows are recycled through a ViewHolder kept in the view's
 * tag, so the child lookups run once per inflated row. A status-change listener can be stored
 * through setOnAttationListener.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.Session;
import com.lanravio.alliance.api.response.StarDetail;
import com.lanravio.alliance.image.processor.RoundSquareImageProcessor;
import com.lanravio.alliance.widget.RemoteImageView;

/**
 * 关注的明星adapter.
 *
 */
public class AttationStartAdapter extends BaseListAdapter<StarDetail> {

  /**
   * Caches the child views of one inflated row so recycled rows skip findViewById.
   */
  private class ViewHolder {
    private RemoteImageView unionAvater;
    private TextView unionName;
    private ImageView attationStatus;

  }

  interface OnAttationStatusChange {
    void onChange();
  }

  private OnAttationStatusChange onAttationStatusChange;

  public AttationStartAdapter(Context context) {
    super(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // mList is the backing list held by the base adapter, so position must be within its size.
    final StarDetail detial = mList.get(position);
    ViewHolder viewHolder;
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_union_tribe, null);
      viewHolder = new ViewHolder();
      viewHolder.unionAvater = (RemoteImageView) convertView.findViewById(R.id.tribe_logo);
      viewHolder.unionName = (TextView) convertView.findViewById(R.id.union_name);
      viewHolder.attationStatus = (ImageView) convertView.findViewById(R.id.attation_status);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    // A new processor is built on every bind, with a 5 dp corner radius that Session converts to
    // pixels so corners scale with screen density.
    RoundSquareImageProcessor processor = new RoundSquareImageProcessor();
    processor.setRoundPx(Session.getInstance().dip2px(5.0F));
    // These are set on every bind, not only on inflation, because recycled rows keep the same
    // RemoteImageView instance.
    viewHolder.unionAvater.setDefaultImageResource(R.drawable.union_def_house_b);
    viewHolder.unionAvater.setPostProcessor(processor);
    viewHolder.unionAvater.setImageUri(detial.getStart_icon());
    viewHolder.unionName.setText(detial.getStart_name());
    // Each bind replaces the avatar's click listener, so a recycled row never keeps the previous
    // item's handler.
    viewHolder.unionAvater.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        
      }
    });

    return convertView;
  }

  public void setOnAttationListener(OnAttationStatusChange onAttationListener) {
    this.onAttationStatusChange = onAttationListener;
  }
}
