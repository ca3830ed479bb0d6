/*
 * Holds one weather response: current conditions, traffic icon and level, a list of day forecasts
 * and the fetch time, plus the status code and optional error from ResponseResult. It has two
 * serialized forms whose field order must match their readers exactly. writeToParcel pairs with
 * WeatherInfoCreator and marks missing numbers with sentinel values. write pairs with
 * WeatherInfoReader, starts with version 4 and puts a presence boolean before each nullable field.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public class WeatherInfo extends ResponseResult implements Parcelable, ExternalWriter {
    String uuid;
    String region;
    String mode;
    String city;
    String url;
    Temperature temperature;
    WeatherIcon icon;
    WeatherImage image;
    String windSpeed;
    String windDirection;
    Integer humidity;
    Integer pressure;
    String weatherType;
    String time;
    String jamsIcon;
    String jamsLevel;
    /**
     * Starts empty rather than null, so both readers can append day forecasts into it directly.
     */
    ArrayList<DayForecast> days = new ArrayList<>();
    /**
     * Fetch time in milliseconds as set by WeatherParser; 0 means it was never set.
     */
    long timestamp = 0;

    public WeatherInfo(final int code) {
        super(code);
    }

    /**
     * Parcelable requires this public static CREATOR; the reading is done in WeatherInfoCreator.
     */
    public static final Creator<WeatherInfo> CREATOR = new WeatherInfoCreator();

    static String readNullableString(ObjectInput input) throws IOException {
        // Reads the presence flag written by writeNullableString, and reads the UTF string only
        // when that flag is true.
        return input.readBoolean() ? input.readUTF() : null;
    }

    static Integer readNullableInt(ObjectInput input) throws IOException {
        return input.readBoolean() ? Integer.valueOf(input.readInt()) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // The first int is describeContents(), which is 0; WeatherInfoCreator reads it and ignores
        // it.
        dest.writeInt(describeContents());
        dest.writeInt(code);

        if (hasError()) {
            dest.writeInt(1);
            dest.writeParcelable(error, 0);
        } else {
            dest.writeInt(0);
        }

        // Without a city nothing after this flag is written, so such a result travels as just its
        // code and error.
        if (city == null) {
        	dest.writeInt(0);
        } else {
        	dest.writeInt(1);
        	dest.writeString(uuid);
        	dest.writeString(region);
        	dest.writeString(mode);
        	dest.writeString(city);
        	dest.writeString(url);
        	if (temperature == null) {
        		// -273 marks a missing temperature and WeatherInfoCreator turns it back into null,
        		// so a real reading of -273 also comes back as null.
        		dest.writeInt(-273);
			} else {
				dest.writeInt(temperature.getValue());
			}
        	if (icon == null) {
        		dest.writeInt(-1);
			} else {
				dest.writeInt(icon.getId());
			}
        	if (image == null) {
        		dest.writeInt(0);
			} else {
	        	dest.writeInt(1);
				dest.writeString(image.getName());
				dest.writeString(image.getColor());
			}
        	dest.writeString(time);
        	dest.writeString(windSpeed);

        	dest.writeString(windDirection);
        	if (humidity == null) {
        		// Integer.MAX_VALUE marks a missing humidity here, and a missing pressure below,
        		// in the same way.
        		dest.writeInt(Integer.MAX_VALUE);
			} else {
				dest.writeInt(humidity);
			}
        	if (pressure == null) {
        		dest.writeInt(Integer.MAX_VALUE);
			} else {
				dest.writeInt(pressure);
			}
        	dest.writeString(weatherType);
        	dest.writeTypedList(days);
        	
        	dest.writeString(jamsIcon);
        	dest.writeString(jamsLevel);
        	
        	dest.writeLong(timestamp);
		}
	}

	@Override
	public void write(ObjectOutput output) throws IOException {
		// Layout version 4; WeatherInfoReader returns null for any other value, so this number and
		// the reader must change together with the layout.
		output.writeInt(4);
        output.writeInt(code);

        output.writeBoolean(hasError());
        if (hasError()) {
            error.write(output);
        }
        
        output.writeBoolean(city != null);
        writeNullableString(output, uuid);
        writeNullableString(output, region);
        writeNullableString(output, mode);
        writeNullableString(output, city);
        writeNullableString(output, url);

    	output.writeBoolean(temperature != null);
    	if (temperature != null) {
    		output.writeInt(temperature.getValue());
    	}
    	output.writeBoolean(icon != null);
    	if (icon != null) {
    		output.writeInt(icon.getId());
    	}
    	output.writeBoolean(image != null);
    	if (image != null) {
			writeNullableString(output, image.getName());
			writeNullableString(output, image.getColor());
    	}
    	writeNullableString(output, time);
    	writeNullableString(output, windSpeed);

    	writeNullableString(output, windDirection);
    	writeNullableInt(output, humidity);
    	writeNullableInt(output,  pressure);
    	writeNullableString(output, weatherType);
    	output.writeBoolean(days != null);
    	if (days != null) {
			// Days go as a count followed by each DayForecast in its own write form, matching the
			// loop in WeatherInfoReader.
			output.writeInt(days.size());
	    	for (DayForecast day : days) {
	    		day.write(output);
			}
    	}
    	writeNullableString(output, jamsIcon);
    	writeNullableString(output, jamsLevel);
    	
    	output.writeLong(timestamp);
	}
	
	static void writeNullableString(ObjectOutput output, String value) throws IOException {
		output.writeBoolean(value != null);
		if (value != null) {
			// writeUTF uses modified UTF-8 and throws UTFDataFormatException for a string whose
			// encoded form exceeds 65535 bytes.
			output.writeUTF(value);
		}
	}
	static void writeNullableInt(ObjectOutput output, Integer value) throws IOException {
		output.writeBoolean(value != null);
		if (value != null) {
			output.writeInt(value);
		}
	}

	public Temperature getTemperature() {
		return temperature;
	}

	public WeatherImage getImage() {
		return image;
	}

	public String getJamsIcon() {
		return jamsIcon;
	}

	public String getJamsLevel() {
		return jamsLevel;
	}
	
	public static final ExternalReader<WeatherInfo> READER = new WeatherInfoReader();
}
