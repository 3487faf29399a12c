/*
 * Sends form posts to the parking server off the main thread and returns each reply to a caller
 * object by calling a method named as a string. request copies the parameters and hands the work
 * to a pool thread. There post turns any transport or parse failure into a status -1 reply, the
 * token renewal runs if needed, and the reply is reduced to a flag and a text. deliver then
 * switches to the UI thread and searches the target's class chain for the named three-argument
 * method.
 */
package com.ixravel.parking.http;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixravel.parking.activity.IActivity;
import com.ixravel.parking.config.PathConstants;
import com.ixravel.parking.manager.CacheManager;
import com.ixravel.parking.manager.ThreadManager;
import com.ixravel.parking.utils.UIUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 访问服务器：request 在后台线程(ThreadManager)以表单(UTF-8)POST 参数，再在主线程调用 target 上
 * 名为 methodName 的方法(私有的也可，向父类查找)，参数为 (boolean success, String result, String method)：
 * <ul>
 * <li>success 为应答的 status 是否为 0；</li>
 * <li>成功时 result 为应答 data 的 JSON 文本(data 为 JSON 字符串时为其文字)，失败时为要提示的消息
 * (应答的 msg，或网络错误的提示)；</li>
 * <li>method 为 request 所给的 methodName，即这是哪个请求的应答(doValidateAppResult 收到的也是它)。</li>
 * </ul>
 * 服务器应答为 {"status": 0, "msg": "...", "data": ...}。代码中的网址只取其路径，接在系统属性
 * parking.server(默认 http://localhost:8080)之后。status 为 2 表示 appToken 失效：重新申请并缓存
 * appToken 后重发一次，重发的应答照常交给 methodName；申请失败或重发后仍为 2 时，target 为 IActivity
 * 则调用其 doValidateAppResult(false, msg, method)，否则按失败调用 methodName。target 没有该方法时只记日志。
 */
public class HttpHelper {

    private static final String TAG = "HttpHelper";
    private static final String NET_ERROR = "网络不给力,请稍后再试";
    private static final String TOKEN_PATH = "/parkinglot/mobile/applicationTokenMobileAction/getApplicationToken";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Object target;

    public HttpHelper(Object target) {
        this.target = target;
    }

    /** 服务器地址加上 url 的路径 */
    public static String serverUrl(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        String path = parsed != null ? parsed.encodedPath() : url;
        return System.getProperty("parking.server", "http://localhost:8080").replaceAll("/+$", "") + path;
    }

    public void request(final String url, final Map params, final String methodName) {
        // The copy lets the retry add appToken without changing the caller's map, and keeps later
        // edits by the caller out of this request.
        final Map<String, Object> args = new HashMap<String, Object>();
        if (params != null) {
            args.putAll(params);
        }
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = post(url, args);
                // Only one renewal and one resend are tried; if the resend returns 2 again, no
                // further renewal follows.
                if (answer.getIntValue("status") == 2) {
                    Map<String, Object> app = new HashMap<String, Object>();
                    app.put("appName", PathConstants.APP_KEY);
                    app.put("appPwd", PathConstants.DEFAULT_PASSWORD);
                    JSONObject token = post(TOKEN_PATH, app);
                    if (token.getIntValue("status") == 0) {
                        String appToken = token.getJSONObject("data").getString("appToken");
                        CacheManager.setValue("appToken", appToken);
                        args.put("appToken", appToken);
                        answer = post(url, args);
                    } else {
                        // The failed renewal reply is reused with its status forced to 2, so the
                        // check below treats it like a token that is still expired. A network
                        // failure during renewal (status -1) is therefore reported this way too.
                        answer = token;
                        answer.put("status", 2);
                    }
                    // The early return stops methodName from also being called for this request.
                    if (answer.getIntValue("status") == 2 && target instanceof IActivity) {
                        deliver("doValidateAppResult", false, answer.getString("msg"), methodName);
                        return;
                    }
                }
                boolean success = answer.getIntValue("status") == 0;
                Object data = answer.get("data");
                // Worked cases: {"status":0,"data":{"a":1}} gives true and {"a":1} as text; data
                // "ok" gives "ok"; missing data gives null; {"status":5,"msg":"x"} gives false and
                // "x".
                String result = !success ? answer.getString("msg")
                        : data == null || data instanceof String ? (String) data : JSON.toJSONString(data);
                deliver(methodName, success, result, methodName);
            }
        });
    }

    /** 发出请求；网络或应答出错时返回 status 为 -1、msg 为提示的应答 */
    private static JSONObject post(String url, Map<String, Object> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Null values are left out of the form instead of being sent as "null"; every other
            // value is sent through toString.
            if (e.getValue() != null) {
                form.add(e.getKey(), e.getValue().toString());
            }
        }
        Request request = new Request.Builder().url(serverUrl(url)).post(form.build()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            JSONObject answer = JSON.parseObject(response.body().string());
            // A non-2xx reply, or JSON without status, falls through to the network-error reply,
            // and so does a body that fails to parse, via the catch. Every return from post
            // therefore carries a status.
            if (response.isSuccessful() && answer != null && answer.containsKey("status")) {
                return answer;
            }
        } catch (Exception e) {
            Log.e(TAG, url + ": " + e);
        }
        JSONObject failed = new JSONObject();
        failed.put("status", -1);
        failed.put("msg", NET_ERROR);
        return failed;
    }

    private void deliver(final String name, final boolean success, final String result, final String method) {
        UIUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The search starts at the runtime class and climbs to Object, so a handler
                // declared private in a parent class is still found; the first match wins.
                for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                    try {
                        Method m = c.getDeclaredMethod(name, boolean.class, String.class, String.class);
                        m.setAccessible(true);
                        m.invoke(target, success, result, method);
                        return;
                    } catch (NoSuchMethodException e) {
                        // 向父类查找
                    } catch (InvocationTargetException e) {
                        // An exception thrown inside the handler is rethrown on the UI thread with
                        // its own type, not hidden behind the reflection wrapper.
                        Throwable cause = e.getCause();
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                        throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
                Log.w(TAG, target.getClass().getName() + " has no method " + name);
            }
        });
    }
}
