/*
 * Shares an image through the WeChat open SDK and reports outcomes as message codes on the
 * caller's Handler. shareWeixin keeps that handler in sHandler, because success arrives later
 * through WXEntryActivity calling onShareSuccess. onShareSuccess therefore posts to the handler of
 * the most recent share in this process.
 */
package cn.seltaren.ttczq1.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享。结果以消息码告诉调用者的 handler：4 朋友圈版本过低，6 未安装微信；
 * 微信回调（WXEntryActivity）分享成功时，第一次发 5，之后发 8。
 */
public class WXShareUtils {
	public static final String APP_ID = "YOUR_APP_ID";
	private static final int THUMB_SIZE = 120;
	private static Handler sHandler;

	/**
	 * @param shareType 1 微信好友，2 朋友圈
	 * @param id 分享图片的资源 id，-1 表示用 bitmap
	 * @param type 内容，唯一用到的是 3 图文：标题、描述和图片
	 * @param recycle 发送后回收图片
	 */
	public static void shareWeixin(Activity activity, int shareType, int id, String title, String description,
			int type, Bitmap bitmap, Handler handler, boolean recycle) {
		// Stored before any check, so even an attempt that fails replaces the previous handler.
		sHandler = handler;
		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
		api.registerApp(APP_ID);
		if (!api.isWXAppInstalled()) {
			handler.sendEmptyMessage(6);
			return;
		}
		// Sharing to the timeline (shareType 2) requires a WeChat version that supports it; chat
		// sharing skips this check.
		if (shareType == 2 && api.getWXAppSupportAPI() < Build.TIMELINE_SUPPORTED_SDK_INT) {
			handler.sendEmptyMessage(4);
			return;
		}
		// With id -1 the caller's bitmap is used; otherwise the drawable resource is decoded.
		Bitmap pic = id == -1 ? bitmap : BitmapFactory.decodeResource(activity.getResources(), id);
		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(pic));
		msg.title = title;
		msg.description = description;
		// The 120 by 120 thumbnail is made before the optional recycle, since it is drawn from
		// pic.
		msg.setThumbImage(Bitmap.createScaledBitmap(pic, THUMB_SIZE, THUMB_SIZE, true));
		if (recycle) {
			pic.recycle();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as this request's transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = shareType == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/** 微信回调分享成功：第一次分享成功（记在 pref_first_share 里，重启后仍在）发 5，之后发 8 */
	public static void onShareSuccess(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// The default is true, so the first success ever sends 5; the flag is stored false before
		// the message is sent.
		boolean first = pref.getBoolean("pref_first_share", true);
		pref.edit().putBoolean("pref_first_share", false).commit();
		// If no share has started in this process, the handler is null and nothing is sent.
		if (sHandler != null) {
			sHandler.sendEmptyMessage(first ? 5 : 8);
		}
	}
}
