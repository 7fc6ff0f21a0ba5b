/*
 * Pages the list of stealers into a ViewPager, with up to five square round avatars per page in a
 * one-row GridLayout. Each avatar shows a hand marker when is_steal is 1, and tapping it passes
 * that Stealer to the listener. Built grids are cached per page index in a ReferenceMap and reused
 * when the pager asks for the same page again. The page count is fixed from the list size at
 * construction.
 */
package com.lanravio.alliance.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.Stealer;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.util.ViewUtils;
import com.lanravio.alliance.widget.RemoteImageView;

import java.util.List;

import org.jivesoftware.smack.util.collections.ReferenceMap;

public class LoveEnergyAvatarAdapter extends PagerAdapter {

	private List<Stealer> data;
	private Activity context;
	static final int COLUMN = 5;
	private int pageSize = 0;
	private int size;
	private ReferenceMap<Integer, GridLayout> mList;

	public LoveEnergyAvatarAdapter(Activity context, List<Stealer> data) {
		// The cell edge is the smaller of the h150 dimension and a fifth of the display width, so
		// five cells fit across the screen.
		size = Math.min((int) context.getResources().getDimension(
				R.dimen.h150), ViewUtils.getDisplayWidth() / COLUMN);
		this.data = data;
		this.context = context;
		// This is ceiling division: 12 stealers give (12 + 4) / 5 = 3 pages, and the last page
		// holds 2. An empty list gives 0 pages.
		this.pageSize = (data.size() + COLUMN - 1) / COLUMN;
		mList = new ReferenceMap<Integer, GridLayout>();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		GridLayout grid = mList.get(position);
		if (grid == null) {
			grid = new GridLayout(context);
			grid.setRowCount(1);
			grid.setColumnCount(COLUMN);
			// The first stealer index on this page: page 2 starts at 10.
			int positionOffset = position * COLUMN;

			for (int i = 0; i < COLUMN; i++) {
				View itemView = LayoutInflater.from(context).inflate(
						R.layout.item_love_energy_bottom_menu_pager, null);
				final ImageView hand = (ImageView) itemView
						.findViewById(R.id.love_energy_hand);
				final RemoteImageView avatar = (RemoteImageView) itemView
						.findViewById(R.id.love_energy_avatar);
				avatar.setPostProcessor(new RoundImageProcessor());
				final Stealer stealer = data.get(positionOffset);
				hand.setVisibility(stealer.getIs_steal() == 1 ? View.VISIBLE
						: View.INVISIBLE);
				avatar.setImageUri(stealer.getUser_img_s());
				grid.addView(itemView, size, size);
				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onStealerClickedListener != null) {
							onStealerClickedListener.onStealerClicked(stealer);
						}
					}
				});
				// Filling stops after the last stealer, so a short final page has fewer than
				// COLUMN cells instead of reading past the list.
				positionOffset++;
				if (positionOffset >= data.size()) {
					break;
				}
			}
			mList.put(position, grid);
		}
		container.addView(grid);
		return mList.get(position);
	}

	private OnStealerClickedListener onStealerClickedListener;

	public OnStealerClickedListener getOnStealerClickedListener() {
		return onStealerClickedListener;
	}

	public void setOnStealerClickedListener(OnStealerClickedListener listener) {
		this.onStealerClickedListener = listener;
	}

	public interface OnStealerClickedListener {
		void onStealerClicked(Stealer stealer);
	}

	@Override
	public int getCount() {
		return pageSize;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		GridLayout view = (GridLayout) object;
		((ViewPager) container).removeView(view);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged. clear() drops
		// the cached grids so that rebuild inflates fresh ones.
		return POSITION_NONE;
	}

	public void clear() {
		mList.clear();
	}

}
