/*
 * Directory names that begin and end with File.separator, so callers can prepend the storage root
 * and append a file name directly.
 */
package com.ixravel.navigate.mylibrary.util;

import java.io.File;

/**
 * 本地磁盘路径
 */
public class StoragePaths {
    public final static String IMAGE_DIR = File.separator + "" + File.separator +
            "Image" + File.separator;
    public final static String CACHE_DIR = File.separator + "" + File.separator +
            "cache" + File.separator;
}
