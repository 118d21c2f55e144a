/*
 * Detects home and recent-apps presses by listening for the system broadcast that closes system
 * dialogs and reading its reason extra. startWatch and stopWatch register and unregister one
 * receiver on the stored context, so calls to them must come in pairs.
 */
package cn.seltaren.ttczq1.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听home键和最近使用程序键：系统为它们关闭对话框时，广播带有原因
 */
public class HomeWatcher {
	private static final String REASON = "reason";
	private static final String REASON_HOME_KEY = "homekey";
	private static final String REASON_RECENT_APPS = "recentapps";

	public interface OnHomePressedListener {
		void onHomePressed();
		void onHomeLongPressed();
	}

	private Context mContext;
	private OnHomePressedListener mListener;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra(REASON);
			// Broadcasts are dropped while no listener is set.
			if (mListener == null) {
				return;
			}
			if (REASON_HOME_KEY.equals(reason)) {
				mListener.onHomePressed();
			} else if (REASON_RECENT_APPS.equals(reason)) {
				// A recent-apps press is reported as a long press of home.
				mListener.onHomeLongPressed();
			}
		}
	};

	public HomeWatcher(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public void stopWatch() {
		mContext.unregisterReceiver(mReceiver);
	}
}
