/*
 * Rebuilds a WeatherInfo from the stream form produced by WeatherInfo.write. It reads a presence
 * boolean before each optional part, in the same order they were written. Any layout version other
 * than 4 yields null instead of an exception, so callers must handle a null result.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInput;

import ru.yandex.common.cache.CacheProvider;

final class WeatherInfoReader extends ExternalReader<WeatherInfo> {
	@Override
	public WeatherInfo read(ObjectInput input) throws IOException {
        final int version = input.readInt();
        if (version != 4) {
            return null;
        }
        final int code = input.readInt();
        WeatherInfo result = new WeatherInfo(code);

        if (input.readBoolean()) {
            // The error, and each day forecast below, are read through CacheProvider.read with
            // their own readers.
            result.error = CacheProvider.read(ValueHolder.READER, input);
        }
        // When false, nothing more is read and the weather fields keep their defaults.
        if (input.readBoolean()) {
        	result.uuid = WeatherInfo.readNullableString(input);
        	result.region = WeatherInfo.readNullableString(input);
        	result.mode = WeatherInfo.readNullableString(input);
        	result.city = WeatherInfo.readNullableString(input);
        	result.url = WeatherInfo.readNullableString(input);
        	if (input.readBoolean()) {
        		result.temperature = new Temperature(input.readInt());
        	}
        	if (input.readBoolean()) {
        		result.icon = new WeatherIcon(input.readInt());
        	}
        	if (input.readBoolean()) {
        		// Java evaluates arguments left to right, so the name is read before the color,
        		// matching the order write used.
        		result.image = new WeatherImage(WeatherInfo.readNullableString(input), WeatherInfo.readNullableString(input));
        	}
        	result.time = WeatherInfo.readNullableString(input);
        	result.windSpeed = WeatherInfo.readNullableString(input);
        	result.windDirection = WeatherInfo.readNullableString(input);
        	result.humidity = WeatherInfo.readNullableInt(input);
        	result.pressure = WeatherInfo.readNullableInt(input);
        	result.weatherType = WeatherInfo.readNullableString(input);
        	if (input.readBoolean()) {
            	// A count followed by that many day records; a count of zero or less adds none.
            	int days = input.readInt();
            	for (int i = 0; i < days; i++) {
            		result.days.add(CacheProvider.read(DayForecast.READER, input));
            	}
        	}
        	result.jamsIcon = WeatherInfo.readNullableString(input);
        	result.jamsLevel = WeatherInfo.readNullableString(input);
        	result.timestamp = input.readLong();
        }
            
        return result;
    }
}
