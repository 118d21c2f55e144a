/*
 * Robolectric tests that drive GameActivity the way a user would. Each test calls start, which
 * writes the passed-topic count, exp and encrypted gold into the default preferences before
 * launching the activity. type presses the first visible key showing each character, and slots
 * reads the answer row with _ for empty slots. text and click search the latest dialog. Assertions
 * read back preferences and dialog texts, so they depend on the app's topic data and strings.
 */
package cn.seltaren.ttczq1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.seltaren.ttczq1.app.GameApplication;
import cn.seltaren.ttczq1.utils.EncryptDecrypt;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * The same default preferences GameActivity reads, so values written here are what the
	 * activity sees.
	 */
	private final SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private GameActivity start(int key, int finished, int exp, int gold) {
		// Gold is stored through EncryptDecrypt, the same form in which the activity decrypts it.
		mPref.edit().putInt("pref_finished_topic_count", finished).putInt("pref_exp", exp)
				.putString("pref_gold", EncryptDecrypt.encryptToString(gold)).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("intent_topic_key", key);
		// setup runs create, start and resume, so initTopic has already run when this returns.
		return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
	}

	private String name(int key) {
		return ((GameApplication) RuntimeEnvironment.getApplication()).getTopicList().get(key).getName();
	}

	private void type(Activity activity, String text) {
		for (char c : text.toCharArray()) {
			ArrayList<View> keys = new ArrayList<View>();
			for (int id : new int[] { R.id.ll_game_keyboard_line1, R.id.ll_game_keyboard_line2, R.id.ll_game_keyboard_line3 }) {
				// All three keyboard rows are searched for views whose text matches the character.
				activity.findViewById(id).findViewsWithText(keys, String.valueOf(c), View.FIND_VIEWS_WITH_TEXT);
			}
			for (View key : keys) {
				// Used keys are hidden, so only a visible key can be pressed; a character with no
				// visible key is skipped silently.
				if (key.getVisibility() == View.VISIBLE) {
					key.performClick();
					break;
				}
			}
		}
	}

	private String slots(Activity activity) {
		ViewGroup slots = (ViewGroup) activity.findViewById(R.id.ll_game_userinput);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < slots.getChildCount(); i++) {
			CharSequence c = ((TextView) slots.getChildAt(i)).getText();
			// Empty slots show as _, so a two-slot answer with only the second slot filled reads
			// as _ followed by that character.
			text.append(c.length() == 0 ? "_" : c);
		}
		return text.toString();
	}

	private Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private String text(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	private void click(String text) {
		ArrayList<View> views = new ArrayList<View>();
		dialog().getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first view whose text matches the given label.
		views.get(0).performClick();
	}

	private int gold() {
		// Decrypts the stored gold the same way the activity does; missing gold reads as 0.
		return EncryptDecrypt.decryptFromString(mPref.getString("pref_gold", null));
	}

	@Test
	public void typingTheNewestTopicsNamePassesItWithRewardAndNextOpensTheNext() {
		// With nothing passed, topic 0 is the newest, so passing it moves the count to 1 and
		// raises exp and gold by 5 each.
		GameActivity activity = start(0, 0, 0, 0);
		assertNotNull(((ImageView) activity.findViewById(R.id.iv_game_pic)).getDrawable());
		assertEquals("1", ((TextView) activity.findViewById(R.id.tv_game_title)).getText().toString());
		assertEquals("__", slots(activity));
		type(activity, name(0));
		assertEquals(1, mPref.getInt("pref_finished_topic_count", 0));
		assertEquals(5, mPref.getInt("pref_exp", 0));
		assertEquals(5, gold());
		assertEquals("经验 +5", text(R.id.tv_exp));
		assertEquals("金币 +5", text(R.id.tv_gold));
		click("下一关");
		assertEquals("2", ((TextView) activity.findViewById(R.id.tv_game_title)).getText().toString());
		assertEquals(name(1).replaceAll(".", "_"), slots(activity));
	}

	@Test
	public void replayingAPassedTopicGivesNoReward() {
		// Topic 1 is not the newest when 3 are passed, so the count and exp stay unchanged.
		GameActivity activity = start(1, 3, 0, 0);
		type(activity, name(1));
		assertEquals(3, mPref.getInt("pref_finished_topic_count", 0));
		assertEquals(0, mPref.getInt("pref_exp", 0));
		assertEquals("经验 +0", text(R.id.tv_exp));
	}

	@Test
	public void passingAt245ExpShowsTheUpgradeWithTheNextLevelsName() {
		// The 5 exp from passing brings 245 to 250, which triggers the upgrade dialog.
		GameActivity activity = start(0, 0, 245, 0);
		type(activity, name(0));
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.rl_upgrade).getVisibility());
		assertEquals("青训生", text(R.id.stv_upgrade));
		assertTrue(!activity.isLevelup());
	}

	@Test
	public void pastTheLastLevelsExpThePlayerStaysAtTheLastLevel() {
		GameActivity activity = start(0, 0, 1500, 0);
		assertEquals("球王", ((TextView) activity.findViewById(R.id.tv_base_lv)).getText().toString());
	}

	@Test
	public void aWrongNameJailsThePlayerAndEndsTheGame() {
		GameActivity activity = start(0, 0, 0, 0);
		// Reversing the name fills every slot, but with a wrong answer.
		type(activity, new StringBuilder(name(0)).reverse().toString());
		assertTrue(mPref.getBoolean("pref_referees", false));
		assertEquals("你遭遇了黑哨，被关进了小黑屋！", text(R.id.tv_confirm_content));
		click("确定");
		assertTrue(activity.isFinishing());
		// endGame set RESULT_OK before showing the prompt.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void aFilledSlotGivesItsCharacterBack() {
		GameActivity activity = start(0, 0, 0, 0);
		type(activity, name(0).substring(0, 1));
		assertEquals(name(0).charAt(0) + "_", slots(activity));
		((ViewGroup) activity.findViewById(R.id.ll_game_userinput)).getChildAt(0).performClick();
		assertEquals("__", slots(activity));
		type(activity, name(0).substring(0, 1));
		assertEquals(name(0).charAt(0) + "_", slots(activity));
	}

	@Test
	public void theCountryHintCosts10AndShowsTheCountry() {
		// 15 gold minus the 10 the hint costs leaves 5.
		GameActivity activity = start(0, 0, 0, 15);
		activity.findViewById(R.id.iv_game_prompt_country).performClick();
		assertEquals(5, gold());
		assertEquals("这位球星来自：阿根廷", text(R.id.tv_confirm_content));
	}

	@Test
	public void theNameHintCosts20AndMovesTheRightCharacterIntoTheFirstEmptySlot() {
		GameActivity activity = start(0, 0, 0, 40);
		String name = name(0);
		// The second character goes into slot 0, so the first hint targets slot 1 and has to take
		// that key back from slot 0. The second hint then fills slot 0 from the keyboard,
		// completing the answer.
		type(activity, name.substring(1, 2));
		activity.findViewById(R.id.iv_game_prompt_name).performClick();
		assertEquals("_" + name.charAt(1), slots(activity));
		assertEquals(20, gold());
		activity.findViewById(R.id.iv_game_prompt_name).performClick();
		assertEquals(name, slots(activity));
		assertEquals(1, mPref.getInt("pref_finished_topic_count", 0));
	}

	@Test
	public void aHintShortOfGoldOpensTheGetGoldDialog() {
		// 19 is one short of the 20 needed, so nothing is spent or filled.
		GameActivity activity = start(0, 0, 0, 19);
		activity.findViewById(R.id.iv_game_prompt_name).performClick();
		assertEquals(19, gold());
		assertEquals("__", slots(activity));
		assertEquals("金币不够了，去获取一些金币吧！", text(R.id.tv_getgold_content));
	}

	@Test
	public void passingTheLastTopicEndsTheGame() {
		// Topic 29 is the last one, so pressing 下一关 finds no next topic and endGame shows the
		// finish prompt.
		GameActivity activity = start(29, 29, 0, 0);
		type(activity, name(29));
		click("下一关");
		assertEquals("恭喜你猜出了所有球星！", text(R.id.tv_confirm_content));
		click("确定");
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
