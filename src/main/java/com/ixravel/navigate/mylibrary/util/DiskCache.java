/*
 * Sets a cache directory under the external storage root and creates it if it is missing. If the
 * storage root comes back empty, it only logs an error and leaves cachePath unchanged.
 */
package com.ixravel.navigate.mylibrary.util;

import java.io.File;

/**
 * 具有本地磁盘缓存功能的类
 */
public class DiskCache {
    private String cachePath = "";

    public DiskCache() {
        setDirectory("");
    }

    /**
     * 设置缓存目录
     */
    public void setDirectory(String rootPath) {
        if (!FileUtils.getStorageRoot().equals("")) {
            cachePath = FileUtils.getStorageRoot() + rootPath;

            File cacheDir = new File(cachePath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        } else {
            Logger.error("BitmapDiskCache", "Initializing bitmap disk cache failed.SD card is not exsited");
        }
    }
}
