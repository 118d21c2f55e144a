/*
 * Static helpers. A shared SoundPool holds three preloaded effects behind one on/off flag,
 * alongside stream reading and a pixel-to-sp conversion. initSoundPool must run before any effect
 * plays while the flag is on, since playSfx then uses sSoundPool.
 */
package cn.seltaren.ttczq1.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import cn.seltaren.ttczq1.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {
	private static SoundPool sSoundPool;
	private static int sClickSfx, sButtonSfx, sClearanceSfx;
	/**
	 * Off until setPlaySfx(true) is called.
	 */
	private static boolean sPlaySfx = false;

	/** 加载点击、按钮和过关音效 */
	public static void initSoundPool(Context context) {
		// At most three streams play at once.
		sSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		sClickSfx = sSoundPool.load(context, R.raw.sfx_click, 1);
		sButtonSfx = sSoundPool.load(context, R.raw.sfx_button, 1);
		sClearanceSfx = sSoundPool.load(context, R.raw.sfx_clearance, 1);
	}

	/** 音效开关 */
	public static void setPlaySfx(boolean play) {
		sPlaySfx = play;
	}

	public static void playClickSfx() {
		playSfx(sClickSfx);
	}

	public static void playButtonSfx() {
		playSfx(sButtonSfx);
	}

	public static void playClearanceSfx() {
		playSfx(sClearanceSfx);
	}

	private static void playSfx(int soundId) {
		if (sPlaySfx) {
			// Full volume on both sides, priority 1, no looping, normal speed.
			sSoundPool.play(soundId, 1f, 1f, 1, 0, 1f);
		}
	}

	public static byte[] InputStreamToByte(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// Copies in 1 KB chunks until read returns -1, then closes the stream.
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		is.close();
		return out.toByteArray();
	}
	public static float px2sp(Context context, float px) {
		// 30 px at a scaledDensity of 2.0 gives 15 sp.
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}
}
