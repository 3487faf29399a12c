/*
 * Shows a screen with a back arrow, no right icon and two text links, each opening
 * WebviewActivity. It fills in the BaseActivity hooks for layout, view lookup, data and events,
 * and passes app-validation results to the base handler.
 */
package com.ixravel.parking.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixravel.parking.R;

public class TreasureChestActivity extends BaseActivity {
    private TextView txt_oil_price_link;
    private TextView txt_error_check_link;

    @Override
    public int initLayout() {
        return R.layout.activity_treasure_chest;
    }

    @Override
    public void initView(View view) {
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("百宝箱");
        mIvRight.setVisibility(View.GONE);
        // The links are looked up here but wired only in initEvent, so initView has to run before
        // initEvent.
        this.txt_oil_price_link = (TextView) findViewById(R.id.txt_oil_price_link);
        this.txt_error_check_link = (TextView) findViewById(R.id.txt_error_check_link);

    }

    /**
     * Nothing is loaded; both links lead to fixed targets.
     */
    @Override
    public void initData() {


    }

    @Override
    public void initEvent() {
        txt_oil_price_link.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TreasureChestActivity.this, WebviewActivity.class);
                // Both links start the same WebviewActivity; the intent action is the only thing
                // that differs between them.
                intent.setAction(WebviewActivity.ACTION_OIL_PRICE);
                startActivity(intent);
            }
        });
        txt_error_check_link.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TreasureChestActivity.this, WebviewActivity.class);
                intent.setAction(WebviewActivity.ACTION_ERROR_CHECK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        // Validation results go unchanged to the shared doValidateApp handler.
        doValidateApp(success, msg,method);
    }
}
