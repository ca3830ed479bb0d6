/*
 * Feeds SearchResultParser XML replies and checks how they come out. Snippet fields are flattened
 * into keyed strings, mini-card groups into ParcelableStringMaps, and an error element sets
 * hasError. A single parser can be reused after a reply that was cut off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search reply as the app reads it: snippets, mini-card groups, an error. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultParserTest {

    /**
     * Each call uses a new parser; the two-argument form lets a test reuse one.
     */
    private static SearchResult parse(String xml) throws IOException {
        return parse(new SearchResultParser(), xml);
    }

    private static SearchResult parse(SearchResultParser parser, String xml) throws IOException {
        // The status passed in is always 200; the result's own status comes from the reply's
        // content.
        return parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), 200);
    }

    @Test
    public void snippetsKeepEveryFieldAndTheYearSurvivesTextAfterIt() throws IOException {
        SearchResult result = parse("<searchResults total=\"31\" min_price=\"100\" max_price=\"900\" currency=\"USD\">\n"
                + "<snippet parent-car-ad-id=\"7\">\n <year>2008</year>\n <mark title=\"Ford\"/> <model title=\"Focus\"/>\n"
                + " <cr-date date=\"2012-05-14+0400\"/><mobile-url pure=\"http://h/m/7\" blocked=\"blocked\"/>\n"
                + " <prices><price currency=\"USD\">300</price><price currency=\"RUR\">9000</price></prices>\n"
                + " <technical-params><displacement>1.6</displacement><abs title=\"ABS\"/></technical-params>\n"
                + " <haggle>AVAILABLE</haggle><seller-phones><seller-phone>+7 1</seller-phone><seller-phone>+7 2</seller-phone></seller-phones>\n"
                + " <km-age>5000</km-age>\n</snippet>\n</searchResults>");
        // A reply with snippets has status 0, while the mini-card reply below has status 2.
        assertEquals(0, result.getStatus());
        assertEquals(31, result.getTotal());
        assertEquals("100", result.getPriceRange().from);
        assertEquals("900", result.getPriceRange().to);
        // The range's currency index is 1 for USD, the same value that currency0 stores for the
        // USD price.
        assertEquals(1, result.getPriceRange().currencyIndex);
        Snippet ad = result.getSnippets().get(0);
        assertEquals("7", ad.id);
        assertEquals("2008", ad.getData("year"));
        assertEquals("Focus", ad.getData("model"));
        // Prices are keyed by position: price0 and currency0 for the first, currency1 for the
        // second, with RUR stored as 0.
        assertEquals("300", ad.getData("price0"));
        assertEquals("1", ad.getData("currency0"));
        assertEquals("0", ad.getData("currency1"));
        assertEquals("1.6", ad.getData("displacement"));
        // A technical parameter given only a title attribute is stored under "additional/"
        // followed by its element name.
        assertEquals("ABS", ad.getData("additional/abs"));
        // Phones are numbered from 0, so phone1 is the second one.
        assertEquals("+7 2", ad.getData("phone1"));
        assertEquals("5000", ad.getData("km-age"));
        // The mobile-url's blocked attribute gets its own key, and AVAILABLE in haggle makes
        // isHaggle true.
        assertEquals("blocked", ad.getData("mobile-url-blocked"));
        assertTrue(ad.isHaggle());
        assertFalse(result.hasError());
    }

    @Test
    public void wordsInsideASnippetHandBackToItAndEachParseStartsIdle() throws IOException {
        // The year after the nested accepted-words element must still be read into the snippet.
        SearchResult result = parse("<searchResults total=\"1\"><snippet parent-car-ad-id=\"3\">"
                + "<accepted-words><word>ford</word></accepted-words><year>2001</year></snippet></searchResults>");
        assertEquals("2001", result.getSnippets().get(0).getData("year"));
        // A reply cut off inside a snippet leaves nothing behind for the next one.
        SearchResultParser parser = new SearchResultParser();
        // The reply stops inside a year element, and the test expects it to return without
        // throwing. The next parse on the same parser must read snippet 2 with nothing left over
        // from the cut-off snippet 1.
        parse(parser, "<searchResults total=\"1\"><snippet parent-car-ad-id=\"1\"><year>");
        assertEquals("2", parse(parser, "<searchResults total=\"1\"><snippet parent-car-ad-id=\"2\"/></searchResults>").getSnippets().get(0).id);
    }

    @Test
    public void groupsWithoutSnippetsAreMiniCards() throws IOException {
        SearchResult result = parse("<searchResults total=\"9\"><mini-card-group car-ads=\"9\">"
                + "<mark name=\"Toyota\" code=\"TOYOTA\"/><model name=\"Camry\" code=\"CAMRY\"/>"
                + "<year-interval from=\"2005\" to=\"2011\"/><price-interval from=\"5\" to=\"9\" currency=\"RUR\"/>"
                + "<pictures><picture url=\"http://h/p?id=1\" from_catalog=\"true\"/><picture url=\"http://h/2.png\"/></pictures>"
                + "<body-types><body-type name=\"sedan\"/></body-types><groups-by-engine-type><engine-type label=\"petrol\" code=\"G\">"
                + "<pairs-displacement-gear-type><pair-displacement-gear-type><displacement litres=\"2.4\"/><gear-type short-name=\"FWD\"/>"
                + "</pair-displacement-gear-type></pairs-displacement-gear-type></engine-type></groups-by-engine-type>"
                + "<state><search-state>USED</search-state><search-state>NEW</search-state></state></mini-card-group></searchResults>");
        assertEquals(2, result.getStatus());
        ParcelableStringMap group = result.getMiniCardGroups().get(0);
        assertEquals("CAMRY", group.getValue("model_code"));
        assertEquals("2011", group.getValue("year_to"));
        // A picture marked from_catalog gets "&size=3" appended to its URL, while a plain URL is
        // kept as it is.
        assertEquals("http://h/p?id=1&size=3", group.getValue("photo0"));
        assertEquals("http://h/2.png", group.getValue("photo1"));
        // Engine data is keyed by the engine code and pair index: code G and pair 0 give
        // displacementG0 and gear-typeG0.
        assertEquals("1", group.getValue("engine-types-count"));
        assertEquals("2.4", group.getValue("displacementG0"));
        assertEquals("FWD", group.getValue("gear-typeG0"));
        // Search states are joined with commas, in document order.
        assertEquals("USED,NEW", group.getValue("state"));
    }

    @Test
    public void anErrorElementMarksTheReplyFailed() throws IOException {
        SearchResult result = parse("<searchResults><error code=\"unknown_uuid\"/></searchResults>");
        assertTrue(result.hasError());
        // With an error element and no attributes, the total is 0 and there is no price range.
        assertEquals(0, result.getTotal());
        assertNull(result.getPriceRange());
    }
}
