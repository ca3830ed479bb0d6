/*
 * Rebuilds SearchLibRequest subclasses from a parcel. The leading class name selects the class,
 * reflection creates an instance through its no-argument constructor, and that instance reads the
 * remaining fields with readFromParcel. Each failure along the way is logged and turns into a null
 * result rather than an exception, so callers of createFromParcel must allow for null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchLibRequestCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return readRequest(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        // Typed as SearchLibRequest[] so the array can hold any subclass.
        return new SearchLibRequest[i];
    }

    public static SearchLibRequest readRequest(Parcel parcel) {
        // The parcel must begin with the class name. The chosen class's readFromParcel then reads
        // the rest.
        final String canonicalClassName = parcel.readString();
        // Stays null if Class.forName fails, in which case the log line is the only trace of the
        // failure.
        SearchLibRequest request = null;
        try {
            request = instantiateRequest(Class.forName(canonicalClassName), parcel);
        } catch (ClassNotFoundException ex) {
            DebugLog.errorWithThrowable("[Y:OneResponseModel]", "Unknown 'class=" + canonicalClassName + "' for request creation.", ex);
        }
        // Null when the class is unknown, cannot be instantiated, or is not a SearchLibRequest.
        return request;
    }

    @SuppressWarnings("unchecked")
    private static <T extends SearchLibRequest> T instantiateRequest(Class clazz, Parcel parcel) {
        try {
            // Needs a no-argument constructor reachable from this package. Otherwise the failure
            // is logged below and null is returned.
            SearchLibRequest request = (SearchLibRequest) clazz.newInstance();
            request.readFromParcel(parcel);
            return (T) request;
        } catch (InstantiationException e) {
            DebugLog.errorWithThrowable("[Y:OneResponseModel]", "InstantiationException while creating " + clazz.getCanonicalName(), e);
        } catch (IllegalAccessException e) {
            DebugLog.errorWithThrowable("[Y:OneResponseModel]", "IllegalAccessException while creating " + clazz.getCanonicalName(), e);
        } catch (ClassCastException e) {
            // Raised when the named class loads and instantiates but is not a SearchLibRequest.
            DebugLog.errorWithThrowable("[Y:OneResponseModel]", "ClassCastException while creating " + clazz.getCanonicalName(), e);
        }
        return null;
    }
}
