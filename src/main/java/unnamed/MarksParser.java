/*
 * Turns a mark-list XML reply into a MarksResponse in a single pass over pull-parser events, after
 * taking the ETag from the headers. Each group start tag records its position in the list, so the
 * response can tell header rows from mark rows. A malformed document ends the walk without an
 * exception, and the rows read so far are returned.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads <marks><group name=".."><mark id=".." code=".." name=".." offers=".."/>...</group></marks>
 * into a MarksResponse. The list starts with the "any mark" row; each group adds a header row
 * (a Mark with no code) before its marks. The etag is the reply's ETag header. An empty body, as
 * with 304, gives an empty list.
 */
public class MarksParser implements ResponseParser {

    @Override
    public Object parse(InputStream input, int requestCode, Header[] headers) throws IOException {
        MarksResponse response = new MarksResponse(requestCode);
        for (Header header : headers) {
            // Header names are matched without regard to case, and if the reply has more than one
            // ETag header, the last one is kept.
            if ("ETag".equalsIgnoreCase(header.getName())) {
                response.etag = header.getValue();
            }
        }
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(input, null);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("marks".equals(tag)) {
                        // The any-mark row is added only on the root tag, so an empty body adds no
                        // rows at all.
                        response.marks.add(Mark.UNDEFINED);
                    } else if ("group".equals(tag)) {
                        // The index is taken before the header is added, so it equals the header's
                        // position: after [UNDEFINED], the first group is recorded at 1.
                        response.groupIndexes.add(response.marks.size());
                        response.marks.add(new Mark(null, parser.getAttributeValue(null, "name")));
                    } else if ("mark".equals(tag)) {
                        response.marks.add(new Mark(parser.getAttributeValue(null, "code"),
                                parser.getAttributeValue(null, "name"),
                                toInt(parser.getAttributeValue(null, "offers")),
                                toInt(parser.getAttributeValue(null, "id"))));
                    } else if ("error".equals(tag)) {
                        response.error = new ErrorInfo();
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
        }
        return response;
    }

    /**
     * A null or non-numeric attribute gives 0, because Integer.parseInt throws
     * NumberFormatException for both. ModelsParser uses this too.
     */
    static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
