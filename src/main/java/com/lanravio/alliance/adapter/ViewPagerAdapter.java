/*
 * Drives a ViewPager of advertisement images that pages endlessly once there is more than one
 * image. Each page is a new RemoteImageView whose URI is picked from a two-row array by position,
 * and a tap reports the image index to an optional listener. setItemList swaps the array and count
 * and notifies the pager.
 */
package com.lanravio.alliance.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.widget.RemoteImageView;

public class ViewPagerAdapter extends PagerAdapter{
	private String [][] images;
	private int size;
	private RemoteImageView photoView;
	private OnADClickListener onADClickListener;
	public ViewPagerAdapter(String[][] images,int size){
		this.images = images;
		this.size = size;
	}
	@Override
	public int getCount() {
		// Zero or one image gives a count of 0 or 1; more gives Integer.MAX_VALUE so paging does
		// not run out.
		return  size<=1 ? size : Integer.MAX_VALUE;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	public void setItemList(String[][] images, int size){
		this.images = images;
		this.size = size;
		notifyDataSetChanged();
	}
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		photoView = new RemoteImageView(container.getContext());
		photoView.setDefaultImageResource(R.drawable.topic_def_land_pic);
		photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// With one image the count is 1, so position is 0 and row 0, column 0 is shown.
		if(size==1){
			photoView.setImageUri(images[(position/size)%2][0]);
			container.removeAllViews();
		}else if (size > 1) {
			// Column is position modulo size and the row alternates between the two rows each full
			// cycle: with size 3, position 4 gives row (4/3)%2 = 1 and column 1.
			photoView.setImageUri(images[(position/size)%2][position%size]);
		}else
			photoView.setImageUri("");
		((ViewPager) container).addView(photoView, 0);
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onADClickListener!=null)
					onADClickListener.onADClick(position%size);
			}
		});
		return photoView;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	public void setOnADClickListener(OnADClickListener onADClickListener) {
		this.onADClickListener = onADClickListener;
	}
	public interface OnADClickListener{
		public void onADClick(int index);
	}
}
