// Stand-in for the cloud provisioning web service (the cloud softphone's provisioning server): a small HTTP
// server on this machine serving the provisioning XML kept in clouds.xml next to this file, and a registration page
// that adds users to those clouds in memory.
package cz.dorvezo.cloudprovisioning;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Answers POST /provisioning with the form fields cloud_id, username and password:
 * 200 and {@code <provisioning>} (the user's {@code <account>} elements and the cloud's {@code <settings>}),
 * 404 for an unknown cloud id, 403 for a wrong username or password; GET /eula gives a licence page; POST
 * /webcallback is the accounts' web callback service; /register is the web registration page (see {@link #register}).
 * <p>
 * clouds.xml: {@code <clouds><cloud id=".."><settings>..</settings><user username=".." password=".."><account>..</account></user></cloud></clouds>}.
 * Run it with {@code java cz.dorvezo.cloudprovisioning.ProvisioningServer [port] [clouds.xml]}, or start it in-process
 * with {@link #start}; the app's "provisioning_url" setting points at it (default http://localhost:8086/provisioning).
 */
public class ProvisioningServer implements Runnable {
    public static final int DEFAULT_PORT = 8086;
    public static final String DEFAULT_DATA = "stubs/cz/dorvezo/cloudprovisioning/clouds.xml";

    private final File mData;
    private final ServerSocket mSocket;
    /** Users added by the registration page: cloud id (lower case) to username to password; kept in memory only. */
    private final Map<String, Map<String, String>> mRegistered = new ConcurrentHashMap<>();

    private ProvisioningServer(int port, File data) throws IOException {
        mData = data;
        mSocket = new ServerSocket(port, 16, InetAddress.getLoopbackAddress());
    }

    /** Starts serving on the port (0 picks a free one) in a background thread. */
    public static ProvisioningServer start(int port, File data) throws IOException {
        ProvisioningServer server = new ProvisioningServer(port, data);
        Thread thread = new Thread(server, "ProvisioningServer");
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    public int getPort() {
        return mSocket.getLocalPort();
    }

    public String getUrl() {
        return "http://localhost:" + getPort() + "/provisioning";
    }

    public void stop() throws IOException {
        mSocket.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : DEFAULT_DATA);
        ProvisioningServer server = new ProvisioningServer(port, data);
        System.out.println("Serving " + data + " at " + server.getUrl());
        server.run();
    }

    @Override
    public void run() {
        while (!mSocket.isClosed()) {
            try (Socket socket = mSocket.accept()) {
                handle(socket);
            } catch (IOException e) {
                if (!mSocket.isClosed())
                    System.err.println("ProvisioningServer: " + e);
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String requestLine = in.readLine();
        if (requestLine == null)
            return;
        int length = 0;
        String line;
        while ((line = in.readLine()) != null && !line.isEmpty()) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-length:"))
                length = Integer.parseInt(line.substring(15).trim());
        }
        char[] body = new char[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0)
                break;
            read += n;
        }

        String[] parts = requestLine.split(" ");
        String path = parts.length > 1 ? parts[1] : "/";
        String query = new String(body, 0, read);
        int q = path.indexOf('?');
        if (q >= 0) {
            query = query.isEmpty() ? path.substring(q + 1) : query + "&" + path.substring(q + 1);
            path = path.substring(0, q);
        }

        if (path.equals("/eula")) {
            respond(socket.getOutputStream(), 200, "text/html; charset=utf-8",
                    "<html><body><h1>End-user licence agreement</h1><p>Test terms of the provisioning stand-in.</p></body></html>");
            return;
        }
        if (path.equals("/webcallback")) {
            String[] answer = webCallback(parseForm(query));
            respond(socket.getOutputStream(), Integer.parseInt(answer[0]), "text/plain", answer[1]);
            return;
        }
        if (path.equals("/register")) {
            String[] answer = register(parseForm(query));
            respond(socket.getOutputStream(), Integer.parseInt(answer[0]), "text/html; charset=utf-8", answer[1]);
            return;
        }
        if (!path.equals("/provisioning")) {
            respond(socket.getOutputStream(), 404, "text/plain", "Not found");
            return;
        }
        Map<String, String> form = parseForm(query);
        try {
            String[] answer = provision(form.get("cloud_id"), form.get("username"), form.get("password"));
            respond(socket.getOutputStream(), Integer.parseInt(answer[0]), answer[1], answer[2]);
        } catch (Exception e) {
            respond(socket.getOutputStream(), 500, "text/plain", "Server error: " + e.getMessage());
        }
    }

    /** The cloud of that id in clouds.xml, with the users the registration page added to it, or null. */
    private Element findCloud(String cloudId) throws Exception {
        NodeList clouds = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(mData).getElementsByTagName("cloud");
        for (int i = 0; i < clouds.getLength(); i++) {
            Element cloud = (Element) clouds.item(i);
            if (cloud.getAttribute("id").equalsIgnoreCase(String.valueOf(cloudId))) {
                for (Map.Entry<String, String> registered : mRegistered.getOrDefault(cloud.getAttribute("id").toLowerCase(Locale.ROOT), Map.of()).entrySet())
                    cloud.appendChild(newUser(cloud, registered.getKey(), registered.getValue()));
                return cloud;
            }
        }
        return null;
    }

    /** @return status code, content type and body. */
    private String[] provision(String cloudId, String username, String password) throws Exception {
        Element cloud = findCloud(cloudId);
        if (cloud == null)
            return new String[]{"404", "text/plain", "Unknown cloud ID"};

        Element user = null;
        NodeList users = cloud.getElementsByTagName("user");
        for (int i = 0; i < users.getLength(); i++) {
            Element candidate = (Element) users.item(i);
            if (candidate.getAttribute("username").equals(username) && candidate.getAttribute("password").equals(password))
                user = candidate;
        }
        if (user == null)
            return new String[]{"403", "text/plain", "Wrong username or password"};

        Document result = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = result.createElement("provisioning");
        result.appendChild(root);
        NodeList accounts = user.getElementsByTagName("account");
        for (int i = 0; i < accounts.getLength(); i++)
            root.appendChild(result.importNode(accounts.item(i), true));
        for (Node child = cloud.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && child.getNodeName().equals("settings"))
                root.appendChild(result.importNode(child, true));
        }

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(result), new StreamResult(out));
        // the addresses of this service in clouds.xml (the default port) name the port it serves on
        return new String[]{"200", "text/xml; charset=utf-8",
                out.toString().replace("http://localhost:" + DEFAULT_PORT + "/", "http://localhost:" + getPort() + "/")};
    }

    /**
     * A web callback request (form fields username, password and number): 200 when an account in clouds.xml has
     * that SIP username and password (its user is called back and connected to the number), 403 when none has,
     * 400 without a number.
     */
    private String[] webCallback(Map<String, String> form) {
        try {
            NodeList accounts = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(mData).getElementsByTagName("account");
            for (int i = 0; i < accounts.getLength(); i++) {
                Element account = (Element) accounts.item(i);
                if (text(account, "username").equals(form.get("username")) && text(account, "password").equals(form.get("password"))) {
                    String number = form.getOrDefault("number", "");
                    return number.isEmpty() ? new String[]{"400", "No number to connect to"}
                            : new String[]{"200", "Calling " + form.get("username") + " back to connect to " + number};
                }
            }
            return new String[]{"403", "Wrong username or password"};
        } catch (Exception e) {
            return new String[]{"500", "Server error: " + e.getMessage()};
        }
    }

    /**
     * The registration page of the cloud in the field cloud_id. Without a username field it is the form (username and password,
     * sent back here) with a "Log in" link for those who have an account (csc:cloud_id); with one it adds that user to the cloud
     * and ends in the user's link, csc:username:password@cloud_id, which the app logs in with. 404 for an unknown cloud id,
     * 400 when the username or password is empty, 409 when the cloud has the username already.
     * @return status code and page.
     */
    private String[] register(Map<String, String> form) {
        Element cloud;
        try {
            cloud = findCloud(form.get("cloud_id"));
        } catch (Exception e) {
            return new String[]{"500", page("Server error: " + e.getMessage())};
        }
        if (cloud == null)
            return new String[]{"404", page("Unknown cloud ID")};
        String cloudId = cloud.getAttribute("id");
        String username = form.getOrDefault("username", "").trim();
        String password = form.getOrDefault("password", "");
        String status = "200";
        String message = "";
        if (form.containsKey("username")) {
            Map<String, String> registered = mRegistered.computeIfAbsent(cloudId.toLowerCase(Locale.ROOT), id -> new ConcurrentHashMap<>());
            boolean taken = false;
            NodeList users = cloud.getElementsByTagName("user");
            for (int i = 0; i < users.getLength(); i++)
                taken |= ((Element) users.item(i)).getAttribute("username").equals(username);
            if (username.isEmpty() || password.isEmpty()) {
                status = "400";
                message = "Choose a username and a password.";
            } else if (taken || registered.putIfAbsent(username, password) != null) {
                status = "409";
                message = "The username " + username + " is taken.";
            } else {
                String link = "csc:" + encode(username) + ":" + encode(password) + "@" + cloudId;
                return new String[]{"200", page("<h1>Welcome, " + escape(username) + "</h1><p><a id=\"continue\" href=\"" + escape(link)
                        + "\">Open the app</a></p><script>location.href = document.getElementById('continue').href;</script>")};
            }
        }
        return new String[]{status, page("<h1>Create your " + escape(cloudId) + " account</h1><p>" + escape(message) + "</p>"
                + "<form method=\"post\" action=\"/register\"><input type=\"hidden\" name=\"cloud_id\" value=\"" + escape(cloudId) + "\">"
                + "<p><input name=\"username\" placeholder=\"Username\" value=\"" + escape(username) + "\"></p>"
                + "<p><input name=\"password\" type=\"password\" placeholder=\"Password\"></p>"
                + "<p><button type=\"submit\">Register</button></p></form>"
                + "<p>Already have an account? <a id=\"login\" href=\"csc:" + escape(cloudId) + "\">Log in</a></p>")};
    }

    /** A registered user of the cloud: one account on the cloud's SIP host (the host of its first account). */
    private static Element newUser(Element cloud, String username, String password) {
        Document document = cloud.getOwnerDocument();
        Element user = document.createElement("user");
        user.setAttribute("username", username);
        user.setAttribute("password", password);
        Element account = document.createElement("account");
        account.setAttribute("id", username);
        String[][] fields = {{"title", username}, {"username", username}, {"password", password}, {"host", text(cloud, "host")}};
        for (String[] field : fields) {
            Element child = document.createElement(field[0]);
            child.setTextContent(field[1]);
            account.appendChild(child);
        }
        user.appendChild(account);
        return user;
    }

    private static String page(String body) {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagName(name);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
    }

    private static Map<String, String> parseForm(String query) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(key, value);
        }
        return form;
    }

    private static void respond(OutputStream out, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String reason = code == 200 ? "OK" : code == 403 ? "Forbidden" : code == 404 ? "Not Found" : "Error";
        String head = "HTTP/1.1 " + code + " " + reason + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }
}
