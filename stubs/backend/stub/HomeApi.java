/*
 * Part of the backend stand-in (NetPathManager.base_url): the endpoints of the home tab, the
 * message centre and the H5 screens - the home page's content and tile configuration, the message
 * categories and each user's messages (reading a category lowers the unread counts, also userInfo's
 * noreadnum), event tracking, ratings and the splash advert. State lives under data.home (seeded from
 * seed.json).
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeApi {

    /** a small grey PNG, served for the banner, card and advert pictures */
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAE0lEQVR42mOYsGTdf3yYYWQoAADcqrhBxfgLvgAAAABJRU5ErkJggg==");

    public static void register(BackendStub stub) {
        JSONObject home = stub.data.getJSONObject("home");

        stub.route("ownerApi/home", req -> {
            synchronized (stub.data) {
                return ok(withPictures(stub, home.getJSONObject("page")));
            }
        });

        stub.route("ownerApi/switchAdapt/list", req -> {
            synchronized (stub.data) {
                return ok((JSONObject) home.getJSONObject("tiles").clone());
            }
        });

        stub.route("ownerApi/picture", req -> new BackendStub.Reply(200, "image/png", PICTURE));

        stub.route("ownerApi/sms/smsCategory", req -> {
            synchronized (stub.data) {
                JSONObject user = AuthApi.userOf(stub, req);
                if (user == null) {
                    return AuthApi.notSignedIn(stub);
                }
                JSONArray categorys = new JSONArray();
                for (Object one : home.getJSONArray("smsCategorys")) {
                    JSONObject category = (JSONObject) one;
                    JSONArray messages = messages(home, user, category.getString("categoryId"));
                    int noReadNum = 0;
                    for (Object message : messages) {
                        if (!((JSONObject) message).getBooleanValue("read")) {
                            noReadNum++;
                        }
                    }
                    categorys.add(new JSONObject()
                            .fluentPut("categoryId", category.getString("categoryId"))
                            .fluentPut("name", category.getString("name"))
                            .fluentPut("iconUrl", pictureUrl(stub, "category" + category.getString("categoryId")))
                            .fluentPut("noReadNum", noReadNum)
                            .fluentPut("lastSmsContent", messages.isEmpty() ? "暂无消息"
                                    : messages.getJSONObject(messages.size() - 1).getString("content")));
                }
                return AuthApi.reply(0, "操作成功").fluentPut("data", new JSONObject().fluentPut("categorys", categorys));
            }
        });

        stub.route("ownerApi/sms/smsListByCategory", req -> {
            synchronized (stub.data) {
                JSONObject user = AuthApi.userOf(stub, req);
                if (user == null) {
                    return AuthApi.notSignedIn(stub);
                }
                JSONArray records = new JSONArray();
                for (Object one : messages(home, user, req.param("categoryId"))) {
                    JSONObject message = (JSONObject) one;
                    records.add(new JSONObject()
                            .fluentPut("createTime", message.getString("createTime"))
                            .fluentPut("content", message.getString("content"))
                            .fluentPut("msgUrl", message.getString("msgUrl")));
                }
                return AuthApi.reply(0, "操作成功").fluentPut("data", new JSONObject().fluentPut("records", records));
            }
        });

        // reading a category marks its messages read and lowers the user's unread count (userInfo's noreadnum)
        stub.route("ownerApi/sms/readSMS", req -> {
            synchronized (stub.data) {
                JSONObject user = AuthApi.userOf(stub, req);
                if (user == null) {
                    return AuthApi.notSignedIn(stub);
                }
                int read = 0;
                for (Object one : messages(home, user, req.param("categoryId"))) {
                    JSONObject message = (JSONObject) one;
                    if (!message.getBooleanValue("read")) {
                        message.put("read", true);
                        read++;
                    }
                }
                user.put("noreadnum", Math.max(0, user.getIntValue("noreadnum") - read));
                stub.log(read + " messages of category " + req.param("categoryId") + " read by " + user.getString("userId"));
                return AuthApi.reply(0, "操作成功");
            }
        });

        stub.route("ownerApi/app/trackEvent", req -> {
            if (req.json.getString("eventName") == null) {
                return AuthApi.reply(500, "eventName 不能为空");
            }
            synchronized (stub.data) {
                home.getJSONArray("trackEvents").add(req.json);
            }
            stub.log("event " + req.json.toJSONString());
            return AuthApi.reply(0, "操作成功");
        });

        stub.route("ownerApi/evaluate/add", req -> {
            synchronized (stub.data) {
                JSONObject user = AuthApi.userOf(stub, req);
                if (user == null) {
                    return AuthApi.notSignedIn(stub);
                }
                if (req.json.getString("businessType") == null || req.json.getString("content") == null) {
                    return AuthApi.reply(500, "评价内容不完整");
                }
                home.getJSONArray("evaluations").add(((JSONObject) req.json.clone()).fluentPut("userId", user.getString("userId")));
            }
            stub.log("evaluation " + req.json.toJSONString());
            return AuthApi.reply(0, "评价成功");
        });

        stub.route("ownerApi/loading", req -> {
            synchronized (stub.data) {
                JSONObject loading = (JSONObject) home.getJSONObject("loading").clone();
                loading.put("pageUrl", pictureUrl(stub, loading.getString("pageUrl")));
                return ok(loading);
            }
        });
    }

    /** the user's messages of a category, oldest first */
    private static JSONArray messages(JSONObject home, JSONObject user, String categoryId) {
        JSONArray messages = new JSONArray();
        for (Object one : home.getJSONArray("messages")) {
            JSONObject message = (JSONObject) one;
            if (message.getString("userId").equals(user.getString("userId")) && message.getString("categoryId").equals(categoryId)) {
                messages.add(message);
            }
        }
        return messages;
    }

    /** the picture names in the page data become the stand-in's own picture URLs */
    private static JSONObject withPictures(BackendStub stub, JSONObject page) {
        String text = page.toJSONString();
        Matcher matcher = Pattern.compile("\"picture:([A-Za-z0-9_]+)\"").matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(out, "\"" + pictureUrl(stub, matcher.group(1)) + "\"");
        }
        matcher.appendTail(out);
        return JSONObject.parseObject(out.toString());
    }

    private static String pictureUrl(BackendStub stub, String name) {
        return stub.baseUrl() + "ownerApi/picture?name=" + name;
    }

    private static JSONObject ok(JSONObject data) {
        return AuthApi.reply(0, "操作成功").fluentPut("data", data);
    }
}
