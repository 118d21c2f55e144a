package com.qozix.tileview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.qozix.tileview.markers.MarkerEventListener;

public class TileView extends FrameLayout {
	public interface TileViewEventListener {
		void onFingerDown(int x, int y);
		void onFingerUp(int x, int y);
		void onScaleChanged(double scale);
		void onScrollChanged(int x, int y);
		void onZoomStart(double scale);
		void onZoomComplete(double scale);
		void onPinchStart(int x, int y);
		void onPinchComplete(int x, int y);
		void onDrag(int x, int y);
		void onFlingComplete(int x, int y);
		void onTap(int x, int y);
		void onDoubleTap(int x, int y);
		void onDetailLevelChanged();
		void onRenderStart();
		void onRenderComplete();
		void onPinch(int x, int y);
		void onFling(int velocityX, int velocityY, int x, int y);
	}
	public TileView(Context context, AttributeSet attrs) { super(context, attrs); }
	public void setTransitionsEnabled(boolean enabled) {}
	public void setSize(int width, int height) {}
	public void addMarkerEventListener(MarkerEventListener listener) {}
	public void addTileViewEventListener(TileViewEventListener listener) {}
	public View addMarker(View view, double x, double y) { return view; }
	public View addMarker(View view, double x, double y, boolean touchable) { return view; }
	public void removeMarker(int tag) {}
	public View getViewWithTag(Object tag) { return null; }
	public void moveMarker(View view, double x, double y) {}
	public void moveToAndCenter(double x, double y) {}
}
