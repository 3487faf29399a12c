/*
 * Lists the parks the user has saved, showing each park's name and address. Tapping the navigate
 * area copies the current location as the start and the tapped park's parsed coordinates as the
 * destination into fields, then startNavigation builds two BD09LL route nodes and asks the Baidu
 * navigator to plan a route. When the route is ready, CollectionNavigationListener opens
 * ParkNavigationActivity with the start node; when it fails, it shows a toast. Tapping the row
 * itself opens ParkDetailActivity with the park's coordinates and code and the current location.
 * setCurrentLocation should be called before any tap, since until then both current coordinates
 * are 0.0.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.ixravel.parking.R;
import com.ixravel.parking.activity.MyCollectActivity;
import com.ixravel.parking.activity.ParkDetailActivity;
import com.ixravel.parking.activity.ParkNavigationActivity;
import com.ixravel.parking.model.ListMyCollectionBean;
import com.ixravel.parking.model.Park;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionAdapter extends BaseRecyclerAdapter {

    /**
     * The start and destination fields are written in the navigate click handler and read by
     * startNavigation right after, so they only hold the values of the latest tap.
     */
    private double startLatitude;
    private double startLongitude;
    private double destLatitude;
    private double destLongitude;
    private String latitudeText;
    private String longitudeText;
    private CollectionHolder selectedHolder;
    private int selectedPosition;
    private ListMyCollectionBean selectedBean;
    /**
     * Set only by setCurrentLocation; until it is called both stay at 0.0, and navigation starts
     * from that point.
     */
    private double currentLatitude;
    private double currentLongitude;

    public MyCollectionAdapter(Context context, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        super(context, recyclerView, swipeRefreshLayout);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_my_collection, parent, false);

        return new CollectionHolder(view);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CollectionHolder) {
            final CollectionHolder collectionHolder = (CollectionHolder) holder;

            final ListMyCollectionBean collection = (ListMyCollectionBean) items.get(position);
            // Each bind overwrites these two fields, so they hold the strings of the row that was
            // bound last.
            latitudeText = collection.getLatitude();
            longitudeText = collection.getLongitude();
            collectionHolder.parkNameView.setText(collection.getParkName());
            collectionHolder.addressView.setText(collection.getLocation());
            //选择路线导航
            collectionHolder.navigateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = collectionHolder.getAdapterPosition();
                    selectedBean = (ListMyCollectionBean) items.get(adapterPosition);
                    selectedPosition = adapterPosition;
                    selectedHolder = collectionHolder;
                    Toast.makeText(context, "即将为您导航，请稍后...", Toast.LENGTH_SHORT).show();
                    destLatitude = Double.parseDouble(selectedBean.getLatitude());
                    destLongitude = Double.parseDouble(selectedBean.getLongitude());
                    startLatitude = currentLatitude;
                    startLongitude = currentLongitude;
                    startNavigation(BNRoutePlanNode.CoordinateType.BD09LL);
                }
            });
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
            // The context is cast to MyCollectActivity, so this adapter must be created with that
            // activity or a tap throws ClassCastException. The listener gets only the start node,
            // which is what it passes on to the navigation screen.
            BaiduNaviManager.getInstance().launchNavigator((MyCollectActivity) context, list, 1, true, new CollectionNavigationListener(sNode));
        }
    }


    /**
     * The navigator calls back here after route planning and either opens the navigation screen or
     * reports the failure.
     */
    public class CollectionNavigationListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode routeNode = null;

        public CollectionNavigationListener(BNRoutePlanNode routeNode) {

            this.routeNode = routeNode;
        }

        @Override
        public void onJumpToNavigator() {
            Intent intent = new Intent(context, ParkNavigationActivity.class);
            Bundle bundle = new Bundle();
            // ParkNavigationActivity reads the node under the same key.
            bundle.putSerializable(ParkDetailActivity.ROUTE_PLAN_NODE, routeNode);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
            Toast.makeText(context, "抱歉，目的地太近无法导航", Toast.LENGTH_SHORT).show();
        }
    }


    public class CollectionHolder extends RecyclerView.ViewHolder {

        private final TextView parkNameView;
        private final TextView addressView;
        private final LinearLayout navigateButton;

        public CollectionHolder(View itemView) {
            super(itemView);

            //车场名称
            parkNameView = (TextView) itemView.findViewById(R.id.tv_item_collection_park_name);
            //车场地址
            addressView = (TextView) itemView.findViewById(R.id.tv_item_collection_park_address);
            //导航到车场
            navigateButton = (LinearLayout) itemView.findViewById(R.id.ll_item_collection_go_navigation);
            // The item tag is unboxed as an Integer for the listener, while the bean is read
            // through getAdapterPosition. The park passed on carries only its latitude, longitude
            // and code, copied from the saved entry.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v, (Integer) v.getTag());
                    }
                    int position = getAdapterPosition();
                    ListMyCollectionBean listMyCollectionBean = (ListMyCollectionBean) items.get(position);
                    //去往ParkDetailActivity
                    Intent intent = new Intent(context, ParkDetailActivity.class);
                    Park park = new Park();
                    park.setLatitude(listMyCollectionBean.getLatitude());
                    park.setLongitude(listMyCollectionBean.getLongitude());
                    park.setParkCode(listMyCollectionBean.getParkCode());
                    // The current location travels as the extras "weidu" and "jingdu", alongside
                    // the Park under "park".
                    intent.putExtra("weidu", currentLatitude);
                    intent.putExtra("jingdu", currentLongitude);
                    intent.putExtra("park",park);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * The arguments are stored as latitude first and then longitude; rows use them only when
     * tapped, so no redraw is needed.
     */
    public void setCurrentLocation(double latitude,double longitude){
        currentLatitude = latitude;
        currentLongitude = longitude;
    }
}
