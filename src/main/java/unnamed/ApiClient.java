/*
 * Static helpers that turn a BaseRequest into an HTTP call through the shared HttpClientHolder
 * client and a parser from ParserRegistry. execute builds the method, sends it, opens the body and
 * closes it after parsing; send only casts that result. load runs a given parser over an asset
 * file as if it were a 200 reply with no headers. openBody is the shared step that always yields a
 * stream, even for a reply without a body.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

import ru.yandex.auto.AutoApplication;

/**
 * Sends the auto requests and parses their replies with the parser registered for the request's
 * path. A request with a form entity is POSTed to its URL, any other is a GET of its URL. The
 * parser gets the body (unzipped when the server sent gzip) for every status.
 */
public final class ApiClient {

    private ApiClient() {
    }

    /**
     * The cast is unchecked; a wrong T fails with ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public static <T> T send(BaseRequest request) throws IOException {
        return (T) execute(request);
    }

    public static Object execute(BaseRequest request) throws IOException {
        // The request class registers its parser when it loads, which has happened by now.
        ResponseParser parser = ParserRegistry.newParser(request.getPath());
        HttpUriRequest httpRequest;
        HttpEntity entity = request.toEntity();
        if (entity != null) {
            HttpPost post = new HttpPost(request.getUrl());
            post.setEntity(entity);
            httpRequest = post;
        } else {
            httpRequest = new HttpGet(request.getUrl());
        }
        DebugLog.debug("[YAuto:ApiClient]", httpRequest.getMethod() + " " + httpRequest.getURI());
        // Network failures throw IOException from here, before there is a body to close.
        HttpResponse response = HttpClientHolder.getClient().execute(httpRequest);
        InputStream in = null;
        // try/finally closes the body even when parse throws.
        try {
            in = openBody(response);
            // The parser receives the status code and headers and decides how to treat error
            // replies.
            return parser.parse(in, response.getStatusLine().getStatusCode(), response.getAllHeaders());
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Parses a file bundled in the app's assets; null when it cannot be read.
     */
    @SuppressWarnings("unchecked")
    public static <T> T load(String assetPath, ResponseParser parser) {
        InputStream in = null;
        try {
            in = AutoApplication.getContext().getAssets().open(assetPath);
            // 200 and an empty header array make the asset look like a successful reply. An
            // IOException from opening or parsing gives null; other exceptions still propagate.
            return (T) parser.parse(in, 200, new Header[0]);
        } catch (IOException e) {
            DebugLog.errorWithThrowable("[YAuto:ApiClient]", "Can't load " + assetPath, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    // A failed close is ignored, because the result has already been produced.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    static InputStream openBody(HttpResponse response) throws IOException {
        HttpEntity body = response.getEntity();
        if (body == null) {
            // An empty stream rather than null, so parsers never have to check for null.
            return new ByteArrayInputStream(new byte[0]);
        }
        InputStream in = body.getContent();
        Header encoding = body.getContentEncoding();
        // The match ignores case; any other encoding reaches the parser untouched. GZIPInputStream
        // reads the header at once and throws IOException if the body is not gzip.
        if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
            in = new GZIPInputStream(in);
        }
        return in;
    }
}
