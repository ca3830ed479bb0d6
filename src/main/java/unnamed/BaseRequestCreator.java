/*
 * Parcel factory for BaseRequest: it instantiates the named class through its public no-argument
 * constructor and lets the new object read its own fields. A missing class, a failed constructor
 * or a class that is not a BaseRequest is logged, and the method returns null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a request from the class name that BaseRequest.writeToParcel writes first.
 */
final class BaseRequestCreator implements Parcelable.Creator<BaseRequest> {
    @Override
    public BaseRequest createFromParcel(Parcel parcel) {
        final String type = parcel.readString();
        try {
            // A cast failure lands in the same catch as a missing or abstract class.
            BaseRequest request = (BaseRequest) Class.forName(type).newInstance();
            request.readFromParcel(parcel);
            return request;
        } catch (Exception e) {
            DebugLog.errorWithThrowable("[YAuto:BaseRequest]", "Can't create request " + type, e);
            return null;
        }
    }

    @Override
    public BaseRequest[] newArray(int size) {
        return new BaseRequest[size];
    }
}
