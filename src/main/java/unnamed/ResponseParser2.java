package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parsers get the originating request and the HTTP status code alongside the raw response stream.
 */
public interface ResponseParser2<T> {

    /**
     * Parse an HTTP response.
     * @param in the response stream
     * @param statusCode the HTTP status code
     * @param request the request that produced the response
     * @return parsed object
     * @throws IOException
     */
    public T parse2(InputStream in, int statusCode, SearchLibRequest request) throws IOException;
}
