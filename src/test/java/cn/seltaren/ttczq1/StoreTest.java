package cn.seltaren.ttczq1;

import static cn.seltaren.ttczq1.http.HttpServiceTest.await;
import static cn.seltaren.ttczq1.http.HttpServiceTest.startGameServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import gameserver.GameServer;
import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	/** The store as the player reaches it: the get-gold button of the main screen's dialog. */
	private static GetGoldActivity openStore() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Called directly with a null view, as the handler behind the dialog's get-gold button.
		main.onGetGold(null);
		// Building from the started intent carries over whatever extras main put in it.
		return Robolectric.buildActivity(GetGoldActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Taps a pack, then the price question's answer; returns the question. */
	private static Dialog buy(Activity store, String gold, int answer) {
		store.findViewById(R.id.ll_buy_gold).findViewWithTag(gold).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ArrayList<View> buttons = new ArrayList<View>();
		// Searches the whole decor view for the button whose label is the answer string.
		dialog.getWindow().getDecorView().findViewsWithText(buttons, store.getString(answer), View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		return dialog;
	}

	private static String navGold(Activity store) {
		return ((TextView) store.findViewById(R.id.tv_base_gold)).getText().toString();
	}

	@Test
	public void theStoreListsFivePacksAndAnUnpaidOrderLeavesTheGold() {
		GetGoldActivity store = openStore();
		for (String gold : new String[] { "20", "50", "120", "350", "1000" }) {
			assertTrue(store.findViewById(R.id.ll_buy_gold).findViewWithTag(gold).isShown());
		}
		// Declining closes the question without buying.
		Dialog question = buy(store, "50", R.string.dialog_prompt_no);
		assertEquals("确定花费1.0元购买50金币吗？",
				((TextView) question.findViewById(R.id.tv_prompt_content)).getText().toString());
		assertFalse(question.isShowing());
		buy(store, "50", R.string.dialog_prompt_yes);
		// No order was marked paid, so the purchase fails with a toast and the nav bar gold stays
		// at 0.
		assertEquals(store.getString(R.string.buy_gold_failed), ShadowToast.getTextOfLatestToast());
		assertEquals("0", navGold(store));
	}

	@Test
	public void aPaidOrderAddsThePacksGoldAndPostsItsLog() throws Exception {
		GameServer server = startGameServer(GameServer.PARAMS);
		try {
			GetGoldActivity store = openStore();
			// Must come before the tap, since it applies to the next order placed.
			Purchase.payNextOrder();
			buy(store, "120", R.string.dialog_prompt_yes);
			assertEquals("120", navGold(store));
			assertEquals("购买成功，获得120金币", ShadowToast.getTextOfLatestToast());
			// The log is posted asynchronously, so await polls until the server holds one.
			assertTrue(await(() -> !server.getLogs().isEmpty()));
			Map<String, String> log = server.getLogs().get(0);
			assertEquals("YOUR_PAYCODE_03", log.get("paycode"));
			assertEquals("2.0", log.get("money"));
			// The log carries the pack's paycode, its price and a non-empty order id.
			assertFalse(log.get("orderId").isEmpty());
		} finally {
			server.stop();
		}
	}
}
