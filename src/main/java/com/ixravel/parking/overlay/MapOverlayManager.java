/*
 * Base class for map overlay managers. A subclass supplies the overlay options and handles marker
 * and polyline clicks. addToMap adds every supplied option to the Baidu map that was passed to the
 * constructor.
 */
package com.ixravel.parking.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;

import java.util.List;

/**
 * 地图覆盖物管理的基类：子类给出要画的覆盖物(getOverlayOptions)并处理它们的点击，
 * addToMap()把它们加到地图上
 */
public abstract class MapOverlayManager implements BaiduMap.OnMarkerClickListener {

    protected BaiduMap mBaiduMap;

    public MapOverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /**
     * 要加到地图上的覆盖物，没有时可返回null
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * The subclass handles a click on a polyline here and returns whether it dealt with it.
     */
    public abstract boolean onPolylineClick(Polyline polyline);

    /**
     * 把getOverlayOptions()给出的覆盖物加到地图上
     */
    public final void addToMap() {
        // If the map is null, addToMap returns without doing anything instead of throwing.
        if (mBaiduMap == null) {
            return;
        }
        // getOverlayOptions is called again on every addToMap call, and nothing added earlier is
        // removed here.
        List<OverlayOptions> options = getOverlayOptions();
        if (options != null) {
            for (OverlayOptions option : options) {
                mBaiduMap.addOverlay(option);
            }
        }
    }
}
