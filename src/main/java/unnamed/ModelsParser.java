/*
 * Turns a model-list XML reply into a ModelsResponse, taking the ETag from the headers. The root
 * tag's attributes build one Mark, and each model tag that follows gets that Mark. A malformed
 * document ends the walk without an exception, and the models read so far are returned.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads <models mark-id=".." mark-code=".." mark-name=".." mark-offers=".."><model code=".."
 * name=".." offers=".."/>...</models> into a ModelsResponse. The etag is the reply's ETag header.
 */
public class ModelsParser implements ResponseParser {

    @Override
    public Object parse(InputStream input, int requestCode, Header[] headers) throws IOException {
        ModelsResponse response = new ModelsResponse(requestCode);
        for (Header header : headers) {
            if ("ETag".equalsIgnoreCase(header.getName())) {
                // If there is more than one ETag header, the last one is kept.
                response.etag = header.getValue();
            }
        }
        // Stays null until the root tag is read, so a model read before it would carry no mark.
        Mark mark = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(input, null);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("models".equals(tag)) {
                        // Missing numeric attributes become 0 through MarksParser.toInt.
                        mark = new Mark(parser.getAttributeValue(null, "mark-code"),
                                parser.getAttributeValue(null, "mark-name"),
                                MarksParser.toInt(parser.getAttributeValue(null, "mark-offers")),
                                MarksParser.toInt(parser.getAttributeValue(null, "mark-id")));
                    } else if ("model".equals(tag)) {
                        // The offers attribute is passed on as raw text, with no number check
                        // here.
                        ModelItem model = new ModelItem(parser.getAttributeValue(null, "code"),
                                parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "offers"));
                        // Every model in one reply shares this same Mark instance.
                        model.setMark(mark);
                        response.models.add(model);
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
}
