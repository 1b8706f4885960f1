/*
 * Part of the backend stand-in: signing in by SMS code, the signed-in user, feature switches, logout.
 * No SMS gateway exists here: getSmsVerify prints the code on the stand-in's console (log()).
 *
 * For the other areas' stub.<Area>Api classes: the users are data.users (userId, phone, houseId = the current house,
 * houses [{houseId, state "pass"/"review"}], ...), the houses data.houses, the sessions data.tokens (token -> userId).
 * AuthApi.userOf(stub, req) gives the user of the request's Access_Token (null when not signed in; answer
 * AuthApi.notSignedIn() then), AuthApi.userData(stub, user) the "data" of ownerApi/userInfo for that user.
 * Lock stub.data while touching it.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

public class AuthApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(BackendStub stub) {
        stub.route("ownerApi/smVerify/getSmsVerify", req -> {
            String mobile = req.param("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return reply(500, "手机号格式不正确");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            synchronized (stub.data) {
                stub.data.getJSONObject("smsCodes").put(mobile, code);
            }
            stub.log("SMS code for " + mobile + " (" + req.param("smsType") + "): " + code);
            return reply(0, "发送成功");
        });
        stub.route("ownerApi/justAuthLogin", req -> {
            String mobile = req.param("mobile");
            synchronized (stub.data) {
                String captcha = req.param("captcha");
                JSONObject codes = stub.data.getJSONObject("smsCodes");
                if (mobile == null || captcha == null || !captcha.equals(codes.getString(mobile))) {
                    return reply(500, "验证码错误");
                }
                codes.remove(mobile);
                JSONObject user = null;
                for (Object one : stub.data.getJSONArray("users")) {
                    if (mobile.equals(((JSONObject) one).getString("phone"))) {
                        user = (JSONObject) one;
                    }
                }
                if (user == null) {
                    user = newUser(stub, mobile);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                stub.data.getJSONObject("tokens").put(token, user.getString("userId"));
                stub.log("signed in " + mobile + ", token " + token);
                JSONObject data = userData(stub, user);
                data.put("token", token);
                return reply(0, "登录成功").fluentPut("data", data);
            }
        });
        stub.route("ownerApi/bindJpushId", req -> {
            synchronized (stub.data) {
                JSONObject user = userOf(stub, req);
                if (user == null) {
                    return notSignedIn(stub);
                }
                user.put("jpushId", req.param("jpushId"));
                return reply(0, "操作成功");
            }
        });
        stub.route("ownerApi/userInfo", req -> {
            synchronized (stub.data) {
                JSONObject user = userOf(stub, req);
                if (user == null) {
                    return notSignedIn(stub);
                }
                return reply(0, "操作成功").fluentPut("data", userData(stub, user));
            }
        });
        stub.route("ownerApi/listFunctionModule", req -> {
            synchronized (stub.data) {
                return reply(0, "操作成功").fluentPut("data", stub.data.getJSONArray("functionModules").clone());
            }
        });
        stub.route("ownerApi/logout", req -> {
            synchronized (stub.data) {
                if (stub.data.getJSONObject("tokens").remove(req.token()) == null) {
                    return notSignedIn(stub);
                }
                return reply(0, "已退出登录");
            }
        });
    }

    /** the user of the request's Access_Token, or null */
    public static JSONObject userOf(BackendStub stub, BackendStub.Req req) {
        synchronized (stub.data) {
            String userId = stub.data.getJSONObject("tokens").getString(req.token());
            return userId == null ? null : find(stub.data.getJSONArray("users"), "userId", userId);
        }
    }

    /** the reply to a request without a valid token */
    public static JSONObject notSignedIn(BackendStub stub) {
        return reply(700, "请先登录").fluentPut("data", new JSONObject().fluentPut("centerPhone", stub.data.getString("centerPhone")));
    }

    /** code 0 / success true, or the code and msg of an error */
    public static JSONObject reply(int code, String msg) {
        return new JSONObject().fluentPut("code", code).fluentPut("success", code == 0).fluentPut("msg", msg);
    }

    /** the "data" of ownerApi/userInfo: the user, the current house and its review state, the hotlines of its project */
    public static JSONObject userData(BackendStub stub, JSONObject user) {
        synchronized (stub.data) {
            JSONArray houses = user.getJSONArray("houses");
            boolean havePassHouse = false;
            for (Object one : houses) {
                havePassHouse |= "pass".equals(((JSONObject) one).getString("state"));
            }
            JSONObject house = find(stub.data.getJSONArray("houses"), "houseId", user.getString("houseId"));
            JSONArray hotlineList = new JSONArray();
            for (Object one : stub.data.getJSONArray("hotlines")) {
                if (house != null && house.getString("projectId").equals(((JSONObject) one).getString("projectId"))) {
                    hotlineList.add(((JSONObject) one).clone());
                }
            }
            JSONObject tbUser = new JSONObject()
                    .fluentPut("userId", user.getString("userId"))
                    .fluentPut("username", user.getString("phone"))
                    .fluentPut("nickname", user.getString("nickname"))
                    .fluentPut("avatar", user.getString("avatar"))
                    .fluentPut("sex", user.getString("sex"))
                    .fluentPut("birthday", user.getString("birthday"))
                    .fluentPut("houseId", house == null ? "" : house.getString("houseId"))
                    .fluentPut("houseName", house == null ? "" : house.getString("houseName"))
                    .fluentPut("projectId", house == null ? "" : house.getString("projectId"))
                    .fluentPut("hotlineList", hotlineList);
            return new JSONObject()
                    .fluentPut("isNew", houses.isEmpty())
                    .fluentPut("havePassHouse", havePassHouse)
                    .fluentPut("userType", user.getString("userType"))
                    .fluentPut("identity", user.getString("identity"))
                    .fluentPut("noreadnum", user.getInteger("noreadnum"))
                    .fluentPut("payList", user.getJSONArray("payList").clone())
                    .fluentPut("tbUser", tbUser);
        }
    }

    private static JSONObject newUser(BackendStub stub, String mobile) {
        JSONArray users = stub.data.getJSONArray("users");
        JSONArray payList = new JSONArray();
        for (String name : new String[]{"待缴费用", "物业费", "水费", "电费"}) {
            payList.add(new JSONObject().fluentPut("name", name).fluentPut("num", "0"));
        }
        JSONObject user = new JSONObject()
                .fluentPut("userId", String.valueOf(1001 + users.size()))
                .fluentPut("phone", mobile)
                .fluentPut("nickname", "用户" + mobile.substring(7))
                .fluentPut("avatar", "").fluentPut("sex", "0").fluentPut("birthday", "")
                .fluentPut("userType", "").fluentPut("identity", "").fluentPut("houseId", "")
                .fluentPut("noreadnum", 0).fluentPut("jpushId", "")
                .fluentPut("houses", new JSONArray())
                .fluentPut("payList", payList);
        users.add(user);
        return user;
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        for (Object one : list) {
            if (value != null && value.equals(((JSONObject) one).getString(key))) {
                return (JSONObject) one;
            }
        }
        return null;
    }
}
