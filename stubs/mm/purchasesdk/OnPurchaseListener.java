package mm.purchasesdk;

import java.util.HashMap;

/** Billing stand-in for China Mobile's MM billing SDK: the callbacks that an order's caller implements. */
public interface OnPurchaseListener {
	void onAfterApply();
	void onAfterDownload();
	void onBeforeApply();
	void onBeforeDownload();
	void onBillingFinish(int code, HashMap result);
	void onInitFinish(int code);
	void onQueryFinish(int code, HashMap result);
	void onUnsubscribeFinish(int code);
}
