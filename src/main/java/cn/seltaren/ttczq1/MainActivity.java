/*
 * Runs the game's home screen: layout click handlers open dialogs, toggle music and click sounds
 * saved in default shared preferences, and gate entry to MapActivity on the "pref_referees" flag.
 * Gold is stored as an encrypted string under "pref_gold" and read, reduced and written back
 * through getGold and consumeGold. A share started by shareWX reports back through MainHandler,
 * which sets mShared or mFirstShare, and onRestart acts on those flags when the user returns.
 * Music stops on home presses, on screen-off broadcasts and in onDestroy, which also undoes the
 * receiver and watcher set up in initData.
 */
package cn.seltaren.ttczq1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.seltaren.ttczq1.app.GameApplication;
import cn.seltaren.ttczq1.dialog.AboutDialog;
import cn.seltaren.ttczq1.dialog.ConfirmDialog;
import cn.seltaren.ttczq1.dialog.ExplainDialog;
import cn.seltaren.ttczq1.dialog.GetGoldDialog;
import cn.seltaren.ttczq1.dialog.HelpDialog;
import cn.seltaren.ttczq1.dialog.RefereesDialog;
import cn.seltaren.ttczq1.http.HttpService;
import cn.seltaren.ttczq1.utils.EncryptDecrypt;
import cn.seltaren.ttczq1.utils.Utils;
import cn.seltaren.ttczq1.utils.WXShareUtils;
import cn.seltaren.ttczq1.widget.HomeWatcher;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.lang.ref.SoftReference;

public class MainActivity extends Activity{
	
	/**
	 * onClearReferees charges this amount; checkGold compares the decrypted balance against it, so
	 * a balance of 49 opens the get-gold dialog while 50 passes and leaves 0.
	 */
	private static final int CLEAR_REFEREES_GOLD = 50;//天天猜足球解救裁判需要的猫币数目
	private static final String TAG = "MainActivity";
	private ExplainDialog mExplainDialog;
	private ConfirmDialog mConfirmDialog;
	private SharedPreferences mPref;
	/**
	 * onStartGame sets this when it shows the referees dialog, so the next onConfirm also opens
	 * MapActivity and resets it.
	 */
	private boolean mReferees = false;//是否已经被抓进去了
	private HomeWatcher mHomeWatcher;//监听home键
	private GameApplication mApp;
	private GetGoldDialog mGetGoldDialog;
	private HelpDialog mHelpDialog;
	/**
	 * Only MainHandler sets this, after a share is reported; onRestart reads it and resets it.
	 */
	private boolean mShared = false;//是否分享过微信
	private RefereesDialog mRefereesDialog;
	/**
	 * Set together with mShared for message 5; onRestart resets it.
	 */
	private boolean mFirstShare = false;//是否是第一次分享
	private ImageView mBgmIv;
	private ImageView mClickSoundIv;
	private AboutDialog mAboutDialog;
	/**
	 * Built when the field is initialised, so shareWX can pass it to the share helper before any
	 * message arrives.
	 */
	private MainHandler mHandler = new MainHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		setContentView(R.layout.activity_main);

		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Turns music off at every launch, so initData below shows the disabled music icon and
		// does not start the service until the user switches music on.
		mPref.edit().putBoolean("pref_bgm", false).commit();	
		
		mApp = (GameApplication) getApplication();
		
		// initView must run first: initData sets images on mBgmIv and mClickSoundIv, which stay
		// null until initView finds them.
		initView();		
		initData();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			String packageName = info.packageName;
			String versionName = info.versionName;
			ApplicationInfo ai = getPackageManager().
					getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);		
			// The channel id comes from manifest meta-data and is sent with the package name, the
			// version name and "0" to the app-parameter request.
			String channelId = ai.metaData.getString("UMENG_CHANNEL");	
			HttpService.getAppparam(this, packageName, "0", versionName, channelId);
			Log.d(TAG, packageName+"||"+versionName+"||"+channelId);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs when the activity comes back after being stopped, such as after leaving for a
		// share. A reported share frees the user from the referees without charging gold.
		if (mShared) {
			if (mFirstShare) {
				clearReferees();
				mFirstShare = false;
			} else {
				clearReferees();
			}
			mShared = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applies the stored music choice again on each return, because home presses and
		// screen-off stop the service without changing the preference.
		if (mPref.getBoolean("pref_bgm", false)) {
			startService(new Intent("cn.seltaren.ttczq1.service.BackgroundMusicService").setPackage(getPackageName()));
		} else {
			stopService(new Intent("cn.seltaren.ttczq1.service.BackgroundMusicService").setPackage(getPackageName()));
		}
		MobclickAgent.onResume(this);
		// The flag is cleared before the prompt opens, so the prompt shows once each time the flag
		// is set.
		if (mApp.isMaskedHeroes()) {
			mApp.setMaskedHeroes(false);
			mConfirmDialog.showPromptDialog(R.string.dialog_masked_heroes);
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Teardown mirrors initData: it stops the music service and the home watcher, always arms
		// the leave alarm, and arms the referees alarm only while the user is still held.
		// clearReferees cancels that same alarm.
		super.onDestroy();
		stopService(new Intent("cn.seltaren.ttczq1.service.BackgroundMusicService").setPackage(getPackageName()));
		mHomeWatcher.stopWatch();

		mApp.setLeaveAlarm();
		if (mPref.getBoolean("pref_referees", false)) {
			mApp.setRefereesAlarm();
		}
		//取消监听关闭屏幕广播
		unregisterReceiver(mScreenOffReceiver);
	}
	
	private void initView() {
		mBgmIv = (ImageView) findViewById(R.id.iv_main_bgm);
		mClickSoundIv = (ImageView) findViewById(R.id.iv_main_clicksound);
		
		mConfirmDialog = new ConfirmDialog(this);
		mGetGoldDialog = new GetGoldDialog(this);
		mHelpDialog = new HelpDialog(this);
		
		mRefereesDialog = new RefereesDialog(this);
	}
	
	private void initData() {
		// 监听home键，长按home键和最近使用程序键，用于暂停背景音乐
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

			public void onHomePressed() {
				stopService(new Intent("cn.seltaren.ttczq1.service.BackgroundMusicService").setPackage(getPackageName()));
			}

			public void onHomeLongPressed() {
				stopService(new Intent("cn.seltaren.ttczq1.service.BackgroundMusicService").setPackage(getPackageName()));
			}
		});
		// Paired with stopWatch in onDestroy.
		mHomeWatcher.startWatch();
		
		//背景音乐初始化
		boolean isPlaying = mPref.getBoolean("pref_bgm", false);
		if (isPlaying) {
			mBgmIv.setImageResource(R.drawable.home_bgm);
			startService(new Intent("cn.seltaren.ttczq1.service.BackgroundMusicService").setPackage(getPackageName()));
		} else {
			mBgmIv.setImageResource(R.drawable.home_btn_music_disable);	
		}
		
		//点击音效初始化
		boolean haveSound = mPref.getBoolean("pref_clicksound", false);
		if (haveSound) {
			mClickSoundIv.setImageResource(R.drawable.home_clicksound);
			Utils.setPlaySfx(true);
		} else {
			mClickSoundIv.setImageResource(R.drawable.home_btn_sound_disable);
			Utils.setPlaySfx(false);
		}
		
		//监听关闭屏幕的广播
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // Unregistered in onDestroy. The two calls must stay paired, because unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        registerReceiver(mScreenOffReceiver, intentFilter);
	}

	/** 检查猫币是否足够，不足时弹出获取猫币对话框 */
	private boolean checkGold(int gold) {
		boolean result = true;
		int myGold = getGold();
		if (myGold >= gold) {
			result = true;
		} else {
			mGetGoldDialog.showGetGoldDialog(R.string.getgold);
			result = false;
		}
		return result;
	}
	
	private int getGold() {
		// The balance is stored as encrypted text. A missing key passes null to the decoder, and
		// the decoder decides what that returns.
		return EncryptDecrypt.decryptFromString(mPref.getString("pref_gold", null));
	}
	
	private void consumeGold(int goldCount) {
		int curGold = getGold();
		// Reads, changes and writes back the encrypted balance: with 80 stored and 50 charged, 30
		// is encrypted and committed. Callers run checkGold first.
		mPref.edit().putString("pref_gold", EncryptDecrypt.encryptToString(curGold-goldCount)).commit();
	}
	
	/**
	 * Frees the user after a share: it closes the referees dialog, clears the flag, cancels the
	 * pending referees alarm and shows a prompt. It does not open MapActivity itself; onConfirm
	 * does that when mReferees is set.
	 */
	private void clearReferees() {
		mRefereesDialog.dismissRobberDialog();
		mPref.edit().putBoolean("pref_referees", false).commit();
		mApp.cancelRefereesAlarm();
		mConfirmDialog.showPromptDialog(R.string.promptshow_referees_show);
	}
	
	public void onStartGame(View v) {
		Utils.playClickSfx();
		// While the user is held, the game stays behind the referees dialog; otherwise it goes
		// straight to the map.
		if (mPref.getBoolean("pref_referees", false)) {
			mReferees = true;
			mRefereesDialog.showRobberDialog();
		} else {
			startActivity(new Intent(this, MapActivity.class));
		}
	}

	public void onGameDesc(View v) {
		Utils.playClickSfx();
		// A new dialog is made on every tap. onNextPrompt and onDismissExplain use the latest one,
		// so they rely on this method having run first.
		mExplainDialog = new ExplainDialog(this);
		mExplainDialog.showExplainDialog();
	}
	
	public void onSwitchBGM(View v) {
		Utils.playClickSfx();
		boolean isPlaying = mPref.getBoolean("pref_bgm", false);
		// If is playing , switch music off
		if (isPlaying) {
			stopService(new Intent("cn.seltaren.ttczq1.service.BackgroundMusicService").setPackage(getPackageName()));
			mBgmIv.setImageResource(R.drawable.home_btn_music_disable);
			mPref.edit().putBoolean("pref_bgm", false).commit();
		} else { // bgm is steady, switch it on
			startService(new Intent("cn.seltaren.ttczq1.service.BackgroundMusicService").setPackage(getPackageName()));		
			mBgmIv.setImageResource(R.drawable.home_bgm);
			mPref.edit().putBoolean("pref_bgm", true).commit();
		}
	}
	
	public void onSwitchClickSound(View v) {
		Utils.playClickSfx();
		boolean haveSound = mPref.getBoolean("pref_clicksound", false);
		// Utils.setPlaySfx keeps the runtime sound flag in step with the saved preference, which
		// playClickSfx presumably checks.
		if (haveSound) {
			mClickSoundIv.setImageResource(R.drawable.home_btn_sound_disable);
			mPref.edit().putBoolean("pref_clicksound", false).commit();
			Utils.setPlaySfx(false);
		} else {
			mClickSoundIv.setImageResource(R.drawable.home_clicksound);
			mPref.edit().putBoolean("pref_clicksound", true).commit();
			Utils.setPlaySfx(true);
		}
	}
	
	/** 意见反馈 */
	public void onFeedback(View v) {
		Utils.playClickSfx();
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();		
	}
	
	/** 关于 */
	public void onAbout(View v) {
		Utils.playClickSfx();
		// As with the explain dialog, onDetermine dismisses the instance made here and relies on
		// this method having run first.
		mAboutDialog = new AboutDialog(this);
		mAboutDialog.showAboutDialog();
	}
	
	public void onDetermine(View v) {
		Utils.playClickSfx();
		mAboutDialog.dismissAboutDialog();
	}
	
	public void onNextPrompt(View v) {
		Utils.playClickSfx();
		mExplainDialog.nextTip();
	}

	public void onDismissExplain(View v) {
		Utils.playClickSfx();
		mExplainDialog.dismissExplainDialog();
	}
	
	public void onConfirm(View v) {
		Utils.playClickSfx();
		mConfirmDialog.dismissPromptDialog();
		// Flow when the user was held: onStartGame sets mReferees, a share leads to clearReferees
		// and its prompt, and confirming that prompt here opens the map.
		if (mReferees) {
			mReferees = false;
			startActivity(new Intent(this, MapActivity.class));
		}
	}
	
	public void onAvoidRevive(View v) {
		Utils.playClickSfx();
		mRefereesDialog.dismissRobberDialog();
	}
	
	public void onRefereesHelp(View v) {
		Utils.playClickSfx();
		mHelpDialog.showHelpDialog(R.string.help_game);
	}
	
	public void onClearReferees(View v) {
		Utils.playClickSfx();
		// A paid release removes 50 gold, clears the flag and opens the map directly, without the
		// prompt step.
		if (checkGold(CLEAR_REFEREES_GOLD)) {
			consumeGold(CLEAR_REFEREES_GOLD);
			mPref.edit().putBoolean("pref_referees", false).commit();
			mRefereesDialog.dismissRobberDialog();
			startActivity(new Intent(this, MapActivity.class));
		} else {
			mGetGoldDialog.showGetGoldDialog(R.string.getgold);
		}
	}
	
	public void onShareWX(View view) {
		Utils.playClickSfx();
		shareWX(1);
	}
	
	public void onShareCircle(View view) {
		Utils.playClickSfx();
		shareWX(2);
	}
	
	public void onCancelShare(View view) {
		Utils.playClickSfx();
		mHelpDialog.dismissHelpDialog();
	}
	
	public void onGetGold(View v) {
		Utils.playClickSfx();
		Intent intent = new Intent(this, GetGoldActivity.class);
		startActivity(intent);
	}
	
	public void onCancelGetGold(View v) {
		Utils.playClickSfx();
		mGetGoldDialog.dismissGetGoldDialog();
	}
	
	/** 分享 */
	public void shareWX(int shareType) {		
		// Closes the help dialog first. The logo bitmap and mHandler go to the helper, whose
		// result comes back as a message to MainHandler.
		mHelpDialog.dismissHelpDialog();
		Bitmap bitmap = BitmapFactory.decodeResource(MainActivity.this.getResources(), R.drawable.logo);
		WXShareUtils.shareWeixin(MainActivity.this, shareType, -1,
				"天天猜足球太好玩了！", "我在玩《天天猜足球》时遇到黑哨快来帮我吧", 3,
				bitmap, mHandler, true);
	}
	
	/** 监听关闭屏幕的广播，结束背景音乐的服务 */
	private final BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();

            // Checks the action even though the filter only matches screen-off.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {  
            	stopService(new Intent("cn.seltaren.ttczq1.service.BackgroundMusicService").setPackage(getPackageName()));
            }
        }
    };
    
    private static class MainHandler extends Handler {
    	/**
    	 * A soft reference, so the handler does not keep the activity strongly reachable.
    	 */
    	private SoftReference<MainActivity> mRef;
    	
    	public MainHandler(MainActivity act) {
    		mRef = new SoftReference<MainActivity>(act);
    	}
    	
    	@Override
		public void handleMessage(Message msg) {
			MainActivity act = mRef.get();
			// Only codes 8 and 5 mark a share for onRestart. Codes 4 and 6 show a prompt, and any
			// other code is ignored.
			switch (msg.what) {
			case 8: // 分享成功
				act.mShared = true;
				break;
			case 4: // 朋友圈版本过低
				act.mConfirmDialog.showPromptDialog("您的朋友圈版本过低，请升级后再分享吧。");
				break;
			case 6: // 未安装微信
				act.mConfirmDialog.showPromptDialog("你的手机还未安装微信哦，还是安装后再来吧！");
				break;
			case 5: // 第一次分享成功
				act.mShared = true;
				act.mFirstShare = true;
				break;
			default:
				break;
			}
		}
    }
}
