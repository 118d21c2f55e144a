/*
 * Tests the map screen laid out by the TileView stub. open() seeds the finished-topic count,
 * experience and encrypted gold, then builds MapActivity and idles so that the tiles and markers
 * are laid out and centred. Topic markers carry their topic index as a tag, so tests find them
 * with getViewWithTag and tap at their centre in view coordinates. The child counts are three
 * fixed children plus one marker per topic.
 */
package cn.seltaren.ttczq1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.seltaren.ttczq1.app.GameApplication;
import cn.seltaren.ttczq1.utils.EncryptDecrypt;
import cn.seltaren.ttczq1.widget.StrokeTextView;

import com.qozix.tileview.TileView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
	private ActivityController<MapActivity> mController;
	private MapActivity mMap;
	private TileView mTiles;

	private void open(int finished) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("pref_finished_topic_count", finished).putInt("pref_exp", 260)
				.putString("pref_gold", EncryptDecrypt.encryptToString(42)).commit();
		mController = Robolectric.buildActivity(MapActivity.class).setup();
		mMap = mController.get();
		idle();
		mTiles = (TileView) mMap.findViewById(R.id.tileview_map);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(int action, long time, float x, float y) {
		// Events go straight to the TileView, so its GestureDetector sees them; downTime and
		// metaState are 0.
		mTiles.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, 0, x, y);
		// An up 50 ms after the down stays within the tap timeout, so the detector reports a
		// single tap and calls onSingleTapUp.
		touch(MotionEvent.ACTION_UP, 50, x, y);
	}

	private void tap(int topic) {
		View v = mTiles.getViewWithTag(topic);
		// Layout positions are map coordinates; subtracting the scroll gives the view point, and
		// onSingleTapUp adds the scroll back before hit-testing.
		tap(v.getLeft() + v.getWidth() / 2 - mTiles.getScrollX(), centreY(v) - mTiles.getScrollY());
	}

	private static int centreY(View v) {
		return v.getTop() + v.getHeight() / 2;
	}

	@Test
	public void opensWithNavBarAndTheTwoTilesCentredOnTheFootball() {
		open(0);
		// The level text, gold and experience-bar width follow from the values open() stored.
		assertEquals("青训生", ((TextView) mMap.findViewById(R.id.tv_base_lv)).getText().toString());
		assertEquals("42", ((TextView) mMap.findViewById(R.id.tv_base_gold)).getText().toString());
		assertEquals(10, ((ImageView) mMap.findViewById(R.id.iv_base_exp)).getDrawable().getIntrinsicWidth());
		assertEquals(3 + 30, mTiles.getChildCount());
		// Tags are zero-based while the labels count from one, so tag 29 shows "30".
		assertEquals("30", ((StrokeTextView) mTiles.getViewWithTag(29)).getText().toString());
		View football = mTiles.getViewWithTag(0);
		assertNotNull(football.findViewById(R.id.iv_currentmarker_football));
		int top = mTiles.getScrollY();
		// moveToAndCenter scrolls at layout, which puts the football fully inside the visible
		// band.
		assertTrue(football.getTop() > top && football.getBottom() < top + mTiles.getHeight());
	}

	@Test
	public void lockedTopicPromptsUntilConfirmed() {
		open(0);
		// With nothing finished, topic 5 lies beyond the current topic, so it is locked.
		tap(5);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView content = (TextView) dialog.findViewById(R.id.tv_confirm_content);
		assertEquals(mMap.getString(R.string.promptshow_topic_limit), content.getText().toString());
		((ViewGroup) content.getParent()).getChildAt(1).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(null, shadowOf(mMap).getNextStartedActivity());
	}

	@Test
	public void currentTopicOpensTheGame() {
		open(0);
		tap(0);
		Intent intent = shadowOf(mMap).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		// With nothing finished, topic 0 is current, and its key travels in intent_topic_key.
		assertEquals(0, intent.getIntExtra("intent_topic_key", -1));
	}

	@Test
	public void tapOnThePathBetweenMarkersDoesNothing() {
		open(0);
		// A point off every marker: no hit means onSingleTapUp returns false, so no dialog and no
		// activity appear.
		tap(680, 588);
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertEquals(null, shadowOf(mMap).getNextStartedActivity());
	}

	@Test
	public void goldButtonOpensTheStore() {
		open(0);
		mMap.findViewById(R.id.rl_base_gold).performClick();
		assertEquals(GetGoldActivity.class.getName(), shadowOf(mMap).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dragMovesTheLawnAtHalfTheMapsSpeed() {
		open(0);
		View lawn = mMap.findViewById(R.id.sv_map_bg);
		int mapY = mTiles.getScrollY(), lawnY = lawn.getScrollY();
		// Dragging 200 px down scrolls the map back by 200; the lawn moves half that, 100, and the
		// delta of 1 allows for rounding.
		touch(MotionEvent.ACTION_DOWN, 0, 360, 400);
		touch(MotionEvent.ACTION_MOVE, 500, 360, 600);
		touch(MotionEvent.ACTION_UP, 1000, 360, 600);
		assertEquals(mapY - 200, mTiles.getScrollY());
		assertEquals(lawnY - 100, lawn.getScrollY(), 1);
	}

	@Test
	public void afterAPassTheFootballMovesOnAndThePassedTopicIsDone() {
		open(0);
		View football = mTiles.getViewWithTag(0), next = mTiles.getViewWithTag(1);
		int left = football.getLeft(), nextLeft = next.getLeft(), nextY = centreY(next);
		PreferenceManager.getDefaultSharedPreferences(mMap).edit().putInt("pref_finished_topic_count", 1).commit();
		// Runs the whole stop-and-restart cycle so the activity rereads the new finished count.
		mController.pause().stop().restart().start().resume();
		idle();
		// The football view itself is retagged to 1 and moved into the next slot, lifted 60 px
		// above that slot's centre.
		assertEquals(football, mTiles.getViewWithTag(1));
		assertEquals(nextLeft, football.getLeft());
		assertEquals(nextY - 60, centreY(football));
		View passed = mTiles.getViewWithTag(0);
		assertEquals(left, passed.getLeft());
		// The passed topic keeps its position and now shows the leveled icon.
		assertEquals(mMap.getDrawable(R.drawable.map_icon_leveled).getConstantState(), passed.getBackground().getConstantState());
		assertEquals(3 + 30, mTiles.getChildCount());
	}

	@Test
	public void allTopicsPassedLeaveTheFootballOnTheLastOne() {
		// With all 30 finished there is no next topic, so the football stays on tag 29 and no
		// child is added.
		open(30);
		assertNotNull(mTiles.getViewWithTag(29).findViewById(R.id.iv_currentmarker_football));
		assertEquals(3 + 30, mTiles.getChildCount());
	}

	@Test
	public void aLastTileWithFewerTopicsShowsOnlyThemAndAllPassedLeavesTheFootballOnTheLast() {
		((GameApplication) RuntimeEnvironment.getApplication()).getTopicList().subList(20, 30).clear();
		open(20);
		assertEquals(3 + 20, mTiles.getChildCount());
		assertEquals(null, mTiles.getViewWithTag(20));
		View football = mTiles.getViewWithTag(19), sameSlotBelow = mTiles.getViewWithTag(4);
		assertNotNull(football.findViewById(R.id.iv_currentmarker_football));
		assertEquals(sameSlotBelow.getLeft(), football.getLeft());
		// Topic 19 takes the same slot as topic 4 but 1011 px higher, and the football lifts it
		// another 60.
		assertEquals(centreY(sameSlotBelow) - 1011 - 60, centreY(football));
	}

	@Test
	@Config(qualifiers = "w411dp-h731dp-420dpi")
	public void opensOnADensityWithoutSizesOfItsOwnWithTheTilesJoined() {
		open(0);
		assertEquals(3 + 30, mTiles.getChildCount());
		assertEquals(mTiles.getChildAt(1).getBottom(), mTiles.getChildAt(2).getTop());
		View football = mTiles.getViewWithTag(0);
		int top = mTiles.getScrollY();
		assertTrue(football.getTop() > top && football.getBottom() < top + mTiles.getHeight());
	}
}
