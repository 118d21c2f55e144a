/*
 * Stand-in for Umeng's feedback SDK (com.umeng.fb), which no registry serves.
 * There is no feedback server here: opening feedback only says so in a Toast.
 */
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class FeedbackAgent {
	private Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public void startFeedbackActivity() {
		Toast.makeText(mContext, "此版本暂不支持意见反馈", Toast.LENGTH_SHORT).show();
	}
}
