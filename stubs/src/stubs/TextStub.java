/* Part of the stand-in server (see StubServer): the text search and word suggest. */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Free-text search over the ads of Ads.all(). The words of an ad are those of its mark, model,
 * city, body type, colour, transmission, drive, engine, state (codes and shown texts) and year. A
 * word of the query is accepted when some ad has it.
 * POST (or GET) /auto/textsearch?text=&rid=&uuid=&...: the ads of the region (rid) having every
 * accepted word, answered as /auto/fullsearch answers (BrowseStub: snippets when a word names the
 * model, else mini cards when they span several models); a text naming only a mark whose ads span
 * several models gets a redirect to that mark's model list; no ad with all the words gets the
 * accepted words (two or more) or an empty reply.
 * GET /auto/suggest?text=: the ad words that start with the text's last word, as accepted words.
 */
final class TextStub {

    private TextStub() {
    }

    static void install(StubServer server) {
        server.handle("/auto/textsearch", ex -> search(server, ex));
        server.handle("/auto/suggest", TextStub::suggest);
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    private static void add(Set<String> words, String text) {
        for (String word : text.split("[\\s,]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
    }

    /** The shown words of an ad, in their own case. */
    private static Set<String> words(Ads.Ad ad) {
        Set<String> words = new LinkedHashSet<>();
        add(words, ad.markName);
        add(words, ad.modelName);
        add(words, ad.city == null ? "" : ad.city);
        add(words, Ads.title("body", ad.body));
        add(words, Ads.title("color", ad.color));
        add(words, Ads.title("transmission", ad.transmission));
        add(words, Ads.title("gear", ad.gear));
        add(words, Ads.title("engine", ad.engine));
        add(words, Ads.title("state", ad.state));
        add(words, String.valueOf(ad.year));
        return words;
    }

    /** The words an ad answers to: its shown words and its mark and model codes, lower case. */
    private static Set<String> keys(Ads.Ad ad) {
        Set<String> keys = new LinkedHashSet<>();
        for (String word : words(ad)) {
            keys.add(lower(word));
        }
        keys.add(lower(ad.mark));
        keys.add(lower(ad.model));
        return keys;
    }

    private static Set<String> modelKeys(Ads.Ad ad) {
        Set<String> keys = new LinkedHashSet<>();
        add(keys, lower(ad.modelName));
        keys.add(lower(ad.model));
        return keys;
    }

    private static Set<String> markKeys(Ads.Ad ad) {
        Set<String> keys = new LinkedHashSet<>();
        add(keys, lower(ad.markName));
        keys.add(lower(ad.mark));
        return keys;
    }

    private static void search(StubServer server, HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        if (!server.isKnownUuid(p.get("uuid"))) {
            StubServer.xml(ex, "<searchResults><error code=\"unknown_uuid\"/></searchResults>");
            return;
        }
        List<String> accepted = new ArrayList<>();
        for (String word : lower(p.getOrDefault("text", "")).trim().split("\\s+")) {
            for (Ads.Ad ad : Ads.all()) {
                if (!word.isEmpty() && !accepted.contains(word) && keys(ad).contains(word)) {
                    accepted.add(word);
                }
            }
        }
        List<Ads.Ad> matches = new ArrayList<>();
        String rid = p.get("rid");
        for (Ads.Ad ad : Ads.all()) {
            if (!accepted.isEmpty() && keys(ad).containsAll(accepted)
                    && (rid == null || rid.isEmpty() || rid.equals(String.valueOf(ad.rid)))) {
                matches.add(ad);
            }
        }
        if (matches.isEmpty()) {
            StringBuilder xml = new StringBuilder("<searchResults total=\"0\">");
            if (accepted.size() > 1) {
                xml.append("<accepted-words>");
                for (String word : accepted) {
                    xml.append("<word>").append(StubServer.esc(word)).append("</word>");
                }
                xml.append("</accepted-words>");
            }
            StubServer.xml(ex, xml.append("</searchResults>").toString());
            return;
        }
        String model = null;
        String mark = null;
        Set<String> models = new LinkedHashSet<>();
        for (Ads.Ad ad : matches) {
            models.add(ad.mark + "/" + ad.model);
            for (String word : accepted) {
                if (modelKeys(ad).contains(word)) {
                    model = ad.model;
                } else if (markKeys(ad).contains(word)) {
                    mark = ad.mark;
                }
            }
        }
        if (model == null && mark != null && models.size() > 1) {
            StubServer.xml(ex, "<searchResults total=\"0\" redirect=\"" + StubServer.esc(modelsPath(mark)) + "\"/>");
            return;
        }
        Map<String, String> fullsearch = new LinkedHashMap<>();
        for (String key : new String[] {"sort", "page_num", "page_size", "currency"}) {
            if (p.containsKey(key)) {
                fullsearch.put(key, p.get(key));
            }
        }
        StringBuilder ids = new StringBuilder();
        for (Ads.Ad ad : matches) {
            ids.append(ids.length() == 0 ? "" : ",").append(ad.id);
        }
        fullsearch.put("id", ids.toString());
        if (model != null) {
            fullsearch.put("model", model);
        }
        try {
            StubServer.xml(ex, BrowseStub.search(fullsearch, "http://" + ex.getRequestHeaders().getFirst("Host")));
        } catch (Exception e) {
            StubServer.reply(ex, 400, "text/plain", e.getMessage());
        }
    }

    /** The path, under /auto, of the model list of a mark (FormStub serves it). */
    private static String modelsPath(String mark) {
        return "models?mark=" + mark;
    }

    private static void suggest(HttpExchange ex) throws IOException {
        String text = StubServer.params(ex).getOrDefault("text", "");
        String last = lower(text.substring(text.lastIndexOf(' ') + 1));
        Map<String, String> found = new TreeMap<>();
        if (!last.isEmpty()) {
            for (Ads.Ad ad : Ads.all()) {
                for (String word : words(ad)) {
                    if (lower(word).startsWith(last)) {
                        found.putIfAbsent(lower(word), word);
                    }
                }
            }
        }
        StringBuilder xml = new StringBuilder("<searchResults total=\"0\"><accepted-words>");
        for (String word : found.values()) {
            xml.append("<word>").append(StubServer.esc(word)).append("</word>");
        }
        StubServer.xml(ex, xml.append("</accepted-words></searchResults>").toString());
    }
}
