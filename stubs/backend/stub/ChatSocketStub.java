/*
 * Stand-in for the chat gateway that SocketIoManager connects to (its socket URL setting, path /websocket), which
 * can't be reached from here: a socket.io v4 server (Engine.IO v4, the protocol of socket.io-client 2.x) on an
 * embedded Jetty, on loopback at the port of the system property yncce.socket.port (a free one when unset).
 * It keeps the chat in the backend stand-in's data (see ChatApi):
 *  - REGISTRY_MSG registers the socket's user (registryMsg.phoneNumber holds the user id);
 *  - IM_MSG stores the message of imMsg.json, acknowledges it and relays it to the session's other members;
 *  - IM_ACK sets the user's read mark (imAck.sessionId, imAck.msgSeq);
 *  - OPEN_IM_SLAVE / CLOSE_IM_SLAVE (the session id) mark a session open on the socket: what arrives there is read;
 *  - CONTROL_MSG (controlMsg.json {resId, msgSeq, myUserId}) withdraws the sender's message and relays the
 *    withdrawal as {type: "WITHDRAW_MSG", param: {resId, msgSeq}}.
 * agentSend / agentWithdraw act as a property-service agent would, for the tests; main() is a console for them.
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.EngineIoServerOptions;
import io.socket.engineio.server.JettyWebSocketHandler;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.server.NativeWebSocketServletContainerInitializer;
import org.eclipse.jetty.websocket.server.WebSocketUpgradeFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChatSocketStub {

    private static ChatSocketStub shared;
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() * 10);

    private final BackendStub backend;
    private final Server server;
    /** the registered user of each socket */
    public final Map<SocketIoSocket, String> users = new ConcurrentHashMap<>();
    /** the sessions each socket has open (OPEN_IM_SLAVE) */
    public final Map<SocketIoSocket, Set<String>> openSessions = new ConcurrentHashMap<>();

    public static synchronized ChatSocketStub shared() throws Exception {
        if (shared == null) {
            shared = new ChatSocketStub(BackendStub.shared());
        }
        return shared;
    }

    /** the running stand-in, or null */
    static synchronized ChatSocketStub running() {
        return shared;
    }

    private ChatSocketStub(BackendStub backend) throws Exception {
        this.backend = backend;
        EngineIoServer engineIo = new EngineIoServer(EngineIoServerOptions.newFromDefault().setAllowedCorsOrigins(null));
        SocketIoServer socketIo = new SocketIoServer(engineIo);
        // the code's own URL names the namespace /master; the URL setting of the tests has none
        for (String name : new String[]{"/", "/master"}) {
            socketIo.namespace(name).on("connection", args -> listen((SocketIoSocket) args[0]));
        }

        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(Integer.getInteger("yncce.socket.port", 0));
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
                engineIo.handleRequest(request, response);
            }
        }), "/websocket/*");
        WebSocketUpgradeFilter.configure(context);
        NativeWebSocketServletContainerInitializer.configure(context, (servletContext, configuration) ->
                configuration.addMapping("/websocket/*", (request, response) -> new JettyWebSocketHandler(engineIo)));
        server.setHandler(context);
        server.start();
    }

    private void listen(SocketIoSocket socket) {
        socket.on("REGISTRY_MSG", args -> {
            JSONObject registry = payload(args).getJSONObject("registryMsg");
            users.put(socket, registry.getString("phoneNumber"));
            backend.log("chat: registered user " + registry.getString("phoneNumber"));
            acknowledge(args, new JSONObject().fluentPut("code", 0));
        });
        socket.on("IM_MSG", args -> {
            String userId = users.get(socket);
            JSONObject imMsg = payload(args).getJSONObject("imMsg");
            JSONObject message = JSON.parseObject(imMsg.getString("json"));
            if (userId == null || ChatApi.session(backend, message.getString("resId")) == null) {
                acknowledge(args, new JSONObject().fluentPut("code", 500));
                return;
            }
            message.put("fromId", userId);
            ChatApi.store(backend, message);
            markOpenRead(socket, message);
            acknowledge(args, new JSONObject().fluentPut("code", 0).fluentPut("seq", message.getString("seq")));
            relay(message, userId);
        });
        socket.on("IM_ACK", args -> {
            JSONObject imAck = payload(args).getJSONObject("imAck");
            String userId = users.get(socket);
            if (userId != null) {
                ChatApi.markRead(backend, userId, imAck.getString("sessionId"), imAck.getString("msgSeq"));
            }
            acknowledge(args, new JSONObject().fluentPut("code", 0));
        });
        socket.on("OPEN_IM_SLAVE", args -> {
            openSessions.computeIfAbsent(socket, s -> ConcurrentHashMap.newKeySet()).add(String.valueOf(args[0]));
            acknowledge(args, "ok");
        });
        socket.on("CLOSE_IM_SLAVE", args -> {
            Set<String> open = openSessions.get(socket);
            if (open != null) {
                open.remove(String.valueOf(args[0]));
            }
            acknowledge(args, "ok");
        });
        socket.on("CONTROL_MSG", args -> {
            JSONObject controlMsg = payload(args).getJSONObject("controlMsg");
            String userId = users.get(socket);
            if (controlMsg == null || userId == null) {
                acknowledge(args, new JSONObject().fluentPut("code", 500));
                return;
            }
            JSONObject request = JSON.parseObject(controlMsg.getString("json"));
            boolean done = ChatApi.withdraw(backend, request.getString("resId"), request.getString("msgSeq"), userId);
            acknowledge(args, new JSONObject().fluentPut("code", done ? 0 : 500));
            if (done) {
                relayWithdrawal(request.getString("resId"), request.getString("msgSeq"), userId);
            }
        });
        socket.on("disconnect", args -> {
            users.remove(socket);
            openSessions.remove(socket);
        });
    }

    /** sends a property-service agent's text (messageType 1) into a session, as the agent would */
    public JSONObject agentSend(String resId, String agentId, String content) {
        JSONObject agent = ChatApi.person(backend, agentId);
        JSONObject message = new JSONObject()
                .fluentPut("resId", resId)
                .fluentPut("fromId", agentId)
                .fluentPut("fromName", agent.getString("userName"))
                .fluentPut("fromAvatar", agent.getString("userAvatar"))
                .fluentPut("fromType", 2)
                .fluentPut("messageType", 1)
                .fluentPut("content", content)
                .fluentPut("url", "")
                .fluentPut("sendTime", ChatApi.now())
                .fluentPut("seq", String.valueOf(SEQ.incrementAndGet()))
                .fluentPut("business", 1)
                .fluentPut("fileData", "")
                .fluentPut("noticePersons", "");
        ChatApi.store(backend, message);
        relay(message, agentId);
        return message;
    }

    /** withdraws an agent's message, as the agent would */
    public boolean agentWithdraw(String resId, String seq, String agentId) {
        boolean done = ChatApi.withdraw(backend, resId, seq, agentId);
        if (done) {
            relayWithdrawal(resId, seq, agentId);
        }
        return done;
    }

    /** sends a stored message to the sockets of the session's members other than its sender */
    void relay(JSONObject message, String fromId) {
        JSONObject envelope = new JSONObject()
                .fluentPut("type", "IM_MSG")
                .fluentPut("seq", message.getString("seq"))
                .fluentPut("imMsg", new JSONObject()
                        .fluentPut("sessionId", message.getString("resId"))
                        .fluentPut("json", message.toJSONString()));
        for (SocketIoSocket socket : receivers(message.getString("resId"), fromId)) {
            markOpenRead(socket, message);
            socket.send("IM_MSG", toSocket(envelope));
        }
    }

    private void relayWithdrawal(String resId, String seq, String fromId) {
        JSONObject json = new JSONObject()
                .fluentPut("type", "WITHDRAW_MSG")
                .fluentPut("param", new JSONObject().fluentPut("resId", resId).fluentPut("msgSeq", seq));
        JSONObject envelope = new JSONObject()
                .fluentPut("type", "CONTROL_MSG")
                .fluentPut("controlMsg", new JSONObject().fluentPut("json", json.toJSONString()));
        for (SocketIoSocket socket : receivers(resId, fromId)) {
            socket.send("CONTROL_MSG", toSocket(envelope));
        }
    }

    private Set<SocketIoSocket> receivers(String resId, String fromId) {
        Set<SocketIoSocket> receivers = ConcurrentHashMap.newKeySet();
        JSONObject session = ChatApi.session(backend, resId);
        users.forEach((socket, userId) -> {
            if (!userId.equals(fromId) && session != null && session.getJSONArray("members").contains(userId)) {
                receivers.add(socket);
            }
        });
        return receivers;
    }

    private void markOpenRead(SocketIoSocket socket, JSONObject message) {
        Set<String> open = openSessions.get(socket);
        if (open != null && open.contains(message.getString("resId")) && users.containsKey(socket)) {
            ChatApi.markRead(backend, users.get(socket), message.getString("resId"), message.getString("seq"));
        }
    }

    /** the event's first argument: a JSON object, or the same as JSON text (see the notes on Android's org.json) */
    private static JSONObject payload(Object[] args) {
        return JSON.parseObject(String.valueOf(args[0]));
    }

    private static void acknowledge(Object[] args, Object answer) {
        if (args.length > 0 && args[args.length - 1] instanceof SocketIoSocket.ReceivedByLocalAcknowledgementCallback) {
            Object value = answer instanceof JSONObject ? toSocket((JSONObject) answer) : answer;
            ((SocketIoSocket.ReceivedByLocalAcknowledgementCallback) args[args.length - 1]).sendAcknowledgement(value);
        }
    }

    private static Object toSocket(JSONObject json) {
        try {
            return new org.json.JSONObject(json.toJSONString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** the console: starts both stand-ins; each line "<resId> <agentId> <text>" sends an agent's message */
    public static void main(String[] args) throws Exception {
        ChatSocketStub stub = shared();
        System.out.println("backend " + stub.backend.baseUrl() + ", chat socket http://127.0.0.1:"
                + ((ServerConnector) stub.server.getConnectors()[0]).getLocalPort());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split(" ", 3);
            if (parts.length == 3) {
                System.out.println(stub.agentSend(parts[0], parts[1], parts[2]));
            }
        }
    }
}
