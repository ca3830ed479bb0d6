/*
 * Runs RegionListParser on XML strings with a chosen status and no headers. It checks that regions
 * keep their order and their fields, that an empty list is not an error, and that an error element
 * is.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegionListParserTest {

    /**
     * Encodes the XML as UTF-8 and passes an empty header array.
     */
    private static RegionListResponse parse(String xml, int code) throws Exception {
        return (RegionListResponse) new RegionListParser().parse(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), code, new Header[0]);
    }

    @Test
    public void readsSeveralRegionsInOrderAndNone() throws Exception {
        RegionListResponse several = parse("<?xml version=\"1.0\" encoding=\"utf-8\"?><regions>"
                + "<region id=\"2\" name=\"Saint Petersburg\"/><region id=\"6\" name=\"Samara\"/></regions>", 200);
        assertFalse(several.hasError());
        assertEquals(2, several.getRegions().size());
        assertEquals("2", several.getRegions().get(0).id);
        assertEquals("Saint Petersburg", several.getRegions().get(0).name);
        // the list shows title, and AutoPreferences stores title: both must be filled
        assertEquals("Saint Petersburg", several.getRegions().get(0).title);
        assertEquals("6", several.getRegions().get(1).id);

        // An empty regions element gives an empty list with no error, and the status passes
        // through unchanged.
        RegionListResponse none = parse("<regions></regions>", 200);
        assertFalse(none.hasError());
        assertTrue(none.getRegions().isEmpty());
        assertEquals(200, none.getStatusCode());

        // An error element sets hasError even with status 200.
        assertTrue(parse("<regions><error code=\"x\"/></regions>", 200).hasError());
    }
}
