/*
 * Drives the jailed state of the game under Robolectric. Each test seeds the default shared
 * preferences with the pref_referees flag and an encrypted gold amount, builds MainActivity, taps
 * start game and then works the dialog that appears. The helpers read views from the latest dialog
 * after draining the main looper. answer() plays a share response through WXEntryActivity, so a
 * share has to be started before it is called. The last test fires the two alarms that
 * GameApplication sets and reads back the notifications they post.
 */
package cn.seltaren.ttczq1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import cn.seltaren.ttczq1.app.GameApplication;
import cn.seltaren.ttczq1.utils.EncryptDecrypt;
import cn.seltaren.ttczq1.utils.WXShareUtils;
import cn.seltaren.ttczq1.wxapi.WXEntryActivity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JailTest {
	/**
	 * These are the same default preferences the app reads, so values written here are what
	 * MainActivity and its dialogs see, and their writes show up here.
	 */
	private SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private ActivityController<MainActivity> mController;
	private MainActivity mActivity;

	private void startJailed(int gold) {
		// commit writes synchronously, so both values are in place before the activity is built;
		// gold goes through EncryptDecrypt because the stored form is encrypted.
		mPref.edit().putBoolean("pref_referees", true).putString("pref_gold", EncryptDecrypt.encryptToString(gold)).commit();
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		mActivity = mController.get();
		// With pref_referees set, the start-game click shows the jail dialog rather than the map,
		// as the first test's assertions check.
		mActivity.findViewById(R.id.iv_main_startgame).performClick();
	}

	private View dialogView(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	private String dialogText(int id) {
		// Idling first lets posted dialog work run, so the text read is the one now shown.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) dialogView(id)).getText().toString();
	}

	private void tap(int textId) {
		ArrayList<View> views = new ArrayList<View>();
		// Finds the option by its visible string inside the latest dialog's content; views.get(0)
		// throws if no view shows that text.
		dialogView(android.R.id.content).findViewsWithText(views, mActivity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
	}

	private int gold() {
		return EncryptDecrypt.decryptFromString(mPref.getString("pref_gold", null));
	}

	/**
	 * Builds a fresh WXEntryActivity for every call and hands it a response with only errCode set.
	 * The entry has to finish itself after handling it, and the looper is idled so the messages it
	 * posts are delivered before the caller checks.
	 */
	private void answer(int errCode) {
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = errCode;
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
		entry.onResp(resp);
		assertTrue(entry.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void payingFiftyGoldFreesThePlayerAndOpensTheMap() {
		// 80 gold less the 50 fee leaves the 30 asserted below.
		startJailed(80);
		assertEquals(mActivity.getString(R.string.dialog_robber_black_whistle), dialogText(R.id.tv_robber_prompt));
		dialogView(R.id.stv_avoid_disaster).performClick();
		assertEquals(30, gold());
		assertFalse(mPref.getBoolean("pref_referees", true));
		assertEquals(MapActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tooLittleGoldOpensTheGetGoldDialog() {
		// 20 is under the 50 fee, so the get-gold dialog opens, gold stays at 20 and no activity
		// starts.
		startJailed(20);
		dialogView(R.id.stv_avoid_disaster).performClick();
		assertEquals(mActivity.getString(R.string.getgold), dialogText(R.id.tv_getgold_content));
		assertEquals(20, gold());
		assertNull(shadowOf(mActivity).getNextStartedActivity());
	}

	@Test
	public void sharingWithoutWeChatShowsTheNotInstalledPrompt() {
		// The test name places this case on a device without WeChat, so the friend option ends at
		// the not-installed prompt.
		startJailed(0);
		dialogView(R.id.stv_seek_help).performClick();
		tap(R.string.dialog_help_wx);
		assertEquals("你的手机还未安装微信哦，还是安装后再来吧！", dialogText(R.id.tv_confirm_content));
	}

	@Test
	public void aSuccessfulShareFreesThePlayerOnReturn() {
		startJailed(0);
		dialogView(R.id.stv_seek_help).performClick();
		tap(R.string.dialog_help_circle);
		// The activity is paused and stopped as if the share app took the screen, and is restarted
		// afterwards, so the result is checked on return.
		mController.pause().stop();
		answer(BaseResp.ErrCode.ERR_OK);
		mController.restart().resume();
		assertEquals(mActivity.getString(R.string.promptshow_referees_show), dialogText(R.id.tv_confirm_content));
		assertFalse(mPref.getBoolean("pref_referees", true));
	}

	@Test
	public void onlyTheFirstSuccessfulShareEverCountsAsFirst() {
		// Collects msg.what of every message the handler receives, in arrival order.
		final List<Integer> codes = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				codes.add(msg.what);
			}
		};
		// Passing the handler here registers it for the responses that answer() feeds in next.
		WXShareUtils.shareWeixin(Robolectric.setupActivity(MainActivity.class), 1, -1, "t", "d", 3,
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), handler, true);
		answer(BaseResp.ErrCode.ERR_USER_CANCEL);
		answer(BaseResp.ErrCode.ERR_OK);
		answer(BaseResp.ErrCode.ERR_OK);
		// One code per response: the cancel, the first success and the repeat success each give a
		// different code, so a later success is not reported like the first.
		assertEquals(Arrays.asList(6, 5, 8), codes);
	}

	@Test
	public void eachReminderPostsItsNotificationAndRefereesFreesThePlayer() throws Exception {
		GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
		// The shadow lets the test take the alarm just scheduled and fire its PendingIntent with
		// send() instead of waiting for its time.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		mPref.edit().putBoolean("pref_referees", true).commit();
		app.setLeaveAlarm();
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// The leave reminder must leave pref_referees set; only the referees reminder below clears
		// it.
		assertTrue(mPref.getBoolean("pref_referees", false));
		app.setRefereesAlarm();
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(mPref.getBoolean("pref_referees", true));
		List<String> texts = new ArrayList<String>();
		// Every active notification has to open MainActivity, and both reminder texts have to be
		// among them in any order.
		for (StatusBarNotification sbn : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
			Notification n = sbn.getNotification();
			texts.add(n.extras.getString(Notification.EXTRA_TEXT));
			assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		}
		assertTrue(texts.containsAll(Arrays.asList(app.getString(R.string.notify_leave_24hour), app.getString(R.string.notify_referees_leave))));
	}
}
