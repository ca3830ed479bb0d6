/*
 * A checked exception for a phone number that failed to parse, carrying a PhoneNumberError
 * category.
 */
package unnamed;

/**
 * Checked failure to parse a phone number, with a PhoneNumberError category. toString prints the
 * category, then the message.
 */
public class NumberParseException extends Exception {

    private String message;
    private PhoneNumberError errorType;

    public NumberParseException(PhoneNumberError errorType, String message) {
        super(message);
        // The message is kept in its own field, so toString prints "Error type: <category>.
        // <message>".
        this.message = message;
        this.errorType = errorType;
    }

    @Override
    public String toString() {
        return "Error type: " + errorType + ". " + message;
    }
}
