package unnamed;

/**
 * Five distinct kinds of phone number error, with no data attached.
 */
public enum PhoneNumberError {

    INVALID_COUNTRY_CODE,
    NOT_A_NUMBER,
    TOO_SHORT_AFTER_IDD,
    TOO_SHORT_NSN,
    TOO_LONG;

    PhoneNumberError() {
    }
}
