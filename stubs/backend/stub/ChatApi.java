/*
 * Part of the backend stand-in: the chat with the property service (ownerApi/chat/...) and the file store
 * (ownerApi/minio/upload), which the chat's socket stand-in (ChatSocketStub) shares.
 *
 * State in stub.data: chatSessions [{resId, sessionName, sessionAvatar, projectId, master, members [userIds],
 * createTime}], chatAgents [{userId, userName, userAvatar}] (the property service's people), chatMessages
 * {resId: [messages, oldest first]}, chatReads {userId: {resId: seq of the last read message}},
 * chatNotices {userId: [resIds where someone @-mentioned the user]}, uploads {name: bytes, in memory}.
 * Lock stub.data while touching it.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ChatApi {

    /** where the uploaded files are served, by their path: <base URL>minio/file?path=<id>/<name> */
    private static final String FILE_ROUTE = "minio/file";
    /** uploaded files by their path */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    public static void register(BackendStub stub) {
        stub.route("ownerApi/chat/getKfList", req -> {
            synchronized (stub.data) {
                String userId = userId(stub, req);
                if (userId == null) {
                    return AuthApi.notSignedIn(stub);
                }
                String projectId = projectOf(stub, userId);
                JSONArray rows = new JSONArray();
                for (Object one : stub.data.getJSONArray("chatSessions")) {
                    JSONObject session = (JSONObject) one;
                    if (session.getJSONArray("members").contains(userId) || session.getString("projectId").equals(projectId)) {
                        rows.add(listRow(stub, session, userId));
                    }
                }
                return ok().fluentPut("data", rows);
            }
        });
        stub.route("ownerApi/chat/createSession", req -> {
            synchronized (stub.data) {
                String userId = userId(stub, req);
                if (userId == null) {
                    return AuthApi.notSignedIn(stub);
                }
                JSONObject session = session(stub, req.param("resId"));
                if (session == null) {
                    return AuthApi.reply(500, "会话不存在");
                }
                if (!session.getJSONArray("members").contains(userId)) {
                    session.getJSONArray("members").add(userId);
                }
                return ok();
            }
        });
        stub.route("ownerApi/chat/historyByResId", req -> {
            synchronized (stub.data) {
                if (userId(stub, req) == null) {
                    return AuthApi.notSignedIn(stub);
                }
                JSONArray all = messages(stub, req.param("resId"));
                int pageSize = Integer.parseInt(req.param("pageSize"));
                int pageNo = Integer.parseInt(req.param("pageNo"));
                int total = all.size();
                // page 1 holds the newest pageSize messages; every page is in sending order
                int end = Math.max(total - (pageNo - 1) * pageSize, 0);
                int start = Math.max(end - pageSize, 0);
                JSONArray records = new JSONArray();
                for (int i = start; i < end; i++) {
                    records.add(all.getJSONObject(i).clone());
                }
                JSONObject page = new JSONObject()
                        .fluentPut("current", pageNo)
                        .fluentPut("pages", (total + pageSize - 1) / pageSize)
                        .fluentPut("total", total)
                        .fluentPut("size", pageSize)
                        .fluentPut("records", records);
                return ok().fluentPut("data", page);
            }
        });
        stub.route("ownerApi/chat/getAllGroupMember", req -> {
            synchronized (stub.data) {
                if (userId(stub, req) == null) {
                    return AuthApi.notSignedIn(stub);
                }
                JSONObject session = session(stub, req.param("resId"));
                if (session == null) {
                    return AuthApi.reply(500, "会话不存在");
                }
                JSONArray members = new JSONArray();
                for (Object id : session.getJSONArray("members")) {
                    JSONObject person = person(stub, (String) id);
                    members.add(new JSONObject()
                            .fluentPut("userId", id)
                            .fluentPut("userName", person.getString("userName"))
                            .fluentPut("userAvatar", person.getString("userAvatar"))
                            .fluentPut("itsMaster", id.equals(session.getString("master"))));
                }
                return ok().fluentPut("data", members);
            }
        });
        stub.route("ownerApi/chat/completeNotice", req -> {
            synchronized (stub.data) {
                String userId = userId(stub, req);
                if (userId == null) {
                    return AuthApi.notSignedIn(stub);
                }
                JSONArray notices = stub.data.getJSONObject("chatNotices").getJSONArray(userId);
                if (notices != null) {
                    notices.remove(req.param("resId"));
                }
                return ok();
            }
        });
        stub.route("ownerApi/chat/sendMessageToKf", req -> {
            synchronized (stub.data) {
                String userId = userId(stub, req);
                if (userId == null) {
                    return AuthApi.notSignedIn(stub);
                }
                if (session(stub, req.json.getString("resId")) == null) {
                    return AuthApi.reply(500, "会话不存在");
                }
                JSONObject message = req.json.clone();
                message.put("fromId", userId);
                store(stub, message);
                ChatSocketStub socket = ChatSocketStub.running();
                if (socket != null) {
                    socket.relay(message, userId);
                }
                return ok();
            }
        });
        stub.route(FILE_ROUTE, req -> {
            byte[] bytes = FILES.get(req.params.getOrDefault("path", ""));
            return bytes == null ? new BackendStub.Reply(404, "text/plain", new byte[0]) : bytes;
        });
        stub.route("ownerApi/minio/upload", req -> {
            BackendStub.Upload upload = req.files.isEmpty() ? null : req.files.values().iterator().next();
            if (upload == null) {
                return AuthApi.reply(500, "没有文件");
            }
            String bizPath = req.params.getOrDefault("bizPath", "");
            String name = upload.fileName == null || upload.fileName.isEmpty() ? "file" : upload.fileName;
            String path = UUID.randomUUID().toString().replace("-", "") + "/" + name;
            FILES.put(path, upload.bytes);
            byte[] bytes = upload.bytes;
            stub.log("stored " + name + " (" + bytes.length + " bytes) under " + bizPath);
            JSONObject data = new JSONObject()
                    .fluentPut("absolute_path", stub.baseUrl() + FILE_ROUTE + "?path=" + path)
                    .fluentPut("relative_path", path)
                    .fluentPut("original_name", name)
                    .fluentPut("file_size", String.valueOf(bytes.length))
                    .fluentPut("durations", req.params.getOrDefault("durations", ""))
                    .fluentPut("bucket_name", bizPath.split("/")[0]);
            return ok().fluentPut("data", data);
        });
    }

    /** the bytes of an uploaded file by its absolute_path, or null */
    public static byte[] uploaded(BackendStub stub, String absolutePath) {
        return FILES.get(absolutePath.substring(absolutePath.indexOf("?path=") + 6));
    }

    /** keeps a message of a session; marks the @-mentioned members' notices */
    static void store(BackendStub stub, JSONObject message) {
        synchronized (stub.data) {
            String resId = message.getString("resId");
            if (message.getString("status") == null) {
                message.put("status", "1");
            }
            messages(stub, resId).add(message);
            String noticePersons = message.getString("noticePersons");
            if (noticePersons != null && !noticePersons.isEmpty()) {
                for (Object id : session(stub, resId).getJSONArray("members")) {
                    if (!id.equals(message.getString("fromId")) && (noticePersons.equals("all") || noticePersons.contains((String) id))) {
                        JSONArray notices = stub.data.getJSONObject("chatNotices").getJSONArray((String) id);
                        if (notices == null) {
                            notices = new JSONArray();
                            stub.data.getJSONObject("chatNotices").put((String) id, notices);
                        }
                        if (!notices.contains(resId)) {
                            notices.add(resId);
                        }
                    }
                }
            }
        }
    }

    /** withdraws a message of its sender; false when there is no such message */
    static boolean withdraw(BackendStub stub, String resId, String seq, String userId) {
        synchronized (stub.data) {
            for (Object one : messages(stub, resId)) {
                JSONObject message = (JSONObject) one;
                if (seq != null && seq.equals(message.getString("seq")) && message.getString("fromId").equals(userId)) {
                    message.put("status", "0");
                    return true;
                }
            }
            return false;
        }
    }

    /** sets the user's read mark in a session */
    static void markRead(BackendStub stub, String userId, String resId, String seq) {
        synchronized (stub.data) {
            JSONObject reads = stub.data.getJSONObject("chatReads").getJSONObject(userId);
            if (reads == null) {
                reads = new JSONObject();
                stub.data.getJSONObject("chatReads").put(userId, reads);
            }
            reads.put(resId, seq);
        }
    }

    static JSONObject session(BackendStub stub, String resId) {
        synchronized (stub.data) {
            for (Object one : stub.data.getJSONArray("chatSessions")) {
                if (((JSONObject) one).getString("resId").equals(resId)) {
                    return (JSONObject) one;
                }
            }
            return null;
        }
    }

    /** a member's name and avatar: an agent of the property service or an owner */
    static JSONObject person(BackendStub stub, String userId) {
        synchronized (stub.data) {
            for (Object one : stub.data.getJSONArray("chatAgents")) {
                if (((JSONObject) one).getString("userId").equals(userId)) {
                    return (JSONObject) one;
                }
            }
            JSONArray users = stub.data.getJSONArray("users");
            for (Object one : users == null ? new JSONArray() : users) {
                JSONObject user = (JSONObject) one;
                if (user.getString("userId").equals(userId)) {
                    return new JSONObject().fluentPut("userId", userId)
                            .fluentPut("userName", user.getString("nickname")).fluentPut("userAvatar", user.getString("avatar"));
                }
            }
            return new JSONObject().fluentPut("userId", userId).fluentPut("userName", "").fluentPut("userAvatar", "");
        }
    }

    static JSONArray messages(BackendStub stub, String resId) {
        synchronized (stub.data) {
            JSONArray list = stub.data.getJSONObject("chatMessages").getJSONArray(resId);
            if (list == null) {
                list = new JSONArray();
                stub.data.getJSONObject("chatMessages").put(resId, list);
            }
            return list;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JSONObject listRow(BackendStub stub, JSONObject session, String userId) {
        JSONArray all = messages(stub, session.getString("resId"));
        JSONObject reads = stub.data.getJSONObject("chatReads").getJSONObject(userId);
        String readSeq = reads == null ? null : reads.getString(session.getString("resId"));
        int unread = 0;
        for (Object one : all) {
            JSONObject message = (JSONObject) one;
            if (readSeq != null && readSeq.equals(message.getString("seq"))) {
                unread = 0;
            } else if (!userId.equals(message.getString("fromId")) && !"0".equals(message.getString("status"))) {
                unread++;
            }
        }
        JSONArray notices = stub.data.getJSONObject("chatNotices").getJSONArray(userId);
        JSONObject row = new JSONObject()
                .fluentPut("resId", session.getString("resId"))
                .fluentPut("sessionName", session.getString("sessionName"))
                .fluentPut("sessionAvatar", session.getString("sessionAvatar"))
                .fluentPut("isSingle", 0)
                .fluentPut("unreadCount", unread)
                .fluentPut("haveNotice", notices != null && notices.contains(session.getString("resId")) ? 1 : 0)
                .fluentPut("content", "")
                .fluentPut("lastMesDate", session.getString("createTime"));
        if (!all.isEmpty()) {
            JSONObject last = all.getJSONObject(all.size() - 1);
            row.put("content", "0".equals(last.getString("status")) ? "撤回了一条消息" : last.getString("content"));
            row.put("messageType", last.getInteger("messageType"));
            row.put("lastMesDate", last.getString("sendTime"));
            row.put("lastMesUserId", last.getString("fromId"));
            row.put("lastMesUserName", last.getString("fromName"));
        }
        return row;
    }

    private static String projectOf(BackendStub stub, String userId) {
        JSONArray users = stub.data.getJSONArray("users");
        JSONArray houses = stub.data.getJSONArray("houses");
        for (Object one : users == null ? new JSONArray() : users) {
            JSONObject user = (JSONObject) one;
            if (user.getString("userId").equals(userId)) {
                for (Object house : houses) {
                    if (((JSONObject) house).getString("houseId").equals(user.getString("houseId"))) {
                        return ((JSONObject) house).getString("projectId");
                    }
                }
            }
        }
        return "";
    }

    /** the user id of the request's Access_Token, or null */
    private static String userId(BackendStub stub, BackendStub.Req req) {
        JSONObject user = AuthApi.userOf(stub, req);
        return user == null ? null : user.getString("userId");
    }

    private static JSONObject ok() {
        return AuthApi.reply(0, "操作成功");
    }

}
