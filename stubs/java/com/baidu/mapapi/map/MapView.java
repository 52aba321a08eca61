// Stand-in for the Baidu map SDK's MapView: the view group that holds a BaiduMap; it draws a plain surface, no tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

/**
 * Its children are, as in the SDK: 0 the map surface, 1 the logo, 2 the zoom controls; an info
 * window's view is added after them.
 */
public class MapView extends FrameLayout {
	private BaiduMap map;
	private View surface;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		map = new BaiduMap(this);
		surface = new View(context);
		surface.setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
		surface.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.tapSurface();
			}
		});
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TextView logo = new TextView(context);
		logo.setText("Baidu");
		logo.setTextColor(Color.GRAY);
		addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT));
		ZoomControls zoom = new ZoomControls(context);
		zoom.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The zoom moves one level per tap with no bounds, whereas the SDK keeps the zoom
				// within its supported range.
				map.animateMapStatus(new MapStatusUpdate(null, map.getMapStatus().zoom + 1));
			}
		});
		zoom.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.animateMapStatus(new MapStatusUpdate(null, map.getMapStatus().zoom - 1));
			}
		});
		addView(zoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The map is drawn again. */
	public void onResume() {
		surface.setVisibility(View.VISIBLE);
	}

	/** The map stops drawing. */
	public void onPause() {
		surface.setVisibility(View.INVISIBLE);
	}

	/** The map lets go of its overlays and info window. */
	public void onDestroy() {
		map.clear();
	}
}
