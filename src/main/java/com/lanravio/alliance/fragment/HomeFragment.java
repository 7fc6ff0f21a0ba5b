/*
 * Shows the signed-in user's profile page: cover, avatar, VIP and role badges, counts, signature,
 * age and constellation, medals, an album strip and joined unions. When data is prepared it draws
 * from the stored user and stored union rows, then 400 ms later sends a "fans020" request; the
 * reply is saved into the user, redrawn, and used to replace the stored album and union rows. Taps
 * pick or crop a photo and upload it with its small copy as "fans025", and the field
 * uploadImageType carries the chosen kind ("1" avatar, "2" album, "3" cover) from the tap to the
 * crop callback. Every server reply comes back through doStuffWithResult, which branches on the
 * request method name, while a content observer and the handler keep the union section in step
 * with stored rows.
 */
package com.lanravio.alliance.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.Session;
import com.lanravio.alliance.User;
import com.lanravio.alliance.activity.EditTextActivity;
import com.lanravio.alliance.activity.MyInformationActivity;
import com.lanravio.alliance.activity.PhotoPagerActivity;
import com.lanravio.alliance.adapter.MyStartAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.IncreUpdateBody;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UploadFile;
import com.lanravio.alliance.api.request.UploadFileList;
import com.lanravio.alliance.api.request.UploadFileRequest;
import com.lanravio.alliance.api.request.UserDetails;
import com.lanravio.alliance.api.response.MyUnions;
import com.lanravio.alliance.api.response.PhotoDetail;
import com.lanravio.alliance.api.response.StarDetail;
import com.lanravio.alliance.api.response.UploadResponse;
import com.lanravio.alliance.api.response.UserHomepage;
import com.lanravio.alliance.api.response.UserMedal;
import com.lanravio.alliance.db.DBPersistentHelper;
import com.lanravio.alliance.db.greendao.GDUserUnions;
import com.lanravio.alliance.db.provider.ContactDbHelper;
import com.lanravio.alliance.dialog.SimpleDialog;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.image.processor.RoundSquareImageProcessor;
import com.lanravio.alliance.util.FragmentBuilder;
import com.lanravio.alliance.util.ImageUtils;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.ActionSheet;
import com.lanravio.alliance.widget.ActionSheetHelper;
import com.lanravio.alliance.widget.CusListView;
import com.lanravio.alliance.widget.ProgressBarWithFont;
import com.lanravio.alliance.widget.RemoteImageView;
import com.lanravio.alliance.widget.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

/**
 * 个人主页
 */
public class HomeFragment extends PhotoPickingFragment implements View.OnClickListener {
    public static final String TAG = "HomeFragment";
    public static final String HomeFragmentCache = "userhomepage";
    private RemoteImageView coverIv, avatarIv;
    private ImageView roleName;
    private MyStartAdapter adapter;
    private Bitmap uploadBitmap;
    private CusListView joinedUnion;
    /**
     * Set by the photo callbacks; smallPath is decoded again when a type "1" upload reply arrives,
     * so it must still hold the file that was uploaded.
     */
    private String bigPath, smallPath;
    private ImageView vipIcon;
    private TextView ageTv, publishArtCouts, constellationTv, myAttentionCouts, myFans;
    private TextView areaTv, mySignature, unionLv;
    private LinearLayout signLay, alubmLay;
    private LinearLayout noJoinUninLay, unionLay;
    private ContactDbHelper contactHelper;
    private DBPersistentHelper dbPersistentHelper;

    /**
     * Request codes for startActivityForResult (UPDATE_SIGN, UPDATE_INFO) and message codes for
     * mHandler (EXSIT_UNION, UPDATE_USER_INFO).
     */
    private static final int UPDATE_SIGN = 1002;
    private static final int UPDATE_INFO = 1003;
    private static final int EXSIT_UNION = 1000;
    private static final int UPDATE_USER_INFO = 1112;

    /**
     * Filled from the items of a "fans020" reply; a "fans061" reply removes the entry at
     * cancleAttenTionPostion.
     */
    private List<StarDetail> startItems;
    /**
     * Read from the "baseParameter" argument; onResume releases the menu lock once when it is set,
     * then clears it so later resumes skip that step.
     */
    private boolean mustBack = false;
    private LinearLayout myHomeFrameLay;
    private TextView infoBarTitle;
    private ProgressBarWithFont barBarWithFont;

    /**
     * Index into startItems that is removed when a "fans061" reply succeeds.
     */
    private int cancleAttenTionPostion;
    /**
     * Set at tap time to "1", "2" or "3" and read later by onPhotoCut, so it names the kind of the
     * most recent pick.
     */
    private String uploadImageType;

    /**
     * A Handler built with no Looper binds to the thread that creates the fragment, so both
     * messages run on that thread. EXSIT_UNION follows a successful union exit; UPDATE_USER_INFO
     * is the delayed profile fetch.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EXSIT_UNION:// 退出工会
                    // A null union list leaves the adapter untouched; the two lines below then
                    // force the no-union layout whatever updateUnion found.
                    refreshUI(getUser(), null);
                    noJoinUninLay.setVisibility(View.VISIBLE);
                    unionLay.setVisibility(View.GONE);
                    back();
                    break;
                case UPDATE_USER_INFO:
                    requestForUserInfo();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Honor value and flower count views, filled by refreshUI.
     */
    private TextView honorValue;
    private TextView sendFlCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Action bar support is switched off before inflation; the layout supplies its own bar with
     * bar_left and bar_right.
     */
    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        setActionBarSurrported(false);
    }

    /**
     * medalIvs holds the four medal views in slot order so refreshMedal can fill them by index.
     */
    private RemoteImageView medal1, medal2, medal3, medal4;
    private RemoteImageView[] medalIvs;

    /**
     * Binds every view, reads the arguments and wires the click listeners; all data loading waits
     * for onPrepareData.
     */
    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);

        // "baseParameter" becomes mustBack and "attentionmessage" decides whether the
        // new-attention marker is shown; both default to false when there are no arguments.
        Bundle bundle = getArguments();
        boolean isNewAttention = false;
        if (bundle != null) {
            mustBack = bundle.getBoolean("baseParameter", false);
            isNewAttention = bundle.getBoolean("attentionmessage", false);
        }

        coverIv = (RemoteImageView) contentView.findViewById(R.id.myhomepage_cover);
        avatarIv = (RemoteImageView) contentView.findViewById(R.id.myhome_avatar);
        joinedUnion = (CusListView) contentView.findViewById(R.id.my_joined_union);
        signLay = (LinearLayout) contentView.findViewById(R.id.home_signatruelay);
        ageTv = (TextView) contentView.findViewById(R.id.myhome_age);
        constellationTv = (TextView) contentView.findViewById(R.id.home_constellation);
        publishArtCouts = (TextView) contentView.findViewById(R.id.myhome_publishcout);
        myAttentionCouts = (TextView) contentView.findViewById(R.id.myhome_mylovenergy);
        alubmLay = (LinearLayout) contentView.findViewById(R.id.myhome_album_lay);
        myFans = (TextView) contentView.findViewById(R.id.myhome_myfans);
        areaTv = (TextView) contentView.findViewById(R.id.myhome_area);
        mySignature = (TextView) contentView.findViewById(R.id.home_signatrue);
        unionLv = (TextView) contentView.findViewById(R.id.home_rank);
        noJoinUninLay = (LinearLayout) contentView.findViewById(R.id.myhome_no_union);
        unionLay = (LinearLayout) contentView.findViewById(R.id.myhomepage_unionlay);

        infoBarTitle = (TextView) contentView.findViewById(R.id.bar_title);
        barBarWithFont = (ProgressBarWithFont) contentView.findViewById(R.id.lv_bar);
        myHomeFrameLay = (LinearLayout) contentView.findViewById(R.id.my_home_frame);
        vipIcon = (ImageView) contentView.findViewById(R.id.is_vip);
        roleName = (ImageView) contentView.findViewById(R.id.position_pic);

        medal1 = (RemoteImageView) contentView.findViewById(R.id.medal1);
        medal2 = (RemoteImageView) contentView.findViewById(R.id.medal2);
        medal3 = (RemoteImageView) contentView.findViewById(R.id.medal3);
        medal4 = (RemoteImageView) contentView.findViewById(R.id.medal4);
        honorValue = (TextView) contentView.findViewById(R.id.honor_value);
        sendFlCount = (TextView) contentView.findViewById(R.id.fl_count);

        // The order here is the order refreshMedal fills: list index 0 goes to medal1, 1 to
        // medal2, and so on.
        medalIvs = new RemoteImageView[] { medal1, medal2, medal3, medal4 };

        medal1.setDefaultImageResource(R.drawable.ic_medal_default);
        medal2.setDefaultImageResource(R.drawable.ic_medal_default);
        medal3.setDefaultImageResource(R.drawable.ic_medal_default);
        medal4.setDefaultImageResource(R.drawable.ic_medal_default);

        medal1.setOnClickListener(this);
        medal2.setOnClickListener(this);
        medal3.setOnClickListener(this);
        medal4.setOnClickListener(this);

        // The adapter stays empty until refreshUI receives a non-empty union list.
        adapter = new MyStartAdapter(getActivity());
        // 工会名称
        joinedUnion.setAdapter(adapter);
        avatarIv.setDefaultImageResource(R.drawable.no_pic_avatar);

        ImageView attention = (ImageView) contentView.findViewById(R.id.atten_icon);
        // The marker is only ever made visible here; otherwise it keeps its layout visibility.
        if (isNewAttention)
            attention.setVisibility(View.VISIBLE);
        // 关注数
        contentView.findViewById(R.id.myhome_attention_ll).setOnClickListener(this);
        // 关注点赞
        contentView.findViewById(R.id.myhome_fans_ll).setOnClickListener(this);
        // 去发布
        contentView.findViewById(R.id.myhome_toppublish).setOnClickListener(this);
        // 完善信息
        contentView.findViewById(R.id.editor_my_data).setOnClickListener(this);

        // Custom bar: the left area goes back and the right image opens the share dialog, both
        // through onClick.
        LinearLayout barLeftLay = ((LinearLayout) contentView.findViewById(R.id.bar_left_lay));
        ((ImageView) contentView.findViewById(R.id.bar_left)).setImageResource(R.drawable.appback);
        barLeftLay.setOnClickListener(this);
        ImageView barRight = (ImageView) contentView.findViewById(R.id.bar_right);
        barRight.setImageResource(R.drawable.share_pic);
        barRight.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        barRight.setOnClickListener(this);
        coverIv.setOnClickListener(this);
        noJoinUninLay.setOnClickListener(this);
        unionLay.setOnClickListener(this);
        avatarIv.setOnClickListener(this);
        signLay.setOnClickListener(this);
        // refreshAlbum and the "fans020" and "fans025" reply branches read and write the album
        // through this helper.
        dbPersistentHelper = new DBPersistentHelper(getActivity());
    }

    /**
     * Creates contactHelper before initRelationCouts needs it, shows stored data at once and
     * schedules the network refresh.
     */
    @Override
    public void onPrepareData() {
        super.onPrepareData();
        contactHelper = new ContactDbHelper(getActivity().getContentResolver());
        joinedUnion.setFocusable(false); // 必须设置不可用点击，否则没有点击效果
        coverIv.setDefaultImageResource(R.drawable.homepage_def_bg);
        // The profile fetch is posted to mHandler with a 400 ms delay instead of being sent at
        // once.
        mHandler.sendEmptyMessageDelayed(UPDATE_USER_INFO, 400);
        // 监听用户数据变化
        getActivity().getContentResolver().registerContentObserver(User.UserColumns.CONTENT_URI, true, observer);
        // Shows the count of contacts who follow the user; refreshUI, called next, sets the same
        // view from the user's pursuer count whenever the user is not null.
        initRelationCouts();

        // Stored union rows are converted so the union list shows before any network reply.
        List<MyUnions> myUnions = Utils.convertToMyUnions(Utils.queryUserUnions(getUser().getId()));

        refreshUI(getUser(), myUnions);
    }

    /**
     * Built with mHandler, which is already assigned because field initializers run in order, so
     * onChange arrives on the handler's thread and posts updateUnion there again. onDestroy
     * unregisters it; onPrepareData registers it for the user URI and its descendants.
     */
    ContentObserver observer = new ContentObserver(mHandler) {
        public void onChange(boolean selfChange) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateUnion();
                }
            });
        };
    };

    /**
     * Asks for an incremental profile update: the body carries the user id and the user's last
     * update time as a string, and the reply comes back to doStuffWithResult under "fans020".
     */
    private void requestForUserInfo() {
        IncreUpdateBody body = new IncreUpdateBody();
        body.setUser_id(getUser().getId());
        body.setLast_update_time(String.valueOf(getUser().getLastTime()));

        FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans020", getUser().getId()), body); // 用户个人主页
        asynRequest(false, apiRequest);
    }

    /**
     * Each branch either starts a photo pick, opens another screen, or swaps the content fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 切换背景
            case R.id.myhomepage_cover:
                // Cover picks are tagged "3"; the cropped result reaches onPhotoCut, which uploads
                // with this type.
                uploadImageType = "3";
                requestTakePhoto(1, getString(R.string.replach_cover), 1, 0.870f, false);
                break;
            // 完善信息
            case R.id.editor_my_data:
                // When this returns with RESULT_OK, onActivityResult redraws from the stored user.
                Intent intent = new Intent(getActivity(), MyInformationActivity.class);
                startActivityForResult(intent, UPDATE_INFO);
                break;
            // 返回键设置
            case R.id.bar_left_lay:
                back();
                break;
            case R.id.bar_right:
                // The share dialog receives the whole page layout, myHomeFrameLay.
                ShareDialog share = new ShareDialog(getActivity(), myHomeFrameLay, getString(R.string.share_myhome));
                share.show();
                break;
            case R.id.myhome_avatar: {
                // Two buttons from detail_profile_avatar: which 0 starts an avatar pick tagged
                // "1", which 1 opens the current avatar full size.
                ActionSheet sheet = (ActionSheet) ActionSheetHelper.createDialog(getActivity(), null);
                String[] items = getResources().getStringArray(R.array.detail_profile_avatar);
                sheet.addButton(items[0], 1);
                sheet.addButton(items[1], 1);
                sheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {
                    @Override
                    public void OnClick(View clickedView, int which) {
                        switch (which) {
                            case 0:
                                uploadImageType = "1";
                                requestTakePhoto(1, getString(R.string.replach_avatar), 1);
                                break;

                            case 1:

                                // Both the small and the HD avatar URL are needed for the pager;
                                // if either is null the tap only closes the sheet.
                                if (getUser().getAvatar() != null && getUser().getHdAvatar() != null) {
                                    ArrayList<String> urls = new ArrayList<>();
                                    urls.add(getUser().getHdAvatar());

                                    ArrayList<String> smalurls = new ArrayList<>();
                                    smalurls.add(getUser().getAvatar());
                                    PhotoPagerActivity.launcher(getActivity(), urls, smalurls, 0, false, "头像");
                                }
                                break;
                            default:
                                break;
                        }
                        // Reached for every button index, so the sheet closes even when no branch
                        // matched.
                        sheet.dismiss();
                    }
                });
                sheet.addCancelButton(R.string.cancle);
                sheet.show();
            }
                break;
            case R.id.home_signatruelay:
                // The current signature text is passed in for editing; the edited text comes back
                // under UPDATE_SIGN.
                Intent intentName = new Intent(getActivity(), EditTextActivity.class);
                intentName.putExtra(EditTextActivity.EDIT_CONTENT_KEY, mySignature.getText().toString());
                intentName.putExtra(EditTextActivity.EDIT_PAGE_KEY, EditTextActivity.EDIT_SIGN);
                startActivityForResult(intentName, UPDATE_SIGN);
                break;
            // 去发布我的作品
            case R.id.myhome_toppublish:
                // The post list receives the user's id as its argument before replacing this
                // content.
                Fragment fragment = new MyPostMainFragment();
                setArguments(fragment, getUser().getId());
                changeContent(fragment);
                break;
            // 去看关注页面
            case R.id.myhome_attention_ll:
                Fragment mFragment = new MyRelationMainFragment();
                // The relation screen is opened with a false argument.
                setArguments(mFragment, false);
                changeContent(mFragment);
                break;
            // 勋章
            case R.id.medal1:
            case R.id.medal2:
            case R.id.medal3:
            case R.id.medal4:
                // Medals open only for a non-empty user id; the union id is passed as stored and
                // is "" after a union exit.
                if (!TextUtils.isEmpty(getUser().getId())) {
                    MedalsFragment.launch(this, getUser().getId(), getUser().getUnionId());
                }
                break;
            // 未加入工会布局
            case R.id.myhome_no_union:

                Fragment joinUnion = new FragmentBuilder(JoinUnionsFragment.class).create();
                changeContent(joinUnion);
                break;
            default:
                break;
        }
    }

    /**
     * An uncropped photo is uploaded with a compressed copy as its small image and is always
     * tagged "2" (album), whatever uploadImageType holds.
     */
    @Override
    protected void onPhotoTaked(String picturePath) {
        bigPath = picturePath;
        smallPath = compressPhoto(picturePath);
        upLoadImage(picturePath, smallPath, "2");
    }

    /**
     * The crop file becomes the small image, and the type is the one stored when the pick was
     * started.
     */
    @Override
    protected void onPhotoCut(String picturePath, String cutPicturePath) {
        super.onPhotoCut(picturePath, cutPicturePath);
        bigPath = picturePath;
        smallPath = cutPicturePath;
        upLoadImage(picturePath, cutPicturePath, uploadImageType);
    }

    /**
     * Only RESULT_OK results are handled; a cancelled edit leaves everything as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String signeet;
            switch (requestCode) {
                case UPDATE_SIGN:
                    // The edited text is shown at once and sent as "fans026_1"; the stored user
                    // signature is only updated when that reply succeeds, from the text view's
                    // contents.
                    signeet = data.getStringExtra("etcontent");
                    if (signeet != null) {
                        mySignature.setText(signeet);
                        UserDetails requestBody = new UserDetails();
                        requestBody.setSignature(signeet);
                        FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans026_1", getUser().getId()), requestBody); // 更改签名
                        asynRequest(false, apiRequest);
                    }
                    break;
                case UPDATE_INFO:
                    // The null list keeps the current union rows and redraws only the user fields.
                    refreshUI(getUser(), null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uploads two files in a fixed order, the original first and the small copy second, both
     * marked "jpg", with the type that decides which user field the reply updates. The type "3"
     * reply branch relies on this order when it reads the first file's path.
     */
    private void upLoadImage(String originalImage, String compressImage, String imageType) {
        UploadFileList imageList = new UploadFileList();
        UploadFile image = new UploadFile();
        image.setPath(originalImage);
        image.setFix("jpg");
        imageList.addFile(image);
        imageList.setType(imageType);
        UploadFile smallImage = new UploadFile();
        smallImage.setPath(compressImage);
        smallImage.setFix("jpg");
        imageList.addFile(smallImage);
        UploadFileRequest apiRequest = new UploadFileRequest(new RequestHeader("fans025", getUser().getId()), imageList); // 上傳圖片
        asynRequest(apiRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap only once and only if it exists.
        if (uploadBitmap != null && !uploadBitmap.isRecycled()) {
            uploadBitmap.recycle();
        }
        // Pairs with the registration in onPrepareData, so the observer does not outlive the
        // fragment.
        getActivity().getContentResolver().unregisterContentObserver(observer);
    }
    /**
     * Fills the page from user and does nothing when user is null. Several fields (area, post
     * count, power value, signature, level) are written only when non-null or non-zero, so a
     * missing value leaves the previous text. The union list is replaced only when myUnions is
     * non-empty.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void refreshUI(User user, List<MyUnions> myUnions) {
        if (user != null) {
            if (user.getIs_vip() == 1) {
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }

            // Role 1, 2 and 3 each select an icon; a role of 0 or less hides the view.
            int rName = user.getRoleId();
            if (rName > 0) {
                roleName.setVisibility(View.VISIBLE);
                if (rName == 1) {
                    roleName.setImageResource(R.drawable.leader_icon);
                } else if (rName == 2) {
                    roleName.setImageResource(R.drawable.deputy_leader_icon);
                } else if (rName == 3) {
                    roleName.setImageResource(R.drawable.dhammapala_icon);
                }
            } else {
                roleName.setVisibility(View.GONE);
            }

            coverIv.setImageUri(user.getCover());
            // The round processor is set before the URI so that the loaded avatar is drawn round.
            avatarIv.setPostProcessor(new RoundImageProcessor());
            avatarIv.setImageUri(user.getAvatar());

            honorValue.setText(user.getHonor_value());

            sendFlCount.setText(user.getFlowers());

            // 粉丝数
            myFans.setText(String.valueOf(user.getPursuercouts()));
            // Score is expected as two integers joined by "@-@": "120@-@500" gives
            // setFontvAlue(120, 500). Text without the separator, or with parts that do not parse,
            // leaves the bar as it was.
            String scTemp = user.getScore();
            if (scTemp != null) {
                try {
                    if (scTemp.contains("@-@")) {
                        String[] scts = scTemp.split("@-@");
                        barBarWithFont.setFontvAlue(Integer.parseInt(scts[0]), Integer.parseInt(scts[1]));
                    }
                } catch (Exception e) {
                }
            }

            // Values below are written only when present, so zero or empty data keeps the layout's
            // or earlier text.
            if (user.getArea() != null) {
                areaTv.setText(user.getArea());
            }

            if (user.getPostcouts() != 0) {
                publishArtCouts.setText(String.valueOf(user.getPostcouts()));
            }
            // 关注点赞数量0
            if (user.getPower_value() != 0) {
                myAttentionCouts.setText(String.valueOf(user.getPower_value()));
            }

            if (user.getSignature() != null && !user.getSignature().equals("")) {
                mySignature.setText(user.getSignature());
            }

            if (user.getLv() != 0) {
                unionLv.setText(getString(R.string.union_lv) + user.getLv());
            }

            // For "1995-08-21" the age comes from Utils.calculateAge and the split gives
            // ["1995","08","21"], so Utils.star(8, 21, ...) supplies the constellation text.
            String birthday = user.getBirthday();
            if (birthday != null && !birthday.equals("")) {
                ageTv.setText(String.valueOf(Utils.calculateAge(birthday)) + getString(R.string.years_old));
                if (birthday.contains("-")) {
                    String[] ages = birthday.split("-");
                    String constellation = "";
                    // Anything other than three parts clears the constellation to "".
                    if (ages.length == 3) {// 如果出生日期合法。
                        constellation = Utils.star(Integer.parseInt(ages[1]), Integer.parseInt(ages[2]), getActivity());
                    }
                    constellationTv.setText(constellation);
                }
            }

            // Union visibility comes from the stored union rows, not from myUnions.
            updateUnion();

            String nickName = "";
            if (user.getNickname() != null) {
                nickName = user.getNickname();
            }

            // Gender "1" gets the boy icon; any other value, and null, gets the girl icon.
            Drawable genderDraw;
            if (user.getGender() != null) {
                if (!user.getGender().equals("1")) {
                    genderDraw = getResources().getDrawable(R.drawable.icon_pop_girl);
                } else {
                    genderDraw = getResources().getDrawable(R.drawable.icon_pop_boy);
                }
            } else {
                genderDraw = getResources().getDrawable(R.drawable.icon_pop_girl);
            }
            // The title and its gender icon are set only for a non-empty nickname; nickName is
            // never null here.
            if (nickName != null && !nickName.equals("")) {
                setBarTitle(nickName, genderDraw);
            }

            // After new rows are set, the list is resized to show all of them.
            if (myUnions != null && !myUnions.isEmpty()) {
                adapter.setItemList(myUnions);
                setListViewHeightBasedOnChildren(joinedUnion);
            }
        }
    }

    /**
     * Sizes the list to the full height of its rows so that every row is laid out without the list
     * scrolling. Only called with a non-empty list, which keeps the divider term from going
     * negative.
     */
    private void setListViewHeightBasedOnChildren(CusListView listView) {
        // 获取ListView对应的Adapter
        MyStartAdapter listAdapter = (MyStartAdapter) listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                // Measure specs of 0 are UNSPECIFIED, so each row reports its natural height.
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Rows plus the dividers between them: three rows of 120 px with a 2 px divider give
            // 360 + 2 × 2 = 364 px.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度 // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }

    /**
     * drawable must not be null; it is placed to the left of the title text.
     */
    public void setBarTitle(CharSequence title, Drawable drawable) {

        infoBarTitle.setText(title);
        // setCompoundDrawables uses the drawable's current bounds, so the bounds must be set
        // before that call or the icon has no size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 设置边界
        infoBarTitle.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.w10));// 设置图片和text之间的间距
        infoBarTitle.setCompoundDrawables(drawable, null, null, null);// 设置图片在文字的哪个方向
    }

    /**
     * Rebuilds the album strip from the stored photos: at most three photo tiles followed by one
     * add tile.
     */
    private void refreshAlbum() {
        alubmLay.removeAllViews();
        // The strip is cleared even when the fragment is not added; building needs the activity
        // and resources.
        if (isAdded()) {
            WindowManager wManager = getActivity().getWindowManager();
            List<PhotoDetail> photos = dbPersistentHelper.queryAlbumsImages();
            int marginAvatar = getResources().getDimensionPixelSize(R.dimen.avatar_bigpaading);
            int margin = getResources().getDimensionPixelSize(R.dimen.space_medium);
            int marPadding = getResources().getDimensionPixelSize(R.dimen.page_padding);
            // Four equal square slots across the screen after the margins: width 1080 with margin
            // 16, avatar padding 20 and page padding 24 gives (1080 − 128 − 40 − 48) / 4 = 216 px.
            int ViewSize = (wManager.getDefaultDisplay().getWidth() - margin * (4 * 2) - marginAvatar * (2) - marPadding * (2)) / 4;

            RoundSquareImageProcessor processor = new RoundSquareImageProcessor();
            // Corners are rounded by 4 dp, converted to pixels.
            processor.setRoundPx(Session.getInstance().dip2px(4.0f));

            // max is the smaller of 3 and the stored photo count, so 0, 1 or 2 photos draw that
            // many tiles.
            int max = 3;
            if (photos.size() <= 3) { /** 相册最多显示三张，另外一个是添加按钮 */
                max = photos.size();
            }
            for (int i = 0; i < max; i++) {
                LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewSize, ViewSize);
                RemoteImageView view = new RemoteImageView(getActivity());
                view.setPostProcessor(processor);
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                view.setDefaultImageResource(R.drawable.alubmlay_def_pic);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setImageUri(photos.get(i).getWeb_path_s());
                // Photo tiles use marginAvatar as their bottom margin; the add tile below uses
                // margin.
                lps.setMargins(margin, 0, 0, marginAvatar);
                view.setLayoutParams(lps);
                // Each tile opens the pager over all stored photos, not only the three shown,
                // starting at its own index.
                albumsInitPostion(i, photos, view);
                alubmLay.addView(view);
            }

            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewSize, ViewSize);
            lps.setMargins(margin, 0, 0, margin);
            LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.albums_item, null);
            view.setLayoutParams(lps);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Adding an album photo tags the pick "2"; whether it returns through
                    // onPhotoTaked or onPhotoCut, the upload is typed as album.
                    uploadImageType = "2";
                    requestTakePhoto(0, getString(R.string.replach_avatar), 1);
                }
            });
            alubmLay.addView(view);
        }
    }
    /**
     * The listener captures the list and index, and builds the big and small URL lists when
     * tapped: tapping the second tile opens the pager at index 1.
     */
    private void albumsInitPostion(final int postion, final List<PhotoDetail> photoDetails, RemoteImageView imageView) {

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                ArrayList<String> urls = new ArrayList<>();
                ArrayList<String> smallUrls = new ArrayList<>();
                for (int j = 0; j < photoDetails.size(); j++) {
                    urls.add(photoDetails.get(j).getWeb_path_b());
                    smallUrls.add(photoDetails.get(j).getWeb_path_s());
                }
                PhotoPagerActivity.launcher(getActivity(), urls, smallUrls, postion);
            }
        });
    }
    /**
     * Count of contacts who follow the user, read through contactHelper.
     */
    private void initRelationCouts() {
        myFans.setText(String.valueOf(contactHelper.getAttentionsToMeCount()));
    }

    /**
     * Only server-reported errors are acted on; other failures get only the base handling.
     */
    @Override
    public void onRequestFailed(ApiRequest request, HttpError error) {
        super.onRequestFailed(request, error);
        if (error.isServerRespondedError()) {
            if (request.getMethod().equals("fans040")) {// 退出工会
                SimpleDialog simpleDialog = new SimpleDialog();
                simpleDialog.DailogTips(this.getActivity(), getString(R.string.fanssorry), error.getCauseMessage());
            } else if (error.getErrorCode() == -1 && request.getMethod().equals("fans020")) {
                // 被踢出
                SimpleDialog simpleDialog = new SimpleDialog();
                // A "fans020" failure with error code -1 shows the server message, forces a new
                // login and leaves this page.
                simpleDialog.DailogTips(this.getActivity(), getString(R.string.fanssorry), error.getCauseMessage());
                Utils.reLogin(getActivity());
                back();
            }
        }
    }

    /**
     * Routes each successful reply by its request method name; unmatched names get only the base
     * handling.
     */
    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
        super.doStuffWithResult(request, result);
        if (request.getMethod().equals("fans020")) {
            User user = getUser();

            // The reply is saved into the user before refreshUI, which reads from that same user
            // object.
            UserHomepage response = (UserHomepage) result.getData();
            startItems = response.getItems();

            List<MyUnions> myUnions = response.getMyunion();
            user.saveFrom(response);
            refreshUI(user, myUnions);
            // Stored album photos are replaced only when the reply carries at least one photo;
            // otherwise the strip is not rebuilt here.
            if (response.getPhotos() != null && response.getPhotos().size() > 0) {
                dbPersistentHelper.insertOrDelect(response.getPhotos());
                refreshAlbum();
            }

            // Medals are drawn only for a non-empty list; fewer than four leaves the remaining
            // slots as they were.
            if (response.getMyMedals() != null && response.getMyMedals().size() > 0) {
                refreshMedal(response.getMyMedals());
            }

            // Stored union rows for the user are deleted and replaced by the reply's list;
            // updateUnion inside refreshUI above read the rows before this replacement.
            Utils.deleteAllUserUnions(Utils.queryUserUnions(user.getId()));
            Utils.insertAllUserUnions(myUnions, user.getId());
        } else if (request.getMethod().equals("fans040")) {// 退出工会
            User user = getUser();
            // The room id is read before the field is cleared, because leaving the chat room below
            // needs it.
            String unionRoomId = user.getUnionRoomId();
            user.setUnionId("");
            user.setUnionHdAvatar("");
            user.setUnionAvatar("");
            user.setUnionName("");
            // After leaving, the role becomes 4 and every union field is emptied.
            user.setRoleId(4);
            user.setUnionRoomId("");

            // The cleared fields are committed before the handler redraws and the page goes back.
            user.commit();
            mHandler.sendEmptyMessage(EXSIT_UNION);
            ToastMaster.popToast(getActivity(), getString(R.string.union_exsit_succ));
            // Leaves the union's chat room, then clears the "tribe_cache" entry, sets the
            // "union_change" flag and clears local data.
            FansApplaction.getInstance().getXmppClient().leaveRoomPersistently(unionRoomId, null);
            FansApplaction.getInstance().popCache("tribe_cache");
            FansApplaction.getInstance().quickCache("union_change", true);
            Utils.clearOrmliteData(getActivity());
        } else if (request.getMethod().equals("fans061")) {// 删除某个关注
            ToastMaster.popToast(getActivity(), getString(R.string.cancle_attensucc));
            // Removes the entry at cancleAttenTionPostion from startItems after a successful
            // unfollow.
            startItems.remove(cancleAttenTionPostion);
        } else if (request.getMethod().equals("fans026_1")) {
            // The stored signature is taken from the view, which already shows the text that was
            // sent.
            getUser().setSignature(mySignature.getText().toString());
            getUser().commit();
        } else if (request.getMethod().equals("fans025")) {

            UploadResponse details = (UploadResponse) result.getData();

            /** 设置图像 */
            String type = details.getType();
            // The type echoed in the reply picks the branch: "3" cover, "1" avatar, "2" album.
            if (type.equals("3")) {
                UploadFileRequest req = (UploadFileRequest) request;
                UploadFileList list = req.getRequestBody();

                getUser().setCover(details.getWeb_path_b());
                // The first request file is the original picture, per upLoadImage's order; when it
                // has a path it is shown through a file URI, otherwise the server's big image URL
                // is loaded.
                if (list != null && list.getFiles() != null && list.getFiles().size() > 0 && !TextUtils.isEmpty(list.getFiles().get(0).getPath())) {
                    coverIv.setImageUri(Uri.fromFile(new File(list.getFiles().get(0).getPath())).toString());
                } else {
                    coverIv.setImageUri(details.getWeb_path_b());
                }
            } else if (type.equals("1")) {
                // Both avatar URLs are saved, and the local small file from the last pick is shown
                // rounded instead of being downloaded.
                getUser().setHdAvatar(details.getWeb_path_b());
                getUser().setAvatar(details.getWeb_path_s());
                Bitmap bitmap = ImageUtils.decodeFile(smallPath, 1);
                if (bitmap != null) {
                    avatarIv.setImageBitmap(ImageUtils.toRoundBitmap(bitmap));
                }
            } else if (type.equals("2")) {
                PhotoDetail detail = new PhotoDetail();
                detail.setWeb_path_b(details.getWeb_path_b());
                detail.setWeb_path_s(details.getWeb_path_s());
                detail.setId(details.getId());
                dbPersistentHelper.insertAlbumsPath(detail);
                // The strip is rebuilt only while at most four photos are stored; with five, the
                // three visible tiles are already filled, so there is no redraw.
                if (dbPersistentHelper.queryAlbumsImages() != null && dbPersistentHelper.queryAlbumsImages().size() <= 4) {
                    refreshAlbum();
                }
            }
            // Commits the user fields changed by whichever type branch ran.
            getUser().commit();
        }
    }

    /**
     * Fills the first min(4, size) medal slots in list order: six medals fill all four slots, two
     * fill only medal1 and medal2.
     */
    private void refreshMedal(List<UserMedal> list) {
        int len = 4;
        if (list.size() < 4) {
            len = list.size();
        }
        for (int i = 0; i < len; i++) {
            medalIvs[i].setImageUri(list.get(i).getMohurl());
        }
    }

    /**
     * The layout inflated for this page.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_my_homepage;
    }

    /**
     * If another screen left "addAdressSuccess" as "1", the profile is fetched again. The album
     * strip is rebuilt from storage on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        String attationIsChange = (String) FansApplaction.getInstance().popCache("addAdressSuccess");
        if (attationIsChange != null && attationIsChange.equals("1")) {
            requestForUserInfo();
        }
        refreshAlbum();
        // Releases the menu lock on the first resume after being opened with "baseParameter" set.
        if (mustBack) {
            ReleaseMenuLock();
            mustBack = false;
        }

    }

    /**
     * Shows the union layout when the user has at least one stored union row and the join prompt
     * when there are none or the query returns null.
     */
    private void updateUnion() {
        List<GDUserUnions> gdUserUnions = Utils.queryUserUnions(getUser().getId());
        if (gdUserUnions == null || (gdUserUnions != null && gdUserUnions.size() == 0)) {
            noJoinUninLay.setVisibility(View.VISIBLE);
            unionLay.setVisibility(View.GONE);
        } else {
            noJoinUninLay.setVisibility(View.GONE);
            unionLay.setVisibility(View.VISIBLE);
        }
    }
}
