package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

/**
 * Billing stand-in for China Mobile's MM billing SDK (mm.purchasesdk), which no registry serves.
 * It takes no money: every order is answered unpaid through onBillingFinish with ORDER_UNPAID.
 * Only a test's own call to payNextOrder makes the next order paid (ORDER_OK with the order's values).
 */
public class Purchase {
	public static final int ORDER_OK = 102;
	public static final int ORDER_UNPAID = 401;

	private static Purchase sInstance;
	private static boolean sPayNext;

	public static Purchase getInstance() {
		if (sInstance == null) {
			sInstance = new Purchase();
		}
		return sInstance;
	}

	public void setAppInfo(String appId, String appKey) {}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		if (!sPayNext) {
			listener.onBillingFinish(ORDER_UNPAID, null);
			return;
		}
		sPayNext = false;
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("OrderId", UUID.randomUUID().toString());
		result.put("TradeID", Long.toString(System.currentTimeMillis()));
		result.put("Paycode", paycode);
		result.put("OrderType", "0");
		listener.onBillingFinish(ORDER_OK, result);
	}

	public static String getReason(int code) {
		switch (code) {
		case ORDER_OK:
			return "订购成功";
		case ORDER_UNPAID:
			return "订购未完成";
		default:
			return "未知错误 " + code;
		}
	}

	/** For tests only: the next order is paid. */
	public static void payNextOrder() {
		sPayNext = true;
	}
}
