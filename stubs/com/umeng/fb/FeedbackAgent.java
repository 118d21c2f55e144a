/*
 * Small working replacement for Umeng's feedback SDK (com.umeng.fb), which no registry serves.
 * There is no feedback server here: startFeedbackActivity opens a dialog built in code, and each message
 * sent from it is kept, after the ones kept before, in this replacement's own SharedPreferences file.
 */
package com.umeng.fb;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class FeedbackAgent {
	private static final String PREFS_NAME = "umeng_feedback";
	private static final String KEY_COUNT = "count";
	private static final String KEY_MESSAGE = "message_";

	private Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public void startFeedbackActivity() {
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle("反馈");
		final EditText text = new EditText(mContext);
		text.setHint("请输入您的意见或建议");
		Button send = new Button(mContext);
		send.setText("发送");
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String message = text.getText().toString();
				if (message.trim().length() == 0) {
					Toast.makeText(mContext, "请先输入反馈内容", Toast.LENGTH_SHORT).show();
					return;
				}
				SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				int count = prefs.getInt(KEY_COUNT, 0);
				prefs.edit().putString(KEY_MESSAGE + count, message).putInt(KEY_COUNT, count + 1).commit();
				dialog.dismiss();
				Toast.makeText(mContext, "反馈已发送，谢谢！", Toast.LENGTH_SHORT).show();
			}
		});
		Button cancel = new Button(mContext);
		cancel.setText("取消");
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		LinearLayout buttons = new LinearLayout(mContext);
		buttons.addView(send);
		buttons.addView(cancel);
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(text);
		layout.addView(buttons);
		dialog.setContentView(layout);
		dialog.show();
	}
}
