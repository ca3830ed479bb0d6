/*
 * Parses an auto request's reply body into a result object, given the status and headers.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

/**
 * Parser of the auto requests' replies: the body, the HTTP status and the reply headers.
 */
public interface ResponseParser {
    Object parse(InputStream input, int requestCode, Header[] headers) throws IOException;
}
