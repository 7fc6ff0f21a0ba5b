/*
 * Drives a rose ranking grid with sticky section headers, built from a list of GridItem. Header
 * ids come from each item's section, and the header view shows header1 at position 0 and header2
 * at position 9, so the fixed positions assume the second section begins at index 9. Positions 0–2
 * and 9–11 get top-three styling through setTopItem: 0 and 9 use the large layout and the others
 * use the compact one; 0–2 show star fields and 9–11 show user fields. Every other position shows
 * a plain row and picks star or user fields by the item's type. Flower counts go through
 * flowerCountShow before display.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.GridItem;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.widget.RemoteImageView;
import com.lanravio.alliance.widget.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class StickyGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    
	private LayoutInflater mInflater;
	private List<GridItem> list;

	public StickyGridAdapter(Context context, List<GridItem> list, GridView mGridview) {
		super();
		mInflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<GridItem>();
		}
	}
	
	public void setItemList(List<GridItem> list) {
        // The caller's list is kept by reference, so later changes to it show up on the next
        // refresh.
        this.list = list;
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;
        if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_rose_rank, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.ranTopBg = (LinearLayout) convertView.findViewById(R.id.lay_rank_top_bg);
			mViewHolder.roseTop = (RemoteImageView) convertView.findViewById(R.id.rose_top);
			mViewHolder.topName = (TextView) convertView.findViewById(R.id.top_name);
			mViewHolder.topRoseCount = (TextView) convertView.findViewById(R.id.top_rose_count);
			
			mViewHolder.ranTopBg_n = (LinearLayout) convertView.findViewById(R.id.lay_rank_top_bg_n);
			mViewHolder.roseTop_n = (RemoteImageView) convertView.findViewById(R.id.rose_top_n);
			mViewHolder.topName_n = (TextView) convertView.findViewById(R.id.top_name_n);
			mViewHolder.topRoseCount_n = (TextView) convertView.findViewById(R.id.top_rose_count_n);
			
			mViewHolder.rankLayTop = (FrameLayout) convertView.findViewById(R.id.lay_rank_top);
			mViewHolder.rankLayTop_n = (FrameLayout) convertView.findViewById(R.id.lay_rank_top_n);
			
			mViewHolder.layRank = (LinearLayout) convertView.findViewById(R.id.lay_rank);
			mViewHolder.roseRankPic = (RemoteImageView) convertView.findViewById(R.id.rose_rank_pic);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
			mViewHolder.roseCount = (TextView) convertView.findViewById(R.id.rose_count);
			
            convertView.setTag(mViewHolder);
		} else {
            mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Each case sets the background for the layout setTopItem will show: the large layout for
		// first place, the compact one for second and third.
		if (position == 0 || position == 9) {
			mViewHolder.ranTopBg.setBackgroundResource(R.drawable.rose_first);
			setTopItem(mViewHolder, position);
		} else if (position == 1 || position == 10) {
			setTopItem(mViewHolder, position);
			mViewHolder.ranTopBg_n.setBackgroundResource(R.drawable.rose_sencond);
		} else if (position == 2 || position == 11) {
			mViewHolder.ranTopBg_n.setBackgroundResource(R.drawable.rose_third);
			setTopItem(mViewHolder, position);
		} else {
			GridItem item = list.get(position);
			String fcount = "";
			// Type "0" rows show the star's icon and name with the received count (flowers_t); any
			// other type shows the user's image and nickname with flowers_f.
			if (item.getType().equals("0")) {//有明星信息
				fcount = item.getFlowers_t();
				fcount = flowerCountShow(fcount);
			    // Both top layouts are hidden here because a recycled view may last have shown a
			    // top-three row.
			    mViewHolder.rankLayTop.setVisibility(View.GONE);
			    mViewHolder.rankLayTop_n.setVisibility(View.GONE);
			    mViewHolder.layRank.setVisibility(View.VISIBLE);
			    mViewHolder.roseRankPic.setPostProcessor(new RoundImageProcessor());
			    mViewHolder.roseRankPic.setImageUri(item.getStart_icon());
			    mViewHolder.name.setText(item.getStart_name());
			    mViewHolder.roseCount.setText("收到 " + fcount);
			} else {
				fcount = item.getFlowers_f();
				fcount = flowerCountShow(fcount);
			    mViewHolder.rankLayTop.setVisibility(View.GONE);
			    mViewHolder.rankLayTop_n.setVisibility(View.GONE);
			    mViewHolder.layRank.setVisibility(View.VISIBLE);
			    mViewHolder.roseRankPic.setPostProcessor(new RoundImageProcessor());
			    mViewHolder.roseRankPic.setImageUri(item.getUser_img_s());
			    mViewHolder.name.setText(item.getNick_name());
			    mViewHolder.roseCount.setText(fcount);
			}
	    }	
		
		return convertView;
	}
	
	
	/**
	 * Hides the plain row and formats both counts, then sets star fields in the first branch and
	 * user fields in the second. For the positions getView passes, exactly one of the two
	 * if-chains matches. For example, position 10 skips the first chain and fills the compact
	 * layout with the nickname and flowers_f.
	 */
	private void setTopItem(ViewHolder mViewHolder, final int position) {
        GridItem item = list.get(position);
        mViewHolder.layRank.setVisibility(View.GONE);
        String fcountT = item.getFlowers_t();
        fcountT = flowerCountShow(fcountT);
        String fcountF = item.getFlowers_f();
        fcountF = flowerCountShow(fcountF);
		if (position == 0) {
			mViewHolder.rankLayTop.setVisibility(View.VISIBLE);
			mViewHolder.rankLayTop_n.setVisibility(View.GONE);
			mViewHolder.roseTop.setPostProcessor(new RoundImageProcessor());
			mViewHolder.roseTop.setImageUri(item.getStart_icon());
			mViewHolder.topName.setText(item.getStart_name());
			mViewHolder.topRoseCount.setText("收到 " + fcountT);
		} else if (position == 1 || position == 2) {
            mViewHolder.rankLayTop.setVisibility(View.GONE);
            mViewHolder.rankLayTop_n.setVisibility(View.VISIBLE);
		    mViewHolder.roseTop_n.setPostProcessor(new RoundImageProcessor());
		    mViewHolder.roseTop_n.setImageUri(item.getStart_icon());
		    mViewHolder.topName_n.setText(item.getStart_name());
		    mViewHolder.topRoseCount_n.setText("收到 " + fcountT);
		}
		
		if (position == 9) {
			mViewHolder.rankLayTop.setVisibility(View.VISIBLE);
			mViewHolder.rankLayTop_n.setVisibility(View.GONE);
			mViewHolder.roseTop.setPostProcessor(new RoundImageProcessor());
			mViewHolder.roseTop.setImageUri(item.getUser_img_s());
			mViewHolder.topName.setText(item.getNick_name());
			mViewHolder.topRoseCount.setText(fcountF);
		} else if (position == 10 || position == 11) {
			mViewHolder.rankLayTop.setVisibility(View.GONE);
			mViewHolder.rankLayTop_n.setVisibility(View.VISIBLE);
			mViewHolder.roseTop_n.setPostProcessor(new RoundImageProcessor());
			mViewHolder.roseTop_n.setImageUri(item.getUser_img_s());
			mViewHolder.topName_n.setText(item.getNick_name());
			mViewHolder.topRoseCount_n.setText(fcountF);
		}
	}
	
	/**
	 * Buckets large counts into labels; null or empty input is returned as is. For example,
	 * "250000" becomes "20万+" and "1200000" becomes "100万+". Counts below 100000, and counts from
	 * 600000 to 999999 such as "650000", are returned unchanged. A non-numeric string throws
	 * NumberFormatException from parseInt.
	 */
	private String flowerCountShow(String fc) {
		int fcount = 0;
		if (fc != null && !fc.equals("")) {
		    fcount = Integer.parseInt(fc);
		    if (fcount >= 100000 && fcount < 200000) {
			    fc = "10万+";
		    } else if (fcount >= 200000 && fcount < 300000) {
		        fc = "20万+";
		    } else if (fcount >= 300000 && fcount < 400000) {
		    	fc = "30万+";
		    } else if (fcount >= 400000 && fcount < 500000) {
			    fc = "40万+";
		    } else if (fcount >= 500000 && fcount < 600000) {
			    fc = "50万+";
		    } else if (fcount >= 1000000) {
			    fc = "100万+";
		    }
	}
		return fc;
	
	};

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		
		HeaderViewHolder mHeaderHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.rose_rank_header, parent, false);
			mHeaderHolder = new HeaderViewHolder();
			mHeaderHolder.header1 = (ImageView)convertView.findViewById(R.id.header1);
			mHeaderHolder.header2 = (ImageView)convertView.findViewById(R.id.header2);
			convertView.setTag(mHeaderHolder);
			
		} else {
			mHeaderHolder = (HeaderViewHolder) convertView.getTag();
		}
		
		// Only the first item of each of the two ranked sections shows a header image; every other
		// position hides both.
		if (position == 0) {
		    mHeaderHolder.header1.setVisibility(View.VISIBLE);
			mHeaderHolder.header2.setVisibility(View.GONE);
		} else if (position == 9) {
			mHeaderHolder.header1.setVisibility(View.GONE);
			mHeaderHolder.header2.setVisibility(View.VISIBLE);
		} else {
			mHeaderHolder.header1.setVisibility(View.GONE);
			mHeaderHolder.header2.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The grid starts a new sticky header wherever this section value changes between
		// neighbouring items.
		return list.get(position).getSection();
	}

	private class ViewHolder {
		
		/**
		 * Fields ending in _n belong to the compact layout used for second and third place, and
		 * the others to the large first-place layout.
		 */
		private LinearLayout ranTopBg, ranTopBg_n;
		private FrameLayout rankLayTop, rankLayTop_n;
		private RemoteImageView roseTop, roseTop_n;
		private TextView roseCount;
		private TextView topName, topName_n;
		private TextView topRoseCount, topRoseCount_n;
		
		private LinearLayout layRank;
	    private RemoteImageView roseRankPic;
	    private TextView name;
	}
    private class HeaderViewHolder {
        private ImageView header1;
        private ImageView header2;
    }

}
