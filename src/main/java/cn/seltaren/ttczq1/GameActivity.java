/*
 * Runs one guessing round per topic. initTopic shows the topic's picture and number, makes one
 * empty slot per character of the answer, and builds a shuffled keyboard of the answer's
 * characters plus decoys. Key clicks and slot clicks then move characters between keyboard and
 * slots, and mInputKeyTvs remembers which key filled which slot. Filling the last slot runs
 * checkAnswer, which either passes the topic, rewarding only the newest one, or sets pref_referees
 * and ends the game. Hints cost gold through checkGold and consumeGold, and the public methods
 * taking a View serve as click handlers.
 */
package cn.seltaren.ttczq1;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.seltaren.ttczq1.app.GameApplication;
import cn.seltaren.ttczq1.dialog.ClearanceDialog;
import cn.seltaren.ttczq1.dialog.ConfirmDialog;
import cn.seltaren.ttczq1.dialog.GetGoldDialog;
import cn.seltaren.ttczq1.model.Topic;
import cn.seltaren.ttczq1.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class GameActivity extends BaseActivity {
	private static final String TAG = "ttczq1-game";
	/**
	 * Three rows of seven give a keyboard of at most 21 keys.
	 */
	private static final int KEYBOARD_LINE_COUNT = 7;// 键盘每行的字数
	private static final int PROMPT_COUNTRY_GOLD = 10;// 提示国籍需要的金币
	private static final int PROMPT_NAME_GOLD = 20;// 提示一个字需要的金币
	private SharedPreferences mPref;
	private GameApplication mApp;
	private ArrayList<Topic> mTopicList;
	private Topic mTopic;
	private int mTopicKey;
	private TextView mTitleTv;
	private ImageView mPicIv;
	private LinearLayout mUserInputLl;
	private LinearLayout[] mKeyboardLls;
	/**
	 * Every key view of the current topic in keyboard order; onPromptName searches it for a
	 * character.
	 */
	private ArrayList<TextView> mKeyTvs = new ArrayList<TextView>();
	// 答案格子，以及填入每个格子的键（空格子为null）
	private TextView[] mInputTvs;
	private TextView[] mInputKeyTvs;
	private ClearanceDialog mClearanceDialog;
	private ConfirmDialog mConfirmDialog;
	private GetGoldDialog mGetGoldDialog;
	private boolean mGameOver;// 确认提示后结束游戏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		mApp = (GameApplication) getApplication();
		mTopicList = mApp.getTopicList();
		// Index into the topic list, defaulting to the first topic; initTopic reads the list at it
		// directly, so it must be a valid index.
		mTopicKey = getIntent().getIntExtra("intent_topic_key", 0);
		setContentView(R.layout.activity_game);

		mTitleTv = (TextView) findViewById(R.id.tv_game_title);
		mPicIv = (ImageView) findViewById(R.id.iv_game_pic);
		mUserInputLl = (LinearLayout) findViewById(R.id.ll_game_userinput);
		mKeyboardLls = new LinearLayout[] { (LinearLayout) findViewById(R.id.ll_game_keyboard_line1),
				(LinearLayout) findViewById(R.id.ll_game_keyboard_line2), (LinearLayout) findViewById(R.id.ll_game_keyboard_line3) };
		mClearanceDialog = new ClearanceDialog(this);
		mConfirmDialog = new ConfirmDialog(this);
		mGetGoldDialog = new GetGoldDialog(this);

		initTopic();
	}

	/** 显示当前话题的图片、编号、答案格子和键盘 */
	private void initTopic() {
		mTopic = mTopicList.get(mTopicKey);
		String name = mTopic.getName();
		mTitleTv.setText(String.valueOf(mTopicKey + 1));
		try {
			// The picture is an asset path; a missing file only logs, and the image view keeps
			// whatever it showed before.
			mPicIv.setImageBitmap(BitmapFactory.decodeStream(getAssets().open(mTopic.getPic())));
		} catch (IOException e) {
			Log.e(TAG, "no pic " + mTopic.getPic());
		}

		// Slots and keys are rebuilt on every call, so the previous topic's views are dropped when
		// onNextLevel moves on.
		mUserInputLl.removeAllViews();
		mInputTvs = new TextView[name.length()];
		mInputKeyTvs = new TextView[name.length()];
		for (int i = 0; i < name.length(); i++) {
			mInputTvs[i] = newCharView(R.drawable.game_bg_starname, R.color.game_userinput_text, R.dimen.game_userinput_textsize, "");
			// The tag holds the slot's index, which mInputListener reads back to find its key.
			mInputTvs[i].setTag(i);
			mInputTvs[i].setOnClickListener(mInputListener);
			mUserInputLl.addView(mInputTvs[i]);
		}

		// 键盘：答案的字加上其他候选字，打乱顺序
		ArrayList<Character> chars = new ArrayList<Character>();
		for (char c : name.toCharArray()) {
			chars.add(c);
		}
		ArrayList<Character> others = new ArrayList<Character>(mApp.getAllCandidateAnswerList());
		// removeAll drops every candidate equal to an answer character, so no decoy duplicates one
		// of the answer's keys.
		others.removeAll(chars);
		Collections.shuffle(others);
		int keyCount = KEYBOARD_LINE_COUNT * mKeyboardLls.length;
		// Tops the keyboard up to keyCount: a two-character name with 21 keys takes 19 decoys, or
		// fewer if the candidate list is shorter.
		chars.addAll(others.subList(0, Math.min(others.size(), keyCount - chars.size())));
		Collections.shuffle(chars);
		mKeyTvs.clear();
		for (LinearLayout keyboardLl : mKeyboardLls) {
			keyboardLl.removeAllViews();
		}
		for (int i = 0; i < chars.size(); i++) {
			TextView keyTv = newCharView(R.drawable.game_keyboard, R.color.game_keyboard_text, R.dimen.game_keyboard_textsize, chars.get(i).toString());
			keyTv.setOnClickListener(mKeyListener);
			// i / 7 picks the row: keys 0 to 6 go to the first row, 7 to 13 the second, 14 to 20
			// the third.
			mKeyboardLls[i / KEYBOARD_LINE_COUNT].addView(keyTv);
			mKeyTvs.add(keyTv);
		}
	}

	private TextView newCharView(int bg, int color, int size, String text) {
		Resources resources = getResources();
		TextView textView = new TextView(this);
		textView.setBackgroundResource(bg);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(resources.getColor(color));
		// getDimension already returns pixels, so the size is set in px and not scaled a second
		// time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(size));
		textView.setText(text);
		int space = resources.getDimensionPixelSize(R.dimen.game_keyboard_space);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(space, space, space, space);
		textView.setLayoutParams(lp);
		return textView;
	}

	// 点击键盘的字，填入第一个空格子
	private View.OnClickListener mKeyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Utils.playClickSfx();
			int index = getFirstEmptyInput();
			// Once every slot is filled, key clicks do nothing.
			if (index >= 0) {
				fillInput(index, (TextView) v);
			}
		}
	};

	// 点击已填的格子，把字退回键盘
	private View.OnClickListener mInputListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			// Clicks on empty slots are ignored.
			if (mInputKeyTvs[index] != null) {
				Utils.playClickSfx();
				// The key is shown again before clearInput forgets which key filled the slot.
				mInputKeyTvs[index].setVisibility(View.VISIBLE);
				clearInput(index);
			}
		}
	};

	private int getFirstEmptyInput() {
		for (int i = 0; i < mInputKeyTvs.length; i++) {
			if (mInputKeyTvs[i] == null) {
				return i;
			}
		}
		// -1 means every slot is filled.
		return -1;
	}

	private void clearInput(int index) {
		mInputKeyTvs[index] = null;
		mInputTvs[index].setText("");
	}

	private void fillInput(int index, TextView keyTv) {
		// The key is hidden, not removed, so it reappears in its own place when its slot is
		// cleared.
		keyTv.setVisibility(View.INVISIBLE);
		mInputKeyTvs[index] = keyTv;
		mInputTvs[index].setText(keyTv.getText());
		// 格子填满后判断答案
		if (getFirstEmptyInput() < 0) {
			checkAnswer();
		}
	}

	private void checkAnswer() {
		StringBuilder answer = new StringBuilder();
		// fillInput calls this only when no slot is empty, so each slot adds exactly one key's
		// text.
		for (TextView inputTv : mInputTvs) {
			answer.append(inputTv.getText());
		}
		if (answer.toString().equals(mTopic.getName())) {
			passTopic();
		} else {
			// 答错遭遇黑哨，被关进小黑屋，结束游戏
			mPref.edit().putBoolean("pref_referees", true).commit();
			endGame(R.string.dialog_robber_black_whistle);
		}
	}

	private void passTopic() {
		Utils.playClearanceSfx();
		// 只有通过最新的话题才有奖励
		boolean reward = mTopicKey == mPref.getInt("pref_finished_topic_count", 0);
		if (reward) {
			// Advancing the count makes the next topic the newest, so passing this one again earns
			// no further reward.
			mPref.edit().putInt("pref_finished_topic_count", mTopicKey + 1).commit();
			passReward();
		}
		mClearanceDialog.showClearanceDialog(reward);
		// finishLevelup runs after getLevelName has been read for the upgrade dialog; after it,
		// isLevelup reports false.
		if (isLevelup()) {
			mClearanceDialog.showUpgradeDialog(getLevelName());
			finishLevelup();
		}
	}

	/** 显示提示，确认后结束游戏并关闭地图 */
	private void endGame(int prompt) {
		// onConfirm closes the activity only while this flag is set; the result is set now so the
		// caller receives RESULT_OK when the activity finishes.
		mGameOver = true;
		setResult(RESULT_OK);
		mConfirmDialog.showPromptDialog(prompt);
	}

	/** 检查金币是否足够，不足时弹出获取金币对话框 */
	private boolean checkGold(int gold) {
		// Nothing is deducted here; callers call consumeGold only after this returns true.
		if (getGold() >= gold) {
			return true;
		}
		mGetGoldDialog.showGetGoldDialog(R.string.getgold);
		return false;
	}

	public void onNextLevel(View view) {
		Utils.playClickSfx();
		mClearanceDialog.dismissClearanceDialog();
		// Topic keys run from 0 to size - 1; past the last one, the game ends instead of loading a
		// topic.
		if (mTopicKey + 1 < mTopicList.size()) {
			mTopicKey++;
			initTopic();
		} else {
			endGame(R.string.promptshow_gamefinish);
		}
	}

	/** 提示国籍 */
	public void onPromptCountry(View view) {
		Utils.playClickSfx();
		// Costs 10 gold, so a balance of 15 is left at 5.
		if (checkGold(PROMPT_COUNTRY_GOLD)) {
			consumeGold(PROMPT_COUNTRY_GOLD);
			mConfirmDialog.showPromptDialog(getString(R.string.prompt_country, mTopic.getCountry()));
		}
	}

	/** 提示一个字：把正确的字填入第一个空格子 */
	public void onPromptName(View view) {
		Utils.playClickSfx();
		int index = getFirstEmptyInput();
		// With every slot filled there is nothing to hint, and no gold is spent.
		if (index < 0) {
			mConfirmDialog.showPromptDialog(R.string.prompt_name_limit);
		} else if (checkGold(PROMPT_NAME_GOLD)) {
			consumeGold(PROMPT_NAME_GOLD);
			String name = mTopic.getName();
			// The hint shows the character that belongs at the first empty slot, matched by its
			// position in the answer.
			char c = name.charAt(index);
			TextView keyTv = null;
			// With no break, the last visible key that shows the character wins.
			for (TextView tv : mKeyTvs) {
				if (tv.getVisibility() == View.VISIBLE && tv.getText().charAt(0) == c) {
					keyTv = tv;
				}
			}
			// 键盘上没有这个字时，从填错的格子里取回
			for (int i = 0; keyTv == null; i++) {
				// Only a slot that holds c where the answer has a different character counts, so
				// correct copies stay put; the slot is cleared before its key moves.
				if (mInputKeyTvs[i] != null && name.charAt(i) != c && mInputKeyTvs[i].getText().charAt(0) == c) {
					keyTv = mInputKeyTvs[i];
					clearInput(i);
				}
			}
			// The key may come from another slot, and if this fills the last slot, checkAnswer
			// runs.
			fillInput(index, keyTv);
		}
	}

	public void onConfirm(View view) {
		Utils.playClickSfx();
		mConfirmDialog.dismissPromptDialog();
		// Plain prompts such as the country hint just close; after endGame the activity finishes
		// as well.
		if (mGameOver) {
			finish();
		}
	}

	public void onCancelGetGold(View view) {
		Utils.playClickSfx();
		mGetGoldDialog.dismissGetGoldDialog();
	}
}
