// Stand-in for the app's REST/JSON web service (see README): a small HTTP server on 127.0.0.1 that
// answers the app's calls from stubs/webservice/toilets.csv and keeps what it is sent in memory.
// Run: java webservice.ToiletWebService <port>
package webservice;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public final class ToiletWebService {

    public record Toilet(long osmId, String name, String amenity, String street, double latitude,
            double longitude) {
    }

    public record Rating(long osmId, int rating, String comment) {
    }

    public record Report(long osmId, String text) {
    }

    public static final String PATH = "/Example-WS-Server/services/rest/";
    /** toiletsNear answers with toilets within this distance */
    private static final double RADIUS_KM = 5;
    private static final Gson GSON = new Gson();

    public final List<Toilet> toilets = new CopyOnWriteArrayList<>();
    public final List<Rating> ratings = new CopyOnWriteArrayList<>();
    public final List<Report> reports = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** starts serving on 127.0.0.1:port (0: a free port) */
    public ToiletWebService(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/webservice/toilets.csv"))) {
            if (!line.startsWith("#")) {
                String[] f = line.split(";", -1);
                toilets.add(new Toilet(Long.parseLong(f[0]), f[1], f[2], f[3],
                        Double.parseDouble(f[4]), Double.parseDouble(f[5])));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JsonObject data = new JsonObject();
        String refusal;
        try {
            switch (path[0]) {
                case "toiletsNear" -> refusal = toiletsNear(Double.parseDouble(path[1]),
                        Double.parseDouble(path[2]), Integer.parseInt(path[3]), data);
                case "rateToilet" -> refusal = rate(Long.parseLong(form.get("osmId")),
                        Integer.parseInt(form.get("rating")), form.get("comment"));
                case "saveFeedback" -> refusal = report(Long.parseLong(form.get("osmId")),
                        form.get("text"));
                case "addToilet" -> refusal = add(form.get("name"), form.get("street"),
                        Double.parseDouble(form.get("latitude")),
                        Double.parseDouble(form.get("longitude")), data);
                default -> {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
            }
        } catch (RuntimeException e) {
            refusal = "malformed request: " + e.getMessage();
        }
        data.addProperty("returnCode", refusal == null ? "OK" : "INVALID_INPUT");
        if (refusal != null) {
            data.addProperty("message", refusal);
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("data", data);
        byte[] body = GSON.toJson(wrapper).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** the count nearest toilets within RADIUS_KM, nearest first */
    private String toiletsNear(double latitude, double longitude, int count, JsonObject data) {
        if (count < 1) {
            return "count must be at least 1";
        }
        List<Toilet> near = toilets.stream()
                .filter(t -> distanceKm(t, latitude, longitude) <= RADIUS_KM)
                .sorted(Comparator.comparingDouble(t -> distanceKm(t, latitude, longitude)))
                .limit(count).collect(Collectors.toList());
        data.add("toilets", GSON.toJsonTree(near));
        return null;
    }

    private String rate(long osmId, int rating, String comment) {
        if (find(osmId) == null) {
            return "unknown toilet " + osmId;
        }
        if (rating < 1 || rating > 5) {
            return "rating must be 1 to 5";
        }
        ratings.add(new Rating(osmId, rating, comment));
        return null;
    }

    private String report(long osmId, String text) {
        if (find(osmId) == null) {
            return "unknown toilet " + osmId;
        }
        if (text == null || text.isBlank()) {
            return "empty report";
        }
        reports.add(new Report(osmId, text));
        return null;
    }

    private synchronized String add(String name, String street, double latitude, double longitude,
            JsonObject data) {
        if (name == null || name.isBlank()) {
            return "empty name";
        }
        long id = toilets.stream().mapToLong(Toilet::osmId).max().orElse(0) + 1;
        Toilet toilet = new Toilet(id, name, "toilets", street, latitude, longitude);
        toilets.add(toilet);
        data.add("toiletDto", GSON.toJsonTree(toilet));
        return null;
    }

    private Toilet find(long osmId) {
        return toilets.stream().filter(t -> t.osmId() == osmId).findFirst().orElse(null);
    }

    /** great-circle distance */
    private static double distanceKm(Toilet t, double latitude, double longitude) {
        double dLat = Math.toRadians(t.latitude() - latitude);
        double dLon = Math.toRadians(t.longitude() - longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(latitude))
                * Math.cos(Math.toRadians(t.latitude())) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    public static void main(String[] args) throws IOException {
        ToiletWebService service = new ToiletWebService(Integer.parseInt(args[0]));
        System.out.println("web service stand-in on http://127.0.0.1:" + service.getPort() + PATH);
    }
}
