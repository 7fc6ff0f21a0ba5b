/*
 * Runs a card-draw screen: tapping the center card shuffles eight outer cards, tapping an outer
 * card asks the server for a prize, and the cards then flip to show the won gift among a generated
 * set of other gifts. On create it loads draw info with fans100_2 and starts two Handler loops:
 * one shows recent winner messages in a TextSwitcher every 3 s, and the other refreshes those
 * messages from fans100_5 every 60 s. A draw sends fans100_4. Its response is placed at the tapped
 * card by generateLottery, and that card flips before the rest. Two flags gate input: canDrawing
 * is cleared by a draw and set again only when a shuffle ends, and isDrawing blocks shuffling
 * until the draw's flips finish or the draw stops early.
 */
package com.lanravio.alliance.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionIdVerification;
import com.lanravio.alliance.api.response.Gift;
import com.lanravio.alliance.api.response.LotteryDrawInfoResponse;
import com.lanravio.alliance.api.response.LotteryDrawResultResponse;
import com.lanravio.alliance.api.response.WinLottery;
import com.lanravio.alliance.dialog.SimpleDialog;
import com.lanravio.alliance.fragment.LotteryDrawDialogFragment;
import com.lanravio.alliance.util.Rotate3dAnimation;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.xmpp.packet.RoomMessageIQ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

@NavigationConfig("抽奖")
@SuppressLint("Recycle")
public class LotteryActivity extends NetworkActivity {

	/**
	 * 抽奖次数
	 */
	private TextView lotteryDrawCount;

	/**
	 * 礼包提示
	 */
	private TextView giftPacketHint;

	/**
	 * 礼包锁
	 */
	private LinearLayout giftLockedLayout;

	/**
	 * 礼包锁状态
	 */
	private ImageView giftlockedStatus;

	/**
	 * 中奖信息滚动条
	 */
	private TextSwitcher switcher;

	/**
	 * Winner records shared by the fans100_2 and fans100_5 responses and read by slidLotterysTask;
	 * fans100_5 replaces the whole content.
	 */
	private CopyOnWriteArrayList<WinLottery> winLotterys;

	/**
	 * Last fans100_2 response; it stays null until that response arrives, so a tap on the lock
	 * layout does nothing before then.
	 */
	private LotteryDrawInfoResponse resp;

	private Handler handle;

	/**
	 * Position in winLotterys of the message currently shown by the ticker; it wraps to 0 at the
	 * end of the list.
	 */
	private int index;

	/**
	 * Gift flagged isGiftPackage in fans100_2; if several are flagged, the last one in the list is
	 * kept.
	 */
	private Gift giftPackage;

	/**
	 * Starts true, so the first draw needs no shuffle; a draw clears it and only the end of
	 * card9's shuffle animation sets it again.
	 */
	private boolean canDrawing = true;

	/**
	 * 是否正在抽奖
	 */
	private boolean isDrawing = false;

	/**
	 * Tag of the tapped outer card, 0 to 7, used both as an index into cardIds and as the slot for
	 * the won gift in generateLottery's list.
	 */
	private int currentClickedIndex;

	/**
	 * 奖卡列表
	 */
	private RelativeLayout card1;
	private RelativeLayout card2;
	private RelativeLayout card3;
	private RelativeLayout card4;
	private ImageView card5;
	private RelativeLayout card6;
	private RelativeLayout card7;
	private RelativeLayout card8;
	private RelativeLayout card9;

	/**
	 * Passed to startAnim on each shuffle.
	 */
	private static final int OFFSET = 100;

	/**
	 * 卡片集合
	 */
	private final int[] cardIds = { R.id.card_1, R.id.card_2, R.id.card_3, R.id.card_4, R.id.card_6, R.id.card_7, R.id.card_8, R.id.card_9 };

	/**
	 * 可供抽取的集合
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Gift> gifts = new HashMap<Integer, Gift>();

	/**
	 * 剩余抽奖次数
	 */
	private int leftCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery);
		winLotterys = new CopyOnWriteArrayList<WinLottery>();
		handle = new Handler();

		// Views must be found before setEvents attaches listeners and tags, and before any
		// response touches the TextViews.
		initUI();

		setEvents();

		requestForData();

		initTextSwitcher();
	}

	private void initTextSwitcher() {
		switcher = (TextSwitcher) findViewById(R.id.winning_users_switcher);
		switcher.setFactory(new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				TextView tv = new TextView(LotteryActivity.this);
				tv.setSingleLine();
				tv.setEllipsize(TextUtils.TruncateAt.END);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				tv.setLayoutParams(lp);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.w10));
				tv.setTextColor(Color.parseColor("#ffffff"));
				return tv;
			}
		});
		// First ticker step runs after 1 s; after that the task reposts itself every INTERVAL.
		handle.postDelayed(slidLotterysTask, 1000);

		switcher.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_in_left));
		switcher.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_out_right));
	}

	private void initUI() {
		lotteryDrawCount = (TextView) findViewById(R.id.lottery_draw_count);
		giftPacketHint = (TextView) findViewById(R.id.gift_packet_hint);
		giftLockedLayout = (LinearLayout) findViewById(R.id.gift_locked_layout);
		giftlockedStatus = (ImageView) findViewById(R.id.gift_locked_status);
		giftLockedLayout.setOnClickListener(this);

		card1 = (RelativeLayout) findViewById(R.id.card_1);
		card2 = (RelativeLayout) findViewById(R.id.card_2);
		card3 = (RelativeLayout) findViewById(R.id.card_3);
		card4 = (RelativeLayout) findViewById(R.id.card_4);
		card5 = (ImageView) findViewById(R.id.card_5);
		card6 = (RelativeLayout) findViewById(R.id.card_6);
		card7 = (RelativeLayout) findViewById(R.id.card_7);
		card8 = (RelativeLayout) findViewById(R.id.card_8);
		card9 = (RelativeLayout) findViewById(R.id.card_9);
	}

	/**
	 * 请求抽奖主页数据
	 */
	private void requestForData() {
		UnionIdVerification unionIdVerification = new UnionIdVerification();
		unionIdVerification.setUnionId(getUser_2().getUnionId());
		// The fans100_2 reply is handled in doStuffWithResult; the recent-winners poll starts
		// right away on the same Handler.
		FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans100_2", getUser_2().getId()), unionIdVerification);
		asynRequest(apiRequest);
		handle.post(requestUpdateLotterysTask);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Responses can arrive after the screen is closing, when the views should no longer be
		// updated.
		if (isFinishing())
			return;

		if (request.getMethod().equals("fans100_2")) {

			LotteryDrawInfoResponse resp = (LotteryDrawInfoResponse) result.getData();
			this.resp = resp;
			leftCount = resp.getLucky_draw_count();
			lotteryDrawCount.setText(String.valueOf(leftCount));

			List<WinLottery> winLootteryInfo = resp.getLucky_draw_items();
			List<Gift> giftInfo = resp.getGift_items();
			// Gifts are keyed by id, so a repeated id overwrites the earlier entry;
			// generateLottery later draws filler cards from this map.
			if (giftInfo != null && giftInfo.size() > 0) {
				for (Gift gift : giftInfo) {
					if (gift.isGiftPackage())
						giftPackage = gift;

					gifts.put(gift.getGift_id(), gift);
				}
			}

			// The package is shown as open once the current challenge wins reach the required
			// count, e.g. 3 of 3 opens it and 2 of 3 keeps it locked.
			if (resp.getCurrent_challenge_win_count() >= resp.getChallenge_win_count()) {
				giftlockedStatus.setImageResource(R.drawable.bg_gift_package_open);
				giftPacketHint.setText("礼包已激活");
			} else {
				giftlockedStatus.setBackgroundResource(R.drawable.bg_gift_package_locked);
				giftPacketHint.setText("当前礼包还未激活");
			}

			winLotterys.addAll(winLootteryInfo);
		}

		if (request.getMethod().equals("fans100_4")) {
			// Without the gift map from fans100_2 no card layout can be built, so the draw result
			// is ignored.
			if (gifts == null || gifts.size() == 0)
				return;

			final LotteryDrawResultResponse resp = (LotteryDrawResultResponse) result.getData();
			// A positive gift id means a prize was drawn; any other value is handled as having no
			// draws left.
			if (resp.getGift_id() > 0) {
				lotteryDrawCount.setText(String.valueOf(--leftCount));
				try {
					// Builds eight gifts with the won one at the tapped slot; an unknown gift id
					// or too few gifts throws here and lands in the catch below.
					final ArrayList<Gift> lottery = generateLottery(currentClickedIndex, resp.getGift_id());

					// Flips the tapped card first; only when its flip ends are the other cards
					// flipped, so the picked mark appears before the rest.
					showLottery(findViewById(cardIds[currentClickedIndex]), lottery.get(currentClickedIndex), new OnLotteryShownListener() {

						@Override
						public void onLotteryShown(View v) {
							v.findViewById(R.id.picked_mark).setVisibility(View.VISIBLE);

							// Flips no more cards than both the layout and the generated list
							// allow.
							int len;
							if (cardIds.length < lottery.size()) {
								len = cardIds.length;
							} else {
								len = lottery.size();
							}
							for (int i = 0; i < len; i++) {

								if (i != currentClickedIndex) {
									OnLotteryShownListener listener = null;
									// Only the card at the highest index other than the tapped one
									// gets a listener that clears isDrawing. For example, with len
									// 8 and card 7 tapped, index 6 gets it. All these flips start
									// together and last 800 ms, so its end marks the end of the
									// draw.
									if (i == len - 1 || (currentClickedIndex == len - 1 && i == len - 2)) {
										listener = new OnLotteryShownListener() {

											@Override
											public void onLotteryShown(View v) {
												isDrawing = false;
											}
										};
									}
									showLottery(findViewById(cardIds[i]), lottery.get(i), listener);
								}
							}

							int giftId = resp.getGift_id();
							// Only a win of the gift package shows the congratulation dialog and
							// announces the win to the union's XMPP room with a RoomMessageIQ.
							if (giftPackage != null && giftPackage.getGift_id() == giftId) {
								SimpleDialog dialog = new SimpleDialog();
								dialog.DailogTips(LotteryActivity.this, "恭喜", "哇塞，抽中了大礼包！赶紧联系我们\n的工作人员(QQ12345678)，来领取礼包吧！");

								RoomMessageIQ messageIQ = new RoomMessageIQ();
								messageIQ.setRoom(getUser_2().getUnionRoomId());
								messageIQ.setTo(FansApplaction.getInstance().getXmppClient().complateRoomJid(getUser_2().getUnionRoomId()));
								messageIQ.setMsg(getUser_2().getNickname() + "在挑战大魔王抽奖中，获得大礼包，真是太幸运了。");
								FansApplaction.getInstance().getXmppClient().sendIq(messageIQ);
							}
						}
					});
				} catch (Exception e) {
					isDrawing = false;
					ToastMaster.popToast(this, "抽奖时遇到了错误,请联系Fans工作人员.");
					e.printStackTrace();
				}
			} else {
				// The server gave no gift, so the local count is zeroed and the draw lock is
				// released.
				leftCount = 0;
				lotteryDrawCount.setText(String.valueOf(0));
				isDrawing = false;
				
				if(leftCount <= 0)
				{
					ToastMaster.popToast(this, "矮油,木有抽奖次数了。。");
				}
			}
		}

		/**
		 * 轮询获取最近中将记录
		 */
		if (request.getMethod().equals("fans100_5")) {
			LotteryDrawInfoResponse resp = (LotteryDrawInfoResponse) result.getData();
			List<WinLottery> winLootteryInfo = resp.getLucky_draw_items();
			if (winLotterys != null) {
				winLotterys.clear();
				winLotterys.addAll(winLootteryInfo);
			}
		}
	}

	/**
	 * 生成卡片顺序：随机填充其他礼物，礼包放在随机位置，抽中的礼物放在点击的位置
	 */
	private ArrayList<Gift> generateLottery(int takedIndex, int takedGiftId) {
		// Produces eight gifts. Without a package, or when the package was won, 7 random fillers
		// are used. Otherwise 6 fillers are used and the package is placed at a random slot. The
		// won gift is then inserted at takedIndex. Example: takedIndex 3 and package not won gives
		// 6 fillers, the package at a slot 0 to 6, and the won gift at index 3, for a size of 8.
		ArrayList<Gift> lotteries = new ArrayList<Gift>();

		Gift taked = gifts.get(takedGiftId);

		Set<Integer> keySet = gifts.keySet();
		List<Integer> keys = new ArrayList<Integer>();
		for (int key : keySet) {
			// Fillers never repeat the package or the won gift, so each appears once at most.
			if ((giftPackage != null && key == giftPackage.getGift_id()) || key == taked.getGift_id())
				continue;
			keys.add(key);
		}

		Random rands = new Random();
		int size;
		if (giftPackage == null || giftPackage.getGift_id() == takedGiftId)
			size = 7;
		else
			size = 6;

		// Each pick removes its key, so fillers are distinct. If fewer keys remain than needed,
		// nextInt(0) throws IllegalArgumentException.
		while (lotteries.size() < size) {
			int index = rands.nextInt(keys.size());
			int key = keys.remove(index);
			lotteries.add(gifts.get(key));
		}

		// A random index from 0 to size, inclusive, lets the package also land at the end.
		if (giftPackage != null && giftPackage.getGift_id() != takedGiftId) {
			int giftPackageIndex = rands.nextInt(lotteries.size() + 1);
			if (giftPackageIndex == lotteries.size()) {
				lotteries.add(this.giftPackage);
			} else {
				lotteries.add(giftPackageIndex, this.giftPackage);
			}
		}

		// When takedIndex equals the current size, add(index, e) would also append; both branches
		// give the same list.
		if (takedIndex == lotteries.size()) {
			lotteries.add(taked);
		} else {
			lotteries.add(takedIndex, taked);
		}

		return lotteries;
	}

	private void setEvents() {
		card5.setOnClickListener(this);

		card1.setOnClickListener(this);
		card2.setOnClickListener(this);
		card3.setOnClickListener(this);
		card4.setOnClickListener(this);

		card6.setOnClickListener(this);
		card7.setOnClickListener(this);
		card8.setOnClickListener(this);
		card9.setOnClickListener(this);

		// Tags 0 to 7 follow the order of cardIds, which skips card_5, so a tag indexes straight
		// into cardIds and the generated list.
		card1.setTag(0);
		card2.setTag(1);
		card3.setTag(2);
		card4.setTag(3);

		card6.setTag(4);
		card7.setTag(5);
		card8.setTag(6);
		card9.setTag(7);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The center card reshuffles, but not while a draw's flips are running.
		if (v.getId() == card5.getId()) {
			if (isDrawing)
				return;

			// Turns every outer card back face-down and hides its gift and picked mark before the
			// shuffle animation runs.
			resetCardsState();

			startAnim(500, OFFSET, new AccelerateDecelerateInterpolator());

		} else if (v.getId() == giftLockedLayout.getId()) {
			if (resp != null) {
				LotteryDrawDialogFragment dialog = LotteryDrawDialogFragment.newInstance(resp.getGift_img(), resp.getChallenge_win_count(), resp.getCurrent_challenge_win_count());
				dialog.show(getSupportFragmentManager(), "dialog");
			}
		}
		else {
			// Views without a tag are not outer cards. A draw also needs a shuffle to have
			// finished since the previous draw.
			if (v.getTag() == null || !canDrawing)
				return;

			if (leftCount <= 0) {
				ToastMaster.popToast(this, "矮油,木有抽奖次数了。。");
			} else {

				// The reply is handled in doStuffWithResult under fans100_4, which reads
				// currentClickedIndex once it arrives.
				requestForLotteryDraw();
				currentClickedIndex = (Integer) v.getTag();
				canDrawing = false;
				isDrawing = true;
			}
		}
	}

	/**
	 * Rotates the card about its center from 0 to -179 degrees over 800 ms. When it ends, the card
	 * shows the gift face, an icon chosen by gift type and the coloured name, and then the
	 * listener is called if it is not null.
	 */
	private void showLottery(final View v, final Gift gift, final OnLotteryShownListener onGiftShownListener) {
		if (currentClickedIndex < 0 || currentClickedIndex > 8)
			return;

		Rotate3dAnimation anim = new Rotate3dAnimation(0.0f, -179.0f, (v.getWidth() / 2), (v.getHeight() / 2), 0.0f, true);
		anim.setDuration(800);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.findViewById(R.id.gift_layout).setVisibility(View.VISIBLE);
				ImageView giftIcon = (ImageView) v.findViewById(R.id.gift_icon);
				TextView giftName = (TextView) v.findViewById(R.id.gift_name);
				v.setBackgroundResource(R.drawable.bg_item_gift);

				if (gift.isLoveEnergy())
					giftIcon.setImageResource(R.drawable.love_full);
				else if (gift.isExperience())
					giftIcon.setImageResource(R.drawable.ic_experience);
				else if (gift.isGiftPackage()) {
					// The package icon reflects the lock state of the package from fans100_2 and
					// is shown locked if none was loaded.
					boolean isLocked;

					if (giftPackage != null)
						isLocked = giftPackage.isLocked();
					else
						isLocked = true;
					if (isLocked)
						giftIcon.setImageResource(R.drawable.ic_gift_backage_locked);
					else
						giftIcon.setImageResource(R.drawable.ic_gift_backage);
				}

				CharSequence giftText = colour(gift.getGift_name());
				giftName.setText(giftText);

				if (onGiftShownListener != null)
					onGiftShownListener.onLotteryShown(v);
			}
		});
		v.startAnimation(anim);
	}

	/**
	 * 变色处理
	 * 
	 * @param giftText
	 */
	private CharSequence colour(String giftText) {
		SpannableStringBuilder builder = new SpannableStringBuilder();

		String find = null;
		// Captures a trailing quantity such as "X5" or "X 5" at the end of the name; the greedy
		// prefix makes the last such match win.
		Pattern pattern = Pattern.compile(".+(X {0,1}\\d+)");
		Matcher matcher = pattern.matcher(giftText);
		if (matcher.find() && matcher.groupCount() > 0)
			find = matcher.group(1);

		if (find != null) {
			try {
				// For "Ticket X 5" the match is "X 5" at position 7, so "Ticket " is appended
				// plain and "X 5" is coloured red over positions 7 to 10.
				int startPos = giftText.indexOf(find);
				if (startPos > 0)
					builder.append(giftText.substring(0, startPos));

				builder.append(find);
				int len = find.length();

				ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#e90909"));
				builder.setSpan(span, startPos, startPos + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (giftText.length() > startPos + len) {
					builder.append(giftText.substring(startPos + len, giftText.length()));
				}
			} catch (Exception e) {
				builder.clear();
				builder.append(giftText);
			}
		} else {
			builder.append(giftText);
		}
		return builder;
	}

	private boolean requestForLotteryDraw() {
		UnionIdVerification unionIdVerification = new UnionIdVerification();
		unionIdVerification.setUnionId(getUser_2().getUnionId());
		FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans100_4", getUser_2().getId()), unionIdVerification);
		// Always returns true; the result arrives later through doStuffWithResult or
		// onRequestFailed.
		asynRequest(true, apiRequest);
		return true;
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		if (request.getMethod().equals("fans100_4")) {
			// Releases the draw lock so the shuffle can run again; canDrawing stays false until
			// that shuffle ends.
			isDrawing = false;
		}
	}

	/**
	 * 重置卡片状态
	 */
	private void resetCardsState() {
		card1.setBackgroundResource(R.drawable.ic_lottery_draw);
		card1.findViewById(R.id.picked_mark).setVisibility(View.GONE);
		card1.findViewById(R.id.gift_layout).setVisibility(View.GONE);

		card2.setBackgroundResource(R.drawable.ic_lottery_draw);
		card2.findViewById(R.id.picked_mark).setVisibility(View.GONE);
		card2.findViewById(R.id.gift_layout).setVisibility(View.GONE);

		card3.setBackgroundResource(R.drawable.ic_lottery_draw);
		card3.findViewById(R.id.picked_mark).setVisibility(View.GONE);
		card3.findViewById(R.id.gift_layout).setVisibility(View.GONE);

		card4.setBackgroundResource(R.drawable.ic_lottery_draw);
		card4.findViewById(R.id.picked_mark).setVisibility(View.GONE);
		card4.findViewById(R.id.gift_layout).setVisibility(View.GONE);

		card6.setBackgroundResource(R.drawable.ic_lottery_draw);
		card6.findViewById(R.id.picked_mark).setVisibility(View.GONE);
		card6.findViewById(R.id.gift_layout).setVisibility(View.GONE);

		card7.setBackgroundResource(R.drawable.ic_lottery_draw);
		card7.findViewById(R.id.picked_mark).setVisibility(View.GONE);
		card7.findViewById(R.id.gift_layout).setVisibility(View.GONE);

		card8.setBackgroundResource(R.drawable.ic_lottery_draw);
		card8.findViewById(R.id.picked_mark).setVisibility(View.GONE);
		card8.findViewById(R.id.gift_layout).setVisibility(View.GONE);

		card9.setBackgroundResource(R.drawable.ic_lottery_draw);
		card9.findViewById(R.id.picked_mark).setVisibility(View.GONE);
		card9.findViewById(R.id.gift_layout).setVisibility(View.GONE);
	}

	/**
	 * Starts the outer cards' fly-in animations 100 ms apart, from 0 ms for card1 to 700 ms for
	 * card9, each lasting 500 ms. Card9 therefore ends last, at 1200 ms, and its end is what
	 * allows the next draw.
	 */
	private void startAnim(int duration, int offset, Interpolator interpolator) {
		if (interpolator == null)
			interpolator = new LinearInterpolator();

		Animation ltAnim = AnimationUtils.loadAnimation(this, R.anim.lottery_left_top);
		ltAnim.setDuration(500);
		ltAnim.setInterpolator(interpolator);
		card1.startAnimation(ltAnim);

		Animation tAnim = AnimationUtils.loadAnimation(this, R.anim.lottery_top);
		tAnim.setDuration(500);
		tAnim.setStartOffset(100);
		tAnim.setInterpolator(interpolator);
		card2.startAnimation(tAnim);

		Animation rtAnim = AnimationUtils.loadAnimation(this, R.anim.lottery_right_top);
		rtAnim.setDuration(500);
		rtAnim.setStartOffset(200);
		rtAnim.setInterpolator(interpolator);
		card3.startAnimation(rtAnim);

		Animation lAnim = AnimationUtils.loadAnimation(this, R.anim.lottery_left);
		lAnim.setDuration(500);
		lAnim.setStartOffset(300);
		lAnim.setInterpolator(interpolator);
		card4.startAnimation(lAnim);

		Animation rAnim = AnimationUtils.loadAnimation(this, R.anim.lottery_right);
		rAnim.setDuration(500);
		rAnim.setStartOffset(400);
		rAnim.setInterpolator(interpolator);
		card6.startAnimation(rAnim);

		Animation lbAnim = AnimationUtils.loadAnimation(this, R.anim.lottery_left_bottom);
		lbAnim.setDuration(500);
		lbAnim.setStartOffset(500);
		lbAnim.setInterpolator(interpolator);
		card7.startAnimation(lbAnim);

		Animation bAnim = AnimationUtils.loadAnimation(this, R.anim.lottery_bottom);
		bAnim.setDuration(500);
		bAnim.setStartOffset(600);
		bAnim.setInterpolator(interpolator);
		card8.startAnimation(bAnim);

		Animation rbAnim = AnimationUtils.loadAnimation(this, R.anim.lottery_right_bottom);
		rbAnim.setInterpolator(interpolator);
		rbAnim.setStartOffset(700);
		rbAnim.setDuration(500);

		rbAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				canDrawing = true;
			}
		});

		card9.startAnimation(rbAnim);
	}

	/**
	 * 滚动标签条刷新间隔
	 */
	private static final int INTERVAL = 3000;

	Runnable slidLotterysTask = new Runnable() {

		@Override
		public void run() {
			// Advances before showing, so with three messages the order is index 1, 2, 0, 1 and so
			// on; an empty list shows nothing.
			index++;
			if (index >= winLotterys.size())
				index = 0;
			if (winLotterys.size() > index)
				switcher.setText(winLotterys.get(index).getMsg());
			// Stops rescheduling once the activity is finishing; onDestroy also removes any
			// pending post.
			if (!isFinishing())
				handle.postDelayed(this, INTERVAL);
		}
	};

	// 60s 更新一次中将信息记录
	Runnable requestUpdateLotterysTask = new Runnable() {

		@Override
		public void run() {
			// Fetches recent winners without a body; the reply replaces winLotterys in
			// doStuffWithResult.
			FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans100_5", getUser_2().getId()), null);
			asynRequest(false, apiRequest);
			if (!isFinishing())
				handle.postDelayed(this, 60 * 1000);
		}
	};

	/**
	 * Callback run after a card's flip animation ends, with the card view.
	 */
	public static interface OnLotteryShownListener {
		void onLotteryShown(View v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes both self-reposting tasks so they no longer run or send requests after the
		// activity is gone.
		handle.removeCallbacks(slidLotterysTask);
		handle.removeCallbacks(requestUpdateLotterysTask);
		gifts.clear();
		winLotterys.clear();
	}
}
