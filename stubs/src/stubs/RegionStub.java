/* Part of the stand-in server (see StubServer): the location and region endpoints. */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Regions of stubs/data/regions.xml.
 * GET /region-prompt?letters=L: the regions whose name starts with L (any case), by name.
 * GET /region-prompt?ll=LON,LAT: every region, nearest first.
 * GET /auto/location?uuid=&mcc=&mnc=&lac=&cid=&mac=&ip=: the region nearest to the cell (or else
 * the Wi-Fi access point) the data file knows for the values sent, or else the region whose address
 * prefix the request comes from, with the distance in metres; an error when it knows none of them
 * or the uuid is not one this server gave.
 * GET /license: the licence page of the About screen (stubs/data/license.html).
 */
final class RegionStub {

    private RegionStub() {
    }

    static void install(StubServer server) {
        server.handle("/region-prompt", RegionStub::prompt);
        server.handle("/auto/location", ex -> location(server, ex));
        server.handle("/license", ex -> StubServer.reply(ex, 200, "text/html; charset=utf-8", StubServer.data("license.html")));
    }

    /** A region, a transmitter (then id is "mcc/mnc/lac/cid" or the BSSID) or an address prefix at its region's centre. */
    private static final class Place {
        String id;
        String name;
        String subtitle;
        String country;
        double lat;
        double lon;
    }

    private static List<Place> regions;
    private static final List<Place> cells = new ArrayList<>();
    private static final List<Place> wifis = new ArrayList<>();
    private static final List<Place> addresses = new ArrayList<>();

    private static synchronized List<Place> regions() throws IOException {
        if (regions == null) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(StubServer.data("regions.xml")));
                List<Place> read = new ArrayList<>();
                NodeList list = doc.getElementsByTagName("region");
                for (int i = 0; i < list.getLength(); i++) {
                    Element e = (Element) list.item(i);
                    Place region = place(e, e.getAttribute("id"));
                    region.name = e.getAttribute("name");
                    region.subtitle = e.getAttribute("subtitle");
                    region.country = e.getAttribute("country");
                    read.add(region);
                }
                list = doc.getElementsByTagName("cell");
                for (int i = 0; i < list.getLength(); i++) {
                    Element e = (Element) list.item(i);
                    cells.add(place(e, e.getAttribute("mcc") + "/" + e.getAttribute("mnc") + "/"
                            + e.getAttribute("lac") + "/" + e.getAttribute("cid")));
                }
                list = doc.getElementsByTagName("wifi");
                for (int i = 0; i < list.getLength(); i++) {
                    Element e = (Element) list.item(i);
                    wifis.add(place(e, e.getAttribute("bssid").toLowerCase(Locale.ROOT)));
                }
                list = doc.getElementsByTagName("address");
                for (int i = 0; i < list.getLength(); i++) {
                    Element e = (Element) list.item(i);
                    addresses.add(place((Element) e.getParentNode(), e.getAttribute("prefix")));
                }
                regions = read;
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException("stubs/data/regions.xml: " + e, e);
            }
        }
        return regions;
    }

    private static Place place(Element e, String id) {
        Place place = new Place();
        place.id = id;
        place.lat = Double.parseDouble(e.getAttribute("lat"));
        place.lon = Double.parseDouble(e.getAttribute("lon"));
        return place;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static void prompt(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        List<Place> found = new ArrayList<>();
        if (p.containsKey("letters")) {
            String letters = p.get("letters").toLowerCase(Locale.ROOT);
            for (Place region : regions()) {
                if (region.name.toLowerCase(Locale.ROOT).startsWith(letters)) {
                    found.add(region);
                }
            }
            found.sort(Comparator.comparing(r -> r.name));
        } else if (p.containsKey("ll")) {
            String[] ll = p.get("ll").split(",");
            double lon;
            double lat;
            try {
                lon = Double.parseDouble(ll[0].trim());
                lat = Double.parseDouble(ll[1].trim());
            } catch (RuntimeException e) {
                StubServer.reply(ex, 400, "text/plain", "bad ll");
                return;
            }
            found.addAll(regions());
            found.sort(Comparator.comparingDouble(r -> distance(lat, lon, r.lat, r.lon)));
        } else {
            StubServer.reply(ex, 400, "text/plain", "letters or ll needed");
            return;
        }
        StringBuilder xml = new StringBuilder("<regions>");
        for (Place region : found) {
            xml.append("<region id=\"").append(region.id).append("\" name=\"").append(StubServer.esc(region.name)).append("\"/>");
        }
        StubServer.xml(ex, xml.append("</regions>").toString());
    }

    private static void location(StubServer server, HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        if (!server.isKnownUuid(p.get("uuid"))) {
            StubServer.xml(ex, "<location><error code=\"unknown_uuid\"/></location>");
            return;
        }
        regions();
        Place at = null;
        String cell = p.get("mcc") + "/" + p.get("mnc") + "/" + p.get("lac") + "/" + p.get("cid");
        for (Place c : cells) {
            if (c.id.equals(cell)) {
                at = c;
            }
        }
        String mac = p.getOrDefault("mac", "").toLowerCase(Locale.ROOT);
        for (Place w : wifis) {
            if (at == null && w.id.equals(mac)) {
                at = w;
            }
        }
        String address = ex.getRemoteAddress().getAddress().getHostAddress();
        for (Place a : addresses) {
            if (at == null && address.startsWith(a.id)) {
                at = a;
            }
        }
        if (at == null) {
            StubServer.xml(ex, "<location><error code=\"not_located\"/></location>");
            return;
        }
        Place nearest = null;
        double best = Double.MAX_VALUE;
        for (Place region : regions()) {
            double d = distance(at.lat, at.lon, region.lat, region.lon);
            if (d < best) {
                best = d;
                nearest = region;
            }
        }
        StubServer.xml(ex, "<location><region id=\"" + nearest.id + "\" name=\"" + StubServer.esc(nearest.name)
                + "\" subtitle=\"" + StubServer.esc(nearest.subtitle) + "\" region=\"" + StubServer.esc(nearest.subtitle)
                + "\" country=\"" + StubServer.esc(nearest.country) + "\" lat=\"" + nearest.lat + "\" lon=\"" + nearest.lon
                + "\" distance=\"" + Math.round(best) + "\"/></location>");
    }
}
