/*
 * Holds one group key and the values collected for it, as built by GroupParser.parseGroups; the
 * array is stored and returned as given.
 */
package de.teldatix.android.eyeguidecf.guide2015.model;

public final class ValueGroup {

    private final String key;
    private final String[] values;

    public ValueGroup(String key, String[] values) {
        this.key = key;
        this.values = values;
    }

    public String[] getValues() {
        return values;
    }

    public String getKey() {
        return key;
    }
}
