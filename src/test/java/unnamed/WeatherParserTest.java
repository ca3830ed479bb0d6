/*
 * Checks that RequestResolver, asked for weather with a uuid the stub server does not know,
 * returns a WeatherInfo holding code 403 with its error flag set and no temperature, so an error
 * reply yields an empty result instead of an exception.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.yandex.auto.StartApp;
import ru.yandex.auto.TestSupport;

/** WeatherParser on the stub server's informer replies, fetched by RequestResolver. */
@RunWith(RobolectricTestRunner.class)
public class WeatherParserTest {

    @BeforeClass
    public static void startStubFirst() throws Exception {
        StartApp.startStubFirst();
    }

    @Test
    public void replyWithError() throws IOException {
        TestSupport.startStub();
        WeatherInfo info = (WeatherInfo) RequestResolver.resolve(new WeatherRequest("not-a-known-uuid"));
        assertEquals(403, info.getCode());
        assertTrue(info.hasError());
        assertNull(info.getTemperature());
    }
}
