// Stand-in for a Broadsoft XSI (Xtended Services Interface) server's call logs: a small HTTP server on this machine
// keeping each user's placed, received and missed calls in memory.
package com.broadsoft.xsi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers, under {@code /xsi/com.broadsoft.xsi-actions/v2.0/user/<user>/directories/CallLogs}:
 * GET with the user's call logs ({@code <CallLogs>} with {@code <placed>}, {@code <received>} and {@code <missed>}
 * {@code <callLogsEntry>} elements), DELETE {@code .../CallLogs/<Placed|Received|Missed>/<callLogId>} removing that
 * entry (404 when there is none). Each request needs Basic auth with the user and the password given to
 * {@link #addUser} (401 otherwise). Start it in-process with {@link #start}; an account's "xsiUrl" setting points at
 * {@link #getUrl} (clouds.xml: http://localhost:8087/xsi).
 */
public class XsiServer {
    public static final int DEFAULT_PORT = 8087;
    private static final String PREFIX = "/xsi/com.broadsoft.xsi-actions/v2.0/user/";
    private static final String[] KINDS = {"placed", "received", "missed"};

    private static final class Entry {
        final String kind;
        final String id;
        final String number;
        final String name;
        final long millis;

        Entry(String kind, String id, String number, String name, long millis) {
            this.kind = kind;
            this.id = id;
            this.number = number;
            this.name = name;
            this.millis = millis;
        }
    }

    private final HttpServer mServer;
    private final Map<String, String> mPasswords = new HashMap<>();
    private final Map<String, List<Entry>> mLogs = new HashMap<>();
    private int mNextId = 1;

    private XsiServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/xsi/", this::handle);
    }

    /** Starts serving on the port (0 picks a free one) in a background thread. */
    public static XsiServer start(int port) throws IOException {
        XsiServer server = new XsiServer(port);
        server.mServer.start();
        return server;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String getUrl() {
        return "http://localhost:" + getPort() + "/xsi";
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized void addUser(String user, String password) {
        mPasswords.put(user, password);
        mLogs.put(user, new ArrayList<>());
    }

    /** Logs a call of the user; kind is placed, received or missed. @return its callLogId */
    public synchronized String logCall(String user, String kind, String number, String name, long millis) {
        String id = String.valueOf(mNextId++);
        mLogs.get(user).add(new Entry(kind, id, number, name, millis));
        return id;
    }

    /** The callLogIds the user's log holds. */
    public synchronized List<String> callLogIds(String user) {
        List<String> ids = new ArrayList<>();
        for (Entry entry : mLogs.get(user))
            ids.add(entry.id);
        return ids;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.startsWith(PREFIX) ? path.substring(PREFIX.length()).split("/") : new String[0];
        if (parts.length < 3 || !parts[1].equals("directories") || !parts[2].equals("CallLogs")) {
            respond(exchange, 404, "");
            return;
        }
        String user = parts[0];
        synchronized (this) {
            if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"), user))
                respond(exchange, 401, "");
            else if (exchange.getRequestMethod().equals("GET") && parts.length == 3)
                respond(exchange, 200, callLogs(mLogs.get(user)));
            else if (exchange.getRequestMethod().equals("DELETE") && parts.length == 5)
                respond(exchange, mLogs.get(user).removeIf(e -> e.kind.equalsIgnoreCase(parts[3]) && e.id.equals(parts[4])) ? 200 : 404, "");
            else
                respond(exchange, 405, "");
        }
    }

    private boolean authorized(String header, String user) {
        String password = mPasswords.get(user);
        if (password == null || header == null || !header.startsWith("Basic "))
            return false;
        String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        return credentials.equals(user + ":" + password);
    }

    private static String callLogs(List<Entry> entries) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ROOT);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<CallLogs xmlns=\"http://schema.broadsoft.com/xsi\">");
        for (String kind : KINDS) {
            xml.append("<").append(kind).append(">");
            for (Entry entry : entries) {
                if (!entry.kind.equals(kind))
                    continue;
                xml.append("<callLogsEntry><phoneNumber>").append(escape(entry.number)).append("</phoneNumber>")
                        .append("<name>").append(escape(entry.name)).append("</name>")
                        .append("<time>").append(format.format(new Date(entry.millis))).append("</time>")
                        .append("<callLogId>").append(entry.id).append("</callLogId></callLogsEntry>");
            }
            xml.append("</").append(kind).append(">");
        }
        return xml.append("</CallLogs>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void respond(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
