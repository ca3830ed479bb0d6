/* Part of the stand-in server (see StubServer): the app's startup and the search-bar library's startup, informers and metric endpoints. */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

/**
 * GET /auto/startup: the car-ads app's startup (uuid, app versions, default currency).
 * GET /yamobile/startup: the search-bar library's startup (uuid, app versions); one uuid per android_id.
 * GET /yamobile/get: weather and traffic of the region of the cell sent (stubs/data/informers.txt).
 * GET /yamobile/metric: records the usage counters sent and answers OK.
 * Versions and currency come from stubs/data/startup.properties. A request carrying the gzip
 * parameter (as the app's requests do) gets a gzipped body.
 */
public final class StartStub {

    /** The library's uuid of each android_id. */
    private static final Map<String, String> deviceUuids = new ConcurrentHashMap<>();
    /** The parameters of every metric upload received, oldest first. */
    private static final List<Map<String, String>> metrics = Collections.synchronizedList(new ArrayList<>());

    private StartStub() {
    }

    static void install(StubServer server) {
        server.handle("/auto/startup", ex -> autoStartup(server, ex));
        server.handle("/yamobile/startup", ex -> libraryStartup(server, ex));
        server.handle("/yamobile/get", ex -> informers(server, ex));
        server.handle("/yamobile/metric", StartStub::metric);
    }

    /** The parameters of the metric uploads received so far (for tests). */
    public static List<Map<String, String>> receivedMetrics() {
        synchronized (metrics) {
            return new ArrayList<>(metrics);
        }
    }

    private static void autoStartup(StubServer server, HttpExchange ex) throws IOException {
        Map<String, String> params = StubServer.params(ex);
        String uuid = params.get("uuid");
        if (!server.isKnownUuid(uuid)) {
            uuid = server.newUuid();
        }
        Properties config = config();
        reply(ex, params, "<startup><uuid>" + StubServer.esc(uuid) + "</uuid>" + app(config)
                + "<default_currency>" + StubServer.esc(config.getProperty("default_currency")) + "</default_currency></startup>");
    }

    private static void libraryStartup(StubServer server, HttpExchange ex) throws IOException {
        Map<String, String> params = StubServer.params(ex);
        String androidId = params.get("android_id");
        String uuid = androidId == null || androidId.isEmpty() ? server.newUuid()
                : deviceUuids.computeIfAbsent(androidId, id -> server.newUuid());
        reply(ex, params, "<startup><uuid>" + StubServer.esc(uuid) + "</uuid>" + app(config()) + "</startup>");
    }

    private static void informers(StubServer server, HttpExchange ex) throws IOException {
        Map<String, String> params = StubServer.params(ex);
        String uuid = params.get("uuid");
        if (!server.isKnownUuid(uuid)) {
            reply(ex, params, 403, "<info><error code=\"403\"/></info>");
            return;
        }
        String[] region = region(params.get("cellid"));
        int level = Integer.parseInt(region[5]);
        String jamsIcon = level <= 3 ? "green" : level <= 6 ? "yellow" : "red";
        Calendar today = Calendar.getInstance();
        StringBuilder xml = new StringBuilder("<info>");
        xml.append("<uuid>").append(StubServer.esc(uuid)).append("</uuid>");
        xml.append("<export region=\"").append(region[0]).append("\"/>");
        xml.append("<weather city=\"").append(StubServer.esc(region[1])).append("\" url=\"\" temp=\"")
                .append(StubServer.esc(region[2])).append("\" icon=\"0\" time=\"")
                .append(new SimpleDateFormat("HH:mm").format(today.getTime())).append("\"/>");
        xml.append("<image2 color=\"").append(region[4]).append("\">").append(region[3]).append("</image2>");
        xml.append("<jams icon=\"").append(jamsIcon).append("\" level=\"").append(level).append("\"/>");
        xml.append("<day date=\"").append(new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()))
                .append("\" day_of_week=\"").append(today.get(Calendar.DAY_OF_WEEK)).append("\">")
                .append("<part typename=\"day\"><temperature>").append(StubServer.esc(region[2]))
                .append("</temperature><image2 color=\"").append(region[4]).append("\">").append(region[3])
                .append("</image2></part></day>");
        xml.append("</info>");
        reply(ex, params, xml.toString());
    }

    private static void metric(HttpExchange ex) throws IOException {
        metrics.add(StubServer.params(ex));
        StubServer.reply(ex, 200, "text/plain", "OK");
    }

    /** The region line (id, city, temp, image2, color, jams level) of the cell "MCC,MNC,CID,LAC,SIGNAL". */
    private static String[] region(String cellid) throws IOException {
        String[] cell = cellid == null ? new String[0] : cellid.split(",", -1);
        Map<String, String[]> regions = new HashMap<>();
        String regionId = null;
        String fallback = null;
        for (String line : new String(StubServer.data("informers.txt"), StandardCharsets.UTF_8).split("\n")) {
            String[] fields = line.trim().split("\\s+");
            if (fields[0].equals("cell") && cell.length >= 4 && fields[1].equals(cell[0]) && fields[2].equals(cell[1])
                    && fields[3].equals(cell[3]) && fields[4].equals(cell[2])) {
                regionId = fields[5];
            } else if (fields[0].equals("region")) {
                regions.put(fields[1], new String[] { fields[1], fields[2], fields[3], fields[4], fields[5], fields[6] });
            } else if (fields[0].equals("default")) {
                fallback = fields[1];
            }
        }
        return regions.get(regionId != null ? regionId : fallback);
    }

    private static Properties config() throws IOException {
        Properties config = new Properties();
        config.load(new ByteArrayInputStream(StubServer.data("startup.properties")));
        return config;
    }

    private static String app(Properties config) {
        return "<app cur_app_version=\"" + StubServer.esc(config.getProperty("cur_app_version"))
                + "\" min_app_version=\"" + StubServer.esc(config.getProperty("min_app_version")) + "\"/>";
    }

    private static void reply(HttpExchange ex, Map<String, String> params, String xml) throws IOException {
        reply(ex, params, 200, xml);
    }

    /** XML, gzipped when the request carries the gzip parameter. */
    private static void reply(HttpExchange ex, Map<String, String> params, int status, String xml) throws IOException {
        byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
        if (params.containsKey("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(body);
            }
            body = zipped.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        StubServer.reply(ex, status, "text/xml; charset=utf-8", body);
    }
}
