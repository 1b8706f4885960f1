/*
 * Part of the backend stand-in: the door and lift endpoints (door permissions of both generations, open
 * records, abnormal-door reports; uploads go to ChatApi's minio/upload). State lives in data.door, seeded from seed.json:
 * the permissions by userId, each report with its userId.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DoorApi {

    public static void register(BackendStub server) {
        JSONObject door = server.data.getJSONObject("door");

        // the current permissions: doors and lifts with their status strings, templates and the expiry notes
        server.route("ownerApi/ictAuth/getOwnerPermissions", req -> {
            JSONObject user = AuthApi.userOf(server, req);
            if (user == null) {
                return AuthApi.notSignedIn(server);
            }
            JSONObject permissions = door.getJSONObject("permissions").getJSONObject(user.getString("userId"));
            JSONObject answer = new JSONObject();
            answer.put("code", permissions == null ? 1 : 0);
            answer.put("success", permissions != null);
            answer.put("message", permissions == null ? "未绑定房屋" : "操作成功");
            answer.put("data", permissions);
            return answer;
        });

        // the older rights: one list of devices with their keys, and the same devices by project
        server.route("ownerApi/check/getCustomEntrances", req -> {
            JSONObject user = AuthApi.userOf(server, req);
            if (user == null) {
                return AuthApi.notSignedIn(server);
            }
            JSONObject entrances = door.getJSONObject("customEntrances").getJSONObject(user.getString("userId"));
            return entrances == null ? fail("未绑定房屋") : ok(entrances);
        });

        server.route("ownerApi/openDoor", req -> saveRecords(server, door, req));
        server.route("ownerApi/check/saveCustomRecord", req -> saveRecords(server, door, req));

        // today's records, whichever endpoint stored them, newest first
        server.route("ownerApi/getOpenDoorLog", req -> {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            JSONArray records = new JSONArray();
            JSONArray stored = door.getJSONArray("records");
            for (int i = stored.size() - 1; i >= 0; i--) {
                JSONObject record = stored.getJSONObject(i);
                if (record.getString("accessTime").startsWith(today)) {
                    JSONObject shown = new JSONObject();
                    shown.put("guardFullName", record.getString("guardFullName"));
                    shown.put("accessTime", record.getString("accessTime"));
                    shown.put("openWay", record.getString("openWay"));
                    shown.put("openWay_dictText", door.getJSONObject("openWays").getString(record.getString("openWay")));
                    records.add(shown);
                }
            }
            JSONObject data = new JSONObject();
            data.put("records", records);
            data.put("total", records.size());
            return ok(data);
        });

        // the user's abnormal-door reports with the counts of pending ("0") and handled ones
        server.route("ownerApi/check/list", req -> {
            JSONObject user = AuthApi.userOf(server, req);
            if (user == null) {
                return AuthApi.notSignedIn(server);
            }
            JSONArray reports = door.getJSONArray("reports");
            int undeal = 0;
            JSONArray records = new JSONArray();
            for (int i = reports.size() - 1; i >= 0; i--) {
                JSONObject report = reports.getJSONObject(i);
                if (!user.getString("userId").equals(report.getString("userId"))) {
                    continue;
                }
                if ("0".equals(report.getString("reportStatus"))) {
                    undeal++;
                }
                records.add(report);
            }
            JSONObject reportList = new JSONObject();
            reportList.put("records", records);
            reportList.put("total", records.size());
            JSONObject data = new JSONObject();
            data.put("dealNum", records.size() - undeal);
            data.put("undealNum", undeal);
            data.put("reportList", reportList);
            return ok(data);
        });

        server.route("ownerApi/check/add", req -> {
            JSONObject user = AuthApi.userOf(server, req);
            if (user == null) {
                return AuthApi.notSignedIn(server);
            }
            String content = req.json.getString("content");
            String deviceName = req.json.getString("deviceName");
            if (content == null || content.trim().isEmpty()) {
                return fail("请填写异常描述");
            }
            JSONObject device = device(door, deviceName);
            if (device == null) {
                return fail("门禁设备不存在");
            }
            JSONObject report = new JSONObject();
            report.put("userId", user.getString("userId"));
            report.put("createTime", now());
            report.put("projectName", device.getString("projectName"));
            report.put("guardFullName", device.getString("guardFullName"));
            report.put("deviceName", deviceName);
            report.put("userContent", content);
            report.put("fileVo", req.json.getJSONArray("fileVo"));
            report.put("reportType", "");
            report.put("solution", "");
            report.put("reportStatus", "0");
            door.getJSONArray("reports").add(report);
            server.log("abnormal report on " + deviceName + ": " + content);
            return ok(null);
        });
    }

    /** stores each {accessTime, deviceName, openWay, qrcode?} of recordDTO with the device's full name */
    private static Object saveRecords(BackendStub server, JSONObject door, BackendStub.Req req) {
        JSONArray records = req.json.getJSONArray("recordDTO");
        if (records == null || records.isEmpty()) {
            return fail("没有开门记录");
        }
        for (int i = 0; i < records.size(); i++) {
            JSONObject record = records.getJSONObject(i);
            String deviceName = record.getString("deviceName");
            JSONObject device = device(door, deviceName);
            JSONObject saved = new JSONObject();
            saved.put("deviceName", deviceName);
            saved.put("guardFullName", device == null ? deviceName : device.getString("guardFullName"));
            saved.put("accessTime", record.getString("accessTime"));
            saved.put("openWay", record.getString("openWay"));
            saved.put("qrcode", record.getString("qrcode"));
            saved.put("endpoint", req.path.substring(req.path.lastIndexOf('/') + 1));
            door.getJSONArray("records").add(saved);
            server.log("door opened: " + saved);
        }
        return ok(null);
    }

    /**
     * The device a name stands for: an older device (of any user's rights) by its exact name, else a newer one by its first 12
     * characters, a lift by its name for all floors (the app may send a lift's name with a "/status" suffix).
     */
    private static JSONObject device(JSONObject door, String deviceName) {
        if (deviceName == null) {
            return null;
        }
        JSONObject entrances = door.getJSONObject("customEntrances");
        for (String userId : entrances.keySet()) {
            JSONArray older = entrances.getJSONObject(userId).getJSONArray("customTotalResult");
            for (int i = 0; i < older.size(); i++) {
                JSONObject item = older.getJSONObject(i);
                if (deviceName.equals(item.getString("deviceName"))) {
                    return item;
                }
            }
        }
        String name = deviceName.split("/")[0];
        if (name.length() < 12) {
            return null;
        }
        JSONObject devices = door.getJSONObject("devices");
        JSONObject device = devices.getJSONObject(name.substring(0, 12));
        // a lift is named once for all its floors: characters 7-8 (the floor) read "QQ"
        return device != null ? device : devices.getJSONObject(name.substring(0, 7) + "QQ" + name.substring(9, 12));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JSONObject ok(Object data) {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("msg", "操作成功");
        answer.put("data", data);
        return answer;
    }

    private static JSONObject fail(String msg) {
        JSONObject answer = new JSONObject();
        answer.put("code", 1);
        answer.put("msg", msg);
        return answer;
    }
}
