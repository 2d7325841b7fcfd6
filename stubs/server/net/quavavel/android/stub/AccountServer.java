// Stand-in for the SDK's account server, which can't be had here: an in-memory HTTP server on
// loopback that answers what ApiClient posts under /account/. Requests for the account hosts reach
// it through the JVM's http proxy settings (useAsProxy).
package net.quavavel.android.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AccountServer implements HttpHandler {
    private static final String CHARSET = "UTF-8";

    private static class User {
        int uid;
        String username, password, openid, sign, session, url;
        int ts;
    }

    private final HttpServer server;
    private final String secret = UUID.randomUUID().toString();
    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, User> latestUserByDevice = new HashMap<String, User>();
    private final Map<String, List<String>> namesByDevice = new HashMap<String, List<String>>();
    private final List<Map<String, String>> gameInfos = new ArrayList<Map<String, String>>();
    private int nextUid = 10001;

    public AccountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/account/", this);
        server.start();
    }

    /**
     * Sends the JVM's plain-http requests here, whatever host they name.
     */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The forms that gameinfo received, in order.
     */
    public synchronized List<Map<String, String>> getGameInfos() {
        return new ArrayList<Map<String, String>>(gameInfos);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        final Map<String, String> form = readForm(exchange.getRequestBody());
        final String device = form.containsKey("device") ? form.get("device") : "";
        final String request = exchange.getRequestURI().getPath().substring("/account/".length());
        final JSONObject answer = new JSONObject();
        try {
            if (request.equals("register")) {
                register(form, device, "http://" + exchange.getRequestHeaders().getFirst("Host"), answer);
            } else if (request.equals("verify")) {
                final User user = users.get(form.get("username"));
                if (user == null || !String.valueOf(user.uid).equals(form.get("uid"))
                        || !user.password.equals(form.get("password"))) {
                    answer.put("code", 3).put("message", "wrong uid, username or password");
                } else {
                    latestUserByDevice.put(device, user);
                    answer.put("code", 0).put("message", "verified");
                }
            } else if (request.equals("userinfo")) {
                final User user = latestUserByDevice.get(device);
                if (user == null) {
                    answer.put("code", 5).put("message", "no user on this device");
                } else {
                    answer.put("code", 0).put("message", "ok").put("data", toJson(user));
                }
            } else if (request.equals("accounts")) {
                final List<String> names = namesByDevice.get(device);
                answer.put("code", 0).put("message", "ok").put("data", new JSONObject().put("username",
                        new JSONArray(names == null ? new ArrayList<String>() : names)));
            } else if (request.equals("gameinfo")) {
                gameInfos.add(form);
                answer.put("code", 0).put("message", "received");
            } else {
                answer.put("code", 404).put("message", "unknown request " + request);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        final byte[] bytes = answer.toString().getBytes(CHARSET);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=" + CHARSET);
        exchange.sendResponseHeaders(200, bytes.length);
        final OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private void register(Map<String, String> form, String device, String site, JSONObject answer)
            throws Exception {
        final String username = form.get("username");
        if (username == null || username.isEmpty()) {
            answer.put("code", 1).put("message", "username is empty");
            return;
        }
        if (users.containsKey(username)) {
            answer.put("code", 2).put("message", "username is taken");
            return;
        }
        final User user = new User();
        user.uid = nextUid++;
        user.username = username;
        user.password = form.get("password");
        user.openid = UUID.randomUUID().toString().replace("-", "");
        user.ts = (int) (System.currentTimeMillis() / 1000);
        final byte[] digest = MessageDigest.getInstance("MD5")
                .digest((user.openid + user.ts + secret).getBytes(CHARSET));
        user.sign = String.format("%032x", new BigInteger(1, digest));
        user.session = UUID.randomUUID().toString();
        user.url = site + "/account/home?uid=" + user.uid;
        users.put(username, user);
        latestUserByDevice.put(device, user);
        if (!namesByDevice.containsKey(device)) {
            namesByDevice.put(device, new ArrayList<String>());
        }
        namesByDevice.get(device).add(username);
        answer.put("code", 0).put("message", "registered").put("data", toJson(user));
    }

    private static JSONObject toJson(User user) throws Exception {
        return new JSONObject().put("uid", user.uid).put("username", user.username)
                .put("password", user.password).put("openid", user.openid).put("sign", user.sign)
                .put("ts", user.ts).put("session", user.session).put("url", user.url);
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        final Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.toString(CHARSET).split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), CHARSET),
                        URLDecoder.decode(pair.substring(eq + 1), CHARSET));
            }
        }
        return form;
    }
}
