/* Stand-in for the Baidu Map SDK (not served by any registry): the map view. A plain View that draws no map;
   it holds a BaiduMap and turns touches into the map's touch, drag (status change) and tap (map click) events. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The view of one {@link BaiduMap}, declared in layouts.
 */
public class MapView extends View {
    private final BaiduMap map = new BaiduMap();
    private final int touchSlop;
    private boolean zoomControlsShown = true;
    private boolean dragging;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /** Nothing to resume: the stand-in renders nothing. */
    public void onResume() {
    }

    /** Nothing to pause: the stand-in renders nothing. */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    /**
     * Every event goes to the map's touch listener first; a move beyond the touch slop drags the
     * map, a release without one is a tap on the map.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.touched(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = true;
                    map.dragStarted();
                }
                if (dragging) {
                    map.dragBy(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.dragFinished();
                } else {
                    float centreX = (getWidth() + map.paddingLeft - map.paddingRight) / 2f;
                    float centreY = (getHeight() + map.paddingTop - map.paddingBottom) / 2f;
                    map.tappedAt(x - centreX, y - centreY);
                }
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
