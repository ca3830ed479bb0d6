/* Part of the stand-in server (see StubServer): the search library's suggest and voice endpoints. */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * GET /suggest?part=Q: a JSON array of the suggestions of stubs/data/suggest_words.txt whose text,
 * or a word of it, starts with Q (case-insensitive), at most 10: a plain line gives a string, a
 * "title|url" line gives ["nav", title, url].
 * POST /searchaudio?clid=..&uuid=..: the voice upload, a multipart form (boundary from the
 * Content-Type). It checks that every field the app sends is there and that "record" is audio/pcm,
 * keeps what it received, and answers 200, or 400 naming what is missing.
 */
public final class SearchlibStub {

    /** The fields a voice upload carries. */
    static final String[] VOICE_FIELDS = {"widget_sample", "ll", "results", "skip", "oresults", "oskip",
            "recordtype", "uuid", "gzip", "ver", "manufacturer", "model", "os_version", "my", "transcripts",
            "lang", "record"};

    /** One received part of a multipart form. */
    public static final class Part {
        public final String contentType;
        public final byte[] body;

        Part(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** Every voice upload received, oldest first: its query parameters under "?name", its parts by name. */
    private static final List<Map<String, Part>> voiceUploads = Collections.synchronizedList(new ArrayList<>());

    private SearchlibStub() {
    }

    static void install(StubServer server) {
        server.handle("/suggest", SearchlibStub::suggest);
        server.handle("/searchaudio", SearchlibStub::voice);
    }

    /** The voice uploads received so far (for tests). */
    public static List<Map<String, Part>> receivedVoiceUploads() {
        synchronized (voiceUploads) {
            return new ArrayList<>(voiceUploads);
        }
    }

    private static void suggest(HttpExchange ex) throws IOException {
        String query = StubServer.params(ex).get("part");
        if (query == null || query.trim().isEmpty()) {
            StubServer.reply(ex, 400, "text/plain", "part is missing");
            return;
        }
        String prefix = query.trim().toLowerCase(Locale.ROOT);
        StringBuilder json = new StringBuilder("[");
        int count = 0;
        for (String line : new String(StubServer.data("suggest_words.txt"), StandardCharsets.UTF_8).split("\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || count == 10) {
                continue;
            }
            String[] fields = line.split("\\|", 2);
            if (!matches(fields[0].toLowerCase(Locale.ROOT), prefix)) {
                continue;
            }
            json.append(count++ == 0 ? "" : ",");
            if (fields.length == 2) {
                json.append("[\"nav\",").append(quote(fields[0])).append(',').append(quote(fields[1])).append(']');
            } else {
                json.append(quote(fields[0]));
            }
        }
        StubServer.reply(ex, 200, "application/json", json.append(']').toString());
    }

    private static boolean matches(String text, String prefix) {
        if (text.startsWith(prefix)) {
            return true;
        }
        for (String word : text.split(" ")) {
            if (word.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void voice(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(ex.getRequestMethod()) || type == null || !type.startsWith("multipart/form-data")
                || !type.contains("boundary=")) {
            StubServer.reply(ex, 400, "text/plain", "a multipart POST is expected");
            return;
        }
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).trim();
        Map<String, Part> parts = parse(StubServer.body(ex), boundary);
        List<String> missing = new ArrayList<>();
        for (String field : VOICE_FIELDS) {
            if (!parts.containsKey(field)) {
                missing.add(field);
            }
        }
        Map<String, String> params = StubServer.params(ex);
        for (String param : new String[]{"clid", "uuid"}) {
            if (!params.containsKey(param)) {
                missing.add("?" + param);
            }
        }
        Part record = parts.get("record");
        if (record != null && !"audio/pcm".equals(record.contentType)) {
            missing.add("record as audio/pcm");
        }
        if (!missing.isEmpty()) {
            StubServer.reply(ex, 400, "text/plain", "missing: " + String.join(", ", missing));
            return;
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            parts.put("?" + param.getKey(), new Part("text/plain", param.getValue().getBytes(StandardCharsets.UTF_8)));
        }
        voiceUploads.add(parts);
        StubServer.reply(ex, 200, "text/plain", "ok");
    }

    /** The parts of a multipart body by name. */
    private static Map<String, Part> parse(byte[] body, String boundary) {
        Map<String, Part> parts = new LinkedHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0 || headersStart > body.length) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String name = null;
            String contentType = null;
            for (String header : new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1).split("\r\n")) {
                String lower = header.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:") && header.contains("name=\"")) {
                    int from = header.indexOf("name=\"") + 6;
                    name = header.substring(from, header.indexOf('"', from));
                } else if (lower.startsWith("content-type:")) {
                    contentType = header.substring("content-type:".length()).trim();
                }
            }
            // The part's body ends with the CRLF before the next delimiter.
            int bodyStart = headersEnd + 4;
            int bodyEnd = Math.max(bodyStart, next - 2);
            byte[] value = new byte[bodyEnd - bodyStart];
            System.arraycopy(body, bodyStart, value, 0, value.length);
            if (name != null) {
                parts.put(name, new Part(contentType, value));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
