/*
 * Decodes image files downsampled to fit a maximum width and height, and keeps the bitmaps in
 * insertion order. When the byte budget would be exceeded, the oldest bitmaps are evicted first.
 * Each image counts as width × height × 2 bytes, matching the RGB_565 config it requests.
 */
package com.ixravel.navigate.mylibrary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

/**
 * 具有内存缓存功能的类
 */
public class BitmapMemoryCache {

    private int maxWidth = 1024;
    private int maxHeight = 768;
    private int currentSize = 0;
    private int maxSize = 2211840;
    private ArrayList<Bitmap> bitmaps;

    private ArrayList<String> keys;

    public BitmapMemoryCache(int width, int height, int size) {
        keys = new ArrayList<String>();
        bitmaps = new ArrayList<Bitmap>();
        maxHeight = height;
        maxWidth = width;
        // The budget never drops below two bytes per pixel of one maximum-size image, so 1280×720
        // gives a floor of 1843200.
        if (size < (maxWidth * maxHeight * 2)) {
            maxSize = maxWidth * maxHeight * 2;
        } else {
            maxSize = size;
        }
    }

    public Bitmap decodeAndCache(String key, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;

        // This pass only fills outWidth and outHeight, and no pixels are decoded.
        BitmapFactory.decodeFile(path, options);

        if (options.outWidth > maxWidth || options.outHeight > maxHeight) {
            float widthScale = (float) options.outWidth / maxWidth;
            float heightScale = (float) options.outHeight / maxHeight;
            // The larger ratio, rounded up, feeds SampleSizeCalculator. For a 4000×3000 file with
            // limits of 1280×720, the ratios are 3.125 and about 4.17, which round to 5. That
            // gives sample size 4, and the second bounds pass reports about 1000×750.
            double scale = widthScale > heightScale ? widthScale : heightScale;
            scale = Math.ceil(scale);
            options.inSampleSize = SampleSizeCalculator.calculateSampleSize((int) scale);
            BitmapFactory.decodeFile(path, options);
        }

        int bitmapSize = options.outHeight * options.outWidth * 2;

        // 移除最早缓存的图片，直到有足够的空间
        while ((maxSize - currentSize) < bitmapSize) {
            Bitmap temp = bitmaps.get(0);
            if (temp == null) {
                break;
            }
            keys.remove(0);
            bitmaps.remove(0);
            int size = temp.getWidth() * temp.getHeight() * 2;
            currentSize -= size;
        }

        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // No earlier entry with the same key is checked, so repeated calls store repeated entries.
        keys.add(key);
        bitmaps.add(bitmap);
        currentSize += bitmapSize;
        return bitmap;
    }
}
