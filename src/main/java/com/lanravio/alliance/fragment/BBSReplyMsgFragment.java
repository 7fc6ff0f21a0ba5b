/*
 * Shows a lazily loaded list of reply notifications addressed to the current user, read from the
 * local notification table ten rows at a time by reply time, and opens either a reply screen or a
 * post detail page for a chosen row. BaseFragment calls onInflateView before onPrepareData, so the
 * adapter exists before the list and the filler are created. A "receive_bbsmessage" broadcast asks
 * the filler for more rows. When the reply screen returns OK, a PostReply IQ is sent over XMPP to
 * the user who replied. Positions from row clicks and the adapter callback index the shared
 * bbsNotificatios list.
 */
package com.lanravio.alliance.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.TopicsReplyActivity;
import com.lanravio.alliance.adapter.BbsReplyListAdapter;
import com.lanravio.alliance.api.response.PostItem;
import com.lanravio.alliance.api.response.UnionPostItem;
import com.lanravio.alliance.db.DaoFactory;
import com.lanravio.alliance.db.greendao.GDPostRepliedNotification;
import com.lanravio.alliance.db.greendao.GDPostRepliedNotificationDao;
import com.lanravio.alliance.util.LazyLoadListViewDBFiller;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.LazyloadListView;
import com.lanravio.alliance.xmpp.packet.PostRepliedNotification;
import com.lanravio.alliance.xmpp.packet.PostReply;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 论坛回复的信息
 */
public class BBSReplyMsgFragment extends NetworkFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private LazyloadListView recentReplyLv;
	/**
	 * Backing list handed to the adapter; rows are expected to be GDPostRepliedNotification
	 * objects, any other type makes getPostRepliedNotification return null.
	 */
	private List<PostRepliedNotification> bbsNotificatios;
	private BbsReplyListAdapter bbsReplyAdapter;
	/**
	 * Request code for the reply screen; onActivityResult matches on it to send the reply notice.
	 */
	private static final int TOP_MAIN_COMMENT_REQUEST=10001;
    private LazyLoadListViewDBFiller lazyLoadListViewDBFiller;
    private Handler handler = new Handler();
	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
		// Runs before BaseFragment inflates, so the layout is inflated without the ActionBarHost
		// wrapper and getSupportedActionBar would throw for this fragment.
		setActionBarSurrported(false);
	}
	 /**
	  * deletePosition is set on row click and used in onResume if the opened page reports a
	  * deletion; replyPostion is set on reply so onActivityResult knows which notification was
	  * answered.
	  */
	 private int deletePosition, replyPostion;
	@Override
	 public void onInflateView(View contentView) {
	  super.onInflateView(contentView);
	  recentReplyLv = (LazyloadListView) contentView.findViewById(R.id.recent_contact);
	  bbsReplyAdapter=new BbsReplyListAdapter(getActivity());
	  recentReplyLv.setAdapter(bbsReplyAdapter);
	  bbsReplyAdapter.setBbsReplyCallBack(new BbsReplyListAdapter.BBSREPLYLIST() {
		
		@Override
		public void onItemReply(int position) {
			replyPostion = position;
            PostRepliedNotification po = getPostRepliedNotification(position);
            
					if (po != null) {
						Intent in = new Intent(getActivity(), TopicsReplyActivity.class);
						// Channel "4" gets the extra typetips=1; every other channel gets the same
						// extras without it.
						if(po.getChannelID().equals("4")){
							in.putExtra("postid", po.getPostid());
							in.putExtra("istoplist",true);
							in.putExtra("postsuff",getString(R.string.tab_top_reply)+po.getRepolyNickname());
							in.putExtra("typetips", 1);
							startActivityForResult(in,TOP_MAIN_COMMENT_REQUEST);
						}else{
							in.putExtra("postid", po.getPostid());
							in.putExtra("istoplist",true);
							in.putExtra("postsuff",getString(R.string.tab_top_reply)+po.getRepolyNickname());
							startActivityForResult(in,TOP_MAIN_COMMENT_REQUEST);
						}
					}
				
		}
	});
	  recentReplyLv.setOnItemClickListener(this);
	  recentReplyLv.setDivider(null);
	  recentReplyLv.setDividerHeight((int) getResources()
      .getDimension(R.dimen.list_item_space_height));
	  // Registered on the activity here and unregistered in onDestroy; it can fire before
	  // onPrepareData creates the filler.
	  registerMsgCountChangeReceiver(getActivity());
	 }
	@Override
	public void onPrepareData() {
		 super.onPrepareData();
		 // onPrepareData runs only when the view is first built, so the list is not rebuilt when
		 // the cached view is reused.
		 bbsNotificatios = new ArrayList<PostRepliedNotification>();
		 bbsReplyAdapter.setList(bbsNotificatios);
		 // Restricts rows to those whose OwerId is the logged-in user's id; 10 is the page size
		 // and ReplyTime the ordering column.
		 HashMap<Property, Object> selection=new HashMap<Property, Object>();
		 selection.put(GDPostRepliedNotificationDao.Properties.OwerId, FansApplaction.getInstance().getUser_2().getId());
		 lazyLoadListViewDBFiller=new LazyLoadListViewDBFiller(getActivity(),recentReplyLv,DaoFactory.sharedSessions().getGDPostRepliedNotificationDao(),10,
				 GDPostRepliedNotificationDao.Properties.ReplyTime,selection);
		 lazyLoadListViewDBFiller.startFillList();
	}
	@Override
	public void onResume() {
		super.onResume();
		// A missing cache entry becomes the text "null" here, which does not match "1", so only a
		// stored "1" triggers the removal below.
		String deleteSuccess = String.valueOf(FansApplaction.getInstance().popCache(
				"delete_success"));
		// An empty list is reloaded from the first page; in that branch the delete flag read above
		// is not acted on.
		if(lazyLoadListViewDBFiller!=null&&lazyLoadListViewDBFiller.isEmpty()){//列表为空时重新加载
			lazyLoadListViewDBFiller.reset();
			lazyLoadListViewDBFiller.startFillList();
		}else{
		if (deleteSuccess != null && deleteSuccess.equals("1")) {
			//删除成功
			Utils.deleteNotification(bbsNotificatios.get(deletePosition));
			bbsNotificatios.remove(deletePosition);
			bbsReplyAdapter.notifyDataSetChanged();
		}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reply screen returns the new reply's id under "postid"; it is sent as replyid while
		// postid stays the notification's post.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TOP_MAIN_COMMENT_REQUEST:
				PostRepliedNotification po = getPostRepliedNotification(replyPostion);
				if (po != null) {
					String postId = po.getPostid();
                    String replyid=data.getStringExtra("postid");
                    PostReply pr=new PostReply();
                    pr.setPostid(postId);
                    pr.setReplyid(replyid);
                    // Recipient JID is derived from the replier's user id.
                    String to=Utils.complateUserJid(po.getReplyUserID(), true);
                    pr.setTo(to);
                    pr.setChannelid(po.getChannelID());
                    FansApplaction.getInstance().getXmppClient().sendIq(pr);
				}
				break;
			default:
				break;
			}
		}
	}

	public static BBSReplyMsgFragment newInstance() {

		BBSReplyMsgFragment fragment = new BBSReplyMsgFragment();
		return fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	private void registerMsgCountChangeReceiver(Context context) {
		try {
			IntentFilter localIntentFilter = new IntentFilter("receive_bbsmessage");
			context.registerReceiver(NewMessage, localIntentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unregisterMsgCountChangeReceiver(Context context) {
		try {
			// Exceptions are swallowed, e.g. when the receiver was never registered.
			context.unregisterReceiver(NewMessage);
		} catch (Exception e) {

		}
	}
	private BroadcastReceiver NewMessage = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Null check covers a broadcast arriving between registration in onInflateView and
			// filler creation in onPrepareData.
			if (lazyLoadListViewDBFiller!=null) {
				lazyLoadListViewDBFiller.loadNextData();
		}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterMsgCountChangeReceiver(getActivity());
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_messages_lazy;
	}
	
	/**
	 * Wraps the stored database row at position in a PostRepliedNotification; List.get throws for
	 * a position outside the list.
	 */
	private PostRepliedNotification getPostRepliedNotification(int position) {
		Object object = bbsNotificatios.get(position);
		PostRepliedNotification po = null;
		if (object instanceof GDPostRepliedNotification){
			GDPostRepliedNotification pn = (GDPostRepliedNotification) object;
			po = new PostRepliedNotification(pn);
		}
		return po;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Kept so onResume can remove this row if the opened page stores "1" under
		// "delete_success".
		deletePosition = position;
        PostRepliedNotification notification=getPostRepliedNotification(position);
        // Three routes: newflag "yes" opens the user's own post, channels "3" and "4" open
        // nothing, any other channel opens a topic detail page.
        if (notification.getNewflag()!=null&&notification.getNewflag().equals("yes")) {
            PostItem item =new PostItem();
              try {
            	  // Non-numeric or null praise counts fall back to 0, e.g. "12" gives 12 and ""
            	  // gives 0.
            	  item.setPost_praise(Integer.parseInt(notification.getPraiseTimes()));
			} catch (Exception e) {
				item.setPost_praise(0);
			}
              item.setPost_content("");
              item.setPost_id(notification.getPostid());
              // Author fields come from the logged-in user because this branch treats the post as
              // the user's own, matching is_my_publish=true below.
              item.setPost_nickname(getUser().getNickname());
              item.setPost_reply_count(notification.getReplyTimes());
              item.setPost_time(notification.getPostTime());
              item.setPost_user_id(getUser().getId());
              item.setPost_user_img(getUser().getAvatar());
              item.setRole_id(getUser().getRoleId()+"");
              item.setDuration(notification.getDuration());
              item.setPost_audio(notification.getPost_audio());
              item.setPost_img_b(notification.getBigImg());
              item.setPost_img_s(notification.getBigImg());//小图也用大图
              item.setLv(getUser().getLv()+"");
              item.setUnion_id(getUser().getUnionId());
              item.setIs_vip(getUser().getIs_vip());
              item.setPost_hate(notification.getPost_hate());
              String gen=getUser().getGender();
              // Gender is only set when the profile has a non-empty value.
              if (!TextUtils.isEmpty(gen)) {
              item.setGender(Integer.parseInt(gen));
              }
			UnionTopicDetailFragment fragment = new UnionTopicDetailFragment();
			Bundle bundle = new Bundle();
			// Uses the same "baseParameter" key as BaseFragment.setArguments.
			bundle.putParcelable( "baseParameter", item);
			bundle.putBoolean("is_my_publish", true);
			fragment.setArguments(bundle);
			// Replaces the content frame and adds a back stack entry, so back returns to this list
			// with its cached view.
			changeContent(fragment);
		}else if(notification.getChannelID().equals("3")||notification.getChannelID().equals("4")){
			//暂时不跳转
		}else{
		if (notification != null) {
			UnionPostItem item = new UnionPostItem();
			item.setPostId(notification.getPostid());
			item.setPostTitle(notification.getTitle());
			item.setPost_content(notification.getData());
			item.setPost_img_b(notification.getBigImg());
			item.setPost_img_s(notification.getSmallImg());
			item.setPostReply(notification.getReplyTimes());
			item.setPostTime(notification.getPostTime());
			
			TopicDetailFragment fragment = new TopicDetailFragment();
			Bundle bundle = new Bundle();
			// The current user's union id travels with the post item for the detail page.
			bundle.putSerializable("extra_post_item", item);
			bundle.putString("unionid",getUser().getUnionId());
			
			fragment.setArguments(bundle);
			changeContent(fragment);
		}}
	}
}
