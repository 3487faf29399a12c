/*
 * Shows one row per ListMoneyDetailsBean, holding the transaction name, its creation time and the
 * amount signed and coloured by direction. Items come from the inherited items list and are cast
 * to that bean type, so only such beans may be added.
 */
package com.ixravel.parking.adapter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixravel.parking.R;
import com.ixravel.parking.model.ListMoneyDetailsBean;
import com.ixravel.parking.utils.UIUtils;

public class MoneyDetailAdapter extends BaseRecyclerAdapter {

    public MoneyDetailAdapter(Context context, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        super(context, recyclerView, swipeRefreshLayout);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_money_detail, parent, false);

        return new MoneyDetailHolder(view);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MoneyDetailHolder) {
            MoneyDetailHolder moneyHolder = (MoneyDetailHolder) holder;

            ListMoneyDetailsBean moneyDetail = (ListMoneyDetailsBean) items.get(position);
            //收支类型名称

            moneyHolder.textFrom.setText(moneyDetail.getConsumName());
            //创建时间
            moneyHolder.textDate.setText(moneyDetail.getCreateTime());

            // A flag of 0 shows the amount with a "+" in the theme colour and any other value
            // shows "-" in black text, so an amount of "5" shows as "+5" or "-5". Both branches
            // set the colour because holders are reused.
            if (moneyDetail.getIsInCame() == 0) {//收入
                moneyHolder.textIncome.setText("+" + moneyDetail.getAmount());
                moneyHolder.textIncome.setTextColor(UIUtils.getColor(R.color.color_theme));
            } else {//支出
                moneyHolder.textIncome.setText("-" + moneyDetail.getAmount());
                moneyHolder.textIncome.setTextColor(UIUtils.getColor(R.color.color_main_text_black));
            }
        }
    }

    /**
     * Looks up the three text views once per inflated row, so binding does no further view
     * lookups.
     */
    public class MoneyDetailHolder extends RecyclerView.ViewHolder {

        private final TextView textFrom;
        private final TextView textDate;
        private final TextView textIncome;

        public MoneyDetailHolder(View itemView) {
            super(itemView);

            textFrom = (TextView) itemView.findViewById(R.id.tv_item_money_from_where);
            textDate = (TextView) itemView.findViewById(R.id.tv_item_money_date);
            textIncome = (TextView) itemView.findViewById(R.id.tv_item_money_income);
        }
    }
}
