package cn.seltaren.ttczq1.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import cn.seltaren.ttczq1.MainActivity;
import cn.seltaren.ttczq1.R;
import cn.seltaren.ttczq1.app.GameApplication;

import java.util.function.BooleanSupplier;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {

	/** The game-server stand-in on the port of the manifest's GAME_SERVER setting. */
	public static GameServer startGameServer(String params) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String url = app.getPackageManager().getApplicationInfo(app.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("GAME_SERVER");
		return new GameServer(Uri.parse(url).getPort(), params);
	}

	/** Runs the main looper until done holds, for at most 5 s. */
	public static boolean await(BooleanSupplier done) throws InterruptedException {
		// 100 rounds of 50 ms give the 5 s bound, and each round idles the looper so callbacks
		// posted by the request run; the final check is returned for the caller to assert.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return done.getAsBoolean();
	}

	@Test
	public void theMainScreenAppliesTheServersParameters() throws Exception {
		GameServer server = startGameServer("{\"showBuySilver\":false,\"showFreeGetSilver\":false,\"maskedHeroes\":true}");
		try {
			// Only created here, so the parameter request starts before the screen is shown; start
			// and resume come after the flags arrive.
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
			GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
			// The masked flag turning true is the sign that the response has been applied.
			assertTrue(await(app::isMaskedHeroes));
			assertFalse(app.isShowBuySilver());
			assertFalse(app.isShowFreeGetSilver());
			main.start().resume();
			TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_content);
			assertEquals(app.getString(R.string.dialog_masked_heroes), prompt.getText().toString());
		} finally {
			server.stop();
		}
	}

	@Test
	public void withoutTheServerTheFailureIsLoggedAndTheGameGoesOn() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Any entry under the HttpService tag counts as the logged failure; the flags keep their
		// true defaults and the activity stays open.
		assertTrue(await(() -> !ShadowLog.getLogsForTag("HttpService").isEmpty()));
		GameApplication app = (GameApplication) main.getApplication();
		assertTrue(app.isShowBuySilver() && app.isShowFreeGetSilver());
		assertFalse(main.isFinishing());
	}
}
