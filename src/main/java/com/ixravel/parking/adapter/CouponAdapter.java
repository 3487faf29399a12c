/*
 * Shows a list of coupons in one of two layouts, picked by mode: in mode 1 the items are
 * OrderCouponBean rows the user can select, and in mode 0 they are ListCoupon rows coloured by
 * status. Both modes fill the same CouponHolder views from the inherited items list. A click on a
 * row first calls the inherited item click listener, then in mode 1 stores the row as
 * selectedPosition and redraws the list so that only that row shows the checked marker. setMode
 * must be called before rows are bound, because the mode decides which bean type each item is cast
 * to.
 */
package com.ixravel.parking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixravel.parking.R;
import com.ixravel.parking.model.ListCoupon;
import com.ixravel.parking.model.OrderCouponBean;

import java.util.List;

public class CouponAdapter extends BaseRecyclerAdapter {
    /**
     * Chooses both the item type and the layout: 1 casts items to OrderCouponBean and shows the
     * selection marker, 0 casts them to ListCoupon and sets a status background. With any other
     * value bindItemViewHolder writes nothing, so a recycled holder keeps its old text.
     */
    private int mode;
    /**
     * -1 means no row is selected; only a click in mode 1 changes it, and it is compared against
     * the bound position.
     */
    private int selectedPosition = -1;

    public CouponAdapter(Context context, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        super(context, recyclerView, swipeRefreshLayout);
    }

    /**
     * Call this before items are added or rebound; changing it while items of the other bean type
     * are listed makes the cast in bindItemViewHolder throw ClassCastException.
     */
    public void setMode(int mode) {

        this.mode = mode;
    }

    //清除选中状态并刷新
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * This override and the ones that follow only delegate to BaseRecyclerAdapter, so they behave
     * exactly like the superclass.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void clearItems() {
        super.clearItems();
    }

    @Override
    public void addItems(List items, boolean addAtFront) {
        super.addItems(items, addAtFront);
    }

    @Override
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        super.setLoadMoreListener(loadMoreListener);
    }

    @Override
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        super.setItemClickListener(itemClickListener);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_order_coupon, parent, false);

        return new CouponHolder(view);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only CouponHolder rows are filled; other holder types come from the superclass and are
        // left as it made them.
        if (holder instanceof CouponHolder) {
            CouponHolder couponHolder = (CouponHolder) holder;
            if (mode == 1) {
                OrderCouponBean couponBean = (OrderCouponBean) items.get(position);
                couponHolder.typeView.setText(couponBean.getCouponName());
                String endTime = couponBean.getEndDate();
                // When the end date has a space, only the part before the first space is kept and
                // the prefix is added, so "A B" shows as "有效期至 A"; without a space the raw value
                // is shown with no prefix.
                if (endTime.contains(" ")) {
                    String[] split = endTime.split(" ");
                    endTime = "有效期至 " + split[0];
                    couponHolder.timeView.setText(endTime);
                } else {
                    couponHolder.timeView.setText(endTime);
                }
                String avaliableParks = couponBean.getAvaliableParks();
                couponHolder.nameView.setText(avaliableParks);

                String value = couponBean.getCouponAccount();
                // Coupon type 3 shows the amount followed by "折", and every other type puts "¥" in
                // front: an amount of "8" shows as "8折" for type 3 and "¥8" for type 1.
                String type = couponBean.getCouponType() == 3 ? value + "折" : "¥" + value;
                couponHolder.valueView.setText(type);
                String filterText = couponBean.getCouponDecription();
                // Both branches set the visibility, because holders are reused and a row without a
                // description must hide a filter shown earlier for another row.
                if (filterText != null && filterText.length() > 0) {
                    couponHolder.filterView.setVisibility(View.VISIBLE);
                    couponHolder.filterView.setText(filterText);
                } else {
                    couponHolder.filterView.setVisibility(View.GONE);
                }
                //是否选择
                if (position == selectedPosition) {
                    couponHolder.chooseView.setBackgroundResource(R.mipmap.ic_choose_true);
                } else {
                    couponHolder.chooseView.setBackgroundResource(R.mipmap.ic_choose_false);
                }
            } else if (mode == 0) {
                ListCoupon listCoupon = (ListCoupon) items.get(position);
                couponHolder.typeView.setText(listCoupon.getCouponName());
                // Unlike mode 1, this always adds the prefix and shows the whole end date as
                // returned by toString().
                String endTimeText = "有效期至 " + listCoupon.getEndDate().toString();
                couponHolder.timeView.setText(endTimeText);
                couponHolder.nameView.setText(listCoupon.getAvaliableParks());

                String valueText = listCoupon.getCouponAccount();
                String type = listCoupon.getCouponType() == 3 ? valueText + "折" : "¥" + valueText;
                couponHolder.valueView.setText(type);
                String filterText = listCoupon.getCouponDecription();
                if (filterText != null && filterText.length() > 0) {
                    couponHolder.filterView.setVisibility(View.VISIBLE);
                    couponHolder.filterView.setText(filterText);
                } else {
                    couponHolder.filterView.setVisibility(View.GONE);
                }
                // Mode 0 has no selection, so the marker is hidden.
                couponHolder.chooseView.setVisibility(View.GONE);
                //按优惠券状态设置背景色
                switch (listCoupon.getStatus()) {
                    case 1:
                        couponHolder.backgroundLayout.setBackgroundColor(Color.WHITE);
                        break;
                    case 2:
                        couponHolder.backgroundLayout.setBackgroundColor(Color.LTGRAY);
                        break;
                    case 3:
                        couponHolder.backgroundLayout.setBackgroundColor(Color.GRAY);
                        break;
                }
            }
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    private class CouponHolder extends RecyclerView.ViewHolder {

        private TextView typeView;
        private TextView timeView;
        private TextView nameView;
        private TextView valueView;
        private TextView filterView;
        private TextView chooseView;
        private LinearLayout backgroundLayout;

        public CouponHolder(View itemView) {
            super(itemView);
            backgroundLayout = (LinearLayout) itemView.findViewById(R.id.ll_order_backgroud);
            typeView = (TextView) itemView.findViewById(R.id.tv_order_coupon_type);
            timeView = (TextView) itemView.findViewById(R.id.tv_order_coupon_time);
            nameView = (TextView) itemView.findViewById(R.id.tv_order_coupon_name);
            valueView = (TextView) itemView.findViewById(R.id.tv_order_coupon_value);
            filterView = (TextView) itemView.findViewById(R.id.tv_order_coupon_filter);
            //是否选择
            chooseView = (TextView) itemView.findViewById(R.id.tv_choosecoupon);
            // The tag is unboxed to an Integer, so the item view must carry an Integer tag before
            // it is clicked or the unboxing throws. notifyDataSetChanged redraws every row so the
            // old marker clears when the new one is drawn.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v, (Integer) v.getTag());
                    }
                    if (mode == 1) {
                        selectedPosition = (int) v.getTag();
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
