/*
 * Talks to the game server on background threads. getAppparam reads the server address from
 * manifest meta-data into sServer, fetches flags, and applies them to GameApplication on the main
 * thread. postlog posts an order record as a form. Both requests go through request and form, and
 * postlog uses whatever address getAppparam stored, so getAppparam has to run first.
 */
package cn.seltaren.ttczq1.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.seltaren.ttczq1.app.GameApplication;
import cn.seltaren.ttczq1.utils.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 与游戏服务器通信：启动时取应用参数，购买成功后上报订单日志。
 * 服务器地址是清单的 meta-data GAME_SERVER，getAppparam（MainActivity 启动时调用）读取并留给 postlog。
 * 请求都在新线程里执行，失败只记日志，游戏照常进行。
 */
public class HttpService {
	private static final String TAG = "HttpService";
	/**
	 * Ten seconds, applied to both connecting and reading.
	 */
	private static final int TIMEOUT = 10000;
	/**
	 * postlog reads this when it is called, not when its thread runs.
	 */
	private static String sServer;

	public static void getAppparam(Context context, final String packageName, final String type,
			final String versionName, final String channelId) {
		final GameApplication app = (GameApplication) context.getApplicationContext();
		try {
			// GET_META_DATA makes getApplicationInfo fill metaData; if the package is not found,
			// sServer keeps its old value and the error is only logged.
			sServer = app.getPackageManager().getApplicationInfo(app.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("GAME_SERVER");
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getAppparam", e);
		}
		final String server = sServer;
		// Bound to the main looper, so the flag setters run on the UI thread and not on the
		// request thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					final JSONObject param = new JSONObject(request(server + "appparam?" + form("packageName",
							packageName, "type", type, "versionName", versionName, "channelId", channelId), null));
					handler.post(new Runnable() {
						@Override
						public void run() {
							// optBoolean falls back to the current value, so a flag missing from
							// the reply keeps its setting.
							app.setShowBuySilver(param.optBoolean("showBuySilver", app.isShowBuySilver()));
							app.setShowFreeGetSilver(param.optBoolean("showFreeGetSilver", app.isShowFreeGetSilver()));
							app.setMaskedHeroes(param.optBoolean("maskedHeroes", app.isMaskedHeroes()));
						}
					});
				} catch (Exception e) {
					// Any failure, whether network, HTTP status or JSON parsing, is logged and
					// leaves the flags unchanged.
					Log.e(TAG, "getAppparam failed", e);
				}
			}
		}.start();
	}

	public static void postlog(final String platform, final String orderId, final String tradeId,
			final String paycode, final String count, final String price, final String packageName,
			final String versionName, final String money, final String status) {
		final String server = sServer;
		new Thread() {
			@Override
			public void run() {
				try {
					request(server + "postlog", form("platform", platform, "orderId", orderId, "tradeId", tradeId,
							"paycode", paycode, "count", count, "price", price, "packageName", packageName,
							"versionName", versionName, "money", money, "status", status));
				} catch (Exception e) {
					Log.e(TAG, "postlog failed", e);
				}
			}
		}.start();
	}

	/** GET when post is null, else POST of the form; returns the answer's body. */
	private static String request(String url, String post) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Enabling output and writing a body makes HttpURLConnection send a POST; with no body
			// it sends a GET.
			if (post != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.getOutputStream().write(post.getBytes("UTF-8"));
			}
			// Any status other than 200 becomes an IOException, which both callers catch and log.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
			}
			return new String(Utils.InputStreamToByte(conn.getInputStream()), "UTF-8");
		} finally {
			// disconnect runs on every path, including after a thrown error.
			conn.disconnect();
		}
	}

	private static String form(String... pairs) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Arguments alternate name and value: form("a", "x y", "b", "1") gives a=x+y&b=1.
		for (int i = 0; i < pairs.length; i += 2) {
			// Only values are URL-encoded; names go in as given, and a null value is sent as the
			// text null.
			sb.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
					.append(URLEncoder.encode(String.valueOf(pairs[i + 1]), "UTF-8"));
		}
		return sb.toString();
	}
}
