/*
 * Turns a reminder broadcast into a notification that opens MainActivity. The REFEREES action also
 * sets pref_referees to false before notifying, and every other action gets the leave-reminder
 * text.
 */
package cn.seltaren.ttczq1.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import cn.seltaren.ttczq1.MainActivity;
import cn.seltaren.ttczq1.R;

/** GameApplication 的一天提醒：LEAVE 叫回玩家；REFEREES 黑哨处罚期满，放出小黑屋。点通知回到主界面 */
public class ReminderReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		int textId = R.string.notify_leave_24hour;
		if ("cn.seltaren.ttczq1.reminder.REFEREES".equals(intent.getAction())) {
			// commit writes synchronously, so the flag is already cleared when the notification
			// appears.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_referees", false).commit();
			textId = R.string.notify_referees_leave;
		}
		PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
		// The notification removes itself when tapped, because auto-cancel is set.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(textId))
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		// 两种提醒各占一条通知
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(textId, notification);
	}
}
