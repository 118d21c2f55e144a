/*
 * Checks that MainActivity, after a full setup, shows each of its six main-screen buttons and
 * gives every one a click listener.
 */
package cn.seltaren.ttczq1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void mainScreenOpensWithItsSixButtons() {
		// setup() runs create, start, post-create, resume and visible, so the layout and its
		// listeners are in place.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] ids = { R.id.iv_main_startgame, R.id.iv_main_gamedesc, R.id.iv_main_bgm,
				R.id.iv_main_clicksound, R.id.iv_main_feedback, R.id.iv_main_about };
		for (int id : ids) {
			View button = activity.findViewById(id);
			assertEquals(View.VISIBLE, button.getVisibility());
			assertTrue(button.hasOnClickListeners());
		}
	}
}
