/*
 * Shows the user's bound plate numbers followed by one entry for adding a plate, which must be the
 * last element of items. Each bound row gets an unbind button that asks for confirmation, records
 * the row's current position in selectedPosition and posts an unbind request with that plate's id.
 * A successful reply removes that position from items and redraws the whole list. Row taps go to
 * the shared item click listener, using the position tag set by the base adapter.
 */
package com.ixravel.parking.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravel.parking.R;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.model.PlatNubmer;
import com.ixravel.parking.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class PlateNumberAdapter extends BaseRecyclerAdapter<PlatNubmer> {

    /**
     * The unbind reply removes the item at this index, so the index refers to the list as it was
     * when the unbind was confirmed.
     */
    private int selectedPosition;

    public PlateNumberAdapter(Context context, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        super(context, recyclerView, refreshLayout);

    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return new PlateNumberViewHolder(inflater.inflate(R.layout.item_plat_number, viewGroup, false));
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PlateNumberViewHolder) {
            final PlateNumberViewHolder viewHolder = (PlateNumberViewHolder) holder;
            // Example: with items [A, B, add], positions 0 and 1 are plates and position 2 is the
            // add entry. Unbinding B leaves [A, add], and the add entry stays last.
            PlatNubmer nubmer = items.get(position);

            // 除最后一项外都是已绑定的车牌，最后一项是添加
            if (position != items.size() - 1) {
                viewHolder.background.setEnabled(false);// 不可点击

                viewHolder.unbindButton.setVisibility(View.VISIBLE);
                viewHolder.background.setBackgroundResource(R.drawable.shape_parknumb);
                viewHolder.plateNumberView.setText(nubmer.getPlateNumber());

                viewHolder.unbindButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder dialogBilder = new AlertDialog.Builder(context);
                        dialogBilder.setTitle(R.string.str_is_unbinding_palt_number)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The position is read when the user confirms, not when
                                        // the row was bound.
                                        selectedPosition = viewHolder.getAdapterPosition();
                                        unbindPlateNumber(selectedPosition);


                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // nothing
                                    }
                                });
                        AlertDialog dialog = dialogBilder.create();
                        dialog.show();

                    }
                });

            } else {
                viewHolder.background.setEnabled(true);// 可点击

                viewHolder.unbindButton.setVisibility(View.GONE);
                viewHolder.plateNumberView.setText("+ 添加车牌");
            }
        }
    }

    private void unbindPlateNumber(int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("appToken", UIUtils.getAppToken());
        // The id comes from whichever item sits at the given position when the request is built.
        map.put("plateNumberId", items.get(position).getId());
        String url = "http://www.parking-service.example/parkinglot/mobile/userMobileAction/userCancelPlatenumber";

        new HttpHelper(this).request(url, map, "doUnbindingPlatNumberResult");
    }

    private void doUnbindingPlatNumberResult(boolean success, String result, String method) {
        if (success) {
            items.remove(selectedPosition);
            // A full data-set change also rebinds the add entry at its new last position.
            notifyDataSetChanged();
        } else {
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        }
    }

    public class PlateNumberViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout background;
        private TextView plateNumberView;
        private TextView unbindButton;

        public PlateNumberViewHolder(View itemView) {
            super(itemView);
            background = (RelativeLayout) itemView.findViewById(R.id.rl_backgroud);
            plateNumberView = (TextView) itemView.findViewById(R.id.txt_plat_number_NO);
            unbindButton = (TextView) itemView.findViewById(R.id.txt_plat_number_unbinding);

            // The listener is attached only if one is already set when the holder is created, so
            // setItemClickListener has to be called before the list first lays out its rows.
            if (itemClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is the bind-time position written by the base onBindViewHolder.
                        itemClickListener.onClick(v, (Integer) v.getTag());
                    }
                });
            }
        }
    }
}
