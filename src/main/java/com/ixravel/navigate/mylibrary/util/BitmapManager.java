/*
 * A lazily created BitmapManager owns a bitmap memory cache and a disk cache. It offers a static
 * scaler and a method that decodes an image downsampled and saves it as a PNG. The memory budget
 * of 1280 × 720 × 3 = 2764800 bytes is above the cache's floor of 1280 × 720 × 2, so the cache
 * uses it as given.
 */
package com.ixravel.navigate.mylibrary.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 管理图片进行压缩的类
 */
public class BitmapManager {
    private BitmapMemoryCache memoryCache;
    private DiskCache diskCache;

    private final String TAG = "BitmapManager";

    private static BitmapManager instance;

    private static int maxWidth = 1280;
    private static int maxHeight = 720;

    private static int maxMemory = maxWidth * maxHeight * 3;

    public static float scale = 1.0f;
    public static int defaultSize = 720;

    private BitmapManager() {
        memoryCache = new BitmapMemoryCache(maxWidth, maxHeight, maxMemory);
        diskCache = new DiskCache();
    }

    public static BitmapManager getInstance(){
        if (instance == null){
            instance = new BitmapManager();
        }
        return instance;
    }

    /**
     * 进行图片显示的大小压缩
     */
    public static Bitmap scaleBitmap(int desWidth, int desHeight, Bitmap bitmap){
        // Each axis scales on its own, so aspect ratio is lost: 400×300 into 200×200 gives scaleX
        // 0.5 and scaleY about 0.667. The RGB_565 target is filled white first.
        Bitmap dst = Bitmap.createBitmap(desWidth, desHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(dst);
        Matrix matrix = new Matrix();
        float scaleX = (float) desWidth / bitmap.getWidth();
        float scaleY = (float) desHeight / bitmap.getHeight();
        matrix.postScale(scaleX, scaleY);

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        canvas.drawColor(Color.WHITE);
        mPaint.setColor(Color.WHITE);
        canvas.drawBitmap(bitmap, matrix, mPaint);

        return dst;
    }

    /**
     * 进行图片文件质量的压缩
     * @return 压缩后的图片路径
     */
    public String cacheBitmap(String bitmapPath){
        String path = "";
        String cacheDir = "/" + path + "/cache/";
        String resultPath = FileUtils.getStorageRoot() + cacheDir + "tmp.png";
        // The source path serves as both the cache key and the file to decode. A failed decode
        // returns null; otherwise the bitmap is saved to the fixed name tmp.png, which each call
        // overwrites.
        Bitmap bitmap = memoryCache.decodeAndCache(bitmapPath,bitmapPath);
        if(bitmap == null){
            resultPath = null;
        }else{
            FileUtils.saveBitmap(bitmap, resultPath);
        }
        return resultPath;
    }
}
