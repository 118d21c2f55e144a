/*
 * Plays one music track on a loop for as long as the service exists.
 */
package cn.seltaren.ttczq1.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import cn.seltaren.ttczq1.R;

/**
 * 背景音乐服务：启动后循环播放 bgm_main，销毁时停止并释放播放器
 */
public class BackgroundMusicService extends Service {
	private MediaPlayer mPlayer;

	@Override
	public void onCreate() {
		super.onCreate();
		mPlayer = MediaPlayer.create(this, R.raw.bgm_main);
		mPlayer.setLooping(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Repeated start commands leave a playing track alone instead of restarting it.
		if (!mPlayer.isPlaying()) {
			mPlayer.start();
		}
		// START_NOT_STICKY: if the process is killed, the system does not recreate the service to
		// resume the music.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		mPlayer.stop();
		mPlayer.release();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
