/*
 * Pull-parses the home-grid card list into a ScreenPicturesResponse. A CarCardBuilder collects one
 * picture's photo and child-element fields between its start and end tags. Type 0 or 1 decides
 * which list the built card joins. XML errors surface as IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the home-grid card list:
 * <pre>
 * &lt;pictures&gt;
 *   &lt;picture type="0|1" url="asset path" caption=".." flag="true"&gt;
 *     &lt;mark code=".." name=".."/&gt;&lt;model code=".." name=".."/&gt;
 *     &lt;years from=".." to=".."/&gt;&lt;prices from=".." to=".."/&gt;
 *   &lt;/picture&gt;
 * &lt;/pictures&gt;
 * </pre>
 * A picture is added when its end tag is seen; one of an unknown type is dropped.
 */
public class ScreenPicturesParser implements ResponseParser {

    @Override
    public Object parse(InputStream input, int requestCode, Header[] headers) throws IOException {
        ScreenPicturesResponse response = new ScreenPicturesResponse(requestCode);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(input, null);

            // Null whenever no picture is open, which makes child tags outside a picture ignored.
            CarCardBuilder builder = null;
            int type = -1;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("picture".equals(tag)) {
                        // A picture start tag replaces any builder not yet ended, so an unclosed
                        // earlier picture is dropped.
                        builder = new CarCardBuilder().setPhoto(parser.getAttributeValue(null, "caption"),
                                parser.getAttributeValue(null, "url"), parser.getAttributeValue(null, "flag"));
                        // Example: "1" gives 1, while "x" or a missing attribute gives -1, and the
                        // card is later dropped.
                        type = parseType(parser.getAttributeValue(null, "type"));
                    } else if (builder == null) {
                        // tags outside a picture carry nothing
                    } else if ("mark".equals(tag)) {
                        builder.setMark(parser.getAttributeValue(null, "code"), parser.getAttributeValue(null, "name"));
                    } else if ("model".equals(tag)) {
                        builder.setModel(parser.getAttributeValue(null, "code"), parser.getAttributeValue(null, "name"));
                    } else if ("years".equals(tag)) {
                        builder.setYearRange(parser.getAttributeValue(null, "from"), parser.getAttributeValue(null, "to"));
                    } else if ("prices".equals(tag)) {
                        builder.setPriceRange(parser.getAttributeValue(null, "from"), parser.getAttributeValue(null, "to"));
                    }
                } else if (eventType == XmlPullParser.END_TAG && "picture".equals(parser.getName())) {
                    // The type check also keeps addPicture within its two-element array.
                    if (builder != null && (type == 0 || type == 1)) {
                        response.addPicture(type, builder.build());
                    }
                    // Cleared so that tags after this picture do not reach the finished builder.
                    builder = null;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Unlike RegionListParser, malformed XML fails the whole parse.
            throw new IOException(e.toString());
        }
        return response;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well, so a missing type also ends
     * here.
     */
    private static int parseType(String type) {
        try {
            return Integer.parseInt(type);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
