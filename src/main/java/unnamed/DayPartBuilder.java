package unnamed;

/**
 * Collects the fields of a DayPart as the parser reads them.
 */
public class DayPartBuilder {
    private final DayPart part = new DayPart();

    public void setTemperature(Temperature temperature) {
        part.temperature = temperature;
    }

    public void setIcon(WeatherIcon icon) {
        part.icon = icon;
    }

    public void setWindSpeed(String windSpeed) {
        part.windSpeed = windSpeed;
    }

    public void setWindDirection(String windDirection) {
        part.windDirection = windDirection;
    }

    public void setHumidity(int humidity) {
        part.humidity = humidity;
    }

    public void setPressure(int pressure) {
        part.pressure = pressure;
    }

    public void setWeatherType(String weatherType) {
        part.weatherType = weatherType;
    }

    public void setTemperatureFrom(Temperature temperature) {
        part.temperatureFrom = temperature;
    }

    public void setTemperatureTo(Temperature temperature) {
        part.temperatureTo = temperature;
    }

    public void setImage(String name, String color) {
        part.image = new WeatherImage(name, color);
    }

    public DayPart build() {
        return part;
    }
}
