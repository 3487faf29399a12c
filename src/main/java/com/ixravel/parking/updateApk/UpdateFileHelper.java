/*
 * Copies a download stream into fileDir plus fileName, replacing any existing file. While copying,
 * it reports to a Handler: what=1 messages carry the percent as a string, and a final what=2
 * message marks the end. The method returns true only if at least one byte was read.
 */
package com.ixravel.parking.updateApk;

import android.os.Handler;
import android.os.Message;

import com.ixravel.parking.config.PathConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *下载更新新版本
 */

public class UpdateFileHelper {
    //把流写入文件，并通过handler通知下载进度和结束
    public static boolean writeStreamToFile(InputStream is, String fileDir, String fileName, Handler handler, long fileSize) throws IOException {
        //当前下载的大小,即总的读取的字节数
        int curDownLoadSize = 0;
        File file = new File(fileDir);
        // The path is joined by plain concatenation, so fileDir must end with a separator.
        File destFile = new File(fileDir + fileName);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!destFile.exists()) {
            destFile.createNewFile();
        } else {
            // An existing file is deleted and recreated, so writing always starts from an empty
            // file.
            destFile.delete();
            destFile.createNewFile();
        }

        //写入apk的文件流
        OutputStream os = new FileOutputStream(destFile);
        //读取缓冲区
        byte[] buff = new byte[1024];
        //读取apk的字节长度
        int len = 0;
        //不断读取
        int progress;
        while ((len = is.read(buff)) != -1) {
            curDownLoadSize += len;
            // With fileSize 0 this divides by zero. The product is a long, so it does not overflow
            // int past 21 MB: 30,000,000 bytes * 100 = 3,000,000,000, past the int limit of
            // 2,147,483,647.
            progress = (int) (curDownLoadSize * 100L / fileSize);
            Message message = handler.obtainMessage();
            message.what =1;
            // A negative fileSize makes progress negative, and then "100" is shown: with -1 and
            // 2048 bytes read, 204800 / -1 = -204800.
            if(progress<0)
            {
                message.obj ="100";
            }else{
                message.obj =""+progress;
            }

                // Only even percents are sent, but one percent spans many 1024-byte reads. For a
                // 1,048,576-byte file, 2% is sent about ten times.
                if(progress%2==0)
                handler.sendMessage(message);
            os.write(buff, 0, len);
            os.flush();
        }
        // The end message is sent even when no byte was read.
        Message message = handler.obtainMessage();
        message.what = 2;
        handler.sendMessage(message);
        // Closes the caller's input stream as well as the file.
        is.close();
        os.close();
        return curDownLoadSize > 0;
    }

    /**
     * Base folder for update files.
     */
    public static String getUpdateDir() {
        return PathConstants.DATA_DIR;
    }

}
