/*
 * Checks ApiClient.send against the stub server with a request whose URL the test chooses. A 404
 * reply still reaches StartupConfigParser and comes back as a StartupConfig, while a failed
 * connection surfaces as an IOException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.TestSupport;

/** ApiClient's send/parse path with StartupConfigParser on the stub server's startup reply. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** A startup request to another URL, POSTing its parameters when post is set. */
    static final class OtherUrlRequest extends BaseRequest {
        /**
         * Full URL the request is sent to, used in place of the base request's own.
         */
        final String url;
        final boolean post;

        OtherUrlRequest(String uuid, String url, boolean post) {
            super(uuid);
            this.url = url;
            this.post = post;
        }

        @Override public String getType() { return OtherUrlRequest.class.getName(); }
        @Override public String getPath() { return "startup"; }
        @Override public String getUrl() { return url; }
        /**
         * Without post, no entity is built, so the parameters are not sent in a body.
         */
        @Override public org.apache.http.HttpEntity toEntity() { return post ? super.toEntity() : null; }
        @Override public int describeContents() { return 0; }
    }

    @Test
    public void anyStatusGoesToTheParserAndNoConnectionThrows() throws IOException {
        TestSupport.startStub();
        // The missing path gets a 404; the parser still returns a config, carrying that status and
        // no uuid.
        StartupConfig missing = ApiClient.send(new OtherUrlRequest(null, AutoApplication.autoUrl + "/no-such-path", false));
        assertEquals(404, missing.getStatusCode());
        assertNull(missing.uuid);
        try {
            // Port 1 on the loopback address has no listener, so the connection fails and send
            // must throw rather than return.
            ApiClient.send(new OtherUrlRequest(null, "http://127.0.0.1:1/auto/startup", false));
            fail("no server on port 1");
        } catch (IOException expected) {
        }
    }
}
