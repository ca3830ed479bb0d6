package unnamed;

/**
 * Base of parsed responses. requestCode is kept as given, and a non-null error makes hasError()
 * true.
 */
public abstract class BaseResponse {

    ErrorInfo error;

    protected final int requestCode;

    public BaseResponse(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean hasError() {
        return error != null;
    }
}
