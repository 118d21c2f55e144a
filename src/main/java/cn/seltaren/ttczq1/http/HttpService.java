package cn.seltaren.ttczq1.http;

import android.content.Context;

public class HttpService {
	public static void getAppparam(Context context, String packageName, String type, String versionName, String channelId) {}
	public static void postlog(String platform, String orderId, String tradeId, String paycode, String count,
			String price, String packageName, String versionName, String money, String status) {}
}
