/*
 * Reads a startup reply XML into a StartupConfig: the text of the uuid and default_currency
 * elements, and the two version attributes of app. currentTag remembers which of the two text
 * elements is open, and any end tag clears it. parse2 reuses parse and copies only the uuid and
 * the versions into a StartupData, leaving defaultCurrency behind.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class StartupConfigParser implements ResponseParser, ResponseParser2<StartupData> {

    /**
     * 0 means no text is wanted, 1 routes text to uuid, and 2 routes it to defaultCurrency. The
     * value lives in the instance, so one instance should parse one stream at a time.
     */
    private int currentTag = 0;

    @Override
    public Object parse(InputStream input, int requestCode, Header[] headers) throws IOException {
        return parse(input, requestCode);
    }

    /**
     * The search-bar library's startup (SearchLibStartupRequest) reads the same reply.
     */
    @Override
    public StartupData parse2(InputStream input, int requestCode, SearchLibRequest request) throws IOException {
        StartupConfig config = parse(input, requestCode);
        StartupData data = new StartupData(requestCode);
        data.uuid = config.uuid;
        data.curAppVersion = config.curAppVersion;
        data.minAppVersion = config.minAppVersion;
        return data;
    }

    public StartupConfig parse(InputStream input, int requestCode) throws IOException {
        StartupConfig config = new StartupConfig(requestCode);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(input, null);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        String tag = parser.getName();
                        if ("uuid".equals(tag)) {
                            currentTag = 1;
                        } else if ("app".equals(tag)) {
                            // Either version is null when its attribute is absent.
                            config.curAppVersion = parser.getAttributeValue(null, "cur_app_version");
                            config.minAppVersion = parser.getAttributeValue(null, "min_app_version");
                        } else if ("default_currency".equals(tag)) {
                            currentTag = 2;
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        // Any end tag clears the flag, so text that follows a nested closing tag
                        // is not taken as the value.
                        currentTag = 0;
                        break;
                    }
                    case XmlPullParser.TEXT: {
                        if (currentTag == 1) {
                            config.uuid = parser.getText();
                        } else if (currentTag == 2) {
                            config.defaultCurrency = parser.getText();
                        }
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
        }
        // Malformed XML stops parsing early; the config keeps what was read, and an IOException
        // still propagates.
        return config;
    }

}
