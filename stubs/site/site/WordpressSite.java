package site;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Replacement of the WordPress site's plugin, for the tests and runs only: its two endpoints that
 * ApiSettingsInterface calls, served on 127.0.0.1 at a free port, written from the app's callers.
 * It keeps its visitors, their grid and access, and the login keys it gave out, and answers every
 * request from that state.
 */
public class WordpressSite {
    private final String name, qrHash;
    private final List<Map<String, String>> roles = new ArrayList<>();
    private final Map<String, Visitor> visitors = new LinkedHashMap<>();
    private final Set<String> loginKeys = new HashSet<>();
    private final HttpServer server;

    private static class Visitor {
        final String colour;
        boolean allowed, access;
        String role = "";

        Visitor(String colour) {
            this.colour = colour;
        }
    }

    /**
     * @param roles    each {name, value} of a role the site offers
     * @param visitors each {ip, colour the visitor picks on the site's grid}
     */
    public WordpressSite(String name, String qrHash, String[][] roles, String[][] visitors) throws IOException {
        this.name = name;
        this.qrHash = qrHash;
        for (String[] role : roles) {
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("role_name", role[0]);
            entry.put("role_value", role[1]);
            this.roles.add(entry);
        }
        for (String[] visitor : visitors) {
            this.visitors.put(visitor[0], new Visitor(visitor[1]));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/authentication", exchange -> reply(exchange, authentication(form(exchange))));
        server.createContext("/get_wm_acrobatics", exchange -> reply(exchange, acrobatics(form(exchange))));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The JSON that the site's QR code holds. */
    public String qrCode() {
        Map<String, String> qr = new LinkedHashMap<>();
        qr.put("url", url());
        qr.put("qr_hash", qrHash);
        return new Gson().toJson(qr);
    }

    public void stop() {
        server.stop(0);
    }

    private Map<String, Object> authentication(Map<String, String> form) {
        Map<String, Object> reply = new LinkedHashMap<>();
        boolean active = qrHash.equals(form.get("qr_hash"));
        String loginKey = active ? UUID.randomUUID().toString() : "";
        if (active) {
            loginKeys.add(loginKey);
        }
        reply.put("request_status", active ? "active" : "rejected");
        reply.put("login_key", loginKey);
        reply.put("settings_name", active ? name : "");
        return reply;
    }

    private Map<String, Object> acrobatics(Map<String, String> form) {
        String ip = form.getOrDefault("visitor_ip", "");
        boolean known = loginKeys.contains(form.get("login_key"));
        // An unknown login key sees no visitor: the reply tells only that the key is unknown.
        Visitor visitor = known ? visitors.get(ip) : null;
        boolean loggedOut = false;
        if (visitor != null) {
            if ("true".equals(form.get("delete_grid_request"))) {
                visitors.remove(ip);
                visitor = null;
            } else {
                String allowGrid = form.getOrDefault("allow_grid", "");
                if (allowGrid.equals("true") || allowGrid.equals("false")) {
                    visitor.allowed = allowGrid.equals("true");
                }
                if ("true".equals(form.get("allow_access")) && visitor.allowed
                        && visitor.colour.equals(form.get("grid_color")) && isRole(form.get("selected_role"))) {
                    visitor.access = true;
                    visitor.role = form.get("selected_role");
                }
                if ("true".equals(form.get("force_logout"))) {
                    visitor.access = false;
                    visitor.role = "";
                    loggedOut = true;
                }
            }
        }
        boolean access = visitor != null && visitor.access;
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("allow_grid", !known ? "login_key_step" : visitor == null ? "" : String.valueOf(visitor.allowed));
        reply.put("visitor_ip", visitor == null ? "" : ip);
        reply.put("grid_color", access ? visitor.colour : "");
        reply.put("selected_role", access ? visitor.role : "");
        reply.put("selected_role_status", access ? "true" : "");
        reply.put("allow_access", String.valueOf(access));
        reply.put("allow_access_status", access ? ip : "");
        reply.put("force_logout", String.valueOf(loggedOut));
        reply.put("force_logout_status", String.valueOf(loggedOut));
        reply.put("availble_roles", known ? roles : new ArrayList<>());
        if (known && !visitors.isEmpty()) {
            List<Map<String, String>> level1 = new ArrayList<>();
            for (Map.Entry<String, Visitor> entry : visitors.entrySet()) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("ip_addpress", entry.getKey());
                row.put("allow_status", String.valueOf(entry.getValue().allowed));
                level1.add(row);
            }
            reply.put("level_1", level1);
        }
        return reply;
    }

    private boolean isRole(String value) {
        for (Map<String, String> role : roles) {
            if (role.get("role_value").equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, Map<String, Object> body) throws IOException {
        byte[] json = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }
}
