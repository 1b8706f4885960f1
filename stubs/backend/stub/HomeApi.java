/*
 * Part of the backend stand-in (NetPathManager.base_url): the endpoints of the home tab, the
 * message centre and the H5 screens - the home page's content and tile configuration, the message
 * categories and their messages (reading a category lowers its unread count), event tracking,
 * ratings and the splash advert. State lives under data.home (seeded from seed.json).
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Base64;

public class HomeApi {

    /** a small grey PNG, served for the banner, card and advert pictures */
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAE0lEQVR42mOYsGTdf3yYYWQoAADcqrhBxfgLvgAAAABJRU5ErkJggg==");

    public static void register(BackendStub stub) {
        JSONObject home = stub.data.getJSONObject("home");

        stub.route("ownerApi/home", req -> {
            JSONObject page = (JSONObject) home.getJSONObject("page").clone();
            return ok(withPictures(req, page));
        });

        stub.route("ownerApi/switchAdapt/list", req -> ok(home.getJSONObject("tiles")));

        stub.route("ownerApi/picture", req -> new BackendStub.Reply(200, "image/png", PICTURE));

        stub.route("ownerApi/sms/smsCategory", req -> {
            JSONArray categorys = new JSONArray();
            synchronized (home) {
                for (Object one : home.getJSONArray("smsCategorys")) {
                    JSONObject category = (JSONObject) one;
                    JSONArray messages = category.getJSONArray("messages");
                    int noReadNum = 0;
                    for (Object message : messages) {
                        if (!((JSONObject) message).getBooleanValue("read")) {
                            noReadNum++;
                        }
                    }
                    JSONObject item = new JSONObject();
                    item.put("categoryId", category.getString("categoryId"));
                    item.put("name", category.getString("name"));
                    item.put("iconUrl", pictureUrl(req, category.getString("categoryId")));
                    item.put("noReadNum", noReadNum);
                    item.put("lastSmsContent", messages.isEmpty() ? "暂无消息"
                            : messages.getJSONObject(messages.size() - 1).getString("content"));
                    categorys.add(item);
                }
            }
            JSONObject data = new JSONObject();
            data.put("categorys", categorys);
            return ok(data);
        });

        stub.route("ownerApi/sms/smsListByCategory", req -> {
            JSONObject category = category(home, req.param("categoryId"));
            if (category == null) {
                return failure("分类不存在");
            }
            JSONArray records = new JSONArray();
            synchronized (home) {
                for (Object one : category.getJSONArray("messages")) {
                    JSONObject message = (JSONObject) one;
                    JSONObject record = new JSONObject();
                    record.put("createTime", message.getString("createTime"));
                    record.put("content", message.getString("content"));
                    record.put("msgUrl", message.getString("msgUrl"));
                    records.add(record);
                }
            }
            JSONObject data = new JSONObject();
            data.put("records", records);
            return ok(data);
        });

        stub.route("ownerApi/sms/readSMS", req -> {
            JSONObject category = category(home, req.param("categoryId"));
            if (category == null) {
                return failure("分类不存在");
            }
            synchronized (home) {
                for (Object message : category.getJSONArray("messages")) {
                    ((JSONObject) message).put("read", true);
                }
            }
            stub.log("messages of category " + category.getString("categoryId") + " read");
            return ok(null);
        });

        stub.route("ownerApi/app/trackEvent", req -> {
            if (req.json.getString("eventName") == null) {
                return failure("eventName 不能为空");
            }
            synchronized (home) {
                home.getJSONArray("trackEvents").add(req.json);
            }
            stub.log("event " + req.json.toJSONString());
            return ok(null);
        });

        stub.route("ownerApi/evaluate/add", req -> {
            if (req.json.getString("businessType") == null || req.json.getString("content") == null) {
                return failure("评价内容不完整");
            }
            synchronized (home) {
                home.getJSONArray("evaluations").add(req.json);
            }
            stub.log("evaluation " + req.json.toJSONString());
            return ok(null);
        });

        stub.route("ownerApi/loading", req -> {
            JSONObject loading = (JSONObject) home.getJSONObject("loading").clone();
            loading.put("pageUrl", pictureUrl(req, loading.getString("pageUrl")));
            return ok(loading);
        });
    }

    private static JSONObject category(JSONObject home, String categoryId) {
        for (Object one : home.getJSONArray("smsCategorys")) {
            if (((JSONObject) one).getString("categoryId").equals(categoryId)) {
                return (JSONObject) one;
            }
        }
        return null;
    }

    /** the picture names in the page data become the stand-in's own picture URLs */
    private static JSONObject withPictures(BackendStub.Req req, JSONObject page) {
        String text = page.toJSONString();
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("\"picture:([A-Za-z0-9_]+)\"").matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(out, "\"" + pictureUrl(req, matcher.group(1)) + "\"");
        }
        matcher.appendTail(out);
        return JSONObject.parseObject(out.toString());
    }

    private static String pictureUrl(BackendStub.Req req, String name) {
        return "http://" + req.headers.getOrDefault("host", "127.0.0.1") + "/proprietor/ownerApi/picture?name=" + name;
    }

    private static JSONObject ok(JSONObject data) {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("success", true);
        answer.put("data", data);
        return answer;
    }

    private static JSONObject failure(String message) {
        JSONObject answer = new JSONObject();
        answer.put("success", false);
        answer.put("code", 500);
        answer.put("message", message);
        return answer;
    }
}
