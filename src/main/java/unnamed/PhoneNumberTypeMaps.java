/*
 * Builds three lookup tables, for PhoneNumberType, PhoneNumberFormat and CountryCodeSource, that
 * map an enum constant's ordinal to a small fixed number. Each table is sized to its enum's number
 * of constants, and any constant not listed keeps the default 0. Each assignment sits in its own
 * try block that swallows NoSuchFieldError. If a listed constant is missing from the enum at run
 * time, the remaining entries are still filled and class initialisation still succeeds.
 */
package unnamed;

class PhoneNumberTypeMaps {
    /**
     * PhoneNumberType.MOBILE maps to 3 wherever its ordinal falls. The values run from 1 to 10 in
     * the order listed below.
     */
    static final int[] numberTypeIndexes = new int[PhoneNumberType.values().length];
    static final int[] formatIndexes;
    static final int[] sourceIndexes;
    static {
        try {
            // Only NoSuchFieldError is caught. The index itself is always in range because the
            // array length comes from values() of the same enum.
            numberTypeIndexes[PhoneNumberType.PREMIUM_RATE.ordinal()] = 1;
        } catch (NoSuchFieldError error) {
            // do nothing
        }
        try {
            numberTypeIndexes[PhoneNumberType.TOLL_FREE.ordinal()] = 2;
        } catch (NoSuchFieldError error) {
            // do nothing
        }
        try {
            numberTypeIndexes[PhoneNumberType.MOBILE.ordinal()] = 3;
        } catch (NoSuchFieldError error) {
            // do nothing
        }
        try {
            numberTypeIndexes[PhoneNumberType.FIXED_LINE.ordinal()] = 4;
        } catch (NoSuchFieldError error) {
            // do nothing
        }
        try {
            numberTypeIndexes[PhoneNumberType.FIXED_LINE_OR_MOBILE.ordinal()] = 5;
        } catch (NoSuchFieldError error) {
            // do nothing
        }
        try {
            numberTypeIndexes[PhoneNumberType.SHARED_COST.ordinal()] = 6;
        } catch (NoSuchFieldError error) {
            // do nothing
        }
        try {
            numberTypeIndexes[PhoneNumberType.VOIP.ordinal()] = 7;
        } catch (NoSuchFieldError error) {
            // do nothing
        }
        try {
            numberTypeIndexes[PhoneNumberType.PERSONAL_NUMBER.ordinal()] = 8;
        } catch (NoSuchFieldError error) {
            // do nothing
        }
        try {
            numberTypeIndexes[PhoneNumberType.PAGER.ordinal()] = 9;
        } catch (NoSuchFieldError error) {
            // do nothing
        }
        try {
            numberTypeIndexes[PhoneNumberType.UAN.ordinal()] = 10;
        } catch (NoSuchFieldError error) {
            // do nothing
        }
        // The format table holds values 1 to 4, and any format constant not named here reads as 0.
        formatIndexes = new int[PhoneNumberFormat.values().length];
        try {
            formatIndexes[PhoneNumberFormat.E164.ordinal()] = 1;
        } catch (NoSuchFieldError error) {
            // do nothing
        }
        try {
            formatIndexes[PhoneNumberFormat.INTERNATIONAL.ordinal()] = 2;
        } catch (NoSuchFieldError error) {
            // do nothing
        }
        try {
            formatIndexes[PhoneNumberFormat.RFC3966.ordinal()] = 3;
        } catch (NoSuchFieldError error) {
            // do nothing
        }
        try {
            formatIndexes[PhoneNumberFormat.NATIONAL.ordinal()] = 4;
        } catch (NoSuchFieldError error) {
            // do nothing
        }
        // The country code source table also holds values 1 to 4, with every other constant
        // reading as 0.
        sourceIndexes = new int[CountryCodeSource.values().length];
        try {
            sourceIndexes[CountryCodeSource.FROM_NUMBER_WITH_PLUS_SIGN.ordinal()] = 1;
        } catch (NoSuchFieldError error) {
            // do nothing
        }
        try {
            sourceIndexes[CountryCodeSource.FROM_NUMBER_WITH_IDD.ordinal()] = 2;
        } catch (NoSuchFieldError error) {
            // do nothing
        }
        try {
            sourceIndexes[CountryCodeSource.FROM_NUMBER_WITHOUT_PLUS_SIGN.ordinal()] = 3;
        } catch (NoSuchFieldError error) {
            // do nothing
        }
        try {
            sourceIndexes[CountryCodeSource.FROM_DEFAULT_COUNTRY.ordinal()] = 4;
        } catch (NoSuchFieldError error) {
            // do nothing
        }
    }
}
