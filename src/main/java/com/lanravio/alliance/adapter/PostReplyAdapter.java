/*
 * Binds PostReplayItem rows to the reply layout. Each row can show a VIP-styled name, text, an
 * optional strip of images and an optional voice clip. Images come from two "@X@"-separated URL
 * strings, one of small and one of big images. Tapping an image opens PhotoPagerActivity at that
 * image's index. Each voice row has its own click listener that holds a SoundPlayer and drives a
 * frame animation as play, pause and resume happen. Every player created this way is also added to
 * the shared players list, so that releaseVoicePlay can release them all. Reply-icon and avatar
 * taps go to OnPostReplyCallBack when one is set.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.PhotoPagerActivity;
import com.lanravio.alliance.api.response.PostReplayItem;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.media.SoundPlayer;
import com.lanravio.alliance.txt.FansText;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class PostReplyAdapter extends BaseListAdapter<PostReplayItem> {

    /**
     * Gains one entry each time a voice row starts a new SoundPlayer. Nothing in this class
     * removes entries.
     */
    private List<SoundPlayer> players = new ArrayList<>();

    public PostReplyAdapter(final Context context) {
        super(context);
    }

    private OnPostReplyCallBack callBack;

    public void setCallBack(OnPostReplyCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // position indexes the list held by BaseListAdapter, so it must be within that list's
        // bounds.
        final PostReplayItem item = getItemList().get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.item_detail_post_reply, null);
            viewHolder.replyAvatar = ((RemoteImageView) convertView.findViewById(R.id.reply_avatar));
            viewHolder.replyName = ((TextView) convertView.findViewById(R.id.reply_name));
            viewHolder.replyDate = ((TextView) convertView.findViewById(R.id.reply_date));
            viewHolder.vipIcon = ((ImageView) convertView.findViewById(R.id.is_vip));
            viewHolder.positionIcon = ((ImageView) convertView.findViewById(R.id.position_pic));
            viewHolder.replyText = ((TextView) convertView.findViewById(R.id.text_content));
            viewHolder.postReply = ((ImageView) convertView.findViewById(R.id.post_reply_iv));
            viewHolder.replyPic = ((LinearLayout) convertView.findViewById(R.id.pic_lay));
            viewHolder.picContent = ((LinearLayout) convertView.findViewById(R.id.pic_content));

            viewHolder.voiceContent = ((LinearLayout) convertView.findViewById(R.id.voice_content));
            viewHolder.voiceAnimi = ((ImageView) convertView.findViewById(R.id.voice_animi));
            viewHolder.replyName = ((TextView) convertView.findViewById(R.id.reply_name));
            viewHolder.replyFloor = ((TextView) convertView.findViewById(R.id.post_reply_floor));

            viewHolder.playDance = (AnimationDrawable) viewHolder.voiceAnimi.getBackground();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (isVIP(item.getIs_vip())) {
            viewHolder.replyName.setTextColor(mContext.getResources().getColor(R.color.vip_name_color));
            viewHolder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.replyName.setTextColor(mContext.getResources().getColor(R.color.pc_dark_grey));
            viewHolder.vipIcon.setVisibility(View.GONE);
        }

        final String audio = item.getPost_reply_audio();

        // Taken from the background of this row's animation view and captured as final, so the
        // voice listener below can start and stop that row's animation.
        final AnimationDrawable playDance = (AnimationDrawable) viewHolder.voiceAnimi.getBackground();
        // The voice block is shown only when the audio string is neither null nor empty.
        if (!TextUtils.isEmpty(audio)) {
            viewHolder.voiceContent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.voiceContent.setVisibility(View.GONE);
        }

        viewHolder.replyName.setText(item.getPost_reply_nickname());
        viewHolder.replyDate.setText(DateUtil.getPostTimeFormat(item.getPost_reply_time()));
        String string1 = item.getPost_reply_content();

        // Null or empty text hides the text view instead of showing a blank line.
        if (!TextUtils.isEmpty(string1)) {
            viewHolder.replyText.setVisibility(View.VISIBLE);
            viewHolder.replyText.setText(new FansText(string1,
                    3, 22));
        } else {
            viewHolder.replyText.setVisibility(View.GONE);
        }

        viewHolder.replyAvatar.setPostProcessor(new RoundImageProcessor());
        viewHolder.replyAvatar.setImageUri(item.getReply_user_img());
        viewHolder.replyFloor.setText(String.format(mContext.getString(
                R.string.post_reply_floor), position + 1));

        String smallReplyImages = item.getPost_reply_img_s();
        String bigReplyImages = item.getPost_reply_img_b();

        // Example: small "s1@X@s2" splits into two entries. The loop then reads big entries 0 and
        // 1, so bigReplyImages must be non-null and have at least as many entries as the small
        // string.
        if (smallReplyImages != null && !smallReplyImages.equals("")) {
            final String[] imagesSize = smallReplyImages.split("@X@");
            final String[] BigImagesSize = bigReplyImages.split("@X@");

            viewHolder.replyPic.setVisibility(View.VISIBLE);
            // Clears images left in a recycled row before the current item's images are added.
            viewHolder.replyPic.removeAllViews();

            int padding = mContext.getResources().getDimensionPixelSize(R.dimen.avatar_smallpaading);
            int mHeight = mContext.getResources().getDimensionPixelSize(R.dimen.reply_max_imagesize_height);
            // Each image gets a top and right margin of the small padding and the shared maximum
            // height. It loads the big URL, and its tag is its index in the strip.
            for (int i = 0; i < imagesSize.length; i++) {
                LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lps.setMargins(0, padding, padding, 0);
                RemoteImageView imageView = new RemoteImageView(mContext);
                imageView.setDefaultImageResource(R.drawable.alubmlay_def_pic);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setMaxHeight(mHeight);
                imageView.setImageUri(BigImagesSize[i]);
                imageView.setTag(i);
                imageView.setLayoutParams(lps);
                int postion = i;
                // The click handler gets the index together with both arrays, so the pager opens
                // at the tapped image.
                albumsInitPostion(postion, imagesSize, BigImagesSize, imageView);
                viewHolder.replyPic.addView(imageView);
            }
        } else {
            viewHolder.replyPic.removeAllViews();
        }

        // callBack is checked when the tap happens, not at bind time, so a callback set after
        // binding is still used.
        viewHolder.postReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.SecReplyOnclick(position);
                }
            }
        });

        viewHolder.replyAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onItemAvatar(position);
                }
            }
        });

        // A new listener is made on each bind, so its player field starts out null again whenever
        // a row is rebound.
        viewHolder.voiceContent.setOnClickListener(new View.OnClickListener() {

            private SoundPlayer player;

            @Override
            public void onClick(View v) {

                // With no player, one is created, added to players, played, and the animation
                // starts. When play ends, the player is released, set to null and the animation
                // stops, so the next tap starts a fresh player.
                if (player == null) {
                    player = new SoundPlayer(item.getPost_reply_audio());
                    players.add(player);
                    player.play();
                    player.setOnPlayEndListener(new SoundPlayer.OnPlayEndListener() {
                        @Override
                        public void onPlayEnd() {
                            player.release();
                            player = null;
                            if (playDance != null) {
                                playDance.stop();
                            }
                        }
                    });

                    if (playDance != null) {
                        playDance.start();
                    }

                } else if (player.isPlaying()) {
                    player.toggle();
                    if (playDance != null) {
                        playDance.stop();
                    }
                } else {
                    // When the player exists but is not playing, a running animation means stop
                    // and release the player. A stopped animation means toggle the player and
                    // restart the animation. With no animation drawable, this tap does nothing.
                    if (playDance != null) {
                        if (playDance.isRunning()) {
                            playDance.stop();
                            player.release();
                            player = null;
                        } else {
                            player.toggle();
                            playDance.start();
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * On click, copies both URL arrays into lists and opens PhotoPagerActivity at postion, passing
     * false and a fixed title.
     */
    private void albumsInitPostion(final int postion, final String[] imagesSize, final String[] BigImagesSize, RemoteImageView imageView) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ArrayList<String> urls = new ArrayList<>();
                ArrayList<String> smallUrls = new ArrayList<>();

                for (int i = 0; i < BigImagesSize.length; i++) {
                    urls.add(BigImagesSize[i]);
                }

                for (int i = 0; i < imagesSize.length; i++) {
                    smallUrls.add(imagesSize[i]);
                }

                PhotoPagerActivity.launcher(mContext, urls, smallUrls, postion, false, "话题相册");
            }
        });
    }

    /**
     * Only the exact string "1" counts as VIP. Null or any other value gives false.
     */
    private boolean isVIP(String str) {
        return (str != null && str.equals("1"));
    }

    /**
     * Caches one row's child views, so later binds skip findViewById.
     */
    private class ViewHolder {
        private RemoteImageView replyAvatar;
        private TextView replyName;
        private TextView replyDate;
        private ImageView vipIcon;
        private ImageView positionIcon;
        private TextView replyText;
        private LinearLayout replyPic;
        private ImageView postReply;
        private LinearLayout picContent;
        private ImageView voiceAnimi;
        private LinearLayout voiceContent;
        public AnimationDrawable playDance;
        private TextView replyFloor;
    }

    /**
     * Calls release on every non-null player in players. The list is not cleared.
     */
    public void releaseVoicePlay() {
        int size = players.size();
        for (int i = 0; i < size; i++) {
            if (players.get(i) != null) {
                players.get(i).release();
            }
        }
    }

    public interface OnPostReplyCallBack {
        void SecReplyOnclick(int position);

        void onItemAvatar(int pos);
    }
}
