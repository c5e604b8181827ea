/*
 * Describes one WHERE condition on a table column and converts to and from JSON with the keys
 * colName, value, tableName and compareType. toSql gives the column and operator text, and
 * getPatternValue gives the argument to bind for it, wrapped in wildcards according to the compare
 * type.
 */
package de.teldatix.android.eyeguidecf.guide2015.model;

import de.teldatix.android.eyeguidecf.guide2015.query.CursorUtils;
import de.teldatix.android.eyeguidecf.guide2015.query.QueryBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public final class ColumnCondition {

    final String columnName;
    final String value;
    final CompareType compareType;
    final String tableName;

    public ColumnCondition(String tableName, String columnName, String value, CompareType compareType) {
        this.columnName = columnName;
        this.value = value;
        this.compareType = compareType;
        this.tableName = tableName;
    }

    /**
     * Missing keys become empty strings through optString, and an empty or unknown compareType
     * makes CompareType.valueOf throw IllegalArgumentException.
     */
    public static ColumnCondition fromJson(JSONObject col) {
        String colName = col.optString("colName");
        String value = col.optString("value");
        String tableName = col.optString("tableName");
        String compareType = col.optString("compareType");
        return new ColumnCondition(tableName, colName, value, CompareType.valueOf(compareType));
    }

    public String getValue() {
        return value;
    }

    /**
     * Gives " table.column =" for NONE and " table.column like" otherwise, with no value included,
     * so the caller binds getPatternValue as the argument; e.g. table "t", column "name", INNER
     * gives " t.name like".
     */
    public String toSql() {
        return new QueryBuilder().appendWord(CursorUtils.joinColumn(tableName, columnName))
                .appendWord(compareType == CompareType.NONE ? "=" : "like").toString();
    }

    public String getPatternValue() {
        String result = value;
        // NONE keeps the value unchanged; e.g. value "abc" with SUFFIX becomes "%%abc".
        switch (compareType) {
            case PRAFIX:
                result = value + "%%";
                break;
            case SUFFIX:
                result = "%%" + value;
                break;
            case INNER:
                result = "%%" + value + "%%";
                break;
        }
        return result;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("colName", columnName);
        result.put("value", value);
        result.put("tableName", tableName);
        result.put("compareType", compareType.toString());
        return result;
    }
}
