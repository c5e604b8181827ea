/*
 * Null-or-empty checks for strings. isNullOrEmpty only delegates to isEmpty, and a string made
 * only of spaces counts as not empty.
 */
package common.util.text;

/**
 * Checks for strings that hold nothing.
 */
public final class EmptyChecks {

    private EmptyChecks() {
    }

    /** @return true when the string is null or has no characters */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /** @return true when the string is null or has no characters */
    public static boolean isNullOrEmpty(String value) {
        return isEmpty(value);
    }
}
