/*
 * Pull-parses a region list reply. Each region element becomes an entry, and an error element sets
 * an empty ErrorInfo. The request code is kept on the response.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads <regions><region id=".." name=".."/>...</regions> into a RegionListResponse, in reply
 * order. An <error> element makes hasError() true.
 */
public class RegionListParser implements ResponseParser {

    @Override
    public Object parse(InputStream input, int requestCode, Header[] headers) throws IOException {
        RegionListResponse response = new RegionListResponse(requestCode);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser parser = factory.newPullParser();
            // A null encoding lets the parser detect the encoding from the stream.
            parser.setInput(input, null);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("region".equals(tag)) {
                        // Missing attributes give a null id or name.
                        response.addRegion(parser.getAttributeValue(null, "id"),
                                parser.getAttributeValue(null, "name"));
                    } else if ("error".equals(tag)) {
                        // Only the presence of the element is recorded; its attributes and text
                        // are not read.
                        response.error = new ErrorInfo();
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
        }
        // After malformed XML, the regions read before the bad part are still returned, with no
        // error set.
        return response;
    }
}
