/*
 * Provides a "load more" footer row that starts hidden. Each display method makes it visible and
 * sets the progress bar and label to loading, finished or failed. A tap on the row switches it to
 * loading before passing the click to onFooterClickListener.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanravio.alliance.R;

public class LoadingView extends LinearLayout {
	private LinearLayout mFooterView;

	private ProgressBar mFooterLoading;
	private TextView mFooterLoadingMoreLable;
	private OnClickListener onFooterClickListener;
	

	public LoadingView(Context context) {
		super(context);
		init();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		// When a root is given, inflate attaches to it and returns it, so mFooterView is this view
		// itself and hiding it hides the whole row.
		mFooterView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.footer, this);
		mFooterView.setVisibility(View.GONE);
		findViewById(R.id.footer_divider).setVisibility(View.GONE);
		mFooterLoading = (ProgressBar) findViewById(R.id.footer_progressbar);
		mFooterLoadingMoreLable = (TextView) findViewById(R.id.footer_retry);
		mFooterLoadingMoreLable.setText(R.string.loading_more);
		// The row shows loading before the outside listener runs, so the listener can still switch
		// it to another state.
		mFooterView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				displayLoading();
				if(onFooterClickListener!=null){
					onFooterClickListener.onClick(v);
				}
			}
		});
	}
	
	public OnClickListener getOnFooterClickListener() {
		return onFooterClickListener;
	}

	public void setOnFooterClickListener(OnClickListener onFooterClickListener) {
		this.onFooterClickListener = onFooterClickListener;
	}



	


	public void displayLoading(){
		mFooterView.setVisibility(View.VISIBLE);
		mFooterLoading.setVisibility(View.VISIBLE);
		mFooterLoadingMoreLable.setVisibility(View.VISIBLE);
		mFooterLoadingMoreLable.setText(R.string.loading_more);
	}
	
	/**
	 * The progress bar is hidden and the label shows the load-finish text.
	 */
	public void displayFinish(){
		mFooterView.setVisibility(View.VISIBLE);
		mFooterLoading.setVisibility(View.GONE);
		mFooterLoadingMoreLable.setVisibility(View.VISIBLE);
		mFooterLoadingMoreLable.setText(R.string.load_finish);
	}
	
	/**
	 * Same as displayFinish but with the load-fail text. The row shows loading again when it is
	 * tapped.
	 */
	public void displayError(){
		mFooterView.setVisibility(View.VISIBLE);
		mFooterLoading.setVisibility(View.GONE);
		mFooterLoadingMoreLable.setVisibility(View.VISIBLE);
		mFooterLoadingMoreLable.setText(R.string.load_faild);
	}



	/**
	 * True once any display method has run, because only init hides the row in the shown code.
	 */
	public boolean visible(){
		return mFooterView.getVisibility()==View.VISIBLE;
	}
	
	
}
