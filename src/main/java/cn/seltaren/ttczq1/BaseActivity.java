/*
 * Wraps every subclass layout inside a shared header that shows the player's level name, an
 * experience bar and a gold count, all read from the default SharedPreferences. Experience is
 * stored as a plain int under pref_exp, and gold as an encrypted string under pref_gold that is
 * decoded on each read. passReward and consumeGold write the preferences and then refresh the
 * header. A reward that fills the bar sets a level-up flag, which subclasses poll with isLevelup
 * and clear with finishLevelup.
 */
package cn.seltaren.ttczq1;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.seltaren.ttczq1.app.GameApplication;
import cn.seltaren.ttczq1.utils.EncryptDecrypt;
import cn.seltaren.ttczq1.utils.Utils;
import cn.seltaren.ttczq1.widget.StrokeTextView;

public class BaseActivity extends Activity {

	private static String[] sLevels = { "球童", "青训生", "球员", "球星", "巨星", "球王" };
	private static final int LEVELUP_EXP = 250;
	private static final int REWARD_EXP = 5;
	private static final int REWARD_GOLD = 5;
	private SharedPreferences mPref;
	private View mRoot;
	private StrokeTextView mLevelStv, mGoldStv;
	private GameApplication mApp;
	private LayoutInflater mInflater;
	private ImageView mExpIv;
	private int mExpWidth, mExpHeight;
	private Bitmap mExpBitmap;
	private boolean mLevelup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before a subclass calls setContentView, because initView reads pref_exp
		// through it.
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		mApp = (GameApplication) getApplication();

		mLevelup = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mApp.cancelLeaveAlarm();
		// Gold may have been changed through pref_gold by another activity while this one was
		// stopped.
		updateGoldView();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Each call inflates a fresh header and puts the subclass layout into fl_base_container;
		// the one-argument View overload is not overridden here, so handing mRoot on does not
		// recurse.
		initView();
		FrameLayout container = (FrameLayout) mRoot
				.findViewById(R.id.fl_base_container);
		View child = mInflater.inflate(layoutResID, null);
		container.addView(child);
		setContentView(mRoot);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		initView();
		FrameLayout container = (FrameLayout) mRoot
				.findViewById(R.id.fl_base_container);
		container.addView(view, params);
		setContentView(mRoot);
	}

	private void initView() {
		mInflater = getLayoutInflater();
		mRoot = mInflater.inflate(R.layout.activity_base, null);
		mLevelStv = (StrokeTextView) mRoot.findViewById(R.id.tv_base_lv);
		mGoldStv = (StrokeTextView) mRoot.findViewById(R.id.tv_base_gold);
		mExpIv = (ImageView) mRoot.findViewById(R.id.iv_base_exp);
		mExpBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.common_bg_exp);
		mExpWidth = mExpBitmap.getWidth();
		mExpHeight = mExpBitmap.getHeight();
		mLevelStv.setText(getLevelByExp(mPref.getInt("pref_exp", 0)));
		updateNavView(false);
	}

	/**
	 * E.g. 600 exp gives 600 / 250 = 2, the third name, and 2000 gives 8, which is capped to index
	 * 5.
	 */
	private String getLevelByExp(int exp) {
		// Past the last level's experience the player stays at the last level.
		return sLevels[Math.min(exp / LEVELUP_EXP, sLevels.length - 1)];
	}

	private float calculateExpProgress(float exp, boolean rewarded) {
		float p = exp % LEVELUP_EXP;
		// A whole multiple of 250 means a full bar (1) right after a reward, and otherwise a fresh
		// empty bar at the new level (0); e.g. 250 rewarded gives 1, 250 unrewarded gives 0, 130
		// gives 0.52, and 0 gives 0.
		p = (p == 0 && exp != 0) ? (rewarded ? 1F : 0f) : p / LEVELUP_EXP;
		return p;
	}

	private void setExpWidth(float p) {
		if (p == 0.0f) {
			mExpIv.setImageBitmap(null);
		} else if (p == 1.0f) {
			// Only an exactly full bar raises the flag, and it stays set until finishLevelup.
			mLevelup = true;
			mExpIv.setImageBitmap(mExpBitmap);
		} else {
			mExpIv.setImageBitmap(Bitmap.createBitmap(mExpBitmap, 0, 0,
					(int) (mExpWidth * p), mExpHeight));
		}
	}

	public void updateNavView(boolean rewarded) {
		updateExpProgress(rewarded);
		updateGoldView();
	}

	/**
	 * 更新经验进度条
	 */
	public void updateExpProgress(boolean rewarded) {
		int exp = getExp();
		// After a reward the old level name stays shown even when the bar is full; it changes only
		// on an unrewarded refresh such as finishLevelup.
		if (!rewarded)
			mLevelStv.setText(getLevelByExp(exp));
		float p = calculateExpProgress(exp, rewarded);
		setExpWidth(p);
	}

	public void updateGoldView() {
		mGoldStv.setText(new StringBuilder().append(getGold()).toString());
	}

	public void passReward() {
		// Adds 5 exp and 5 gold in one commit; e.g. 245 exp becomes 250, so the bar shows full and
		// a level-up is flagged.
		mPref.edit().putInt("pref_exp", getExp() + REWARD_EXP)
				.putString("pref_gold", EncryptDecrypt.encryptToString((getGold() + REWARD_GOLD))).commit();
		updateNavView(true);
	}

	public boolean isLevelup() {
		return mLevelup;
	}

	public String getLevelName() {
		return getLevelByExp(getExp());
	}

	public void finishLevelup() {
		mLevelup = false;
		updateExpProgress(false);
	}

	public int getExp() {
		return mPref.getInt("pref_exp", 0);
	}

	public int getGold() {
		return EncryptDecrypt.decryptFromString(mPref.getString("pref_gold",
				null));
	}
	
	public void consumeGold(int gold){
		// Re-encrypts the decoded balance minus gold, e.g. 30 - 20 stores 10, then redraws the
		// label.
		mPref.edit().putString("pref_gold", EncryptDecrypt.encryptToString(getGold()-gold)).commit();
		updateGoldView();
	}

	public void onGetGold(View view) {
		Utils.playClickSfx();
		Intent intent = new Intent(this, GetGoldActivity.class);
		startActivity(intent);
	}

}
