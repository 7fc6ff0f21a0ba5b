/*
 * Shows one tab of the topic list: a paged list of posts for a union and channel, with an API
 * method code for hot or new topics chosen from the arguments. refreshUI builds the adapter over
 * items and a filler that loads pages. fetch unwraps each response, and onFilled saves the first
 * page to the local database. Adapter callbacks handle praising, with an optimistic toggle rolled
 * back on a server error through praiseRequests. Commenting opens TopicsReplyActivity for a
 * result, then bumps the reply count and notifies the author over XMPP. Item taps open the detail
 * screen and avatar taps open a home page. onResume reloads the list when cache flags set
 * elsewhere ask for it.
 */
package com.lanravio.alliance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.TopicsReplyActivity;
import com.lanravio.alliance.adapter.TopicsAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.PraiseTopPost;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionIdVerification4List;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.UnionPostItem;
import com.lanravio.alliance.api.response.UnionPostList;
import com.lanravio.alliance.db.greendao.GDUnionPostItem;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.LazyloadListView;
import com.lanravio.alliance.xmpp.packet.PostReply;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class TopicsFragment1 extends NetworkFragment implements LazyLoadListViewFiller.OnFilledListenr,
        CollectionFetcher {

    private LazyloadListView topicList;
    /**
     * Backs the adapter; every callback position indexes into this list.
     */
    private ArrayList<UnionPostItem> items = new ArrayList<UnionPostItem>();
    private LazyLoadListViewFiller filler;
    private static final int TOP_SEND_COMMENT_REQUEST = 10001;

    /**
     * API method code for the list request, chosen in onInflateView from baseParameter.
     */
    private String fanscode;

    /**
     * Set on each comment tap and read in onActivityResult to find which item gained a reply.
     */
    private int replyPostion;

    private TopicsAdapter adapter;

    /**
     * Maps each pending praise request to its item, so a failed request can undo the optimistic
     * toggle on the right item.
     */
    private Map<ApiRequest, UnionPostItem> praiseRequests = new HashMap<ApiRequest, UnionPostItem>();

    private String unionId;
    private String channelid;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_lazyload_list;
    }

    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        // This child fragment turns off action bar support for itself.
        setActionBarSurrported(false);
    }

    public static TopicsFragment1 newInstance() {

        TopicsFragment1 fragment1 = new TopicsFragment1();

        return fragment1;
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        // Arguments are required here: getArguments and baseParameter must be non-null, or the
        // calls below throw.
        String bundleStr = getArguments().getString("baseParameter");
        unionId = getArguments().getString("unionid");
        channelid = getArguments().getString("channel_id");

        // TOPIC_HOT selects "fans030"; any other value selects "fans035".
        if (bundleStr.equals(TopicsFragment.TOPIC_HOT)) {
            fanscode = "fans030";
        } else {
            fanscode = "fans035";
        }

        topicList = (LazyloadListView) contentView.findViewById(R.id.topic_list);
        topicList.setDivider(null);
        topicList.setDividerHeight(
                (int) getResources().getDimension(R.dimen.list_item_space_height));

    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        refreshUI();

    }

    /**
     * Each call builds a new adapter and filler over the same items list and starts loading from a
     * reset state.
     */
    private void refreshUI() {

        adapter = new TopicsAdapter(getActivity());

        adapter.setList(items);
        topicList.setAdapter(adapter);

        UnionIdVerification4List idVerifycation = new UnionIdVerification4List();
        idVerifycation.setUnionId(unionId);
        idVerifycation.setChannel_id(channelid);

        PageableRequest request = new PageableRequest(idVerifycation);
        request.setFanscode(fanscode);
        request.setUserId(getUser().getId());
        adapter.setTopCallBack(new TopicsAdapter.TopListCallBack() {

            @Override
            public void updateSelectPosition(int postion) {

            }

            @Override
            public void onItemPraise(int position) {
                topPraiseOrCancel(position);
            }

            @Override
            public void onItemComment(int position) {
                // Recorded before the membership check, so onActivityResult uses whichever item
                // was tapped last.
                replyPostion = position;
                // Only users whose union id equals this list's union may comment; others get a
                // toast.
                if (getUser().getUnionId() != null && getUser().getUnionId().equals(unionId)) {
                    UnionPostItem item = items.get(position);
                    Intent intent = new Intent(getActivity(), TopicsReplyActivity.class);
                    intent.putExtra("postid", item.getPostId());
                    intent.putExtra("istoplist", true);
                    startActivityForResult(intent, TOP_SEND_COMMENT_REQUEST);

                } else {
                    ToastMaster.popToast(getActivity(), getString(R.string.only_own_retop));
                }
            }

            @Override
            public void onItemClick(int position) {
                UnionPostItem item = items.get(position);
                TopicDetailFragment fragment = new TopicDetailFragment();
                Bundle bundle = new Bundle();
                // The detail screen receives the tapped post and the union id.
                bundle.putSerializable("extra_post_item", item);
                bundle.putString("unionid", unionId);
                fragment.setArguments(bundle);
                changeContent(fragment);
            }

            @Override
            public void onItemAvatar(int position) {
                UnionPostItem item = items.get(position);
                String userId = item.getPostUserId();

                // The user's own avatar opens HomeFragment with a true flag; any other author
                // opens UsesHomerFragment for that user id.
                if (userId.equals(getUser().getId())) {
                    // 调转_to_info 个人信息

                    HomeFragment infofragment = new HomeFragment();
                    setArguments(infofragment, true);
                    changeContent(infofragment);
                } else {

                    UsesHomerFragment homeFragment = new UsesHomerFragment();
                    setArguments(homeFragment, userId);
                    changeContent(homeFragment);
                }

            }
        });

        filler = new LazyLoadListViewFiller(getActivity(), request, topicList);
        filler.setOnFilledListenr(this);
        filler.setCollectionFetcher(this);
        filler.setFillStrategy(1);
        filler.reset();
        filler.startFillList();

    }

    @Override
    public void onResume() {
        super.onResume();
        // With an empty filler a plain fill is enough; otherwise the two cache flags decide
        // whether to reset and reload.
        if (filler != null && filler.isEmpty()) {
            filler.startFillList();
        } else {
            String isSuccessString = (String) FansApplaction.getInstance().popCache("isSuccess");

            Object deleteObj = FansApplaction.getInstance().popCache("delete_success");
            // Boolean.TRUE.equals treats null or a non-Boolean value as false.
            boolean isDeleted = Boolean.TRUE.equals(deleteObj);
            
            // && binds tighter than ||, so a deletion flag alone triggers the reload, while
            // isSuccess must equal "1" and the filler must exist.
            if (filler != null && isSuccessString != null && isSuccessString.equals("1") || isDeleted) {
                filler.reset();
                filler.startFillList();
            }

        }
    }

    @Override
    public void onFilled(int currentPage, boolean hasNextPage,
            org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
        // Only the first page is written to the database, as the collection returned by fetch.
        if (currentPage == 1) {

            List<GDUnionPostItem> items = (List<GDUnionPostItem>) fetch(response);
            updateDb(items);
        }
    }

    private void updateDb(List<GDUnionPostItem> items) {
        // Null or empty lists skip the database write.
        if (items != null && items.size() > 0) {
            Utils.updateUnionPostItemList(items);
        }
    }

    @Override
    public Collection<?> fetch(ApiResponse<?> response) {
        @SuppressWarnings("unchecked")
        PageableResponse<UnionPostList> resp = (PageableResponse<UnionPostList>) response;
        UnionPostList list = resp.getData();
        return list.getItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case TopicsFragment1.TOP_SEND_COMMENT_REQUEST:
                    // The reply count is stored as text: "4" becomes "5"; a non-numeric value
                    // makes parseInt throw.
                    UnionPostItem item1 = items.get(replyPostion);
                    int num = Integer.parseInt(item1.getPostReply());
                    num = num + 1;
                    item1.setPostReply(String.valueOf(num));
                    items.set(replyPostion, item1);
                    adapter.notifyDataSetChanged();

                    // The post author is notified unless that author is the current user; the
                    // reply id comes from the result's postid extra.
                    if (!item1.getPostUserId().equals(getUser().getId())) {
                        PostReply reply = new PostReply();

                        String postid = item1.getPostId();
                        String postsid = data.getStringExtra("postid");
                        reply.setPostid(postid);
                        reply.setReplyid(postsid);
                        reply.setTo(Utils.complateUserJid(item1.getPostUserId(), true));
                        reply.setChannelid("1");
                        FansApplaction.getInstance().getXmppClient().sendIq(reply);
                    }
                    break;
            }
        }
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
        super.doStuffWithResult(request, result);

        String method = request.getMethod();
        // On success a praise request simply leaves the map, and the optimistic change stays.
        if (method.equals("fans036")) {
            praiseRequests.remove(request);
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, HttpError error) {
        super.onRequestFailed(request, error);
        // The entry is removed on every failure, but only server-responded errors on fans036
        // revert the item: praise 0 with count 5, toggled to 1 and 6, goes back to 0 and 5.
        UnionPostItem praised = praiseRequests.remove(request);
        if (error.isServerRespondedError()) {
            String method = request.getMethod();
            if (method.equals("fans036") && praised != null) {
                if (praised.getIs_praise() == 1) {
                    praised.setIs_praise(0);
                    praised.setPost_praise(praised.getPost_praise() - 1);
                } else {
                    praised.setIs_praise(1);
                    praised.setPost_praise(praised.getPost_praise() + 1);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void topPraiseOrCancel(int postion) {

        UnionPostItem item = items.get(postion);

        PraiseTopPost post = new PraiseTopPost();
        // Sends "0" to cancel when already praised and "1" to praise otherwise; this is computed
        // before the local toggle below.
        String isPraise = item.getIs_praise() == 1 ? "0" : "1";
        post.setOp(isPraise);
        post.setPost_id(item.getPostId());

        FansApiRequest apiRequest = new FansApiRequest(
                new RequestHeader("fans036", getUser().getId()), post);
        // Registered before sending so that the success and failure callbacks can find the item.
        praiseRequests.put(apiRequest, item);
        asynRequest(false, apiRequest);

        // Updates the item at once, before the server answers; onRequestFailed reverses this if
        // the server rejects it.
        if (item.getIs_praise() == 1) {
            item.setIs_praise(0);
            item.setPost_praise(item.getPost_praise() - 1);
        } else {
            item.setIs_praise(1);
            item.setPost_praise((item.getPost_praise() + 1));
        }

        items.set(postion, item);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
