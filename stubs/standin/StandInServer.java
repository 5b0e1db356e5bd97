/*
 * Stand-in for the remote servers the code posts to, which are not reachable here: one loopback
 * server, HTTPS on 127.0.0.1:443 and HTTP on 127.0.0.1:80. The code's URLs stay as they are; the
 * JVM resolves their host names to 127.0.0.1 through the hosts file stubs/hosts
 * (-Djdk.net.hosts.file) and trusts the self-signed certificate the build makes with keytool
 * (key store at -Dstandin.keystore, password "changeit").
 *
 *   https://scanner-api.example/checkScanningUser   licence check: always refuses {"result":"NG"}
 *   https://scanner.example/upload/device           upload: keeps the posted records (uploadsFile())
 *   https://openapi.youdao.com/ocrapi               OCR: OcrEndpoint
 *   https://map.yahooapis.jp/geocode/V1/geoCoder    geocoder over prefectural-seats.tsv
 *   http://reverse.search.olp.yahooapis.jp/OpenLocalPlatform/V1/reverseGeoCoder   nearest seat
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    /**
     * Robolectric loads this class once per sandbox, so a static field cannot tell whether the
     * ports are already served. The running server is kept by a thread of this name instead:
     * interrupting it stops the server.
     */
    private static final String KEEPER_NAME = "standin-server";
    private static final char[] PASSWORD = "changeit".toCharArray();
    /** Relative to the project folder, where Maven runs the tests and the start. */
    private static final String SEATS_FILE = "stubs/standin/prefectural-seats.tsv";

    private static List<String[]> seats;

    /** Starts the server unless it runs already. */
    public static void start() {
        synchronized (System.getProperties()) {
            if (findKeeper() != null) {
                return;
            }
            try {
                seats = readSeats();

                SSLContext sslContext = SSLContext.getInstance("TLS", "SunJSSE");
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
                    keyStore.load(in, PASSWORD);
                }
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
                keyManagers.init(keyStore, PASSWORD);
                sslContext.init(keyManagers.getKeyManagers(), null, null);

                final HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
                https.createContext("/checkScanningUser", StandInServer::checkScanningUser);
                https.createContext("/upload/device", StandInServer::uploadDevice);
                https.createContext("/ocrapi", new OcrEndpoint());
                https.createContext("/geocode/V1/geoCoder", StandInServer::geoCoder);
                final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                http.createContext("/OpenLocalPlatform/V1/reverseGeoCoder", StandInServer::reverseGeoCoder);
                for (HttpServer server : new HttpServer[]{https, http}) {
                    server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                        Thread thread = new Thread(runnable, "standin-request");
                        thread.setDaemon(true);
                        return thread;
                    }));
                    server.start();
                }

                Thread keeper = new Thread(() -> {
                    try {
                        Thread.sleep(Long.MAX_VALUE);
                    } catch (InterruptedException e) {
                        https.stop(0);
                        http.stop(0);
                    }
                }, KEEPER_NAME);
                keeper.setDaemon(true);
                keeper.start();
            } catch (Exception e) {
                throw new IllegalStateException("Stand-in server did not start: " + e, e);
            }
        }
    }

    /** Stops the server (tests of a server that is down); start() starts it again. */
    public static void stop() {
        synchronized (System.getProperties()) {
            Thread keeper = findKeeper();
            if (keeper != null) {
                keeper.interrupt();
                try {
                    keeper.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** The file the upload endpoint appends each record it keeps to, one JSON object a line. */
    public static File uploadsFile() {
        return new File(System.getProperty("standin.dir", "target/standin"), "uploads.jsonl");
    }

    private static Thread findKeeper() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (KEEPER_NAME.equals(thread.getName()) && thread.isAlive()) {
                return thread;
            }
        }
        return null;
    }

    private static List<String[]> readSeats() throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(SEATS_FILE).toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                // prefecture, seat, address, latitude, longitude
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    /** Licence check: refuses every user. */
    private static void checkScanningUser(HttpExchange exchange) throws IOException {
        readForm(exchange);
        respond(exchange, "{\"result\":\"NG\"}");
    }

    /**
     * Upload: the form fields list ({"data":[{...},...]}), terminal, userID and pw. Each record is
     * kept with the terminal and userID it came with.
     */
    private static void uploadDevice(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            Map<String, String> form = readForm(exchange);
            String userID = form.get("userID");
            String pw = form.get("pw");
            if (userID == null || userID.isEmpty() || pw == null || pw.isEmpty()) {
                reply.put("result", "NG").put("msg", "用户名或密码为空，数据未保存。");
            } else {
                JSONArray data = new JSONObject(form.get("list")).getJSONArray("data");
                StringBuilder lines = new StringBuilder();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject record = data.getJSONObject(i);
                    record.put("terminal", form.get("terminal")).put("userID", userID);
                    lines.append(record.toString()).append('\n');
                }
                appendUploads(lines.toString());
                reply.put("result", "OK").put("msg", "已保存" + data.length() + "名人员的数据。");
            }
        } catch (JSONException | RuntimeException e) {
            try {
                reply.put("result", "NG").put("msg", "数据格式错误，数据未保存。");
            } catch (JSONException never) {
                throw new IllegalStateException(never);
            }
        }
        respond(exchange, reply.toString());
    }

    private static synchronized void appendUploads(String lines) throws IOException {
        File file = uploadsFile();
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(lines);
        }
    }

    /** Geocoder: the seats whose name, prefecture or address holds the query. */
    private static void geoCoder(HttpExchange exchange) throws IOException {
        readForm(exchange);
        String query = parseForm(exchange.getRequestURI().getRawQuery()).get("query");
        List<String[]> found = new ArrayList<>();
        for (String[] seat : seats) {
            if (query != null && !query.isEmpty()
                    && (seat[1].contains(query) || seat[0].contains(query) || seat[2].contains(query))) {
                found.add(seat);
            }
        }
        respond(exchange, features(found));
    }

    /** Reverse geocoder: the seat nearest to lat, lon; no feature when they are no numbers. */
    private static void reverseGeoCoder(HttpExchange exchange) throws IOException {
        readForm(exchange);
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        List<String[]> found = new ArrayList<>();
        try {
            double lat = Double.parseDouble(query.get("lat"));
            double lon = Double.parseDouble(query.get("lon"));
            String[] nearest = null;
            double nearestDistance = Double.MAX_VALUE;
            for (String[] seat : seats) {
                // equirectangular distance, good enough to tell the seats apart
                double dLat = Double.parseDouble(seat[3]) - lat;
                double dLon = (Double.parseDouble(seat[4]) - lon) * Math.cos(Math.toRadians(lat));
                double distance = dLat * dLat + dLon * dLon;
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = seat;
                }
            }
            found.add(nearest);
        } catch (RuntimeException e) {
            // lat or lon missing or not a number: no feature
        }
        respond(exchange, features(found));
    }

    /** {"Feature":[{"Name":..,"Geometry":{"Coordinates":"lon,lat"},"Property":{"Address":..}}]} */
    private static String features(List<String[]> found) {
        try {
            JSONArray features = new JSONArray();
            for (String[] seat : found) {
                features.put(new JSONObject()
                        .put("Name", seat[1])
                        .put("Geometry", new JSONObject().put("Coordinates", seat[4] + "," + seat[3]))
                        .put("Property", new JSONObject().put("Address", seat[2])));
            }
            return new JSONObject().put("Feature", features).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the request body as form fields (application/x-www-form-urlencoded, UTF-8). */
    static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    static void respond(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
