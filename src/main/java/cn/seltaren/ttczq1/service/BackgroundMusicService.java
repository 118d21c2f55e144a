package cn.seltaren.ttczq1.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BackgroundMusicService extends Service {
	@Override
	public IBinder onBind(Intent intent) { return null; }
}
