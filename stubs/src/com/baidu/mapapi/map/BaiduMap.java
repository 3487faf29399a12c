/* Stand-in for the Baidu Map SDK (not served by any registry): the map behind a MapView. It draws nothing; it
   keeps the overlays, the map status, the my-location data and layer settings, and calls the code's listeners
   when the status changes, when the MapView is touched, dragged or tapped, and when a marker is clicked through
   performMarkerClick (the one member here that is not the SDK's: the stand-in has no marker hit-testing). */
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one map and its listeners.
 */
public class BaiduMap {
    private LatLng target = new LatLng(0, 0);
    private float zoom = 12;
    private final List<Overlay> overlays = new ArrayList<>();
    private InfoWindow infoWindow;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapTouchListener touchListener;
    private OnMapClickListener clickListener;

    BaiduMap() {
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /**
     * Adds the overlay that the options describe (a {@link Marker} for {@link MarkerOptions}).
     */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlays.add(overlay);
        return overlay;
    }

    /**
     * Removes every overlay and the info window.
     */
    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    /**
     * Moves the map at once; the status change listener hears the start, the change and the end.
     */
    public void setMapStatus(MapStatusUpdate update) {
        moveTo(update.status);
    }

    /**
     * As {@link #setMapStatus}: the stand-in does not animate, the move ends before this returns.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        moveTo(update.status);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // The padding is only kept here. In the SDK it moves the map's centre, which pointAt here
        // does not allow for.
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    /**
     * Stand-in entry point, not an SDK member: clicks the index-th overlay added since the last
     * {@link #clear()} (a marker), as a tap on it would. Returns what the marker click listener
     * answered, false when none is set.
     */
    public boolean performMarkerClick(int index) {
        Marker marker = (Marker) overlays.get(index);
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    private void moveTo(MapStatus status) {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(currentStatus());
        }
        if (status.target != null) {
            target = status.target;
        }
        if (!Float.isNaN(status.zoom)) {
            zoom = status.zoom;
        }
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(currentStatus());
            statusChangeListener.onMapStatusChangeFinish(currentStatus());
        }
    }

    private MapStatus currentStatus() {
        return new MapStatus(target, zoom);
    }

    /**
     * The point shown dx, dy pixels away from the centre of the map (a flat projection, fine at
     * street zoom levels).
     */
    private LatLng pointAt(float dx, float dy) {
        double lngPerPixel = 360.0 / (256 * Math.pow(2, zoom));
        double latPerPixel = lngPerPixel * Math.cos(Math.toRadians(target.latitude));
        return new LatLng(target.latitude - dy * latPerPixel, target.longitude + dx * lngPerPixel);
    }

    void touched(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }

    void dragStarted() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(currentStatus());
        }
    }

    /** The finger moved the map by dx, dy pixels: the point under it follows it. */
    void dragBy(float dx, float dy) {
        target = pointAt(-dx, -dy);
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(currentStatus());
        }
    }

    void dragFinished() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeFinish(currentStatus());
        }
    }

    /** A tap dx, dy pixels away from the centre of the map. */
    void tappedAt(float dx, float dy) {
        if (clickListener != null) {
            clickListener.onMapClick(pointAt(dx, dy));
        }
    }
}
