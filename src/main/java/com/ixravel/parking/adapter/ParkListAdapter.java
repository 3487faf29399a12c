/*
 * Lists nearby parks with their name, address, total and free space counts and their distance from
 * the user. The distance is computed on each bind from the location given to setUserLocation, so a
 * new location appears only once rows are rebound. Tapping the distance area starts Baidu route
 * planning from the user to that park; ParkNavigationListener then opens ParkNavigationActivity or
 * shows a failure toast. Tapping the row opens ParkDetailActivity when the cached login flag is
 * true, and LoginActivity1 otherwise.
 */
package com.ixravel.parking.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.ixravel.parking.R;
import com.ixravel.parking.activity.BookParkingActivity;
import com.ixravel.parking.activity.LoginActivity1;
import com.ixravel.parking.activity.ParkDetailActivity;
import com.ixravel.parking.activity.ParkNavigationActivity;
import com.ixravel.parking.manager.CacheManager;
import com.ixravel.parking.model.Park;
import com.ixravel.parking.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ParkListAdapter extends BaseRecyclerAdapter {

    private double startLatitude;
    private double startLongitude;
    private double destLatitude;
    private double destLongitude;
    /**
     * Written only by setUserLocation and 0.0 until then; both distance text and navigation start
     * use it, while the start and destination fields are set per tap.
     */
    private double userLatitude;
    private double userLongitude;

    public ParkListAdapter(Context context, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        super(context, recyclerView, swipeRefreshLayout);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {

        View view = inflater.inflate(R.layout.item_park_list, parent, false);

        return new ParkHolder(view);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ParkHolder) {
            final ParkHolder parkHolder = (ParkHolder) holder;

            //车场信息
            Park park = (Park) items.get(position);
            parkHolder.parkNameView.setText(park.getParkName());
            parkHolder.addressView.setText(park.getLocation());
            // The counts are turned into strings by adding "", since setText with a bare int would
            // treat it as a resource id.
            parkHolder.allCountView.setText(park.getSpaceCount() + "");
            parkHolder.freeCountView.setText(park.getParkSurplus() + "");
            //距离
            LatLng start = new LatLng(userLatitude, userLongitude);
            LatLng end = new LatLng(Double.parseDouble(park.getLatitude()), Double.parseDouble(park.getLongitude()));
            String distanceText = getDistanceText(start, end);

            parkHolder.distanceView.setText(distanceText);
            // Like the row click, this reads the position at click time, so it resolves to the
            // park shown now rather than the one at bind time.
            parkHolder.distanceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = parkHolder.getAdapterPosition();
                    Park selectedPark = (Park) items.get(position);
                    //选择路线导航
                    Toast.makeText(context, "即将为您导航，请稍后...", Toast.LENGTH_SHORT).show();
                    destLatitude = Double.parseDouble(selectedPark.getLatitude());
                    destLongitude = Double.parseDouble(selectedPark.getLongitude());
                    startLatitude = userLatitude;
                    startLongitude = userLongitude;
                    startNavigation(BNRoutePlanNode.CoordinateType.BD09LL);
                }
            });
        }
    }

    public class ParkNavigationListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode routeNode = null;

        public ParkNavigationListener(BNRoutePlanNode routeNode) {

            this.routeNode = routeNode;
        }

        @Override
        public void onJumpToNavigator() {
            Intent intent = new Intent(context, ParkNavigationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ParkDetailActivity.ROUTE_PLAN_NODE, routeNode);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
            Toast.makeText(context, "抱歉，目的地太近无法导航", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发起路线规划
     */
    private void startNavigation(BNRoutePlanNode.CoordinateType coType) {
        BNRoutePlanNode sNode = null;
        BNRoutePlanNode eNode = null;
        switch (coType) {
            case BD09LL:
                sNode = new BNRoutePlanNode(startLongitude, startLatitude, "", null, coType);
                eNode = new BNRoutePlanNode(destLongitude, destLatitude, "", null, coType);
                break;
            default:
        }
        if (sNode != null && eNode != null) {
            List list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            // The context is cast to BookParkingActivity, so this adapter must be created with
            // that activity or a tap throws ClassCastException.
            BaiduNaviManager.getInstance().launchNavigator((BookParkingActivity) context, list, 1, true, new ParkNavigationListener(sNode));
        }
    }

    public void setUserLocation(double latitude, double longitude) {
        userLatitude = latitude;
        userLongitude = longitude;
    }

    public class ParkHolder extends RecyclerView.ViewHolder {

        //车场名
        private TextView parkNameView;
        //车场地址
        private TextView addressView;
        //空闲
        private TextView freeCountView;
        //总数
        private TextView allCountView;
        //距离
        private TextView distanceView;
        //距离布局
        private RelativeLayout distanceLayout;

        public ParkHolder(View itemView) {
            super(itemView);

            parkNameView = (TextView) itemView.findViewById(R.id.packing);
            addressView = (TextView) itemView.findViewById(R.id.address);
            freeCountView = (TextView) itemView.findViewById(R.id.tv_free_count);
            allCountView = (TextView) itemView.findViewById(R.id.tv_all_count);
            distanceView = (TextView) itemView.findViewById(R.id.distance_park);
            distanceLayout = (RelativeLayout) itemView.findViewById(R.id.rl_distance);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v, (Integer) v.getTag());
                    }
                    int position = getAdapterPosition();
                    Park listBean = (Park) items.get(position);
                    // The login flag defaults to false when nothing is cached, so without a stored
                    // value the user is sent to log in.
                    if (CacheManager.getValue("is_login", Boolean.class, false)) {
                        Intent intent = new Intent(context, ParkDetailActivity.class);
                        // The user location goes as "weidu" and "jingdu" next to the whole Park
                        // under "park".
                        intent.putExtra("weidu", userLatitude);
                        intent.putExtra("jingdu", userLongitude);
                        intent.putExtra("park", listBean);
                        context.startActivity(intent);
                    } else {
                        context.startActivity(new Intent(context, LoginActivity1.class));
                    }
                }
            });
        }
    }


    /**
     * 获取两个地点之间的距离
     */
    public String getDistanceText(LatLng mine, LatLng intended) {
        double distance = DistanceUtil.getDistance(mine, intended);

        return UIUtils.formatDistance(distance);
    }
}
