package cn.seltaren.ttczq1.utils;

import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {
	public static void initSoundPool(Context context) {}
	public static void setPlaySfx(boolean play) {}
	public static void playClickSfx() {}
	public static void playButtonSfx() {}
	public static void playClearanceSfx() {}
	public static byte[] InputStreamToByte(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		is.close();
		return out.toByteArray();
	}
	public static float px2sp(Context context, float px) { return px / context.getResources().getDisplayMetrics().scaledDensity; }
}
