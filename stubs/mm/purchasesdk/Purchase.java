package mm.purchasesdk;

import android.content.Context;

public class Purchase {
	private static Purchase sInstance;
	public static Purchase getInstance() { if (sInstance == null) sInstance = new Purchase(); return sInstance; }
	public void setAppInfo(String appId, String appKey) {}
	public void order(Context context, String paycode, OnPurchaseListener listener) {}
	public static String getReason(int code) { return ""; }
}
