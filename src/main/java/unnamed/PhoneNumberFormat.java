/*
 * Lists the four output styles a phone number can be formatted in.
 */
package unnamed;

/**
 * Various ways to format phone numbers.
 */
public enum PhoneNumberFormat {
  /**
   * Reordering constants changes ordinal() values and the order of values().
   */
  E164,
  INTERNATIONAL,
  NATIONAL,
  RFC3966
}
