/*
 * Loads bitmaps by URL through a disk cache. A file under PathConstants.IMAGE_DIR, named by
 * FileNameUtils.fromUrl(url), is read first; only on a miss is the image fetched through Picasso
 * and written back as JPEG. loadImageAsync does this on ThreadManager's long pool and hands the
 * result to the listener on the UI thread, while loadImage does it on the caller's thread. Writers
 * and readers find the cache only through the shared IMAGE_DIR plus fromUrl(url) name.
 */
package com.ixravel.parking.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ixravel.navigate.mylibrary.util.StringUtils;
import com.ixravel.parking.config.PathConstants;
import com.ixravel.parking.manager.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

/**
 * ImageLoader利用Picasso(非异步加载图片)
 * 加载原理：先从本地沙盒的固定路径中读取图片，若没有该图片，则通过Picasso联网获取后，先缓存到
 * 本地中 ，供以后读取，提高加载效率，减少流量
 *
 */

public class ImageLoader {
    private static String sdCardPath = Environment.getExternalStorageDirectory().getPath();
    private static String cacheDirPath = null;
    private static final String dirName = PathConstants.APP_DIR;
    private ExecutorService executor = null;
    private final OkHttpClient httpClient = new OkHttpClient();
    private Context context;

    private static final MediaType mediaTypePng = MediaType.parse("image/png");

    public ImageLoader(Context context) {
        this.context = context;
        cacheDirPath = context.getCacheDir().getPath();
    }

    /**
     * 利用BitMap对象，利用Ｉo压缩保存在本地，JPEG格式
     */
    public void saveBitmap(String url,Bitmap bitmap) throws IOException {
        // A null bitmap writes nothing, so callers can pass a failed fetch straight through.
        if (bitmap != null) {
            File folder = new File(PathConstants.IMAGE_DIR);
            if (!folder.exists()) {
                folder.mkdir();
            }
            File file = new File(PathConstants.IMAGE_DIR + FileNameUtils.fromUrl(url));
            file.createNewFile();

            FileOutputStream fos = new FileOutputStream(file);
            // Always written as JPEG at quality 100, whatever extension the URL-derived name
            // carries; an existing file is overwritten in place.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        }
    }

    
    public static RequestCreator createRequest(Context context, String path, int defaultResId) {
        RequestCreator creator = Picasso.with(context).load(path);
        // Only a positive resource id sets both the error and placeholder images; the callers here
        // pass -1, so they get neither.
        if (defaultResId > 0) {
            creator.error(defaultResId).placeholder(defaultResId);
        }
        return creator ;
    }

    public Bitmap fetchBitmap(String url) {
        Bitmap bitmap = null;
        try {
            // RequestCreator.get() loads synchronously and blocks, so this must run off the main
            // thread; an IOException yields null.
            bitmap = createRequest(context,url, -1).get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

     //自定义接口用于访问路径异步获取图片

    public interface ImageLoadListener {
        public void onImageLoader(Bitmap bitmap);
    };


    /**
     * 利用自定义接口回调，异步获取图片值
     */
    public void loadImageAsync(final String url, final ImageLoadListener listener) {

        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // When StringUtils.isEmpty(url) holds, the task ends without calling the listener
                // at all.
                if (!StringUtils.isEmpty(url)) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = readCachedBitmap(url);
                        if (bitmap == null) {
                            bitmap = fetchBitmap(url);
                            // On a cache miss the fetched bitmap is saved for next time; if the
                            // fetch failed it is null and saveBitmap skips it.
                            saveBitmap(url,bitmap);
                        }
                    } catch (Exception e) {
                        // Any failure is printed, and the listener still receives whatever bitmap
                        // was obtained, possibly null.
                        e.printStackTrace();
                    }

                    if (listener != null) {
                        // A final copy is needed because bitmap is reassigned, and the anonymous
                        // Runnable can only capture effectively final locals.
                        final Bitmap bitmap1 = bitmap;
                        UIUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onImageLoader(bitmap1);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 从本地指定路径中获取图片，若不存在，返回null
     */
    private Bitmap readCachedBitmap(String url){
        Bitmap bitmap = null;
        File folder = new File(PathConstants.IMAGE_DIR);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(PathConstants.IMAGE_DIR + FileNameUtils.fromUrl(url));
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(PathConstants.IMAGE_DIR + FileNameUtils.fromUrl(url));
        }
        return bitmap;

    }

    /**
     * 自定义接口，同步加载图片返回，实际逻辑中应该都为异步回调调用，若需调用此方法，
     * 则在子线程中加载图片后以参数的形式回传主线程更新UI
     */
    public void loadImage(String url, ImageLoadListener listener) {
        // Everything here runs on the calling thread, including the listener call, and a cache
        // miss blocks on the download.
        Bitmap resultBitmap = null;

        try {
            if (!StringUtils.isEmpty(url)) {

                File folder = new File(PathConstants.IMAGE_DIR);
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                File file = new File(PathConstants.IMAGE_DIR + FileNameUtils.fromUrl(url));
                if (file.exists()) {
                    resultBitmap = BitmapFactory.decodeFile(PathConstants.IMAGE_DIR + FileNameUtils.fromUrl(url));
                } else {
                    // downloadBitmap saves the image itself, whereas the async path fetches and
                    // saves in two separate steps.
                    resultBitmap = downloadBitmap(url);
                }

                if (listener != null) {
                    listener.onImageLoader(resultBitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  Picasso同步获取远程图片，通过BitMpa返回值
     */

    public Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            bitmap = createRequest(context,url, -1).get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Saving is skipped when the fetch failed; a save error is printed, but the downloaded
        // bitmap is still returned.
        if (bitmap != null) {
            try {
                saveBitmap(url, bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
