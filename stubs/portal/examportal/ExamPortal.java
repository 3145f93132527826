package examportal;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the exam portal's server, which can't be had here: the JDK's HTTP server on
 * 127.0.0.1 takes the app's actions posted as JSON to app_api/controller.php and serves slip files
 * under app_api/slips/. Users are kept in memory. Slip records (slips.json) and their files
 * (slips/) come from the folder that the system property portal.data names, by default
 * stubs/portal-data.
 */
public class ExamPortal {

    private static final String[] SIGN_UP_FIELDS = {"UserID", "UserName", "UserMobile", "UserCNIC", "UserPass", "RepeatPass", "UserEmail"};

    private final File data = new File(System.getProperty("portal.data", "stubs/portal-data"));
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();

    /** Starts a portal on a free port and returns its app_api address. */
    public static String start() throws IOException {
        ExamPortal portal = new ExamPortal();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app_api/controller.php", portal::action);
        server.createContext("/app_api/slips/", portal::slip);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app_api/";
    }

    private void action(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), UTF_8)).getAsJsonObject();
        JsonObject reply;
        switch (text(request, "action")) {
            case "signup_action":
                reply = signUp(request);
                break;
            case "login_action":
                reply = logIn(request);
                break;
            case "search_rn_action":
                reply = slips(text(request, "UserCNIC"));
                break;
            default:
                reply = answer(false, "Unknown action");
        }
        send(exchange, 200, reply.toString().getBytes(UTF_8));
    }

    private synchronized JsonObject signUp(JsonObject request) {
        for (String field : SIGN_UP_FIELDS)
            if (text(request, field).trim().isEmpty())
                return answer(false, field + " is required");
        if (!text(request, "UserPass").equals(text(request, "RepeatPass")))
            return answer(false, "Passwords do not match");
        if (users.containsKey(text(request, "UserID")))
            return answer(false, "User ID " + text(request, "UserID") + " is already taken");
        request.addProperty("userPrimaryID", String.valueOf(users.size() + 1));
        users.put(text(request, "UserID"), request);
        return answer(true, "Signed up");
    }

    private JsonObject logIn(JsonObject request) {
        JsonObject user = users.get(text(request, "UserName"));
        boolean known = user != null && text(user, "UserPass").equals(text(request, "UserPass"));
        JsonObject reply = answer(known, known ? "Logged in" : "Wrong user ID or password");
        reply.addProperty("IsLoggedIn", known);
        if (known) {
            reply.addProperty("cnic", text(user, "UserCNIC"));
            reply.addProperty("user_name", text(user, "UserName"));
            reply.addProperty("phone_number", text(user, "UserMobile"));
            reply.addProperty("login_id", text(user, "UserID"));
            reply.addProperty("userPrimaryID", text(user, "userPrimaryID"));
        }
        return reply;
    }

    private JsonObject slips(String cnic) throws IOException {
        JsonArray found = new JsonArray();
        try (Reader reader = Files.newBufferedReader(new File(data, "slips.json").toPath(), UTF_8)) {
            for (JsonElement slip : JsonParser.parseReader(reader).getAsJsonArray())
                if (text(slip.getAsJsonObject(), "cnic").equals(cnic))
                    found.add(slip);
        }
        if (found.size() == 0)
            return answer(false, "No roll number slips found for " + cnic);
        JsonObject reply = answer(true, found.size() + " slips found");
        reply.add("slips", found);
        return reply;
    }

    private void slip(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/app_api/slips/".length());
        File file = new File(data, "slips/" + name);
        if (name.contains("/") || !file.isFile())
            send(exchange, 404, "No such slip".getBytes(UTF_8));
        else
            send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static JsonObject answer(boolean status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("status_msg", message);
        return reply;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
