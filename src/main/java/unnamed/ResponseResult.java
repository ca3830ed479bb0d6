/*
 * Base response carrying the code fixed at construction and an optional error; hasError is true
 * whenever a non-null ValueHolder was set.
 */
package unnamed;

public abstract class ResponseResult {
    protected final int code;
    protected ValueHolder error;

    public ResponseResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public boolean hasError() {
        return (error != null);
    }

    public void setError(ValueHolder holder) {
        this.error = holder;
    }
}
