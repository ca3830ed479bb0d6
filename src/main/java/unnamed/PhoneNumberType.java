/*
 * Lists eleven phone number categories, from FIXED_LINE to UNKNOWN.
 */
package unnamed;

/**
 * Type of phone numbers.
 */
public enum PhoneNumberType {
  FIXED_LINE,
  MOBILE,
  FIXED_LINE_OR_MOBILE,
  TOLL_FREE,
  PREMIUM_RATE,
  SHARED_COST,
  VOIP,
  PERSONAL_NUMBER,
  PAGER,
  UAN,
  UNKNOWN
}
