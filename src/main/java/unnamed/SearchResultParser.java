/*
 * Turns a search reply XML stream into a SearchResult by walking XmlPullParser events through an
 * integer state machine. Each event is routed by the range its state falls in: values from
 * S_SNIPPET up to S_MINI_CARD_GROUP go to the snippet block, S_MINI_CARD_GROUP and above go to the
 * mini-card block, and all others (idle, error and the accepted-words states 1 and 2) go to
 * parseElement. Opening a snippet or mini-card-group tag creates a current object, which the block
 * fills with string keys and adds to the result on its closing tag. State, counters and the result
 * live in fields, so calls on one instance must not overlap.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import ru.yandex.auto.AutoApplication;

public class SearchResultParser implements ResponseParser {

    /**
     * Replaced at the start of every parse call; parseElement writes into the same object.
     */
    private SearchResult result;

    private int state = S_IDLE;
    /**
     * Numbers the price and phone entries of the current snippet, giving keys price0, price1,
     * phone0, phone1 and so on.
     */
    private int priceIndex = 0;
    private int phoneIndex = 0;
    /**
     * photoIndex, bodyTypeIndex, engineTypeIndex and pairIndex number the entries within the
     * current mini-card group. They are reset only by their container start tags, not by parse.
     */
    private int photoIndex = 0;
    private int bodyTypeIndex = 0;
    private int engineTypeIndex = 0;
    private int pairIndex = 0;
    /**
     * Code of the last engine-type tag seen; the displacement, gear-type and pair-count keys that
     * follow are named with it.
     */
    private String engineCode;
    /**
     * Non-null only between the start and end of a state tag in a mini-card group, where the
     * search-state texts are joined into it.
     */
    private StringBuilder stateText = null;

    private Snippet currentSnippet = null;
    private ParcelableStringMap currentGroup = null;

    private static final int S_IDLE = 0;

    /**
     * Snippet substates are offsets from S_SNIPPET so that they all fall in the snippet range,
     * below S_MINI_CARD_GROUP.
     */
    private static final int S_SNIPPET = 101;
    private static final int S_RAW_MODEL_TEXT = S_SNIPPET + 3;
    private static final int S_KM_AGE_TEXT = S_SNIPPET + 7;
    private static final int S_SELLER_PHONE = S_SNIPPET + 9;
    private static final int S_PRICE = S_SNIPPET + 10;
    private static final int S_TECH_PARAMS = S_SNIPPET + 11;
    private static final int S_DISPLACEMENT_TEXT = S_SNIPPET + 12;
    private static final int S_HAGGLE_TEXT = S_SNIPPET + 13;
    private static final int S_YEAR_TEXT = S_SNIPPET + 14;

    private static final int S_MINI_CARD_GROUP = 201;
    /**
     * Mini-card substates sit at or above S_MINI_CARD_GROUP, which puts them in the mini-card
     * range.
     */
    private static final int S_SEARCH_STATE_TEXT = S_MINI_CARD_GROUP + 1;

    /**
     * This value is below the snippet range, so events inside an error tag still go to
     * parseElement, which returns to idle on the closing error tag.
     */
    private static final int S_ERROR = -1;

    @Override
    public Object parse(InputStream input, int requestCode, Header[] headers) throws IOException {
        // The headers are not used.
        return parse(input, requestCode);
    }

    public SearchResult parse(InputStream input, int requestCode) throws IOException {
        result = new SearchResult(requestCode);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser parser = factory.newPullParser();
            // A null encoding tells the parser to work out the encoding itself, as XML 1.0
            // describes.
            parser.setInput(input, null);

            int eventType = parser.getEventType();
            // The state and these indices restart on every call. The others restart at their
            // container tags.
            state = S_IDLE;
            priceIndex = 0;
            phoneIndex = 0;
            currentSnippet = null;
            currentGroup = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // handlerState picks the handler block. state keeps the exact substate so that TEXT
                // events know which key to fill.
                int handlerState = state;
                // The accepted-words tag sets state 1, which is below this range, so later events go
                // to parseElement.
                if (state >= S_SNIPPET && state < S_MINI_CARD_GROUP) {
                    handlerState = S_SNIPPET;
                } else if (state >= S_MINI_CARD_GROUP) {
                    handlerState = S_MINI_CARD_GROUP;
                }

                switch (handlerState) {
                    case S_SNIPPET:
                        // newS starts as the exact substate, so a TEXT event is routed by the tag
                        // that set it; it becomes the new state only at the end of the block.
                        int newS = state;
                        if (eventType == XmlPullParser.START_TAG) {
                            String tag = parser.getName();
                            if ("url".equals(tag)) {
                                // Both URL forms are stored; an absent attribute is passed on as
                                // null.
                                currentSnippet.putData("url_pure", parser.getAttributeValue(null, "pure"));
                                currentSnippet.putData("url_signed", parser.getAttributeValue(null, "signed"));
                            } else if ("cr-date".equals(tag)) {
                                currentSnippet.putData("cr-date", parser.getAttributeValue(null, "date"));
                            } else if ("raw-model".equals(tag)) {
                                newS = S_RAW_MODEL_TEXT;
                            } else if ("km-age".equals(tag)) {
                                newS = S_KM_AGE_TEXT;
                            } else if ("picture".equals(tag)) {
                                currentSnippet.putData("picture", parser.getAttributeValue(null, "url"));
                            } else if ("prices".equals(tag)) {
                                // Restarts price numbering for this snippet's price list.
                                priceIndex = 0;
                            } else if ("price".equals(tag)) {
                                // The currency is stored under the current priceIndex, which the
                                // following price text then uses before incrementing. So the
                                // second price gives currency1 and price1.
                                currentSnippet.putData("currency" + priceIndex, String.valueOf(AutoApplication.getCurrencyIndex(parser.getAttributeValue(null, "currency"))));
                                newS = S_PRICE;
                            } else if ("mobile-url".equals(tag)) {
                                currentSnippet.putData("mobile-url", parser.getAttributeValue(null, "pure"));
                                currentSnippet.putData("mobile-url-blocked", parser.getAttributeValue(null, "blocked"));
                            } else if ("haggle".equals(tag)) {
                                newS = S_HAGGLE_TEXT;
                            } else if ("accepted-words".equals(tag)) {
                                // state 1: inside accepted-words
                                newS = 1;
                            } else if ("technical-params".equals(tag)) {
                                newS = S_TECH_PARAMS;
                            } else if ("resource".equals(tag)) {
                                currentSnippet.putData("resource", parser.getAttributeValue(null, "name"));
                            } else if ("displacement".equals(tag)) {
                                newS = S_DISPLACEMENT_TEXT;
                            } else if ("year".equals(tag)) {
                                newS = S_YEAR_TEXT;
                            } else if ("seller-phones".equals(tag)) {
                                phoneIndex = 0;
                            } else if ("seller-phone".equals(tag)) {
                                newS = S_SELLER_PHONE;
                            } else if ("mark".equals(tag) || "model".equals(tag) || "body-type".equals(tag) || "color".equals(tag) || "state".equals(tag) || "city".equals(tag) || "gear-type".equals(tag) || "engine-type".equals(tag) || "transmission".equals(tag) || "custom-house-state".equals(tag)) {
                                currentSnippet.putData(tag, parser.getAttributeValue(null, "title"));
                            } else if (newS == S_TECH_PARAMS) {
                                currentSnippet.putData("additional/" + tag, parser.getAttributeValue(null, "title"));
                            }
                        } else if (eventType == XmlPullParser.END_TAG) {
                            String tag = parser.getName();
                            if ("snippet".equals(tag)) {
                                if (currentSnippet != null) {
                                    // Closing the snippet commits it and returns to idle, so later
                                    // events go to parseElement.
                                    result.addSnippet(currentSnippet);
                                }
                                currentSnippet = null;
                                newS = S_IDLE;
                            } else if ("km-age".equals(tag)) {
                                newS = S_SNIPPET;
                            } else if ("raw-model".equals(tag)) {
                                newS = S_SNIPPET;
                            } else if ("price".equals(tag)) {
                                newS = S_SNIPPET;
                            } else if ("technical-params".equals(tag)) {
                                newS = S_SNIPPET;
                            } else if ("displacement".equals(tag)) {
                                // A displacement sits inside technical-params, so its end returns
                                // there rather than to the plain snippet state.
                                newS = S_TECH_PARAMS;
                            } else if ("year".equals(tag)) {
                                newS = S_SNIPPET;
                            } else if ("haggle".equals(tag)) {
                                newS = S_SNIPPET;
                            } else if ("seller-phone".equals(tag)) {
                                newS = S_SNIPPET;
                            }
                        } else if (eventType == XmlPullParser.TEXT) {
                            switch (newS) {
                                case S_YEAR_TEXT:
                                    currentSnippet.putData("year", parser.getText());
                                    break;
                                case S_HAGGLE_TEXT:
                                    // Only the exact text AVAILABLE is stored, so a snippet with
                                    // any other haggle text has no haggle key.
                                    if ("AVAILABLE".equals(parser.getText())) {
                                        currentSnippet.putData("haggle", parser.getText());
                                    }
                                    break;
                                case S_DISPLACEMENT_TEXT:
                                    currentSnippet.putData("displacement", parser.getText());
                                    break;
                                case S_RAW_MODEL_TEXT:
                                    currentSnippet.putData("raw-model", parser.getText());
                                    break;
                                case S_KM_AGE_TEXT:
                                    currentSnippet.putData("km-age", parser.getText());
                                    break;
                                case S_SELLER_PHONE:
                                    // Each phone text takes the next number, so three seller-phone
                                    // texts give phone0 to phone2.
                                    currentSnippet.putData("phone" + phoneIndex, parser.getText());
                                    phoneIndex++;
                                    break;
                                case S_PRICE:
                                    currentSnippet.putData("price" + priceIndex, parser.getText());
                                    priceIndex++;
                                    break;
                            }
                        }
                        // Text in states without a case above is dropped. The substate chosen in
                        // this event takes effect for the next one.
                        state = newS;
                        break;
                    case S_MINI_CARD_GROUP:
                        {
                            // Reuses the newS declared in the snippet case; here too it starts as
                            // the exact substate.
                            newS = state;
                            if (eventType == XmlPullParser.START_TAG) {
                                String tag = parser.getName();
                                if ("mark".equals(tag)) {
                                    currentGroup.putValue("mark", parser.getAttributeValue(null, "name"));
                                    currentGroup.putValue("mark_code", parser.getAttributeValue(null, "code"));
                                } else if ("model".equals(tag)) {
                                    currentGroup.putValue("model", parser.getAttributeValue(null, "name"));
                                    currentGroup.putValue("model_code", parser.getAttributeValue(null, "code"));
                                } else if ("year-interval".equals(tag)) {
                                    currentGroup.putValue("year_from", parser.getAttributeValue(null, "from"));
                                    currentGroup.putValue("year_to", parser.getAttributeValue(null, "to"));
                                } else if ("price-interval".equals(tag)) {
                                    currentGroup.putValue("price_from", parser.getAttributeValue(null, "from"));
                                    currentGroup.putValue("price_to", parser.getAttributeValue(null, "to"));
                                    // The group's currency is stored as the index returned by
                                    // AutoApplication.getCurrencyIndex, written as a decimal
                                    // string.
                                    currentGroup.putValue("currency", String.valueOf(AutoApplication.getCurrencyIndex(parser.getAttributeValue(null, "currency"))));
                                } else if ("pictures".equals(tag)) {
                                    photoIndex = 0;
                                } else if ("picture".equals(tag)) {
                                    StringBuilder url = new StringBuilder(parser.getAttributeValue(null, "url"));
                                    // Catalog pictures get &size=3 appended to their URL before
                                    // being stored under the next photo key.
                                    if ("true".equals(parser.getAttributeValue(null, "from_catalog"))) {
                                        url.append("&size=3");
                                    }
                                    currentGroup.putValue("photo" + photoIndex, url.toString());
                                    photoIndex++;
                                } else if ("body-types".equals(tag)) {
                                    bodyTypeIndex = 0;
                                } else if ("body-type".equals(tag)) {
                                    currentGroup.putValue("body-type" + bodyTypeIndex, parser.getAttributeValue(null, "name"));
                                    bodyTypeIndex++;
                                } else if ("groups-by-engine-type".equals(tag)) {
                                    engineTypeIndex = 0;
                                } else if ("engine-type".equals(tag)) {
                                    currentGroup.putValue("engine-type" + engineTypeIndex, parser.getAttributeValue(null, "label"));
                                    currentGroup.putValue("engine-code" + engineTypeIndex, parser.getAttributeValue(null, "code"));
                                    // Remembered so that the displacement and gear-type pairs that
                                    // follow are keyed under this engine. With code G and two
                                    // pairs, the keys are displacementG0, gear-typeG0,
                                    // displacementG1, gear-typeG1 and
                                    // pairs-displacement-gear-countG = 2.
                                    engineCode = parser.getAttributeValue(null, "code");
                                    engineTypeIndex++;
                                } else if ("pairs-displacement-gear-type".equals(tag)) {
                                    pairIndex = 0;
                                } else if ("displacement".equals(tag)) {
                                    // Keyed by engineCode and pairIndex; pairIndex only advances
                                    // when a pair-displacement-gear-type tag closes.
                                    currentGroup.putValue("displacement" + engineCode + pairIndex, parser.getAttributeValue(null, "litres"));
                                } else if ("gear-type".equals(tag)) {
                                    currentGroup.putValue("gear-type" + engineCode + pairIndex, parser.getAttributeValue(null, "short-name"));
                                } else if ("state".equals(tag)) {
                                    stateText = new StringBuilder();
                                } else if ("search-state".equals(tag)) {
                                    newS = S_SEARCH_STATE_TEXT;
                                    // Expects an enclosing state tag to have created stateText. A
                                    // comma goes before every search-state after the first, so
                                    // texts a and b give a,b.
                                    if (stateText.length() > 0) {
                                        stateText.append(",");
                                    }
                                }
                            } else if (eventType == XmlPullParser.END_TAG) {
                                final String tag = parser.getName();
                                if ("mini-card-group".equals(tag)) {
                                    if (currentGroup != null) {
                                        result.addMiniCardGroup(currentGroup);
                                    }
                                    currentGroup = null;
                                    newS = S_IDLE;
                                } else if ("body-types".equals(tag)) {
                                    // Counts are stored when their container closes, as the number
                                    // of entries seen: two body-type tags give body-types-count =
                                    // 2.
                                    currentGroup.putValue("body-types-count", String.valueOf(bodyTypeIndex));
                                } else if ("groups-by-engine-type".equals(tag)) {
                                    currentGroup.putValue("engine-types-count", String.valueOf(engineTypeIndex));
                                } else if ("pair-displacement-gear-type".equals(tag)) {
                                    pairIndex++;
                                } else if ("pairs-displacement-gear-type".equals(tag)) {
                                    // pairIndex now equals the number of closed pairs for this
                                    // engine.
                                    currentGroup.putValue("pairs-displacement-gear-count" + engineCode, String.valueOf(pairIndex));
                                } else if ("search-state".equals(tag)) {
                                    newS = S_MINI_CARD_GROUP;
                                } else if ("state".equals(tag)) {
                                    // The joined search-state text becomes the group's state
                                    // value. stateText is then cleared, so search-state text
                                    // outside a state tag is ignored.
                                    currentGroup.putValue("state", stateText.toString());
                                    stateText = null;
                                }
                            } else if (eventType == XmlPullParser.TEXT) {
                                switch (newS) {
                                    case S_SEARCH_STATE_TEXT:
                                        if (stateText != null) {
                                            stateText.append(parser.getText());
                                        }
                                }
                            }
                            state = newS;
                        }
                        break;
                    default:
                        // parseElement returns the next state, which may move into the snippet,
                        // mini-card or accepted-words states.
                        state = parseElement(state, eventType, parser);
                        break;
                }

                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
        }

        return result;
    }

    // Top-level states: 1 = inside accepted-words, 2 = inside word
    private int parseElement(int state, int eventType, XmlPullParser parser) {
        // Handles top-level tags, the error tag, and the accepted-words and word states. It
        // returns the state for the next event; the state parameter changes only locally and takes
        // effect through the return value.
        switch (eventType) {
            case XmlPullParser.START_TAG: {
                String tag = parser.getName();
                // Inside accepted-words only a word tag is acted on; any other start tag leaves
                // the state at 1.
                if (state == 1) {
                    if ("word".equals(tag)) {
                        state = 2;
                    }
                } else if ("accepted-words".equals(tag)) {
                    state = 1;
                } else if ("searchResults".equals(tag)) {
                    try {
                        // total is parsed first, so a missing or non-numeric total throws
                        // NumberFormatException. That sets total to 0 and skips the redirect and
                        // the price range.
                        result.total = Integer.parseInt(parser.getAttributeValue(null, "total"));
                        result.setRedirect(parser.getAttributeValue(null, "redirect"));
                        final String min = parser.getAttributeValue(null, "min_price");
                        final String max = parser.getAttributeValue(null, "max_price");
                        String currency = parser.getAttributeValue(null, "currency");
                        // A price range is built only when min_price, max_price and currency are
                        // all present.
                        if (min != null && max != null && currency != null) {
                            result.setPriceRange(new CurrencyAmount(min, max, AutoApplication.getCurrencyIndex(currency)));
                        }
                    } catch (NumberFormatException e) {
                        result.total = 0;
                    }
                } else if ("snippet".equals(tag)) {
                    currentSnippet =
                            new Snippet(parser.getAttributeValue(null, "parent-car-ad-id"));
                    state = S_SNIPPET;
                } else if ("mini-card-group".equals(tag)) {
                    parser.getAttributeValue(null, "configuration_id");
                    currentGroup = new ParcelableStringMap();
                    // The group starts with its car-ads attribute; the mini-card block fills in
                    // the rest.
                    currentGroup.putValue("car-ads", parser.getAttributeValue(null, "car-ads"));
                    state = S_MINI_CARD_GROUP;
                } else if ("error".equals(tag)) {
                    parser.getAttributeValue(null, "code");
                    // A non-null error makes hasError true on the result; snippets and groups
                    // parsed earlier are kept.
                    result.error = new ErrorInfo();
                    state = S_ERROR;
                }
                break;
            }
            case XmlPullParser.TEXT: {
                if (state == 2) {
                    // Each text event inside a word becomes one accepted word.
                    result.addWord(parser.getText());
                }
                break;
            }
            case XmlPullParser.END_TAG: {
                String tag = parser.getName();
                if ("word".equals(tag)) {
                    // Closing a word returns to the accepted-words state, so further words are
                    // picked up.
                    state = 1;
                } else if ("error".equals(tag)) {
                    state = S_IDLE;
                } else if ("accepted-words".equals(tag)) {
                    // Words inside a snippet hand back to that snippet.
                    state = currentSnippet != null ? S_SNIPPET : S_IDLE;
                }
            }
        }
        return state;
    }


}
