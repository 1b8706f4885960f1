/*
 * Part of the backend stand-in: the account's own endpoints (profile changes, WeChat avatar, deleting the account),
 * the app version with its APK, and the payment orders (WeChat Pay, Alipay, parking).
 * No payment provider exists here: an order is made and stays unpaid (paySuccess answers isPay false) until
 * something marks it paid in data.payOrders; nothing here does.
 * WeChat accounts the stand-in knows are data.wxAccounts ({authCode, avatar: a picture's path below the base URL}):
 * the code WeChat hands the app after an auth request stands for one of them.
 */
package stub;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AccountApi {

    public static void register(BackendStub stub) {
        stub.route("ownerApi/changeInfo", req -> {
            synchronized (stub.data) {
                JSONObject user = AuthApi.userOf(stub, req);
                if (user == null) {
                    return AuthApi.notSignedIn(stub);
                }
                for (String key : new String[]{"avatar", "nickname", "sex", "birthday"}) {
                    if (req.json.containsKey(key)) {
                        user.put(key, req.param(key));
                    }
                }
                return AuthApi.reply(0, "修改成功").fluentPut("data", new JSONObject().fluentPut("userInfo", userInfo(user)));
            }
        });
        stub.route("ownerApi/getWxAvatar", req -> {
            synchronized (stub.data) {
                JSONObject user = AuthApi.userOf(stub, req);
                if (user == null) {
                    return AuthApi.notSignedIn(stub);
                }
                JSONObject account = null;
                for (Object one : stub.data.getJSONArray("wxAccounts")) {
                    if (((JSONObject) one).getString("authCode").equals(req.param("code"))) {
                        account = (JSONObject) one;
                    }
                }
                if (account == null) {
                    return AuthApi.reply(500, "微信授权失败");
                }
                // the account's picture, served by the stand-in (its path below the base URL)
                user.put("avatar", stub.baseUrl() + account.getString("avatar"));
                return AuthApi.reply(0, "修改成功").fluentPut("data", new JSONObject().fluentPut("userInfo", userInfo(user)));
            }
        });
        stub.route("ownerApi/deleteUser", req -> {
            synchronized (stub.data) {
                JSONObject user = AuthApi.userOf(stub, req);
                if (user == null) {
                    return AuthApi.notSignedIn(stub);
                }
                stub.data.getJSONArray("users").remove(user);
                stub.data.getJSONObject("tokens").values().removeIf(userId -> user.getString("userId").equals(userId));
                stub.log("deleted user " + user.getString("phone"));
                return AuthApi.reply(0, "注销成功");
            }
        });
        stub.route("ownerApi/getVersion", req -> {
            synchronized (stub.data) {
                JSONObject version = stub.data.getJSONObject("appVersion");
                String newest = version.getString("newVersion");
                return AuthApi.reply(0, "操作成功").fluentPut("data", new JSONObject()
                        .fluentPut("update", newer(newest, req.param("version")))
                        .fluentPut("newVersion", newest)
                        .fluentPut("updateDescription", version.getString("updateDescription"))
                        .fluentPut("forceUpdate", version.getBooleanValue("forceUpdate"))
                        .fluentPut("apkUrl", stub.baseUrl() + "download/app.apk"));
            }
        });
        stub.route("download/app.apk", req -> {
            synchronized (stub.data) {
                return apk(stub.data.getJSONObject("appVersion").getString("newVersion"));
            }
        });
        stub.route("ownerApi/chargePay/wxPayOrder", req -> wxOrder(stub, req, "wx", req.json));
        // a parking order names its way: payWay "ali" is answered as an Alipay order, else as a WeChat one
        stub.route("ownerApi/chargePark/appOrder", req -> "ali".equals(req.param("payWay"))
                ? aliOrder(stub, req, "park", req.json) : wxOrder(stub, req, "park", req.json));
        stub.route("ownerApi/chargePay/aliPayOrder", req -> aliOrder(stub, req, "ali", req.json));
        stub.route("ownerApi/chargePay/paySuccess", req -> {
            synchronized (stub.data) {
                JSONObject order = stub.data.getJSONObject("payOrders").getJSONObject(req.param("outTradeNo"));
                if (order == null) {
                    return AuthApi.reply(500, "订单不存在");
                }
                return AuthApi.reply(0, "操作成功").fluentPut("data", new JSONObject().fluentPut("isPay", order.getBooleanValue("isPay")));
            }
        });
    }

    /** the profile fields the app shows, as data.userInfo */
    private static JSONObject userInfo(JSONObject user) {
        return new JSONObject()
                .fluentPut("avatar", user.getString("avatar"))
                .fluentPut("nickname", user.getString("nickname"))
                .fluentPut("sex", user.getString("sex"))
                .fluentPut("birthday", user.getString("birthday"));
    }

    /** an unpaid order of the signed-in user, for the bill body sent (its outTradeNo when it names one) */
    private static JSONObject newOrder(BackendStub stub, BackendStub.Req req, String payWay, JSONObject body) {
        JSONObject user = AuthApi.userOf(stub, req);
        if (user == null) {
            return null;
        }
        JSONObject orders = stub.data.getJSONObject("payOrders");
        String outTradeNo = body.getString("outTradeNo");
        if (outTradeNo == null || outTradeNo.isEmpty()) {
            outTradeNo = payWay.toUpperCase() + System.currentTimeMillis() + orders.size();
        }
        JSONObject order = new JSONObject()
                .fluentPut("outTradeNo", outTradeNo)
                .fluentPut("payWay", payWay)
                .fluentPut("userId", user.getString("userId"))
                .fluentPut("totalAmount", body.getString("totalAmount"))
                .fluentPut("bill", body)
                .fluentPut("isPay", false);
        orders.put(outTradeNo, order);
        stub.log("order " + outTradeNo + " (" + payWay + ") made, unpaid");
        return order;
    }

    private static JSONObject wxOrder(BackendStub stub, BackendStub.Req req, String payWay, JSONObject body) throws Exception {
        synchronized (stub.data) {
            JSONObject order = newOrder(stub, req, payWay, body);
            if (order == null) {
                return AuthApi.notSignedIn(stub);
            }
            String outTradeNo = order.getString("outTradeNo");
            String prepayId = "wx" + sign(outTradeNo).substring(0, 24);
            String nonce = sign(outTradeNo + System.nanoTime()).substring(0, 16);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            return AuthApi.reply(0, "下单成功").fluentPut("data", new JSONObject()
                    .fluentPut("outTradeNo", outTradeNo)
                    .fluentPut("partnerid", "1900000109")
                    .fluentPut("prepayid", prepayId)
                    .fluentPut("package", "Sign=WXPay")
                    .fluentPut("noncestr", nonce)
                    .fluentPut("timestamp", timestamp)
                    .fluentPut("sign", sign(prepayId + nonce + timestamp)));
        }
    }

    private static JSONObject aliOrder(BackendStub stub, BackendStub.Req req, String payWay, JSONObject body) throws Exception {
        synchronized (stub.data) {
            JSONObject order = newOrder(stub, req, payWay, body);
            if (order == null) {
                return AuthApi.notSignedIn(stub);
            }
            String outTradeNo = order.getString("outTradeNo");
            String content = "out_trade_no=" + outTradeNo + "&total_amount=" + order.getString("totalAmount");
            return AuthApi.reply(0, "下单成功").fluentPut("data", new JSONObject()
                    .fluentPut("outTradeNo", outTradeNo)
                    .fluentPut("orderInfo", content + "&sign=" + sign(content)));
        }
    }

    /** whether version a is newer than b, comparing the dotted numbers */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** the APK of that version: a zip holding its version */
    private static BackendStub.Reply apk(String version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new BackendStub.Reply(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    private static String sign(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
