package unnamed;

/**
 * Checked API failure with a PhoneNumberError category. toString prints the category, then the
 * message.
 */
public class ApiException extends Exception {

    private String message;
    private PhoneNumberError errorType;

    public ApiException(PhoneNumberError errorType, String message) {
        super(message);
        this.message = message;
        this.errorType = errorType;
    }

    @Override
    public String toString() {
        return "Error type: " + errorType + ". " + message;
    }
}
