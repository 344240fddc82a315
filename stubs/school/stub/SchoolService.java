// Stand-in for the school's web service, GET /MobileApp/User/Service as the app calls it:
// sid=1 logs in against the accounts in stubs/school/accounts.txt, sid=16 records a device's token.
// Start from the project's folder: java stubs/school/stub/SchoolService.java [port]
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SchoolService {
    static final String ACCOUNTS = "stubs/school/accounts.txt";
    static final String[] STUDENT_KEYS = {"LogInId", "StudId", "StudentName", "ClassName", "SectionName", "InstName"};

    // the device token that each login id registered last
    public static final Map<String, String> devices = new ConcurrentHashMap<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/MobileApp/User/Service", SchoolService::answer);
        server.start();
        return server;
    }

    static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String body;
        if ("1".equals(query.get("sid"))) {
            body = login(query.get("loginid"), query.get("loginpwd"));
        } else if ("16".equals(query.get("sid"))) {
            devices.put(String.valueOf(query.get("loginid")), String.valueOf(query.get("deviceid")));
            System.out.println("device " + query.get("deviceid") + " registered for login id " + query.get("loginid"));
            body = "{\"ServiceStatus\":\"100\"}";
        } else {
            body = "{\"ServiceStatus\":\"400\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // each line of the accounts: user id, password, then a student's LogInId, StudId, StudentName,
    // ClassName, SectionName and InstName, tab-separated; an account with several students has several lines
    static String login(String userId, String password) throws IOException {
        StringBuilder students = new StringBuilder();
        List<String> lines = Files.readAllLines(Paths.get(ACCOUNTS), StandardCharsets.UTF_8);
        for (String line : lines) {
            String[] fields = line.split("\t");
            if (line.startsWith("#") || fields.length < 8 || !fields[0].equals(userId) || !fields[1].equals(password)) {
                continue;
            }
            students.append(students.length() == 0 ? "{" : ",{").append("\"ServiceStatus\":\"100\"");
            for (int i = 0; i < STUDENT_KEYS.length; i++) {
                students.append(",\"").append(STUDENT_KEYS[i]).append("\":\"").append(fields[i + 2]).append('"');
            }
            students.append('}');
        }
        return students.length() == 0 ? "[{\"ServiceStatus\":\"101\"}]" : "[" + students + "]";
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("School service stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }
}
