/*
 * Runs a four-symbol duel in which the player taps a symbol against a randomly picked one for the
 * opponent, until one side's blood bar runs out. On start, fadeInAnim fades the VS image in and
 * out and then starts both symbol animations. A tap on a tagged choice fixes both picks, computes
 * result with caculateResult and locks further picks through animShoot. onAnimEnd then applies the
 * result to one blood bar or plays deuceAnim. When a bar empties, the outcome is posted as request
 * "fans100_3", and a won or lost dialog ends the screen, a win opening LotteryActivity.
 */
package com.lanravio.alliance.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.request.ChallengeDevilResultRequest;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.DevilGameStateResponse;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.widget.BloodVolumeOfDevil;
import com.lanravio.alliance.widget.BloodVolumeOfMine;
import com.lanravio.alliance.widget.ChallengeDeviLostDialog;
import com.lanravio.alliance.widget.ChallengeDevilWonDialog;
import com.lanravio.alliance.widget.ForkImageView;
import com.lanravio.alliance.widget.GameIntroduceDialog;
import com.lanravio.alliance.widget.SwitchingImageView;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class ChallengeDevilActivity extends NetworkActivity implements SwitchingImageView.OnAnimEndListner {

    /**
     * Outcome codes from the player's side; result holds one of them, and postChallengeResult
     * sends LOST or WON to the server.
     */
    public static final int LOST = 0;
    public static final int WON = 1;
    public static final int DEUCE = 2;

    private ImageView vs;
    private ImageView back;
    private ImageView info;
    private ImageView chooiceTiger;
    private ImageView chooiceWorm;
    private ImageView chooiceStick;
    private ImageView chooiceChicken;
    private SwitchingImageView mySwitch;
    private SwitchingImageView devilSwitch;
    private BloodVolumeOfDevil devilBlood;
    private BloodVolumeOfMine myBlood;
    private ForkImageView myAvatar;
    private ForkImageView devilAvatar;

    private Handler handler = new Handler();
    /**
     * True from a pick until onAnimEnd, so new picks are blocked while a round animates.
     */
    private boolean animShoot = false;
    /**
     * 3 matches no outcome code, and onAnimEnd's final else branch treats it like DEUCE.
     */
    private int result = 3;
    /**
     * Challenge count from the last fans100_3 response; it stays -1 until a response arrives, and
     * only 0 blocks play.
     */
    private int currentCount = -1;
    private ChallengeDevilWonDialog wonDialog;
    private ChallengeDeviLostDialog lostDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_devil);
        getSupportedActionBar().setVisibility(View.GONE);
        initGameView();
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
        super.doStuffWithResult(request, result);
        // Responses can arrive after the screen has started closing, for example once a result
        // dialog has finished it.
        if (isFinishing()) {
            return;
        }
        // Only replies to fans100_3, the request postChallengeResult sends, update the count.
        if (request.getMethod().equals("fans100_3")) {
            DevilGameStateResponse resp = (DevilGameStateResponse) result.getData();
            currentCount = resp.getCurrent_challenge_count();
        }
    }

    private void initGameView() {
        back = (ImageView) findViewById(R.id.back);
        info = (ImageView) findViewById(R.id.info);
        back.setOnClickListener(this);
        info.setOnClickListener(this);

        mySwitch = (SwitchingImageView) findViewById(R.id.switching_mine);
        devilSwitch = (SwitchingImageView) findViewById(R.id.switching_devil);
        vs = (ImageView) findViewById(R.id.vs);

        chooiceTiger = (ImageView) findViewById(R.id.chooice_tiger);
        chooiceChicken = (ImageView) findViewById(R.id.chooice_chicken);
        chooiceStick = (ImageView) findViewById(R.id.chooice_stick);
        chooiceWorm = (ImageView) findViewById(R.id.chooice_worm);
        devilBlood = (BloodVolumeOfDevil) findViewById(R.id.devil_blood_Volume);
        myBlood = (BloodVolumeOfMine) findViewById(R.id.my_blood_Volume);

        myAvatar = (ForkImageView) findViewById(R.id.my_avatar);
        myAvatar.setPostProcessor(new RoundImageProcessor());
        devilAvatar = (ForkImageView) findViewById(R.id.devil_avatar);

        // 0 老虎, 1 棒子, 2 鸡, 3 虫
        chooiceTiger.setTag(Integer.valueOf(0));
        chooiceStick.setTag(Integer.valueOf(1));
        chooiceChicken.setTag(Integer.valueOf(2));
        chooiceWorm.setTag(Integer.valueOf(3));

        // The four choices carry tags and back and info do not; onClick uses the tag to tell a
        // pick from a toolbar tap.
        chooiceTiger.setOnClickListener(this);
        chooiceChicken.setOnClickListener(this);
        chooiceStick.setOnClickListener(this);
        chooiceWorm.setOnClickListener(this);
        // The VS intro starts 100 ms after setup; onDestroy removes it if the screen goes away
        // first.
        handler.postDelayed(fadeInAnim, 100);
        myAvatar.setImageUri(getUser_2().getAvatar());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Untagged views, and any tap while a round animates, come here. During an animation back
        // and info still work, but picks are ignored.
        if (v.getTag() == null || animShoot) {
            if (v.getId() == R.id.back) {
                back();
            } else if (v.getId() == R.id.info) {
                GameIntroduceDialog dialog = new GameIntroduceDialog(this);
                dialog.show();
            }
        } else {
            // Only an exact 0 blocks play; -1, meaning no count has arrived yet, lets the round
            // start.
            if (currentCount == 0) {
                ToastMaster.popToast(this, "亲,今天的挑战次数用完了呀");
            } else {
                // Clearing all four choices before selecting the tapped one leaves exactly one
                // highlighted.
                chooiceTiger.setSelected(false);
                chooiceStick.setSelected(false);
                chooiceChicken.setSelected(false);
                chooiceWorm.setSelected(false);
                v.setSelected(true);
                animShoot = true;
                // Passing this registers onAnimEnd, which applies the result computed just below
                // once the animation ends.
                int resultMine = mySwitch.setImageFromIndex((Integer) v.getTag(), this);
                int resultDevil = devilSwitch.setImageFromRandomIndex();
                result = caculateResult(resultMine, resultDevil);
            }
        }
    }

    /**
     * Each index loses to exactly one other: 0 to 1, 1 to 3, 2 to 0 and 3 to 2. The first
     * condition covers the player losing, the second is its mirror image. For example, mine 0
     * against devil 1 gives LOST and mine 1 against devil 0 gives WON. Equal indices, or a pair in
     * neither list such as 0 against 3, give DEUCE.
     */
    private int caculateResult(int resultMine, int resultDevil) {
        if ((resultMine == 0 && resultDevil == 1)
                || (resultMine == 1 && resultDevil == 3)
                || (resultMine == 2 && resultDevil == 0)
                || (resultMine == 3 && resultDevil == 2)) {
            return LOST;
        } else if ((resultDevil == 0 && resultMine == 1)
                || (resultDevil == 1 && resultMine == 3)
                || (resultDevil == 2 && resultMine == 0)
                || (resultDevil == 3 && resultMine == 2)) {
            return WON;
        } else {
            return DEUCE;
        }
    }

    /**
     * Flashes the deuce image. The first run fades it in over 200 ms and reposts itself after 250
     * ms; the second run fades it out. Nothing follows, so the next pick starts a new round.
     */
    private Runnable deuceAnim = new Runnable() {

        @Override
        public void run() {
            try {
                if (isFinishing()) {
                    return;
                }
                vs.setImageResource(R.drawable.ic_deuce);
                if (vs.getVisibility() != View.VISIBLE) {
                    Animation quickFadeIn = AnimationUtils.loadAnimation(ChallengeDevilActivity.this, R.anim.fade_in);
                    quickFadeIn.setDuration(200);
                    vs.startAnimation(quickFadeIn);
                    vs.setVisibility(View.VISIBLE);
                    handler.postDelayed(this, 250);
                } else {
                    Animation quickFadeOut = AnimationUtils.loadAnimation(ChallengeDevilActivity.this, R.anim.fade_out);
                    quickFadeOut.setDuration(200);
                    vs.startAnimation(quickFadeOut);
                    vs.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onAnimEnd() {
        try {
            if (isFinishing()) {
                return;
            }
            animShoot = false;
            // LOST hits the player's bar and WON the opponent's; a hit leaving 0 or less ends the
            // game with the matching dialog.
            if (result == LOST) {
                int left = myBlood.hit();
                myAvatar.mark();
                if (left <= 0) {
                    doStuffInFailure();
                }
            } else if (result == WON) {
                devilAvatar.mark();
                int left = devilBlood.hit();
                if (left <= 0) {
                    doStuffInSuccess();
                }
            } else {
                doStuffInDeuce();
            }
        } catch (Exception e) {
        }
    }

    private void doStuffInDeuce() {

        handler.postDelayed(deuceAnim, 100);
    }

    /**
     * Follows the same two-run pattern as deuceAnim, with the default animation durations and a
     * 600 ms gap between runs.
     */
    private Runnable fadeInAnim = new Runnable() {

        @Override
        public void run() {
            try {
                if (isFinishing()) {
                    return;
                }
                vs.setImageResource(R.drawable.vs);
                if (vs.getVisibility() != View.VISIBLE) {
                    Animation fadeIn = AnimationUtils.loadAnimation(ChallengeDevilActivity.this, R.anim.fade_in);
                    vs.startAnimation(fadeIn);
                    vs.setVisibility(View.VISIBLE);
                    handler.postDelayed(this, 600);
                } else {
                    Animation fadeOut = AnimationUtils.loadAnimation(ChallengeDevilActivity.this, R.anim.fade_out);
                    vs.startAnimation(fadeOut);
                    vs.setVisibility(View.INVISIBLE);
                    // The listener is attached to the fade-out just started; when it ends, both
                    // switching animations begin.
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mySwitch.startAnim();
                            devilSwitch.startAnim();
                        }
                    });
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Reports the loss, then shows the lost dialog, which is built once and reused. Its button and
     * cancelling both close the screen.
     */
    private void doStuffInFailure() {
        postChallengeResult(LOST);
        if (lostDialog == null) {
            lostDialog = new ChallengeDeviLostDialog(this);
            lostDialog.setOnLostClickListener(new ChallengeDeviLostDialog.OnLostClickListener() {

                @Override
                public void onLostClick() {
                    finish();
                }
            });
            lostDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
        lostDialog.show();
    }

    private void doStuffInSuccess() {
        postChallengeResult(WON);
        if (wonDialog == null) {
            wonDialog = new ChallengeDevilWonDialog(this);
            wonDialog.setOnWonClickListener(new ChallengeDevilWonDialog.OnWonClickListener() {

                @Override
                public void onWonClick() {
                    // Closes this screen and opens the lottery; cancelling this dialog only closes
                    // the screen.
                    finish();
                    Intent intent = new Intent(ChallengeDevilActivity.this, LotteryActivity.class);
                    startActivity(intent);
                }
            });
            wonDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
        wonDialog.show();
    }

    /**
     * The header carries method "fans100_3" and the current user's id; doStuffWithResult reads the
     * count from the reply to this method.
     */
    private void postChallengeResult(int wonOrlost) {
        ChallengeDevilResultRequest body = new ChallengeDevilResultRequest();
        body.setResult(wonOrlost);
        FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans100_3",
                getUser_2().getId()), body);
        asynRequest(apiRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending animation runnables so they do not run after destruction.
        handler.removeCallbacks(deuceAnim);
        handler.removeCallbacks(fadeInAnim);
        back.setOnClickListener(null);
        info.setOnClickListener(null);
    }
}
