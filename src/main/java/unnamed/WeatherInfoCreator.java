/*
 * Rebuilds a WeatherInfo from a Parcel by reading fields in exactly the order writeToParcel writes
 * them. It turns the sentinels back into nulls: -273 for temperature, -1 for icon, and
 * Integer.MAX_VALUE for humidity and pressure.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class WeatherInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        // The leading describeContents value is read only to move past it.
        final int version = source.readInt();
        final int code = source.readInt();
        WeatherInfo result = new WeatherInfo(code);
        
        if (source.readInt() != 0) {
            // Uses ValueHolder's class loader so the nested error Parcelable can be instantiated.
            result.setError(source.readParcelable(ValueHolder.class.getClassLoader()));
        }
        
        // Zero means the writer had no city and wrote nothing further, so the result keeps its
        // defaults.
        if (source.readInt() != 0) {
        	result.uuid = source.readString();
        	result.region = source.readString();
        	result.mode = source.readString();
        	result.city = source.readString();
        	result.url = source.readString();
        	int temp = source.readInt();
        	if (temp != -273) {
        		result.temperature = new Temperature(temp);
			}
        	int iconId = source.readInt();
        	if (iconId != -1) {
				result.icon = new WeatherIcon(iconId);
			}
        	if (source.readInt() != 0) {
        		result.image = new WeatherImage(source.readString(), source.readString());
        	}
        	result.time = source.readString();
        	result.windSpeed = source.readString();
        	result.windDirection = source.readString();
        	
        	// The int is boxed into humidity first and then compared against the sentinel.
        	result.humidity = source.readInt();
        	if (result.humidity == Integer.MAX_VALUE) {
        		result.humidity = null;
			}
        	result.pressure = source.readInt();
        	if (result.pressure == Integer.MAX_VALUE) {
        		result.pressure = null;
			}
        	result.weatherType = source.readString();
        	// Appends into the list created with the object.
        	source.readTypedList(result.days, DayForecast.CREATOR);
        	result.jamsIcon = source.readString();
        	result.jamsLevel = source.readString();
        	result.timestamp = source.readLong();
        }
            
        return result;
    }

    @Override
    public Object[] newArray(int size) {
        return new WeatherInfo[size];
    }
}
