/*
 * Four possible outcomes of a validation check, with no behaviour of their own.
 */
package unnamed;

public enum ValidationResult {
    IS_POSSIBLE, INVALID_COUNTRY_CODE, TOO_SHORT, TOO_LONG
}
