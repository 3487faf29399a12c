/*
 * Two static file helpers: one returns the external storage root path, or an empty string when
 * storage is not mounted, and one writes a bitmap to a path as PNG, creating any missing parent
 * folders first.
 */
package com.ixravel.navigate.mylibrary.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * SD卡的根目录(末尾不带分隔符)，没有SD卡时为""
     */
    public static String getStorageRoot() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return "";
    }

    /**
     * 把图片以PNG格式保存到path，需要时创建目录
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        // getParentFile is null for a bare file name, so no folder is created in that case.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            Logger.error("FileUtils", "saveBitmap failed: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
