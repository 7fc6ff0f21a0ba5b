/*
 * Composes a broadcast message and hands it back to the caller as an activity result; the send
 * itself happens elsewhere. The text box has a remaining-character counter, an emoticon panel, an
 * @-mention picker and a magic-expression panel. XPanelContainer builds each panel on first use
 * through onCreatePanel and switches between them by panel id. Mentioned members collect in
 * unionMembers, from the "user" extra in onCreate and from the member picker's result. On send,
 * that list is cut down to members whose "@nickname" still appears in the text. Picking a magic
 * expression sets magicId and may fill in one of three preset messages, which useDefaultMsg
 * tracks.
 */
package com.lanravio.alliance.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.SessionInfo;
import com.lanravio.alliance.api.response.UnionMember;
import com.lanravio.alliance.db.provider.Contact;
import com.lanravio.alliance.emoticview.EmoticonInfo;
import com.lanravio.alliance.emoticview.EmoticonMainPanel;
import com.lanravio.alliance.fragment.ChatFragmentConstants;
import com.lanravio.alliance.txt.FansTextBuilder;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.ViewUtils;
import com.lanravio.alliance.widget.XPanelContainer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.ListIterator;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 球队广播
 * 
 */

public class UnionPublishActivity extends NetworkActivity implements TextWatcher, XPanelContainer.PanelCallback,
		EmoticonMainPanel.CallBack, ChatFragmentConstants {

	/**
	 * Panel id for the magic-expression panel, passed to showExternalPanel and matched in
	 * onCreatePanel; it must not clash with ids 1 and 2, which onClick also passes to
	 * showExternalPanel.
	 */
	public static final int EXT_PANEL_MAGIC_EMOTCATION = 1 << 12;

	/**
	 * Preset texts the magic panel can put in the box; afterTextChanged compares the content to
	 * these exactly, so any edit to a preset counts as user text.
	 */
	private static final String HAPPY_BIRTHDAY = "Happy Birthday,生日快乐";

	private static final String LOVE_YOU = "I Love You，我爱你";

	private static final String LIKE_YOU = "I Like You，我喜欢你";

	private int mInputStat = 0;

	private EditText etContent;

	private TextView standrdSize;

	private ImageView mEmoBtn;

	private ImageView atBtn;

	private EmoticonMainPanel mEmoPanel;

	protected XPanelContainer root;

	protected SessionInfo sessionInfo = new SessionInfo();

	/**
	 * Label view of the currently chosen magic expression; it is hidden when another one is
	 * picked, so at most one label shows.
	 */
	private View selected = null;

	/**
	 * Members mentioned so far; filled in onCreate and onActivityResult and pruned in
	 * onActionBarItemClick before being returned.
	 */
	private ArrayList<UnionMember> unionMembers;

	private TextView magicLabel;

	private ImageButton magicExpressionBtn;

	/**
	 * 1, 2 or 3 for like, love and birthday; -1 means none was picked, and the result gets
	 * "selectedId" only for values above 0.
	 */
	private int magicId = -1;

	/**
	 * True while the box holds a preset placed by the magic panel, which lets a later pick replace
	 * it; afterTextChanged clears it as soon as the text differs from every preset.
	 */
	private boolean useDefaultMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		unionMembers = new ArrayList<UnionMember>();
		setContentView(R.layout.activity_union_publish_chat);
		String atUserStr = getIntent().getStringExtra("atuser");
		standrdSize = (TextView) findViewById(R.id.post_sizestandard);
		etContent = (EditText) findViewById(R.id.chat_content);

		magicLabel = (TextView) findViewById(R.id.magic_label);
		magicLabel.setVisibility(View.GONE);

		etContent.setEditableFactory(FansTextBuilder.EMOCTATION_FACORY);
		etContent.addTextChangedListener(this);

		mEmoBtn = (ImageView) findViewById(R.id.emo_btn);
		mEmoBtn.setOnClickListener(this);
		atBtn = (ImageView) findViewById(R.id.at_btn);
		atBtn.setOnClickListener(this);

		// An "atuser" extra prefills the box and hides the @ button, so no further members can be
		// picked.
		if (atUserStr != null) {
			etContent.setText(atUserStr + " ");
			atBtn.setVisibility(View.GONE);
			// Moves the cursor to the end of the prefilled text so typing continues after the
			// mention.
			if (etContent.getText() instanceof Spannable) {
				Spannable spanText = etContent.getText();
				Selection.setSelection(spanText, etContent.getText().length());
			}
		} else
			atBtn.setVisibility(View.VISIBLE);

		root = (XPanelContainer) findViewById(R.id.union_root);
		root.setOnPanelChangeListener(this);
		root.bindInputer(etContent);
		setTitle(getString(R.string.coc_braocast));
		// 发送icon
		setRightActionItem(R.drawable.title_save);

		magicExpressionBtn = (ImageButton) findViewById(R.id.magic_expression_btn);
		magicExpressionBtn.setOnClickListener(this);

		// A "user" Contact extra appends "@nickname " and seeds unionMembers, so that mention
		// survives the pruning on send; the user id is the name part of the contact's XMPP
		// address.
		Contact contact = (Contact) getIntent().getSerializableExtra("user");
		if (null != contact) {
			etContent.getText().append("@" + contact.getNickname() + " ");

			UnionMember member = new UnionMember();
			member.setAvatar(contact.getAvatar());
			member.setGender(String.valueOf(contact.getGender()));
			member.setNickname(contact.getNickname());
			member.setUserId(StringUtils.parseName(contact.getUserJid()));
			member.setUsername(member.getNickname());
			unionMembers.add(member);

		}

	}

	@Override
	protected void onActionBarItemClick(View view, int position) {
		super.onActionBarItemClick(view, position);

		// 发送
		if (position == 0) {

			if (etContent.getText().toString().equals("")) {
				ToastMaster.popToast(UnionPublishActivity.this, getString(R.string.send_no_content));
			} else {
				MobclickAgent.onEvent(this, "square_post");
				Intent data = new Intent();
				data.putExtra("message", etContent.getText().toString());
				if (unionMembers.size() > 0) {

					// drop mentioned members whose "@nickname" is no longer in the text
					for (ListIterator<UnionMember> iterator = unionMembers.listIterator(); iterator.hasNext();) {
						UnionMember member = iterator.next();
						// This is a substring test, so with members "Kai" and "Ka" and the text
						// "@Kai hi", both are kept because "@Ka" occurs inside "@Kai".
						if (!etContent.getText().toString().contains("@" + member.getNickname()))
							iterator.remove();
					}
					// The extra is omitted when every mention was removed from the text.
					if (unionMembers.size() > 0)
						data.putExtra("extra_at_users", unionMembers);
				}

				if (magicId > 0) {
					data.putExtra("selectedId", magicId);
				}

				// Hides the keyboard before the result is set and the activity finishes.
				ViewUtils.hideSoftInputFromWindow(UnionPublishActivity.this, etContent);
				setResult(RESULT_OK, data);
				finish();
			}
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The emoticon and magic buttons each toggle their own panel: pressing again while it
		// shows switches to panel 1.
		switch (v.getId()) {
			case R.id.emo_btn:
				setInputStat(0);
				if (root.getCurrentPanel() == 2) {
					root.showExternalPanel(1);

				} else {
					root.showExternalPanel(2);

				}
				break;
			case R.id.at_btn:
				Intent intent = new Intent(this, UnionMemberActivity.class);
				// Request code 1 opens the member picker; its result is handled in
				// onActivityResult.
				startActivityForResult(intent, 1);
				break;
			case R.id.magic_expression_btn:
				if (root.getCurrentPanel() == EXT_PANEL_MAGIC_EMOTCATION) {
					root.showExternalPanel(1);

				} else {
					root.showExternalPanel(EXT_PANEL_MAGIC_EMOTCATION);

				}
				break;
			default:
				break;
		}

	}

	protected void setInputStat(int newStat) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every OK result is treated as a member pick, because the request code is not checked;
		// the text gets "@nickname " even when the member is already listed, while the list stays
		// unique by UnionMember's equals.
		if (resultCode == RESULT_OK) {
			UnionMember member = (UnionMember) data.getSerializableExtra("user");
			etContent.getText().append("@" + member.getNickname() + " ");
			if (!unionMembers.contains(member))
				unionMembers.add(member);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The emoticon panel is created only when first shown, so it may still be null when these
		// lifecycle calls forward to it.
		if (mEmoPanel != null) {
			mEmoPanel.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mEmoPanel != null) {
			mEmoPanel.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mEmoPanel != null) {
			mEmoPanel.destory();
			// Cleared after destory so that a later lifecycle call skips the released panel.
			mEmoPanel = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Counts the whole text, not just the changed range: 12 characters show 50 - 12 = 38, and
		// more than 50 gives a negative number, because the limit is only displayed here and not
		// enforced.
		Editable editable = etContent.getText();
		int len = editable.length();

		String tipsTemplate = getString(R.string.publis_chatcouts_tips);
		String tips = String.format(tipsTemplate, (50 - len));
		standrdSize.setText(tips);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Setting a preset with setText also lands here with the preset text, so useDefaultMsg
		// stays true; any other content clears it.
		String content = s.toString();
		if (!content.equals(LIKE_YOU) && !content.equals(LOVE_YOU) && !content.equals(HAPPY_BIRTHDAY)) {
			useDefaultMsg = false;
		}
	}

	@Override
	public void onPanelChanged(int panelId, int internalOrExternal) {

	}

	/**
	 * Builds a panel on demand for the ids that onClick passes: 2 is the emoticon panel and
	 * EXT_PANEL_MAGIC_EMOTCATION is the magic panel; any other id returns null.
	 */
	@Override
	public View onCreatePanel(int panelId) {
		View view = null;
		if (panelId == 2) {
			mEmoPanel = (EmoticonMainPanel) getLayoutInflater().inflate(R.layout.emoticon_aio_panel, null);
			mEmoPanel.setCallBack(this);
			mEmoPanel.init(sessionInfo.curType, this);
			view = mEmoPanel;
		} else if (panelId == EXT_PANEL_MAGIC_EMOTCATION) {
			view = getLayoutInflater().inflate(R.layout.ext_panel_magic_expression, null);
			final View labelLike = view.findViewById(R.id.label_magic_like_you);
			final View labelLove = view.findViewById(R.id.label_magic_love_you);
			final View labelBirthday = view.findViewById(R.id.label_magic_birthday);

			// Each branch shows the magic label, hides the previously chosen label, shows its own
			// label and sets magicId. It replaces the text only if the box is empty or still holds
			// a preset. For example, with LIKE_YOU shown as a preset, tapping love swaps in
			// LOVE_YOU; with "hi" typed, the text stays and only magicId changes.
			View.OnClickListener magicBtnListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.magic_like_you) {
						magicLabel.setVisibility(View.VISIBLE);
						if (selected != null)
							selected.setVisibility(View.GONE);
						selected = labelLike;
						selected.setVisibility(View.VISIBLE);
						magicId = 1;

						if (TextUtils.isEmpty(etContent.getText().toString()) || useDefaultMsg) {
							useDefaultMsg = true;
							etContent.setText(LIKE_YOU);
							etContent.setSelection(LIKE_YOU.length());
						}
					} else if (v.getId() == R.id.magic_love_you) {
						magicLabel.setVisibility(View.VISIBLE);
						if (selected != null)
							selected.setVisibility(View.GONE);
						selected = labelLove;
						selected.setVisibility(View.VISIBLE);
						magicId = 2;

						if (TextUtils.isEmpty(etContent.getText().toString()) || useDefaultMsg) {
							useDefaultMsg = true;
							etContent.setText(LOVE_YOU);
							etContent.setSelection(LOVE_YOU.length());
						}

					} else if (v.getId() == R.id.magic_birthday) {
						magicLabel.setVisibility(View.VISIBLE);
						if (selected != null)
							selected.setVisibility(View.GONE);
						selected = labelBirthday;
						selected.setVisibility(View.VISIBLE);
						magicId = 3;

						if (TextUtils.isEmpty(etContent.getText().toString()) || useDefaultMsg) {
							useDefaultMsg = true;
							etContent.setText(HAPPY_BIRTHDAY);
							etContent.setSelection(HAPPY_BIRTHDAY.length());
						}

					}
					// Marks the magic button once any expression has been picked; nothing in this
					// class clears it again.
					magicExpressionBtn.setSelected(true);
				}
			};

			view.findViewById(R.id.magic_like_you).setOnClickListener(magicBtnListener);
			view.findViewById(R.id.magic_love_you).setOnClickListener(magicBtnListener);
			view.findViewById(R.id.magic_birthday).setOnClickListener(magicBtnListener);

		}

		return view;
	}

	@Override
	public void send(EmoticonInfo info) {
		// The emoticon itself decides how it is inserted into etContent.
		info.send(this, etContent);
	}

	@Override
	public void delete() {
		// Emoticon panel's delete key removes text through the app's backspace helper.
		com.lanravio.alliance.txt.TextUtils.backspace(etContent);
	}

	@Override
	public boolean onLongClick(EmoticonInfo info) {
		return false;
	}

	@Override
	public void onShowPopup(EmoticonInfo oldInfo, EmoticonInfo newInfo, Drawable drawable) {

	}

	@Override
	public void onHidePopup(EmoticonInfo info) {
	}

}
