// The stand-in for the app's server (the real one can't be had): a plain JDK HTTP server with
// fastjson that does the server's work on its own in-memory state, seeded from /server-data.json.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * 应用服务器的替身：POST 表单到 /parkinglot/mobile/&lt;action&gt;，应答 {"status", "msg", "data"}
 * (0 成功，2 appToken 无效，其他为失败)；/files/ 下提供图片与上传的文件(临时目录)。
 * 启动：main [端口]，或在测试中 start(0) 得到空闲端口，再把 parking.server 指向 url()。
 * 状态只在内存中，state() 是活的对象，测试可在 synchronized (server) 中改它：如
 * state().getJSONObject("version").put("version", "1.0.1")，users 中用户的 balance，
 * smsCodes(手机号 -> 最近发出的验证码)，清空 tokens 使 appToken 失效。
 */
public class StandInServer {

    private static final String API = "/parkinglot/mobile/";
    private static final long HOUR = 3600 * 1000L;

    private final HttpServer http;
    private final JSONObject db;
    private final File files;
    private final Random random = new Random();
    private int seq;

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stand-in server] " + server.url() + API);
    }

    /** 启动并返回运行中的服务器，port 为 0 时取空闲端口 */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    private StandInServer(int port) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("/server-data.json");
        db = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
        files = Files.createTempDirectory("stand-in-files").toFile();
        Files.write(new File(files, "parking.apk").toPath(), "stand-in update package".getBytes(StandardCharsets.UTF_8));
        for (Map.Entry<String, Object> e : db.getJSONObject("pictures").entrySet()) {
            BufferedImage image = new BufferedImage(640, 320, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.decode((String) e.getValue()).getRGB();
            for (int x = 0; x < 640; x++) {
                for (int y = 0; y < 320; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ImageIO.write(image, "png", new File(files, e.getKey()));
        }
        for (String key : new String[]{"tokens", "reservations", "rentOrders", "shares", "feedback", "payOrders"}) {
            db.put(key, new JSONArray());
        }
        db.put("smsCodes", new JSONObject());
        for (Object o : db.getJSONArray("parkingOrders")) {
            JSONObject order = (JSONObject) o;
            order.put("enterTime", time(System.currentTimeMillis() - order.getLongValue("enterMinutesAgo") * 60000));
            if (order.containsKey("outMinutesAgo")) {
                order.put("outTime", time(System.currentTimeMillis() - order.getLongValue("outMinutesAgo") * 60000));
            }
            order.remove("enterMinutesAgo");
            order.remove("outMinutesAgo");
            order.put("orderStatus", 0);
            order.put("payOrderNo", "PAY" + order.getString("orderNo"));
        }
        for (Object u : db.getJSONArray("users")) {
            setUpUser((JSONObject) u);
        }
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext(API, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                api(exchange);
            }
        });
        http.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                file(exchange);
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://localhost:" + getPort();
    }

    /** 服务器的全部状态(活的对象)：测试可以直接修改，如 state().getJSONObject("version").put("version", "1.0.1") */
    public JSONObject state() {
        return db;
    }

    public void stop() {
        http.stop(0);
        for (File f : files.listFiles()) {
            f.delete();
        }
        files.delete();
    }

    // ------------------------------------------------------------------ HTTP

    private void api(HttpExchange ex) throws IOException {
        String action = ex.getRequestURI().getPath().substring(API.length());
        JSONObject answer;
        try {
            Map<String, String> p = params(ex);
            Object data;
            synchronized (this) {
                data = dispatch(action, p);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            answer = obj("status", 0, "msg", "成功", "data", out(data, host != null ? "http://" + host : url()));
        } catch (Fail f) {
            answer = obj("status", f.status, "msg", f.getMessage(), "data", null);
        } catch (RuntimeException e) {
            answer = obj("status", 1, "msg", "请求有误: " + e, "data", null);
        }
        send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        File f = new File(files, name);
        if (name.contains("/") || name.startsWith(".") || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String type = URLConnection.guessContentTypeFromName(name);
            send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(f.toPath()));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    /** 表单或 multipart 的参数；上传的文件存入 files，参数值为其 /files/ 路径 */
    private Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : raw.split("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))) {
                int split = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (split < 0 || nameAt < 0 || nameAt > split) {
                    continue;
                }
                String head = part.substring(0, split);
                String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
                byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                int fileAt = head.indexOf("filename=\"");
                if (fileAt >= 0) {
                    String fileName = head.substring(fileAt + 10, head.indexOf('"', fileAt + 10));
                    String saved = "upload-" + (++seq) + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
                    Files.write(new File(files, saved).toPath(), value);
                    p.put(name, "/files/" + saved);
                } else {
                    p.put(name, new String(value, StandardCharsets.UTF_8));
                }
            }
        } else {
            String query = ex.getRequestURI().getRawQuery();
            String form = new String(body, StandardCharsets.UTF_8) + (query != null ? "&" + query : "");
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return p;
    }

    /** 应答用的深拷贝，/files/ 路径换成本服务器的网址 */
    private static Object out(Object o, String base) {
        if (o instanceof Map) {
            JSONObject copy = new JSONObject(true);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                copy.put(String.valueOf(e.getKey()), out(e.getValue(), base));
            }
            return copy;
        } else if (o instanceof List) {
            JSONArray copy = new JSONArray();
            for (Object item : (List<?>) o) {
                copy.add(out(item, base));
            }
            return copy;
        } else if (o instanceof String && ((String) o).startsWith("/files/")) {
            return base + o;
        }
        return o;
    }

    // ------------------------------------------------------------------ dispatch

    private Object dispatch(String action, Map<String, String> p) {
        if (!action.equals("applicationTokenMobileAction/getApplicationToken") && !action.equals("userMobileAction/updateFile")
                && !db.getJSONArray("tokens").contains(p.get("appToken"))) {
            throw new Fail(2, "appToken 无效,请重新获取");
        }
        switch (action) {
            case "applicationTokenMobileAction/getApplicationToken": return getApplicationToken(p);
            case "applicationVersionAction/getAppVersion": return db.getJSONObject("version");
            case "dictionaryMobileAction/getDataDictionaryMsgByParentKey": return dictionary(p);
            case "phoneSendSmsCodeAction/psmsSend": return psmsSend(p);
            case "userMobileAction/register": return register(p);
            case "userMobileAction/userLoginPass": return login(p);
            case "userMobileAction/forgetPassword": return forgetPassword(p);
            case "userMobileAction/modifyPhone": return modifyPhone(p);
            case "userMobileAction/getUserInfo": return userView(user(p));
            case "userMobileAction/updateUserInfo": return updateUserInfo(p);
            case "userMobileAction/updateFile": return required(p, "file");
            case "userMobileAction/modifyUserAddress": return modifyUserAddress(p);
            case "userMobileAction/userAddCollection": return collect(p, true);
            case "userMobileAction/userDelCollection": return collect(p, false);
            case "userMobileAction/userCollectionList": return collectionList(p);
            case "userMobileAction/userGetPlatenumber": return user(p).getJSONArray("plates");
            case "userMobileAction/userAddorUpdatePlatenumber": return addPlate(p);
            case "userMobileAction/userCancelPlatenumber": return cancelPlate(p);
            case "userMobileAction/userAddRecharge": return recharge(p);
            case "userMobileAction/userConsumptionList": return consumptionList(p);
            case "userMobileAction/userUpdatePayPwd": return updatePayPwd(p);
            case "userMobileAction/userOpenAndOffPayPwd": return openAndOffFreePass(p);
            case "parkIndexActon/getParkIndex": return db.getJSONArray("carousel");
            case "parkIndexActon/getHeWeather": return weather(p);
            case "parkIndexActon/recentlyParkRecord": return recentlyParkRecord(p);
            case "parkQRcode/paraseQRcode": return parseQrCode(p);
            case "parkinglotAction/parkinglotList": return parkList(p);
            case "parkinglotAction/parkinglotInfo": return parkInfo(p);
            case "parkinglotAction/parkinglotCharterInfo": return charterInfo(p);
            case "parkinglotAction/parkinglotReservationInfo": return reservationInfo(p);
            case "parkinglotAction/optimalRecommend": return optimalRecommend(p);
            case "userReservationMobileAction/parkinglotReservationAuth": return reservationAuth(p);
            case "userReservationMobileAction/expectAmount": return obj("allAcount", reservationAmount(p, "startTime", "endTime"));
            case "userReservationMobileAction/addUserReservation": return addReservation(p);
            case "userReservationMobileAction/getUserReservationList": return reservationList(p);
            case "userReservationMobileAction/userReservationPay": return paidOutside(reservation(required(p, "bookNum")), p);
            case "parkUserPlaceowerMobileAction/userAddPlaceowerOrder": return addRentOrder(p, false);
            case "parkUserPlaceowerMobileAction/userUpdatePlaceowerOrder": return addRentOrder(p, true);
            case "parkUserPlaceowerMobileAction/userPlaceowerOrderList": return rentOrderList(p);
            case "parkUserPlaceowerMobileAction/userPlaceowerOrderPay": return paidOutside(rentOrder(required(p, "orderNo")), p);
            case "parkUserPlaceowerMobileAction/userRevokedPlaceowerOrder":
            case "parkUserPlaceowerMobileAction/userRevokedUpdatePlaceowerOrder": return revokeRentOrder(p);
            case "parkingOrderMobileAction/userPaymentOrder": return paymentOrders(p);
            case "parkingOrderMobileAction/userParkOrderList": return parkOrderList(p);
            case "parkingOrderMobileAction/userParkOrderPay": return paidOutside(parkingOrder(required(p, "orderNo")), p);
            case "parkingOrderMobileAction/userOrderPay": return walletPay(p);
            case "parkingOrderMobileAction/userOrderInAdvancePay": return payInAdvance(p);
            case "promotionCoupon/availableUsedCouponByOrderId": return availableCoupons(p);
            case "promotionCoupon/userCouponList": return userCoupons(user(p));
            case "userParkSharMobileAction/userDistributionList": return user(p).getJSONArray("distributions");
            case "applilcationAliPayAction/getParkAliPay": return aliPay(p);
            case "applilcationWeixinPayAction/getParkWeixinPay": return weixinPay(p);
            case "sysSmsMobileAction/findSysSmsMobileList": return messages(p);
            case "userFeedbackAction/insertUserFeedback": return feedback(p);
            case "userParkSharMobileAction/userParkIngShar": return invite(p);
            case "userParkSharMobileAction/userParkSharMobile": return sharePark(p);
            case "userParkSharMobileAction/getUserShareInfoList": return shareList(p);
            case "userParkSharMobileAction/getUserShareInfo": return shareView(find(db.getJSONArray("shares"), "id", Integer.parseInt(required(p, "shareId"))));
            default: throw new Fail(1, "没有这个接口: " + action);
        }
    }

    // ------------------------------------------------------------------ app, users, codes

    private Object getApplicationToken(Map<String, String> p) {
        JSONObject app = db.getJSONObject("app");
        if (!app.getString("appName").equals(p.get("appName")) || !app.getString("appPwd").equals(p.get("appPwd"))) {
            throw fail("应用名或密码错误");
        }
        String token = md5(p.get("appName") + System.nanoTime() + random.nextLong());
        db.getJSONArray("tokens").add(token);
        return obj("appToken", token);
    }

    private Object dictionary(Map<String, String> p) {
        JSONArray entries = db.getJSONObject("dictionary").getJSONArray(required(p, "parentKey"));
        return entries != null ? entries : new JSONArray();
    }

    /** type：2 注册，3 找回密码，0/1 设置/修改支付密码(须已注册)，无 type 为修改手机号 */
    private Object psmsSend(Map<String, String> p) {
        String phone = required(p, "phone");
        if (!phone.matches("^1[3-9]\\d{9}$")) {
            throw fail("手机号格式不正确");
        }
        String type = p.get("type");
        JSONObject owner = find(db.getJSONArray("users"), "phone", phone);
        if ("2".equals(type) && owner != null) {
            throw fail("该手机号已注册");
        }
        if (("3".equals(type) || "0".equals(type) || "1".equals(type)) && owner == null) {
            throw fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        db.getJSONObject("smsCodes").put(phone, code);
        // Sends no text message: the code goes only to this server's console and into smsCodes,
        // where a test can read it before calling register, forgetPassword, modifyPhone or
        // updatePayPwd.
        System.out.println("[stand-in server] SMS code for " + phone + ": " + code);
        return obj("phone", phone);
    }

    /** 参数为手机号、验证码(可有几对)：全部正确时才用掉这些验证码 */
    private void checkCode(String... phoneAndCode) {
        JSONObject codes = db.getJSONObject("smsCodes");
        for (int i = 0; i < phoneAndCode.length; i += 2) {
            if (phoneAndCode[i + 1] == null || !phoneAndCode[i + 1].equals(codes.getString(phoneAndCode[i]))) {
                throw fail("验证码错误");
            }
        }
        for (int i = 0; i < phoneAndCode.length; i += 2) {
            codes.remove(phoneAndCode[i]);
        }
    }

    private Object register(Map<String, String> p) {
        String phone = required(p, "phone");
        if (find(db.getJSONArray("users"), "phone", phone) != null) {
            throw fail("该手机号已注册");
        }
        checkCode(phone, p.get("smsCode"));
        int id = 0;
        for (Object u : db.getJSONArray("users")) {
            id = Math.max(id, ((JSONObject) u).getIntValue("id"));
        }
        JSONObject user = obj("id", id + 1, "phone", phone, "userName", "", "password", required(p, "password"), "sex", 0,
                "balance", BigDecimal.ZERO, "hasPayPass", 0, "payPwd", "", "hasFreePass", 0, "freeAmount", "0", "plates", new JSONArray());
        setUpUser(user);
        db.getJSONArray("users").add(user);
        return userView(user);
    }

    private void setUpUser(JSONObject user) {
        user.put("records", new JSONArray());
        user.put("collections", new JSONArray());
        if (!user.containsKey("distributions")) {
            user.put("distributions", new JSONArray());
        }
        JSONArray coupons = new JSONArray();
        for (Object o : db.getJSONArray("coupons")) {
            JSONObject coupon = new JSONObject(true);
            coupon.putAll((JSONObject) o);
            coupon.put("couponId", ++seq);
            coupon.put("couponNo", coupon.getString("couponBatchNo") + "-" + seq);
            coupon.put("startDate", time(System.currentTimeMillis()));
            coupon.put("endDate", day(addDays(System.currentTimeMillis(), coupon.getIntValue("validDays"))) + " 23:59:59");
            coupon.put("receiveDate", coupon.getString("startDate"));
            coupon.put("status", 1);
            coupons.add(coupon);
        }
        user.put("coupons", coupons);
    }

    private Object login(Map<String, String> p) {
        JSONObject user = find(db.getJSONArray("users"), "phone", p.get("phone"));
        if (user == null || !user.getString("password").equals(p.get("password"))) {
            throw fail("手机号或密码错误");
        }
        return userView(user);
    }

    private Object forgetPassword(Map<String, String> p) {
        JSONObject user = find(db.getJSONArray("users"), "phone", p.get("phone"));
        if (user == null) {
            throw fail("该手机号未注册");
        }
        checkCode(user.getString("phone"), p.get("smsCode"));
        user.put("password", required(p, "newPassword"));
        return null;
    }

    private Object modifyPhone(Map<String, String> p) {
        JSONObject user = user(p);
        String newPhone = required(p, "newPhone");
        if (!user.getString("phone").equals(p.get("nowPhone"))) {
            throw fail("原手机号不正确");
        }
        if (find(db.getJSONArray("users"), "phone", newPhone) != null) {
            throw fail("新手机号已被使用");
        }
        checkCode(user.getString("phone"), p.get("nowsSmscode"), newPhone, p.get("newSmscode"));
        user.put("phone", newPhone);
        return userView(user);
    }

    private Object updateUserInfo(Map<String, String> p) {
        JSONObject user = user(p);
        user.put("userName", p.containsKey("userName") ? p.get("userName") : user.getString("userName"));
        user.put("sex", p.containsKey("sex") ? Integer.parseInt(p.get("sex")) : user.getIntValue("sex"));
        if (p.containsKey("headImg")) {
            user.put("headImg", p.get("headImg"));
        }
        return userView(user);
    }

    private Object modifyUserAddress(Map<String, String> p) {
        JSONObject user = user(p);
        user.put("latitude", Double.parseDouble(required(p, "latitude")));
        user.put("longitude", Double.parseDouble(required(p, "longitude")));
        return null;
    }

    private Object addPlate(Map<String, String> p) {
        JSONObject user = user(p);
        String plate = required(p, "plateNumber");
        if (!plate.matches("^[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5}$")) {
            throw fail("车牌号格式不正确");
        }
        for (Object u : db.getJSONArray("users")) {
            if (find(((JSONObject) u).getJSONArray("plates"), "plateNumber", plate) != null) {
                throw fail(u == user ? "该车牌已绑定" : "该车牌已被其他用户绑定");
            }
        }
        int id = 0;
        for (Object u : db.getJSONArray("users")) {
            for (Object n : ((JSONObject) u).getJSONArray("plates")) {
                id = Math.max(id, ((JSONObject) n).getIntValue("id"));
            }
        }
        JSONObject number = obj("id", id + 1, "plateNumber", plate, "plateNunStatus", 0);
        user.getJSONArray("plates").add(number);
        return number;
    }

    private Object cancelPlate(Map<String, String> p) {
        int id = Integer.parseInt(required(p, "plateNumberId"));
        for (Object u : db.getJSONArray("users")) {
            JSONObject number = find(((JSONObject) u).getJSONArray("plates"), "id", id);
            if (number != null) {
                ((JSONObject) u).getJSONArray("plates").remove(number);
                return null;
            }
        }
        throw fail("车牌不存在");
    }

    private Object recharge(Map<String, String> p) {
        JSONObject user = user(p);
        BigDecimal amount = money(required(p, "chargeAmount"));
        if (amount.signum() <= 0) {
            throw fail("充值金额必须大于0");
        }
        user.put("balance", user.getBigDecimal("balance").add(amount));
        record(user, "钱包充值", amount, 0);
        return obj("balance", user.getBigDecimal("balance"));
    }

    /** isInCame：0 收入，1 支出，2 全部 */
    private Object consumptionList(Map<String, String> p) {
        int kind = p.containsKey("isInCame") ? Integer.parseInt(p.get("isInCame")) : 2;
        List<Object> items = new ArrayList<Object>();
        for (Object r : user(p).getJSONArray("records")) {
            if (kind == 2 || ((JSONObject) r).getIntValue("isInCame") == kind) {
                items.add(0, r);
            }
        }
        return page(items, p);
    }

    private void record(JSONObject user, String name, BigDecimal amount, int isInCame) {
        user.getJSONArray("records").add(obj("consumName", name, "createTime", time(System.currentTimeMillis()),
                "isInCame", isInCame, "amount", amount.setScale(2, RoundingMode.HALF_UP)));
    }

    private Object updatePayPwd(Map<String, String> p) {
        JSONObject user = user(p);
        checkCode(user.getString("phone"), p.get("smsCode"));
        user.put("payPwd", required(p, "newPwd"));
        user.put("hasPayPass", 1);
        return obj("newPwd", user.getString("payPwd"));
    }

    private Object openAndOffFreePass(Map<String, String> p) {
        JSONObject user = user(p);
        if (user.getIntValue("hasPayPass") != 1 || !user.getString("payPwd").equals(p.get("payPass"))) {
            throw fail("支付密码错误");
        }
        boolean open = "1".equals(p.get("hasFreePass"));
        if (open && money(required(p, "freeAmount")).signum() <= 0) {
            throw fail("免密额度不正确");
        }
        user.put("hasFreePass", open ? 1 : 0);
        user.put("freeAmount", open ? p.get("freeAmount") : "0");
        return obj("hasFreePass", user.getIntValue("hasFreePass"), "freeAmount", user.getString("freeAmount"));
    }

    // ------------------------------------------------------------------ home, parks

    private Object weather(Map<String, String> p) {
        JSONObject city = db.getJSONObject("weather").getJSONObject(required(p, "cityCode"));
        if (city == null) {
            throw fail("暂无该城市的天气");
        }
        String number = city.getJSONArray("restriction").getString(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
        return obj("now", city.get("now"), "aqi", city.get("aqi"),
                "vehicle_restriction", obj("area", city.getString("area"), "number", number));
    }

    private Object recentlyParkRecord(Map<String, String> p) {
        JSONObject latest = null;
        for (JSONObject order : ownParkingOrders(user(p))) {
            if (latest == null || order.getString("enterTime").compareTo(latest.getString("enterTime")) > 0) {
                latest = order;
            }
        }
        return latest == null ? null : obj("plateNumber", latest.getString("plateNumber"),
                "parkName", park(latest.getString("parkCode")).getString("parkName"),
                "status", latest.getString("outTime") != null && parse(latest.getString("outTime")) <= System.currentTimeMillis() ? 1 : 0);
    }

    private Object parseQrCode(Map<String, String> p) {
        String code = required(p, "qrcode");
        JSONObject known = db.getJSONObject("qrcodes").getJSONObject(code);
        if (known != null) {
            return known;
        }
        for (Object park : db.getJSONArray("parks")) {
            if (find(((JSONObject) park).getJSONArray("portManagementDOList"), "portCode", code) != null) {
                return obj("contentType", 1, "param", ((JSONObject) park).getString("parkCode"));
            }
        }
        throw fail("无法识别的二维码");
    }

    /** 有效的停车场中，离给定位置 searchRadius 米以内的，由近到远 */
    private Object parkList(Map<String, String> p) {
        double lat = Double.parseDouble(required(p, "latitude"));
        double lng = Double.parseDouble(required(p, "longitude"));
        List<JSONObject> parks = new ArrayList<JSONObject>();
        for (Object o : db.getJSONArray("parks")) {
            JSONObject view = parkView((JSONObject) o, null);
            int distance = (int) Math.round(distance(lat, lng, view.getDoubleValue("latitude"), view.getDoubleValue("longitude")));
            if (view.getIntValue("isValid") == 1 && distance <= db.getIntValue("searchRadius")) {
                view.put("parkDistance", distance);
                parks.add(view);
            }
        }
        Collections.sort(parks, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.getIntValue("parkDistance") - b.getIntValue("parkDistance");
            }
        });
        return parks;
    }

    private JSONObject parkView(JSONObject park, JSONObject user) {
        JSONObject view = new JSONObject(true);
        view.putAll(park);
        view.put("charge", Collections.singletonList("每小时" + park.getString("pricePerHour") + "元，不足1小时按1小时计"));
        view.put("isConllection", user != null && user.getJSONArray("collections").contains(park.getString("parkCode")) ? "1" : "0");
        return view;
    }

    private Object parkInfo(Map<String, String> p) {
        return parkView(park(required(p, "parkCode")), optionalUser(p));
    }

    private Object optimalRecommend(Map<String, String> p) {
        double lat = Double.parseDouble(required(p, "latitude"));
        double lng = Double.parseDouble(required(p, "longitude"));
        for (Object o : (List<?>) parkList(p)) {
            JSONObject park = (JSONObject) o;
            if (park.getIntValue("parkSurplus") > 0) {
                return obj("parkCode", park.getString("parkCode"), "name", park.getString("parkName"), "address", park.getString("location"),
                        "latitude", park.getDoubleValue("latitude"), "longitude", park.getDoubleValue("longitude"),
                        "distance", (int) distance(lat, lng, park.getDoubleValue("latitude"), park.getDoubleValue("longitude")));
            }
        }
        throw fail("附近没有空余车位的停车场");
    }

    private Object collect(Map<String, String> p, boolean add) {
        JSONArray collections = user(p).getJSONArray("collections");
        String code = park(required(p, "parkCode")).getString("parkCode");
        if (add == collections.contains(code)) {
            throw fail(add ? "已收藏该停车场" : "未收藏该停车场");
        }
        if (add) {
            collections.add(code);
        } else {
            collections.remove(code);
        }
        return null;
    }

    private Object collectionList(Map<String, String> p) {
        List<Object> items = new ArrayList<Object>();
        for (Object code : user(p).getJSONArray("collections")) {
            JSONObject park = park((String) code);
            items.add(0, obj("parkCode", code, "parkName", park.getString("parkName"), "location", park.getString("location"),
                    "latitude", park.getString("latitude"), "longitude", park.getString("longitude")));
        }
        return page(items, p);
    }

    /** 用户的车牌，在此停车场包月中的带上包租类型与到期日 */
    private JSONArray cars(JSONObject user, JSONObject park) {
        JSONArray cars = new JSONArray();
        for (Object o : user.getJSONArray("plates")) {
            String plate = ((JSONObject) o).getString("plateNumber");
            JSONObject car = obj("plateNumber", plate, "parkUserStatus", 0);
            JSONObject rent = activeRent(user, park.getString("parkCode"), plate);
            if (rent != null) {
                car.put("parkUserStatus", 1);
                car.put("hirerType", rent.getIntValue("hirerType"));
                car.put("hirerDescription", monthlyType(rent.getString("hirerType")).getString("descriptio"));
                car.put("endTime", rent.getString("endTime"));
            }
            cars.add(car);
        }
        return cars;
    }

    private Object charterInfo(Map<String, String> p) {
        JSONObject park = park(required(p, "parkCode"));
        JSONArray types = new JSONArray();
        for (Map.Entry<String, Object> e : park.getJSONObject("monthlyPrices").entrySet()) {
            JSONObject type = new JSONObject(true);
            type.putAll(monthlyType(e.getKey()));
            type.put("money", e.getValue());
            types.add(type);
        }
        return obj("parkCode", park.getString("parkCode"), "monthlyType", types, "car", cars(user(p), park));
    }

    private Object reservationInfo(Map<String, String> p) {
        JSONObject park = reservablePark(p);
        // 营业到 00:00:00(午夜，全天营业的也是)即营业到当天结束
        String end = "00:00:00".equals(park.getString("businessEndTime")) ? "23:59:59" : park.getString("businessEndTime");
        return obj("parkName", park.getString("parkName"), "location", park.getString("location"),
                "businessTime", park.getString("businessStartTime") + "~" + end,
                "reservationDescription", park.getJSONObject("reservation").get("description"), "car", cars(user(p), park));
    }

    // ------------------------------------------------------------------ reservations

    private JSONObject reservablePark(Map<String, String> p) {
        JSONObject park = park(required(p, "parkCode"));
        if (park.getJSONObject("reservation") == null) {
            throw fail("该停车场暂不支持预约");
        }
        return park;
    }

    private Object reservationAuth(Map<String, String> p) {
        JSONObject park = reservablePark(p);
        if (park.getIntValue("parkSurplus") <= 0) {
            throw fail("当前停车场暂无空车位");
        }
        return obj("parkCode", park.getString("parkCode"), "parkSurplus", park.getIntValue("parkSurplus"));
    }

    /** 预约费：按小时(不足1小时按1小时)乘以停车场的预约单价 */
    private BigDecimal reservationAmount(Map<String, String> p, String startKey, String endKey) {
        JSONObject park = reservablePark(p);
        long start = parse(required(p, startKey));
        long end = parse(required(p, endKey));
        if (end <= start) {
            throw fail("开始时间必须早于结束时间");
        }
        return hours(start, end).multiply(park.getJSONObject("reservation").getBigDecimal("pricePerHour")).setScale(2, RoundingMode.HALF_UP);
    }

    private Object addReservation(Map<String, String> p) {
        JSONObject user = user(p);
        JSONObject park = park(required(p, "parkCode"));
        String plate = ownPlate(user, p);
        BigDecimal amount = reservationAmount(p, "bookStartTime", "bookEndTime");
        if (parse(p.get("bookStartTime")) < System.currentTimeMillis() - 60000) {
            throw fail("预约时间不能早于当前时间");
        }
        if (park.getIntValue("parkSurplus") <= 0) {
            throw fail("当前停车场暂无空车位");
        }
        String bookNum = number("B");
        JSONObject order = obj("bookNum", bookNum, "userId", user.getIntValue("id"), "parkCode", park.getString("parkCode"),
                "parkName", park.getString("parkName"), "plateNumber", plate,
                "bookStartTime", time(parse(p.get("bookStartTime"))), "bookEndTime", time(parse(p.get("bookEndTime"))),
                "totalAmount", amount, "payOrderNo", "PAY" + bookNum, "status", 0);
        db.getJSONArray("reservations").add(order);
        return order;
    }

    private Object reservationList(Map<String, String> p) {
        return page(newestFirst(db.getJSONArray("reservations"), user(p)), p);
    }

    private JSONObject reservation(String bookNum) {
        JSONObject order = find(db.getJSONArray("reservations"), "bookNum", bookNum);
        if (order == null) {
            throw fail("预约订单不存在");
        }
        return order;
    }

    // ------------------------------------------------------------------ charter (monthly) orders

    private JSONObject monthlyType(String key) {
        JSONObject type = db.getJSONObject("monthlyTypes").getJSONObject(key);
        if (type == null) {
            throw fail("包租类型不存在");
        }
        return type;
    }

    /** 已支付、尚未到期的包租 */
    private JSONObject activeRent(JSONObject user, String parkCode, String plate) {
        for (Object o : db.getJSONArray("rentOrders")) {
            JSONObject order = (JSONObject) o;
            if (order.getIntValue("userId") == user.getIntValue("id") && order.getString("parkCode").equals(parkCode)
                    && order.getString("plateNumber").equals(plate) && order.getIntValue("status") == 1
                    && order.getString("endTime").compareTo(day(System.currentTimeMillis())) >= 0) {
                return order;
            }
        }
        return null;
    }

    private Object addRentOrder(Map<String, String> p, boolean renew) {
        JSONObject user = user(p);
        JSONObject park = park(required(p, "parkCode"));
        String plate = ownPlate(user, p);
        String hirerType = required(p, "hirerType");
        Object price = park.getJSONObject("monthlyPrices").get(hirerType);
        if (price == null) {
            throw fail("该停车场没有此包租类型");
        }
        JSONObject active = activeRent(user, park.getString("parkCode"), plate);
        long start;
        if (renew) {
            if (active == null) {
                throw fail("该车牌没有可续租的包月");
            }
            start = addDays(parse(active.getString("endTime")), 1);
        } else {
            if (active != null) {
                throw fail("该车牌已在本停车场包月,请续租");
            }
            start = parse(required(p, "startTime"));
            if (day(start).compareTo(day(System.currentTimeMillis())) < 0) {
                throw fail("开始时间不能早于当前时间");
            }
        }
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(start);
        end.add(Calendar.MONTH, monthlyType(hirerType).getIntValue("months"));
        end.add(Calendar.DAY_OF_MONTH, -1);
        String orderNo = number("R");
        JSONObject order = obj("orderNo", orderNo, "userId", user.getIntValue("id"), "parkCode", park.getString("parkCode"),
                "parkName", park.getString("parkName"), "plateNumber", plate, "hirerType", Integer.parseInt(hirerType),
                "startTime", day(start), "endTime", day(end.getTimeInMillis()), "amount", money(String.valueOf(price)),
                "payOrderNo", "PAY" + orderNo, "payWay", 0, "status", 0);
        db.getJSONArray("rentOrders").add(order);
        return order;
    }

    /** 已支付的包租：到期后 status 为 1(已关闭)，未到期的带上可分享的时段 */
    private Object rentOrderList(Map<String, String> p) {
        JSONObject user = user(p);
        List<Object> items = new ArrayList<Object>();
        for (Object o : newestFirst(db.getJSONArray("rentOrders"), user)) {
            JSONObject order = (JSONObject) o;
            if (order.getIntValue("status") != 1) {
                continue;
            }
            JSONObject type = monthlyType(order.getString("hirerType"));
            boolean ended = order.getString("endTime").compareTo(day(System.currentTimeMillis())) < 0;
            JSONObject view = new JSONObject(true);
            view.putAll(order);
            view.put("status", ended ? 1 : 0);
            view.put("description", type.getString("descriptio"));
            view.put("dataDictionaryMobileDO", Collections.singletonList(type));
            view.put("feeSegmentDO", ended ? null : Collections.singletonList(
                    obj("startTime", type.getString("startTime"), "endTime", type.getString("endTime"))));
            items.add(view);
        }
        return page(items, p);
    }

    private JSONObject rentOrder(String orderNo) {
        JSONObject order = find(db.getJSONArray("rentOrders"), "orderNo", orderNo);
        if (order == null) {
            throw fail("包租订单不存在");
        }
        return order;
    }

    private Object revokeRentOrder(Map<String, String> p) {
        JSONObject order = rentOrder(required(p, "orderNo"));
        if (order.getIntValue("userId") != user(p).getIntValue("id")) {
            throw fail("包租订单不存在");
        }
        if (order.getIntValue("status") != 0) {
            throw fail("该订单已支付或已撤销,不能撤销");
        }
        order.put("status", -1);
        return null;
    }

    // ------------------------------------------------------------------ parking orders, payment

    private List<JSONObject> ownParkingOrders(JSONObject user) {
        List<JSONObject> orders = new ArrayList<JSONObject>();
        for (Object o : db.getJSONArray("parkingOrders")) {
            if (find(user.getJSONArray("plates"), "plateNumber", ((JSONObject) o).getString("plateNumber")) != null) {
                orders.add((JSONObject) o);
            }
        }
        return orders;
    }

    /** 停车费：按小时(不足1小时按1小时)乘以停车场的单价，未出场的算到现在 */
    private JSONObject parkingView(JSONObject order) {
        JSONObject view = new JSONObject(true);
        view.putAll(order);
        view.put("parkName", park(order.getString("parkCode")).getString("parkName"));
        if (order.getIntValue("orderStatus") == 0) {
            long end = order.getString("outTime") != null ? parse(order.getString("outTime")) : System.currentTimeMillis();
            view.put("totalAmount", hours(parse(order.getString("enterTime")), end)
                    .multiply(park(order.getString("parkCode")).getBigDecimal("pricePerHour")).setScale(2, RoundingMode.HALF_UP));
        }
        return view;
    }

    private JSONObject parkingOrder(String orderNo) {
        JSONObject order = find(db.getJSONArray("parkingOrders"), "orderNo", orderNo);
        if (order == null) {
            throw fail("停车订单不存在");
        }
        return order;
    }

    private Object paymentOrders(Map<String, String> p) {
        JSONArray orders = new JSONArray();
        for (JSONObject order : ownParkingOrders(user(p))) {
            if (order.getIntValue("orderStatus") == 0) {
                orders.add(parkingView(order));
            }
        }
        return orders;
    }

    private Object parkOrderList(Map<String, String> p) {
        List<Object> items = new ArrayList<Object>();
        for (JSONObject order : ownParkingOrders(user(p))) {
            items.add(0, parkingView(order));
        }
        return page(items, p);
    }

    /** 预缴：以现在为出场时间结算，停车场的出口为缴费口，之后可直接缴费 */
    private Object payInAdvance(Map<String, String> p) {
        JSONObject order = parkingOrder(required(p, "orderNo"));
        if (order.getIntValue("orderStatus") != 0) {
            throw fail("订单已支付或已撤销");
        }
        order.put("outTime", time(System.currentTimeMillis()));
        String portCode = "PREPAID";
        for (Object port : park(order.getString("parkCode")).getJSONArray("portManagementDOList")) {
            if (((JSONObject) port).getIntValue("portFunType") == 2 || "PREPAID".equals(portCode)) {
                portCode = ((JSONObject) port).getString("portCode");
            }
        }
        order.put("portCode", portCode);
        return parkingView(order);
    }

    /** 订单类型(orderType)：1 停车缴费，2 预约，3 包租 */
    private JSONObject orderOf(String type, String orderNo) {
        switch (type) {
            case "1": return parkingOrder(orderNo);
            case "2": return reservation(orderNo);
            case "3": return rentOrder(orderNo);
            default: throw fail("订单类型不正确");
        }
    }

    private BigDecimal amountOf(String type, JSONObject order) {
        return "1".equals(type) ? parkingView(order).getBigDecimal("totalAmount")
                : order.getBigDecimal("2".equals(type) ? "totalAmount" : "amount");
    }

    private boolean isPaid(JSONObject order) {
        return order.getIntValue(order.containsKey("orderStatus") ? "orderStatus" : "status") != 0;
    }

    private void markPaid(String type, JSONObject order, BigDecimal amount, int payWay) {
        if ("1".equals(type)) {
            order.put("totalAmount", amount);
            order.put("orderStatus", 1);
            if (order.getString("outTime") == null) {
                order.put("outTime", time(System.currentTimeMillis()));
            }
        } else {
            order.put("status", 1);
        }
        if ("2".equals(type)) {
            JSONObject park = park(order.getString("parkCode"));
            park.put("parkSurplus", Math.max(0, park.getIntValue("parkSurplus") - 1));
        }
        order.put("payWay", payWay);
        order.put("payTime", time(System.currentTimeMillis()));
    }

    /** 余额支付：核对支付密码(或小额免密)，用优惠券，扣余额，记支出，订单标为已支付 */
    private Object walletPay(Map<String, String> p) {
        JSONObject user = user(p);
        String type = required(p, "orderType");
        JSONObject order = orderOf(type, required(p, "orderNo"));
        boolean own = "1".equals(type) ? ownParkingOrders(user).contains(order) : order.getIntValue("userId") == user.getIntValue("id");
        if (!own) {
            throw fail("订单不存在");
        }
        if (isPaid(order)) {
            throw fail("订单已支付或已撤销");
        }
        BigDecimal amount = amountOf(type, order);
        JSONObject coupon = null;
        if (p.get("couponId") != null && !p.get("couponId").isEmpty()) {
            coupon = find(availableCoupons(user, order), "couponId", Integer.parseInt(p.get("couponId")));
            if (coupon == null) {
                throw fail("优惠券不可用");
            }
            BigDecimal account = money(coupon.getString("couponAccount"));
            amount = coupon.getIntValue("couponType") == 3 ? amount.multiply(account).divide(BigDecimal.TEN)
                    : amount.subtract(account);
            amount = amount.max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
        }
        if (user.getIntValue("hasPayPass") != 1) {
            throw fail("请先设置支付密码");
        }
        String pwd = p.get("payPwd");
        boolean freePass = user.getIntValue("hasFreePass") == 1 && amount.compareTo(money(user.getString("freeAmount"))) <= 0;
        if (!user.getString("payPwd").equals(pwd) && !(freePass && (pwd == null || pwd.isEmpty()))) {
            throw fail("支付密码错误");
        }
        if (user.getBigDecimal("balance").compareTo(amount) < 0) {
            throw fail("余额不足,请先充值");
        }
        user.put("balance", user.getBigDecimal("balance").subtract(amount));
        record(user, new String[]{"停车缴费", "预约车位", "月租车位"}[Integer.parseInt(type) - 1], amount, 1);
        if (coupon != null) {
            coupon.put("status", 2);
        }
        markPaid(type, order, amount, 3);
        return obj("orderNo", p.get("orderNo"), "amount", amount, "balance", user.getBigDecimal("balance"));
    }

    /** 支付宝/微信付款后的回告：核对支付单号，订单标为已支付 */
    private Object paidOutside(JSONObject order, Map<String, String> p) {
        String type = order.containsKey("orderStatus") ? "1" : order.containsKey("bookNum") ? "2" : "3";
        if (!order.getString("payOrderNo").equals(p.get("payOrderNo"))) {
            throw fail("支付单号不符");
        }
        if (isPaid(order)) {
            throw fail("订单已支付或已撤销");
        }
        markPaid(type, order, amountOf(type, order), Integer.parseInt(required(p, "payWay")));
        return null;
    }

    /** 用户未使用、未过期、适用于该订单停车场的优惠券 */
    private JSONArray availableCoupons(JSONObject user, JSONObject order) {
        JSONArray coupons = new JSONArray();
        String parkName = park(order.getString("parkCode")).getString("parkName");
        for (Object o : user.getJSONArray("coupons")) {
            JSONObject coupon = (JSONObject) o;
            String parks = coupon.getString("avaliableParks");
            if (coupon.getIntValue("status") == 1 && coupon.getString("endDate").compareTo(time(System.currentTimeMillis())) >= 0
                    && ("全部停车场".equals(parks) || parks.contains(parkName))) {
                coupons.add(coupon);
            }
        }
        return coupons;
    }

    /** 用户的全部优惠券，新领的在前；status 1 未使用，2 已使用，3 已过期 */
    private JSONArray userCoupons(JSONObject user) {
        JSONArray coupons = new JSONArray();
        for (Object o : user.getJSONArray("coupons")) {
            JSONObject coupon = (JSONObject) ((JSONObject) o).clone();
            if (coupon.getIntValue("status") == 1 && coupon.getString("endDate").compareTo(time(System.currentTimeMillis())) < 0) {
                coupon.put("status", 3);
            }
            coupons.add(0, coupon);
        }
        return coupons;
    }

    private Object availableCoupons(Map<String, String> p) {
        String type = required(p, "orderType");
        JSONObject order = orderOf(type, required(p, "orderId"));
        for (Object u : db.getJSONArray("users")) {
            JSONObject user = (JSONObject) u;
            if ("1".equals(type) ? ownParkingOrders(user).contains(order) : order.getIntValue("userId") == user.getIntValue("id")) {
                return availableCoupons(user, order);
            }
        }
        return new JSONArray();
    }

    private JSONObject payOrder(Map<String, String> p, String channel) {
        BigDecimal price = money(required(p, "price"));
        if (price.signum() <= 0) {
            throw fail("支付金额必须大于0");
        }
        JSONObject order = obj("payOrderNo", number(channel), "orderNo", required(p, "orderNo"), "price", price,
                "body", p.get("body"), "channel", channel, "paid", false);
        db.getJSONArray("payOrders").add(order);
        return order;
    }

    /** 交给支付宝替身的订单串(替身默认回答未支付) */
    private Object aliPay(Map<String, String> p) {
        JSONObject order = payOrder(p, "A");
        JSONObject pay = db.getJSONObject("payment");
        String content = JSON.toJSONString(obj("out_trade_no", order.getString("orderNo"), "total_amount", order.getString("price"),
                "subject", p.get("orderName"), "body", p.get("body")));
        // Alipay's own app-pay order string also carries sign_type, charset, timestamp and
        // version, and is signed with RSA or RSA2 over the parameters sorted by name. This one has
        // none of those fields and an MD5 signature over the unsigned text plus signKey, so Alipay
        // itself would reject it.
        String unsigned = "app_id=" + pay.getString("alipayAppId") + "&biz_content=" + content + "&method=alipay.trade.app.pay";
        return obj("sign", unsigned + "&sign=" + md5(unsigned + pay.getString("signKey")));
    }

    /** 交给微信替身的预支付单(替身默认回答未支付) */
    private Object weixinPay(Map<String, String> p) {
        JSONObject order = payOrder(p, "W");
        JSONObject pay = db.getJSONObject("payment");
        JSONObject req = obj("appid", pay.getString("wechatAppId"), "partnerid", pay.getString("wechatPartnerId"),
                "prepayid", "wx" + order.getString("payOrderNo"), "packageV", "Sign=WXPay",
                "noncestr", md5(String.valueOf(random.nextLong())).substring(0, 16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.put("sign", md5(JSON.toJSONString(req) + pay.getString("signKey")).toUpperCase());
        return req;
    }

    // ------------------------------------------------------------------ messages, feedback, sharing

    private Object messages(Map<String, String> p) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        String since = p.get("timestamp");
        for (Object o : db.getJSONArray("messages")) {
            if (since == null || ((JSONObject) o).getString("sendTime").compareTo(since) > 0) {
                list.add((JSONObject) o);
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("sendTime").compareTo(a.getString("sendTime"));
            }
        });
        return obj("list", list);
    }

    private Object feedback(Map<String, String> p) {
        String content = required(p, "content");
        db.getJSONArray("feedback").add(obj("userId", p.get("userId"), "content", content, "createTime", time(System.currentTimeMillis())));
        return null;
    }

    /** 写一页分享用的网页，返回它的 /files/ 路径 */
    private String sharePage(String name, String title, String text) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
        try {
            Files.write(new File(files, name).toPath(), html.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "/files/" + name;
    }

    private Object invite(Map<String, String> p) {
        JSONObject user = user(p);
        JSONObject invite = db.getJSONObject("invite");
        String text = invite.getString("text") + " 邀请人: " + user.getString("phone");
        return obj("title", invite.getString("title"), "text", text,
                "url", sharePage("invite-" + user.getIntValue("id") + ".html", invite.getString("title"), text));
    }

    private Object sharePark(Map<String, String> p) {
        JSONObject user = user(p);
        JSONObject park = park(required(p, "parkCode"));
        String plate = ownPlate(user, p);
        if (activeRent(user, park.getString("parkCode"), plate) == null) {
            throw fail("该车牌在此停车场没有可分享的包月");
        }
        long start = parse(required(p, "startTime"));
        long over = parse(required(p, "overTime"));
        BigDecimal price = money(required(p, "price"));
        if (over <= start || price.signum() <= 0) {
            throw fail("分享的时间或金额不正确");
        }
        int id = db.getJSONArray("shares").size() + 1;
        JSONObject share = db.getJSONObject("share");
        String text = share.getString("text") + " " + park.getString("parkName") + " " + time(start) + " 至 " + time(over) + "，" + price + "元";
        db.getJSONArray("shares").add(obj("id", id, "userId", user.getIntValue("id"), "parkCode", park.getString("parkCode"),
                "parkName", park.getString("parkName"), "plateNumber", plate, "startTime", time(start), "overTime", time(over),
                "price", price, "description", p.get("description"), "shareStatus", "0",
                "shareUrl", sharePage("share-" + id + ".html", share.getString("title"), text)));
        return obj("title", share.getString("title"), "text", text, "url", "/files/share-" + id + ".html");
    }

    /** 一次分享；未购买而已过结束时间的为已过期(2) */
    private JSONObject shareView(JSONObject share) {
        if (share == null) {
            throw fail("分享不存在");
        }
        if ("0".equals(share.getString("shareStatus")) && parse(share.getString("overTime")) < System.currentTimeMillis()) {
            share.put("shareStatus", "2");
        }
        return share;
    }

    private Object shareList(Map<String, String> p) {
        List<Object> items = new ArrayList<Object>();
        for (Object o : newestFirst(db.getJSONArray("shares"), user(p))) {
            if (((JSONObject) o).getString("parkCode").equals(p.get("parkCode"))) {
                items.add(shareView((JSONObject) o));
            }
        }
        return page(items, p);
    }

    // ------------------------------------------------------------------ helpers

    /** 失败的应答：status 与 msg */
    private static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private static Fail fail(String msg) {
        return new Fail(1, msg);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static String required(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw fail("缺少参数 " + key);
        }
        return value;
    }

    private static JSONObject find(List<?> list, String key, Object value) {
        for (Object o : list) {
            if (value != null && value.equals(((JSONObject) o).get(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject optionalUser(Map<String, String> p) {
        String id = p.get("userId");
        return id == null || !id.matches("\\d+") ? null : find(db.getJSONArray("users"), "id", Integer.parseInt(id));
    }

    private JSONObject user(Map<String, String> p) {
        JSONObject user = optionalUser(p);
        if (user == null) {
            throw fail("用户不存在,请重新登录");
        }
        return user;
    }

    private static JSONObject userView(JSONObject user) {
        JSONObject view = new JSONObject(true);
        for (String key : new String[]{"id", "userName", "phone", "headImg", "sex", "balance", "hasPayPass", "payPwd", "hasFreePass", "freeAmount"}) {
            view.put(key, user.get(key));
        }
        return view;
    }

    private static String ownPlate(JSONObject user, Map<String, String> p) {
        String plate = required(p, "plateNumber");
        if (find(user.getJSONArray("plates"), "plateNumber", plate) == null) {
            throw fail("请先绑定车牌 " + plate);
        }
        return plate;
    }

    private JSONObject park(String code) {
        JSONObject park = find(db.getJSONArray("parks"), "parkCode", code);
        if (park == null) {
            throw fail("停车场不存在");
        }
        return park;
    }

    private static List<Object> newestFirst(JSONArray orders, JSONObject user) {
        List<Object> mine = new ArrayList<Object>();
        for (Object o : orders) {
            if (((JSONObject) o).getIntValue("userId") == user.getIntValue("id")) {
                mine.add(0, o);
            }
        }
        return mine;
    }

    /** 分页：pageNum 从 1 起(小于 1 按 1) */
    private JSONObject page(List<?> items, Map<String, String> p) {
        int size = db.getIntValue("pageSize");
        int num = p.containsKey("pageNum") ? Math.max(1, Integer.parseInt(p.get("pageNum"))) : 1;
        int from = Math.min(items.size(), (num - 1) * size);
        return obj("count", items.size(), "pageSize", size, "list", new ArrayList<Object>(items.subList(from, Math.min(items.size(), from + size))));
    }

    private String number(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
    }

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw fail("金额不正确: " + text);
        }
    }

    private static BigDecimal hours(long start, long end) {
        return BigDecimal.valueOf(Math.max(1, (end - start + HOUR - 1) / HOUR));
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    private static long addDays(long millis, int days) {
        return millis + days * 24 * HOUR;
    }

    /** 读 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm 或 yyyy-MM-dd(数字位数可少) */
    private static long parse(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                format.setLenient(false);
                return format.parse(text.trim()).getTime();
            } catch (ParseException e) {
                // 试下一种格式
            }
        }
        throw fail("时间格式不正确: " + text);
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static String md5(String text) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))).toString(16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
