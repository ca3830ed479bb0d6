/* Part of the stand-in server (see StubServer): the car-ads search, photos and ad pages. */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * POST (or GET) /auto/fullsearch: filters the ads of stubs/data/ads.xml by every parameter sent,
 * sorts, pages and answers in the XML the app's SearchResultParser reads; a search that names no
 * model and whose matches span several models gets mini-card groups instead of snippets.
 * GET /auto/photo/ID.png: the photo of ad ID. GET /auto/m/ID: the mobile page of ad ID.
 */
final class BrowseStub {

    private BrowseStub() {
    }

    static void install(StubServer server) {
        server.handle("/auto/fullsearch", ex -> fullsearch(server, ex));
        server.handle("/auto/photo/", BrowseStub::photo);
        server.handle("/auto/m/", BrowseStub::mobilePage);
    }

    /** A request the stub cannot read (a bad number or an unknown sort or currency). */
    private static final class BadRequest extends Exception {
        BadRequest(String message) {
            super(message);
        }
    }

    private static void fullsearch(StubServer server, HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        if (!server.isKnownUuid(p.get("uuid"))) {
            StubServer.xml(ex, "<searchResults><error code=\"unknown_uuid\"/></searchResults>");
            return;
        }
        try {
            StubServer.xml(ex, search(p, "http://" + ex.getRequestHeaders().getFirst("Host")));
        } catch (BadRequest e) {
            StubServer.reply(ex, 400, "text/plain", e.getMessage());
        }
    }

    /** The reply to a search with the parameters p; base is the server's own URL for photos and pages. */
    static String search(Map<String, String> p, String base) throws BadRequest {
        String currency = p.getOrDefault("currency", "RUR");
        long rate = Ads.rate(currency);
        if (rate == 0) {
            throw new BadRequest("unknown currency " + currency);
        }
        List<Ads.Ad> matches = new ArrayList<>();
        for (Ads.Ad ad : Ads.all()) {
            if (matches(ad, p, rate)) {
                matches.add(ad);
            }
        }
        matches.sort(order(p.getOrDefault("sort", "relevance")));
        int pageNum = number(p, "page_num", 1);
        int pageSize = number(p, "page_size", 25);
        if (pageNum < 1 || pageSize < 1) {
            throw new BadRequest("bad page");
        }

        StringBuilder xml = new StringBuilder("<searchResults total=\"").append(matches.size()).append('"');
        if (!matches.isEmpty()) {
            long min = Long.MAX_VALUE;
            long max = 0;
            for (Ads.Ad ad : matches) {
                min = Math.min(min, price(ad, rate));
                max = Math.max(max, price(ad, rate));
            }
            xml.append(" min_price=\"").append(min).append("\" max_price=\"").append(max)
                    .append("\" currency=\"").append(StubServer.esc(currency)).append('"');
        }
        xml.append('>');
        Map<String, List<Ads.Ad>> groups = new LinkedHashMap<>();
        for (Ads.Ad ad : matches) {
            groups.computeIfAbsent(ad.mark + "/" + ad.model, k -> new ArrayList<>()).add(ad);
        }
        if (empty(p.get("model")) && groups.size() > 1) {
            for (List<Ads.Ad> group : groups.values()) {
                miniCardGroup(xml, group, currency, rate, base);
            }
        } else {
            int from = Math.min((pageNum - 1) * pageSize, matches.size());
            int to = Math.min(from + pageSize, matches.size());
            for (Ads.Ad ad : matches.subList(from, to)) {
                snippet(xml, ad, currency, base);
            }
        }
        return xml.append("</searchResults>").toString();
    }

    private static boolean matches(Ads.Ad ad, Map<String, String> p, long rate) throws BadRequest {
        long price = price(ad, rate);
        return same(p, "mark", ad.mark) && same(p, "model", ad.model)
                && atLeast(p, "price_from", price) && atMost(p, "price_to", price)
                && atLeast(p, "year_from", ad.year) && atMost(p, "year_to", ad.year)
                && atMost(p, "km_age_to", ad.km)
                && atLeastDecimal(p, "displacement_from", ad.displacement) && atMostDecimal(p, "displacement_to", ad.displacement)
                && same(p, "body_type", ad.body) && same(p, "transmission", ad.transmission)
                && same(p, "steering_wheel", ad.wheel) && same(p, "gear_type", ad.gear)
                && same(p, "color", ad.color) && same(p, "airbag", ad.airbag)
                && same(p, "climate", ad.climate) && same(p, "engine_type", ad.engine)
                && oneOf(p, "state", ad.state) && oneOf(p, "id", ad.id)
                && same(p, "rid", String.valueOf(ad.rid))
                && flag(p, "xenon_head_lights", ad.xenon) && flag(p, "abs", ad.abs)
                && flag(p, "image", ad.photo != null) && flag(p, "in_stock", ad.inStock);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static boolean same(Map<String, String> p, String key, String value) {
        return empty(p.get(key)) || p.get(key).equals(value);
    }

    /** A comma-joined list of codes, as the mini cards send the states. */
    private static boolean oneOf(Map<String, String> p, String key, String value) {
        return empty(p.get(key)) || Arrays.asList(p.get(key).split(",")).contains(value);
    }

    private static boolean flag(Map<String, String> p, String key, boolean value) {
        return !"on".equals(p.get(key)) || value;
    }

    private static boolean atLeast(Map<String, String> p, String key, long value) throws BadRequest {
        return empty(p.get(key)) || value >= number(p, key, 0);
    }

    private static boolean atMost(Map<String, String> p, String key, long value) throws BadRequest {
        return empty(p.get(key)) || value <= number(p, key, 0);
    }

    private static boolean atLeastDecimal(Map<String, String> p, String key, double value) throws BadRequest {
        return empty(p.get(key)) || value >= decimal(p, key) - 1e-9;
    }

    private static boolean atMostDecimal(Map<String, String> p, String key, double value) throws BadRequest {
        return empty(p.get(key)) || value <= decimal(p, key) + 1e-9;
    }

    private static int number(Map<String, String> p, String key, int absent) throws BadRequest {
        if (empty(p.get(key))) {
            return absent;
        }
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (NumberFormatException e) {
            throw new BadRequest("bad " + key);
        }
    }

    private static double decimal(Map<String, String> p, String key) throws BadRequest {
        try {
            return Double.parseDouble(p.get(key).trim());
        } catch (NumberFormatException e) {
            throw new BadRequest("bad " + key);
        }
    }

    /** The ad's price in the currency of the rate, rounded. */
    private static long price(Ads.Ad ad, long rate) {
        return Math.round((double) ad.price / rate);
    }

    private static Comparator<Ads.Ad> order(String sort) throws BadRequest {
        switch (sort) {
            case "relevance":
                return (a, b) -> 0;
            case "cr_date":
                return Comparator.comparing((Ads.Ad a) -> a.date).reversed();
            case "price-asc":
                return Comparator.comparingLong(a -> a.price);
            case "price-desc":
                return Comparator.comparingLong((Ads.Ad a) -> a.price).reversed();
            default:
                throw new BadRequest("unknown sort " + sort);
        }
    }

    private static void snippet(StringBuilder xml, Ads.Ad ad, String currency, String base) {
        String page = base + "/auto/m/" + ad.id;
        xml.append("<snippet parent-car-ad-id=\"").append(ad.id).append("\">");
        xml.append("<url pure=\"").append(page).append("\" signed=\"").append(page).append("?from=app\"/>");
        if (!"none".equals(ad.mobile)) {
            xml.append("<mobile-url pure=\"").append(page).append('"');
            if ("blocked".equals(ad.mobile)) {
                xml.append(" blocked=\"blocked\"");
            }
            xml.append("/>");
        }
        xml.append("<cr-date date=\"").append(ad.date).append("+0400\"/>");
        title(xml, "mark", ad.markName);
        title(xml, "model", ad.modelName);
        title(xml, "body-type", Ads.title("body", ad.body));
        title(xml, "color", Ads.title("color", ad.color));
        title(xml, "state", Ads.title("state", ad.state));
        title(xml, "city", ad.city);
        title(xml, "gear-type", Ads.title("gear", ad.gear));
        title(xml, "engine-type", Ads.title("engine", ad.engine));
        title(xml, "transmission", Ads.title("transmission", ad.transmission));
        xml.append("<raw-model>").append(StubServer.esc(ad.markName + " " + ad.modelName + " " + litres(ad.displacement)))
                .append("</raw-model>");
        if (ad.km > 0) {
            xml.append("<km-age>").append(ad.km).append("</km-age>");
        }
        if (ad.photo != null) {
            xml.append("<picture url=\"").append(base).append("/auto/photo/").append(ad.id).append(".png\"/>");
        }
        // the requested currency first, then the others
        xml.append("<prices>");
        List<String> currencies = Ads.currencies();
        currencies.remove(currency);
        currencies.add(0, currency);
        for (String c : currencies) {
            xml.append("<price currency=\"").append(StubServer.esc(c)).append("\">").append(price(ad, Ads.rate(c))).append("</price>");
        }
        xml.append("</prices>");
        if (ad.haggle) {
            xml.append("<haggle>AVAILABLE</haggle>");
        }
        xml.append("<technical-params><displacement>").append(litres(ad.displacement)).append("</displacement>");
        if (ad.abs) {
            xml.append("<abs title=\"ABS\"/>");
        }
        if (ad.xenon) {
            xml.append("<xenon title=\"xenon headlights\"/>");
        }
        xml.append("<airbags title=\"").append(StubServer.esc(Ads.title("airbag", ad.airbag))).append("\"/>");
        xml.append("<climate title=\"").append(StubServer.esc(Ads.title("climate", ad.climate))).append("\"/>");
        xml.append("<steering-wheel title=\"").append(StubServer.esc(Ads.title("wheel", ad.wheel))).append("\"/>");
        xml.append("</technical-params>");
        xml.append("<resource name=\"").append(StubServer.esc(ad.resource)).append("\"/>");
        xml.append("<seller-phones><seller-phone>").append(StubServer.esc(ad.phone)).append("</seller-phone></seller-phones>");
        xml.append("<year>").append(ad.year).append("</year>");
        xml.append("</snippet>");
    }

    private static void title(StringBuilder xml, String tag, String title) {
        xml.append('<').append(tag).append(" title=\"").append(StubServer.esc(title)).append("\"/>");
    }

    private static String litres(double displacement) {
        return String.format(Locale.ROOT, "%.1f", displacement);
    }

    private static void miniCardGroup(StringBuilder xml, List<Ads.Ad> group, String currency, long rate, String base) {
        Ads.Ad first = group.get(0);
        int yearFrom = Integer.MAX_VALUE;
        int yearTo = 0;
        long priceFrom = Long.MAX_VALUE;
        long priceTo = 0;
        Set<String> bodies = new LinkedHashSet<>();
        Set<String> states = new LinkedHashSet<>();
        Map<String, Set<String>> pairs = new LinkedHashMap<>();
        List<String> photos = new ArrayList<>();
        for (Ads.Ad ad : group) {
            yearFrom = Math.min(yearFrom, ad.year);
            yearTo = Math.max(yearTo, ad.year);
            priceFrom = Math.min(priceFrom, price(ad, rate));
            priceTo = Math.max(priceTo, price(ad, rate));
            bodies.add(Ads.title("body", ad.body));
            states.add(ad.state);
            pairs.computeIfAbsent(ad.engine, k -> new LinkedHashSet<>()).add(litres(ad.displacement) + "/" + ad.gear);
            if (ad.photo != null && photos.size() < 4) {
                photos.add(base + "/auto/photo/" + ad.id + ".png");
            }
        }
        xml.append("<mini-card-group car-ads=\"").append(group.size()).append("\" configuration_id=\"")
                .append(StubServer.esc(first.mark + "-" + first.model)).append("\">");
        xml.append("<mark name=\"").append(StubServer.esc(first.markName)).append("\" code=\"").append(StubServer.esc(first.mark)).append("\"/>");
        xml.append("<model name=\"").append(StubServer.esc(first.modelName)).append("\" code=\"").append(StubServer.esc(first.model)).append("\"/>");
        xml.append("<year-interval from=\"").append(yearFrom).append("\" to=\"").append(yearTo).append("\"/>");
        xml.append("<price-interval from=\"").append(priceFrom).append("\" to=\"").append(priceTo)
                .append("\" currency=\"").append(StubServer.esc(currency)).append("\"/>");
        xml.append("<pictures>");
        for (String url : photos) {
            xml.append("<picture url=\"").append(url).append("\" from_catalog=\"false\"/>");
        }
        xml.append("</pictures><body-types>");
        for (String body : bodies) {
            xml.append("<body-type name=\"").append(StubServer.esc(body)).append("\"/>");
        }
        xml.append("</body-types><groups-by-engine-type>");
        for (Map.Entry<String, Set<String>> engine : pairs.entrySet()) {
            xml.append("<engine-type label=\"").append(StubServer.esc(Ads.title("engine", engine.getKey())))
                    .append("\" code=\"").append(StubServer.esc(engine.getKey())).append("\"><pairs-displacement-gear-type>");
            for (String pair : engine.getValue()) {
                String[] parts = pair.split("/");
                xml.append("<pair-displacement-gear-type><displacement litres=\"").append(parts[0])
                        .append("\"/><gear-type short-name=\"").append(StubServer.esc(Ads.title("gear-short", parts[1])))
                        .append("\"/></pair-displacement-gear-type>");
            }
            xml.append("</pairs-displacement-gear-type></engine-type>");
        }
        xml.append("</groups-by-engine-type><state>");
        for (String state : states) {
            xml.append("<search-state>").append(StubServer.esc(state)).append("</search-state>");
        }
        xml.append("</state></mini-card-group>");
    }

    private static Ads.Ad ad(String id) {
        for (Ads.Ad ad : Ads.all()) {
            if (ad.id.equals(id)) {
                return ad;
            }
        }
        return null;
    }

    /** The last path segment without its extension. */
    private static String idOf(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    private static void photo(HttpExchange ex) throws IOException {
        Ads.Ad ad = ad(idOf(ex));
        if (ad == null || ad.photo == null) {
            StubServer.reply(ex, 404, "text/plain", "no photo");
            return;
        }
        StubServer.reply(ex, 200, "image/png", StubServer.data(ad.photo));
    }

    private static void mobilePage(HttpExchange ex) throws IOException {
        Ads.Ad ad = ad(idOf(ex));
        if (ad == null) {
            StubServer.reply(ex, 404, "text/html", "<html><body>No such ad</body></html>");
            return;
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(StubServer.esc(ad.markName + " " + ad.modelName)).append("</title></head><body>");
        html.append("<h1>").append(StubServer.esc(ad.markName + " " + ad.modelName + ", " + ad.year)).append("</h1>");
        if (ad.photo != null) {
            html.append("<img src=\"").append(base).append("/auto/photo/").append(ad.id).append(".png\" alt=\"\">");
        }
        html.append("<p class=\"price\">").append(String.format(Locale.ROOT, "%,d", ad.price).replace(',', ' ')).append(" RUR</p><ul>");
        html.append("<li>").append(StubServer.esc(ad.city)).append("</li>");
        html.append("<li>").append(StubServer.esc(Ads.title("body", ad.body) + ", " + Ads.title("color", ad.color))).append("</li>");
        html.append("<li>").append(StubServer.esc(Ads.title("engine", ad.engine) + " " + litres(ad.displacement) + " l, "
                + Ads.title("transmission", ad.transmission) + ", " + Ads.title("gear", ad.gear))).append("</li>");
        html.append("<li>").append(ad.km).append(" km, ").append(StubServer.esc(Ads.title("state", ad.state))).append("</li>");
        html.append("</ul><p><a href=\"tel:").append(StubServer.esc(ad.phone.replace(" ", "").replace("-", ""))).append("\">")
                .append(StubServer.esc(ad.phone)).append("</a></p>");
        html.append("<p>").append(StubServer.esc(ad.resource)).append(", ").append(ad.date).append("</p></body></html>");
        StubServer.reply(ex, 200, "text/html", html.toString());
    }
}
