package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parsers get the originating request and a version number alongside the raw response stream.
 */
public interface ResponseParser2<T> {

    /**
     * Parse an HTTP response.
     * @param in the response stream
     * @param version the version number
     * @param request the request that produced the response
     * @return parsed object
     * @throws IOException
     */
    public T parse2(InputStream in, int version, SearchLibRequest request) throws IOException;
}
