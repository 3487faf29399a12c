/*
 * Sends one file plus string fields as a multipart form POST through a single shared OkHttp
 * client. The caller is blocked until the reply arrives, and the outcome is reported through
 * HttpCallback.
 */
package com.ixravel.navigate.mylibrary.util;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件上传：在调用线程上以 multipart 表单 POST 文件(字段 file)与参数，应答的文字交给 onSuccess，
 * 网络错误交给 onFailed。地址只取其路径(不带主机的路径接在 /parkinglot/mobile/ 之后)，
 * 接在系统属性 parking.server(默认 http://localhost:8080)之后
 */
public class HttpManager {

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * share one instance.
     */
    private static HttpManager instance;
    private final OkHttpClient client = new OkHttpClient();

    public interface HttpCallback {
        void onSuccess(String result);

        void onFailed(String message);
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public void uploadFile(String urlOrPath, String filePath, Map<String, String> params, HttpCallback callback) {
        HttpUrl parsed = HttpUrl.parse(urlOrPath);
        // A full address keeps only its encoded path, so an address whose path is /x/y yields
        // /x/y. Anything HttpUrl cannot parse is treated as a path relative to the mobile API
        // root.
        String path = parsed != null ? parsed.encodedPath() : "/parkinglot/mobile/" + urlOrPath;
        // Trailing slashes are stripped from the base, so a base ending in / joined to a path
        // starting with / does not produce a doubled slash.
        String url = System.getProperty("parking.server", "http://localhost:8080").replaceAll("/+$", "") + path;
        File file = new File(filePath);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        String result;
        // try-with-resources closes the response on every path, including the early returns.
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status reports its HTTP code, for example 500 gives 上传失败(500), and
            // onSuccess is not called.
            if (!response.isSuccessful()) {
                callback.onFailed("上传失败(" + response.code() + ")");
                return;
            }
            result = response.body().string();
        } catch (IOException e) {
            Logger.error("HttpManager", url + ": " + e);
            callback.onFailed("网络不给力,请稍后再试");
            return;
        }
        // onSuccess runs after the response is closed and outside the try, so an exception thrown
        // by the callback is not reported as a network error.
        callback.onSuccess(result);
    }
}
