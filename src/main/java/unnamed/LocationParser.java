/*
 * Turns the XML reply of the location request into a LocationResponse by walking the pull parser's
 * events once, from start to end of document. Each region start tag builds a Region from its
 * attributes, so when there are several, the last one read wins. An error start tag sets an
 * ErrorInfo. A malformed document ends the walk without an exception, and whatever was read before
 * the fault is still returned.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads <location><region id name subtitle region country lat lon distance/></location>. An
 * <error> element makes hasError() true.
 */
public class LocationParser implements ResponseParser {

    @Override
    public Object parse(InputStream input, int requestCode, Header[] headers) throws IOException {
        LocationResponse response = new LocationResponse(requestCode);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser parser = factory.newPullParser();
            // A null encoding lets the parser take the encoding from the XML declaration or use
            // its own default.
            parser.setInput(input, null);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("region".equals(tag)) {
                        Region region = new Region(parser.getAttributeValue(null, "id"),
                                parser.getAttributeValue(null, "name"),
                                parser.getAttributeValue(null, "region"),
                                parser.getAttributeValue(null, "country"),
                                parseDouble(parser.getAttributeValue(null, "lat")),
                                parseDouble(parser.getAttributeValue(null, "lon")));
                        // Subtitle and distance are not constructor arguments, so they are set on
                        // the built region afterwards.
                        region.subtitle = parser.getAttributeValue(null, "subtitle");
                        region.distance = parseDouble(parser.getAttributeValue(null, "distance"));
                        response.region = region;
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
     * A missing attribute (null) or text such as "abc" makes Double.parseDouble throw, and that
     * becomes 0, so a region without lat, lon or distance gets 0 for it.
     */
    private static double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
