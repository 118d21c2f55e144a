/*
 * Gold store screen built on the shared header. Tapping a pack maps its view tag to a pay code and
 * a price and shows a confirmation dialog; confirming places an order through the purchase SDK,
 * with this activity as the listener. On success, onBillingFinish logs the order to a server
 * through HttpService, adds the pack's gold to the encrypted pref_gold balance and refreshes the
 * header. mIncreaseGold, mMoney and LEASE_PAYCODE carry the chosen pack from onBuyGold to the
 * order and billing callbacks, so the last pack tapped is the one ordered and credited. Resume and
 * pause also switch background music by pref_bgm and report to the analytics agent.
 */
package cn.seltaren.ttczq1;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.seltaren.ttczq1.app.GameApplication;
import cn.seltaren.ttczq1.dialog.PromptDialog;
import cn.seltaren.ttczq1.http.HttpService;
import cn.seltaren.ttczq1.utils.EncryptDecrypt;
import cn.seltaren.ttczq1.utils.Utils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class GetGoldActivity extends BaseActivity implements OnPurchaseListener {
	private static final Map<String, String> sResultStatus = new HashMap<String, String>();

	private String[] errorCode, errorInfo;
	private Toast mToast;
	private boolean isBuyGold=true;
	private SharedPreferences mPref;
	private int mIncreaseGold;
	private Purchase purchase;
	private RelativeLayout mTitleLl;
	private LinearLayout mBuyGoldLl, mFreeGetGoldLl;
	private ImageView mBuyGoldIv, mFreeGetGoldIv;
	private PromptDialog mPromptDialog;
	private static final String TAG = "GetGoldActivity";
	private GameApplication mApp;
	private double mMoney;
	private final String PublisherID = "YOUR_PUBLISHER_ID";
	private String LEASE_PAYCODE = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before initView so the base header, including rl_base_gold, is already in the
		// hierarchy when views are looked up.
		setContentView(R.layout.activity_getgold);
		// Failures are only printed; if getInstance throws, purchase stays null and the order call
		// in onSelectYes fails inside its own try.
		try {
			purchase = Purchase.getInstance();
			purchase.setAppInfo("YOUR_APP_ID", "YOUR_APP_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		initView();

		mApp = (GameApplication) getApplication();
		Log.d(TAG, "mApp.isShowBuySilver()=" + mApp.isShowBuySilver()
				+ ",mApp.isShowFreeGetSilver()=" + mApp.isShowFreeGetSilver());
		// Only the paid panel is shown; the title and the free panel stay hidden whatever the
		// logged flags say.
		mBuyGoldLl.setVisibility(View.VISIBLE);
		mTitleLl.setVisibility(View.GONE);
		mFreeGetGoldLl.setVisibility(View.GONE);
		mPromptDialog = new PromptDialog(this);
		mPromptDialog.showTip();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPref.getBoolean("pref_bgm", false)) {
			// setPackage limits the service intent to this app; on each resume music starts or
			// stops by pref_bgm, which defaults to off.
			startService(new Intent(
					"cn.seltaren.ttczq1.service.BackgroundMusicService").setPackage(getPackageName()));
		} else {
			stopService(new Intent(
					"cn.seltaren.ttczq1.service.BackgroundMusicService").setPackage(getPackageName()));
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/*
	 * 初始化的状态码
	 */
	@SuppressLint("ShowToast")
	public void initView() {
		// Builds the code-to-message map from two parallel arrays, so error_info must be at least
		// as long as error_code. The map is static, so each new instance puts the same keys again
		// and overwrites them.
		errorCode = getResources().getStringArray(R.array.error_code);
		errorInfo = getResources().getStringArray(R.array.error_info);
		int len = errorCode.length;
		for (int i = 0; i < len; i++) {
			sResultStatus.put(errorCode[i], errorInfo[i]);
		}
		// A single reusable toast; later messages replace its text instead of stacking new toasts.
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_base_gold);
		rl.setBackgroundResource(R.drawable.store_bg_btn_gold_normal);

		mBuyGoldIv = (ImageView) findViewById(R.id.iv_buy_gold);
		mFreeGetGoldIv = (ImageView) findViewById(R.id.iv_freeget_gold);
		mBuyGoldLl = (LinearLayout) findViewById(R.id.ll_buy_gold);
		mFreeGetGoldLl = (LinearLayout) findViewById(R.id.ll_free_get_gold);
		mTitleLl = (RelativeLayout) findViewById(R.id.ll_title);
		mBuyGoldIv.bringToFront();
	}

	@Override
	public void onGetGold(View view) {
	}

	public void onBuyGold(View view) {
		Utils.playClickSfx();
		// The tag holds the gold amount; e.g. "120" selects the third pay code and 2.00, and the
		// prompt reads part one, 2.0, part two, 120, part three. A tag outside the five cases
		// keeps the pay code and price from the previous tap, or the initial empty code and 0.0.
		mIncreaseGold = Integer.parseInt(view.getTag().toString());
		switch (mIncreaseGold) {
		case 20:
			LEASE_PAYCODE = "YOUR_PAYCODE_01";
			mMoney = 0.50;
			break;
		case 50:
			LEASE_PAYCODE = "YOUR_PAYCODE_02";
			mMoney = 1.00;
			break;

		case 120:
			LEASE_PAYCODE = "YOUR_PAYCODE_03";
			mMoney = 2.00;
			break;

		case 350:
			LEASE_PAYCODE = "YOUR_PAYCODE_04";
			mMoney = 5.00;
			break;

		case 1000:
			LEASE_PAYCODE = "YOUR_PAYCODE_05";
			mMoney = 10.00;
			break;
		}
		mPromptDialog.showPromptDialog(new StringBuilder()
				.append(getResources().getString(
						R.string.dialog_getgold_buy_gold_one)).append(mMoney)
				.append(getResources().getString(
						R.string.dialog_getgold_buy_gold_two))
				.append(mIncreaseGold)
				.append(getResources().getString(
						R.string.dialog_getgold_buy_gold_three)).toString());

	}

	public void onSelectNo(View view) {
		Utils.playClickSfx();
		mPromptDialog.dismissPromptDialog();
	}

	public void onSelectYes(View view) {
		Utils.playClickSfx();
		mPromptDialog.dismissPromptDialog();
		try {
			// The outcome is reported to onBillingFinish through the listener argument, and that
			// method reads the mIncreaseGold and mMoney set by the last onBuyGold.
			purchase.order(this, LEASE_PAYCODE, this);
			Log.d("LEASE_PAYCODE", "LEASE_PAYCODE=" + LEASE_PAYCODE
					+ ",tag=" + mIncreaseGold);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This callback and the other empty ones below are required by OnPurchaseListener and do
	 * nothing.
	 */
	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}


	/*
	 * 订购完成后的状态码
	 * 
	 * @see mm.purchasesdk.OnPurchaseListener#onBillingFinish(int,
	 * java.util.HashMap)
	 */
	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		// Used only for the debug log at the end; the user sees toasts instead.
		String result = "订购结果：订购成功";
		switch (code) {
		// Codes 102 and 104 count as success; any other code shows the failure toast and leaves
		// gold unchanged.
		case 102:
		case 104:
			// With a null result map, nothing is logged or credited, even on success.
			if (arg1 != null) {
				String leftday = (String) arg1.get("LeftDay");
				if (leftday != null && leftday.trim().length() != 0) {
					result += "," + "剩余时间 ： " + leftday;
				}
				String orderID = (String) arg1.get("OrderId");
				if (orderID != null && orderID.trim().length() != 0) {
					result += "," + "OrderID ： " + orderID;
				}
				String paycode = (String) arg1.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result += "," + "Paycode:" + paycode;
				}
				String tradeID = (String) arg1.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0) {
					result += "," + "tradeID:" + tradeID;
				}
				String ordertype = (String) arg1
						.get("OrderType");
				if (ordertype != null && ordertype.trim().length() != 0) {
					result += "," + "ORDERTYPE:" + ordertype;
				}
				// Kept in its own try so that a failed server log does not stop the gold credit
				// below.
				try {
					PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
					String packageNames=info.packageName;
					String versionname=info.versionName;
					HttpService.postlog("mm", orderID, tradeID, paycode, "1",
							mMoney + "", packageNames, versionname, mMoney + "",
							"1");
					Log.d(TAG,"orderID="+orderID+",tradeID="+tradeID+",mMoney"+mMoney+",packageNames="+packageNames+",versionname="+versionname);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// Decodes the stored balance and adds the pack, e.g. 30 + 120 stores 150,
					// re-encrypted.
					int totalMoney = EncryptDecrypt.decryptFromString(mPref
							.getString("pref_gold", null));
					totalMoney += mIncreaseGold;
					mPref.edit()
							.putString("pref_gold",
									EncryptDecrypt.encryptToString(totalMoney))
							.commit();
					mToast.setText(new StringBuilder().append(
							getString(R.string.buy_gold_succeed)).append(
							mIncreaseGold).append(getString(R.string.gold))
							.toString());
					mToast.show();
					updateGoldView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			// getReason turns the code into text for the log only.
			result = "订购失败：" + Purchase.getReason(code);
			mToast.setText(R.string.buy_gold_failed);
			mToast.show();
		}
		
		Log.d(TAG, "result="+result);
	}

	@Override
	public void onInitFinish(int code) {
	}

	@Override
	public void onQueryFinish(int code, HashMap arg1) {
	}

	@Override
	public void onUnsubscribeFinish(int code) {
	}
}
