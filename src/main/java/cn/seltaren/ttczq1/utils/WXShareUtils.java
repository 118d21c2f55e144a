package cn.seltaren.ttczq1.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

public class WXShareUtils {
	public static void shareWeixin(Activity activity, int shareType, int id, String title, String description,
			int type, Bitmap bitmap, Handler handler, boolean recycle) {}
}
