package unnamed;

import android.os.Parcel;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The forecast of one part of a day (morning, day, evening, night). Built by DayPartBuilder; any
 * field may be null.
 */
public class DayPart {
    String typeName;
    Temperature temperature;
    WeatherIcon icon;
    String windSpeed;
    String windDirection;
    Integer humidity;
    Integer pressure;
    String weatherType;
    Temperature temperatureFrom;
    Temperature temperatureTo;
    WeatherImage image;

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    void writeToParcel(Parcel dest) {
        dest.writeString(typeName);
        dest.writeValue(temperature == null ? null : Integer.valueOf(temperature.getValue()));
        dest.writeValue(icon == null ? null : Integer.valueOf(icon.getId()));
        dest.writeString(windSpeed);
        dest.writeString(windDirection);
        dest.writeValue(humidity);
        dest.writeValue(pressure);
        dest.writeString(weatherType);
        dest.writeValue(temperatureFrom == null ? null : Integer.valueOf(temperatureFrom.getValue()));
        dest.writeValue(temperatureTo == null ? null : Integer.valueOf(temperatureTo.getValue()));
        dest.writeString(image == null ? null : image.getName());
        dest.writeString(image == null ? null : image.getColor());
    }

    static DayPart readFromParcel(Parcel source) {
        DayPart part = new DayPart();
        part.typeName = source.readString();
        part.temperature = toTemperature((Integer) source.readValue(null));
        Integer iconId = (Integer) source.readValue(null);
        part.icon = iconId == null ? null : new WeatherIcon(iconId);
        part.windSpeed = source.readString();
        part.windDirection = source.readString();
        part.humidity = (Integer) source.readValue(null);
        part.pressure = (Integer) source.readValue(null);
        part.weatherType = source.readString();
        part.temperatureFrom = toTemperature((Integer) source.readValue(null));
        part.temperatureTo = toTemperature((Integer) source.readValue(null));
        String imageName = source.readString();
        String imageColor = source.readString();
        part.image = imageName == null ? null : new WeatherImage(imageName, imageColor);
        return part;
    }

    void write(ObjectOutput output) throws IOException {
        WeatherInfo.writeNullableString(output, typeName);
        WeatherInfo.writeNullableInt(output, temperature == null ? null : Integer.valueOf(temperature.getValue()));
        WeatherInfo.writeNullableInt(output, icon == null ? null : Integer.valueOf(icon.getId()));
        WeatherInfo.writeNullableString(output, windSpeed);
        WeatherInfo.writeNullableString(output, windDirection);
        WeatherInfo.writeNullableInt(output, humidity);
        WeatherInfo.writeNullableInt(output, pressure);
        WeatherInfo.writeNullableString(output, weatherType);
        WeatherInfo.writeNullableInt(output, temperatureFrom == null ? null : Integer.valueOf(temperatureFrom.getValue()));
        WeatherInfo.writeNullableInt(output, temperatureTo == null ? null : Integer.valueOf(temperatureTo.getValue()));
        WeatherInfo.writeNullableString(output, image == null ? null : image.getName());
        WeatherInfo.writeNullableString(output, image == null ? null : image.getColor());
    }

    static DayPart read(ObjectInput input) throws IOException {
        DayPart part = new DayPart();
        part.typeName = WeatherInfo.readNullableString(input);
        part.temperature = toTemperature(WeatherInfo.readNullableInt(input));
        Integer iconId = WeatherInfo.readNullableInt(input);
        part.icon = iconId == null ? null : new WeatherIcon(iconId);
        part.windSpeed = WeatherInfo.readNullableString(input);
        part.windDirection = WeatherInfo.readNullableString(input);
        part.humidity = WeatherInfo.readNullableInt(input);
        part.pressure = WeatherInfo.readNullableInt(input);
        part.weatherType = WeatherInfo.readNullableString(input);
        part.temperatureFrom = toTemperature(WeatherInfo.readNullableInt(input));
        part.temperatureTo = toTemperature(WeatherInfo.readNullableInt(input));
        String imageName = WeatherInfo.readNullableString(input);
        String imageColor = WeatherInfo.readNullableString(input);
        part.image = imageName == null ? null : new WeatherImage(imageName, imageColor);
        return part;
    }

    private static Temperature toTemperature(Integer value) {
        return value == null ? null : new Temperature(value);
    }
}
