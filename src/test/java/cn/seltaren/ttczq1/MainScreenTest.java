/*
 * Exercises the main screen's rules dialog, music and sound switches, about dialog and feedback
 * dialog. setUp gives the background track a fake length so ShadowMediaPlayer can prepare it,
 * builds the activity and drops any stopped-service record left over from setup. idle(seconds)
 * moves the main looper clock forward, so timed work such as the typed tip text gets to run.
 * Several tests reach views by child position rather than by id, so they depend on the child order
 * of the dialog layouts.
 */
package cn.seltaren.ttczq1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.seltaren.ttczq1.service.BackgroundMusicService;
import cn.seltaren.ttczq1.utils.Utils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private ActivityController<MainActivity> mController;
	private MainActivity mActivity;
	private ShadowApplication mApp;

	@Before
	public void setUp() {
		// ShadowMediaPlayer cannot prepare a data source without registered media info; here it is
		// 1000 ms long with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://cn.seltaren.ttczq1/" + R.raw.bgm_main),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		mActivity = mController.get();
		mApp = shadowOf(mActivity.getApplication());
		// Discards a stopped-service record from setup, so later getNextStoppedService checks see
		// only what each test triggers.
		mApp.getNextStoppedService();
	}

	private static void idle(int seconds) {
		// idleFor advances the looper clock and runs tasks due within that span, unlike idle(),
		// which runs only tasks due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static int iconOf(ImageView iv) {
		// Works only for drawables that Robolectric created from a resource id.
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	private void tap(int id) {
		mActivity.findViewById(id).performClick();
	}

	@Test
	public void rulesTypeEachTipAndCloseAfterTheLast() {
		String[] tips = mActivity.getResources().getStringArray(R.array.explain);
		tap(R.id.iv_main_gamedesc);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView tip = dialog.findViewById(R.id.tv_explain_rule);
		View next = dialog.findViewById(R.id.iv_float_button);
		// Five seconds lets the typing finish, so the tip then holds the whole first entry of the
		// explain array.
		idle(5);
		assertEquals(tips[0], tip.getText().toString());
		next.performClick();
		// A click clears the text at once, and the next tip types in over the following seconds.
		assertEquals("", tip.getText().toString());
		idle(5);
		assertEquals(tips[1], tip.getText().toString());
		// After the click above shows tips[1], these clicks walk on to the last tip without
		// waiting. With five tips, three loop clicks reach tips[4], and the fifth click overall
		// closes the dialog.
		for (int i = 2; i < tips.length; i++) {
			next.performClick();
		}
		assertTrue(dialog.isShowing());
		next.performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void closingTheRulesStopsTheTyping() {
		tap(R.id.iv_main_gamedesc);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView tip = dialog.findViewById(R.id.tv_explain_rule);
		((ViewGroup) tip.getParent()).getChildAt(0).performClick();
		idle(5);
		assertFalse(dialog.isShowing());
		// Text still empty five seconds after closing shows that the typing stopped along with the
		// dialog.
		assertEquals("", tip.getText().toString());
	}

	@Test
	public void musicSwitchRunsTheLoopingServiceAndSwapsItsIcon() {
		ImageView bgm = mActivity.findViewById(R.id.iv_main_bgm);
		// Music starts switched off.
		assertEquals(R.drawable.home_btn_music_disable, iconOf(bgm));
		bgm.performClick();
		assertEquals(R.drawable.home_bgm, iconOf(bgm));
		Intent start = mApp.getNextStartedService();
		assertEquals(BackgroundMusicService.class.getName(), mActivity.getPackageManager().resolveService(start, 0).serviceInfo.name);
		MediaPlayer[] player = new MediaPlayer[1];
		// Captures the MediaPlayer the service creates, so its playing, looping and final state
		// can be checked.
		ShadowMediaPlayer.setCreateListener((p, s) -> player[0] = p);
		ServiceController<BackgroundMusicService> service =
				Robolectric.buildService(BackgroundMusicService.class, start).create().startCommand(0, 1);
		assertTrue(player[0].isPlaying());
		assertTrue(player[0].isLooping());

		bgm.performClick();
		assertEquals(R.drawable.home_btn_music_disable, iconOf(bgm));
		// Switching off stops the service with the same action it was started with.
		assertEquals(start.getAction(), mApp.getNextStoppedService().getAction());
		service.destroy();
		// Destroying the service has to release its player, which leaves it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
	}

	@Test
	public void homeRecentAppsAndScreenOffStopTheMusicAndResumeRestartsIt() {
		tap(R.id.iv_main_bgm);
		mApp.getNextStartedService();
		// Home key, recent apps and screen off each stop the music, while a close-dialogs
		// broadcast with another reason does not.
		String close = Intent.ACTION_CLOSE_SYSTEM_DIALOGS;
		Intent[] leaving = { new Intent(close).putExtra("reason", "homekey"),
				new Intent(close).putExtra("reason", "recentapps"), new Intent(Intent.ACTION_SCREEN_OFF) };
		for (Intent intent : leaving) {
			mActivity.sendBroadcast(intent);
			// idle(0) delivers the broadcast to the activity's registered receiver before the
			// check.
			idle(0);
			assertNotNull(mApp.getNextStoppedService());
		}
		mActivity.sendBroadcast(new Intent(close).putExtra("reason", "globalactions"));
		idle(0);
		assertNull(mApp.getNextStoppedService());

		// Resuming restarts the service because the switch is still on.
		mController.pause().resume();
		assertNotNull(mApp.getNextStartedService());
	}

	@Test
	public void soundSwitchTurnsTheClickSoundOnAndOff() {
		// Reads Utils' private static SoundPool by reflection so its shadow can report which
		// resources were played.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getStaticField(Utils.class, "sSoundPool"));
		ImageView sound = mActivity.findViewById(R.id.iv_main_clicksound);
		assertEquals(R.drawable.home_btn_sound_disable, iconOf(sound));
		sound.performClick();
		assertEquals(R.drawable.home_clicksound, iconOf(sound));
		assertFalse(pool.wasResourcePlayed(R.raw.sfx_click));
		tap(R.id.iv_main_feedback);
		assertTrue(pool.wasResourcePlayed(R.raw.sfx_click));

		sound.performClick();
		// Cleared after switching off, so any sound from the switch click itself is not counted.
		pool.clearPlayed();
		assertEquals(R.drawable.home_btn_sound_disable, iconOf(sound));
		tap(R.id.iv_main_feedback);
		assertFalse(pool.wasResourcePlayed(R.raw.sfx_click));
	}

	@Test
	public void aboutOpensAndCloses() {
		tap(R.id.iv_main_about);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The about layout is the content's first child, and its close control is that layout's
		// last child.
		ViewGroup about = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		about.getChildAt(about.getChildCount() - 1).performClick();
		assertFalse(dialog.isShowing());
	}

	/**
	 * Opens feedback, types into the layout's first child and clicks the first child of its second
	 * child, which is the send control. The dialog is returned so the caller can see whether it
	 * closed.
	 */
	private Dialog sendFeedback(String message) {
		tap(R.id.iv_main_feedback);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) layout.getChildAt(0)).setText(message);
		((ViewGroup) layout.getChildAt(1)).getChildAt(0).performClick();
		return dialog;
	}

	@Test
	public void feedbackKeepsTypedMessagesAndRefusesBlankOnes() {
		assertFalse(sendFeedback("图片太小").isShowing());
		assertFalse(sendFeedback("答案有误").isShowing());
		// A message of only spaces keeps the dialog open and is not stored, so the count stays at
		// 2.
		assertTrue(sendFeedback("  ").isShowing());
		// Sent messages are kept in a private preferences file as a count plus message_<index>
		// keys numbered from 0.
		SharedPreferences kept = mActivity.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
		assertEquals(2, kept.getInt("count", 0));
		assertEquals("图片太小", kept.getString("message_0", null));
		assertEquals("答案有误", kept.getString("message_1", null));
	}
}
