/*
 * Stand-in for Maileva's servers, which can't be reached here: the authentication server and the
 * mail/v2 and registered_mail/v2 APIs, on 127.0.0.1. It issues tokens for its one account, keeps the
 * sendings in memory with their recipients and documents, and prints a line for each call.
 * Only the calls that the plug-in makes.
 */
package maileva;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MailevaServer {

    public static final String TOKEN_PATH = "/auth/realms/services/protocol/openid-connect/token";
    public static final String SIMPLE_MAIL = "/mail/v2";
    public static final String REGISTERED_MAIL = "/registered_mail/v2";

    protected final HttpServer server;
    protected final String clientId;
    protected final String clientSecret;
    protected final String username;
    protected final String password;
    protected final Set<String> tokens = new HashSet<>();
    // par API, les envois dans l'ordre de leur creation
    protected final Map<String, Map<String, JsonObject>> sendings = new HashMap<>();

    /**
     * @param port the port to listen on, 0 for a free one
     */
    public MailevaServer(int port, String clientId, String clientSecret, String username, String password) throws IOException {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.username = username;
        this.password = password;
        // Listens only on the loopback address and speaks plain HTTP, whereas the real Maileva
        // servers are reached over HTTPS across the internet.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(TOKEN_PATH, this::token);
        for (String api : new String[]{SIMPLE_MAIL, REGISTERED_MAIL}) {
            sendings.put(api, new LinkedHashMap<>());
            server.createContext(api, exchange -> api(api, exchange));
        }
        server.start();
    }

    /**
     * @param args port clientId clientSecret username password
     */
    public static void main(String[] args) throws IOException {
        MailevaServer server = new MailevaServer(Integer.parseInt(args[0]), args[1], args[2], args[3], args[4]);
        System.out.println("Maileva stand-in listening on http://localhost:" + server.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * @param api SIMPLE_MAIL or REGISTERED_MAIL
     * @return the sendings that this API received, each with its recipients and documents
     */
    public synchronized List<JsonObject> sendings(String api) {
        return new ArrayList<>(sendings.get(api).values());
    }

    protected synchronized void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }
        String basic = "Basic " + Base64.getEncoder().encodeToString((clientId + ":" + clientSecret).getBytes(StandardCharsets.UTF_8));
        String call = "token for " + form.get("username");
        if ( !"POST".equals(exchange.getRequestMethod()) || !"password".equals(form.get("grant_type"))
                || !basic.equals(exchange.getRequestHeaders().getFirst("Authorization"))
                || !username.equals(form.get("username")) || !password.equals(form.get("password")) ) {
            answer(exchange, 401, call, error("invalid_grant"));
            return;
        }
        String token = UUID.randomUUID().toString();
        // A token here stays valid until the process stops, whatever expires_in says, unlike a
        // real OAuth2 server, which refuses an access token once its lifetime has passed.
        tokens.add(token);
        JsonObject json = new JsonObject();
        json.addProperty("access_token", token);
        json.addProperty("token_type", "Bearer");
        json.addProperty("expires_in", 3600);
        answer(exchange, 200, call, json);
    }

    protected synchronized void api(String api, HttpExchange exchange) throws IOException {
        String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if ( null == auth || !tokens.contains(auth.replaceFirst("^Bearer ", "")) ) {
            answer(exchange, 401, call, error("unknown token"));
            return;
        }
        // "", "sendings"[, id, action]
        String[] path = exchange.getRequestURI().getPath().substring(api.length()).split("/");
        if ( !"POST".equals(exchange.getRequestMethod()) || path.length < 2 || !"sendings".equals(path[1]) ) {
            answer(exchange, 404, call, error("no such call"));
            return;
        }
        if ( path.length == 2 ) {
            JsonObject sending = parse(new String(body, StandardCharsets.UTF_8));
            if ( null == sending ) {
                answer(exchange, 400, call, error("sending JSON expected"));
                return;
            }
            sending.addProperty("id", UUID.randomUUID().toString());
            sending.addProperty("status", "DRAFT");
            sending.add("recipients", new JsonArray());
            sending.add("documents", new JsonArray());
            sendings.get(api).put(sending.get("id").getAsString(), sending);
            answer(exchange, 201, call, sending);
            return;
        }
        JsonObject sending = sendings.get(api).get(path[2]);
        if ( null == sending || path.length != 4 ) {
            answer(exchange, 404, call, error("unknown sending"));
            return;
        }
        switch (path[3]) {
            case "recipients":
                JsonObject recipient = parse(new String(body, StandardCharsets.UTF_8));
                if ( null == recipient || !recipient.has("address_line_6") || !recipient.has("country_code") ) {
                    answer(exchange, 400, call, error("address_line_6 and country_code are required"));
                    return;
                }
                recipient.addProperty("id", UUID.randomUUID().toString());
                sending.getAsJsonArray("recipients").add(recipient);
                answer(exchange, 201, call, recipient);
                return;
            case "documents":
                Map<String, String[]> parts = multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                if ( !parts.containsKey("document") ) {
                    answer(exchange, 400, call, error("document expected"));
                    return;
                }
                JsonObject document = parts.containsKey("metadata") ? parse(parts.get("metadata")[1]) : null;
                if ( null == document ) document = new JsonObject();
                byte[] content = parts.get("document")[1].getBytes(StandardCharsets.ISO_8859_1);
                document.addProperty("id", UUID.randomUUID().toString());
                document.addProperty("file_name", parts.get("document")[0]);
                document.addProperty("size", content.length);
                JsonObject stored = document.deepCopy();
                stored.addProperty("content", Base64.getEncoder().encodeToString(content));
                sending.getAsJsonArray("documents").add(stored);
                answer(exchange, 201, call, document);
                return;
            case "submit":
                if ( sending.getAsJsonArray("recipients").isEmpty() || sending.getAsJsonArray("documents").isEmpty() ) {
                    answer(exchange, 400, call, error("a sending needs a recipient and a document"));
                    return;
                }
                // Submitting only marks the sending PENDING; nothing is printed or posted and the
                // status never changes again, whereas the real service goes on to process and mail
                // the sending.
                sending.addProperty("status", "PENDING");
                JsonObject submitted = new JsonObject();
                submitted.addProperty("id", path[2]);
                submitted.addProperty("status", "PENDING");
                answer(exchange, 202, call, submitted);
                return;
            default:
                answer(exchange, 404, call, error("no such call"));
        }
    }

    /**
     * @return the parts of a multipart/form-data body by name: {file name, content read as ISO-8859-1}
     */
    protected Map<String, String[]> multipart(String contentType, byte[] body) {
        Map<String, String[]> parts = new HashMap<>();
        if ( null == contentType || !contentType.contains("boundary=") ) return parts;
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(part);
            if ( headersEnd < 0 || !name.find() || name.start() > headersEnd ) continue;
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headersEnd));
            String content = part.substring(headersEnd + 4, part.length() - 2);
            if ( !"document".equals(name.group(1)) ) content = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            parts.put(name.group(1), new String[]{fileName.find() ? fileName.group(1) : null, content});
        }
        return parts;
    }

    protected JsonObject parse(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonSyntaxException ex) {
            return null;
        }
    }

    protected JsonObject error(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("message", message);
        return json;
    }

    protected void answer(HttpExchange exchange, int status, String call, JsonObject json) throws IOException {
        System.out.println("[maileva stand-in] " + status + " " + call + " " + json);
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
