/*
 * Turns two parallel pipe-separated strings into key/value groups, and splits a grouped entity so
 * that each resulting entity keeps one group. parseGroups pairs the i-th key with the i-th value
 * and merges values that share a key. splitChildren keeps the first group on the given entity and
 * hands each further group out through its parent.
 */
package de.teldatix.android.eyeguidecf.guide2015.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class GroupParser {

    public static ValueGroup[] parseGroups(String groupKeysRaw, String groupValuesRaw) {
        ValueGroup[] valueGroups;
        // Any empty input, or a key count that differs from the value count, yields an empty array
        // rather than null; split drops trailing empty tokens, so "a|b|" counts as two keys.
        if (TextUtils.isEmpty(groupKeysRaw) || TextUtils.isEmpty(groupValuesRaw)) {
            valueGroups = new ValueGroup[0];
        }
        else {
            String[] valueGroupKeys = groupKeysRaw.split("\\|");
            String[] valueGroupValues = groupValuesRaw.split("\\|");

            if (valueGroupKeys == null || valueGroupKeys.length == 0
                    || valueGroupValues == null || valueGroupValues.length == 0
                    || valueGroupValues.length != valueGroupKeys.length) {
                valueGroups = new ValueGroup[0];
            }
            else {

                HashMap<String, ArrayList<String>> groupValues = new HashMap<String, ArrayList<String>>();

                for (int i = 0; i < valueGroupKeys.length; i++) {
                    // Entries with an empty key are skipped, but their position still counts; e.g.
                    // keys "a||a" and values "1|2|3" give one group a with values 1 and 3.
                    if (!TextUtils.isEmpty(valueGroupKeys[i])) {
                        ArrayList<String> value = groupValues.get(valueGroupKeys[i]);
                        if (value == null) {
                            value = new ArrayList<String>();
                            groupValues.put(valueGroupKeys[i], value);
                        }
                        value.add(valueGroupValues[i]);
                    }
                }
                // Group order follows HashMap iteration, not input order.
                valueGroups = new ValueGroup[groupValues.size()];


                int i = 0;
                for (Map.Entry<String, ArrayList<String>> entry : groupValues.entrySet()) {
                    String[] tmp = new String[entry.getValue().size()];
                    entry.getValue().toArray(tmp);
                    valueGroups[i++] = new ValueGroup(entry.getKey(), tmp);
                }
            }
        }
        return valueGroups;
    }

    /**
     * Returns null for zero or one group; otherwise each extra group is set on getParent cast to
     * GroupedEntity, and the given entity is cut down to its first group.
     */
    public static GroupedEntity[] splitChildren(GroupedEntity talk) {
        GroupedEntity[] children = null;
        ValueGroup[] valueGroups = talk.getGroups();
        if (valueGroups != null && valueGroups.length > 1) {
            children = new GroupedEntity[valueGroups.length - 1];
            for (int index = 1; index < valueGroups.length; index++) {
                children[index - 1] = (GroupedEntity) talk.getParent();
                children[index - 1].setGroups(new ValueGroup[] {valueGroups[index]});
            }
            talk.setGroups(new ValueGroup[] {valueGroups[0]});
        }
        return children;
    }
}
