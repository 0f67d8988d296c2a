// Replacement for the vendor's cloud (its login server at UrlManganger.baseUrl and the TMS servers
// VideoView names): a small HTTP server on 127.0.0.1 that answers from devices.json beside this
// file. Runs reach it as their HTTP proxy (http.proxyHost / http.proxyPort), so no address the app
// names is ever called.
package cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class CloudServer {
    private final HttpServer server;

    /** Starts on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
    public static CloudServer startAsProxy() throws IOException {
        CloudServer cloud = new CloudServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(cloud.getPort()));
        return cloud;
    }

    public CloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject request;
        try (InputStream in = exchange.getRequestBody()) {
            request = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            request = null;
        }
        JSONObject device = request == null ? null : device(request.getString("deviceId"));
        int status = 200;
        JSONObject body = new JSONObject(true);
        if (device == null || device.containsKey("code")) {
            int code = device == null ? 40002 : device.getIntValue("code");
            status = device == null ? 404 : 401;
            body.put("code", code);
            body.put("message", device == null ? "device not found" : "token refused");
        } else if (path.endsWith("/login")) {
            JSONObject data = new JSONObject(true);
            for (String key : new String[]{"sn", "initString", "did", "cpuVersion", "currentVersion",
                    "newVersion", "appType", "serverIp", "type"}) {
                data.put(key, device.get(key));
            }
            body.put("code", 20001);
            body.put("message", "success");
            body.put("requestId", UUID.randomUUID().toString());
            body.put("data", data);
            body.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        } else if (path.endsWith("/open/getDevice") && device.getString("appType").equals(request.getString("appType"))) {
            body.put("deviceAddress", device.get("deviceAddress"));
            body.put("deviceDID", device.get("did"));
            body.put("deviceInitString", device.get("initString"));
            body.put("deviceType", device.get("appType"));
        } else {
            status = 404;
            body.put("code", 40002);
            body.put("message", "no such call: " + path);
        }
        System.out.println("cloud: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + request + " -> " + status);
        byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject device(String sn) throws IOException {
        try (InputStream in = CloudServer.class.getResourceAsStream("devices.json")) {
            for (Object entry : JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8))) {
                JSONObject device = (JSONObject) entry;
                if (device.getString("sn").equals(sn)) {
                    return device;
                }
            }
        }
        return null;
    }
}
