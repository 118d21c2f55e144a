package cn.seltaren.ttczq1.widget;

import android.content.Context;

public class HomeWatcher {
	public interface OnHomePressedListener {
		void onHomePressed();
		void onHomeLongPressed();
	}
	public HomeWatcher(Context context) {}
	public void setOnHomePressedListener(OnHomePressedListener listener) {}
	public void startWatch() {}
	public void stopWatch() {}
}
