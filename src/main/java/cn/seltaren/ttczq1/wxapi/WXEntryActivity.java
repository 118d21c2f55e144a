/*
 * Receives WeChat SDK callbacks. handleIntent routes each delivered intent to onReq or onResp, and
 * both finish the activity right away. Only a response with ERR_OK reaches
 * WXShareUtils.onShareSuccess.
 */
package cn.seltaren.ttczq1.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.seltaren.ttczq1.utils.WXShareUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** 微信分享的回调：分享成功时告诉分享者，然后结束 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI mApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApi = WXAPIFactory.createWXAPI(this, WXShareUtils.APP_ID, true);
		mApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the callback just delivered.
		setIntent(intent);
		mApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are not handled; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			WXShareUtils.onShareSuccess(this);
		}
		finish();
	}
}
