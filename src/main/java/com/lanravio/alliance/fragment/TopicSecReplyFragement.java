/*
 * Shows one first-level reply as a fixed header with a paged list of its second-level replies
 * below, and lets the user add more replies. The header reply comes in through the fragment
 * arguments. Its post id and reply id build the paged request that a LazyLoadListViewFiller sends,
 * and the returned items fill the list that the adapter shows. Tapping the header's reply icon or
 * a list row opens TopicsReplyActivity for a result. replyPosition records which one was tapped,
 * so onActivityResult can append the new reply and choose which author to notify over XMPP. Avatar
 * taps in the list switch to the user's own home page or to another user's page.
 */
package com.lanravio.alliance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.TopicsReplyActivity;
import com.lanravio.alliance.adapter.PostSecListAdapter;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.UnionPostIdVerification4List;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.UnionPostDetail;
import com.lanravio.alliance.api.response.UnionPostDetailItem;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.LazyloadListView;
import com.lanravio.alliance.widget.RemoteImageView;
import com.lanravio.alliance.xmpp.packet.PostReply;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

/**
 * 二级评论
 */
public class TopicSecReplyFragement extends NetworkFragment implements
        LazyLoadListViewFiller.OnFilledListenr, View.OnClickListener {

    /**
     * Request code used by both reply launch paths; onActivityResult acts only on this code.
     */
    public static final int SECOND_POST_DATA = 1000;
    private LazyloadListView postList;
    private LazyLoadListViewFiller filler;
    /**
     * The same list instance is handed to the adapter, and click positions from the list and
     * adapter index into it directly.
     */
    private List<UnionPostDetailItem> items;
    private PostSecListAdapter adapter;
    /**
     * The first-level reply this screen is about; its post id and reply id feed the request, the
     * header views, new replies and notifications.
     */
    private UnionPostDetailItem headrItem;
    /**
     * Floor number as text from the arguments; shown unchanged in the header and plus one in the
     * title.
     */
    private String postFloor;

    /**
     * -1 means the header's reply icon started the current reply; any other value is the index in
     * items of the row that was tapped.
     */
    private int replyPosition = -1;

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        postList = (LazyloadListView) contentView
                .findViewById(R.id.reply_post_list);
        // Removing the divider drawable and then setting a height leaves blank gaps of that
        // dimension between rows.
        postList.setDivider(null);
        postList.setDividerHeight(getResources().getDimensionPixelSize(
                com.lanravio.alliance.R.dimen.avatar_smallpaading));
        contentView.findViewById(R.id.replypost_bottom).setOnClickListener(this);

        Bundle bundle = getArguments();
        // Empty default used when there are no arguments; when a bundle exists it is replaced by
        // the serialized item.
        headrItem = new UnionPostDetailItem();
        if (bundle != null) {
            headrItem = (UnionPostDetailItem) bundle
                    .getSerializable("extra_post_item");
            postFloor = bundle.getString("extra_post_floor");
        }
        initopHeadView(headrItem, contentView);

        // The child replies are identified by both the post id and the first-level reply id.
        UnionPostIdVerification4List idVerifycation = new UnionPostIdVerification4List();
        idVerifycation.setPostId(headrItem.getPostId());
        idVerifycation.setReply_id(headrItem.getReplyId());

        PageableRequest request = new PageableRequest(idVerifycation);
        request.setFanscode("fans0311");
        // The request carries the signed-in user's id along with the API method code set above.
        request.setUserId(getUser().getId());

        items = new ArrayList<UnionPostDetailItem>();
        adapter = new PostSecListAdapter(getActivity());
        // Because the adapter holds this same list, items.add in onActivityResult appears after
        // notifyDataSetChanged without rebuilding the adapter.
        adapter.setItemList(items);

        postList.setAdapter(adapter);
        adapter.setCallBack(new SecReplyInterface() {

            @Override
            public void onclickAvatar(int position) {
                UnionPostDetailItem item = items.get(position);
                // Compares the reply author with the signed-in user: the user's own id opens
                // HomeFragment with a true flag, and any other id opens UsesHomerFragment for that
                // user.
                if (!item.getPostReplyUserId().equals(getUser().getId())) {
                    UsesHomerFragment homeFragment = new UsesHomerFragment();
                    setArguments(homeFragment, item.getPostReplyUserId());
                    changeContent(homeFragment);
                } else {
                    HomeFragment infofragment = new HomeFragment();
                    setArguments(infofragment, true);
                    changeContent(infofragment);
                }
            }
        });

        filler = new LazyLoadListViewFiller(getActivity(), request, postList);
        filler.setDisplayLoadingDialog(false);
        // Unwraps each page as PageableResponse, then UnionPostDetail, then its item collection,
        // which the filler puts into the list.
        filler.setCollectionFetcher(new CollectionFetcher() {

            @Override
            public Collection<?> fetch(ApiResponse<?> response) {
                @SuppressWarnings("unchecked")
                PageableResponse<UnionPostDetail> detail = (PageableResponse<UnionPostDetail>) response;
                return detail.getData().getItems();
            }
        });
        // Registers this fragment so onFilled is called after each page loads.
        filler.setOnFilledListenr(this);
        filler.startFillList();
        postList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Remembered so that onActivityResult notifies this row's author rather than the
                // header's author.
                replyPosition = position;
                final UnionPostDetailItem item = items.get(position);
                Intent intent = new Intent(getActivity(),
                        TopicsReplyActivity.class);
                intent.putExtra("postid", item.getPostId());
                // firstid is always the header's reply id, so a reply to a row still attaches
                // under the same first-level reply; the prefilled start text is tab_top_reply plus
                // the row author's nickname and a colon.
                intent.putExtra("firstid", headrItem.getReplyId());
                intent.putExtra("istrhereply", true);
                intent.putExtra("istrhereplystart", getString(R.string.tab_top_reply) + item.getPostReplyNickname() + ":");
                startActivityForResult(intent,
                        TopicSecReplyFragement.SECOND_POST_DATA);

            }
        });
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        setLeftActionItem(R.drawable.appback);
        // The title shows the floor plus one, so "3" gives 4; postFloor must hold digits or
        // parseInt throws.
        if (postFloor != null) {
            setTitle(String.format(getString(R.string.post_reply_floor),
                    Integer.parseInt(postFloor) + 1));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and data is expected to carry extra_replypost_item.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case SECOND_POST_DATA:
                    UnionPostDetailItem item = (UnionPostDetailItem) data
                            .getSerializableExtra("extra_replypost_item");
                    // The new reply is appended at the end, so any earlier replyPosition index
                    // still points at the same row.
                    items.add(item);
                    adapter.notifyDataSetChanged();
                    // Scrolls to the end of the list so the newly added reply is in view.
                    postList.setSelection(items.size());

                    String userid;
                    String postsid;
                    // Picks the recipient: the tapped row's author when replyPosition is set,
                    // otherwise the header's author; the reply id sent is the header's reply id in
                    // both cases.
                    if (replyPosition != -1) {
                        UnionPostDetailItem item1 = items.get(replyPosition);
                        userid = item1.getPostReplyUserId();
                        postsid = headrItem.getReplyId();
                        String sendid = item.getReplyId();
                    } else {
                        postsid = headrItem.getReplyId();
                        userid = headrItem.getPostReplyUserId();
                        String sendid = item.getReplyId();
                    }

                    // No notification is sent when users reply to themselves.
                    if (!userid.equals(getUser().getId())) {
                        String postid = headrItem.getPostId();
                        PostReply reply = new PostReply();
                        reply.setPostid(postid);
                        reply.setReplyid(postsid);
                        reply.setChannelid("1");
                        // The XMPP recipient address is built from the chosen user id.
                        reply.setTo(Utils.complateUserJid(userid, true));
                        FansApplaction.getInstance().getXmppClient().sendIq(reply);
                    }
                    break;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills only when nothing is loaded, so returning from the reply screen keeps the loaded
        // pages and the appended reply.
        if (filler.isEmpty()) {
            filler.startFillList();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_post_reply_detail;
    }

    /**
     * Binds the header views from the first-level reply; the floor text is shown as given, unlike
     * the title, which adds one.
     */
    private void initopHeadView(final UnionPostDetailItem item, View contentView) {
        TextView postName = (TextView) contentView
                .findViewById(R.id.reply_name);
        TextView posterFloor = (TextView) contentView
                .findViewById(R.id.post_replay_floor);
        TextView postDate = (TextView) contentView
                .findViewById(R.id.post_reply_date);
        RemoteImageView postAvatar = (RemoteImageView) contentView
                .findViewById(R.id.post_reply_avatar);
        TextView postContent = (TextView) contentView
                .findViewById(R.id.post_reply_content);
        ImageView replyIV = (ImageView) contentView.findViewById(R.id.post_replay_iv);

        postName.setText(item.getPostReplyNickname());
        posterFloor.setText(postFloor);
        postDate.setText(DateUtil.getDiffDiscBBs(item.getPostReplyTime(),
                getActivity()));
        // The avatar is requested with round processing only when an image URI exists; otherwise
        // the view keeps its layout default.
        if (item.getReplyUserImg() != null) {
            postAvatar.setPostProcessor(new RoundImageProcessor());
            postAvatar.setImageUri(item.getReplyUserImg());
        }
        postContent.setText(item.getPostReplyContent());
        replyIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Resetting to -1 makes onActivityResult notify the header's author.
                replyPosition = -1;
                Intent intent = new Intent(getActivity(),
                        TopicsReplyActivity.class);
                intent.putExtra("postid", item.getPostId());
                intent.putExtra("firstid", item.getReplyId());
                intent.putExtra("istrhereply", true);
                intent.putExtra("istrhereplystart", getString(R.string.tab_top_reply) + item.getPostReplyNickname() + ":");
                startActivityForResult(intent,
                        TopicSecReplyFragement.SECOND_POST_DATA);

            }
        });
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
        super.doStuffWithResult(request, result);
    }

    /**
     * Callback the adapter uses to report avatar taps by item position.
     */
    public interface SecReplyInterface {

        public void onclickAvatar(int position);
    }

    /**
     * Puts the item in an Intent under the extra_post_item key and starts that Intent with the
     * given context.
     */
    public static void launch(Context context, final UnionPostDetailItem item) {
        Intent intent = new Intent(context, TopicSecReplyFragement.class);
        intent.putExtra("extra_post_item", item);
        context.startActivity(intent);
    }

    @Override
    public void onFilled(int currentPage, boolean hasNextPage,
            org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
        if (currentPage == 1) {
            PageableResponse<?> resp = (PageableResponse<?>) response;

        }
    }

    /**
     * The bottom bar goes back to the previous screen.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.replypost_bottom:
                back();
                break;
        }
    }
}
