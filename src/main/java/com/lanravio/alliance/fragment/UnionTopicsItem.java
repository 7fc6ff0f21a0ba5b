/*
 * Shows one post as a list row in one of three modes: an image post with a cover picture and
 * picture count, a voice post with a play button and animation, or an error panel. update() splits
 * the post's image fields on "@X@", picks the mode and fills the matching views. Clicks open the
 * post detail or the poster's home page by swapping fragments in the hosting activity. Audio state
 * lives in player and playDance, and it is released on every update, before navigating and on
 * detach, so a reused row never keeps playing an old clip.
 */
package com.lanravio.alliance.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.PhotoPagerActivity;
import com.lanravio.alliance.api.response.PostItem;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.media.SoundPlayer;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.widget.RemoteImageView;

import java.util.ArrayList;

public class UnionTopicsItem extends LinearLayout implements View.OnClickListener {

    /**
     * Used for toasts, and cast to FragmentActivity in changeContentTo, so the hosting context
     * must be a FragmentActivity.
     */
    private Context mContext;

    private LinearLayout textTopicLay;
    /**
     * textAvatar and the text-mode views on the next lines are looked up only in update's image
     * branch, and fillTextLay relies on that having run first.
     */
    private RemoteImageView textAvatar, textLay3;
    private TextView textUserName, textPostTime, textContent, textLv, textPicCounts;
    private ImageView textGender, textVip, textPosition;

    private LinearLayout voiceTopicLay;
    private FrameLayout dataExceptionLay;
    private RemoteImageView voiceUserAvatar;
    private TextView voiceUserName, voicePostTime, voiceTime, voiceLv;
    private TextView textRetry, textNoData;
    private ImageView voiceAnimi, voiceVip, voicePosition, voiceGender;
    private Button voicePlayBtn;

    /**
     * Non-null only while a clip is loaded, whether playing or paused; onPlayEnd and
     * releaseVoicePlayer set it back to null, so null means the next press starts a new player.
     */
    private SoundPlayer player;
    /**
     * Taken from voiceAnimi's background the first time a voice post is shown, and null before
     * that, so every use checks it.
     */
    private AnimationDrawable playDance;

    /**
     * URL lists split from the post's big and small image fields; update resets both to null
     * before parsing so no URLs carry over from the previous post.
     */
    private String[] bigImagesSize = null;
    private String[] smallImagesSize = null;

    private PostItem topicInfo;
    private boolean praise = false, feelLess = false;

    public UnionTopicsItem(Context context) {
        super(context);
        init(context);
    }

    public UnionTopicsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UnionTopicsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the layout from getContentViewId and caches the views shared by all three modes;
     * the text-mode views are looked up later in update.
     */
    public void init(Context context) {

        mContext = context;


        setOrientation(VERTICAL);
        View top = inflate(getContext(), getContentViewId(), null);


        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;

        addView(top);

        textTopicLay = (LinearLayout) findViewById(R.id.text_topic);
        textLay3 = (RemoteImageView) findViewById(R.id.text_topic_lay_3);
        textPicCounts = (TextView) findViewById(R.id.topic_pic_counts);
        // init calls methods on textLay3 and voiceTopicLay directly, so any layout from
        // getContentViewId must contain these ids or init throws.
        textLay3.setOnClickListener(this);

        voiceTopicLay = (LinearLayout) findViewById(R.id.voice_topic);
        voiceTopicLay.setOnClickListener(this);
        dataExceptionLay = (FrameLayout) findViewById(R.id.data_exception_lay);

        voicePostTime = (TextView) findViewById(R.id.voice_topic_post_time);
        voiceUserAvatar = (RemoteImageView) findViewById(R.id.voice_topic_poster_avatar);
        voiceUserName = (TextView) findViewById(R.id.voice_topic_user_name);

        voiceAnimi = (ImageView) findViewById(R.id.voice_play_animi);

        voicePlayBtn = (Button) findViewById(R.id.voice_play);


        voiceTime = (TextView) findViewById(R.id.voice_duration_time);
        voiceVip = (ImageView) findViewById(R.id.voice_is_vip);

        voiceLv = (TextView) findViewById(R.id.voice_lv_pic);
        voiceGender = (ImageView) findViewById(R.id.voice_gender_pic);
        voicePosition = (ImageView) findViewById(R.id.voice_position_pic);

    }

    public boolean isPraise() {
        return praise;
    }

    public boolean isFeelLess() {
        return feelLess;
    }

    /**
     * Subclasses can override this to supply another layout, provided it keeps the ids that init
     * and update look up.
     */
    protected int getContentViewId() {

        return R.layout.fragment_topics_union;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    public PostItem getPostItem(){
        return topicInfo;
    }

    /**
     * Rebinds the row to a new post, chooses the mode and wires the click listeners; topicInfo is
     * stored before filling because fillTextLay and fillVoiceLay read its VIP flag.
     */
    public void update(PostItem topicInfo) {

        // Rows are reused for other posts, so audio from the previously bound post is stopped
        // first.
        releaseVoicePlayer();

        smallImagesSize = null;
        bigImagesSize = null;

        this.topicInfo = topicInfo;

        // A literal "null" string is treated like an empty field; for example "a@X@b" splits to
        // ["a","b"].
        if (!TextUtils.isEmpty(topicInfo.getPost_img_b()) || !TextUtils.isEmpty(topicInfo.getPost_img_s())) {

            if (!TextUtils.isEmpty(topicInfo.getPost_img_b()) && !topicInfo.getPost_img_b().equals("null")) {
                bigImagesSize = topicInfo.getPost_img_b().split("@X@");
            }

            if (!TextUtils.isEmpty(topicInfo.getPost_img_s()) && !topicInfo.getPost_img_s().equals("null")) {
                smallImagesSize = topicInfo.getPost_img_s().split("@X@");
            }
        }


        // Images take priority over audio, and the error panel shows only when there is neither; a
        // field made only of separators splits to an empty array, which is why the lengths are
        // checked.
        if ((smallImagesSize != null && smallImagesSize.length > 0) || (bigImagesSize != null && bigImagesSize.length > 0)) {

            textTopicLay.setVisibility(View.VISIBLE);
            voiceTopicLay.setVisibility(View.GONE);
            dataExceptionLay.setVisibility(View.GONE);

            textAvatar = (RemoteImageView) findViewById(R.id.text_topic_poster_avatar);
            textUserName = (TextView) findViewById(R.id.text_topic_user_name);
            textPostTime = (TextView) findViewById(R.id.text_topic_post_time);
            textContent = (TextView) findViewById(R.id.text_topic_post_content);
            textLv = (TextView) findViewById(R.id.lv_pic);
            textGender = (ImageView) findViewById(R.id.gender_pic);
            textVip = (ImageView) findViewById(R.id.is_vip);
            textPosition = (ImageView) findViewById(R.id.position_pic);

            // When only small images exist, the big list falls back to them; given this and the
            // check above, bigImagesSize is never empty in fillTextLay, so index 0 is always
            // there.
            if (bigImagesSize == null || bigImagesSize.length == 0) {
                bigImagesSize = smallImagesSize;
            }

            fillTextLay(topicInfo, smallImagesSize, bigImagesSize);

            textLay3.setOnClickListener(this);
            textAvatar.setOnClickListener(this);

        } else if(!TextUtils.isEmpty(topicInfo.getPost_audio())){

            textTopicLay.setVisibility(View.GONE);
            voiceTopicLay.setVisibility(View.VISIBLE);
            dataExceptionLay.setVisibility(View.GONE);

            // The cast requires voiceAnimi's background in the layout to be an AnimationDrawable.
            playDance = (AnimationDrawable) voiceAnimi.getBackground();

            voicePlayBtn.setOnClickListener(this);

            fillVoiceLay(topicInfo);
        } else {

            textTopicLay.setVisibility(View.GONE);
            voiceTopicLay.setVisibility(View.GONE);
            dataExceptionLay.setVisibility(View.VISIBLE);

            textRetry = (TextView) findViewById(R.id.retry);
            textNoData = (TextView) findViewById(R.id.no_data);

            textRetry.setOnClickListener(this);
        }

        invalidate();

    }


    /**
     * Fills the voice-mode views; these were cached in init, so no lookup is needed here.
     */
    private void fillVoiceLay(PostItem item) {

        voiceUserAvatar.setPreProcessor(new RoundImageProcessor());
        voiceUserAvatar.setDefaultImageResource(R.drawable.union_def_avatar_b);

        if (isVIP(topicInfo.getIs_vip())) {

            voiceUserName.setTextColor(getResources().getColor(R.color.vip_name_color));
            voiceVip.setVisibility(View.VISIBLE);
        } else {
            voiceUserName.setTextColor(getResources().getColor(R.color.pc_dark_grey));
            voiceVip.setVisibility(View.GONE);
        }

        // Role "1", "2" and "3" show the leader, deputy leader and dhammapala badges, and any
        // other value hides the badge; a null role leaves the badge's visibility as it already
        // was.
        String rolId = item.getRole_id();
        if (rolId != null) {

            voicePosition.setVisibility(View.VISIBLE);

            if (rolId.equals("1")) {

                voicePosition.setBackgroundResource(R.drawable.leader_icon);
            } else if (rolId.equals("2")) {

                voicePosition.setBackgroundResource(R.drawable.deputy_leader_icon);
            } else if (rolId.equals("3")) {

                voicePosition.setBackgroundResource(R.drawable.dhammapala_icon);
            } else {

                voicePosition.setVisibility(View.GONE);
            }
        }

        // Gender 0 shows the girl icon, and any other value shows the boy icon.
        if (item.getGender() == 0) {
            voiceGender.setImageResource(R.drawable.icon_pop_girl);
        } else {
            voiceGender.setImageResource(R.drawable.icon_pop_boy);
        }

        voiceLv.setText("LV " + item.getLv());
        String postTime = DateUtil.getPostTimeFormat(item.getPost_time());
        voicePostTime.setText(postTime);
        voiceUserAvatar.setImageUri(item.getPost_user_img());
        voiceUserName.setText(item.getPost_nickname());
        String strTime = item.getDuration();
        // A null duration shows as 0, and a non-numeric duration throws NumberFormatException from
        // parseInt.
        String timeDuration = DateUtil.hmsTime(strTime!=null ? Integer.parseInt(strTime) : 0);
        voiceTime.setText(timeDuration);

    }

    /**
     * Fills the image-mode views; it needs the lookups done in update's image branch and a
     * non-empty bigImagesSize.
     */
    private void fillTextLay(PostItem item, String[] smallImagesSize, String[] bigImagesSize) {

        textAvatar.setPreProcessor(new RoundImageProcessor());
        textAvatar.setDefaultImageResource(R.drawable.union_def_avatar_s);

        if(isVIP(topicInfo.getIs_vip())){

            textUserName.setTextColor(getResources().getColor(R.color.vip_name_color));
            textVip.setVisibility(View.VISIBLE);
        } else {
            textUserName.setTextColor(getResources().getColor(R.color.pc_dark_grey));
            textVip.setVisibility(View.GONE);
        }

        String rolId = item.getRole_id();
        if(rolId != null){

            textPosition.setVisibility(View.VISIBLE);

            if(rolId.equals("1")){

                textPosition.setBackgroundResource(R.drawable.leader_icon);
            } else if(rolId.equals("2")){

                textPosition.setBackgroundResource(R.drawable.deputy_leader_icon);
            } else if(rolId.equals("3")){

                textPosition.setBackgroundResource(R.drawable.dhammapala_icon);
            } else {

                textPosition.setVisibility(View.GONE);
            }
        }

        if(item.getGender() == 0){
            textGender.setImageResource(R.drawable.icon_pop_girl);
        } else {
            textGender.setImageResource(R.drawable.icon_pop_boy);
        }

        textLv.setText("LV " + item.getLv());
        textAvatar.setImageUri(item.getPost_user_img());
        textUserName.setText(item.getPost_nickname());
        // The count comes from the big list, so three URLs show "3P", even when that list is the
        // small-image fallback.
        textPicCounts.setText(String.valueOf(bigImagesSize.length)+"P");

        String postTime = DateUtil.getPostTimeFormat(item.getPost_time());
        textPostTime.setText(postTime);

        textContent.setText(item.getPost_content());

        textLay3.setDefaultImageResource(R.drawable.topic_def_pic_b);
        // Only the first big image is shown, as the cover; tapping it opens the post detail.
        textLay3.setImageUri(bigImagesSize[0]);
    }

    private boolean isVIP(int vip) {
        return vip == 1;
    }

    /**
     * Dispatches by view id; ids without a case are ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.text_topic_poster_avatar:

                toPostUserHome(topicInfo.getPost_user_id());
                break;

            case R.id.text_topic_lay_3:

                toPostDetail();
                break;

            case R.id.voice_topic:
                toPostDetail();
                break;

            case R.id.voice_play:

                // The empty check guards against the player being built from a missing audio path.
                if (TextUtils.isEmpty(topicInfo.getPost_audio())) {
                    ToastMaster.popToast(mContext, "亲，无法播放该语音，稍后再试吧...");
                } else {

                    // No player yet: a new one is created and played, the animation starts, and
                    // the button switches to its pause image.
                    if (player == null) {
                        voiceAnimi.setVisibility(View.VISIBLE);
                        player = new SoundPlayer(topicInfo.getPost_audio());
                        // When playback finishes, the player is released and cleared so the next
                        // press starts over, and the button returns to its start image.
                        player.setOnPlayEndListener(new SoundPlayer.OnPlayEndListener() {
                            @Override
                            public void onPlayEnd() {

                                player.release();
                                player = null;
                                if (playDance != null) {
                                    playDance.stop();
                                }
                                voicePlayBtn.setBackgroundResource(R.drawable.btn_voic_start);
                            }
                        });
                        player.play();

                        if (playDance != null) {
                            playDance.start();
                        }

                        voicePlayBtn.setBackgroundResource(R.drawable.btn_voice_pause);
                    } else {

                        // A clip that is playing is paused through toggle, and the player is kept
                        // so it can resume.
                        if (player.isPlaying()) {
                            player.toggle();
                            if (playDance != null) {
                                playDance.stop();
                            }
                            voicePlayBtn.setBackgroundResource(R.drawable.btn_voic_start);
                        } else {

                            // When the player is not playing, a running animation means the press
                            // is treated as a stop that discards the player; a stopped animation
                            // means a paused clip, which toggle resumes. Nothing happens if
                            // playDance is null.
                            if (playDance != null) {
                                if (playDance.isRunning()) {
                                    playDance.stop();
                                    voicePlayBtn.setBackgroundResource(R.drawable.btn_voic_start);
                                    player.release();
                                    player = null;
                                } else {
                                    player.toggle();
                                    voicePlayBtn.setBackgroundResource(R.drawable.btn_voice_pause);
                                    playDance.start();
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Opens the post detail without the reply input shown.
     */
    public void toPostDetail() {

        toPostDetail(false);
    }

    /**
     * Stops audio before leaving, then passes the post as a Parcelable under "baseParameter" and
     * the reply-input flag under "onpen_reply".
     */
    public void toPostDetail(boolean showInputMethod) {

        releaseVoicePlayer();

        UnionTopicDetailFragment fragment = new UnionTopicDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("baseParameter", topicInfo);
        bundle.putBoolean("onpen_reply",showInputMethod);
        fragment.setArguments(bundle);
        changeContentTo(fragment);
    }

    /**
     * Opens the poster's home page only when the poster is another user, so tapping your own
     * avatar does nothing; userId must be non-null or equals throws.
     */
    private void toPostUserHome(String userId) {

        if (!userId.equals(FansApplaction.getInstance().getUser_2().getId())) {
            UsesHomerFragment fragment = new UsesHomerFragment();
            Bundle bundle = new Bundle();
            bundle.putString("baseParameter", userId);
            fragment.setArguments(bundle);
            changeContentTo(fragment);
        }
    }

    /**
     * 切换页面
     *
     * @param fragment
     */
    protected void changeContentTo(Fragment fragment) {
        // Replaces whatever is in content_frame and adds the change to the back stack so Back
        // returns to the list; commitAllowingStateLoss lets it run even after the activity has
        // saved its state, and the change may then be lost on restore.
        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        t.replace(R.id.content_frame, fragment);
        t.addToBackStack(null);
        t.commitAllowingStateLoss();
    }

    /**
     * 当UnionTopicsitem移出屏幕显示范围，释放语音资源
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Frees the audio once the row is off the window, so a clip does not keep playing for a
        // row that is no longer shown.
        releaseVoicePlayer();
    }

    /**
     * Can be called more than once: each step checks for null, and playDance stays null until a
     * voice post has been shown.
     */
    public void releaseVoicePlayer() {

        if (player != null) {
            player.release();
            player = null;
        }

        if (voicePlayBtn != null) {
            voicePlayBtn.setBackgroundResource(R.drawable.btn_voic_start);
        }

        if (playDance != null) {
            playDance.stop();
        }
    }

    /**
     * Copies both URL arrays into lists and opens the photo pager at the given position; neither
     * array may be null.
     */
    private void albumsInitPostion(int postion, String[] imagesSize, String[] BigImagesSize) {

        ArrayList<String> urls = new ArrayList<String>();
        ArrayList<String> smallUrls = new ArrayList<String>();

        for (int j = 0; j < BigImagesSize.length; j++) {
            urls.add(BigImagesSize[j]);
        }

        for (int k = 0; k < imagesSize.length; k++) {
            smallUrls.add(imagesSize[k]);
        }

        PhotoPagerActivity.launcher(getContext(), urls, smallUrls, postion, false, "话题相册");
    }



}
