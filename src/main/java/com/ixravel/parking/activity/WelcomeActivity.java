/*
 * Fades the welcome screen in over two seconds and waits one more second. It then goes to
 * MainActivity1, or on first use shows a three-page picture guide. Whether the guide was seen is
 * kept in CacheManager under "is_navigation", which the guide's start button sets to true.
 * initEvent attaches a listener to the animation that initData creates, so initData must run
 * first.
 */
package com.ixravel.parking.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixravel.parking.R;
import com.ixravel.parking.adapter.PicturePagerAdapter;
import com.ixravel.parking.manager.CacheManager;
import com.ixravel.parking.utils.UIUtils;
import com.ixravel.parking.view.DotView;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseActivity {

    private View mRootView;

    private ImageView mIvIntroduce;

    private ViewPager mImageContent;

    private LinearLayout mBtnPanel;

    private DotView mDotView;

    private TextView mTvGoBtn;

    private PicturePagerAdapter mAdapter;

    private AlphaAnimation mAnimation;
    public static  int OVERLAY_PERMISSION_REQ_CODE=1234;
    private WindowManager.LayoutParams params;
    @Override
    public int initLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initView(View view) {
        mRootView = findViewById(R.id.flayout_welcome);
        mIvIntroduce = (ImageView) findViewById(R.id.iv_welcome);

        mImageContent = (ViewPager) findViewById(R.id.vp_welcome_image_container);
        mBtnPanel = (LinearLayout) findViewById(R.id.btn_welcome_panel);
        mDotView = (DotView) findViewById(R.id.dot_view_welcome);
        mTvGoBtn = (TextView) findViewById(R.id.btn_welcome_start);

    }

    @Override
    public void initData() {
        doAnimation();
    }

    private void doAnimation() {
        // Alpha goes from 0 to 1 over 2000 ms, and fill-after keeps the view opaque when the
        // animation ends rather than letting it snap back.
        mAnimation = new AlphaAnimation(0, 1);
        mAnimation.setDuration(2000);
        mAnimation.setFillAfter(true);
        mRootView.startAnimation(mAnimation);

    }

    @Override
    public void initEvent() {
        mImageContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot indicator on the page being shown.
                mDotView.setCurrentId(position);
                // Index 2 is the third and last of the three guide pictures, so the start button
                // appears only there; this must change if the picture count does.
                if (position == 2) {
                    mTvGoBtn.setVisibility(View.VISIBLE);
                } else {
                    mTvGoBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTvGoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before leaving, so the next launch skips the guide.
                CacheManager.setValue("is_navigation", true);
                jumpToMain();
            }
        });

        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Waits one second after the fade before choosing the next screen.
                UIUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Left meanwhile (Back): the welcome goes no further.
                        if (isFinishing()) {
                            return;
                        }
                        if (CacheManager.getValue("is_navigation", Boolean.class, false)) {
                            jumpToMain();
                        } else {
                            initNavigation();
                        }
                    }
                }, 1000);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    private void initNavigation() {
        // Swaps the static intro image for the pager and its button panel.
        mIvIntroduce.setVisibility(View.GONE);
        mImageContent.setVisibility(View.VISIBLE);
        mBtnPanel.setVisibility(View.VISIBLE);

        List<Bitmap> data = new ArrayList<>();
        Bitmap bmp1 = BitmapFactory.decodeResource(UIUtils.getResources(), R.mipmap.icon_1);
        Bitmap bmp2 = BitmapFactory.decodeResource(UIUtils.getResources(), R.mipmap.icon_2);
        Bitmap bmp3 = BitmapFactory.decodeResource(UIUtils.getResources(), R.mipmap.icon_3);
        data.add(bmp1);
        data.add(bmp2);
        data.add(bmp3);

        // Dot count follows the number of pictures, here three.
        mDotView.setDotNum(data.size());

        // Built only on the first call; a later call reuses the existing adapter and its first
        // list.
        if (mAdapter == null) {
            mAdapter = new PicturePagerAdapter(mContext, data);
        }

        mImageContent.setAdapter(mAdapter);
        // Hidden because the pager opens on the first page, not the last.
        mTvGoBtn.setVisibility(View.GONE);
    }

    private void jumpToMain() {
        Intent intent = new Intent(mContext, MainActivity1.class);
        startActivity(intent);
        // Finishing removes the welcome screen, so Back from the main screen does not return here.
        finish();
    }

    /**
     * Empty: this screen ignores validation results, while the other two screens forward them to
     * doValidateApp.
     */
    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {

    }
}
