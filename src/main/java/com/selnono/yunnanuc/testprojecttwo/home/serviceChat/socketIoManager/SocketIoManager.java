/*
 * Keeps one shared Socket.IO connection for the service chat. It registers this device with the
 * gateway on every connect, and turns incoming chat and control events into app broadcasts and
 * main-thread list updates. registSocketLink must run first: it replaces any earlier socket, wires
 * the handlers and then connects. The connect handler calls registry, which sets phone, soleId and
 * soleIdInt; gainSeqData later uses soleIdInt to build sequence numbers. Most send methods build a
 * nested map in a private helper, wrap it in a JSONObject and emit it on the current socket.
 * closeSocketLink disconnects, removes every handler and drops the socket.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.socketIoManager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatRoomTools.ServiceConverTwoUtil;
import com.selnono.yunnanuc.testprojecttwo.others.database.DatabaseManager;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SocketIoManager {

    //网络类
    private String WSUTL = System.getProperty("yncce.socket_url", "https://netty.example/master?secretKey=YOUR_SECRET_KEY");

    /**
     * Null until registSocketLink creates it, and null again after closeSocketLink.
     */
    private Socket mSocket;
    /**
     * 用来判断切换了用户切换了登录用户的判定
     **/
    private String phone = "";  //用户手机号
    private String appType = "OWNER"; //APP 类型：OWNER(业主APP) CLEANER(清洁APP) SECURITY(安防APP)
    private int deviceType = 3;     //操作系统：1安卓、2苹果、3安卓业主、4IOS业主、5安卓安防、6IOS安防、7鸿蒙
    private String soleId = "";    //      客户端唯一标识，可为设备唯一标识，比如IOS取deviceToken，安卓取机器特征码，Web端或H5取特征码
    /**
     * Kept non-negative by registry and again by gainSeqData, so the sequence suffix carries no
     * minus sign.
     */
    private int soleIdInt = 0;     //   用来源soleid string的hashcode

    private SocketIoManager() {
    }

    /**
     * The instance is created when the JVM first initializes Holder, which happens on the first
     * call here; every later call returns that same object.
     */
    public static SocketIoManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 静态内部类
     */
    private static final class Holder {
        private static final SocketIoManager INSTANCE = new SocketIoManager();
    }

    /**
     * Does nothing beyond returning the singleton, so calls can be chained.
     */
    public SocketIoManager init() {
        return this;
    }

    /**
     * Application context stored by registSocketLink; the IM_MSG and CONTROL_MSG handlers send
     * their broadcasts through it.
     */
    private Context context;

    /**
     * Only the application context is kept, so the registering Activity is not held after it
     * finishes; the IM_MSG and CONTROL_MSG handlers post to the main looper.
     */
    public void registSocketLink(Context context) {

        this.context = context.getApplicationContext();

        // An earlier socket is closed and its listeners removed first, so two connections never
        // both deliver events to these handlers.
        if (mSocket != null) {
            closeSocketLink();
        }
        mSocket = connectServer();

        //当手机连接成功之后  我们需要通知后台连接成功
        mSocket.on(Socket.EVENT_CONNECT, data -> {
            //监听成功后调用登记的方法
            Log.d("TAG", "sdafsdszgasfgsd///连接成功" + data);
            // Runs on each connect event, so after a reconnect the gateway receives a fresh
            // REGISTRY_MSG.
            registry();
        });

        //获取消息
        mSocket.on("IM_MSG", data -> {
            // data[0] is JSON holding an imMsg object whose json field is itself a JSON string
            // with the chat message, so the payload is parsed twice.
            Map imMsg = JSONObject.parseObject(data[0].toString(), Map.class);
            Log.d("TAG", "registSocketLink: sdahoeunglasdf222///" + imMsg);
            Log.d("TAG", "registSocketLink: sdahoeunsdagsdfaglasdf///111" + imMsg);
            /** 取出 imMsg 中的 json 格式字符串数据 **/
            String jsonString = (String) ((Map) imMsg.get("imMsg")).get("json");
            Map jsonMap = JSONObject.parseObject(jsonString, Map.class);
            //通知服务列表和聊天消息页面更新消息
            Intent intent = new Intent();
            intent.putExtra("content", "messageAdd");
            intent.putExtra("contentData", jsonString);
            intent.setAction("FROMMESSAGE_ACTION_FORSERVICE");
            // Broadcast listeners registered for FROMMESSAGE_ACTION_FORSERVICE receive the message
            // as its raw JSON string, not as a map.
            context.sendBroadcast(intent);

            final Map contentMap = new HashMap();
            contentMap.put("content", "messageAdd");
            contentMap.put("contentData", jsonMap);
            // Socket.IO callbacks run on the library's event thread, so the unread-list update is
            // posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    //消息列表新增一条未读消息
                    ServiceConverTwoUtil.getInstance().addNewUnread((Map) contentMap.get("contentData"));
                }
            });
        });

        //监听消息撤回的情况
        mSocket.on("CONTROL_MSG", args -> {
            Map contentMap = JSONObject.parseObject(args[0].toString(), Map.class);
            Log.d("TAG", "registSocketLink: sdaoghsdkjg///" + contentMap);
            Map controlMsg = ((Map) contentMap.get("controlMsg"));
            String json = (String) controlMsg.get("json");
            Map dictJson = JSONObject.parseObject(json, Map.class);
            // Control messages whose inner JSON lacks param are dropped here without any
            // broadcast.
            if (dictJson.get("param") == null) return;
            final Map param = (Map) dictJson.get("param");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // WITHDRAW_MSG is the only control type acted on; any other type is ignored.
                    if (((String) dictJson.get("type")).equals("WITHDRAW_MSG")) {

                        Log.d("TAG", "run: weoeuasjdhgjksdf///" + String.valueOf(param));
                        //处理消息撤回的流程
                        Intent intent = new Intent();
                        intent.putExtra("content", "withDraw");
                        intent.putExtra("resId", ((String) param.get("resId")));
                        intent.putExtra("msgSeq", ((String) param.get("msgSeq")));
                        intent.setAction("FROMMESSAGE_ACTION_FORSERVICE");
                        context.sendBroadcast(intent);

                        Log.d("TAG", "registSocketLink: woeausdjafda9iekdag///444" + String.valueOf(dictJson));
                        // This second post is queued behind the current main-thread task, so
                        // withDrawAMessage runs after the withdraw broadcast above has been sent.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Map withDrawMap = new HashMap();
                                withDrawMap.put("content", "withDraw");
                                withDrawMap.put("msgSeq", param.get("msgSeq"));
                                withDrawMap.put("resId", param.get("resId"));
                                ServiceConverTwoUtil.getInstance().withDrawAMessage(withDrawMap);
                            }
                        });
                    }
                }
            });
        });

        // Connecting only after all handlers are attached means the first EVENT_CONNECT, and with
        // it registry, cannot be missed.
        mSocket.connect();//进行连接
    }

    /**
     * 格式： 当前时间的毫秒数 + soleIdInt 的绝对值
     **/
    public String gainSeqData() {
        // The result is text joined, not summed. For example, time 1000 ms and soleIdInt 12345
        // give "100012345".
        if (soleIdInt < 0) {
            soleIdInt = soleIdInt * -1;
        }
        return String.valueOf(System.currentTimeMillis()) + String.valueOf(soleIdInt);
    }

    /**
     * 给网关发送登记消息
     */
    private void registry() {

        //先获取当前的用户数据
        String signDataStr = DatabaseManager.getInstance().getDao().load("12345").getSignDataStr();
        // Sign data is loaded from the DAO record with key "12345", and the user id is read from
        // data.tbUser.userId.
        if (signDataStr != null && !signDataStr.equals("")) {
            Map stringMap = JSONObject.parseObject(signDataStr);
            Map addOaMap = (Map) stringMap.get("data");
            Map tempData = (Map) addOaMap.get("tbUser");
            phone = (String) tempData.get("userId");
        }

        /** hashcode 方案 */
        String soleIdString = phone + appType + deviceType;
        //用hashcode 方式获取int soleId
        soleIdInt = soleIdString.hashCode();
        // soleId is the signed hash taken before the sign flip. For example, a hash of -42 gives
        // soleId "-42" but soleIdInt 42.
        soleId = soleIdInt + "";
        if (soleIdInt < 0) {
            soleIdInt = soleIdInt * -1;
        }

        // Used only in the log line below.
        String strOfTime = String.valueOf(System.currentTimeMillis());

        Log.d("TAG", "registry: saghuiegkas111//" + gainSeqData());
        Log.d("TAG", "registry: saghuiegkas222//" + strOfTime);
        Log.d("TAG", "registry: saghuiegkas333//" + soleIdInt);
        Log.d("TAG", "registry: sdayoelgjajhsdg///" + soleId);
        //拼接上socket的参数
        Map params = new HashMap();
        // REGISTRY_MSG envelope: type, a seq from gainSeqData and needCustomHandle false, with the
        // device details nested under registryMsg.
        params.put("type", "REGISTRY_MSG");
        params.put("seq", gainSeqData());
        params.put("needCustomHandle", false);
        Map registryMsg = new HashMap();
        registryMsg.put("phoneNumber", phone);
        registryMsg.put("appType", appType);
        registryMsg.put("deviceType", deviceType);
        registryMsg.put("soleId", soleId);
        params.put("registryMsg", registryMsg);
        // fastjson converts the map into a JSON object, and that object is what gets emitted; temp
        // below is built only for logging.
        Object jsonObject = JSONObject.toJSON(params);
        Log.d("TAG", "registry: wouqasajgh///" + jsonObject);
        /** 发送数据信息 **/
        JSONObject temp = new JSONObject();
        temp.putAll(params);
        Log.d("TAG", "registry: sdahoeuhgs///" + temp.get("registryMsg"));
        // The server's acknowledgement is only logged; registry does nothing further with it.
        mSocket.emit("REGISTRY_MSG",
                new Object[]{jsonObject},
                args -> Log.d("TAG", "run: sokect定为符//注册消息苏打粉///" + args));
    }

    /* 聊天页中发送消息的方法  （发送消息 IM_MSG  数据参数message） */
    public void sendMessage(
            Map<String, Object> message,
            String channel,
            IOnSendSuccessListener interfaceStandard
    ) {
        /** 组装参数 **/
        Map<String, Object> params = dealWithSendData(message, channel);
        /** 把map转成JoSON **/
        JSONObject jsonObject = new JSONObject(params);
        /** 发送数据信息 **/
        mSocket.emit("IM_MSG",
                new Object[]{jsonObject},
                args -> {
                    Log.d("TAG", "run: sokect定为符//发送消息///" + args);
                    // Runs in the ack callback, so the listener fires only once the server
                    // acknowledges, on the socket event thread, and it receives the caller's
                    // original message map.
                    interfaceStandard.onSendData(message);
                });
    }

    /**
     * 组装发送消息的参数
     **/
    private Map<String, Object> dealWithSendData(Map<String, Object> message, String channel) {
        // Unlike the other helpers, seq is taken from the caller's message rather than from
        // gainSeqData.
        Map<String, Object> params = new HashMap();
        /** 构建参数信息 **/
        params.put("type", "IM_MSG");
        params.put("seq", message.get("seq"));
        params.put("channel", channel);
        params.put("needCustomHandle", true);
        //参数介绍：
        //   -function   function为调用的OA的方法名，如果function为kfSendMsgToOa，表示发给客服中心的，否发给聊天中心
        //   -imMsg       发给OA的消息实体
        //     -targets   目标对象（字符串类型，tel;ecno）
        //     -json      json格式字符串数据
        //     -sessionId 会话ID
        //     -notificationBar  是否处理通知栏
        /** 都是发到客服 所以先写死 **/
        params.put("function", "kfSendMsgToOa");
        // The whole message is serialized into imMsg.json, its resId becomes sessionId, and
        // targets is sent as an empty list.
        Map<String, Object> imMsg = new HashMap();
        imMsg.put("targets", new ArrayList<>());
        imMsg.put("json", JSON.toJSONString(message));
        imMsg.put("sessionId", message.get("resId"));
        imMsg.put("notificationBar", true);
        params.put("imMsg", imMsg);
        return params;
    }

    /*  已读消息的发送 */
    public void sendControllerMessageForReaded(Map<String, Object> message, String channel) {
        // Returns without sending anything when no socket has been registered.
        if (mSocket == null) return;
        /** 组装参数 **/
        Map<String, Object> params = dealWithReadedData(message, channel);
        /** 把map转成JoSON **/
        JSONObject jsonObject = new JSONObject(params);
        /** 发送数据信息 **/
        mSocket.emit("IM_ACK",
                new Object[]{jsonObject},
                args -> Log.d("TAG", "run: sokect定为符//发送消息///" + args));
    }

    private Map<String, Object> dealWithReadedData(Map<String, Object> message, String channel) {
        Map<String, Object> params = new HashMap();
        params.put("type", "IM_ACK");
        /** seq 为时间戳+soleIdInt **/
        params.put("seq", gainSeqData());
        params.put("channel", channel);
        params.put("needCustomHandle", false);
        // The caller's map is sent unchanged as the imAck body.
        params.put("imAck", message);
        return params;
    }

    /*  聊天页中点击进入会话  */
    public void sendClickInSession(String event, String sessionId) {
        Log.d("TAG", "sendClickInSession: ewoasdjgnasughih111");
        // The event name is chosen by the caller, and the session id is emitted as a single plain
        // string argument rather than a JSON object.
        mSocket.emit(event,
                new String[]{sessionId},
                args -> {
                    Log.d("TAG", "run: sokect定为符//发送消息///" + args);
                    Log.d("TAG", "sendClickInSession: ewoasdjgnasughih222");
                });
    }

    /* 消息删除 */
    public void sendDeleteMessage(Map<String, Object> param, String channel) {
        /** 组装参数 **/
        Map<String, Object> params = dealDeleteMessage(param, channel);
        /** 把map转成JoSON **/
        JSONObject jsonObject = new JSONObject(params);
        /** 发送数据信息 **/
        mSocket.emit("CONTROL_MSG",
                new Object[]{jsonObject},
                args -> Log.d("TAG", "run: sokect定为sdfasdf符//发送消息///" + args));
    }

    /**
     * Uses the same CONTROL_MSG envelope the incoming handler parses: controlMsg.json holds param
     * serialized as a JSON string.
     */
    private Map<String, Object> dealDeleteMessage(Map<String, Object> param, String channel) {
        Map<String, Object> params = new HashMap();
        params.put("type", "CONTROL_MSG");
        params.put("seq", gainSeqData());
        params.put("needCustomHandle", true);
        params.put("channel", channel);
        params.put("function", "kfSendMsgToOa");
        Map<String, Object> controlMsg = new HashMap();
        controlMsg.put("json", JSON.toJSONString(param));
        params.put("controlMsg", controlMsg);
        Log.d("TAG", "dealDeleteMessage: sdaousdafsdgksngaksg///" + params);

        return params;
    }

    //断开链接
    public void closeSocketLink() {
        if (mSocket != null) {
            // Disconnect comes first, and off() then strips every listener, so a socket created
            // later does not inherit these handlers.
            mSocket.disconnect();
            mSocket.off();
            mSocket = null;
        }
    }

    public Socket connectServer() {
        Socket socket = null;

        try {

            // Socket.IO is served under /websocket, and WebSocket is listed before polling.
            // Reconnection is tried up to 10000 times with a 1000 ms delay, and the connect
            // timeout is 10000 ms.
            IO.Options opts = new IO.Options();
            opts.path = "/websocket";
            opts.transports = new String[]{io.socket.engineio.client.transports.WebSocket.NAME, io.socket.engineio.client.transports.Polling.NAME};
            opts.reconnectionAttempts = 10000;
            opts.reconnectionDelay = 1000;
            opts.timeout = 10000;
            // IO.socket only builds the client; connecting starts at connect(). If building
            // throws, the exception is swallowed and null is returned.
            socket = IO.socket(WSUTL, opts);

        } catch (Exception ex) {

        }


        return socket;
    }

    /**
     * Callback handed to sendMessage; it receives the sent message map once the server
     * acknowledges it.
     */
    public interface IOnSendSuccessListener {
        void onSendData(Map<String, Object> params);
    }

}
