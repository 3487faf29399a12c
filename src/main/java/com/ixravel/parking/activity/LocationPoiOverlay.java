/*
 * Turns a Baidu map POI search result into numbered markers and, when one is tapped, starts a
 * detail search for that place. setData stores the result that both getOverlayOptions and
 * onMarkerClick read, so it must be called before markers are built; until then getOverlayOptions
 * returns null. Each marker carries its POI index in an extra bundle, which links a tap back to
 * its entry in getAllPoi(), and the detail answer arrives through the shared PoiSearch rather than
 * as a return value.
 */
package com.ixravel.parking.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.ixravel.parking.R;
import com.ixravel.parking.overlay.MapOverlayManager;

import java.util.ArrayList;
import java.util.List;

public class LocationPoiOverlay extends MapOverlayManager {
    private PoiResult poiResult =null;
    PoiSearch poiSearch;
    Context context;
    public LocationPoiOverlay(BaiduMap baiduMap,PoiSearch poiSearch,Context context) {
        super(baiduMap);
        this.context=context;
        this.poiSearch=poiSearch;
    }

    public void setData(PoiResult result) {
        poiResult = result;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> points =null;
        if(poiResult!=null&&poiResult.getAllPoi()!=null) {
             points=new ArrayList<>();
            // Each marker's number equals its index in getAllPoi().
            for (int i =0; i<poiResult.getAllPoi().size(); i++) {
                // A POI with no location gets no marker, but i still advances, so the drawn
                // numbers can skip: if entry 1 has no location, the markers read 0, 2, 3.
                if (poiResult.getAllPoi().get(i).location == null) {
                    continue;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
           Bitmap bitmap=setNumToIcon(i);
                MarkerOptions option = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap)).extraInfo(bundle).position(poiResult.getAllPoi().get(i).location);

                points.add(option);

            }

        }
        return  points;
    }
    /**
     * Draws num in white on a mutable ARGB_8888 copy of icon_marka, because a Canvas can only draw
     * into a mutable bitmap; the resource's own bitmap is left unchanged.
     */
    private Bitmap setNumToIcon(int num) {
        //  默认图—— 圆点标注图片资源drawable配置
        BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.icon_marka);
        Bitmap bitmap = bd.getBitmap();
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        int yoffset = 0;
        int xoffset = 0;
        // One digit uses size-30 text at (w/2 - 8, h/2 + 6), where y is the baseline; two digits,
        // e.g. 12, use size 20 at (w/2 - 11, h/2) so they fit.
        if (num < 10) {
            paint.setTextSize(30);
            xoffset = 8;
            yoffset = 6;
        } else {
            paint.setTextSize(20);
            xoffset = 11;
        }

        canvas.drawText(String.valueOf(num),bitmap.getWidth() / 2 - xoffset, yoffset + bitmap.getHeight() / 2, paint);
        return bitmap;
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // A marker without an extra bundle is left unhandled by returning false.
        if (marker.getExtraInfo() == null) {
            return false;
        }
        int index=marker.getExtraInfo().getInt("index");
        PoiInfo info = poiResult.getAllPoi().get(index);
        poiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(info.uid));
        return true;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

}
