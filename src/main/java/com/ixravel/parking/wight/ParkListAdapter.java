/*
 * ListView adapter binding each Park to a recycled item_park_list row through a ViewHolder kept in
 * the row's tag. Each row shows the straight-line distance from a user position held in the
 * adapter. setLocation does not refresh the list, so a new position only appears when rows are
 * bound again, for example after updateData.
 */
package com.ixravel.parking.wight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ixravel.parking.R;
import com.ixravel.parking.model.Park;
import com.ixravel.parking.utils.UIUtils;

import java.util.List;

/**
 * 地图页上拉面板里的停车场列表(ListView)：车场名、地址、空位/总数与离用户的直线距离
 */
public class ParkListAdapter extends BaseAdapter {

    private List<Park> parks;
    private final Context context;
    /**
     * Both stay 0 until setLocation is called, so distances bound before then are measured from
     * latitude 0, longitude 0.
     */
    private double latitude;
    private double longitude;

    public ParkListAdapter(List<Park> parks, Context context) {
        this.parks = parks;
        this.context = context;
    }

    /** 用户的位置，距离由此算起 */
    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void updateData(List<Park> parks) {
        this.parks = parks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null; updateData stores the caller's reference as is.
        return parks.size();
    }

    @Override
    public Park getItem(int position) {
        return parks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates with attachToRoot false so the ListView adds the row itself; recycled rows
        // reuse their holder and skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_park_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Park park = parks.get(position);
        holder.parkNameView.setText(park.getParkName());
        holder.addressView.setText(park.getLocation());
        // Concatenation turns the counts into strings; a bare int passed to setText would be taken
        // as a resource id.
        holder.freeCountView.setText(park.getParkSurplus() + "");
        holder.allCountView.setText(park.getSpaceCount() + "");
        // Park coordinates are strings parsed on every bind, so a null or malformed value throws
        // here; DistanceUtil returns metres, and formatDistance turns them into text.
        double distance = DistanceUtil.getDistance(new LatLng(latitude, longitude),
                new LatLng(Double.parseDouble(park.getLatitude()), Double.parseDouble(park.getLongitude())));
        holder.distanceView.setText(UIUtils.formatDistance(distance));
        return convertView;
    }

    private static class ViewHolder {
        private final TextView parkNameView;
        private final TextView addressView;
        private final TextView freeCountView;
        private final TextView allCountView;
        private final TextView distanceView;

        ViewHolder(View itemView) {
            parkNameView = (TextView) itemView.findViewById(R.id.packing);
            addressView = (TextView) itemView.findViewById(R.id.address);
            freeCountView = (TextView) itemView.findViewById(R.id.tv_free_count);
            allCountView = (TextView) itemView.findViewById(R.id.tv_all_count);
            distanceView = (TextView) itemView.findViewById(R.id.distance_park);
        }
    }
}
