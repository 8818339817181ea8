// Stand-in for the city transit server and the Wi-Fi locator server, which can't be had here.
// JDK only. Every answer is computed from one plain data file (see cities.txt):
//   GET  /<city>/routes      the routes, with their end stops and stop count
//   GET  /<city>/route/<id>  a route's stops in order
//   GET  /<city>/stop/<id>   the buses coming to a stop, soonest first, from their place now and speed
//   POST /locator            the position of the visible Wi-Fi networks, weighted by signal
// Transit bodies are the JSON array with two characters before it and one after. Unknown city,
// id or access points: 404.
// A bus moves on from its place in the data file at its speed since the start, and starts again
// from its route's first stop past the end.
// Start: java stubs/server/stubserver/TransitServer.java [data file] [port]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransitServer {

    static class Stop { long id; double lat, lon; String name; }
    static class Route { int id; String shortName, type, name; List<Stop> stops = new ArrayList<>(); }
    static class Bus { int id; Route route; int segment; double share, speed; }
    static class AccessPoint { double lat, lon; }
    static class City {
        final Map<Long, Stop> stops = new HashMap<>();
        final Map<Integer, Route> routes = new LinkedHashMap<>();
        final List<Bus> buses = new ArrayList<>();
    }

    private final Map<String, City> cities = new HashMap<>();
    private final long started = System.nanoTime();
    private final Map<String, AccessPoint> accessPoints = new HashMap<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Paths.get(args[0]) : Paths.get("stubs/server/cities.txt"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("Transit and locator stand-in on 127.0.0.1");
    }

    public static TransitServer start(Path data, int port) throws IOException {
        TransitServer stub = new TransitServer();
        stub.load(data);
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    private void load(Path data) throws IOException {
        City city = null;
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+", 6);
            switch (f[0]) {
                case "city":
                    city = new City();
                    cities.put(f[1], city);
                    break;
                case "stop":
                    Stop stop = new Stop();
                    stop.id = Long.parseLong(f[1]);
                    stop.lat = Double.parseDouble(f[2]);
                    stop.lon = Double.parseDouble(f[3]);
                    stop.name = line.trim().split("\\s+", 5)[4];
                    city.stops.put(stop.id, stop);
                    break;
                case "route":
                    Route route = new Route();
                    route.id = Integer.parseInt(f[1]);
                    route.shortName = f[2];
                    route.type = f[3];
                    for (String id : f[4].split(",")) route.stops.add(city.stops.get(Long.parseLong(id)));
                    route.name = f[5];
                    city.routes.put(route.id, route);
                    break;
                case "bus":
                    Bus bus = new Bus();
                    bus.id = Integer.parseInt(f[1]);
                    bus.route = city.routes.get(Integer.parseInt(f[2]));
                    bus.segment = Integer.parseInt(f[3]);
                    bus.share = Double.parseDouble(f[4]);
                    bus.speed = Double.parseDouble(f[5]);
                    city.buses.add(bus);
                    break;
                case "ap":
                    AccessPoint ap = new AccessPoint();
                    ap.lat = Double.parseDouble(f[2]);
                    ap.lon = Double.parseDouble(f[3]);
                    accessPoints.put(f[1].toLowerCase(Locale.ROOT), ap);
                    break;
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        String body = null;
        City city = cities.get(path[0]);
        try {
            if (path.length == 1 && path[0].equals("locator")) {
                body = locate(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } else if (path.length >= 2 && city != null) {
                if (path.length == 2 && path[1].equals("routes")) body = routes(city);
                if (path.length == 3 && path[1].equals("route")) body = routeStops(city, Integer.parseInt(path[2]));
                if (path.length == 3 && path[1].equals("stop")) body = arrivals(city, Long.parseLong(path[2]));
                if (body != null) body = "r(" + body + ")";
            }
        } catch (NumberFormatException e) {
            body = null;
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String routes(City city) {
        List<String> items = new ArrayList<>();
        for (Route r : city.routes.values()) {
            items.add(String.format(Locale.ROOT,
                    "{\"id\":%d,\"name\":%s,\"short_name\":%s,\"type\":%s,\"from_stop\":%s,\"to_stop\":%s,\"n\":%d}",
                    r.id, q(r.name), q(r.shortName), q(r.type), q(r.stops.get(0).name),
                    q(r.stops.get(r.stops.size() - 1).name), r.stops.size()));
        }
        return "[" + String.join(",", items) + "]";
    }

    private String routeStops(City city, int routeId) {
        Route route = city.routes.get(routeId);
        if (route == null) return null;
        List<String> items = new ArrayList<>();
        for (int i = 0; i < route.stops.size(); i++) {
            Stop s = route.stops.get(i);
            Stop next = route.stops.get(Math.min(i + 1, route.stops.size() - 1));
            items.add(String.format(Locale.ROOT,
                    "{\"Id\":%d,\"Name\":%s,\"Latitude\":%.6f,\"Longtitude\":%.6f,\"Direction\":0,"
                            + "\"RouteSegId\":%d,\"RouteSegProc\":0,\"Deg\":%d}",
                    s.id, q(s.name), s.lat, s.lon, i, Math.round(bearing(s, next))));
        }
        return "[" + String.join(",", items) + "]";
    }

    /** Each bus now before the stop on one of its routes, with its seconds to arrival. */
    private String arrivals(City city, long stopId) {
        if (!city.stops.containsKey(stopId)) return null;
        List<Map.Entry<Double, String>> coming = new ArrayList<>();
        for (Bus bus : city.buses) {
            List<Stop> line = bus.route.stops;
            double now = along(line, bus.segment) + bus.share * distance(line.get(bus.segment), line.get(bus.segment + 1));
            now = (now + bus.speed * (System.nanoTime() - started) / 1e9) % along(line, line.size() - 1);
            int segment = 0;
            while (segment < line.size() - 2 && along(line, segment + 1) <= now) segment++;
            int target = line.indexOf(city.stops.get(stopId));
            if (target <= segment) continue;
            Stop from = line.get(segment), to = line.get(segment + 1);
            double share = (now - along(line, segment)) / distance(from, to);
            double seconds = (along(line, target) - now) / bus.speed;
            coming.add(Map.entry(seconds, String.format(Locale.ROOT,
                    "{\"ObjectId\":%d,\"RouteId\":%d,\"TrackName\":%s,\"RouteNum\":%d,\"LastUpdated\":%s,"
                            + "\"RouteSeg\":%d,\"Proc\":%.3f,\"Latitude\":%.6f,\"Longtitude\":%.6f,"
                            + "\"T\":%.1f,\"Direction\":0}",
                    bus.id, bus.route.id, q(bus.route.shortName), bus.route.id,
                    q(Instant.now().toString()), segment, share,
                    from.lat + (to.lat - from.lat) * share, from.lon + (to.lon - from.lon) * share,
                    seconds)));
        }
        coming.sort(Map.Entry.comparingByKey());
        List<String> items = new ArrayList<>();
        for (Map.Entry<Double, String> bus : coming) items.add(bus.getValue());
        return "[" + String.join(",", items) + "]";
    }

    /** The signal-weighted mean of the known access points named, and its spread in metres. */
    private String locate(String request) {
        Matcher network = Pattern.compile("\\{[^{}]*\\}").matcher(request);
        double lat = 0, lon = 0, total = 0;
        List<double[]> used = new ArrayList<>();
        while (network.find()) {
            Matcher mac = Pattern.compile("\"mac\"\\s*:\\s*\"([^\"]+)\"").matcher(network.group());
            Matcher signal = Pattern.compile("\"signal_strength\"\\s*:\\s*(-?\\d+)").matcher(network.group());
            if (!mac.find()) continue;
            AccessPoint ap = accessPoints.get(mac.group(1).toLowerCase(Locale.ROOT));
            if (ap == null) continue;
            double weight = Math.max(1, 100 + (signal.find() ? Integer.parseInt(signal.group(1)) : -90));
            lat += ap.lat * weight;
            lon += ap.lon * weight;
            total += weight;
            used.add(new double[]{ap.lat, ap.lon, weight});
        }
        if (total == 0) return null;
        Stop at = new Stop();
        at.lat = lat / total;
        at.lon = lon / total;
        double spread = 0;
        for (double[] u : used) {
            Stop ap = new Stop();
            ap.lat = u[0];
            ap.lon = u[1];
            spread += distance(at, ap) * u[2] / total;
        }
        return String.format(Locale.ROOT,
                "{\"position\":{\"latitude\":%.6f,\"longitude\":%.6f,\"precision\":%.0f}}",
                at.lat, at.lon, 20 + spread);
    }

    /** Metres along the line from its first stop to its stop at the index given. */
    private static double along(List<Stop> line, int stop) {
        double meters = 0;
        for (int i = 0; i < stop; i++) meters += distance(line.get(i), line.get(i + 1));
        return meters;
    }

    private static double distance(Stop a, Stop b) {
        double dLat = Math.toRadians(b.lat - a.lat), dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static double bearing(Stop a, Stop b) {
        double dLon = Math.toRadians(b.lon - a.lon);
        double y = Math.sin(dLon) * Math.cos(Math.toRadians(b.lat));
        double x = Math.cos(Math.toRadians(a.lat)) * Math.sin(Math.toRadians(b.lat))
                - Math.sin(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.cos(dLon);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    private static String q(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
