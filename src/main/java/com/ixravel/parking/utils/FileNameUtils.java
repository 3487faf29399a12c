/*
 * Turns a url into a cache file name.
 */
package com.ixravel.parking.utils;

/**
 * 由网址得到缓存文件名
 */
public class FileNameUtils {

    /**
     * 同一网址总得到同一文件名：MD5 加上原文件的扩展名
     */
    public static String fromUrl(String url) {
        // A null url gives an empty name.
        if (url == null) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String ext = "";
        int dot = path.lastIndexOf('.');
        // A dot counts only if it comes after the last slash, so a dot in the host gives no
        // extension.
        if (dot > path.lastIndexOf('/') && dot >= 0) {
            ext = path.substring(dot);
        }
        return Md5Util.md5(url) + ext;
    }
}
