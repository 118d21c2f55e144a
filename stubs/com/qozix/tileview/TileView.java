package com.qozix.tileview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.qozix.tileview.markers.MarkerEventListener;

import java.util.ArrayList;

/**
 * Replacement for TileView 1.x (com.qozix.tileview), which no registry serves; written from MapActivity's calls.
 * A scrolling map of setSize(width, height) whose tiles and markers are child views. A marker hangs with its left
 * edge on the point's x and its vertical centre on the point's y (the topic points run from x -10 to 599 on a
 * 679 px tile, and the football is lifted mFootballOffsetY above its slot); a tile, added with false, lies with
 * its top-left corner on the point and takes no taps.
 */
public class TileView extends ViewGroup {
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

	private static class Place extends LayoutParams {
		double x, y;
		final boolean marker;

		Place(double x, double y, boolean marker) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.x = x;
			this.y = y;
			this.marker = marker;
		}
	}

	private int mMapWidth, mMapHeight;
	private double[] mCenter;
	private final ArrayList<MarkerEventListener> mMarkerListeners = new ArrayList<MarkerEventListener>();
	private final ArrayList<TileViewEventListener> mEventListeners = new ArrayList<TileViewEventListener>();
	private final OverScroller mScroller;
	private final GestureDetector mGestures;

	public TileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new OverScroller(context);
		mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				scrollBy((int) dx, (int) dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				mScroller.fling(getScrollX(), getScrollY(), (int) -vx, (int) -vy, 0, maxScrollX(), 0, maxScrollY());
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int x = (int) e.getX() + getScrollX(), y = (int) e.getY() + getScrollY();
				for (int i = getChildCount() - 1; i >= 0; i--) {
					View child = getChildAt(i);
					if (((Place) child.getLayoutParams()).marker && x >= child.getLeft() && x < child.getRight()
							&& y >= child.getTop() && y < child.getBottom()) {
						for (MarkerEventListener listener : mMarkerListeners) {
							listener.onMarkerTap(child, x, y);
						}
						return true;
					}
				}
				return false;
			}
		});
	}

	/** Tiles here are views that show at once, so there is no fade-in to switch. */
	public void setTransitionsEnabled(boolean enabled) {
	}

	public void setSize(int width, int height) {
		mMapWidth = width;
		mMapHeight = height;
		requestLayout();
	}

	public void addMarkerEventListener(MarkerEventListener listener) {
		mMarkerListeners.add(listener);
	}

	public void addTileViewEventListener(TileViewEventListener listener) {
		mEventListeners.add(listener);
	}

	public View addMarker(View view, double x, double y) {
		return addMarker(view, x, y, true);
	}

	public View addMarker(View view, double x, double y, boolean marker) {
		addView(view, new Place(x, y, marker));
		return view;
	}

	public void removeMarker(int tag) {
		removeView(getViewWithTag(tag));
	}

	public View getViewWithTag(Object tag) {
		return findViewWithTag(tag);
	}

	public void moveMarker(View view, double x, double y) {
		Place place = (Place) view.getLayoutParams();
		place.x = x;
		place.y = y;
		requestLayout();
	}

	/** Scrolls the point to the middle of the view at the next layout, when the view has its size. */
	public void moveToAndCenter(double x, double y) {
		mCenter = new double[] { x, y };
		requestLayout();
	}

	private int maxScrollX() {
		return Math.max(0, mMapWidth - getWidth());
	}

	private int maxScrollY() {
		return Math.max(0, mMapHeight - getHeight());
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(Math.max(0, Math.min(x, maxScrollX())), Math.max(0, Math.min(y, maxScrollY())));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (TileViewEventListener listener : mEventListeners) {
			listener.onScrollChanged(l, t);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestures.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measureChildren(unspecified, unspecified);
		setMeasuredDimension(getDefaultSize(mMapWidth, widthMeasureSpec), getDefaultSize(mMapHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Place place = (Place) child.getLayoutParams();
			int left = (int) place.x;
			int top = (int) place.y - (place.marker ? child.getMeasuredHeight() / 2 : 0);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		if (mCenter != null) {
			scrollTo((int) mCenter[0] - getWidth() / 2, (int) mCenter[1] - getHeight() / 2);
			mCenter = null;
		}
	}
}
