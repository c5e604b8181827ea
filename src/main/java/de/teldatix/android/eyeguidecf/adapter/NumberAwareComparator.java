/*
 * Orders strings so that embedded numbers compare by value: text before the first digit is
 * compared as text, then the first digit run as a number, and on a tie the rest of both strings is
 * compared the same way by recursion. Strings whose parts before the first dot are equal are
 * compared only by their parts after that dot.
 */
package de.teldatix.android.eyeguidecf.adapter;

import android.text.TextUtils;

import java.util.Comparator;

final class NumberAwareComparator
        implements Comparator {
    /**
     * True only for '0' to '9', the characters between '/' and ':'.
     */
    private boolean isDigitChar(char c) {
        boolean result;
        if ((c <= '/') || (c >= ':')) {
            result = false;

        } else {
            result = true;
        }
        return result;
    }

    public int compareNatural(String first, String second) {
        int result = 0;
        if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
            String[] firstParts = first.split("\\.");
            String[] secondParts = second.split("\\.");
            // Here the parts after the first dot decide as plain text; if either string has no dot
            // the result is 0, so "A1" equals "A1.x".
            if (firstParts[0].equals(secondParts[0])) {
                if ((firstParts.length > 1) && (secondParts.length > 1))
                    result = firstParts[1].compareTo(secondParts[1]);
            } else {
                // counter1 and counter2 end the leading non-digit runs; counter3 and counter4 end
                // the digit runs that follow them.
                int counter1 = 0;
                for (int i1 = 0; i1 < first.length(); i1++) {
                    if (isDigitChar(first.charAt(i1)))
                        break;
                    counter1++;
                }

                int counter2 = 0;
                for (int i2 = 0; i2 < second.length(); i2++) {
                    if (isDigitChar(second.charAt(i2)))
                        break;
                    counter2++;
                }

                int counter3 = counter1;
                for (int i1 = counter1; i1 < first.length(); i1++) {
                    if (!isDigitChar(first.charAt(i1)))
                        break;
                    counter3++;
                }


                int counter4 = counter2;
                for (int i2 = counter2; i2 < second.length(); i2++) {
                    if (!isDigitChar(second.charAt(i2)))
                        break;
                    counter4++;
                }

                // Leading text is compared only when both strings have some; "Halle 2" and "Halle
                // 10" share "Halle " and go on to the numbers.
                if ((counter1 > 0) && (counter2 > 0)) {
                    result = first.substring(0, counter1).compareTo(second.substring(0, counter2));
                    if (result != 0)
                        return result;
                }

                String s1 = first.substring(counter1, counter3);
                String s2 = second.substring(counter2, counter4);

                // If only one string has a digit run it sorts first; if neither has one, plain
                // text order decides.
                if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)) {
                    if (!TextUtils.isEmpty(s1))
                        result = -1;
                    else if (!TextUtils.isEmpty(s2))
                        result = 1;
                    else
                        result = first.compareTo(second);
                } else {
                    // 2 against 10 gives -8, so "Halle 2" sorts before "Halle 10", unlike plain
                    // text order; digit runs beyond the int range make Integer.valueOf throw
                    // NumberFormatException.
                    int j1 = Integer.valueOf(s1);
                    int j2 = Integer.valueOf(s2);
                    if (j1 == j2)
                        result = compareNatural(first.substring(counter3), second.substring(counter4));
                    else
                        result = j1 - j2;
                }
            }
        } else {
            result = first.compareTo(second);
        }
        return result;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareNatural((String) o1, (String) o2);
    }
}
