/*
 * Shows one union's home page: who leads and manages it, up to five ordinary members, its flower
 * ranks and notice, and four content tabs, with controls to join, leave, sign in, chat and change
 * the cover or icon. onInflateView binds views and reads the arguments, then onPrepareData calls
 * refreshUI, which sets the member or non-member controls and posts a delayed UPDATEUNION message.
 * When that message is handled, updateUnionDataIfNeed either builds the page from local database
 * rows or sends a fans043 request. doStuffWithResult routes the fans043, fans048 (image upload)
 * and fans040 (join/leave) responses by method name. They all share the flags isMyUnion, mUnion,
 * unionUpdated and isExitUnion, along with roomId and thisUnion, so the order in which these are
 * set matters.
 */
package com.lanravio.alliance.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.HomePageActivity;
import com.lanravio.alliance.adapter.FragmentTabRowAdapter;
import com.lanravio.alliance.adapter.UnionMainNumberAdapter;
import com.lanravio.alliance.adapter.UnionMangerNumberAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionIdVerification;
import com.lanravio.alliance.api.request.UploadFile;
import com.lanravio.alliance.api.request.UploadFileList;
import com.lanravio.alliance.api.request.UploadFileRequest;
import com.lanravio.alliance.api.response.UnionDetail;
import com.lanravio.alliance.api.response.UnionMember;
import com.lanravio.alliance.db.FansUserHabitsStorage;
import com.lanravio.alliance.db.UserHabitsStorage;
import com.lanravio.alliance.db.greendao.GDUnionDetail;
import com.lanravio.alliance.db.greendao.GDUnionMember;
import com.lanravio.alliance.db.greendao.GDUserUnions;
import com.lanravio.alliance.dialog.SimpleDialog;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.tabpage.TabPageIndicator;
import com.lanravio.alliance.util.FragmentBuilder;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.ActionSheet;
import com.lanravio.alliance.widget.ActionSheetHelper;
import com.lanravio.alliance.widget.CusGridView;
import com.lanravio.alliance.widget.CustomScrollView;
import com.lanravio.alliance.widget.CustomViewPager;
import com.lanravio.alliance.widget.FansToastNotifier;
import com.lanravio.alliance.widget.RemoteImageView;
import com.lanravio.alliance.xmpp.ChatRoom;
import com.lanravio.alliance.xmpp.XmppClient;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class UnionHomeFragment extends PhotoPickingFragment implements View.OnClickListener {

    /**
     * Message code handled by mHandler. It runs updateUnionDataIfNeed DELAYERTIME milliseconds
     * after refreshUI posts it.
     */
    private static final int UPDATEUNION = 1001;
    /**
     * Role value used to store and query ordinary members in the local database. Those rows feed
     * numberlist and mainNumberGV, not the manager grid.
     */
    private static final int UNION_MAIN = 0;
    /**
     * Role value used to store and query manager rows. Those rows feed mainlist and mangerGV.
     */
    private static final int UNION_MANAGE = 1;
    /**
     * Delay in milliseconds for both handler messages. The page redraws 400 ms after the
     * triggering call returns.
     */
    private static final int DELAYERTIME = 400;
    /**
     * Message code posted after a join or leave response. Its handler calls refreshUI(false), so
     * the buttons are rebuilt from the flags and local rows changed in doStuffWithResult.
     */
    private static final int EXIT_OR_JOIN_UNION = 1002;

    protected static String FANS_COUTS = "fanscouts";

    /**
     * 圈标题
     */
    private TextView unionBarTitle;
    /*
     * 退出圈
     */
    private TextView exitUnion;
    /**
     * 参加圈
     */
    private TextView joinUnion;

    private LinearLayout barLeftLay;

    private RemoteImageView barLeftImg;

    private RemoteImageView unionIcon;

    private RemoteImageView unionCover;

    private TextView unionLeaderName;

    private RemoteImageView unionLeader;

    private CustomScrollView scrollView;

    private CusGridView mangerGV;

    private CusGridView mainNumberGV;

    private TextView unionAnnounce;

    private LinearLayout mangerLay;

    /**
     * Read from the "unionHomeId" argument. It is the key for every local query and for the
     * fans043/fans040 requests, and each content tab receives it.
     */
    public String unionId;

    private String unionTitle;

    private TextView unionRankNum;

    private LinearLayout sendFlower;
    /**
     * 圈成员数量
     */
    private TextView uninonMemberCount;
    /**
     * 签到控件
     */
    private TextView sign;

    private TextView flRankNum;

    private List<BaseFragment> fragmentlists;

    private CustomViewPager pager;

    /**
     * Runs on the thread that created the fragment. Because both messages are posted with a delay,
     * the DB lookups and UI rebuilds happen after the current call chain has finished.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATEUNION: {
                updateUnionDataIfNeed();
            }
            break;
            case EXIT_OR_JOIN_UNION: {
                refreshUI(false);
            }
            break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    private UnionMainNumberAdapter mainAdapter;

    private UnionMangerNumberAdapter mangerAdapter;

    private LinearLayout unionRankLayout;

    private FrameLayout frameLayoutGuid;

    /**
     * Set only by refreshUI. It is true when a local union row exists for this user or the
     * "isMyUnion" argument was true. It gates the manager button, cover/icon editing, and which
     * fans040 branch clears it.
     */
    private boolean isMyUnion = false;
    /**
     * 是否加入圈.
     */
    private boolean mUnion;

    /**
     * When true, tapping the rank area goes back instead of stacking a new rank fragment, because
     * the page was reached from the rank list.
     */
    private boolean isFromRank;

    /**
     * Chat room name taken from the last union detail shown. It is used to join or leave the XMPP
     * room, and is passed to the flower rank page and the chat page.
     */
    private String roomId;

    /**
     * Whether the locally stored data counts as current. Whenever it is false,
     * updateUnionDataIfNeed sends fans043 instead of reading the database.
     */
    private boolean unionUpdated;

    /**
     * Set just before each fans040 request. The shared response branch reads it to tell a leave
     * response from a join response.
     */
    private boolean isExitUnion = false;

    private String coverUri;

    /**
     * Managers from the latest detail, shown in mangerGV. It stays null until updateUIByUnion
     * first runs.
     */
    List<UnionMember> mainlist;

    /**
     * Ordinary members from the latest detail, cut to at most five and shown in mainNumberGV. It
     * stays null until updateUIByUnion first runs.
     */
    List<UnionMember> numberlist;

    private FrameLayout unionChatLay;

    /**
     * User-union row built from the last fans043 response. A join stores it locally so that
     * refreshUI then finds a row with a role.
     */
    private GDUserUnions thisUnion;

    /**
     * Selects what an upload is for: true means the union icon, false means the cover. It is
     * chosen on click and read again when fans048 succeeds, to know which view shows the new
     * image.
     */
    private boolean isLogo;

    /**
     * Interface fields are implicitly public static final, so these are two shared boolean
     * constants.
     */
    public interface unionOptStatus {
        public boolean NEEDMENU = true;
        public boolean NONEEDMENU = false;
    }

    /**
     * The action bar is turned off because this layout draws its own bar, with bar_title and
     * bar_left_lay.
     */
    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        setActionBarSurrported(false);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_tribe_home;
    }

    /**
     * Arguments are read first because refreshUI, the requests and starNewsTab all depend on
     * unionId, unionTitle, mUnion and isFromRank. Without a bundle, all of them stay null or
     * false.
     */
    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            unionTitle = bundle.getString("unionTitle");
            unionId = bundle.getString("unionHomeId");
            mUnion = bundle.getBoolean("isMyUnion", false);
            isFromRank = bundle.getBoolean("is_from_rank", false);
        }

        frameLayoutGuid = (FrameLayout) contentView.findViewById(R.id.guid_for_union_page);
        chatGuid = (ImageView) contentView.findViewById(R.id.guid_chat);
        musicGuid = (ImageView) contentView.findViewById(R.id.guid_music);
        flowerGuid = (ImageView) contentView.findViewById(R.id.guid_flower);
        nextGuid = (ImageView) contentView.findViewById(R.id.guid_next_btn);
        unionRankLayout = (LinearLayout) contentView.findViewById(R.id.union_rank);
        unionBarTitle = (TextView) contentView.findViewById(R.id.bar_title);
        barLeftLay = (LinearLayout) contentView.findViewById(R.id.bar_left_lay);
        barLeftImg = (RemoteImageView) contentView.findViewById(R.id.bar_left);

        unionIcon = (RemoteImageView) contentView.findViewById(R.id.tribe_home_icon);
        unionCover = (RemoteImageView) contentView.findViewById(R.id.tribe_home_coverbg);
        unionLeaderName = (TextView) contentView.findViewById(R.id.tribe_home_leadername);
        unionLeader = (RemoteImageView) contentView.findViewById(R.id.tribe_home_leaderavater);

        mangerGV = (CusGridView) contentView.findViewById(R.id.tribe_home_mangergv);
        mainNumberGV = (CusGridView) contentView.findViewById(R.id.main_number_gv);

        unionAnnounce = (TextView) contentView.findViewById(R.id.tribe_home_announcement);
        mangerLay = (LinearLayout) contentView.findViewById(R.id.union_manger_btn);
        unionRankNum = (TextView) contentView.findViewById(R.id.union_rank_num);

        sendFlower = (LinearLayout) contentView.findViewById(R.id.send_fl);

        uninonMemberCount = (TextView) contentView.findViewById(R.id.union_member_count);
        flRankNum = (TextView) contentView.findViewById(R.id.fl_rank_num);
        joinUnion = (TextView) contentView.findViewById(R.id.join_union);
        exitUnion = (TextView) contentView.findViewById(R.id.exit_union);

        sign = (TextView) contentView.findViewById(R.id.sign);
        unionChatLay = (FrameLayout) contentView.findViewById(R.id.union_chat_lay);

        mainAdapter = new UnionMainNumberAdapter(getActivity());
        mainNumberGV.setAdapter(mainAdapter);
        mangerAdapter = new UnionMangerNumberAdapter(getActivity());
        mangerGV.setAdapter(mangerAdapter);

        unionCover.setOnClickListener(this);
        unionIcon.setOnClickListener(this);
        barLeftLay.setOnClickListener(this);
        unionRankLayout.setOnClickListener(this);
        mangerLay.setOnClickListener(this);
        sendFlower.setOnClickListener(this);
        uninonMemberCount.setOnClickListener(this);
        joinUnion.setOnClickListener(this);
        exitUnion.setOnClickListener(this);
        sign.setOnClickListener(this);
        unionChatLay.setOnClickListener(this);

        // The grid's position indexes numberlist, the same list handed to mainAdapter in
        // updateUIByUnion, so a tap opens that ordinary member's page.
        mainNumberGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                UnionMember member = numberlist.get(position);
                jumpToUnionUserPage(member.getUserId());
            }
        });
        // The grid's position indexes mainlist, the list handed to mangerAdapter, so a tap opens
        // that manager's page.
        mangerGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                UnionMember member = mainlist.get(position);
                jumpToUnionUserPage(member.getUserId());
            }
        });
        scrollView = (CustomScrollView) contentView.findViewById(R.id.tribe_home_homepage_main);

        unionCover.setDefaultImageResource(R.drawable.unionpage_def_bg);
        // Runs last because the tabs are given unionId, which the bundle read above supplies.
        starNewsTab(contentView);
    }

    /**
     * 引导图
     */
    private ImageView chatGuid, musicGuid, flowerGuid, nextGuid;

    /**
     * Two-step overlay tracked by the string tag on nextGuid. The first tap swaps the chat hint
     * for the music hint and sets the tag to "2". The second tap hides and empties the overlay,
     * shows the sliding menu's own guide and opens it, and stores first_in_union as false so
     * showOrNotGuid skips the overlay afterwards. The host activity must be a HomePageActivity for
     * the cast to succeed.
     */
    private void goGuid() {
        nextGuid.setTag("1");
        chatGuid.setVisibility(View.VISIBLE);
        musicGuid.setVisibility(View.GONE);
        flowerGuid.setVisibility(View.GONE);
        nextGuid.setVisibility(View.VISIBLE);
        nextGuid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (nextGuid.getTag().equals("1")) {
                    chatGuid.setVisibility(View.GONE);
                    musicGuid.setVisibility(View.VISIBLE);
                    flowerGuid.setVisibility(View.GONE);
                    nextGuid.setTag("2");
                } else if (nextGuid.getTag().equals("2")) {
                    chatGuid.setVisibility(View.GONE);
                    musicGuid.setVisibility(View.GONE);
                    flowerGuid.setVisibility(View.GONE);
                    nextGuid.setVisibility(View.GONE);
                    frameLayoutGuid.setVisibility(View.GONE);
                    frameLayoutGuid.setClickable(false);
                    frameLayoutGuid.removeAllViews();
                    HomePageActivity activity = (HomePageActivity) getActivity();
                    SlidingMenu slidingMenu = activity.getSlidingMenu();
                    slidingMenu.showGuidLayout(true);
                    slidingMenu.showMenu();

                    new UserHabitsStorage(getActivity()).put("first_in_union", false);
                }
            }
        });
    }

    /**
     * Shows the guide only when the user belongs to some union and the stored first_in_union flag
     * reads as true. Otherwise the overlay is hidden, made non-clickable and emptied, so it cannot
     * block touches.
     */
    private void showOrNotGuid() {
        boolean isFirstIn = new UserHabitsStorage(getActivity()).getTrueBoolean("first_in_union");
        if (getUser().getUnionId() == null || !isFirstIn) {
            frameLayoutGuid.setVisibility(View.GONE);
            frameLayoutGuid.setClickable(false);
            frameLayoutGuid.removeAllViews();
        } else {
            frameLayoutGuid.setVisibility(View.VISIBLE);
            frameLayoutGuid.setClickable(true);
            goGuid();
        }

    }

    /**
     * Clears the flag before refreshUI. A non-member page then always fetches, while refreshUI
     * sets it back to true for members so that local data can be reused.
     */
    @Override
    public void onPrepareData() {
        super.onPrepareData();
        unionUpdated = false;
        refreshUI(false);
        showOrNotGuid();
    }

    @Override
    protected void setTitle(String tiltle) {
        unionBarTitle.setText(tiltle);
    }

    /**
     * Only clears the flag. The next updateUnionDataIfNeed call decides again whether to fetch.
     */
    @Override
    public void onRefreshData() {
        super.onRefreshData();
        unionUpdated = false;
    }

    @SuppressWarnings("deprecation")
    private void refreshUI(boolean isonRefreshData) {
        try {
            // With no managers loaded yet, the local data is treated as stale. Otherwise both
            // grids redraw from the lists they already hold.
            if (mainlist == null || mainlist.size() == 0) {
                unionUpdated = false;
            } else {
                mainAdapter.notifyDataSetChanged();
                mangerAdapter.notifyDataSetChanged();
            }
            GDUserUnions myUnion = Utils.queryUserUnion(getUser().getId(), unionId);
            // Non-member: there is no local row and no "isMyUnion" argument. Role 4 keeps cover
            // and icon editing locked, since editing needs role 1. Flowers and rank are disabled,
            // and only the join button shows.
            if (null == myUnion && !mUnion) {
                unionUpdated = false;
                thisUnionRoleId = 4;
                isMyUnion = false;

                sendFlower.setEnabled(false);
                unionRankLayout.setEnabled(false);
                joinUnion.setVisibility(View.VISIBLE);
                exitUnion.setVisibility(View.GONE);
                sign.setVisibility(View.GONE);
                unionChatLay.setVisibility(View.GONE);

            } else {
                // Member path. If membership came only from the argument, with no local row, the
                // role falls back to 4. For example, with mUnion true and myUnion null, the join
                // button hides, but tapping the cover still only shows the tip.
                thisUnionRoleId = myUnion != null ? myUnion.getRole_id() : 4;
                unionUpdated = true;
                isMyUnion = true;

                sendFlower.setEnabled(true);
                unionRankLayout.setEnabled(true);
                joinUnion.setVisibility(View.GONE);
                exitUnion.setVisibility(View.VISIBLE);
                sign.setVisibility(View.VISIBLE);
                unionChatLay.setVisibility(View.VISIBLE);

            }
            // setMarginStart exists from API 17. The existing layout params are copied, given a
            // w30 start margin, and sized w20 by h37 for the back icon. Errors from an unexpected
            // params type are caught so that the rest of refreshUI still runs.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try
                {
                    ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(barLeftImg.getLayoutParams());
                    margin.setMarginStart((int) getActivity().getResources().getDimension(R.dimen.w30));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
                    layoutParams.width = (int) getActivity().getResources().getDimension(R.dimen.w20);
                    layoutParams.height = (int) getActivity().getResources().getDimension(R.dimen.h37);
                    barLeftImg.setLayoutParams(layoutParams);
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }

            }
            barLeftImg.setImageResource(R.drawable.appback);
            setTitle(unionTitle);
            boolean unionChanged = true;
            // The manager button shows only when the local row's role is 1 or 2 and the user is a
            // member. For example, role 2 shows it, and role 3 or no row hides it. The outer catch
            // swallows any exception, and a throw before this point also skips the delayed data
            // update.
            if (!isonRefreshData || unionChanged) {
                mangerLay.setVisibility(View.GONE);
                if (null != myUnion) {
                    if (myUnion.getRole_id() == 1 || myUnion.getRole_id() == 2) {
                        if (isMyUnion) {
                            mangerLay.setVisibility(View.VISIBLE);
                        }
                    }

                }
                mHandler.sendEmptyMessageDelayed(UPDATEUNION, DELAYERTIME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decides between the cache and the network. A missing local detail, or a detail with no
     * ordinary-member rows, marks the data stale. For example, a stored detail with zero
     * UNION_MAIN rows triggers fans043. When the data counts as current and no app-wide refresh is
     * flagged, the detail is rebuilt from the UNION_MANAGE and UNION_MAIN rows and drawn directly.
     */
    private void updateUnionDataIfNeed() {
        UnionDetail detail = null;
        GDUnionDetail gdDetail = Utils.queryUnionDetail(unionId);
        List<GDUnionMember> ordinaryMembers = Utils.queryUnionMembers(unionId, UNION_MAIN);
        if (gdDetail != null) {
            detail = new UnionDetail(gdDetail);
            if (ordinaryMembers == null || (ordinaryMembers != null && ordinaryMembers.size() == 0)) {
                unionUpdated = false;
            }
        } else {
            unionUpdated = false;
        }
        if (!unionUpdated || shouldUpdate()) {
            UnionIdVerification requestBody = new UnionIdVerification();
            requestBody.setUnionId(unionId);
            FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans043", getUser().getId()), requestBody);
            asynRequest(apiRequest);
        } else {
            if (detail != null) {
                List<GDUnionMember> managers = Utils.queryUnionMembers(unionId, UNION_MANAGE);
                detail.setMainMembers(Utils.convertToUnionMembers(managers));
                detail.setOrdinaryMembers(Utils.convertToUnionMembers(ordinaryMembers));
                updateUIByUnion(detail);
            }
        }
    }

    /**
     * Reads the app cache entry that fans040 responses set to true. When the entry is absent, the
     * result is false.
     */
    private boolean shouldUpdate() {
        Object obj = FansApplaction.getInstance().getCache("should_update_unionmain");
        return obj != null ? (Boolean) obj : false;
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
        super.doStuffWithResult(request, result);
        if (request.getMethod().equals("fans043")) {
            // The detail is always stored. Member rows are rewritten only for members: old manager
            // and ordinary rows are deleted before the fresh ones are inserted, so people who left
            // don't linger in the cached lists. unionUpdated is set only after the UI update.
            UnionDetail detail = (UnionDetail) result.getData();
            coverUri = detail.getUnion_cover();
            thisUnion = detail.covertToGDUserUnions(getUser().getId());
            Utils.insertOrUpdateUnionDetail(detail);
            if (isMyUnion || mUnion) {
                Utils.insertOrUpdateUserUnions(thisUnion);
                Utils.deleteUnionMembers(Utils.queryUnionMembers(unionId, UNION_MANAGE));
                Utils.deleteUnionMembers(Utils.queryUnionMembers(unionId, UNION_MAIN));
                Utils.insertOrUpdateUnionMembers(detail.covertToGDUnionMembers(detail.getMainMembers(), unionId, UNION_MANAGE));
                Utils.insertOrUpdateUnionMembers(detail.covertToGDUnionMembers(detail.getOrdinaryMembers(), unionId, UNION_MAIN));
            }
            updateUIByUnion(detail);
            unionUpdated = true;
        } /**
         * 图片上传成功，显示本地图片
         */
        else if (request.getMethod().equals("fans048")) {
            // A successful upload shows the local thumbnail file through a file URI, so the new
            // image appears without another fetch. isLogo chooses between the icon and the cover.
            if (isLogo) {
                unionIcon.setImageUri(Uri.fromFile(new File(smallPath)).toString());
            } else {
                unionCover.setImageUri(Uri.fromFile(new File(smallPath)).toString());
            }
        }
        /**
         * 加入退出圈
         */
        else if ("fans040".equals(request.getMethod())) {
            // Both branches post EXIT_OR_JOIN_UNION with a delay. The flag and database changes
            // below therefore finish first, and refreshUI then sees the new state. Leaving exits
            // the chat room and deletes the local union row, so the join button returns. Joining
            // stores thisUnion so refreshUI finds a role. unionUpdated is cleared at the end so
            // the next update fetches fresh data.
            ToastMaster.popToast(getActivity(), result.getMessage());
            if (isExitUnion) {
                mHandler.sendEmptyMessageDelayed(EXIT_OR_JOIN_UNION, DELAYERTIME);
                FansApplaction.getInstance().getXmppClient().leaveRoomPersistently(roomId, null);
                FansApplaction.getInstance().popCache("tribe_cache");
                FansApplaction.getInstance().quickCache("union_change", true);
                FansApplaction.getInstance().quickCache("should_update_unionmain", true);
                Utils.clearOrmliteData(getActivity());
                Utils.deleteMyUnion(Utils.queryUserUnion(getUser().getId(), unionId));
                isMyUnion = false;
                mUnion = false;
            } else {
                mHandler.sendEmptyMessageDelayed(EXIT_OR_JOIN_UNION, DELAYERTIME);
                joinRoom(FansApplaction.getInstance().getXmppClient(), roomId);
                Utils.insertOrUpdateUserUnions(thisUnion);
                FansApplaction.getInstance().quickCache("should_update_unionmain", true);
                isMyUnion = true;
                mUnion = true;
            }
            unionUpdated = false;
        }
    }

    /**
     * The join is reported through callbacks that may arrive after the fragment is gone. The
     * failure toast is therefore shown only while the fragment is still added, because getActivity
     * and getString need that.
     */
    private void joinRoom(final XmppClient client, String roomId) {
        client.joinRoom(getUser().getId(), roomId, new XmppClient.XmppTaskHandler<ChatRoom>() {
            @Override
            public void onTaskSuccessed(ChatRoom t) {
                Logger.i("HTTP" , "永久加入" + t.getRoomName() + "聊天室成功!");
            }

            @Override
            public void onTaskFailed(Exception ex) {
                if (isAdded()) {
                    FansToastNotifier notifier = new FansToastNotifier(getActivity());
                    notifier.notifyUser(getString(R.string.jonin_chatfaild), getTitleBarHeight(), 0, 1);
                }
            }
        });
    }

    /**
     * Skipped when the fragment is not attached, because it touches views and resources. The
     * announcement is set only when the detail carries a room name.
     */
    public void updateUIByUnion(UnionDetail detail) {
        if (isAdded()) {
            roomId = detail.getUnion_roomname();
            if (roomId != null) {
                unionAnnounce.setText(detail.getAnnouncement());
            }
            mainlist = detail.getMainMembers();
            numberlist = detail.getOrdinaryMembers();
            // 只保留前5个普通成员
            if (numberlist != null) {
                // Keeps the first five entries by repeatedly removing index 5. For example, eight
                // members lose three removals and end at size 5, while exactly five are left as
                // they are. The list object itself is changed, not a copy.
                if (numberlist.size() >= 5) {
                    int i = 5;
                    while (i < numberlist.size()) {
                        numberlist.remove(i);
                    }
                }
            }
            mainAdapter.setItemList(numberlist);
            mangerAdapter.setItemList(mainlist);

            // 鲜花榜名次

            unionRankNum.setText("NO." + detail.getTop());

            // Both ranks are shown as "NO." followed by the value, so a value of 3 displays as
            // NO.3.
            flRankNum.setText("NO." + detail.getMg_top());

            mainNumberGV.setFocusable(false);
            mangerGV.setFocusable(false);
            unionCover.setImageUri(detail.getUnion_cover());
            unionIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            unionIcon.setDefaultImageResource(R.drawable.union_def_house_b);
            unionIcon.setImageUri(detail.getUnion_icon_s());
            uninonMemberCount.setText(detail.getMembership());

            if (detail.getNick_name() != null) {
                unionLeaderName.setText(detail.getNick_name());
            }
            // The leader avatar is drawn rounded. The tag keeps the leader's user id for the click
            // handler.
            unionLeader.setPostProcessor(new RoundImageProcessor());
            unionLeader.setImageUri(detail.getUser_img_s());
            unionLeader.setTag(detail.getUser_id());
            unionLeader.setOnClickListener(this);
            // Returns the scroll view to the top after the content has been replaced.
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Every view registered in onInflateView, plus the leader avatar set in updateUIByUnion, ends
     * up here. Cover and icon changes need role 1 and membership; everyone else sees the tip
     * toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bar_left_lay:
            back();
            break;
        case R.id.sign:
            SignInFragment signFragment = new SignInFragment();
            Bundle bundle = new Bundle();
            bundle.putString("unionid", unionId);
            bundle.putString("channel_id", "6");
            bundle.putString("channel_name", "打卡");
            signFragment.setArguments(bundle);
            changeContent(signFragment);
            break;
        case R.id.tribe_home_coverbg: {
            if (thisUnionRoleId == 1 && isMyUnion) {
                isLogo = false;
                requestTakePhoto(1, getString(R.string.replach_lm_cover), 2, 0.57F, false);
            } else {
                ToastMaster.popToast(getActivity(), getString(R.string.union_coverbg_tips));
            }
        }
            break;
        case R.id.tribe_home_icon: {
            if (thisUnionRoleId == 1 && isMyUnion) {
                isLogo = true;
                requestTakePhoto(1, getString(R.string.replach_lm_avatar), 2);
            } else {
                ToastMaster.popToast(getActivity(), getString(R.string.union_coverbg_tips));
            }
        }
            break;
        case R.id.join_union:
            joinUnion();
            break;
        case R.id.exit_union:
            exitUnion();
            break;
        case R.id.send_fl: {
            Bundle bd = new Bundle();
            bd.putString("baseParameter", roomId);
            RoserankFragment fg = new RoserankFragment();
            fg.setArguments(bd);
            changeContent(fg);
        }
            break;
        // 鲜花榜
        case R.id.union_rank: {
            if (isFromRank) {
                back();
            } else {
                UnionorFanskRankTabFragment rankFragment = UnionorFanskRankTabFragment.newInstance();
                changeContent(rankFragment);
            }
        }
            break;
        // 管理员
        case R.id.union_manger_btn: {
            Bundle mBundle = new Bundle();
            UnionMangerFragemnt MangerFragment = new UnionMangerFragemnt();
            mBundle.putString("baseParameter", unionAnnounce.getText().toString());
            mBundle.putString("unionid", unionId);
            MangerFragment.setArguments(mBundle);
            changeContent(MangerFragment);
        }
            break;
        // 会长头像
        case R.id.tribe_home_leaderavater:
            // Uses the user id stored in the tag by updateUIByUnion.
            jumpToUnionUserPage((String) unionLeader.getTag().toString());
            break;

        case R.id.union_member_count:
            jumpTounionMember();
            break;
        case R.id.union_chat_lay: {
            UnionChatFragment chatFragment = new UnionChatFragment();
            // The chat page is given roomId, so it opens the room taken from the last detail
            // shown.
            this.setArguments(chatFragment, roomId);
            this.changeContent(chatFragment);
        }

            break;
        }
    }

    /**
     * 退出圈
     */
    private void exitUnion() {
        // Leaving needs a confirmation in the action sheet. Only which == 0 sends fans040 with op
        // "0", and every choice dismisses the sheet. isExitUnion is set before the request so the
        // response branch runs the leave cleanup.
        final String title = this.getString(R.string.union_exsit_union);
        final ActionSheet sheet = (ActionSheet) ActionSheetHelper.createDialog(getActivity(), null);
        sheet.addButton(getString(R.string.exsit_coc), 3);
        sheet.setMainTitle(title);
        sheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {
            @Override
            public void OnClick(View clickedView, int which) {
                switch (which) {
                case 0: {

                    MobclickAgent.onEvent(getActivity(), "signout_bl");
                    UnionIdVerification idVerification = new UnionIdVerification();
                    idVerification.setUnionId(unionId);
                    idVerification.setOp("0");
                    isExitUnion = true;
                    FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans040", getUser().getId()), idVerification);
                    asynRequest(apiRequest);
                }
                    break;
                default:
                    break;
                }
                sheet.dismiss();
            }
        });

        sheet.addCancelButton(R.string.cancle);
        sheet.show();

    }

    /**
     * 加入圈
     */
    private void joinUnion() {
        // Joining sends fans040 with op "1" straight away, with no confirmation. isExitUnion is
        // cleared so the response is handled as a join.
        UnionIdVerification idVerification = new UnionIdVerification();
        idVerification.setUnionId(unionId);
        idVerification.setOp("1");
        isExitUnion = false;
        FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans040", getUser().getId()), idVerification);
        asynRequest(apiRequest);

    }

    /**
     * 圈成员列表
     **/
    private void jumpTounionMember() {
        // Passes the union id and the current membership flag through the builder to the members
        // list.
        UnionMembersFragment mFragment = new UnionMembersFragment();
        FragmentBuilder builder = new FragmentBuilder(mFragment);
        builder.addArg("baseParameter", unionId).addArg("isMyUnion", isMyUnion);
        changeContent(mFragment);
    }

    /**
     * The user's own id opens the personal home page. Any other id opens that user's page with the
     * id as argument.
     */
    private void jumpToUnionUserPage(String userId) {
        if (!userId.equals(getUser().getId())) {
            UsesHomerFragment fragment = new UsesHomerFragment();
            this.setArguments(fragment, userId);
            changeContent(fragment);
        } else {
            HomeFragment infofragment = new HomeFragment();
            this.setArguments(infofragment, true);
            changeContent(infofragment);
        }
    }

    private String bigPath;

    private String smallPath;

    private Bitmap uploadBitmap;

    /**
     * 4 is the value used for a user who is not the leader. Cover and icon editing check for
     * exactly 1, which refreshUI copies from the local union row.
     */
    private int thisUnionRoleId = 4;

    @Override
    protected void onPhotoCut(String imagePath, String thumbImagePath) {
        super.onPhotoCut(imagePath, thumbImagePath);
        bigPath = imagePath;
        smallPath = thumbImagePath;
        upLoadImage(imagePath, thumbImagePath, isLogo);

    }

    @Override
    protected void onPhotoTaked(String imagePath) {
        super.onPhotoTaked(imagePath);
        bigPath = imagePath;
        smallPath = compressPhoto(imagePath);
        upLoadImage(imagePath, smallPath, isLogo);
    }

    /**
     * Returns a new bitmap turned 90 degrees, with width and height swapped and filtering on. The
     * source bitmap is left as it is by this method.
     */
    public Bitmap rotate(Bitmap img) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);

        int width = img.getWidth();
        int height = img.getHeight();

        Bitmap bmp = Bitmap.createBitmap(img, 0, 0, width, height, matrix, true);
        return bmp;
    }

    /**
     * An icon upload sends type "1" with two files, the full image first and then the thumbnail. A
     * cover upload sends type "3" with only the thumbnail. The header carries the user's own union
     * id, not the unionId field of this page.
     */
    private void upLoadImage(String bigImg, String smallImg, boolean isLogo) {
        this.isLogo = isLogo;
        UploadFileList imageList = new UploadFileList();

        UploadFile image2 = new UploadFile();
        image2.setPath(isLogo ? bigImg : smallImg);
        image2.setFix("jpg");
        imageList.addFile(image2);

        if (isLogo) {
            imageList.setType("1");
            UploadFile image1 = new UploadFile();
            image1.setPath(smallImg);
            image1.setFix("jpg");
            imageList.addFile(image1);
        } else {
            imageList.setType("3");
        }

        UnionIdVerification idVerification = new UnionIdVerification();
        idVerification.setUnionId(getUser().getUnionId());
        UploadFileRequest apiRequest = new UploadFileRequest(new RequestHeader("fans048", getUser().getId(), getUser().getUnionId()),
                imageList);

        asynRequest(apiRequest);

    }

    @Override
    public void onRequestFailed(ApiRequest request, HttpError error) {
        super.onRequestFailed(request, error);
        if (error.isServerRespondedError() && request.getMethod().equals("fans040")) {
            SimpleDialog simpleDialog = new SimpleDialog();
            simpleDialog.DailogTips(getActivity(), this.getString(R.string.fanssorry), error.getCauseMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pager != null) {
            if (pager.getCurrentItem() != 0) {
                HomePageActivity activity = (HomePageActivity) getActivity();
                activity.getSlidingMenu().setTouchModeAbove(2);
            }
        }

        if (isMyUnion) {
            new FansUserHabitsStorage(getActivity()).getString("unionsomepriase");
        }
    }

    @Override
    public void onDestroyView() {
        restoreMenuStatu();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uploadBitmap != null && !uploadBitmap.isRecycled()) {
            uploadBitmap.recycle();
        }
        FansApplaction.getInstance().setOnUnionMusicPlayStateChangedListener(null);
    }

    @Override
    public void onDuplicateAdd() {
        super.onDuplicateAdd();
        if (!isAdded()) {
            return;
        }

        if (isDetached()) {
            return;
        }

        refreshUI(false);
    }

    /**
     * 初始化明星资讯标签页
     */
    private void starNewsTab(View contentview) {
        fragmentlists = new ArrayList<BaseFragment>();
        StarMusicSummaryFragment starMusicSummaryFragment = StarMusicSummaryFragment.newInstance();
        StarJourneySummaryFragment starJourneySummaryFragment = StarJourneySummaryFragment.newInstance();

        StarVideoSummaryFragment starVideoSummaryFragment = StarVideoSummaryFragment.newInstance();
        StarPicSummaryFragment starPicSummaryFragment = StarPicSummaryFragment.newInstance();

        setArguments(starMusicSummaryFragment, unionId);
        setArguments(starJourneySummaryFragment, unionId);
        setArguments(starVideoSummaryFragment, unionId);
        setArguments(starPicSummaryFragment, unionId);

        fragmentlists.add(starMusicSummaryFragment);
        fragmentlists.add(starJourneySummaryFragment);
        fragmentlists.add(starVideoSummaryFragment);
        fragmentlists.add(starPicSummaryFragment);

        final String[] TITLE = { getString(R.string.star_music_title), getString(R.string.star_journey_title),
                getString(R.string.star_video_title), getString(R.string.star_picture_title) };
        FragmentTabRowAdapter adapter = new FragmentTabRowAdapter(this, fragmentlists, TITLE);
        pager = (CustomViewPager) contentview.findViewById(R.id.pager);
        pager.setFocusable(false);
        pager.setAdapter(adapter);

        final TabPageIndicator indicator = (TabPageIndicator) contentview.findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        SlidingConflict(indicator);

    }

}
