/*
 * Stand-in for the company's web service, which can't be had here. It answers the app's eight
 * calls (form-encoded POSTs to Config.BASE_URL + path) for real, from what each call is sent and
 * from the users in users.txt beside this file; records are kept in memory under their job id.
 * Start it from the project root with the JDK alone:
 *     java stubs/server/webservice/WebService.java [port]      (port 8080 by default)
 * The tests start it in-process on a free port.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class WebService {
    static final Path USERS = Paths.get("stubs", "server", "webservice", "users.txt");

    /**
     * The fields that the app always sends with each record; a record without one is refused.
     */
    static final Map<String, List<String>> REQUIRED = Map.of(
            "plant_details.php", List.of("date", "location", "job_id", "project_name",
                    "customer_name", "address", "pump_no"),
            "schedule_actual_details.php", List.of("pump_start_time", "job_id", "quantity",
                    "pump_left_time", "pump_reached_time", "operator_name", "type_of_job"),
            "actual_details.php", List.of("pump_start_time", "pump_end_time", "job_id",
                    "length_of_pipeline", "no_of_bends", "actual_pump"),
            "transit_mixer_details.php", List.of("tm_id", "tm_number", "job_id", "quantity", "grade",
                    "grade_description", "site_reached_time", "site_left_time", "plant_left_time",
                    "quality"),
            "transit_mixer_new_details.php", List.of("quantity_pumped", "job_id", "pumping_end_time",
                    "no_of_hours", "dismantling_cleaning_time", "pavers_produced", "no_of_pieces",
                    "wastage_at_site", "pump_left_site", "pumping_speed"));

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, List<String>> plants = new HashMap<>();
    private final Map<String, List<Map<String, String>>> jobs = new ConcurrentHashMap<>();
    private final AtomicInteger jobCount = new AtomicInteger();
    private final HttpServer server;

    public WebService(int port) throws IOException {
        for (String line : Files.readAllLines(USERS)) {
            String[] user = line.trim().split("\\s+");
            if (user.length == 3 && !user[0].startsWith("#")) {
                passwords.put(user[0], user[1]);
                plants.put(user[0], List.of(user[2].split(",")));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) throws IOException {
        WebService service = new WebService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Web service stand-in at http://localhost:" + service.port() + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Issues a new job id for a plant of the user, or null when the user may not pick that plant.
     */
    public String issueJob(String user, String plant) {
        if (!plants.getOrDefault(user, List.of()).contains(plant)) {
            return null;
        }
        String jobId = plant + "-" + jobCount.incrementAndGet();
        jobs.put(jobId, Collections.synchronizedList(new ArrayList<>()));
        return jobId;
    }

    /**
     * The records kept under a job id, in the order they came, each with its call under "call".
     */
    public List<Map<String, String>> records(String jobId) {
        return new ArrayList<>(jobs.getOrDefault(jobId, List.of()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        int status = 200;
        String type = "text/plain";
        String reply;
        switch (call) {
            case "login_app.php":
                String password = passwords.get(form.get("username"));
                reply = password != null && password.equals(form.get("pwd")) ? "Success" : "Wrong username or password.";
                break;
            case "plant_location.php":
                List<String> codes = plants.get(form.get("username"));
                if (codes == null) {
                    status = 400;
                    reply = "Unknown user.";
                } else {
                    List<String> loc = new ArrayList<>();
                    for (String code : codes) {
                        loc.add("{\"fldloccode\":\"" + code + "\"}");
                    }
                    type = "application/json";
                    reply = "{\"loc\":[" + String.join(",", loc) + "]}";
                }
                break;
            case "job_id.php":
                reply = issueJob(form.get("username"), form.get("location"));
                if (reply == null) {
                    status = 400;
                    reply = "Unknown user or plant.";
                }
                break;
            default:
                reply = keep(call, form);
                status = reply.equals("Success") ? 200 : 400;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Keeps one record of a job step, or tells why it is refused.
     */
    private String keep(String call, Map<String, String> form) {
        List<String> required = REQUIRED.get(call);
        if (required == null) {
            return "Unknown call.";
        }
        List<Map<String, String>> records = jobs.get(String.valueOf(form.get("job_id")));
        if (records == null) {
            return "Unknown job id.";
        }
        for (String field : required) {
            if (!form.containsKey(field)) {
                return "Missing field " + field + ".";
            }
        }
        Map<String, String> record = new LinkedHashMap<>();
        record.put("call", call);
        record.putAll(form);
        for (int n = 1; n <= 3; n++) {
            String photo = form.get("photo" + n);
            if (photo != null) {
                try {
                    byte[] bytes = Base64.getDecoder().decode(photo.replaceAll("\\s", ""));
                    if (bytes.length == 0) {
                        return "Photo " + n + " is empty.";
                    }
                    record.put("photo" + n, bytes.length + " bytes");
                } catch (IllegalArgumentException e) {
                    return "Photo " + n + " does not decode.";
                }
            }
        }
        records.add(record);
        System.out.println(record);
        return "Success";
    }
}
