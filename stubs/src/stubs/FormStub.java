/* Part of the stand-in server (see StubServer): the mark and model lists. */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The mark and model lists of the search form's pickers, computed from the ads of Ads.all(); a
 * mark's id and country come from stubs/data/mark_countries.txt. Each reply carries an ETag (a
 * hash of its body) and is answered 304 with no body when the request's "hash" equals it.
 * GET /auto/marks?uuid=&hash=: every mark by name, under a header group per first letter.
 * GET /auto/popular_marks?uuid=&hash=: the POPULAR (5) marks with the most ads, most first.
 * GET /auto/country_marks?uuid=&hash=: the marks under a header group per country.
 * GET /auto/models?uuid=&hash=&mark_id= (or &mark=CODE, the form of a text search's redirect):
 * the models of one mark by name. Marks: <marks><group name=".."><mark id code name offers/>..
 * </group></marks>; models: <models mark-id mark-code mark-name mark-offers><model code name
 * offers/>..</models>.
 */
final class FormStub {

    /** How many marks the popular list holds. */
    private static final int POPULAR = 5;

    private FormStub() {
    }

    static void install(StubServer server) {
        server.handle("/auto/marks", ex -> marks(server, ex, "all"));
        server.handle("/auto/popular_marks", ex -> marks(server, ex, "popular"));
        server.handle("/auto/country_marks", ex -> marks(server, ex, "country"));
        server.handle("/auto/models", ex -> models(server, ex));
    }

    /** A mark of the ads: code, name, id, country and its number of ads. */
    private static final class MarkInfo {
        String code;
        String name;
        int id;
        String country;
        int adCount;
    }

    /** The marks of the ads by code, with their ids and countries from the data file. */
    private static Map<String, MarkInfo> marks() throws IOException {
        Map<String, String[]> table = new HashMap<>();
        for (String line : new String(StubServer.data("mark_countries.txt"), StandardCharsets.UTF_8).split("\n")) {
            String[] row = line.trim().split("\\s+", 3);
            if (row.length == 3 && !line.startsWith("#")) {
                table.put(row[0], row);
            }
        }
        Map<String, MarkInfo> marks = new TreeMap<>();
        for (Ads.Ad ad : Ads.all()) {
            MarkInfo mark = marks.get(ad.mark);
            if (mark == null) {
                mark = new MarkInfo();
                mark.code = ad.mark;
                mark.name = ad.markName;
                String[] row = table.get(ad.mark);
                // A mark missing from the table gets an id past the table's and no country.
                mark.id = row != null ? Integer.parseInt(row[1]) : 1000 + marks.size();
                mark.country = row != null ? row[2] : "Other";
                marks.put(ad.mark, mark);
            }
            mark.adCount++;
        }
        return marks;
    }

    private static void marks(StubServer server, HttpExchange ex, String kind) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        if (!server.isKnownUuid(p.get("uuid"))) {
            StubServer.xml(ex, "<marks><error code=\"unknown_uuid\"/></marks>");
            return;
        }
        List<MarkInfo> marks = new ArrayList<>(marks().values());
        marks.sort(Comparator.comparing((MarkInfo m) -> m.name));
        StringBuilder xml = new StringBuilder("<marks>");
        if ("popular".equals(kind)) {
            marks.sort(Comparator.comparing((MarkInfo m) -> -m.adCount));
            for (MarkInfo mark : marks.subList(0, Math.min(POPULAR, marks.size()))) {
                mark(xml, mark);
            }
        } else {
            // Header groups: the first letter of the name, or the country, in alphabetical order.
            Map<String, List<MarkInfo>> groups = new TreeMap<>();
            for (MarkInfo mark : marks) {
                String group = "all".equals(kind) ? mark.name.substring(0, 1).toUpperCase() : mark.country;
                groups.computeIfAbsent(group, g -> new ArrayList<>()).add(mark);
            }
            for (Map.Entry<String, List<MarkInfo>> group : groups.entrySet()) {
                xml.append("<group name=\"").append(StubServer.esc(group.getKey())).append("\">");
                for (MarkInfo mark : group.getValue()) {
                    mark(xml, mark);
                }
                xml.append("</group>");
            }
        }
        answer(ex, p, xml.append("</marks>").toString());
    }

    private static void mark(StringBuilder xml, MarkInfo mark) {
        xml.append("<mark id=\"").append(mark.id).append("\" code=\"").append(StubServer.esc(mark.code))
                .append("\" name=\"").append(StubServer.esc(mark.name)).append("\" offers=\"").append(mark.adCount)
                .append("\"/>");
    }

    private static void models(StubServer server, HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        if (!server.isKnownUuid(p.get("uuid"))) {
            StubServer.xml(ex, "<models><error code=\"unknown_uuid\"/></models>");
            return;
        }
        MarkInfo mark = null;
        for (MarkInfo m : marks().values()) {
            if (m.code.equals(p.get("mark")) || String.valueOf(m.id).equals(p.get("mark_id"))) {
                mark = m;
            }
        }
        if (mark == null) {
            StubServer.reply(ex, 400, "text/plain", "unknown mark");
            return;
        }
        // Model name -> code (sorted by name), and the number of ads of each code.
        Map<String, String> names = new TreeMap<>();
        Map<String, Integer> counts = new HashMap<>();
        for (Ads.Ad ad : Ads.all()) {
            if (ad.mark.equals(mark.code)) {
                names.put(ad.modelName, ad.model);
                counts.merge(ad.model, 1, Integer::sum);
            }
        }
        StringBuilder xml = new StringBuilder("<models mark-id=\"").append(mark.id).append("\" mark-code=\"")
                .append(StubServer.esc(mark.code)).append("\" mark-name=\"").append(StubServer.esc(mark.name))
                .append("\" mark-offers=\"").append(mark.adCount).append("\">");
        for (Map.Entry<String, String> model : names.entrySet()) {
            xml.append("<model code=\"").append(StubServer.esc(model.getValue())).append("\" name=\"")
                    .append(StubServer.esc(model.getKey())).append("\" offers=\"").append(counts.get(model.getValue()))
                    .append("\"/>");
        }
        answer(ex, p, xml.append("</models>").toString());
    }

    /** 304 when the request's hash is the body's etag, else the body with its etag. */
    private static void answer(HttpExchange ex, Map<String, String> p, String body) throws IOException {
        String etag = etag(body);
        ex.getResponseHeaders().set("ETag", etag);
        if (etag.equals(p.get("hash"))) {
            StubServer.reply(ex, 304, null, (byte[]) null);
        } else {
            StubServer.xml(ex, body);
        }
    }

    private static String etag(String body) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(body.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                hex.append(String.format("%02x", digest[i]));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
