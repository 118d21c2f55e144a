/*
 * Stand-in for Umeng's update SDK (com.umeng.update), which no registry serves.
 * It contacts no server: the update check always finds nothing to update.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	private static boolean sUpdateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sUpdateOnlyWifi = onlyWifi;
	}

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "update check (wifi only: " + sUpdateOnlyWifi + "): no update");
	}
}
