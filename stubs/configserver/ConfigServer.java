// Stand-in for the game's config server (not rebuilt here): answers the login, version and
// self-defined key requests of RemoteConfigManager on a loopback port, from config-data.json.
package configserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class ConfigServer {

    private final HttpServer server;
    private final JsonObject data;

    private ConfigServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /** Port 0 takes any free port. */
    public static ConfigServer start(int port, File dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ConfigServer cs = new ConfigServer(http, data);
        http.createContext("/", cs::handle);
        http.start();
        return cs;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject answer = new JsonObject();
        if (path.equals("/game/login") && ex.getRequestMethod().equals("POST")) {
            answer = login(ex);
        } else if (path.equals("/gamecenter/cfg/version") && ex.getRequestMethod().equals("GET")) {
            answer.addProperty("code", 0);
            answer.add("data", data.get("version"));
        } else if (path.equals("/gamecenter/cfg/selfdef") && ex.getRequestMethod().equals("GET")) {
            JsonArray keys = new JsonArray();
            for (Map.Entry<String, com.google.gson.JsonElement> e : data.getAsJsonObject("selfdef").entrySet()) {
                JsonObject key = new JsonObject();
                key.addProperty("keyName", e.getKey());
                key.addProperty("keyValue", e.getValue().getAsString());
                keys.add(key);
            }
            answer.addProperty("code", 0);
            answer.add("data", keys);
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The uid is made from the request's app and device; a request without a device id gets code 1. */
    private JsonObject login(HttpExchange ex) {
        JsonObject answer = new JsonObject();
        try (Reader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject request = JsonParser.parseReader(in).getAsJsonObject();
            String deviceId = request.getAsJsonObject("body").get("deviceId").getAsString();
            JsonObject user = data.getAsJsonObject("login").deepCopy();
            user.addProperty("uid", request.getAsJsonObject("header").get("appId").getAsString() + "-" + deviceId);
            answer.addProperty("code", 0);
            answer.add("data", user);
        } catch (Exception e) {
            answer.addProperty("code", 1);
        }
        return answer;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/configserver/config-data.json");
        System.out.println("config server on http://127.0.0.1:" + start(port, dataFile).port());
    }
}
