package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The forecast of one day: its date, day of the week and parts by type name. Parcelable, and
 * written to the cache through write/READER.
 */
public class DayForecast implements Parcelable, ExternalWriter {
    final Date date;
    final int dayOfWeek;
    final LinkedHashMap<String, DayPart> parts = new LinkedHashMap<String, DayPart>();

    public DayForecast(Date date, int dayOfWeek) {
        this.date = date;
        this.dayOfWeek = dayOfWeek;
    }

    public void addPart(String typeName, DayPart part) {
        parts.put(typeName, part);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(date.getTime());
        dest.writeInt(dayOfWeek);
        dest.writeInt(parts.size());
        for (Map.Entry<String, DayPart> entry : parts.entrySet()) {
            dest.writeString(entry.getKey());
            entry.getValue().writeToParcel(dest);
        }
    }

    @Override
    public void write(ObjectOutput output) throws IOException {
        // Stream format version 1, checked by READER.
        output.writeInt(1);
        output.writeLong(date.getTime());
        output.writeInt(dayOfWeek);
        output.writeInt(parts.size());
        for (Map.Entry<String, DayPart> entry : parts.entrySet()) {
            output.writeUTF(entry.getKey());
            entry.getValue().write(output);
        }
    }

    public static final Parcelable.Creator<DayForecast> CREATOR = new Parcelable.Creator<DayForecast>() {
        @Override
        public DayForecast createFromParcel(Parcel source) {
            DayForecast day = new DayForecast(new Date(source.readLong()), source.readInt());
            int count = source.readInt();
            for (int i = 0; i < count; i++) {
                day.addPart(source.readString(), DayPart.readFromParcel(source));
            }
            return day;
        }

        @Override
        public DayForecast[] newArray(int size) {
            return new DayForecast[size];
        }
    };

    public static final ExternalReader<DayForecast> READER = new ExternalReader<DayForecast>() {
        @Override
        public DayForecast read(ObjectInput input) throws IOException {
            // Any other version returns null, like the other readers.
            if (input.readInt() != 1) {
                return null;
            }
            DayForecast day = new DayForecast(new Date(input.readLong()), input.readInt());
            int count = input.readInt();
            for (int i = 0; i < count; i++) {
                day.addPart(input.readUTF(), DayPart.read(input));
            }
            return day;
        }
    };
}
