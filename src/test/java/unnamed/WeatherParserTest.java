package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    public void replyWithWeatherAndJams() throws IOException {
        TestSupport.startStub();
        TestSupport.await(() -> StartupManager.getInstance().getUuid() != null);
        // No cell is known here, so the server answers for its default region (213).
        WeatherInfo info = (WeatherInfo) RequestResolver.resolve(new WeatherRequest(StartupManager.getInstance().getUuid()));
        assertEquals(200, info.getCode());
        assertFalse(info.hasError());
        assertEquals("213", info.region);
        assertEquals(5, info.getTemperature().getValue());
        assertEquals("bkn_d", info.getImage().getName());
        assertEquals("white", info.getImage().getColor());
        assertEquals("7", info.getJamsLevel());
        assertEquals("red", info.getJamsIcon());
        assertEquals(1, info.days.size());
        assertEquals(5, info.days.get(0).parts.get("day").temperature.getValue());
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
