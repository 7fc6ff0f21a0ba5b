/*
 * Lets the user search songs through the Xiami SDK and return one as the activity result. The
 * search button starts a fresh query from page 1. The list footer loads the next page of the same
 * keyword, or restarts from page 1 when the typed text has changed. SearchMusic shares PAGE_INDEX,
 * onlineSongs and searchContent with both paths: it records the keyword, and on success appends
 * the page, hands the whole list to the adapter and advances the page. Tapping a row puts that
 * OnlineSong in the SEARCHSONG extra with RESULT_OK and closes the screen.
 */
package com.lanravio.alliance.xiami;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.ActionBarActivity;
import com.lanravio.alliance.util.ViewUtils;
import com.lanravio.alliance.widget.LazyloadListView;
import com.lanravio.alliance.widget.LoadingDialog;
import com.xiami.sdk.OnlineSong;
import com.xiami.sdk.XiamiSDK;
import com.xiami.sdk.callback.OnlineSongsCallback;

import java.util.ArrayList;
import java.util.List;

import org.fans.http.frame.toolbox.LazyLoadListView;

public class MusicSearchActivity extends ActionBarActivity implements
		View.OnClickListener {

	private static final int PAGE_SIZE = 20;
	/**
	 * Next page to request, starting at 1; raised by one only after a non-empty page is appended.
	 */
	private int PAGE_INDEX = 1;
	LoadingDialog dialog;

	private XiamiSDK mXiamiSDK;
	public static final String SEARCHSONG = "searchsong";

	private String mMessage;
	/**
	 * Keyword of the last request, compared with the search box on footer refresh to tell a new
	 * query from paging.
	 */
	private String searchContent;

	private EditText mSearchContent;
	private LazyloadListView mSearchResult;

	private SongAdapter mAdapter;
	private List<OnlineSong> onlineSongs = new ArrayList<OnlineSong>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.xiami_music_search);
		mXiamiSDK = new XiamiSDK(getApplicationContext(), SDKUtil.KEY, SDKUtil.SECRET);
		mSearchContent = (EditText) findViewById(R.id.search_content);
		mSearchResult = (LazyloadListView) findViewById(R.id.search_result);
		mAdapter = new SongAdapter(this);
		mSearchResult.setAdapter(mAdapter);
		mSearchResult.hideLoading();

		setTitle(getString(R.string.search_song));

		mSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OnlineSong song = (OnlineSong) mAdapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra(SEARCHSONG, song);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		mSearchResult.setOnFooterRefreshListener(new LazyLoadListView.OnFooterRefreshListener() {

			@Override
			public void onRefresh(LazyLoadListView listView) {
				// Paging with a changed keyword would mix two result sets, so the page and list
				// reset first; e.g. after two pages of one word, typing another requests its page
				// 1 rather than page 3.
				if (!mSearchContent.getText().toString().trim()
						.equals(searchContent)) {
					PAGE_INDEX = 1;
					onlineSongs.clear();
					mAdapter.notifyDataSetChanged();
				}
				SearchMusic(mSearchContent.getText().toString().trim());
			}
		});

		findViewById(R.id.btn_search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			ViewUtils.hideSoftInputFromWindow(this, mSearchContent);
			String content = mSearchContent.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, R.string.error_empty_keyword,
						Toast.LENGTH_SHORT).show();
			} else {
				dialog = new LoadingDialog(this);
				dialog.show();
				// Every button search restarts from page 1 with an emptied list.
				PAGE_INDEX = 1;
				if (onlineSongs != null)
					onlineSongs.clear();
				SearchMusic(content);
			}
			break;

		default:
			break;
		}
	}

	private void SearchMusic(String mText) {
		searchContent = mText;
		// Asks for PAGE_SIZE songs of page PAGE_INDEX; e.g. with PAGE_INDEX 3 this is the third
		// page of 20, songs 41 to 60.
		mXiamiSDK.searchSong(mText, PAGE_SIZE, PAGE_INDEX,
				new OnlineSongsCallback() {
					@Override
					public void onResponse(final int failedCode,
							final List<OnlineSong> songs) {
						dialog.dismiss();
						// List and adapter changes are posted to the list view so they run on its
						// UI thread.
						mSearchResult.post(new Runnable() {
							@Override
							public void run() {
								switch (failedCode) {
								case 0:
									if (songs != null && songs.size() > 0) {
										mSearchResult.hideLoading();
										onlineSongs.addAll(songs);
										mAdapter.setItemList(onlineSongs);
										// Advancing only here means a failed or empty response
										// leaves the next footer refresh on the same page.
										PAGE_INDEX += 1;
										mSearchResult
												.onFooterRefreshComplete();
									} else if (songs != null && songs.size() == 0) {
										mSearchResult.onAllFooterRefreshComplete();
										Toast.makeText(
												MusicSearchActivity.this,
												R.string.no_search_result,
												Toast.LENGTH_SHORT).show();
									} else {

										Toast.makeText(
												MusicSearchActivity.this,
												R.string.error_response,
												Toast.LENGTH_SHORT)
												.show();
									}
									break;

								default:
									Toast.makeText(MusicSearchActivity.this,
											R.string.error_response,
											Toast.LENGTH_SHORT).show();
									break;
								}
							}
						});
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PAGE_INDEX = 1;
	}

	public static void laucher(Context mContext) {
		Intent intent = new Intent(mContext, MusicSearchActivity.class);
		mContext.startActivity(intent);
	}
}
