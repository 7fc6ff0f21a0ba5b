/*
 * Network fragment with only a no-argument constructor and content layout id 0.
 */
package com.lanravio.alliance.fragment;

/**
 * 偶像图片详情
 * 
 */
public class IdolPictureDetailFragment extends NetworkFragment {

	public IdolPictureDetailFragment() {

	}

	@Override
	protected int getContentViewId() {
		return 0;
	}

}
