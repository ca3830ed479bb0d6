/*
 * Parcelable region record filled by the region parsers and requests. It can be passed between
 * components as a Parcel. Fields are written and read back in one fixed order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A region: id sent as "rid", names shown in the lists, position and the distance from the device
 * in metres (0 when unknown). name and title hold the same text unless the server gives both.
 */
public class Region implements Parcelable {

    /**
     * Android finds the creator through this exact field name. The unchecked warning comes from
     * RegionCreator implementing the raw Creator type.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<Region> CREATOR = new RegionCreator();

    public String id;
    public String name;
    public String title;
    public String subtitle;
    public String region;
    public String country;
    public double latitude;
    public double longitude;
    /** "lon,lat", the query of the nearby-regions request. */
    public String coordinates;
    double distance;

    /**
     * Name-only form, as used for parsed lists: position, coordinates and distance keep their
     * defaults.
     */
    public Region(String id, String name) {
        this.id = id;
        this.name = name;
        this.title = name;
    }

    public Region(String id, String title, String region, String country, double latitude, double longitude) {
        this.id = id;
        this.name = title;
        this.title = title;
        this.region = region;
        this.country = country;
        this.latitude = latitude;
        this.longitude = longitude;
        // Example: latitude 55.5 and longitude 37.5 give "37.5,55.5", longitude first.
        this.coordinates = longitude + "," + latitude;
    }

    /**
     * Reads in exactly the order of writeToParcel; both must be changed together.
     */
    Region(Parcel parcel) {
        id = parcel.readString();
        name = parcel.readString();
        title = parcel.readString();
        subtitle = parcel.readString();
        region = parcel.readString();
        country = parcel.readString();
        latitude = parcel.readDouble();
        longitude = parcel.readDouble();
        coordinates = parcel.readString();
        distance = parcel.readDouble();
    }

    public String getName() {
        return name;
    }

    public double getDistance() {
        return distance;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(region);
        dest.writeString(country);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(coordinates);
        dest.writeDouble(distance);
    }

    /**
     * List adapters that render items with toString show the name.
     */
    @Override public String toString() {
        return name;
    }
}
