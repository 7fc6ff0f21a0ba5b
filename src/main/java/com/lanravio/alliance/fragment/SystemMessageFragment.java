/*
 * Lists the stored chat messages for one fixed contact jid, queried through the shared
 * MessageDbHelper, in a ListView that falls back to an empty view. onPrepareData builds the
 * adapter, loads the list and registers a ContentObserver on the message content URI. After that,
 * the list is reloaded both in onResume and whenever that URI or any URI beneath it changes. The
 * observer posts its reload through a Handler created with the fragment. It is unregistered in
 * onDestroy.
 */
package com.lanravio.alliance.fragment;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.SystemMessageAdapter;
import com.lanravio.alliance.db.provider.ChatMessage;
import com.lanravio.alliance.db.provider.MessageColumns;
import com.lanravio.alliance.db.provider.MessageDbHelper;

import java.util.List;

public class SystemMessageFragment extends NetworkFragment 
implements View.OnClickListener, AdapterView.OnItemClickListener {	
	private SystemMessageAdapter systemMessageAdapter;
	private ListView systemMessageLv;
	/**
	 * Hidden at first and then registered as the list's empty view. ListView shows it on its own
	 * whenever the adapter is empty.
	 */
	private FrameLayout emptyView;
    private MessageDbHelper messageDbHelper;
    
    @Override
   	protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
       		Bundle savedInstanceState) {
   		super.onPreInflate(inflater, container, savedInstanceState);
   		setActionBarSurrported(false);
   	}
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    }

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_messages_normal;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		systemMessageLv 			= (ListView)contentView.findViewById(R.id.recent_contact);
		emptyView 					= (FrameLayout) contentView.findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        systemMessageLv.setEmptyView(emptyView);
		
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
        // The shared default helper, reused by onResume and the observer for their reloads.
        messageDbHelper = MessageDbHelper.DEFAULT_HELPER;
		systemMessageAdapter = new SystemMessageAdapter(getActivity());
		List<ChatMessage> messageList = messageDbHelper.queryByContactJidDesc("ay131227195443435850z");
		systemMessageAdapter.setList(messageList);
		systemMessageLv.setAdapter(systemMessageAdapter);
		systemMessageLv.setOnItemClickListener(this);
		// The true flag makes changes to URIs beneath the message content URI trigger the observer
		// as well.
		getActivity().getContentResolver().registerContentObserver(MessageColumns.CONTENT_URI, true, observer);
	}
	@Override
	public void onResume() {
		super.onResume();
        // Skips the reload until onPrepareData has set both the helper and the adapter.
        if(messageDbHelper!=null && systemMessageAdapter!=null){
    		List<ChatMessage> messageList = messageDbHelper.queryByContactJidDesc("ay131227195443435850z");
    		systemMessageAdapter.setList(messageList);
        }
	}
	private Handler handler = new Handler();
    ContentObserver observer = new ContentObserver(handler) {  
        @Override  
        public void onChange(boolean selfChange) { 
        	// The query and adapter refresh are posted to the handler rather than run inside
        	// onChange.
        	handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					List<ChatMessage> messageList = messageDbHelper.queryByContactJidDesc("ay131227195443435850z");
					systemMessageAdapter.setList(messageList);
                    // The adapter is told explicitly that its data changed, so the visible rows
                    // are redrawn.
                    systemMessageAdapter.notifyDataSetChanged();
				}
			});
        };  
    }; 
	
	public static SystemMessageFragment newInstance() {
		SystemMessageFragment fragment = new SystemMessageFragment();
		return fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.save:
			break;
		}
		
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onPrepareData, so that no database changes reach this
		// fragment after it is destroyed.
		getActivity().getContentResolver().unregisterContentObserver(observer);
	}

}
