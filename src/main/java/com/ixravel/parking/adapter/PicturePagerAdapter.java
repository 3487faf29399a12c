/*
 * Creates one full-size ImageView per bitmap when the pager asks for a page, and removes it when
 * the page is dropped. The view itself is the page key, and a tap reports the page index to the
 * optional listener.
 */
package com.ixravel.parking.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片翻页：每页一张铺满的图片(欢迎页的引导图、首页轮播图)，点击时回调页码
 */
public class PicturePagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<Bitmap> pictures;
    private OnPictureClickListener clickListener;

    public PicturePagerAdapter(Context context, List<Bitmap> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    public void setClickListener(OnPictureClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their view, so the object returned by instantiateItem is the same
        // view compared here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the picture to fill the page and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(pictures.get(position));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on click, so a listener set after the page exists still receives taps.
                if (clickListener != null) {
                    clickListener.onClick(position);
                }
            }
        });
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnPictureClickListener {
        void onClick(int position);
    }
}
