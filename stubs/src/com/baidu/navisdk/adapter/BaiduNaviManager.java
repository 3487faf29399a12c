/* Stand-in for the Baidu navigation SDK (not served by any registry): a navigation engine, which can't be had
   here. init succeeds at once; a route between two points is "planned" when they lie at least
   MIN_ROUTE_METRES apart, and otherwise fails, which the code reports as a destination too close to navigate. */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

/**
 * Starts the navigator and plans the routes that the navigation screen then shows.
 */
public class BaiduNaviManager {
    /** Shortest straight-line distance, in metres, between start and destination that is routed. */
    private static final double MIN_ROUTE_METRES = 50;
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    public interface TTSPlayStateListener {
        void playStart();

        void playEnd();
    }

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the engine: the listener hears the start and the success before this returns.
     *
     * @param ttsCallback the code passes null; the stand-in has no speech of its own
     */
    public void init(Activity activity, String sdcardRootPath, String appFolderName, NaviInitListener listener,
                     Object ttsCallback, Handler ttsHandler, TTSPlayStateListener ttsPlayStateListener) {
        listener.initStart();
        listener.initSuccess();
    }

    /**
     * Plans the route from the first node to the last: onJumpToNavigator when they are at least
     * {@link #MIN_ROUTE_METRES} apart, onRoutePlanFailed otherwise (and for fewer than two nodes).
     */
    public void launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean realGps,
                                RoutePlanListener listener) {
        if (nodes.size() < 2) {
            listener.onRoutePlanFailed();
            return;
        }
        BNRoutePlanNode start = nodes.get(0);
        BNRoutePlanNode end = nodes.get(nodes.size() - 1);
        double distance = DistanceUtil.getDistance(new LatLng(start.latitude, start.longitude),
                new LatLng(end.latitude, end.longitude));
        if (distance >= MIN_ROUTE_METRES) {
            listener.onJumpToNavigator();
        } else {
            listener.onRoutePlanFailed();
        }
    }
}
