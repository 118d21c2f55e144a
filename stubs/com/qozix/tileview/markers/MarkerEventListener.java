package com.qozix.tileview.markers;

import android.view.View;

/**
 * Part of the replacement for TileView 1.x (see TileView): told when a marker is tapped, with the tap's map point.
 */
public interface MarkerEventListener {
	void onMarkerTap(View view, int x, int y);
}
