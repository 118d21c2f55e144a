/*
 * Shows the level map: a horizontally centred column of repeated path tiles inside a TileView,
 * with an end tile on top, one numbered marker per topic climbing from the bottom tile upward, and
 * a lawn background in a ScrollView behind it. onCreate has to work out the density-based sizes,
 * the tile count and the scaled marker points before it lays anything out, because the map height
 * and every marker position come from them. The finished-topic count read from shared preferences
 * decides how each marker is styled, where the animated football sits and which taps open
 * GameActivity. onRestart reads the count again and moves the football forward. Scrolling the map
 * also scrolls the background, but only half as far.
 */
package cn.seltaren.ttczq1;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.seltaren.ttczq1.app.GameApplication;
import cn.seltaren.ttczq1.dialog.ConfirmDialog;
import cn.seltaren.ttczq1.utils.Utils;
import cn.seltaren.ttczq1.widget.StrokeTextView;

import com.qozix.tileview.TileView;
import com.qozix.tileview.markers.MarkerEventListener;
import com.umeng.analytics.MobclickAgent;

public class MapActivity extends BaseActivity {
	private static final String TAG = "ttczq1-map";
	private int mMapHeight;
	private int mScreenWidth;
	/**
	 * Parallax divisor, set to 2 in initTileBgView: the background stack covers about half the map
	 * height and moves half as far as the map does.
	 */
	private int mMultiplier;
	private int mTileBgCount;
	private int mTileBgScrollOffset;// 地图背景初始偏离屏幕顶部的偏移量
	private int mTileWidth;
	private int mTileHeight;
	private int mTileCount;
	private int mTopicCount;
	/**
	 * Key of the current topic. Smaller keys are drawn as passed and larger keys as locked; it
	 * equals mTopicCount once every topic is done.
	 */
	private int mFinishedTopicCount;
	private ScrollView mMapBgSv;
	private SharedPreferences mPref;
	private float mMapTextSize;
	private static final int TILE_TOPIC_COUNT = 15;// 每个方块地图的题数
	/**
	 * Left x of every tile and the base of every marker x. It is negative when the tile is wider
	 * than the screen.
	 */
	private double mTileOffsetX;
	/**
	 * Marker points inside one tile, in tile pixels. All tiles share them; getMarkerPoint adds
	 * each tile's offset.
	 */
	private Point[] mTopicPoints = new Point[TILE_TOPIC_COUNT];
	/**
	 * Anchor for the half-speed background scroll; 0 means it has not been set yet.
	 */
	private int mPrevY;
	/**
	 * The football marker. updateMap moves and retags this view rather than creating a new one.
	 */
	private View mCurrentTopicView;
	private TileView mTileView;
	private ConfirmDialog mPromptDialog;
	private int mMapBgHeight;
	private int mMapBgWidth;
	private static final int REQUESTCODE_STARTGAME = 1;
	/**
	 * Height of the end strip at the top of the map; every tile and marker is pushed down by it.
	 */
	private int mMapEndHeight;
	// 足球高度
	private int mFootballOffsetY;
	// 未完成的话题样式属性
	private int mStrokeColor;
	private int mStartColor;
	private int mEndColor;
	private float mStrokeWidth;
	// 完成的话题样式属性
	private int mPassStrokeColor;
	private int mPassStartColor;
	private int mPassEndColor;
	private float mPassStrokeWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to 0, so on first launch topic 0 is current and every other topic is locked.
		mFinishedTopicCount = mPref.getInt("pref_finished_topic_count", 0);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mScreenWidth = outMetrics.widthPixels;

		// Order matters: initMapData needs mScreenWidth, initTileData needs mTileWidth, and
		// initTopicPoints needs both tile sizes.
		initMapData();
		initTileData();
		initTopicPoints();
		initAttrs();

		mPromptDialog = new ConfirmDialog(this);
		setContentView(R.layout.activity_map);

		mTileView = (TileView) findViewById(R.id.tileview_map);
		mTileView.setTransitionsEnabled(false);

		// Must be set before initTileBgView runs. Example: XHDPI with 40 topics gives 3 tiles, so
		// 3*1011+161 = 3194.
		mMapHeight = mTileHeight * mTileCount + mMapEndHeight;
		mTileView.setSize(mScreenWidth, mMapHeight);

		mTileView.addMarkerEventListener(new TopicSelectListener());
		mTileView.addTileViewEventListener(new ParallaxListener());

		// 地图bg初始化
		initTileBgView();

		// 添加等待翻开的开发中状态地图
		addToBeContinueTile();

		// 添加所有地图
		addAllTile();

		// 添加所有话题Marker
		addAllTopicMarker();
		// Runs after every marker exists, because it reads marker coordinates and anchors the
		// background scroll.
		moveToCurrentMarker();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// 当和当前已完成话题数不同时，更新地图
		updateNavView(false);
		// updateMap does nothing when the stored count is unchanged or equals mTopicCount.
		updateMap(mPref.getInt("pref_finished_topic_count", 0));

		// 移动到当前话题位置
		moveToCurrentMarker();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 根据设置音乐选项决定是否播放音乐
		if (mPref.getBoolean("pref_bgm", false)) {
			// The action plus setPackage makes this an explicit intent aimed at this app's own
			// service; the else branch stops the same one.
			startService(new Intent("cn.seltaren.ttczq1.service.BackgroundMusicService").setPackage(getPackageName()));
		} else {
			stopService(new Intent("cn.seltaren.ttczq1.service.BackgroundMusicService").setPackage(getPackageName()));
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the game closes the map. Any other result returns here, and
		// onRestart then refreshes the markers.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_STARTGAME:
				finish();
				break;
			}
		}
	}

	/**
	 * Every topic marker carries its Integer key as its tag, so the tapped view's tag names the
	 * topic.
	 */
	private class TopicSelectListener implements MarkerEventListener {
		@Override
		public void onMarkerTap(View view, int x, int y) {
			Log.d(TAG, "select topic = " + view.getTag());
			Utils.playClickSfx();
			// 点击已开放的关卡进入游戏界面
			int topicKey = Integer.parseInt(view.getTag().toString());
			// 未完成当前话题，则显示消息
			if (topicKey > mFinishedTopicCount) {
				// Keys above the current one are locked. The current topic and any passed topic
				// open the game.
				mPromptDialog.showPromptDialog(R.string.promptshow_topic_limit);
			} else {
				Intent gameIntent = new Intent(MapActivity.this, GameActivity.class);
				gameIntent.putExtra("intent_topic_key", topicKey);
				startActivityForResult(gameIntent, REQUESTCODE_STARTGAME);
			}

		}
	}

	/**
	 * Tile and football sizes are fixed per density bucket; the background always spans the screen
	 * width.
	 */
	private void initMapData() {
		// 根据屏幕密度设置方块地图及背景的尺寸
		DisplayMetrics dm = getResources().getDisplayMetrics();
		switch (dm.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH: // HDPI
			mTileWidth = 453;
			mTileHeight = 673;
			mMapBgWidth = mScreenWidth;
			// mMapBgWidth*484 is an int product and is then divided by a float. Example: width 480
			// gives 484.
			mMapBgHeight = (int) (mMapBgWidth * 484 / 480f);
			mMapEndHeight = 107;
			mFootballOffsetY = 40;
			break;
		case DisplayMetrics.DENSITY_XHIGH: // XHDPI
			mTileWidth = 679;
			mTileHeight = 1011;
			mMapBgWidth = mScreenWidth;
			mMapBgHeight = (int) (mMapBgWidth * 724 / 720f);
			mMapEndHeight = 161;
			mFootballOffsetY = 60;
			break;
		case DisplayMetrics.DENSITY_XXHIGH: // XXHDPI
			mTileWidth = 1019;
			mTileHeight = 1516;
			mMapBgWidth = mScreenWidth;
			mMapBgHeight = (int) (mMapBgWidth * 724 / 720f);
			mMapEndHeight = 239;
			mFootballOffsetY = 80;
			break;
		default: // other densities: the XHDPI sizes, scaled as Android scales the XHDPI art
			Log.e(TAG, "unsupport dpi");
			// Example: 400 dpi gives scale 1.25, so the tile is 849x1264 (679*1.25 = 848.75 rounds
			// up), the end strip is 201 and the football offset is 75.
			float scale = dm.densityDpi / (float) DisplayMetrics.DENSITY_XHIGH;
			mTileWidth = Math.round(679 * scale);
			mTileHeight = Math.round(1011 * scale);
			mMapBgWidth = mScreenWidth;
			mMapBgHeight = (int) (mMapBgWidth * 724 / 720f);
			mMapEndHeight = Math.round(161 * scale);
			mFootballOffsetY = Math.round(60 * scale);
			break;
		}
	}

	private void initTileData() {
		// 方块地图距屏幕左边的距离，使其水平居中
		mTileOffsetX = (mScreenWidth - mTileWidth) / (double) 2;
		mTopicCount = ((GameApplication) getApplication()).getTopicCount();
		// Ceiling division. Example: 40 topics gives 2 full tiles plus 1 for the remaining 10, so
		// 3.
		mTileCount = mTopicCount / TILE_TOPIC_COUNT;
		// 若不能完全整除，则需要多一个方块显示剩余的几个话题
		if (mTopicCount % TILE_TOPIC_COUNT != 0) {
			mTileCount++;
		}
	}

	/**
	 * Reference coordinates belong to a 679x1011 tile. Their y falls as the index rises, so
	 * markers climb from the bottom of each tile.
	 */
	private void initTopicPoints() {
		// 初始化每个方块图片中所有Marker可点击的坐标点
		mTopicPoints[0] = new Point(mTileWidth * 0 / 679, mTileHeight * 964 / 1011);
		// Multiplying before the int division keeps precision. Example: an HDPI width of
		// 453*243/679 truncates to 162.
		mTopicPoints[1] = new Point(mTileWidth * 243 / 679, mTileHeight * 906 / 1011);
		mTopicPoints[2] = new Point(mTileWidth * 471 / 679, mTileHeight * 898 / 1011);
		mTopicPoints[3] = new Point(mTileWidth * 590 / 679, mTileHeight * 812 / 1011);
		mTopicPoints[4] = new Point(mTileWidth * 386 / 679, mTileHeight * 699 / 1011);
		mTopicPoints[5] = new Point(mTileWidth * 147 / 679, mTileHeight * 655 / 1011);
		mTopicPoints[6] = new Point(mTileWidth * 43 / 679, mTileHeight * 518 / 1011);
		mTopicPoints[7] = new Point(mTileWidth * 262 / 679, mTileHeight * 475 / 1011);
		mTopicPoints[8] = new Point(mTileWidth * 499 / 679, mTileHeight * 431 / 1011);
		mTopicPoints[9] = new Point(mTileWidth * 471 / 679, mTileHeight * 304 / 1011);
		mTopicPoints[10] = new Point(mTileWidth * 150 / 679, mTileHeight * 256 / 1011);
		// This x is negative and truncates toward zero, so the marker sits slightly left of the
		// tile edge.
		mTopicPoints[11] = new Point(mTileWidth * -10 / 679, mTileHeight * 146 / 1011);
		mTopicPoints[12] = new Point(mTileWidth * 342 / 679, mTileHeight * 116 / 1011);
		mTopicPoints[13] = new Point(mTileWidth * 599 / 679, mTileHeight * 55 / 1011);
		mTopicPoints[14] = new Point(mTileWidth * 206 / 679, mTileHeight * 20 / 1011);
	}

	/**
	 * Loads two text styles: locked markers use the first four values, passed markers the second
	 * four. Both stroke widths come from the same dimension.
	 */
	private void initAttrs() {
		Resources resources = getResources();
		mStrokeColor = resources.getColor(R.color.map_textstroke);
		mStartColor = resources.getColor(R.color.map_text_shaderstart);
		mEndColor = resources.getColor(R.color.map_text_shaderend);
		mStrokeWidth = resources.getDimension(R.dimen.map_text_strokewidth);
		mPassStrokeColor = resources.getColor(R.color.map_passtextstroke);
		mPassStartColor = resources.getColor(R.color.map_text_passshaderstart);
		mPassEndColor = resources.getColor(R.color.map_text_passshaderend);
		mPassStrokeWidth = resources.getDimension(R.dimen.map_text_strokewidth);
		// setTextSize(float) takes sp units, so the pixel size goes through Utils.px2sp before it
		// is stored.
		mMapTextSize = Utils.px2sp(this, resources.getDimensionPixelSize(R.dimen.map_textsize));
	}

	/**
	 * Stacks enough lawn images to cover half the map height, plus one extra.
	 */
	private void initTileBgView() {
		// 初始化满屏地图背景
		mMapBgSv = (ScrollView) findViewById(R.id.sv_map_bg);
		LinearLayout mapBgLL = (LinearLayout) findViewById(R.id.ll_map_bg);
		ImageView tileBgView;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mMultiplier = 2;
		// getMapBgScrollY subtracts this, one background image height, from every scroll position.
		mTileBgScrollOffset = mMapBgHeight;// 用于计算地图参考线的位置

		// 通过地图总高度计算出需要多少张地图背景
		int tileBgHeight = mMapHeight / mMultiplier;
		if (tileBgHeight % mMapBgHeight == 0) {
			mTileBgCount = tileBgHeight / mMapBgHeight;
		} else {
			mTileBgCount = tileBgHeight / mMapBgHeight + 1;
		}
		// 多加一次防止出现空白背景
		mTileBgCount++;

		for (int i = 0; i < mTileBgCount; i++) {
			tileBgView = new ImageView(this);
			tileBgView.setScaleType(ImageView.ScaleType.FIT_XY);
			tileBgView.setImageResource(R.drawable.map_lawn_bg);
			mapBgLL.addView(tileBgView, lp);
		}
		Log.d(TAG, "mapHeight = " + mMapHeight);
		Log.d(TAG, "mapBgHeight =" + (mMapBgHeight * mTileBgCount));
		Log.d(TAG, "tileBgCount = " + mTileBgCount);
	}

	/**
	 * Placed at y 0, so it caps the top of the map above every path tile.
	 */
	private void addToBeContinueTile() {
		ImageView tileView = new ImageView(this);
		tileView.setImageResource(R.drawable.map_bg_path_end);
		mTileView.addMarker(tileView, mTileOffsetX, 0, false);
	}

	private void addAllTile() {
		for (int i = 0; i < mTileCount; i++) {
			ImageView tileView = new ImageView(this);
			tileView.setImageResource(R.drawable.map_bg_path);
			// Tile i starts i tile-heights below the end strip. getMarkerPoint places tileIndex 0
			// in the lowest slot, so the path starts at the bottom.
			mTileView.addMarker(tileView, mTileOffsetX, mTileHeight * i + mMapEndHeight, false);
		}
	}

	private void addAllTopicMarker() {
		View marker;
		// 根据每个方块图片的方式拼成整个地图，每个方块的话题ID范围在[tileIndex*15,(tileIndex+1)*15)间
		for (int tileIndex = 0; tileIndex < mTileCount; tileIndex++) {
			// The last tile may hold fewer than 15 topics.
			int topicCount = Math.min((tileIndex + 1) * TILE_TOPIC_COUNT, mTopicCount);
			// markerIndex范围在[0,15)间
			for (int markerIndex = 0, i = tileIndex * TILE_TOPIC_COUNT; i < topicCount; i++, markerIndex++) {
				// i is the global topic key and markerIndex its slot within the tile. Example: key
				// 17 is tile 1, slot 2.
				double[] topicPoint = getMarkerPoint(tileIndex, markerIndex);
				// The three branches match the states used by the tap handler: above, below and
				// equal to the current key.
				if (i > mFinishedTopicCount) {
					// 未完成的话题Marker
					marker = mTileView.addMarker(getNotCompleteTopicMarker(i), topicPoint[0], topicPoint[1]);
				} else if (i < mFinishedTopicCount) {
					// 已完成的话题Marker
					marker = mTileView.addMarker(getFinishedTopicMarker(i), topicPoint[0], topicPoint[1]);
				} else {
					// 当前话题的Marker
					marker = mTileView.addMarker(getCurrentTopicMarker(i), topicPoint[0], (topicPoint[1] - mFootballOffsetY));
					mCurrentTopicView = marker;
				}
			}
		}

		// 若通关，则最后一个话题显示为走点效果
		if (mFinishedTopicCount == mTopicCount) {
			// Once all topics are done, no key in the loop equals mFinishedTopicCount, so no
			// football exists yet. The last topic is re-added with it. Example: with 40 topics,
			// key 39 is tile 2, slot 9.
			double[] topicPoint = getMarkerPoint((mTopicCount - 1) / TILE_TOPIC_COUNT, (mTopicCount - 1) % TILE_TOPIC_COUNT);
			mTileView.removeMarker(mTopicCount - 1);
			marker = mTileView.addMarker(getCurrentTopicMarker(mTopicCount - 1), topicPoint[0], (topicPoint[1] - mFootballOffsetY));
			mCurrentTopicView = marker;
		}
	}

	/**
	 * The label is the key plus 1, so topics are numbered from 1. The Integer tag is read back by
	 * the tap handler and by updateMap.
	 */
	private StrokeTextView getNotCompleteTopicMarker(int topicKey) {
		StrokeTextView textView = new StrokeTextView(this, mStrokeColor, Color.TRANSPARENT, mStartColor, mEndColor, mStrokeWidth);
		textView.setTypeface(null, Typeface.BOLD);
		textView.setBackgroundResource(R.drawable.map_icon_level);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(mMapTextSize);
		textView.setText(topicKey + 1 + "");
		textView.setTag(topicKey);
		return textView;
	}

	/**
	 * Same layout as the locked marker, but with the passed colours and background.
	 */
	private StrokeTextView getFinishedTopicMarker(int topicKey) {
		StrokeTextView textView = new StrokeTextView(this, mPassStrokeColor, Color.TRANSPARENT, mPassStartColor, mPassEndColor, mPassStrokeWidth);
		textView.setTypeface(null, Typeface.BOLD);
		textView.setBackgroundResource(R.drawable.map_icon_leveled);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(mMapTextSize);
		textView.setText(topicKey + 1 + "");
		textView.setTag(topicKey);
		return textView;
	}

	/**
	 * Also overwrites mCurrentTopicView as a side effect. The casts require both images in the
	 * layout to hold AnimationDrawables, and both animations start at once.
	 */
	private View getCurrentTopicMarker(int topicKey) {
		mCurrentTopicView = getLayoutInflater().inflate(R.layout.map_currentmarker, null);
		mCurrentTopicView.setTag(topicKey);

		ImageView footballIv = (ImageView) mCurrentTopicView.findViewById(R.id.iv_currentmarker_football);
		ImageView footballBgIv = (ImageView) mCurrentTopicView.findViewById(R.id.iv_currentmarker_footballbg);
		AnimationDrawable footballAd = (AnimationDrawable) footballIv.getDrawable();
		AnimationDrawable footballBgAd = (AnimationDrawable) footballBgIv.getDrawable();
		footballAd.start();
		footballBgAd.start();

		return mCurrentTopicView;
	}

	/**
	 * Only onScrollChanged does anything; it keeps the lawn background following the map.
	 */
	private class ParallaxListener implements TileView.TileViewEventListener {

		@Override
		public void onFingerDown(int x, int y) {
		}

		@Override
		public void onFingerUp(int x, int y) {
		}

		@Override
		public void onScaleChanged(double scale) {
		}

		@Override
		public void onScrollChanged(int x, int y) {
			// The horizontal scroll passes through unchanged; the vertical scroll is scaled down
			// by getMapBgScrollY.
			mMapBgSv.scrollTo(x, getMapBgScrollY(y));
		}

		@Override
		public void onZoomStart(double scale) {
		}

		@Override
		public void onZoomComplete(double scale) {
		}

		@Override
		public void onPinchStart(int x, int y) {
		}

		@Override
		public void onPinchComplete(int x, int y) {
		}

		@Override
		public void onDrag(int x, int y) {
		}

		@Override
		public void onFlingComplete(int x, int y) {
		}

		@Override
		public void onTap(int x, int y) {
		}

		@Override
		public void onDoubleTap(int x, int y) {
		}

		@Override
		public void onDetailLevelChanged() {
		}

		@Override
		public void onRenderStart() {
		}

		@Override
		public void onRenderComplete() {
		}

		@Override
		public void onPinch(int x, int y) {
		}

		@Override
		public void onFling(int velocityX, int velocityY, int x, int y) {
		}
	}

	/**
	 * Clamps the key so the map still has a topic to centre on once every topic is finished.
	 * Example: 40 of 40 done centres on key 39.
	 */
	private void moveToCurrentMarker() {
		// 移动到当前所在话题的位置,(指定好tile还在屏幕中心,还要减去和屏幕中心的偏移量)
		// Once all topics are passed, the football stays on the last one.
		int currentKey = Math.min(mFinishedTopicCount, mTopicCount - 1);
		double[] topicPoint = getMarkerPoint(currentKey / TILE_TOPIC_COUNT, currentKey % TILE_TOPIC_COUNT);
		// The target is raised by mFootballOffsetY, the same lift used when placing the football.
		mTileView.moveToAndCenter(topicPoint[0], (topicPoint[1] - mFootballOffsetY));

		// 初始化bg的位置，使得lawn和地图路线相互对齐
		mMapBgSv.scrollTo(0, getMapBgScrollY((int) (topicPoint[1] - mFootballOffsetY)));
	}

	/**
	 * Returns map pixel coordinates {x, y} for a slot in a tile.
	 */
	private double[] getMarkerPoint(int tileIndex, int markerIndex) {
		// 每个topic点在地图上的坐标点
		double x = mTileOffsetX + mTopicPoints[markerIndex].x;
		// This simplifies to (mTileCount-1-tileIndex)*mTileHeight + pointY + mMapEndHeight.
		// Example: 2 tiles at XHDPI, tileIndex 0, slot 0 gives 1011+964+161 = 2136.
		double y = (mTileCount - tileIndex) * mTileHeight - (mTileHeight - mTopicPoints[markerIndex].y) + mMapEndHeight;
		return new double[] { x, y };
	}

	/**
	 * The raw value lines the background stack's bottom up with the map's bottom, less one image
	 * height. After that it moves half as far as the map from the first non-zero value, which
	 * becomes the anchor.
	 */
	private int getMapBgScrollY(int y) {
		int scrollY = y - (mMapHeight - (mMapBgHeight * mTileBgCount)) - mTileBgScrollOffset;
		if (mPrevY != 0) {
			// This moves the result halfway toward the anchor, with int division truncating.
			// Example: anchor 978 and raw -22 give -22+500 = 478, so a 1000-pixel map move shifts
			// the background 500.
			scrollY += (mPrevY - scrollY) / mMultiplier;
		} else {
			mPrevY = scrollY;
		}
		return scrollY;
	}

	/**
	 * Moves the football forward to a newly stored count and marks every topic it skips as passed.
	 * A count equal to mTopicCount leaves the map unchanged.
	 */
	private void updateMap(int topicKey) {
		// 未完成当前话题，则不设置
		if (topicKey != mFinishedTopicCount && topicKey != mTopicCount) {
			// 设置当前关卡为已通过状态，注意获取和设置当前关卡状态前都要get之前关卡的markerView
			double[] topicPoint = getMarkerPoint(mFinishedTopicCount / TILE_TOPIC_COUNT, mFinishedTopicCount % TILE_TOPIC_COUNT);
			// A passed marker goes onto the old current slot, which the football is about to
			// leave. Example: old 3, new 5 marks 3 here and restyles 4 in the loop.
			mTileView.addMarker(getFinishedTopicMarker(mFinishedTopicCount), topicPoint[0], topicPoint[1]);

			Resources resources = getResources();
			// 设置中间所有关卡为已通过状态
			for (int i = mFinishedTopicCount + 1; i < (topicKey); i++) {
				// Each skipped marker is looked up by its Integer key tag, so that tag must still
				// be set.
				StrokeTextView textView = (StrokeTextView) mTileView.getViewWithTag(i);
				textView.setBackgroundResource(R.drawable.map_icon_leveled);
				textView.initShader(resources.getColor(R.color.map_text_passshaderstart), resources.getColor(R.color.map_text_passshaderend));
			}

			mTileView.removeMarker(topicKey);
			// The football view is reused: it is moved to the new topic's point and raised by
			// mFootballOffsetY.
			topicPoint = getMarkerPoint(topicKey / TILE_TOPIC_COUNT, topicKey % TILE_TOPIC_COUNT);
			mTileView.moveMarker(mCurrentTopicView, topicPoint[0], topicPoint[1] - mFootballOffsetY);
			// 移除后再经tag计入map，不然无法得到mCurrentTopicView
			mCurrentTopicView.setTag(topicKey);
			// Stored last, because every earlier step still needs the old current key.
			mFinishedTopicCount = topicKey;
		}
	}

	/**
	 * Public and takes a View, as a click handler needs. It plays the click sound and closes the
	 * locked-topic prompt.
	 */
	public void onConfirm(View view) {
		Utils.playClickSfx();
		mPromptDialog.dismissPromptDialog();
	}
}
