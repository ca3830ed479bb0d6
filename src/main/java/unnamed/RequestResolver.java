/*
 * Turns a SearchLibRequest into an HTTP call and returns the parsed result. The parser is obtained
 * first. The request's entity decides between POST and GET, and its optional headers are added.
 * IOException from the network or the body propagates to the caller.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Sends a search-bar library request and parses the reply. The request builds its URL; a request
 * with an entity is POSTed, any other is a GET. The parser is the one registered for the request's
 * parser key and gets the body (unzipped when gzip) for every status.
 */
public final class RequestResolver {

    private RequestResolver() {
    }

    public static Object resolve(SearchLibRequest request) throws IOException {
        ResponseParser2<?> parser = ParserRegistry.newParser(request.getParserKey());
        HttpUriRequest httpRequest;
        HttpEntity entity = request.buildEntity();
        if (entity != null) {
            HttpPost post = new HttpPost(request.buildUrl());
            post.setEntity(entity);
            httpRequest = post;
        } else {
            httpRequest = new HttpGet(request.buildUrl());
        }
        // A null header map is allowed and adds nothing.
        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                httpRequest.addHeader(header.getKey(), header.getValue());
            }
        }
        DebugLog.debug("[YNetwork:RequestResolver]", httpRequest.getMethod() + " " + httpRequest.getURI());
        HttpResponse response = HttpClientHolder.getClient().execute(httpRequest);
        InputStream in = ApiClient.openBody(response);
        try {
            // The status goes to the parser instead of being checked here, so non-200 bodies are
            // parsed too.
            return parser.parse2(in, response.getStatusLine().getStatusCode(), request);
        } finally {
            // Closed even when parsing throws.
            in.close();
        }
    }
}
