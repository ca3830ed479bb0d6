package unnamed;

/**
 * Base of parsed responses. statusCode is kept as given, and a non-null error makes hasError()
 * true.
 */
public abstract class BaseResponse {

    ErrorInfo error;

    protected final int statusCode;

    public BaseResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean hasError() {
        return error != null;
    }
}
